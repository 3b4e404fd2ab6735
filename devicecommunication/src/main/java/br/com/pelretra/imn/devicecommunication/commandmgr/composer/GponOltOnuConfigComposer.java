/*
 * Builds GPON ONU configuration commands addressed by port and slotGpon, sending each over a
 * Connection it opens from DeviceCredentials and closes before returning. Reading data sends the
 * update command, 19 empty entries and q through sendDelayedCmd with 50. Setting alarm severity
 * and power sends one line through sendCmd. Both wrap DeviceCommunicationException in
 * ComposerException.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;

import java.text.MessageFormat;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GponOltOnuConfigComposer {

	/**
	 * Port 3 and slotGpon 7 give update gpon-olt-onu-config 1-1-3-7/gpononu.
	 */
	private static final String GPON_OLT_ONU_CONFIG_GET_DATA_COMMAND = "update gpon-olt-onu-config 1-1-{0}-{1}/gpononu";
	private static final String ENTER_COMMAND = "";
	private static final String QUIT_COMMAND = "q";
	private static final String GPON_OLT_ONU_CONFIG_SET_ALARM_SEVERITY_AND_POWER_COMMAND = "update gpon-olt-onu-config line-status-traps = {0} {1} us-rx-power-high-threshold = {2} us-rx-power-low-threshold = {3} 1-1-{4}-{5}/gpononu";
	
	/**
	 * Shared static template; each call fills slot 0 of its own copy.
	 */
	private static final String[] GPON_OLT_ONU_CONFIG_COMMANDS = getGponOltOnuConfigCommands();
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	public String composeGetData(DeviceCredentials credentials, int portNumber, int slotGpon) {
		String printout = null;
		try( Connection connection = ConnectionFactory.getInstance(credentials) ) {
			// The template is cloned, so its slot 0 stays null and concurrent calls never
			// overwrite each other's command.
			String[] commands = GPON_OLT_ONU_CONFIG_COMMANDS.clone();
			commands[0] = MessageFormat.format(GPON_OLT_ONU_CONFIG_GET_DATA_COMMAND, portNumber, slotGpon);
			printout = connection.sendDelayedCmd( 50, commands);

			log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: "
					+ connection.getCredentials().getModel() + "] composeGetData - command: \n\n" +
					Arrays.toString(commands) + "\nprintout: \n\n" + printout + "\n\n");
		} catch (DeviceCommunicationException e) {
			throw new ComposerException(e.getMessage(), e);
		}
		return printout;
	}

	public String composeSetAlarmSeverityAndPower(DeviceCredentials credentials, int portNumber, int slotGpon, AlarmSeverity severity, int powerHigh, int powerLow) {
		String printout = null;
		try( Connection connection = ConnectionFactory.getInstance(credentials) ) {
			// NONE disables the trap and leaves {1} empty. Any other severity sets linkonly and
			// adds link-status-alarm-severity = followed by its lowercased toString.
			String lineStatusTrap = severity == AlarmSeverity.NONE ? "disabled" : "linkonly";
			String linkStatusAlarmSeverity = "";
			if(severity != AlarmSeverity.NONE) {
				linkStatusAlarmSeverity = "link-status-alarm-severity = " + severity.toString().toLowerCase();
			}
			// NONE, powerHigh -8, powerLow -28, port 3 and slotGpon 7 give line-status-traps =
			// disabled  us-rx-power-high-threshold = -8 us-rx-power-low-threshold = -28
			// 1-1-3-7/gpononu, with two spaces where {1} is empty.
			String cmd = MessageFormat.format(GPON_OLT_ONU_CONFIG_SET_ALARM_SEVERITY_AND_POWER_COMMAND, lineStatusTrap, linkStatusAlarmSeverity, powerHigh, powerLow, portNumber, slotGpon);
			printout = connection.sendCmd(cmd);

			log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: "
					+ connection.getCredentials().getModel() + "] composeSetAlarmSeverityAndPower - command: \n\n" +
					cmd + "\nprintout: \n\n" + printout + "\n\n");
		} catch (DeviceCommunicationException e) {
			throw new ComposerException(e.getMessage(), e);
		}
		return printout;
	}

	/**
	 * Produces 21 slots: slot 0 null, slots 1 to 19 holding ENTER_COMMAND and slot 20 holding q.
	 */
	private static String[] getGponOltOnuConfigCommands() {
		String[] gponOltOnuConfigCommands = new String[21];

		for( int i = 1; i <= 19; i++) {
			gponOltOnuConfigCommands[i] = ENTER_COMMAND;
		}
		gponOltOnuConfigCommands[20] = QUIT_COMMAND;

		return gponOltOnuConfigCommands;
	}
}
