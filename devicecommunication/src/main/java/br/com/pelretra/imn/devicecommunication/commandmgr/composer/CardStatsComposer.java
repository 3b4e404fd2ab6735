/*
 * Runs "card stats" on the connection's session, logs the command and printout with thread id,
 * model and host, and returns the printout unchanged; DeviceCommunicationException becomes
 * ComposerException with the same message and cause.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CardStatsComposer {
    
    private static final String CMD_CARD_STATS = "card stats";
    
    private final Logger log = LoggerFactory.getLogger( this.getClass() );

    public String compose( final Connection connection ){
        try{
            // No "--More--" handling is applied here for any model, unlike the bridge show
            // composers.
            String printout = connection.sendSessionCmd( CMD_CARD_STATS );
            
            log.info( 
                      "Thread Id: "   + Thread.currentThread().getId() +
                      " - [SIG - OLT: " + connection.getCredentials().getModel() + " | IP: " + connection.getCredentials().getHostname() + "] " + 
                      "compose\n\n" +
                      "command: \n\n"  + CMD_CARD_STATS + "\n\n" +
                      "printout: \n\n" + printout         + "\n\n"
                    );
            return printout;
        }catch( DeviceCommunicationException dce ){
            // The cause is kept, so the session error stays reachable from the ComposerException.
            throw new ComposerException( dce.getMessage(), dce );
        }
    }
}
