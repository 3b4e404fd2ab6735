/*
 * Runs a per-ONU status or show command on an OLT and returns the device's raw printout. The
 * command syntax is chosen by the model in the connection's credentials. The caller passes in a
 * session that is already open, and this class never closes it. Any DeviceCommunicationException
 * is rethrown as ComposerException with the same message and the original as its cause.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnuBeforeDeleteComposer {

    /**
     * The OLT8820G form writes port and slot as a 1-1-port-slot address: port 3, slot 7 gives "onu
     * showall 1-1-3-7".
     */
    private static final String CMD_ONU_DELETE_ZHONE        = "onu showall 1-1-{0}-{1}";
    private static final String CMD_ONU_DELETE_PELRETRA    = "onu status gpon {0} onu {1}";

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * In both syntaxes gponPort fills {0} and gponSlot fills {1}, so swapping the arguments swaps
     * the port and slot numbers in the command.
     */
    public String compose(Connection deviceConnection,
                          Integer gponPort,
                          Integer gponSlot) {
        String cmd = null;
        try {
            // Every model other than OLT8820G, including a null model, takes the else branch and
            // gets the gpon/onu syntax.
            if (deviceConnection.getCredentials().getModel() == OltModel.OLT8820G) {
                cmd = MessageFormat.format(CMD_ONU_DELETE_ZHONE, gponPort, gponSlot);
            } else {
                cmd = MessageFormat.format(CMD_ONU_DELETE_PELRETRA, gponPort, gponSlot);
            }
            var printout = deviceConnection.sendSessionCmd(cmd);
            log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname() + "] compose" + "\n\n" + "command: " + "\n\n" + cmd + "\n\n" + "printout: " + "\n\n" + printout + "\n\n");
            return printout;
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

}
