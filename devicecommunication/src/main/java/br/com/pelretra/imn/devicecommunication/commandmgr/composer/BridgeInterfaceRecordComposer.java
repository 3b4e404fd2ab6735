/*
 * Fetches the bridge-interface record for one bridge by appending the description to a fixed get
 * command, running it through ComposerUtils and returning the raw printout after logging it;
 * communication failures become ComposerException.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeInterfaceRecordComposer {
    
    private final Logger log = LoggerFactory.getLogger( this.getClass() );
    
    /**
     * The trailing space separates the command from the appended description, so "br1" yields "get
     * bridge-interface-record br1"; an empty description leaves that trailing space in the sent
     * text.
     */
    private static final String CMD_GET_BRIDGE_INTERFACE_RECORD = "get bridge-interface-record ";
    
    public String compose( final Connection deviceConnection, final String bridgeDescription ) {
        
        try {
            // The description is neither checked nor escaped, and a null becomes the text "null"
            // through string concatenation.
            final String cmd    = CMD_GET_BRIDGE_INTERFACE_RECORD + bridgeDescription;
            final String result = ComposerUtils.executeSessionCommands( deviceConnection, cmd );

            log.info( 
                    "Thread Id: "   + Thread.currentThread().getId() +
                    " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname() + "] " +
                    "compose\n\n" +
                    "bridgeDescription: \n\n" + bridgeDescription + "\n\n" +
                    "command: \n\n"    + cmd        + "\n\n" +
                    "printout: \n\n"   + result     + "\n\n"
                );
            
            return result;
        }catch( DeviceCommunicationException dce ){
            throw new ComposerException( dce.getMessage(), dce );
        }
    }
}
