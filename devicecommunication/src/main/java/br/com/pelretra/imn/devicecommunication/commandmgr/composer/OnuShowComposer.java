/*
 * Sends the ONU listing command in the current session, logs the command array with the printout
 * at info level, and returns the printout. The caller passes the model, and only OLT8820G gets a
 * second entry, "yes ", after the command.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnuShowComposer {

  private static final String CMD_ONU_SHOW = "onu show ";
  private static final String CMD_CONFIRMATION = "yes ";

  /**
   * A shared static array is passed for OLT8820G, while other models get a fresh single-element
   * array on each call.
   */
  private static final String[] CMD_ZHONE_ONU_SHOW = { CMD_ONU_SHOW, CMD_CONFIRMATION };

  private final Logger log = LoggerFactory.getLogger(getClass());

  /**
   * The model comes from the argument, not from the connection's credentials, so the caller
   * decides which sequence is sent.
   */
  public String compose(Connection deviceConnection, OltModel model) {
    try {
      String[] cmd;
      if (OltModel.OLT8820G.equals(model)) {
        cmd = CMD_ZHONE_ONU_SHOW;
      } else {
        cmd = new String[] { CMD_ONU_SHOW };
      }

      String printout = deviceConnection.sendSessionCmd(cmd);

      log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection
          .getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname()
          + "] compose\n\n" + "command: " + Arrays.toString(cmd) + "\n\n" + "printout: "
          + "\n\n" + printout + "\n\n");

      return printout;
    } catch (DeviceCommunicationException e) {
      throw new ComposerException(e.getMessage(), e);
    }
  }
}
