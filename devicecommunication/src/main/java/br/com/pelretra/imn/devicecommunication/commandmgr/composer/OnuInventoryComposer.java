/*
 * Reads ONU inventory through ComposerUtils.executeSessionCommands, either for the whole OLT
 * (compose) or for one ONU's port interface (composeSingle). compose branches on OLT model. For
 * OLT8820G it sends the command and a "yes" reply together. Other models first get an empty line
 * and then the bare command, and only the second printout is kept. composeSingle sends no reply
 * for any model. Both methods rethrow DeviceCommunicationException as ComposerException.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.enumeration.OltModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnuInventoryComposer {

    private static final String CMD_ONU_INVENTORY = "onu inventory ";
    private static final String CMD_CONFIRMATION  = "yes";
    /**
     * This static array is shared by all instances and holds the inventory command followed by its
     * "yes" reply, in the order they are sent.
     */
    private static final String[] CMD_ZHONE_ONU_INVENTORY = new String[]{ CMD_ONU_INVENTORY, CMD_CONFIRMATION };

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    public String compose(Connection deviceConnection) {
        String printout;
        try {
            if (deviceConnection.getCredentials().getModel() == OltModel.OLT8820G) {
                printout = ComposerUtils.executeSessionCommands(deviceConnection, CMD_ZHONE_ONU_INVENTORY);
            } else {
                // The printout of this empty command is discarded. Only the reply to the inventory
                // command on the next line is returned.
                ComposerUtils.executeSessionCommands(deviceConnection, "");
                printout = ComposerUtils.executeSessionCommands(deviceConnection, CMD_ONU_INVENTORY);
            }
            // The logged command is the base text only, even when "yes" was also sent for
            // OLT8820G.
            log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname() + "] compose" + "\n\n" + "command: " + CMD_ONU_INVENTORY + "\n\n" + "printout: " + "\n\n" + printout + "\n\n");
            return printout;
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

    public String composeSingle(Connection deviceConnection, Onu onu) {
        try {
            // The port interface is appended after the trailing space. A null interface becomes
            // the literal text "null" through string concatenation.
            String command = CMD_ONU_INVENTORY + onu.getPortInterface();
            String printout = ComposerUtils.executeSessionCommands(deviceConnection, command);
            log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname() + "] composeSingle" + "\n\n" + "command: " + command + "\n\n" + "printout: " + "\n\n" + printout + "\n\n");
            return printout;
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

}
