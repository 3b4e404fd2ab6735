/*
 * Scans a printout for Pelretra-style ONU interfaces, each followed by a description, and returns
 * one Onu per match holding just those two values, in printout order.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.Onu;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe responsável por realizar o parser da interface e da descrição das
 * ONUs (modelo Pelretra)
 */

public class OnuPortDescriptionPelretraParser {

	private static final int INTERFACE = 1;
	private static final int DESCRIPTION = 2;
	/**
	 * The interface is word, single digit, word, number. Exactly one whitespace character must sit
	 * between the digit and the second word.
	 */
	private static final String LINE_REGEX = "(\\w+\\s+\\d\\s\\w+\\s+\\d+)\\s+([\\w-]+)";
	private static final Pattern LINE_PATTERN = Pattern.compile(LINE_REGEX);

	public List<Onu> parser(final String printout) {
		final List<Onu> onuInfo = new ArrayList<>();
		
		final Matcher lineMatcher = LINE_PATTERN.matcher(printout);

		while (lineMatcher.find()) {	
			// Only the port interface and description are set on each Onu.
			final Onu informacoesOnus8820I = new Onu();			
			informacoesOnus8820I.setPortInterface(lineMatcher.group(INTERFACE));			
			informacoesOnus8820I.setDescription(lineMatcher.group(DESCRIPTION));			
			onuInfo.add(informacoesOnus8820I);

		}

		return onuInfo;
	}
}
