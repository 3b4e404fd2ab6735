/*
 * Fetches a device listing by sending a two-command sequence chosen by the model in the
 * connection's credentials. The listing is "onu showall enabled" followed by "yes" on OLT8820G, or
 * "show running-config-devel" followed by "R" on other models. The sequence runs through
 * ComposerUtils.executeSessionCommands, and the printout is logged at info level and returned.
 * Connection failures become a ComposerException with the same message.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnuShowallComposer {

  private static final String CMD_ONU_SHOW_ALL_ENABLED = "onu showall enabled";
  /**
   * Used for every model other than OLT8820G, and the entries are sent in array order.
   */
  private static final String[] CMD_SHOW_RUNNING_CONFIG_DEVEL = {
      "show running-config-devel", "R"
  };

  /**
   * Has no trailing space, unlike the "yes " confirmations in OnuShowComposer and
   * OnuStatusComposer.
   */
  private static final String CMD_CONFIRMATION = "yes";

  private static final String[] CMD_ZHONE_ONU_SHOW_ALL = { CMD_ONU_SHOW_ALL_ENABLED, CMD_CONFIRMATION};

  private final Logger log = LoggerFactory.getLogger(getClass());

  public String composeOffLineOnus(Connection deviceConnection) {
    try {
      String[] command;
      String printout;

      if (deviceConnection.getCredentials().getModel() == OltModel.OLT8820G) {
        command = CMD_ZHONE_ONU_SHOW_ALL;
        printout = ComposerUtils.executeSessionCommands(deviceConnection, command);
      } else {
        command = CMD_SHOW_RUNNING_CONFIG_DEVEL;
        printout = ComposerUtils.executeSessionCommands(deviceConnection, command);
      }

      log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection
          .getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname()
          + "] composeOffLineOnus\n\n" + "command: " + Arrays.toString(command) + "\n\n"
          + "printout: " + "\n\n" + printout + "\n\n");

      return printout;
    } catch (DeviceCommunicationException e) {
      throw new ComposerException(e.getMessage(), e);
    }
  }
}
