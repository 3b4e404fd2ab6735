/*
 * Runs the alarm clear command on a device session and returns its printout. On an 8820i whose
 * output stops at the --More-- pager prompt, it asks for the rest and strips the markers. In every
 * other case it sends a quit keystroke and empties the connection buffer. Device errors are
 * rethrown as ComposerException with the same message.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

public class AlarmClearHistoryComposer {

    private static final String CMD_ALARM_CLEAR = "alarm clear";
    private static final String PROMPT_OLT_PELRETRA_MORE = "--More--";
    private static final String CMD_ALL_THE_REST = "r";
    private static final String QUIT = "q";

    public String compose(final Connection deviceConnection) {
        try {
            String printout = deviceConnection.sendSessionCmd(CMD_ALARM_CLEAR);

            if (deviceConnection.getCredentials().getModel() == OltModel.Pelretra8820i
                    && printout.endsWith(PROMPT_OLT_PELRETRA_MORE)) {
                printout += deviceConnection.sendSessionCmd(CMD_ALL_THE_REST);
                // Removes each --More-- marker followed by whitespace, so the joined text reads as
                // one listing.
                printout = printout.replaceAll("--More--\\s+", "");
            } else {
                // Also reached for any model other than 8820i.
                deviceConnection.sendCmd(QUIT);
                deviceConnection.clearBuffer();
            }

            return printout;
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

}
