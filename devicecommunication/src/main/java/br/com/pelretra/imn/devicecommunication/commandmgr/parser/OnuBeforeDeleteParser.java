/*
 * Reads the serial number of the first ONU in a show printout before a delete, choosing a regex by
 * OLT model, upper-casing the captured word and left-padding it with zeros to eight characters.
 * Returns null when nothing matches.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnuBeforeDeleteParser {
	
	/**
	 * Captures the word that follows a line break and a leading number.
	 */
	private static final String ONU_SHOW_ALL_REGEX_PELRETRA = "[\\n\\r]\\d+\\s+(\\w+)";
	/**
	 * Captures the second word of a line whose next token is ME.
	 */
	private static final String ONU_SHOW_ALL_REGEX_ZHONE = "\\w+\\s(\\b\\w+)\\s+ME\\s+";

	public OnuBeforeDeleteParser() {
		super();
	}
	
	public String parse(String printout, OltModel oltModel) {
		// Every model except Pelretra8820i, null included, is parsed with the Zhone layout.
		if(OltModel.Pelretra8820i.equals(oltModel)) {
			return getSerialNumberOnuPelretra(printout);
		} else {			
			return getSerialNumberOnuZhone(printout);
		}
		
	}

	private String getSerialNumberOnuPelretra(String printout) {
		String sn = null;
		String regex = ONU_SHOW_ALL_REGEX_PELRETRA;
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(printout);

		if (matcher.find()) {
			sn = completeSerialNumber(matcher.group(1).trim().toUpperCase());
		}
		return sn;
	}

	private String getSerialNumberOnuZhone(String printout) {
		String sn = null;
		String regex = ONU_SHOW_ALL_REGEX_ZHONE;
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(printout);

		if (matcher.find()) {
			sn = completeSerialNumber(matcher.group(1).trim().toUpperCase());
		}

		return sn;
	}
	
	private String completeSerialNumber(String serialNumber) {
		if(serialNumber.length() >= 8) {
			return serialNumber;
		}
		// Right-aligns to width 8 and turns the padding spaces into zeros: ABC12 becomes 000ABC12.
		return String.format("%8s", serialNumber).replace(' ', '0');
		
	}
	
}
