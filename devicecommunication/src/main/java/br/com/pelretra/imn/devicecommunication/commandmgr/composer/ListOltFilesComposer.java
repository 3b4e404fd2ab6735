/*
 * Lists the OLT's files by sending one listing command chosen by model. It logs the command and
 * printout at debug level with the host name and returns the raw printout.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Composer to list files from OLT.
 */
public class ListOltFilesComposer {

	private static final String CMD_LIST_FILES_ZHONE = "dir /pub";
	private static final String CMD_LIST_FILES_PELRETRA = "file show";

	private final Logger log = LoggerFactory.getLogger(getClass());

	public String compose(Connection connection) {

		// Only OLT8820G uses the /pub directory listing; every other model, a null one included,
		// gets the file show command.
		String cmd = (connection.getCredentials().getModel() == OltModel.OLT8820G) ? CMD_LIST_FILES_ZHONE : CMD_LIST_FILES_PELRETRA;

		String printout = connection.sendSessionCmd(cmd);
		log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel() + " | IP: "
				+ connection.getCredentials().getHostname() + "] compose\n\n" + "command: \n\n" + cmd + "\n\nprintout: \n\n" + printout + "\n\n");

		return printout;
	}
}
