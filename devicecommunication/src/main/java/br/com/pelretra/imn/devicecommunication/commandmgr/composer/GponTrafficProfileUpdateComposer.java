package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class GponTrafficProfileUpdateComposer.
 */
public class GponTrafficProfileUpdateComposer {

	/** The Constant CMD_UPDATE_GTP. */
	private static final String CMD_UPDATE_GTP = "update gpon-traffic-profile %d";

	/** The Constant CMD_SAVE. */
	private static final String CMD_SAVE = "s";

	/** The Constant CMD_QUIT. */
	private static final String CMD_QUIT = "q";

	/** The Constant INVALID_ENTRY. */
	private static final String INVALID_ENTRY = "Invalid entry";

	/** The Constant GTP_RECORD_NOT_FOUND. */
	private static final String GTP_RECORD_NOT_FOUND = "Record not found";

	/** The Constant GTP_NO_RECORDS_FOUND. */
	private static final String GTP_NO_RECORDS_FOUND = "No records found";

	/** The Constant GTP_RECORD_UPDATED. */
	private static final String GTP_RECORD_UPDATED = "Record updated";

	/** The log. */
	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Compose.
	 *
	 * @param connection
	 *            the connection
	 * @param gtpId
	 *            the gtp id
	 * @param guaranteedUpstreamBw
	 *            the guaranteed upstream bw
	 * @param trafficClass
	 *            the traffic class
	 * @param compensated
	 *            the compensated
	 * @param shared
	 *            the shared
	 * @param dbaEnabled
	 *            the dba enabled
	 * @param dbaFixedUsUbrBw
	 *            the dba fixed us ubr bw
	 * @param dbaFixedUsCbrBw
	 *            the dba fixed us cbr bw
	 * @param dbaAssuredUsBw
	 *            the dba assured us bw
	 * @param dbaMaxUsBw
	 *            the dba max us bw
	 * @param dbaExtraUsBwType
	 *            the dba extra us bw type
	 * @return the string
	 * @throws ComposerException
	 *             the composer exception
	 */
	public String compose(Connection connection, Integer gtpId, Integer guaranteedUpstreamBw, String trafficClass, boolean compensated, boolean shared, boolean dbaEnabled, Integer dbaFixedUsUbrBw, Integer dbaFixedUsCbrBw, Integer dbaAssuredUsBw, Integer dbaMaxUsBw, String dbaExtraUsBwType) {
		try{
			// The update dialog repeats the field order of the Zhone add dialog; each value is
			// accepted unless the reply contains "Invalid entry".
			this.sendInitialCommand(connection, gtpId);
			this.sendValue(connection, guaranteedUpstreamBw, INVALID_ENTRY, false);
			this.sendValue(connection, trafficClass.toLowerCase(), INVALID_ENTRY, false);
			this.sendValue(connection, compensated, INVALID_ENTRY, false);
			this.sendValue(connection, shared, INVALID_ENTRY, false);
			this.sendValue(connection, dbaEnabled, INVALID_ENTRY, false);
			this.sendValue(connection, dbaFixedUsUbrBw, INVALID_ENTRY, false);
			this.sendValue(connection, dbaFixedUsCbrBw, INVALID_ENTRY, false);
			this.sendValue(connection, dbaAssuredUsBw, INVALID_ENTRY, false);
			this.sendValue(connection, dbaMaxUsBw, INVALID_ENTRY, false);
			this.sendValue(connection, dbaExtraUsBwType.toLowerCase(), INVALID_ENTRY, false);
			// The update counts as done only when the reply to "s" contains "Record updated".
			return this.sendSaveCommand(connection);
		}catch(ParserException e){
			// A rejected value or a missing record quits the update dialog before the exception is
			// rethrown, so the session returns to the command prompt.
			connection.sendSessionCmd(CMD_QUIT);
			throw e;
		}catch(DeviceCommunicationException e){
			// Connection failures are wrapped without sending a quit.
			throw new ComposerException(e.getMessage(), e);
		}
	}

	/**
	 * Send initial command.
	 *
	 * @param connection
	 *            the connection
	 * @param gtpId
	 *            the gtp id
	 */
	private void sendInitialCommand(Connection connection, Integer gtpId) {
		String printout = connection.sendSessionCmd(String.format(CMD_UPDATE_GTP, gtpId));

		log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel() + "] sendInitialCommand - command: \n\n" + String.format(CMD_UPDATE_GTP, gtpId) + "\n" + "printout: \n\n" + printout + "\n\n");

		// Both "Record not found" and "No records found" mean the id does not exist; the dialog is
		// not entered in either case.
		if(this.isGtpNotFound(printout))
			throw new ParserException(printout);
	}

	/**
	 * Send save command.
	 *
	 * @param connection
	 *            the connection
	 * @return the string
	 */
	private String sendSaveCommand(Connection connection) {
		String printout = connection.sendSessionCmd(CMD_SAVE);

		log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel() + "] sendSaveCommand - command: \n\n" + CMD_SAVE + "\n" + "printout: \n\n" + printout + "\n\n");

		if(!this.isRecordUpdated(printout))
			throw new ParserException(printout);

		return printout;
	}

	/**
	 * Send value.
	 *
	 * @param connection
	 *            the connection
	 * @param value
	 *            the value
	 * @param compare
	 *            the compare
	 * @param contains
	 *            the contains
	 * @return the string
	 */
	private String sendValue(Connection connection, Integer value, String compare, boolean contains) {
		// A null Integer value throws here before the field is sent.
		return this.sendValue(connection, Integer.toString(value), compare, contains);
	}

	/**
	 * Send value.
	 *
	 * @param connection
	 *            the connection
	 * @param value
	 *            the value
	 * @param compare
	 *            the compare
	 * @param contains
	 *            the contains
	 * @return the string
	 */
	private String sendValue(Connection connection, boolean value, String compare, boolean contains) {
		return this.sendValue(connection, Boolean.toString(value), compare, contains);
	}

	/**
	 * Send value.
	 *
	 * @param connection
	 *            the connection
	 * @param value
	 *            the value
	 * @param compare
	 *            the compare
	 * @param contains
	 *            the contains
	 * @return the string
	 */
	private String sendValue(Connection connection, String value, String compare, boolean contains) {
		String printout = connection.sendSessionCmd(value);

		log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel() + "] sendValue - command: \n\n" + value + "\n" + "printout: \n\n" + printout + "\n\n");

		if(!this.isValidEntry(printout, compare, contains))
			throw new ParserException(printout);

		return printout;
	}

	/**
	 * Checks if is gtp not found.
	 *
	 * @param printout
	 *            the printout
	 * @return true, if is gtp not found
	 */
	private boolean isGtpNotFound(String printout) {
		return printout.contains(GTP_RECORD_NOT_FOUND) || printout.contains(GTP_NO_RECORDS_FOUND);
	}

	/**
	 * Checks if is record updated.
	 *
	 * @param printout
	 *            the printout
	 * @return true, if is record updated
	 */
	private boolean isRecordUpdated(String printout) {
		return printout.contains(GTP_RECORD_UPDATED);
	}

	/**
	 * Checks if is valid entry.
	 *
	 * @param textToSearch
	 *            the text to search
	 * @param substring
	 *            the substring
	 * @param contains
	 *            the contains
	 * @return true, if is valid entry
	 */
	private boolean isValidEntry(String textToSearch, String substring, boolean contains) {
		return contains ? textToSearch.contains(substring) : !textToSearch.contains(substring);
	}
}
