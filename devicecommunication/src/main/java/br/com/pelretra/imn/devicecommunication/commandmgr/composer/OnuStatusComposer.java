/*
 * Sends "onu status" in the session, either for every ONU or for one interface, and returns the
 * printout without logging it. The caller passes the model: OLT8820G adds a "yes " entry to the
 * full listing and rewrites the interface for a single query.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

public class OnuStatusComposer {

  private static final String CMD_ONU_STATUS = "onu status ";
  private static final String CMD_CONFIRMATION = "yes ";

  private static final String[] CMD_ZHONE_ONU_STATUS = {CMD_ONU_STATUS, CMD_CONFIRMATION};

  /**
   * Only the full listing carries the "yes " entry; composeSingle sends one command.
   */
  public String compose(Connection deviceConnection, OltModel model) {
    try {
      String[] cmd;
      if (OltModel.OLT8820G.equals(model)) {
        cmd = CMD_ZHONE_ONU_STATUS;
      } else {
        cmd = new String[] {CMD_ONU_STATUS};
      }
      return deviceConnection.sendSessionCmd(cmd);
    } catch (DeviceCommunicationException e) {
      throw new ComposerException(e.getMessage(), e);
    }
  }

  public String composeSingle(Connection deviceConnection, String onuPortInterface,
      OltModel model) {
    try {
      if (OltModel.OLT8820G.equals(model)) {
        // The first two characters are dropped and dashes become slashes, so "1-1-3-2" becomes
        // "1/3/2" and the command is "onu status 1/3/2". A null interface or one shorter than two
        // characters throws before anything is sent.
        return deviceConnection.sendSessionCmd(
            CMD_ONU_STATUS + onuPortInterface.substring(2).replace("-", "/"));
      } else {
        // Other models take the interface as given, only trimmed: " 1/1/3 " gives "onu status
        // 1/1/3".
        return deviceConnection.sendSessionCmd(CMD_ONU_STATUS + onuPortInterface.trim());
      }
    } catch (DeviceCommunicationException e) {
      throw new ComposerException(e.getMessage(), e);
    }
  }
}
