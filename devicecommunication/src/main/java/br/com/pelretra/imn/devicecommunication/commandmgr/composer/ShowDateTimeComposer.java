/*
 * Reads the device clock by sending a model-dependent command on the session connection, and
 * returns the printout unparsed. The model that picks the command comes from the caller, while the
 * log line reads the model from the credentials, so the two can differ. A
 * DeviceCommunicationException is wrapped with a "compose - " prefix.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ShowDateTimeComposer {

	private static final String CMD_SHOW_DATE_TIME_ZHONE = "showdatetime";
	private static final String CMD_SHOW_DATE_TIME_PELRETRA = "date";

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	public ShowDateTimeComposer() {
		super();
	}

	public String compose(Connection connection, OltModel oltModel) {
		String printout = null;

		try {
			String command = getCommand(oltModel);
			printout = connection.sendSessionCmd(command);
			log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel()
					+ " | IP: " + connection.getCredentials().getHostname() + "] " + "compose" + "\n\n" + "command: " + "\n\n"
					+ command + "\n\n" + "printout: " + "\n\n" + printout + "\n\n");
		} catch (DeviceCommunicationException e) {
			throw new ComposerException("compose - " + e.getMessage(), e);
		}
		return printout;
	}

	/**
	 * Any model other than Pelretra8820i, including null, gets "showdatetime".
	 */
	private String getCommand(OltModel oltModel) {
		if (oltModel == OltModel.Pelretra8820i) {
			return CMD_SHOW_DATE_TIME_PELRETRA;
		} else
			return CMD_SHOW_DATE_TIME_ZHONE;
	}
}
