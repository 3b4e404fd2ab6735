package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import java.text.MessageFormat;

/**
 * Represents the command: <br/>
 * <ul>
 * <li><tt>image verify "/pub/IMAGE_FILE"</tt></li>
 * </ul>
 */
public class ImageVerifyComposer {

	/** The Constant CMD_IMG_VERIFY. */
	private static final String CMD_IMG_VERIFY = "image verify \"/pub/{0}\"";

	/**
	 * Compose.
	 *
	 * @param connection
	 *            the connection
	 * @param fileName
	 *            the file name
	 * @return the string
	 */
	public String compose(Connection connection, String fileName) {
		// The file name is inserted inside quotes under /pub, so a name with spaces stays one
		// argument.
		return ComposerUtils.executeSessionCommands(connection, MessageFormat.format(CMD_IMG_VERIFY, fileName));
	}

}
