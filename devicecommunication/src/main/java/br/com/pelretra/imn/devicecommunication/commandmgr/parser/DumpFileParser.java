/*
 * Accepts the dump-file output when it contains "successful" anywhere. Otherwise it throws, with
 * the printout as details.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;

public class DumpFileParser {
	private static final String MSG_SUCCESS = "successful";

	public void parse(final String printout) {

		boolean isOk = printout.contains(MSG_SUCCESS);

		if (!isOk) {
			throw new ParserException(". Details: \n" + printout);
		}
	}
}
