package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class GponTrafficProfileAddComposer.
 */
public class GponTrafficProfileAddComposer {

	/** The Constant CMD_ADD_GTP. */
	private static final String CMD_ADD_GTP = "gpon-traffic-profile add %d";

	/** The Constant CMD_NEW_GTP. */
	private static final String CMD_NEW_GTP = "new gpon-traffic-profile %d";

	/** The Constant CMD_SAVE. */
	private static final String CMD_SAVE = "s";

	/** The Constant CMD_QUIT. */
	private static final String CMD_QUIT = "q";

	/** The Constant DBA_FIXED_US_CBR_BW. */
	private static final String DBA_FIXED_US_CBR_BW = "dba-fixed-us-cbr-bw";

	/** The Constant DBA_ASSURED_US_BW. */
	private static final String DBA_ASSURED_US_BW = "dba-assured-us-bw";

	/** The Constant DBA_MAX_US_BW. */
	private static final String DBA_MAX_US_BW = "dba-max-us-bw";

	/** The Constant DBA_EXTRA_US_BW_TYPE. */
	private static final String DBA_EXTRA_US_BW_TYPE = "dba-extra-us-bw-type";

	/** The Constant INVALID_ENTRY. */
	private static final String INVALID_ENTRY = "Invalid entry";

	/** The Constant GTP_ALREADY_EXISTS. */
	private static final String GTP_ALREADY_EXISTS = "already exists";

	/** The Constant GTP_RECORD_SAVED. */
	private static final String GTP_RECORD_SAVED = "New record saved";

	/** The Constant GTP_SUCCESSFULLY_ADDED. */
	private static final String GTP_SUCCESSFULLY_ADDED = "Successfully added gpon-traffic-profile";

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

		// Only the 8820i model takes the shorter Pelretra dialog; every other model, including a
		// null model, goes through the Zhone prompt sequence.
		if(OltModel.Pelretra8820i.equals(connection.getCredentials().getModel())){
			return composeForPelretra(connection, gtpId, dbaFixedUsUbrBw, dbaFixedUsCbrBw, dbaAssuredUsBw, dbaMaxUsBw, dbaExtraUsBwType);
		}else{
			return composeForZhone(connection, gtpId, guaranteedUpstreamBw, trafficClass, compensated, shared, dbaEnabled, dbaFixedUsUbrBw, dbaFixedUsCbrBw, dbaAssuredUsBw, dbaMaxUsBw, dbaExtraUsBwType);
		}
	}

	/**
	 * Compose for pelretra.
	 *
	 * @param connection
	 *            the connection
	 * @param gtpId
	 *            the gtp id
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
	 */
	private String composeForPelretra(Connection connection, Integer gtpId, Integer dbaFixedUsUbrBw, Integer dbaFixedUsCbrBw, Integer dbaAssuredUsBw, Integer dbaMaxUsBw, String dbaExtraUsBwType) {

		// The value stays empty only if no step returns, which cannot happen without an exception.
		String answer = "";

		try{
			this.sendInitialCommand(connection, CMD_ADD_GTP, gtpId);
			// Each value is checked against the name of the prompt that should follow it, so the
			// value is paired with the next field's label: the UBR value must be answered by the
			// "dba-fixed-us-cbr-bw" prompt, and so on down the chain.
			this.sendValue(connection, dbaFixedUsUbrBw, DBA_FIXED_US_CBR_BW, true);
			this.sendValue(connection, dbaFixedUsCbrBw, DBA_ASSURED_US_BW, true);
			this.sendValue(connection, dbaAssuredUsBw, DBA_MAX_US_BW, true);
			this.sendValue(connection, dbaMaxUsBw, DBA_EXTRA_US_BW_TYPE, true);
			// The last value is accepted only when the device reports the profile as added, so no
			// separate save step is sent on this path; the answer is that final printout.
			answer = this.sendValue(connection, dbaExtraUsBwType.toLowerCase(), GTP_SUCCESSFULLY_ADDED, true);
		}catch(ParserException e){
			// On a rejected value, "q" leaves the interactive add dialog before rethrowing, so the
			// session is not left waiting for the next field.
			connection.sendSessionCmd(CMD_QUIT);
			throw e;
		}catch(DeviceCommunicationException e){
			// A failure of the connection itself is wrapped and no quit is sent, since the session
			// may no longer be usable.
			throw new ComposerException(e.getMessage(), e);
		}

		return answer;
	}

	/**
	 * Compose for zhone.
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
	 */
	private String composeForZhone(Connection connection, Integer gtpId, Integer guaranteedUpstreamBw, String trafficClass, boolean compensated, boolean shared, boolean dbaEnabled, Integer dbaFixedUsUbrBw, Integer dbaFixedUsCbrBw, Integer dbaAssuredUsBw, Integer dbaMaxUsBw, String dbaExtraUsBwType) {

		try{
			this.sendInitialCommand(connection, CMD_NEW_GTP, gtpId);
			// The Zhone dialog asks for the fields in this fixed order; a value is accepted as
			// long as the reply does not contain "Invalid entry", so reordering these calls would
			// feed values to the wrong prompts.
			this.sendValue(connection, guaranteedUpstreamBw, INVALID_ENTRY, false);
			this.sendValue(connection, trafficClass.toLowerCase(), INVALID_ENTRY, false);
			// Booleans are sent as the literal text "true" or "false".
			this.sendValue(connection, compensated, INVALID_ENTRY, false);
			this.sendValue(connection, shared, INVALID_ENTRY, false);
			this.sendValue(connection, dbaEnabled, INVALID_ENTRY, false);
			this.sendValue(connection, dbaFixedUsUbrBw, INVALID_ENTRY, false);
			this.sendValue(connection, dbaFixedUsCbrBw, INVALID_ENTRY, false);
			this.sendValue(connection, dbaAssuredUsBw, INVALID_ENTRY, false);
			this.sendValue(connection, dbaMaxUsBw, INVALID_ENTRY, false);
			this.sendValue(connection, dbaExtraUsBwType.toLowerCase(), INVALID_ENTRY, false);

			// The profile exists only after "s" returns "New record saved"; any other reply is
			// treated as a parse failure and the dialog is quit.
			return this.sendSaveCommand(connection);
		}catch(ParserException e){
			connection.sendSessionCmd(CMD_QUIT);
			throw e;
		}catch(DeviceCommunicationException e){
			throw new ComposerException(e.getMessage(), e);
		}
	}

	/**
	 * Send initial command.
	 *
	 * @param connection
	 *            the connection
	 * @param cmd
	 *            the cmd
	 * @param gtpId
	 *            the gtp id
	 */
	private void sendInitialCommand(Connection connection, String cmd, Integer gtpId) {
		String printout = connection.sendSessionCmd(String.format(cmd, gtpId));

		log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel() + "] sendInitialCommand - command: \n\n" + String.format(cmd, gtpId) + "\n" + "printout: \n\n" + printout + "\n\n");

		// Only an "already exists" reply is rejected here; any other reply to the opening command
		// is accepted and the dialog goes on.
		if(this.isInvalidGtpId(printout))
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

		if(!this.isRecordSaved(printout))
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
		// A null Integer fails here with an exception before anything is sent for this field.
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
	 * Checks if is invalid gtp id.
	 *
	 * @param printout
	 *            the printout
	 * @return true, if is invalid gtp id
	 */
	private boolean isInvalidGtpId(String printout) {
		return printout.contains(GTP_ALREADY_EXISTS);
	}

	/**
	 * Checks if is record saved.
	 *
	 * @param printout
	 *            the printout
	 * @return true, if is record saved
	 */
	private boolean isRecordSaved(String printout) {
		return printout.contains(GTP_RECORD_SAVED);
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
		// With contains true the expected text must appear; with false the given text must be
		// absent.
		return contains ? textToSearch.contains(substring) : !textToSearch.contains(substring);
	}
}
