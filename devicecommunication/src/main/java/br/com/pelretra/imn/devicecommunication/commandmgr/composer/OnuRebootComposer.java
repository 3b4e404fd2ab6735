/*
 * Reboots one ONU by sending "onu reboot" with its interface on the caller's open session, then
 * logs and returns the printout. For OLT8820G the interface is first converted with
 * CommandManagerUtils.onuInterfaceToCpe; other models receive it unchanged. There is no try/catch
 * here, so whatever executeSessionCommands throws reaches the caller as thrown.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.CommandManagerUtils;
import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnuRebootComposer {

    private static final String CMD_ONU_REBOOT  = "onu reboot {0}";

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    public String compose(Connection deviceConnection, String onuInterface) {
        String cmd, printout;
        // Only the argument differs between the branches: the converted CPE form for OLT8820G, and
        // the raw interface string for every other model.
        if (deviceConnection.getCredentials().getModel() == OltModel.OLT8820G) {
            cmd = MessageFormat.format(CMD_ONU_REBOOT,
                CommandManagerUtils.onuInterfaceToCpe(onuInterface));
            printout = ComposerUtils.executeSessionCommands(deviceConnection, cmd);
        } else {
            cmd = MessageFormat.format(CMD_ONU_REBOOT, onuInterface);
            printout = ComposerUtils.executeSessionCommands(deviceConnection, cmd);
        }
        log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname() + "] compose" + "\n\n" + "command: " + "\n\n" + cmd + "\n\n" + "printout: " + "\n\n" + printout + "\n\n");
        return printout;
    }

}
