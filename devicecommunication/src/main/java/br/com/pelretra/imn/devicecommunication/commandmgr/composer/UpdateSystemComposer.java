/*
 * Reads and changes the OLT system settings through interactive CLI sessions on a Connection.
 * composeGetData sends a fixed script that opens "update system", presses Enter through every
 * prompt and quits. composeSetLevelsAndTemperature sends one command with alarm levels and both
 * outlet temperature thresholds. Both methods rethrow DeviceCommunicationException as
 * ComposerException with the same message.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;

import java.text.MessageFormat;
import java.util.List;

public class UpdateSystemComposer {

	private static final String UPDATE_SYSTEM_GET_DATA_COMMAND = "update system 0";
	private static final String ENTER_COMMAND = "";
	private static final String QUIT_COMMAND = "q";
	private static final String UPDATE_SYSTEM_SET_LEVELS_AND_TEMPERATURE_COMMAND =
			"update system alarm-levels-enabled = {0} outletTemperatureHighThreshold = {1} "
					+ "outletTemperatureLowThreshold = {2} 0";

	/**
	 * Built once when the class loads. The command strings it reads are compile-time constants, so
	 * they are already set at that point.
	 */
	private static final String[] UPDATE_SYSTEM_COMMANDS = getUpdateSystemCommands();
	
	public String composeGetData(Connection connection) {
		String printout = null;
		
		try {
			printout = connection.sendSessionCmd(UPDATE_SYSTEM_COMMANDS);
		} catch (DeviceCommunicationException e) {
			throw new ComposerException(e.getMessage(), e);
		}
		
		return printout;
	}

	public String composeSetLevelsAndTemperature(Connection connection,
			List<AlarmSeverity> severities, int high, int low) {

		String printout = null;

		String levels = "";
		// Each severity is lowercased and followed by "+"; for example, [CRITICAL, MAJOR] gives
		// "critical+major+", and the check below trims it to "critical+major".
		levels =
				severities.stream().map(severity -> severity.toString().toLowerCase() + "+")
						.reduce(levels, String::concat);
		// An empty list leaves levels as "", so the command is sent with an empty
		// alarm-levels-enabled value.
		if (levels.length() > 0) {
			levels = levels.substring(0, levels.length() - 1);
		}
		
		try {
			// MessageFormat formats high and low through the default locale's number format, so in
			// an English locale 1000 becomes "1,000".
			String cmd = MessageFormat.format(UPDATE_SYSTEM_SET_LEVELS_AND_TEMPERATURE_COMMAND,
					levels, high, low);
			printout = connection.sendSessionCmd(cmd);
		} catch (DeviceCommunicationException e) {
			throw new ComposerException(e.getMessage(), e);
		}

		return printout;
	}

	private static String[] getUpdateSystemCommands() {
		// There are 39 entries: index 0 opens the update prompt, indexes 1 to 37 send 37 empty
		// Enter lines, and index 38 sends "q" to leave. Changing the prompt count means resizing
		// the array and the loop bound together.
		String[] commands = new String[39];

		commands[0] = UPDATE_SYSTEM_GET_DATA_COMMAND;
		for (int i = 1; i <= 37; i++) {
			commands[i] = ENTER_COMMAND;
		}
		commands[38] = QUIT_COMMAND;

		return commands;
	}

}
