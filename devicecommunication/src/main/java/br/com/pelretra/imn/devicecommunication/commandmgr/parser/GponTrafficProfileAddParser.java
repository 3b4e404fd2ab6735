/*
 * Accepts the add-profile reply if it holds either of two success phrases. This covers replies
 * from more than one device output style.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;

public class GponTrafficProfileAddParser {

	private static final String GTP_RECORD_SAVED = "New record saved";
	private static final String GTP_SUCCESSFULLY_ADDED = "Successfully added gpon-traffic-profile";

	public void parse(final String printout) {
		final boolean isOk = printout.contains(GTP_RECORD_SAVED) || printout.contains(GTP_SUCCESSFULLY_ADDED);

		if (!isOk) {
			throw new ParserException("Error adding GTP: " + printout);
		}
	}
}
