/*
 * Runs alarm show on a device session and returns the printout. If the model is 8820i and the text
 * ends with the --More-- prompt, it sends r to fetch the rest, appends it, and deletes each
 * --More-- marker followed by whitespace. Otherwise the first printout is returned untouched.
 * Device errors become ComposerException with the same message.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

public class AlarmShowComposer {

    private static final String CMD_ALARM_SHOW = "alarm show";
    private static final String PROMPT_OLT_PELRETRA_MORE = "--More--";
    private static final String CMD_ALL_THE_REST = "r";

    public String compose(final Connection deviceConnection) {
        try {
            String printout = deviceConnection.sendSessionCmd(CMD_ALARM_SHOW);

            if (deviceConnection.getCredentials().getModel() == OltModel.Pelretra8820i
                    && printout.endsWith(PROMPT_OLT_PELRETRA_MORE)) {
                printout = printout + deviceConnection.sendSessionCmd(CMD_ALL_THE_REST);
                printout = printout.replaceAll("--More--\\s+", "");
            }

            return printout;
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }
}
