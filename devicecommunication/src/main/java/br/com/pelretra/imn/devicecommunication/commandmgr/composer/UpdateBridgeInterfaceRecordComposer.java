/*
 * Edits a bridge-interface record through the device's prompt-by-prompt editor, where each empty
 * command passes one prompt. composeMaxUnicast sends a fixed batch in one call and does not check
 * the replies. composeUpdate walks the prompts step by step and checks the printouts. Opening
 * fails on "Record not found" or "Bad address format", any value reply containing "Invalid entry"
 * fails, and saving must answer "Record updated". On such a ParserException it sends "q" before
 * rethrowing. Prompt positions are fixed by the counts of empty commands, so any field change must
 * keep those counts in line with the device's prompt order.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateBridgeInterfaceRecordComposer {

	// Update bridge comand
	private static final String CMD_UPDATE_BRIDGE_INTERFACE_RECORD = "update bridge-interface-record ";
	/**
	 * Sent as an empty line to move past a prompt.
	 */
	private static final String CMD_ENTER = "";
	private static final String CMD_SAVE = "s";
	private static final String CMD_QUIT = "q";

	// Out cos
	private static final String OUT_COS_ALL = "all";
	private static final String OUT_COS_DISABLE = "disable";
	private static final String SOUT_COS_ALL = "s-tagall";
	private static final String SCOS_OUT_DISABLE = "s-tagdisable";

	/**
	 * These are used as prompt counts: 8 empty lines before the max-unicast value (and at the end
	 * of composeUpdate), and 29 after it in composeMaxUnicast.
	 */
	private static final int NUMBER_OF_TRAILING_SPACES = 8;
	private static final int NUMBER_OF_LEADING_SPACES = 29;

	private static final String BRIDGE_RECORD_NOT_FOUND = "Record not found";
	private static final String BRIDGE_BAD_ADDRESS_FORMAT = "Bad address format";
	private static final String INVALID_ENTRY = "Invalid entry";
	private static final String BRIDGE_RECORD_UPDATED = "Record updated";

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	public UpdateBridgeInterfaceRecordComposer() {
		super();
	}

	/**
	 * Sends 1 + 8 + 1 + 29 + 1 = 40 commands in one call: open, skips, value, skips, save. The
	 * printout is not checked for errors, so the caller must inspect the returned text.
	 */
	public String composeMaxUnicast(Connection connection, String bridgeInterface, int maxUnicast) {

		final List<String> commands = new ArrayList<String>();
		commands.add(CMD_UPDATE_BRIDGE_INTERFACE_RECORD + bridgeInterface);
		// Enter
		for (int i = 0; i < NUMBER_OF_TRAILING_SPACES; i++) {
			commands.add(CMD_ENTER);
		}
		commands.add(Integer.toString(maxUnicast));

		// Enter
		for (int i = 0; i < NUMBER_OF_LEADING_SPACES; i++) {
			commands.add(CMD_ENTER);
		}

		commands.add(CMD_SAVE);
		
		String printout;
		try {
			printout = ComposerUtils.executeSessionCommands(connection, commands.toArray(new String[commands.size()]));
			
	        log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel()
	            + " | IP: " + connection.getCredentials().getHostname() + "] " + "addBridge - composeMaxUnicast" + "\n\n" + "command: " + "\n\n"
	            + Arrays.toString(commands.toArray(new String[commands.size()])) + "\n\n" + "printout: " + "\n\n" + printout + "\n\n");

		} catch (DeviceCommunicationException e) {
			throw new ComposerException(e.getMessage(), e);
		}

		return printout;
	}

	/**
	 * Fields are sent in this order: max unicast, 5 skips, getiPacketRuleDeviceGroupId, cos,
	 * out-cos pair, 3 skips, s-tag trio, multicast list, max streams, 3 skips,
	 * getePacketRuleDeviceGroupId, 8 skips, save.
	 */
	public String composeUpdate(Connection connection, String bridgeInterface, BridgeInfo bridgeInfo) {

		try {
			// Open the record, failing if the bridge is not found or badly formatted
			sendInitialCommand(connection, CMD_UPDATE_BRIDGE_INTERFACE_RECORD + bridgeInterface);
			sendEnters(connection, NUMBER_OF_TRAILING_SPACES);
			sendValue(connection, bridgeInfo.getMaxUnicast());
			sendEnters(connection, 5);

			sendValue(connection, bridgeInfo.getiPacketRuleDeviceGroupId());
			sendValue(connection, bridgeInfo.getCos());
			// Both branches take two prompts: "all" plus the value, or "disable" plus an empty
			// line.
			if (bridgeInfo.getOutcosall() != null) {
				sendValue(connection, OUT_COS_ALL);
				sendValue(connection, bridgeInfo.getOutcosall());
			} else {
				sendValue(connection, OUT_COS_DISABLE);
				sendEnters(connection, 1);
			}
			sendEnters(connection, 3);

			// Both branches take three prompts, so the prompts that follow stay aligned.
			if (bridgeInfo.getSoutcosall() != null) {
				sendValue(connection, SOUT_COS_ALL);
				sendValue(connection, bridgeInfo.getScos());
				sendValue(connection, bridgeInfo.getSoutcosall());
			} else {
				sendValue(connection, SCOS_OUT_DISABLE);
				sendValue(connection, bridgeInfo.getScos());
				sendEnters(connection, 1);
			}
			sendValue(connection, bridgeInfo.getMulticastControlListDeviceId());
			sendValue(connection, bridgeInfo.getMaxMulticastStreams());
			sendEnters(connection, 3);

			sendValue(connection, bridgeInfo.getePacketRuleDeviceGroupId());

			// Send trailing spaces
			sendEnters(connection, NUMBER_OF_TRAILING_SPACES);

			return sendSaveCommand(connection);
		} catch (ParserException e) {
			// Quit the record editor
			connection.sendSessionCmd(CMD_QUIT);
			throw e;
		} catch (DeviceCommunicationException e) {
			throw new ComposerException(e.getMessage(), e);
		}

	}

	private void sendInitialCommand(Connection connection, String cmd) {
		final String printout = connection.sendSessionCmd(cmd);
		if (isInvalidBridge(printout)) {
			throw new ParserException(printout);
		}
	}

	private String sendSaveCommand(Connection connection) {
		final String printout = connection.sendSessionCmd(CMD_SAVE);
		if (!isBridgeUpdated(printout)) {
			throw new ParserException(printout);
		}
		return printout;
	}

	/**
	 * A null Integer becomes an empty line, which passes the prompt without a value.
	 */
	private String sendValue(Connection connection, Integer value) {
		if (value == null) {
			return sendValue(connection, CMD_ENTER);
		}
		return sendValue(connection, Integer.toString(value));
	}

	/**
	 * A null String is also sent as an empty line. Every value reply is checked for "Invalid
	 * entry".
	 */
	private String sendValue(Connection connection, String value) {
		if (value == null) {
			value = CMD_ENTER;
		}
		final String printout = connection.sendSessionCmd(value);
		if (isInvalidEntry(printout)) {
			throw new ParserException(printout);
		}
		return printout;
	}

	/**
	 * A num of zero or less sends nothing. Positive counts are sent in one call, and the reply is
	 * not checked.
	 */
	private void sendEnters(Connection connection, int num) {
		final List<String> enters = new ArrayList<String>();
		if (num > 0) {
			for (int i = 0; i < num; i++) {
				enters.add(CMD_ENTER);
			}
			connection.sendSessionCmd(enters.toArray(new String[enters.size()]));
		}
	}

	private boolean isInvalidBridge(String printout) {
		return printout.contains(BRIDGE_RECORD_NOT_FOUND) || printout.contains(BRIDGE_BAD_ADDRESS_FORMAT);
	}

	private boolean isBridgeUpdated(String printout) {
		return printout.contains(BRIDGE_RECORD_UPDATED);
	}

	private boolean isInvalidEntry(String printout) {
		return printout.contains(INVALID_ENTRY);
	}

}
