/*
 * Decides whether an ONU delete succeeded from its printout and throws ParserException otherwise.
 * The OLT model picks a pair of success and error phrases; lines split on newline are scanned in
 * order, and whichever phrase appears first decides the outcome.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.enumeration.OltModel;

public class OnuDeleteParser {
	
	private static final String BREAK_LINE = "\n";
	
	private static final String DELETING_ONU = "deleting ONU";
	private static final String ONU_ENTRY_NOT_FOUND = "onu entry not found";
	private static final String HAS_BEEN_DELETED = "has been deleted";
	private static final String FAILED_TO_DELETE = "Failed to delete";
		
	public OnuDeleteParser() {
		super();
	}

	public void parse(String printout, OltModel oltModel) {		
		String[] lines = getLines(printout);
		
		// Checked before the switch, since switching on a null enum would throw
		// NullPointerException instead of ParserException.
		if (null == oltModel) {
			throw new ParserException("Invalid OLT Model: " + oltModel + ". Details: \n" +  printout);
		}
		
		switch (oltModel) {
		case OLT8820G:
			verifyPrintout(printout, lines, HAS_BEEN_DELETED, FAILED_TO_DELETE);
			break;
	
		case Pelretra8820i:
			verifyPrintout(printout, lines, DELETING_ONU, ONU_ENTRY_NOT_FOUND);
			break;
	
		default:
			throw new ParserException("Invalid OLT Model: " + oltModel + ". Details: \n" + printout);
		}		
		
	}

	/**
	 * An error phrase on the same line as the success phrase wins because it is tested first; a
	 * printout with neither phrase counts as a failure.
	 */
	private void verifyPrintout(String printout, String[] lines, String successMsg, String errorMsg) {
		boolean success = false;
		for (int i = 0; i < lines.length; i++) {

			String line = lines[i];

			if (line.contains(errorMsg)) {
				throw new ParserException("Error deleting ONU: " + printout);
			}

			if (line.contains(successMsg)) {
				success = true;
				break;
			}
		}

		if (!success) {
			throw new ParserException("Error deleting ONU: " + printout);
		}		
	}

	private String[] getLines(String printout) {
		return printout.split(BREAK_LINE);
	}
	
}
