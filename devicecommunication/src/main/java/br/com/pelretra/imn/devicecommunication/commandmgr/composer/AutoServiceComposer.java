/*
 * Sends auto-service commands to an OLT over a device session and logs each exchange. The global
 * and commit methods compare the Olt entity's auto-service flag, and for disabling its
 * automated-provisioning flag, with the isAutoService argument. When no case matches they send
 * nothing. Show returns the device printout. Every method wraps DeviceCommunicationException in
 * ComposerException with the same message.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.Olt;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AutoServiceComposer {

    /**
     * Pieces of one log entry: "Thread Id: <id> - [SIG - OLT: <model> | IP: <hostname>] <method>",
     * then the command and the printout, each after blank lines.
     */
    private static final String LOG_PRINTOUT = "\n\nprintout: \n\n";
    private static final String LOG_COMMAND = "\n\ncommand: \n\n";
    private static final String LOG_IP = " | IP: ";
    private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
    private static final String LOG_THREAD_ID = "Thread Id: ";

    private static final String CMD_AUTO_SERVICE_ENABLE = "auto-service enable";
    private static final String CMD_AUTO_SERVICE_DISABLE = "auto-service disable";
    private static final String CMD_AUTO_SERVICE_SHOW = "auto-service show";
    private static final String CMD_AUTO_SERVICE_COMMIT = "auto-service commit";
    private static final String CMD_AUTO_SERVICE_COMMIT_GPON = "auto-service commit gpon {0}";
    private static final String CMD_CONFIRMATION = "yes";
    private static final String CMD_DENIAL = "no";

    /**
     * A command plus the reply sent after it, handed as one sequence to
     * ComposerUtils.executeSessionCommands. The disable pair exists in a yes form and a no form.
     */
    private static final String[] CMD_PELRETRA_AUTO_SERVICE_ENABLE_YES = { CMD_AUTO_SERVICE_ENABLE, CMD_CONFIRMATION };
    private static final String[] CMD_PELRETRA_AUTO_SERVICE_DISABLE_YES = { CMD_AUTO_SERVICE_DISABLE,
            CMD_CONFIRMATION };
    private static final String[] CMD_PELRETRA_AUTO_SERVICE_DISABLE_NO = { CMD_AUTO_SERVICE_DISABLE, CMD_DENIAL };

    private final Logger log = LoggerFactory.getLogger(getClass());

    public void composeAutoServiceGlobal(final Connection deviceConnection, final Olt olt,
            final boolean isAutoService) {
        try {
            // Both stay null when no branch matches, which is how the log step below knows nothing
            // was sent.
            String command = null;
            String printout = null;

            // Boolean.TRUE/FALSE.equals treats a null flag as no match, so a null flag leaves the
            // device untouched. Enable fires only when the flag is TRUE and isAutoService is
            // false.
            if (Boolean.TRUE.equals(olt.isAutoService()) && !isAutoService) {
                command = CMD_AUTO_SERVICE_ENABLE;
                printout = ComposerUtils.executeSessionCommands(deviceConnection, CMD_PELRETRA_AUTO_SERVICE_ENABLE_YES);
            } else if (Boolean.FALSE.equals(olt.isAutoService()) && isAutoService
                    && Boolean.FALSE.equals(olt.isAutomatedProvisioning())) {
                command = CMD_AUTO_SERVICE_DISABLE;
                printout = ComposerUtils.executeSessionCommands(deviceConnection, CMD_PELRETRA_AUTO_SERVICE_DISABLE_YES);
            } else if (Boolean.FALSE.equals(olt.isAutoService()) && isAutoService
                    && Boolean.TRUE.equals(olt.isAutomatedProvisioning())) {
                // Both disable cases log the bare disable text, so the log does not show which
                // answer followed.
                command = CMD_AUTO_SERVICE_DISABLE;
                printout = ComposerUtils.executeSessionCommands(deviceConnection, CMD_PELRETRA_AUTO_SERVICE_DISABLE_NO);
            }

            if (printout != null) {
                log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
                        + deviceConnection.getCredentials().getModel() + LOG_IP
                        + deviceConnection.getCredentials().getHostname() + "]" + " composeAutoServiceGlobal"
                        + LOG_COMMAND + command + LOG_PRINTOUT + printout + "\n\n");
            }

        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

    /**
     * Sends auto-service show once and returns the raw printout after logging it, with no pager
     * handling.
     */
    public String composeAutoServiceShow(final Connection deviceConnection) {
        try {
            String command = CMD_AUTO_SERVICE_SHOW;
            String printout = deviceConnection.sendSessionCmd(command);

            log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
                    + deviceConnection.getCredentials().getModel() + LOG_IP
                    + deviceConnection.getCredentials().getHostname() + "]" + " composeAutoServiceShow" + LOG_COMMAND
                    + command + LOG_PRINTOUT + printout + "\n\n");

            return printout;
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

    /**
     * Commits only under the condition that makes composeAutoServiceGlobal enable (flag TRUE,
     * isAutoService false). Otherwise it neither sends nor logs.
     */
    public void composeAutoServiceCommit(final Connection deviceConnection, final Olt olt,
            final boolean isAutoService) {
        try {
            if (Boolean.TRUE.equals(olt.isAutoService()) && !isAutoService) {
                String command = CMD_AUTO_SERVICE_COMMIT;
                String printout = deviceConnection.sendSessionCmd(command);

                log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
                        + deviceConnection.getCredentials().getModel() + LOG_IP
                        + deviceConnection.getCredentials().getHostname() + "]" + " composeAutoServiceCommit"
                        + LOG_COMMAND + command + LOG_PRINTOUT + printout + "\n\n");
            }
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

    /**
     * MessageFormat puts gponPort into {0}, so "1/2" gives "auto-service commit gpon 1/2", and a
     * null port becomes the text null. The command is sent without any check.
     */
    public void composeAutoServiceCommitGpon(final Connection deviceConnection, final String gponPort) {
        try {
            String command = MessageFormat.format(CMD_AUTO_SERVICE_COMMIT_GPON, gponPort);
            String printout = deviceConnection.sendSessionCmd(command);

            log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
                    + deviceConnection.getCredentials().getModel() + LOG_IP
                    + deviceConnection.getCredentials().getHostname() + "]" + " composeAutoServiceCommitGpon"
                    + LOG_COMMAND + command + LOG_PRINTOUT + printout + "\n\n");
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }
}
