/*
 * Exports an ONU ME profile to a file, or creates one from a file. Each method formats a
 * two-argument command, sends it on the caller's open session, logs the command and printout at
 * info level and returns the printout. Neither method checks the OLT model, so the same syntax
 * goes to every device. Device failures are rethrown as ComposerException, keeping the cause.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnuProfileComposer {

    /**
     * {0} is the profile and {1} the file. For example, profile "p1" and file "p1.xml" produce
     * "onu profile export me p1 p1.xml". A null argument is rendered by MessageFormat as "null".
     */
    private static final String CMD_ZHONE_EXPORT = "onu profile export me {0} {1}";
    private static final String CMD_ZHONE_CREATE = "onu profile create me {0} {1}";

    private final Logger log = LoggerFactory.getLogger(getClass());

    public String composeExport(Connection deviceConnection, String meProfile, String file) {
        try {
            var cmd = MessageFormat.format(CMD_ZHONE_EXPORT, meProfile, file);
            var printout = deviceConnection.sendSessionCmd(cmd);
            log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname() + "] composeExport" + "\n\n" + "command: " + "\n\n" + cmd + "\n\n" + "printout: " + "\n\n" + printout + "\n\n");
            return printout;
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

    /**
     * The profile name to create comes first and the source file second, matching {0} and {1} in
     * the create pattern.
     */
    public String composeCreate(Connection deviceConnection, String meProfileName, String originFile) {
        try {
            var cmd = MessageFormat.format(CMD_ZHONE_CREATE, meProfileName, originFile);
            var printout = deviceConnection.sendSessionCmd(cmd);
            log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname() + "] composeCreate" + "\n\n" + "command: " + "\n\n" + cmd + "\n\n" + "printout: " + "\n\n" + printout + "\n\n");
            return printout;
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

}
