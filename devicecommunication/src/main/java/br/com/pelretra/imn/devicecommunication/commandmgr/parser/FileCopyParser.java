/*
 * Accepts copy output only if it contains "Copy OK". Otherwise it throws with the raw printout.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;

public class FileCopyParser {

	private static final String MSG_COPY_SUCCESS = "Copy OK";

	public void parse(final String printout) {
		boolean isOk = printout.contains(MSG_COPY_SUCCESS);

		if (!isOk) {
			throw new ParserException(printout);
		}

	}

}
