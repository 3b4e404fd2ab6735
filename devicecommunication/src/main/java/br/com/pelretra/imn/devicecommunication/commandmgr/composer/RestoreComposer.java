/*
 * Restores the device from a file by sending "restore <fileName>" followed by the answers yes, no,
 * yes. It goes through ComposerUtils.executeCommands, which works from credentials rather than
 * from a caller-held connection. A DeviceCommunicationException is wrapped in a ComposerException.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;

public class RestoreComposer {

	private static final String CMD_RESTORE = "restore ";
	private static final String YES = "yes";
	private static final String NO = "no";

	public RestoreComposer() {
		super();
	}

	public void compose(final DeviceCredentials credentials, String fileName) {
		try {
			// fileName is appended after the trailing space of CMD_RESTORE, so a null name is sent
			// as "restore null".
			ComposerUtils.executeCommands(credentials, CMD_RESTORE + fileName, YES, NO, YES);
		} catch (DeviceCommunicationException e) {
			throw new ComposerException(e.getMessage(), e);
		}
	}

}
