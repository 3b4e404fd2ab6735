package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.regex.Pattern;

public class GponTrafficProfileDeleteParser {

	/**
	 * Matches "gpon-traffic-profile", one or more spaces, 1 to 10 digits, then " deleted".
	 */
	private static final String HAS_BEEN_DELETED_ZHONE = "gpon-traffic-profile +[\\d]{1,10} deleted";

	public void parse(final String printout, final OltModel oltModel) {
		// Checked first because switching on a null enum throws NullPointerException instead of a
		// ParserException.
		if (null == oltModel) {
			throw new ParserException("Invalid OLT Model: " + oltModel + ". Details: \n" + printout);
		}

		switch (oltModel) {
		case OLT8820G:
			if (!Pattern.compile(HAS_BEEN_DELETED_ZHONE).matcher(printout).find()) {
				throw new ParserException("Error deleting GTP: " + printout);
			}
			break;
		case Pelretra8820i:
			// Pelretra output has no success text. Any percent sign in it is taken as an error.
			if (Pattern.compile("%+").matcher(printout).find()) {
				throw new ParserException("Error deleting GTP: " + printout);
			}
			break;
		// Models other than these two are rejected outright, whatever the printout says.
		default:
			throw new ParserException("Invalid OLT Model: " + oltModel + ". Details: \n" + printout);
		}
	}
}
