/*
 * Switches ONU automatic provisioning on an OLT according to the Olt entity's
 * automated-provisioning flag, and logs each command with its printout. Two command families are
 * kept: the onu set commands marked 8820I and the cpe-cfg update marked 8820G. None of the methods
 * checks the device model before sending. Device errors are rethrown as ComposerException with the
 * original message.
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

public class AutomatedProvisioningComposer {

    /**
     * Pieces of one log entry: thread id, model and hostname, method name, then the command and
     * printout after blank lines.
     */
    private static final String LOG_PRINTOUT = "\n\nprintout: \n\n";
    private static final String LOG_COMMAND = "\n\ncommand: \n\n";
    private static final String LOG_IP = " | IP: ";
    private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
    private static final String LOG_THREAD_ID = "Thread Id: ";

    private static final String CMD_ONU_SET_AUTO_8820I = "onu set auto";
    private static final String CMD_ONU_SET_NOAUTO_8820I = "onu set noauto";
    /**
     * MessageFormat fills this with the GPON port, e.g. port "1/3" gives "onu set gpon 1/3
     * commit".
     */
    private static final String CMD_ONU_SET_GPON_COMMIT_8820I = "onu set gpon {0} commit";
    private static final String CMD_ONU_SHOW_AUTO = "onu show auto";

    private static final String CMD_UPDATE_CPE_CFG_GLOBAL_ENABLED_8820G = "update cpe-cfg-global-settings auto-assign = enabled 0";
    private static final String CMD_UPDATE_CPE_CFG_GLOBAL_DISABLED_8820G = "update cpe-cfg-global-settings auto-assign = disabled 0";

    private static final String CMD_CONFIRMATION = "yes";

    /**
     * The disable command followed by the reply yes, passed as one sequence to
     * ComposerUtils.executeSessionCommands.
     */
    private static final String[] CMD_PELRETRA_ONU_SET_NOAUTO_DISABLE_YES = { CMD_ONU_SET_NOAUTO_8820I,
            CMD_CONFIRMATION };

    private final Logger log = LoggerFactory.getLogger(getClass());

    public void composeAutoprovisionamentoGlobal(final Connection deviceConnection, final Olt olt) {
        try {
            String command;
            String printout;

            // Only an explicit TRUE enables. FALSE or null takes the else branch, so a missing
            // flag turns automatic provisioning off.
            if (Boolean.TRUE.equals(olt.isAutomatedProvisioning())) {
                command = CMD_ONU_SET_AUTO_8820I;
                printout = deviceConnection.sendSessionCmd(command);
            } else {
                command = CMD_ONU_SET_NOAUTO_8820I;
                // The log below records only onu set noauto, not the yes sent after it.
                printout = ComposerUtils.executeSessionCommands(deviceConnection,
                        CMD_PELRETRA_ONU_SET_NOAUTO_DISABLE_YES);
            }

            log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
                    + deviceConnection.getCredentials().getModel() + LOG_IP
                    + deviceConnection.getCredentials().getHostname() + "]" + " composeAutoprovisionamentoGlobal"
                    + LOG_COMMAND + command + LOG_PRINTOUT + printout + "\n\n");

        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

    /**
     * Sends the per-port commit only when automated provisioning is TRUE and a port is given.
     * Otherwise it returns without touching the device or the log.
     */
    public void composeAutoprovisionamentoCommitOnuShow(final Connection deviceConnection, final Olt olt,
            final String gponPort) {
        try {
            if (Boolean.TRUE.equals(olt.isAutomatedProvisioning()) && gponPort != null) {
                String command = MessageFormat.format(CMD_ONU_SET_GPON_COMMIT_8820I, gponPort);
                String printout = deviceConnection.sendSessionCmd(command);

                log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
                        + deviceConnection.getCredentials().getModel() + LOG_IP
                        + deviceConnection.getCredentials().getHostname() + "]" + " composeAutoprovisionamentoCommitOnuShow"
                        + LOG_COMMAND + command + LOG_PRINTOUT + printout + "\n\n");
            }

        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

    /**
     * Uses the same TRUE/else split as composeAutoprovisionamentoGlobal, but with the single-line
     * cpe-cfg update, so a null flag sends the disabled form. Each form is one command with no
     * reply step.
     */
    public void composeAutoativacao(final Connection deviceConnection, final Olt olt) {
        try {
            String command;
            String printout;

            if (Boolean.TRUE.equals(olt.isAutomatedProvisioning())) {
                command = CMD_UPDATE_CPE_CFG_GLOBAL_ENABLED_8820G;
                printout = deviceConnection.sendSessionCmd(command);
            } else {
                command = CMD_UPDATE_CPE_CFG_GLOBAL_DISABLED_8820G;
                printout = deviceConnection.sendSessionCmd(command);
            }

            log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
                    + deviceConnection.getCredentials().getModel() + LOG_IP
                    + deviceConnection.getCredentials().getHostname() + "]" + " composeAutoativacao"
                    + LOG_COMMAND + command + LOG_PRINTOUT + printout + "\n\n");

        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

    /**
     * Sends onu show auto once, logs it, and returns the unprocessed printout.
     */
    public String composeOnuShowAuto(final Connection deviceConnection) {
        try {
            String command = CMD_ONU_SHOW_AUTO;
            String printout = deviceConnection.sendSessionCmd(command);

            log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
                    + deviceConnection.getCredentials().getModel() + LOG_IP
                    + deviceConnection.getCredentials().getHostname() + "]" + " composeOnuShowAuto"
                    + LOG_COMMAND + command + LOG_PRINTOUT + printout + "\n\n");

            return printout;
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }
}
