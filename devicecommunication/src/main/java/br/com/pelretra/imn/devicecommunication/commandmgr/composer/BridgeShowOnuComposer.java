/*
 * Sends "bridge show onu" on the connection's session and returns the printout, logging it with
 * thread id, model and host. When the model is Pelretra8820i and the first printout ends exactly
 * with "--More--", it sends "r", appends the reply and strips the markers, the same steps
 * BridgeShowComposer applies. Session failures are rethrown as ComposerException.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Runs "bridge show onu" and returns the printout, joining paged output on the Pelretra8820i.
 */
public class BridgeShowOnuComposer {
        
    private final Logger log = LoggerFactory.getLogger( this.getClass() );
    
    private static final String CMD_BRIDGE_SHOW_ONU = "bridge show onu";
    private static final String PROMPT_OLT_PELRETRA_MORE = "--More--";
    private static final String CMD_ALL_THE_REST      = "r";

    public String compose( final Connection deviceConnection ){
        try{
            String printout = deviceConnection.sendSessionCmd( CMD_BRIDGE_SHOW_ONU );
            // Trailing whitespace after the marker, or any other model, skips this step, so the
            // first printout is returned as received.
            if( deviceConnection.getCredentials().getModel() == OltModel.Pelretra8820i && 
                printout.endsWith( PROMPT_OLT_PELRETRA_MORE ) ){
                printout = printout + deviceConnection.sendSessionCmd(CMD_ALL_THE_REST);
                // Only markers followed by whitespace are removed, so one left at the very end
                // survives.
                printout = printout.replaceAll( PROMPT_OLT_PELRETRA_MORE + "\\s+", "" );
            }
            log.info( 
                      "Thread Id: "   + Thread.currentThread().getId() + 
                      " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname() + "] " + 
                      "compose\n\n" +
                      "printout: \n\n" + printout + "\n\n"
                    );
            return printout;
        }catch( DeviceCommunicationException dce ){
            throw new ComposerException( dce.getMessage(), dce );
        }
    }
}
