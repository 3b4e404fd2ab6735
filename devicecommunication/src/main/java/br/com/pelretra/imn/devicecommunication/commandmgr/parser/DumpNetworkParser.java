package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;

public class DumpNetworkParser {

	private static final String PELRETRA_FEEDBACK_RETURN_BACKUP = "Backup configuration started on background.";

	/**
	 * Parse the printout of the network config dump
	 *
	 * @param printout
	 */
	public void parse(String printout) {
		// Passes only when the backup-started text is in the output. The backup itself runs in the
		// background, so its result is not checked here.
		boolean isOk = printout.contains(PELRETRA_FEEDBACK_RETURN_BACKUP);
		if (!isOk) {
			throw new ParserException(printout);
		}
	}
}
