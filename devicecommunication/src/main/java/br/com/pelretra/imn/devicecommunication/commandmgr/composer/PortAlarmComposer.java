/*
 * Builds port alarm CLI commands for one Ethernet port, sends them on the connection's session and
 * returns the device printout. Both public methods read the model from the connection's
 * credentials and map the caller's port number through getPortNumberToSendCmd. They then choose
 * the "eth" or "xeth" suffix, fill a MessageFormat template and log the command and printout at
 * debug level. A DeviceCommunicationException from sending is rethrown as a ComposerException with
 * the same message and cause.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortAlarmComposer {

	/**
	 * In all three templates, {0} is the mapped port number and {1} is "" or "x", which is placed
	 * directly before "eth". The third argument {2} is the status word or the severity.
	 */
	private static final String PORT_SHOW_ALARM_GET_DATA_COMMAND = "port show alarm 1-1-{0}-0/{1}eth";
	private static final String PORT_SHOW_ALARM_SET_SEVERITY_COMMAND = "port config alarm 1-1-{0}-0/{1}eth severity {2}";
	private static final String PORT_SHOW_ALARM_SET_STATUS_COMMAND = "port config alarm 1-1-{0}-0/{1}eth status {2}";

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	public String composeGetData(Connection connection, boolean is10GE, int portNumber) {
		String printout = null;

		try {
			final OltModel model = connection.getCredentials().getModel();
			final int portNumberToSendCmd = getPortNumberToSendCmd(model, is10GE, portNumber);
			// On OLT8820G the suffix is always plain "eth", even for 10GE ports; other models
			// get "xeth" only for 10GE ports.
			final String ethXEth = OltModel.OLT8820G.equals(model) || !is10GE ? "" : "x";
			// Example: on OLT8820G, 10GE port 2 maps to 11 and becomes "port show alarm
			// 1-1-11-0/eth". On another model the same port becomes "port show alarm
			// 1-1-2-0/xeth".
			final String cmd = MessageFormat.format(PORT_SHOW_ALARM_GET_DATA_COMMAND, portNumberToSendCmd, ethXEth);
			printout = connection.sendSessionCmd(cmd);

			log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel()
					+ " | IP: " + connection.getCredentials().getHostname() + "] " + "composeGetData" + "\n\n" + "command: " + "\n\n"
					+ cmd + "\n\n" + "printout: " + "\n\n" + printout + "\n\n");

		} catch (DeviceCommunicationException e) {
			throw new ComposerException(e.getMessage(), e);
		}

		return printout;
	}

	/**
	 * A NONE severity only disables the alarm, with one status command. Any other severity sends
	 * "enable" and then the severity command as two commands in a single session call.
	 */
	public String composeSetSeverity(Connection connection, boolean is10GE, int portNumber, AlarmSeverity severity) {
		String printout = null;
		final StringBuilder command = new StringBuilder();

		try {
			final OltModel model = connection.getCredentials().getModel();
			final int portNumberToSendCmd = getPortNumberToSendCmd(model, is10GE, portNumber);
			// Uses the same suffix rule as composeGetData.
			final String ethXEth = OltModel.OLT8820G.equals(model) || !is10GE ? "" : "x";
			if (AlarmSeverity.NONE.equals(severity)) {
				final String cmd = MessageFormat.format(PORT_SHOW_ALARM_SET_STATUS_COMMAND, portNumberToSendCmd, ethXEth, "disable");
				command.append(cmd);
				printout = connection.sendSessionCmd(cmd);
			} else {
				final String cmd1 = MessageFormat.format(PORT_SHOW_ALARM_SET_STATUS_COMMAND, portNumberToSendCmd, ethXEth, "enable");
				final String cmd2 = MessageFormat.format(PORT_SHOW_ALARM_SET_SEVERITY_COMMAND, portNumberToSendCmd, ethXEth,
					severity.toString().toLowerCase());

				// The StringBuilder is used only for the log line, so the two commands appear
				// joined with no separator.
				command.append(cmd1).append(cmd2);
				printout = connection.sendSessionCmd(cmd1, cmd2);
			}

			log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel()
					+ " | IP: " + connection.getCredentials().getHostname() + "] " + "composeSetSeverity" + "\n\n" + "command: "
					+ "\n\n" + command + "\n\n" + "printout: " + "\n\n" + printout + "\n\n");

		} catch (DeviceCommunicationException e) {
			throw new ComposerException(e.getMessage(), e);
		}

		return printout;
	}

	/**
	 * Only OLT8820G renumbers ports. A non-10GE port gets +1 and a 10GE port gets +9, so Ethernet
	 * port 3 becomes 4 and 10GE port 1 becomes 10. Every other model, including a null model,
	 * keeps the number unchanged.
	 */
	private int getPortNumberToSendCmd(OltModel model, boolean is10GE, int portNumber) {
		int portNumberToSendCmd = portNumber;

		if (OltModel.OLT8820G.equals(model)) {
			if (!is10GE) {
				portNumberToSendCmd++;
			} else {
				portNumberToSendCmd += 9;
			}
		}

		return portNumberToSendCmd;
	}

}
