/*
 * Checks file-transfer output for one success phrase per device family. There is one method per
 * family, and a missing phrase throws.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;

public class FileTransferParser {

	private static final String MSG_SUCCESS = "successful";
	private static final String MSG_SUCCESS_PELRETRA = "File download started on background";
	private static final String ERROR_MSG_FILE_TRANSFER = "File transfer failed";

	/**
	 * Passes when "successful" appears anywhere in the output.
	 */
	public void parseOLT8820G(String printout) {
		boolean isOk = printout.contains(MSG_SUCCESS);

		if (!isOk) {
			throw new ParserException(ERROR_MSG_FILE_TRANSFER + ". Details: \n" + printout);
		}
	}

	/**
	 * This device family only reports that the download started in the background, so success here
	 * does not mean the transfer has finished.
	 */
	public void parsePelretra(String printout) {
		boolean isOk = printout.contains(MSG_SUCCESS_PELRETRA);

		if (!isOk) {
			throw new ParserException(ERROR_MSG_FILE_TRANSFER + ". Details: \n" + printout);
		}
	}

}
