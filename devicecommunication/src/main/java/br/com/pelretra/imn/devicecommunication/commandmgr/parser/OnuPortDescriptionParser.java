/*
 * Scans a printout for lines holding an ONU port interface followed by a description, and returns
 * one Onu per match carrying only those two fields, in printout order.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.Onu;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe responsável por realizar o parser da interface e da descrição das
 * ONUs
 */

public class OnuPortDescriptionParser {

	private static final int INTERFACE = 1;
	private static final int DESCRIPTION = 2;
	/**
	 * Group 1 is an interface like 1-1-3-12/word: three single digits, then digits, a slash and a
	 * word. Group 2 is the first run of word characters or hyphens after it.
	 */
	private static final String LINE_REGEX = "(\\d\\-\\d\\-\\d\\-\\d+\\/\\w+)\\s+([\\w-]+)";
	private static final Pattern LINE_PATTERN = Pattern.compile(LINE_REGEX);

	public List<Onu> parser(final String printout) {
		final List<Onu> onuInfo = new ArrayList<>();
		
		final Matcher lineMatcher = LINE_PATTERN.matcher(printout);

		while (lineMatcher.find()) {	
			// A new Onu per match, with only interface and description set.
			final Onu informacoesOnus = new Onu();				
			informacoesOnus.setPortInterface(lineMatcher.group(INTERFACE));			
			informacoesOnus.setDescription(lineMatcher.group(DESCRIPTION));			
			onuInfo.add(informacoesOnus);
		}

		return onuInfo;
	}
}
