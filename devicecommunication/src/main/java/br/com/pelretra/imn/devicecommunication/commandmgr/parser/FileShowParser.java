/*
 * Confirms a transferred file is present by checking that the listing text contains the given file
 * name as a plain substring.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;

public class FileShowParser {

	private static final String ERROR_MSG_FILE_TRANSFER = "Transfered file not found";

	public void parse(String printout, String fileName) {
		boolean isOk = printout.contains(fileName);

		if (!isOk) {
			throw new ParserException(ERROR_MSG_FILE_TRANSFER + ". Details: \n" + printout);
		}

	}

}
