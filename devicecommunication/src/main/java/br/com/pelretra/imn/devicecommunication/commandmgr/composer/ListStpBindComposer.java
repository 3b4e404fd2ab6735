/*
 * Sends the list stp-bind command through ComposerUtils, either bare or followed by a space and a
 * bridge physical argument. It logs command and printout at debug level with model and host name,
 * and returns the printout unchanged.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Represents command: <tt>list stp-bind</tt>.
 */
public class ListStpBindComposer {

	private static final String CMD_LIST_STP_BIND = "list stp-bind";

	private final Logger log = LoggerFactory.getLogger(getClass());

	public String compose(Connection deviceConnection) {
		// Nothing is caught here, so any exception from ComposerUtils passes straight to the
		// caller.
		String printout = ComposerUtils.executeSessionCommands(deviceConnection, CMD_LIST_STP_BIND);

		log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: "
				+ deviceConnection.getCredentials().getHostname() + "] compose\n\n" + "command: \n\n" + CMD_LIST_STP_BIND + "\n\nprintout: \n\n" + printout + "\n\n");

		return printout;
	}

	public String compose(Connection deviceConnection, String bridgePhysical) {
		// The argument is appended as given after one space, so a null bridgePhysical produces the
		// text "list stp-bind null".
		String printout = ComposerUtils.executeSessionCommands(deviceConnection, CMD_LIST_STP_BIND + " " + bridgePhysical);

		log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: "
				+ deviceConnection.getCredentials().getHostname() + "] compose\n\n" + "command: \n\n" + CMD_LIST_STP_BIND + " " + bridgePhysical + "\n\nprintout: \n\n" + printout
				+ "\n\n");

		return printout;
	}
}
