package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class GponTrafficProfileComposer.
 */
public class GponTrafficProfileComposer {

	/** The Constant CMD_GET_GTP. */
	private static final String CMD_GET_GTP = "get gpon-traffic-profile %d";

	/** The Constant CMD_LIST_GTP. */
	private static final String CMD_LIST_GTP = "list gpon-traffic-profile";

	/** The Constant CMD_SHOW_GTP. */
	private static final String CMD_SHOW_GTP = "gpon-traffic-profile show";

	/** The log. */
	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Compose.
	 *
	 * @param deviceConnection
	 *            the device connection
	 * @param cmd
	 *            the cmd
	 * @return the string
	 * @throws ComposerException
	 *             the composer exception
	 */
	private String compose(Connection deviceConnection, String cmd) {
		// Communication failures are wrapped as ComposerException; the raw printout is returned
		// unchecked, so callers parse any device error text.
		try{
			return deviceConnection.sendSessionCmd(cmd);
		}catch(DeviceCommunicationException e){
			throw new ComposerException(e.getMessage(), e);
		}
	}

	/**
	 * Represents the command: <tt>list gpon-traffic-profile</tt>
	 *
	 * @param connection
	 *            the connection
	 * @return String with the printout of command
	 */
	public String composeList(Connection connection) {
		String printout = this.compose(connection, CMD_LIST_GTP);

		log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel() + "] composeList - command: \n\n" + CMD_LIST_GTP + "\n" + "printout: \n\n" + printout + "\n\n");

		return printout;
	}

	/**
	 * Represents the command: <tt>get gpon-traffic-profile {gtpId}</tt>
	 *
	 * @param connection
	 *            the connection
	 * @param gtpId
	 *            the gtp id
	 * @return String with the printout of command
	 */
	public String composeGet(Connection connection, Integer gtpId) {
		// A null id is formatted as "null" in the command text.
		String printout = this.compose(connection, String.format(CMD_GET_GTP, gtpId));

		log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel() + "] composeGet - command: \n\n" + String.format(CMD_GET_GTP, gtpId) + "\n" + "printout: \n\n" + printout + "\n\n");

		return printout;
	}

	/**
	 * Represents the command: <tt>gpon-traffic-profile show</tt>
	 *
	 * @param connection
	 *            the connection
	 * @return String with the printout of command
	 */
	public String composeShow(Connection connection) {
		// This is the Pelretra-style command form, while list and get use the Zhone-style form.
		String printout = this.compose(connection, CMD_SHOW_GTP);

		log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel() + "] composeShow - command: \n\n" + CMD_SHOW_GTP + "\n" + "printout: \n\n" + printout + "\n\n");

		return printout;
	}

}
