package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classe responsável por realizar o parse da decisão proveniente do retorno da
 * OLT após comando de autenticação ou cancelamento da ONU
 * 
 *
 */
public class OnuSetParser {

	/**
	 * "succes" also matches "success" and "successfully", and it is case sensitive.
	 */
	private static final String SUCCESSFULLY = "succes";
	private static final String SUCCESSFULLY_UPDATE = "has been set";

	private static final Pattern SUCCESSFULLY_PATTERN = Pattern.compile(SUCCESSFULLY);

	public OnuSetParser() {
	}

	public void parse(final String printout) {

		final Matcher statsLineMatcher = SUCCESSFULLY_PATTERN.matcher(printout);

		// Comando executado com sucesso
		if (statsLineMatcher.find() || printout.contains(SUCCESSFULLY_UPDATE)) {
			return;
		} else {
			throw new ParserException("Error authorizing ONU: " + printout);
		}
	}
}
