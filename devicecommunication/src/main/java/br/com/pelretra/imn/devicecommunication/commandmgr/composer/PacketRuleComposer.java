/*
 * Sends packet-rule listing and single-rule lookup commands in the session and returns the
 * printout. Both public methods go through one private compose, which sends the command, logs it
 * at info level and wraps connection errors in ComposerException.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PacketRuleComposer {

  private static final String CMD_RULE_SHOW = "rule show";
  private static final String CMD_GET_PACKET_RULE_RECORD = "get packet-rule-record %d/%d";
  private static final String CMD_RULE_GET = "rule get %d/%d";
  private final Logger log = LoggerFactory.getLogger(getClass());

  public String composeRuleShow(Connection deviceConnection) {
    return this.compose(deviceConnection, CMD_RULE_SHOW);
  }

  /**
   * OLT8820G uses "get packet-rule-record" and other models use "rule get". Group 3, member 1
   * becomes "rule get 3/1" on the latter.
   */
  public String composeGetPacketRuleRecord(Connection deviceConnection, int groupId, int memberId) {
    String command;
    if (deviceConnection.getCredentials().getModel() == OltModel.OLT8820G) {
      command = CMD_GET_PACKET_RULE_RECORD;
    } else {
      command = CMD_RULE_GET;
    }

    return this.compose(deviceConnection, String.format(command, groupId, memberId));
  }

  private String compose(Connection deviceConnection, String cmd) {
    try {
      String printout = deviceConnection.sendSessionCmd(cmd);

      log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection
          .getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname()
          + "] compose\n\n" + "command: " + cmd + "\n\n" + "printout: " + "\n\n" + printout
          + "\n\n");

      return printout;
    } catch (DeviceCommunicationException e) {
      throw new ComposerException(e.getMessage(), e);
    }
  }
}
