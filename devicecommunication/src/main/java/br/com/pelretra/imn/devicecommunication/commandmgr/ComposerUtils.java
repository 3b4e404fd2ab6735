/*
 * Sends commands over a device connection and rethrows any DeviceCommunicationException as a
 * ComposerException that keeps the message and cause. executeCommands opens its own connection
 * from the credentials and closes it when done. The other methods use a connection owned by the
 * caller and leave it open.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;

public final class ComposerUtils {

    private ComposerUtils() { }

    public static String executeCommands(DeviceCredentials credentials, String... commands) {
        try (Connection conn = ConnectionFactory.getInstance(credentials)) {
            return conn.sendCmd(commands);
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

    public static String executeSessionCommands(Connection connection, String... commands) {
        try {
            return connection.sendSessionCmd(commands);
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

    /**
     * Sends through the connection's CPE session rather than its main session.
     */
    public static String executeCpeSessionCommands(Connection connection, String... commands) {
        try {
            return connection.sendCpeSessionCmd(commands);
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

    /**
     * Works like executeCommands but on the caller's connection, and discards the device's reply.
     */
    public static void executeSendCommand(Connection connection, String... commands) {
        try {
            connection.sendCmd(commands);
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }
}
