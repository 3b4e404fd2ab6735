/*
 * Builds a network-dump command for an OLT, sends it over a device connection and returns the
 * device's printout. The TFTP server object wraps the whole call and the connection is opened
 * inside it, so both are closed when compose returns or throws.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.devicecommunication.tftp.TFTPServer;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DumpNetworkComposer {

    /**
     * In both templates {0} takes the server address and {1} the file name.
     */
    private static final String CMD_DUMP_NETWORK          = "dump network {0} filename {1}";
    private static final String CMD_DUMP_NETWORK_PELRETRA = "backup network tftp {0} filename {1}";

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * serverAddress may be null. A non-null value is used as given, and the TFTP server object is
     * then still created and closed but never started.
     */
    public String compose(DeviceCredentials credentials, String fileName, String serverAddress){
        
        String cmd;

        // Starts TFTP server when no server address is given; it stays open until the dump has run
        try(TFTPServer tftpServer = new TFTPServer()){
            
            if(serverAddress == null){
                serverAddress = tftpServer.start(credentials.getHostname());
            }
            
            // Only OLT8820G gets the dump syntax. Every other model, null included, falls to the
            // backup template, so address "srv" and file "net.cfg" give "backup network tftp srv
            // filename net.cfg".
            if(credentials.getModel() == OltModel.OLT8820G){
                
                // ========================
                //  Dump Network for OLT
                // ========================
                cmd = MessageFormat.format(CMD_DUMP_NETWORK, serverAddress, fileName);
                
            }else{
                
                // ==========================
                //  Backup Network for OLT
                // ==========================
                cmd = MessageFormat.format(CMD_DUMP_NETWORK_PELRETRA, serverAddress, fileName);
            }

            try(Connection connection = ConnectionFactory.getInstance(credentials)){
                
                String printout = connection.sendLongCmd(cmd);

                log.info("Thread Id: " + Thread.currentThread().getId() 
                    + " - [SIG - OLT: " + credentials.getModel() + " | IP: " + credentials.getHostname() + "] compose"
                    + "\n\ncommand: " + cmd + "\n\nprintout: " + printout + "\n\n");

                // The connection closes before the TFTP server, since resources close in reverse
                // order.
                return printout;
                
            } catch (DeviceCommunicationException ex) {
                // This catch is part of the try-with-resources, so it also covers failures from
                // ConnectionFactory.getInstance and from closing the connection. The device
                // exception is kept as the cause.
                throw  new ComposerException(ex.getMessage(), ex);
            }
        }
    }

}
