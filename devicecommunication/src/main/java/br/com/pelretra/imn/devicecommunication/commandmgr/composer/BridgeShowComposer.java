/*
 * Runs the bridge show command on an OLT session, either for all bridges or for one interface, and
 * returns the printout once paging is resolved. Both compose overloads log the request and
 * delegate to getProcessedPrintout. That method sends the command, passes the printout to
 * processPrintout for the Pelretra8820i paging step, logs the result and returns it. Commands go
 * straight through the connection's sendSessionCmd rather than ComposerUtils.
 * DeviceCommunicationException from the session is rethrown as ComposerException.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Spring component that runs "bridge show", optionally for one interface, and joins paged output
 * on the Pelretra8820i.
 */
@Component
public class BridgeShowComposer {
        
    private final Logger log = LoggerFactory.getLogger( this.getClass() );
    
    private static final String CMD_BRIDGE_SHOW       = "bridge show";
    private static final String PROMPT_OLT_PELRETRA_MORE = "--More--";
    /**
     * This reply is sent when the first page ends with the paging marker, and the session printout
     * it returns is appended to that page.
     */
    private static final String CMD_ALL_THE_REST      = "r";
   
    /**
     * Passes an empty interface, so the sent text is "bridge show " with a trailing space, while
     * the log shows "bridge show".
     */
    public String compose( final Connection deviceConnection ){
        try{
            log.info( 
                      "Thread Id: "   + Thread.currentThread().getId() +
                      " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname() + "] " + 
                      "compose\n\n" + 
                      "cmd: " + CMD_BRIDGE_SHOW + "\n\n" 
                    );
            
            return this.getProcessedPrintout( deviceConnection, "" );
        }catch( DeviceCommunicationException dce ){
            throw new ComposerException( dce.getMessage(), dce );
        }
    }
    
    public String compose( final Connection deviceConnection, final String bridgeInterface ) {
        
        try{
            log.info( 
                      "Thread Id: "   + Thread.currentThread().getId() +
                      " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname() + "] " + 
                      "compose\n\n" + 
                      "bridgeInterface: \n\n" + bridgeInterface +
                      "\n\ncmd: " + CMD_BRIDGE_SHOW + " " + bridgeInterface + "\n\n" 
                    );
            
            return this.getProcessedPrintout( deviceConnection, bridgeInterface );
        }catch( DeviceCommunicationException dce ){
            throw new ComposerException( dce.getMessage(), dce );
        }
    }
    
    private String getProcessedPrintout( final Connection deviceConnection, final String bridgeInterface ){
        
        // Command and interface are joined with a space, so "1-1-1" gives "bridge show 1-1-1".
        String printout = this.getPrintout( deviceConnection, CMD_BRIDGE_SHOW + " " + bridgeInterface );
        printout = this.processPrintout( deviceConnection, printout );
        
        log.info(
                  "Thread Id: "   + Thread.currentThread().getId() +
                  " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: " + 
                  deviceConnection.getCredentials().getHostname() + "] " +
                  "getProcessedPrintout\n\n" +
                  "printout: \n\n" + printout + "\n\n"
                 );
        
        return printout;
        
    }
    
    private String processPrintout( final Connection deviceConnection, String printout ){
        // Paging is handled only for Pelretra8820i and only when the first printout ends exactly
        // with "--More--"; trailing whitespace after it skips the step.
        if( deviceConnection.getCredentials().getModel() == OltModel.Pelretra8820i && 
            printout.endsWith( PROMPT_OLT_PELRETRA_MORE ) ){
            // The reply to "r" is appended directly after the first page, which still ends with
            // the marker.
            printout = printout + deviceConnection.sendSessionCmd(CMD_ALL_THE_REST);
            // Removes each "--More--" followed by at least one whitespace character; a marker at
            // the very end of the combined printout stays.
            printout = printout.replaceAll( PROMPT_OLT_PELRETRA_MORE + "\\s+", "" );
        }
        return printout;
    }
    
    private String getPrintout( final Connection deviceConnection, final String command ){
        // A thin wrapper over the session call; no model-specific handling happens here.
        return deviceConnection.sendSessionCmd( command );
    }
}
