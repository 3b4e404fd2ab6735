/*
 * Builds GPON OLT configuration commands for one port and sends them on the caller's session with
 * sendSessionCmd, returning the printout. Reading data sends a whole script: the update command,
 * then 44 empty entries and q. Both methods wrap DeviceCommunicationException in ComposerException
 * and leave the connection open.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OnuRogue;

import java.text.MessageFormat;
import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GponOltConfigComposer {

	/**
	 * Port 3 gives update gpon-olt-config 1-1-3-0/gponolt. MessageFormat uses the default locale's
	 * number format, so ports from 1000 up would carry a grouping separator.
	 */
	private static final String GPON_OLT_CONFIG_GET_DATA_COMMAND = "update gpon-olt-config 1-1-{0}-0/gponolt";
	private static final String ENTER_COMMAND = "";
	private static final String QUIT_COMMAND = "q";
	private static final String GPON_OLT_CONFIG_SET_ROGUE_ONU_DETECTION_COMMAND = "update gpon-olt-config rogue-onu-detection = {0} 1-1-{1}-0/gponolt ";
	
	/**
	 * This one static array is shared by every instance and thread, and composeGetData fills
	 * slot 0 of its own copy on each call.
	 */
	private static final String[] GPON_OLT_CONFIG_COMMANDS = getGponOltConfigCommands();
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	public String composeGetData(Connection connection, int portNumber) {
		String printout = null;
		try {
			// Each call works on its own copy so calls running at the same time do not share slot 0.
			String[] commands = GPON_OLT_CONFIG_COMMANDS.clone();
			// Slot 0 is null in the template and has to be set before sending.
			commands[0] = MessageFormat.format(GPON_OLT_CONFIG_GET_DATA_COMMAND, portNumber);
			printout = connection.sendSessionCmd(commands);

			log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: "
					+ connection.getCredentials().getModel() + "] composeGetData - command: \n\n" +
					Arrays.toString(commands) + "\nprintout: \n\n" + printout + "\n\n");
		} catch (DeviceCommunicationException e) {
			throw new ComposerException(e.getMessage(), e);
		}
		return printout;
	}

	public String composeSetRogueOnuDetection(Connection connection, int gponPortNumber, OnuRogue onuRogue) {
		String printout = null;
		try {
			String rogueOnuDetection = "disabled";
			// ALARM maps to backgroundprocess, SHUTDOWN to roguerssi, and anything else, null
			// included, keeps disabled. For example, SHUTDOWN on port 2 gives update
			// gpon-olt-config rogue-onu-detection = roguerssi 1-1-2-0/gponolt.
			if(OnuRogue.ALARM.equals(onuRogue)) {
				rogueOnuDetection = "backgroundprocess";
			} else if(OnuRogue.SHUTDOWN.equals(onuRogue)) {
				rogueOnuDetection = "roguerssi";
			}
			String cmd = MessageFormat.format(GPON_OLT_CONFIG_SET_ROGUE_ONU_DETECTION_COMMAND, rogueOnuDetection, gponPortNumber);
			printout = connection.sendSessionCmd(cmd);

			log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: "
					+ connection.getCredentials().getModel() + "] composeSetRogueOnuDetection - command: \n\n" +
					cmd + "\nprintout: \n\n" + printout + "\n\n");
		} catch (DeviceCommunicationException e) {
			throw new ComposerException(e.getMessage(), e);
		}
		return printout;
	}

	/**
	 * Produces 46 slots: slot 0 null, slots 1 to 44 holding ENTER_COMMAND and slot 45 holding q.
	 * Changing the loop bound changes how many empty entries precede q.
	 */
	private static String[] getGponOltConfigCommands() {
		String[] gponOltConfigCommands = new String[46];

		for( int i = 1; i <= 44; i++) {
			gponOltConfigCommands[i] = ENTER_COMMAND;
		}
		gponOltConfigCommands[45] = QUIT_COMMAND;

		return gponOltConfigCommands;
	}
}
