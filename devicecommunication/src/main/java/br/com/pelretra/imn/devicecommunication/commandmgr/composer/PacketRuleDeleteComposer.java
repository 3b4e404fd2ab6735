/*
 * Sends "rule delete <group>/<member>" in the session, logs the exchange at debug level and
 * returns the printout. Connection failures become a ComposerException.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketRuleDeleteComposer {

  private static final String CMD_RULE_DELETE = "rule delete %d/%d";
  private final Logger log = LoggerFactory.getLogger(getClass());

  public String compose(Connection deviceConnection, Integer groupId, Integer memberId) {
    try {
      // Uses the same group/member addressing as rule add, so group 3, member 1 sends "rule delete
      // 3/1". The text does not depend on the model.
      String cmd = String.format(CMD_RULE_DELETE, groupId, memberId);

      String printout = deviceConnection.sendSessionCmd(cmd);

      log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection
          .getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname()
          + "] compose\n\n" + "command: " + "\n\n" + cmd + "\n\n" + "printout: " + "\n\n" + printout
          + "\n\n");

      return printout;
    } catch (DeviceCommunicationException e) {
      throw new ComposerException(e.getMessage(), e);
    }
  }
}
