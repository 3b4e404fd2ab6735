/*
 * Throws ParserException holding the printout when it contains "Cannot complete command"; any
 * other output passes silently.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;

public class UpdateOnuFirmwareParser {

	public void parseImageShow(String printout) {

		if (printout.contains("Cannot complete command")) {
			throw new ParserException(printout);
		}
	}
	
}
