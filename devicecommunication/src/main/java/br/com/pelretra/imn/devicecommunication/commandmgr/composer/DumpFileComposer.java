/*
 * Asks the OLT to write a dump or backup file under /card1/pub, over a connection it opens and
 * closes itself, and returns the device printout. Failures in device communication are rethrown as
 * ComposerException with the same message and cause.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DumpFileComposer {

    private static final String CMD_DUMP_FILE             = "dump file {0}";
    private static final String CMD_DUMP_FILE_PELRETRA   = "backup file {0}";

    private final Logger log = LoggerFactory.getLogger(getClass());

    public String compose(DeviceCredentials credentials, String fileName){
        
        String cmd;

        // OLT8820G uses the dump command and other models the backup command. File name cfg.txt
        // gives "dump file /card1/pub/cfg.txt" or "backup file /card1/pub/cfg.txt".
        if(credentials.getModel() == OltModel.OLT8820G){
            cmd = MessageFormat.format(CMD_DUMP_FILE, "/card1/pub/" + fileName);
        }else{
            cmd = MessageFormat.format(CMD_DUMP_FILE_PELRETRA, "/card1/pub/" + fileName);
        }

        String printout = null;

        try(Connection connection = ConnectionFactory.getInstance(credentials)){
            // The connection is closed when the try block ends, also when sending fails.
            printout = connection.sendLongCmd(cmd);

            log.debug("Thread Id: " + Thread.currentThread().getId() 
                + " - [SIG - OLT: " + credentials.getModel() + " | IP: " + credentials.getHostname() + "] generateOltBackup - compose"
                + "\n\ncommand: " + cmd + "\n\nprintout: " + printout + "\n\n");
            
        } catch (DeviceCommunicationException ex) {
            throw  new ComposerException(ex.getMessage(), ex);
        }

        return printout;
    }
}
