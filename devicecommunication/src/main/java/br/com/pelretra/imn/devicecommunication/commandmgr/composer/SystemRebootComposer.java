/*
 * Reboots the device by sending "systemreboot" followed by fixed confirmation answers. The
 * commands go either through a connection built from credentials or through a caller's session
 * connection. All three methods swallow a ComposerException only when the model is OLT8820G and
 * the message contains CONNECTION_LOSS_MSG. Every other ComposerException is rethrown.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.enumeration.OltModel;

import org.springframework.scheduling.annotation.Async;

@Async
public class SystemRebootComposer {

	private static final String CMD_SYSTEM_REBOOT = "systemreboot";
	private static final String CMD_CONFIRMATION = "yes";
	private static final String CMD_DENIAL = "no";
	private static final String CONNECTION_LOSS_MSG = "Connection timeout reached before any expected prompt was found";
	private static final String[] REBOOT_COMMANDS = { CMD_SYSTEM_REBOOT, CMD_CONFIRMATION, CMD_DENIAL, CMD_CONFIRMATION };
	/**
	 * Differs from REBOOT_COMMANDS by one extra "yes" before the "no".
	 */
	private static final String[] REBOOT_RESTORE_COMMANDS = { CMD_SYSTEM_REBOOT, CMD_CONFIRMATION, CMD_CONFIRMATION, CMD_DENIAL,
		CMD_CONFIRMATION };

	public SystemRebootComposer() {
		super();
	}

	public void composeRestore(DeviceCredentials credentials) {
		try {

			ComposerUtils.executeCommands(credentials, REBOOT_RESTORE_COMMANDS);

		} catch (ComposerException e) {

			// The exception is rethrown unless both conditions hold: the model is OLT8820G and the
			// message contains the timeout text.
			if (credentials.getModel() != OltModel.OLT8820G || !e.getMessage().contains(CONNECTION_LOSS_MSG)) {
				throw e;
			}

		}

	}

	public void compose(DeviceCredentials credentials) {

		try {

			ComposerUtils.executeCommands(credentials, REBOOT_COMMANDS);

		} catch (ComposerException e) {

			if (credentials.getModel() != OltModel.OLT8820G || !e.getMessage().contains(CONNECTION_LOSS_MSG)) {
				throw e;
			}

		}
	}

	/**
	 * Works like compose(DeviceCredentials) but reuses the caller's open session through
	 * executeSessionCommands.
	 */
	public void compose(Connection connection) {
		try {
			ComposerUtils.executeSessionCommands(connection, REBOOT_COMMANDS);
		} catch (ComposerException e) {
			if (connection.getCredentials().getModel() != OltModel.OLT8820G || !e.getMessage().contains(CONNECTION_LOSS_MSG)) {
				throw e;
			}
		}
	}

}
