/*
 * Deletes one ONU by sending a model-specific delete command followed by fixed follow-up replies,
 * all in one session call. It returns the combined printout. The caller owns the open Connection.
 * Failures from the device layer are rethrown as ComposerException, keeping the cause.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnuDeleteComposer {

    private static final String CMD_ONU_DELETE_ZHONE        = "onu delete 1-1-{0}-{1}";
    private static final String CMD_ONU_DELETE_PELRETRA    = "onu delete gpon {0} onu {1}";

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    public String compose(Connection deviceConnection,
                          Integer gponPort,
                          Integer gponSlot) {
        // Index 0 is filled in below with the formatted delete command. "yes", "no" and "yes" are
        // then sent after it in this order as replies to the device's prompts, so reordering them
        // changes the answers given.
        String[] onuDeleteCommands = new String[]{"", "yes", "no", "yes"};
        try {
            if (deviceConnection.getCredentials().getModel() == OltModel.OLT8820G) {
                // Port 2, slot 5 gives "onu delete 1-1-2-5" here and "onu delete gpon 2 onu 5" in
                // the else branch.
                onuDeleteCommands[0] = MessageFormat.format(CMD_ONU_DELETE_ZHONE, gponPort, gponSlot);
            } else {
                onuDeleteCommands[0] = MessageFormat.format(CMD_ONU_DELETE_PELRETRA, gponPort, gponSlot);
            }
            // The whole array goes to sendSessionCmd in one call, and the returned printout covers
            // the command and all three replies.
            var printout = deviceConnection.sendSessionCmd(onuDeleteCommands);
            log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname() + "] compose" + "\n\n" + "command: " + "\n\n" + Arrays.toString(onuDeleteCommands) + "\n\n" + "printout: " + "\n\n" + printout + "\n\n");
            return printout;
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

}
