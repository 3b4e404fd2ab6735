/*
 * Accepts an update printout only if it contains "Record updated", otherwise throws
 * ParserException with the printout; a null printout throws NullPointerException instead.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;

public class UpdateBridgeInterfaceRecordParser {

	private final static String BRIDGE_RECORD_UPDATED = "Record updated";

	public void parse(String printout) throws ParserException {
		if (!printout.contains(BRIDGE_RECORD_UPDATED)) {
			throw new ParserException("Error updating Bridge: " + printout);
		}
	}
}
