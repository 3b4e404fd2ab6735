/*
 * Deletes a file on the device with the del command, over a connection it opens and closes itself.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;

import java.text.MessageFormat;

public class FileDeleteComposer {

    private static final String CMD_DELETE_FILE = "del {0}";

    /**
     * Returns nothing, because the printout of del is not read. Only a
     * DeviceCommunicationException reaches the caller, rethrown as ComposerException with the same
     * message and cause.
     */
    public void compose(DeviceCredentials credentials, String filepath){

        String cmd = MessageFormat.format(CMD_DELETE_FILE, filepath);

        try (Connection connection = ConnectionFactory.getInstance(credentials)){
            connection.sendCmd(cmd);
            

         } catch (DeviceCommunicationException ex) {
            throw  new ComposerException(ex.getMessage(), ex);
        }
    }

}
