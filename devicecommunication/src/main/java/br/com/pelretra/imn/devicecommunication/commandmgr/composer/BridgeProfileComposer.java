/*
 * Manages bridge profiles and their device bindings on an OLT by filling MessageFormat templates
 * with the caller's strings and sending each command through ComposerUtils. Every method follows
 * the same sequence: format the command, execute it, log thread id, model, host, command and
 * printout, and wrap DeviceCommunicationException in ComposerException. No method returns the
 * printout, so the show commands surface their output only in the log. Only the profile delete
 * adds a confirmation answer to its exchange.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeProfileComposer {
    
    /**
     * These fragments are shared by every log message so that entries keep one layout: thread id,
     * then model and host in brackets, then method name, command and printout.
     */
    private static final String LOG_PRINTOUT                   = "\n\nprintout: \n\n";
    private static final String LOG_COMMAND                    = "\n\ncommand: \n\n";
    private static final String LOG_IP                         = " | IP: ";
    private static final String LOG_SIG_OLT                    = " - [SIG - OLT: ";
    private static final String LOG_THREAD_ID                  = "Thread Id: ";
    /**
     * The five placeholders are, in order, profile name, bridge type, VLAN id, VLAN type and
     * service; "p1","t1","100","v1","s1" gives "bridge-profile add p1 t1 vlan 100 v1 s1".
     */
    private static final String CMD_BRIDGE_PROFILE_ADD         = "bridge-profile add {0} {1} vlan {2} {3} {4}";
    private static final String CMD_BRIDGE_PROFILE_DELETE      = "bridge-profile delete {0}";
    private static final String CMD_BRIDGE_PROFILE_SHOW        = "bridge-profile show {0}";
    private static final String CMD_BRIDGE_PROFILE_BIND_ADD    = "bridge-profile bind add {0} device {1}";
    /**
     * The two bind delete templates differ only by the trailing gpon argument: this one names a
     * port, and the one below omits it.
     */
    private static final String CMD_BRIDGE_PROFILE_BIND_DELETE = "bridge-profile bind delete {0} device {1} gpon {2}";
    private static final String CMD_BRIDGE_PROFILE_BIND_DELETE_ALL = "bridge-profile bind delete {0} device {1}";
    private static final String CMD_BRIDGE_PROFILE_BIND_SHOW       = "bridge-profile bind show gpon {0}";
    /**
     * Sent as the answer after the profile delete command; no other method uses it.
     */
    private static final String CMD_CONFIRMATION = "yes";

    private final Logger log = LoggerFactory.getLogger( this.getClass() );

    /**
     * All five values are Strings, so MessageFormat inserts them verbatim, without number or
     * locale formatting, and a null argument is rendered as the text "null".
     */
    public void composeBridgeProfileAdd( final Connection deviceConnection, 
                                         final String nomePerfil,
                                         final String tipoBridge,
                                         final String idVlan,
                                         final String tipoVlan,
                                         final String service ){
        try{
            String cmd     = MessageFormat.format( CMD_BRIDGE_PROFILE_ADD, nomePerfil, tipoBridge, idVlan, tipoVlan, service );
            // The printout is kept only for the log entry below.
            String printout = ComposerUtils.executeSessionCommands( deviceConnection, cmd );
            
            log.info( 
                      LOG_THREAD_ID   + Thread.currentThread().getId() + 
                      LOG_SIG_OLT + deviceConnection.getCredentials().getModel() +
                      LOG_IP + deviceConnection.getCredentials().getHostname() + "] " + 
                      "composeBridgeProfileAdd" +
                      LOG_COMMAND   + cmd   + 
                      LOG_PRINTOUT + printout  + "\n\n"
                    );
        }catch( DeviceCommunicationException dce ){
            // The original exception is kept as the cause, so callers still see the device error
            // message and its stack.
            throw new ComposerException( dce.getMessage(), dce );
        }
    }
    
    /**
     * Passes the delete command and the "yes" answer together to ComposerUtils, so the
     * confirmation is answered within the same call.
     */
    public void composeBridgeProfileDelete( final Connection deviceConnection, 
                                            final String nomePerfil ){
        try{
            String cmd = MessageFormat.format( CMD_BRIDGE_PROFILE_DELETE, nomePerfil );
            // The template is formatted again here with the same name, giving text identical to
            // cmd, which is what gets logged.
            String printout = ComposerUtils.executeSessionCommands( deviceConnection, 
                                                                    MessageFormat.format( CMD_BRIDGE_PROFILE_DELETE, nomePerfil ), 
                                                                    CMD_CONFIRMATION );
            
            log.info( 
                      LOG_THREAD_ID   + Thread.currentThread().getId() + 
                      LOG_SIG_OLT + deviceConnection.getCredentials().getModel() +
                      LOG_IP + deviceConnection.getCredentials().getHostname() + "] " + 
                      "composeBridgeProfileDelete" +
                      LOG_COMMAND   + cmd   + 
                      LOG_PRINTOUT + printout  + "\n\n"
                    );
        }catch( DeviceCommunicationException dce ){
            throw new ComposerException( dce.getMessage(), dce );
        }
    }
    
    /**
     * Output is only logged, so callers that need the profile contents cannot read them from this
     * method.
     */
    public void composeBridgeProfileShow( final Connection deviceConnection, 
                                           final String nomePerfil ){
        try{
            String cmd = MessageFormat.format( CMD_BRIDGE_PROFILE_SHOW, nomePerfil );
            String printout = ComposerUtils.executeSessionCommands( deviceConnection, cmd );
            
            log.info( 
                      LOG_THREAD_ID   + Thread.currentThread().getId() + 
                      LOG_SIG_OLT + deviceConnection.getCredentials().getModel() +
                      LOG_IP + deviceConnection.getCredentials().getHostname() + "] " + 
                      "composeBridgeProfileShow" +
                      LOG_COMMAND   + cmd   + 
                      LOG_PRINTOUT + printout  + "\n\n"
                    );
        }catch( DeviceCommunicationException dce ){
            throw new ComposerException( dce.getMessage(), dce );
        }
    }
    
    /**
     * Profile "p1" and device "d1" give "bridge-profile bind add p1 device d1".
     */
    public void composeBridgeProfileBindAdd( final Connection deviceConnection, 
                                             final String nomePerfil,
                                             final String dispositivo ){
        try{
            final String cmd = MessageFormat.format( CMD_BRIDGE_PROFILE_BIND_ADD, nomePerfil , dispositivo );
            final String printout = ComposerUtils.executeSessionCommands( deviceConnection, cmd );
            
            log.info(
                      LOG_THREAD_ID   + Thread.currentThread().getId() + 
                      LOG_SIG_OLT + deviceConnection.getCredentials().getModel() +
                      LOG_IP + deviceConnection.getCredentials().getHostname() + "] " + 
                      "composeBridgeProfileBindAdd" +
                      LOG_COMMAND   + cmd   + 
                      LOG_PRINTOUT + printout  + "\n\n"
                    );
        }catch( DeviceCommunicationException dce ){
            throw new ComposerException( dce.getMessage(), dce );
        }
    }
    
    /**
     * Targets a single GPON port, for example "bridge-profile bind delete p1 device d1 gpon g1".
     */
    public void composeBridgeProfileBindDelete( final Connection deviceConnection, 
                                                final String nomePerfil,
                                                final String dispositivo,
                                                final String gponPort){
        try{
            final String cmd = MessageFormat.format( CMD_BRIDGE_PROFILE_BIND_DELETE, nomePerfil, dispositivo, gponPort );
            final String printout = ComposerUtils.executeSessionCommands( deviceConnection, cmd );
            
            log.info( 
                      LOG_THREAD_ID   + Thread.currentThread().getId() + 
                      LOG_SIG_OLT + deviceConnection.getCredentials().getModel() +
                      LOG_IP + deviceConnection.getCredentials().getHostname() + "] " + 
                      "composeBridgeProfileBindDelete" +
                      LOG_COMMAND   + cmd   + 
                      LOG_PRINTOUT + printout  + "\n\n"
                    );
        }catch( DeviceCommunicationException dce ){
            throw new ComposerException( dce.getMessage(), dce );
        }
    }
    
    /**
     * Same as the per-port delete but without the gpon argument, giving "bridge-profile bind
     * delete p1 device d1".
     */
    public void composeBridgeProfileBindDeleteAll( final Connection deviceConnection, 
                                                   final String nomePerfil,
                                                   final String dispositivo ){
        try{
            final String cmd = MessageFormat.format( CMD_BRIDGE_PROFILE_BIND_DELETE_ALL, nomePerfil, dispositivo );
            final String printout = ComposerUtils.executeSessionCommands( deviceConnection, cmd );
            
            log.info(
                      LOG_THREAD_ID   + Thread.currentThread().getId() + 
                      LOG_SIG_OLT + deviceConnection.getCredentials().getModel() +
                      LOG_IP + deviceConnection.getCredentials().getHostname() + "] " + 
                      "composeBridgeProfileBindDeleteAll" +
                      LOG_COMMAND   + cmd   + 
                      LOG_PRINTOUT + printout  + "\n\n"
                    );
        }catch( DeviceCommunicationException dce ){
            throw new ComposerException( dce.getMessage(), dce );
        }
    }
    
    /**
     * Lists bindings for one GPON port; as with the profile show, the printout goes only to the
     * log.
     */
    public void composeBridgeProfileBindShow( final Connection deviceConnection, 
                                              final String gponPort ){
        try{
            final String cmd = MessageFormat.format( CMD_BRIDGE_PROFILE_BIND_SHOW, gponPort );
            final String printout = ComposerUtils.executeSessionCommands( deviceConnection, cmd );
            
            log.info( 
                      LOG_THREAD_ID   + Thread.currentThread().getId() + 
                      LOG_SIG_OLT + deviceConnection.getCredentials().getModel() +
                      LOG_IP + deviceConnection.getCredentials().getHostname() + "] " + 
                      "composeBridgeProfileBindShow" +
                      LOG_COMMAND   + cmd   + 
                      LOG_PRINTOUT + printout  + "\n\n"
                    );
        }catch( DeviceCommunicationException dce ){
            throw new ComposerException( dce.getMessage(), dce );
        }
    }
}
