/*
 * Starts a firmware upgrade on the caller's session by sending "firmware upgrade <fileName>"
 * followed by yes, no, yes in one ComposerUtils.executeSessionCommands call. The printout is
 * discarded and no exception is caught or wrapped.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import java.text.MessageFormat;

public class UpdateOltFirmwareComposer {

	private static final String CMD_FIRMWARE_UPGRADE = "firmware upgrade {0}";
	private static final String CMD_CONFIRMATION = "yes";
	private static final String CMD_DENIAL = "no";

	public UpdateOltFirmwareComposer() {
		super();
	}

	public void compose(Connection connection, String fileName) {
		ComposerUtils.executeSessionCommands(connection, MessageFormat.format(CMD_FIRMWARE_UPGRADE, fileName), CMD_CONFIRMATION, CMD_DENIAL,
			CMD_CONFIRMATION);
	}

}
