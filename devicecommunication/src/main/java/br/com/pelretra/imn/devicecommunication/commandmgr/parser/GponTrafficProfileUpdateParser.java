package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;

public class GponTrafficProfileUpdateParser {
	
	private static final String GTP_RECORD_UPDATED = "Record updated";

	public GponTrafficProfileUpdateParser() {
		super();
	}

	/**
	 * Verify if the GTP was effectively updated or not.
	 * 
	 * @param printout the response to the Update GTP Command.
	 * @throws ParserException if the GTP was not effectively updated. The printout
	 *                         is included in the message. If no exception is
	 *                         thrown, the command was executed with success.
	 */
	public void parse(String printout) {
		// Success is decided only by the presence of this text anywhere in the response, so any
		// output without it counts as a failure.
		if (! printout.contains(GTP_RECORD_UPDATED)) {
			throw new ParserException("Error updating GTP: " + printout);
		}
	}
}
