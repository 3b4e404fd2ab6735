/*
 * Deletes a bridge on an OLT by picking a command form from the connection's model, running it
 * through ComposerUtils, logging the exchange and returning the device printout. For OLT8820G the
 * template ends in "all" and can take an "stp-" prefix. Every other model gets the plain form, and
 * its printout is checked for a failure marker. Device communication errors are rethrown as
 * ComposerException.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeDeleteComposer {
    
    private final Logger log = LoggerFactory.getLogger( this.getClass() );
    
    /**
     * The prefix goes in front of the whole template, so with stp=true and bridgeInfo "br1" the
     * sent text is "stp-bridge delete br1 all".
     */
    private static final String CMD_BRIDGE_DELETE_ZHONE_STP_PREFIX = "stp-";
    private static final String CMD_BRIDGE_DELETE_ZHONE = "bridge delete {0} all";
    private static final String CMD_BRIDGE_DELETE_PELRETRA = "bridge delete {0}";
    
    public String compose( final Connection connection, final String bridgeInfo, boolean stp ){
        
        try{
            String result = null;
            String cmd    = null;
            
            // The model comes from the connection's credentials. Any model other than OLT8820G,
            // including a null one, falls to the else branch, because equals is called on the
            // constant.
            if( OltModel.OLT8820G.equals( connection.getCredentials().getModel() ) ){
                cmd = CMD_BRIDGE_DELETE_ZHONE;
                if( stp ){
                    cmd = CMD_BRIDGE_DELETE_ZHONE_STP_PREFIX + CMD_BRIDGE_DELETE_ZHONE;
                }
                cmd    = MessageFormat.format( cmd, bridgeInfo );
                result = ComposerUtils.executeSessionCommands( connection, cmd );
            }else{
                cmd    = MessageFormat.format( CMD_BRIDGE_DELETE_PELRETRA, bridgeInfo );
                result = ComposerUtils.executeSessionCommands( connection, cmd );
                // Only this branch inspects the printout. Any occurrence of "FAILED" raises a
                // RuntimeException carrying the printout, the catch below does not wrap it, and
                // the log call is skipped.
                if( result.contains( "FAILED" ) ){
                    throw new RuntimeException( result );
                }
            }
            
            log.info( 
                      "Thread Id: "   + Thread.currentThread().getId() + 
                      " - [SIG - OLT: " + connection.getCredentials().getModel() + " | IP: " + connection.getCredentials().getHostname() + "] " + 
                      "compose\n\n" +
                      "bridgeInfo: \n\n" + bridgeInfo + "\n\n" + 
                      "command: \n\n"    + cmd        + "\n\n" +
                      "printout: \n\n"   + result     + "\n\n"
                    );

            return result;
        }catch( DeviceCommunicationException dce ){
            throw new ComposerException( dce.getMessage(), dce );
        }
    }
}
