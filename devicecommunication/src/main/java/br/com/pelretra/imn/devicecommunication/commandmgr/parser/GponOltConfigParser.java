/*
 * Reads the rogue-ONU detection mode from an OLT GPON config listing and checks the reply to a set
 * command. The mode is taken from the text between braces on the first line that names the field.
 * That text is then mapped to an OnuRogue constant.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.enumeration.OnuRogue;

public class GponOltConfigParser {

	private static final String BREAK_LINE = "\n";
	private static final String ROGUE_ONU_DETECTION = "rogue-onu-detection";

	public OnuRogue parseGetDataOnuRogue(final String printout) {
		return this.getRogueOnuDetection(printout);
	}

	public void parseSetOnuRogueDetection(final String printout) {
		final boolean isOk = printout.contains("Record updated.");
		if (!isOk) {
			throw new ParserException("Error setting ONU Rogue Detection. Details: \n" + printout);
		}
	}

	/**
	 * Mapping is "disabled" to NONE, "backgroundprocess" to ALARM and "roguerssi" to SHUTDOWN. Any
	 * other text throws with the value and printout.
	 */
	private OnuRogue getRogueOnuDetection(final String printout) {
		final String rogueOnuDetection = this.getValue(printout, ROGUE_ONU_DETECTION);

		switch (rogueOnuDetection) {
		case "disabled":
			return OnuRogue.NONE;
		case "backgroundprocess":
			return OnuRogue.ALARM;
		case "roguerssi":
			return OnuRogue.SHUTDOWN;
		default:
			throw new ParserException("Unknown rogue onu detection: " + rogueOnuDetection + ". Details: \n" + printout);
		}
	}

	/**
	 * Returns the text between the first '{' and the first '}' on the first line containing the
	 * field name, so "rogue-onu-detection {disabled}" gives "disabled". A line without '}' makes
	 * substring throw StringIndexOutOfBoundsException.
	 */
	private String getValue(final String printout, final String field) {
		final String[] lines = this.getLines(printout);

		for (int i = 0; i < lines.length; i++) {
			final String line = lines[i];
			if (line.contains(field)) {
				return line.substring(line.indexOf('{') + 1, line.indexOf('}'));
			}
		}
		throw new ParserException("Could not get value for field: " + field + ". Details: \n" + printout);
	}

	private String[] getLines(final String printout) {
		return printout.split(BREAK_LINE);
	}

}
