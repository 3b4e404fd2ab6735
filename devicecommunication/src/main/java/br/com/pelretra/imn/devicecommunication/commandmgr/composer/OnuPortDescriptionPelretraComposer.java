/*
 * Fetches all ONU descriptions with the single command "onu description show" on the caller's open
 * session and returns its printout unchanged. It does no logging. Device failures are rethrown as
 * ComposerException.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

public class OnuPortDescriptionPelretraComposer {

    private static final String CMD_ONU_DESCRIPTION_PELRETRA = "onu description show";

    public String compose(Connection deviceConnection) {
        try {
            // The builder receives only one append, so the result equals that printout; a null
            // printout would be appended as the text "null".
            var printoutBuilder = new StringBuilder();
            printoutBuilder.append(ComposerUtils.executeSessionCommands(deviceConnection, CMD_ONU_DESCRIPTION_PELRETRA));
            return printoutBuilder.toString();
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

}
