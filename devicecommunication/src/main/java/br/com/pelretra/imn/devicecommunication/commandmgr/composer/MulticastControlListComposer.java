package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class MulticastControlListComposer.
 */
public class MulticastControlListComposer {

	/** The Constant CMD_LIST_MCL. */
	private static final String CMD_LIST_MCL = "list mcast-control-entry";

	/** The Constant CMD_GET_MCL. */
	private static final String CMD_GET_MCL = "get mcast-control-entry %d";

	/** The Constant CMD_SHOW_MCL. */
	private static final String CMD_SHOW_MCL = "mcast-control-entry show %d";

	/** The max list id. */
	private static final int MAX_LIST_ID_PELRETRA = 1;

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
		try{
			return deviceConnection.sendSessionCmd(cmd);
		}catch(DeviceCommunicationException e){
			throw new ComposerException(e.getMessage(), e);
		}
	}

	/**
	 * Represents the command: <tt>list mcast-control-entry</tt>
	 *
	 * @param connection
	 *            the connection
	 * @return String with the printout of command
	 */
	public String composeList(Connection connection) {
		String printout = this.compose(connection, CMD_LIST_MCL);

		// The log label says composeGet although this is the list command.
		log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel() + " | IP: " + connection.getCredentials().getHostname()
				+ "] composeGet\n\n" + "command: " + CMD_LIST_MCL + "\n\n" + "printout: \n\n" + printout + "\n\n");

		return printout;
	}

	/**
	 * Represents the command: <tt>get mcast-control-entry {mclId}</tt>.
	 *
	 * @param connection
	 *            the connection
	 * @param mclId
	 *            the mcl id
	 * @return String with the printout of command
	 */
	public String composeGet(Connection connection, Integer mclId) {
		String printout = this.compose(connection, String.format(CMD_GET_MCL, mclId));

		log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel() + " | IP: " + connection.getCredentials().getHostname()
				+ "] composeGet\n\n" + "command: " + String.format(CMD_GET_MCL, mclId) + "\n\n" + "printout: \n\n" + printout + "\n\n");

		return printout;
	}

	/**
	 * Represents the command: <tt>mcast-control-entry show {multicast
	 * control listId}</tt>.
	 *
	 * @param connection
	 *            the connection
	 * @return String with the printout of command
	 */
	public String composeShow(Connection connection) {
		StringBuilder stringBuilder = new StringBuilder();
		StringBuilder cmdBuilderLog = new StringBuilder();
		String cmdResult = new String();

		// The loop is inclusive, so both list ids 0 and 1 are shown.
		for(int i = 0; i <= MAX_LIST_ID_PELRETRA; i++){
			// The commands are appended with no separator, so the logged command text runs them
			// together.
			cmdBuilderLog.append(String.format(CMD_SHOW_MCL, i));
			cmdResult = this.compose(connection, String.format(CMD_SHOW_MCL, i));
			// The printouts are concatenated in id order with no separator, so callers must split
			// the combined text themselves.
			stringBuilder.append(cmdResult);
		}

		log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel() + " | IP: " + connection.getCredentials().getHostname()
				+ "] composeShow\n\n" + "command: " + cmdBuilderLog.toString() + "\n\n" + "printout: \n\n" + stringBuilder.toString() + "\n\n");

		return stringBuilder.toString();
	}
}
