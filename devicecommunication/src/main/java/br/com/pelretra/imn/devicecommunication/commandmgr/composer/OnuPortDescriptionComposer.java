/*
 * Collects port description lists for ports 1/1/1 through 1/1/8 by sending one command per port on
 * the caller's session. The printouts are joined in port order with no separator. If any command
 * fails, the partial output is dropped and a ComposerException is thrown.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

public class OnuPortDescriptionComposer {

    private static final String CMD_ONU_DESCRIPTION    = "port description list 1/1/";

    public String compose(Connection deviceConnection) {
        try {
            var printoutBuilder = new StringBuilder();
            // The range is fixed at 1 to 8 inclusive, so there are always eight commands. For
            // example, i = 3 sends "port description list 1/1/3".
            for (int i = 1; i <= 8; i++) {
                printoutBuilder.append(ComposerUtils.executeSessionCommands(deviceConnection, CMD_ONU_DESCRIPTION + i));
            }
            return printoutBuilder.toString();
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

}
