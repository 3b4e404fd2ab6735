/*
 * Builds and sends ONU provisioning commands to an OLT over an open Connection, choosing the
 * command text by the connection's OLT model or by ME profile. Each compose overload fills
 * MessageFormat templates with port, slot, identifier and profile values. It sends the result
 * through the connection, logs the command with the device printout, and returns that printout. A
 * DeviceCommunicationException from the connection is rethrown as a ComposerException that carries
 * the same message. On the slash-addressed single-command path, a printout reporting that
 * pelretra-110gi does not exist makes the class build that profile through the injected
 * OnuProfileComposer and resend the command once.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class OnuSetComposer {

  /**
   * Templates are positional, with {0} the port and {1} the slot. MessageFormat renders Integer
   * arguments through the default locale's number format, so large values may gain grouping
   * separators.
   */
  private static final String CMD_ONU_SET_ZHONE = "onu set 1/{0}/{1} {2} meprof {3}";
  private static final String CMD_ONU_SET_PELRETRA_COM_EQUIPAMENTO_CONECTADO_PORTA_PON =
      "onu set gpon {0} onu {1} id {2} meprof {3}";
  private static final String CMD_ONU_SET_PELRETRA_SEM_EQUIPAMENTO_CONECTADO_PORTA_PON =
      "onu set gpon {0} onu {1} serial-number {2} meprof {3}";

  /**
   * Parts 1, 2, 3 and 5 are sent in that order as one sequence by the serial-number overloads.
   * Part 1 carries the profile and the serial, and parts 2 and 5 address the same port and slot.
   * Each part ends with a space.
   */
  private static final String CMD_ONU_SET_ZHONE_ONU_110B_PART_1 =
      "onu set 1/{0}/{1} meprof {2} vendorid ZNTS serno fsan {3} ";
  private static final String CMD_ONU_SET_ZHONE_ONU_110B_PART_2 =
      "create gpon-olt-onu-config 1-1-{0}-{1}/gpononu ";
  private static final String CMD_ONU_SET_ZHONE_ONU_110B_PART_3 =
      "set serial-no-vendor-id = ITBS ";
  private static final String CMD_ONU_SET_ZHONE_ONU_110B_PART_5 =
      "commit gpon-olt-onu-config 1-1-{0}-{1}/gpononu ";

  /**
   * Profile-only form, used by the four-argument overload for every model other than
   * Pelretra8820i.
   */
  private static final String CMD_ONU_SET_ZHONE_UPDATE_PROFILE =
      "onu set 1/{0}/{1} meprof {2}";

  private final Logger log = LoggerFactory.getLogger(getClass());

  /**
   * Field-injected by Spring and used only by createMeProfile110Gi, so it must be present before
   * the 110gi fallback runs.
   */
  @Autowired
  private OnuProfileComposer onuProfileComposer;

  /**
   * Sends a single "onu set" in the active session. On Pelretra8820i it uses the id form when
   * sernoId is set, else the serial-number form; if both are null nothing is sent and null is
   * logged and returned.
   */
  public String compose(Connection deviceConnection, Integer gponPort, Integer gponSlot,
      Integer sernoId, String serialNumber, String meprof) {
    String command = null;
    String printout = null;

    try {
      if (OltModel.Pelretra8820i.equals(deviceConnection.getCredentials().getModel())) {
        // sernoId takes priority over serialNumber. Port 1, slot 2, sernoId 5 and meprof X send
        // "onu set gpon 1 onu 2 id 5 meprof X", and the serial is ignored.
        if (sernoId != null) {
          command = MessageFormat.format(CMD_ONU_SET_PELRETRA_COM_EQUIPAMENTO_CONECTADO_PORTA_PON,
              gponPort, gponSlot, sernoId, meprof);
          printout = deviceConnection.sendSessionCmd(command);
        } else if (serialNumber != null) {
          command = MessageFormat.format(CMD_ONU_SET_PELRETRA_SEM_EQUIPAMENTO_CONECTADO_PORTA_PON,
              gponPort, gponSlot, serialNumber, meprof);
          printout = deviceConnection.sendSessionCmd(command);
        }
      } else {
        // Every model other than Pelretra8820i gets the slash-addressed form with sernoId in the
        // third slot, whatever serialNumber holds.
        command = MessageFormat.format(CMD_ONU_SET_ZHONE, gponPort, gponSlot, sernoId,
            meprof);
        printout = deviceConnection.sendSessionCmd(command);
        //Caso o profile pelretra-110gi não exista, criá-lo a partir da pelretra-110g e tentar novamente.
        if (printout.contains("does not exist") && printout.contains("pelretra-110gi")) {
          this.createMeProfile110Gi(deviceConnection);
          command = MessageFormat.format(CMD_ONU_SET_ZHONE, gponPort, gponSlot, sernoId, meprof);
          printout = deviceConnection.sendSessionCmd(command);
        }
      }

      log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection
          .getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname()
          + "] " + "\n\n" + "command: " + "\n\n" + command + "\n\n" + "printout: " + "\n\n"
          + printout + "\n\n");

      return printout;
    } catch (DeviceCommunicationException e) {
      throw new ComposerException(e.getMessage(), e);
    }
  }

  public String compose(Connection deviceConnection, Integer gponPort, Integer gponSlot,
      String serialNumber, String meProfileUse, String meProfileReal) {
    StringBuilder command = new StringBuilder();

    try {
      // Parts 2 and 5 depend only on port and slot. For example, port 1 and slot 4 give "create
      // gpon-olt-onu-config 1-1-1-4/gpononu ".
      String message2 = MessageFormat.format(CMD_ONU_SET_ZHONE_ONU_110B_PART_2, gponPort, gponSlot);
      String message5 =
          MessageFormat.format(CMD_ONU_SET_ZHONE_ONU_110B_PART_5, gponPort, gponSlot);
      String message1;

      // The profile written in part 1 is chosen from meProfileReal. 142NG profiles map to
      // Pelretra142ng and 110 profiles to Pelretra110g; anything else falls back to Pelretra1420g.
      if (MeProfile.isOnt142NG(meProfileReal)) {
        message1 = MessageFormat.format(CMD_ONU_SET_ZHONE_ONU_110B_PART_1, gponPort, gponSlot,
            MeProfile.Pelretra142ng.getText(), serialNumber);
      } else if (MeProfile.isOnu110(meProfileReal)) {
        message1 = MessageFormat.format(CMD_ONU_SET_ZHONE_ONU_110B_PART_1, gponPort, gponSlot,
            MeProfile.Pelretra110g.getText(), serialNumber);
      } else {
        message1 = MessageFormat.format(CMD_ONU_SET_ZHONE_ONU_110B_PART_1, gponPort, gponSlot,
            MeProfile.Pelretra1420g.getText(), serialNumber);
      }

      // The builder only feeds the log. The device receives the four parts as separate arguments
      // of sendCmd, not as this concatenated text.
      command.append(message1).append(message2).append(CMD_ONU_SET_ZHONE_ONU_110B_PART_3)
          .append(message5);

      String printout = deviceConnection.sendCmd(message1, message2, CMD_ONU_SET_ZHONE_ONU_110B_PART_3,
          message5);

      log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection
          .getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname()
          + "] compose\n\n" + "command: " + "\n\n" + command + "\n\n" + "printout: " + "\n\n"
          + printout + "\n\n");

      return printout;
    } catch (DeviceCommunicationException e) {
      throw new ComposerException(e.getMessage(), e);
    }
  }

  /**
   * Same four-part sequence as the previous overload, but meProfile goes into part 1 unchanged and
   * the exchange is logged at debug level.
   */
  public String compose(Connection deviceConnection, Integer gponPort, Integer gponSlot,
      String serialNumber, String meProfile) {
    StringBuilder command = new StringBuilder();

    try {
      String message2 = MessageFormat.format(CMD_ONU_SET_ZHONE_ONU_110B_PART_2, gponPort, gponSlot);
      String message5 =
          MessageFormat.format(CMD_ONU_SET_ZHONE_ONU_110B_PART_5, gponPort, gponSlot);
      String message1 =
          MessageFormat.format(CMD_ONU_SET_ZHONE_ONU_110B_PART_1, gponPort, gponSlot, meProfile,
              serialNumber);

      command.append(message1).append(message2).append(CMD_ONU_SET_ZHONE_ONU_110B_PART_3)
          .append(message5);

      String printout = deviceConnection.sendCmd(message1, message2, CMD_ONU_SET_ZHONE_ONU_110B_PART_3,
          message5);

      log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection
          .getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname()
          + "] compose\n\n" + "command: " + "\n\n" + command + "\n\n" + "printout: " + "\n\n"
          + printout + "\n\n");

      return printout;
    } catch (DeviceCommunicationException e) {
      throw new ComposerException(e.getMessage(), e);
    }
  }

  /**
   * Changes the profile of the ONU at a port and slot, with the template chosen by the model in
   * the connection's credentials.
   */
  public String compose(Connection deviceConnection, Integer gponPort, Integer gponSlot,
      String meprof) {
    String command;
    String printout;

    try {
      if (OltModel.Pelretra8820i.equals(deviceConnection.getCredentials().getModel())) {
        command = MessageFormat.format(CMD_ONU_SET_PELRETRA_COM_EQUIPAMENTO_CONECTADO_PORTA_PON,
            gponPort, gponSlot, meprof);
        printout = deviceConnection.sendSessionCmd(command);
      } else {
        command = MessageFormat.format(CMD_ONU_SET_ZHONE_UPDATE_PROFILE, gponPort, gponSlot,
            meprof);
        printout = deviceConnection.sendSessionCmd(command);
      }

      log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection
          .getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname()
          + "] compose\n\n" + "command: " + "\n\n" + command + "\n\n" + "printout: " + "\n\n"
          + printout + "\n\n");

      return printout;
    } catch (DeviceCommunicationException e) {
      throw new ComposerException(e.getMessage(), e);
    }
  }
  /**
   * Builds pelretra-110gi by exporting pelretra-110g and creating from it. Errors are logged and
   * swallowed, so callers cannot tell whether this worked.
   */
  private void createMeProfile110Gi(Connection deviceConnection) {
    try {
      // Export runs before create. Both calls pass the same third argument, 110gi, so the creation
      // step works from what the export of pelretra-110g produced.
      onuProfileComposer.composeExport(deviceConnection, "pelretra-110g", "110gi");
      onuProfileComposer.composeCreate(deviceConnection, "pelretra-110gi", "110gi");
    } catch (ComposerException e) {
      log.error("Fail to create meProfile pelretra-110gi.\n".concat(e.getMessage()).concat("\n\n"));
    }
  }
}
