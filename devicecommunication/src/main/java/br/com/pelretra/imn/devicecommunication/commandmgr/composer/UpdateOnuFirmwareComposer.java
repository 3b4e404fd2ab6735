/*
 * Builds and sends the firmware-image commands for one ONU, choosing the command form from the OLT
 * model in the connection's credentials. For OLT8820G, the ONU interface is first converted to its
 * CPE form and the commands run through ComposerUtils.executeSessionCommands. Other models keep
 * the interface as given.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.CommandManagerUtils;
import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;

public class UpdateOnuFirmwareComposer {

	private static final String CMD_IMAGE_SHOW = "onu image {0} show";
	private static final String CMD_IMAGE_COMMIT =
			"onu image {0} download-activate-commit {1}";
	private static final String CMD_IMAGE_COMMIT_INT =
			"onu image {0} download-activate-commit {1}";

	private static final String ZHONE_UPLOAD_FOLDER = "/pub/";
	private static final String QUOTE = "\"";

	public void composeImageCommit(Connection connection, String onuInterface, String fileName) {
		if (OltModel.OLT8820G.equals(connection.getCredentials().getModel())) {
			String cpeInterface = CommandManagerUtils.onuInterfaceToCpe(onuInterface);
			// The 8820G commit needs a quoted path under the upload folder; for example, fileName
			// "fw.bin" becomes "\"/pub/fw.bin\"".
			String filePath = QUOTE + ZHONE_UPLOAD_FOLDER + fileName + QUOTE;

			ComposerUtils.executeSessionCommands(connection, MessageFormat
					.format(CMD_IMAGE_COMMIT, cpeInterface, filePath));
		} else {
			// Other models get the bare file name and a plain sendCmd. Unlike composeImageShow,
			// this method returns no printout, so the device reply is not passed back to the
			// caller.
			connection.sendCmd(MessageFormat
					.format(CMD_IMAGE_COMMIT_INT, onuInterface, fileName));
		}
	}

	/**
	 * Returns the printout of the show command so callers can read the image state; only the
	 * interface form differs by model.
	 */
	public String composeImageShow(Connection connection, String onuInterface) {
		String cpeInterface = OltModel.OLT8820G.equals(connection.getCredentials().getModel())
				? CommandManagerUtils.onuInterfaceToCpe(onuInterface)
				: onuInterface;

		return ComposerUtils.executeSessionCommands(connection,
				MessageFormat.format(CMD_IMAGE_SHOW, cpeInterface));
	}

}
