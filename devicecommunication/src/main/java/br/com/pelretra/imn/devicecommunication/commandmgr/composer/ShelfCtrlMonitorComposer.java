/*
 * Sends the fixed "shelfctrl monitor" command on the session connection, logs it at debug level
 * and returns the raw printout. A DeviceCommunicationException becomes a ComposerException whose
 * message is prefixed with "compose - ".
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShelfCtrlMonitorComposer {

	private static final String CMD_SHELFCTRL_MONITOR = "shelfctrl monitor";

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	public ShelfCtrlMonitorComposer() {
		super();
	}

	public String compose(Connection connection) {
		String printout = null;

		try {
			printout = connection.sendSessionCmd(CMD_SHELFCTRL_MONITOR);
			log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel()
					+ " | IP: " + connection.getCredentials().getHostname() + "] " + "compose" + "\n\n" + "command: " + "\n\n"
					+ CMD_SHELFCTRL_MONITOR + "\n\n" + "printout: " + "\n\n" + printout + "\n\n");
		} catch (DeviceCommunicationException e) {
			throw new ComposerException("compose - " + e.getMessage(), e);
		}
		return printout;
	}
}
