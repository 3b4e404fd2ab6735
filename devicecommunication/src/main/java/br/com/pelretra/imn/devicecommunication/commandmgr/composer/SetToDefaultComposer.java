/*
 * Resets the device to factory defaults as a task on a new single-thread executor. The task opens
 * its own connection from the credentials and closes it through try-with-resources. compose
 * returns as soon as the task is submitted and does not receive the task's result. Any exception
 * inside the task is wrapped in a ComposerException within that task.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SetToDefaultComposer {

	private static final String CMD_SET_TO_DEFAULT = "set2default";
	private static final String CMD_CONFIRMATION = "yes";
	private static final String CMD_DENIAL = "no";
	/**
	 * Used for models other than OLT8820G: reset, yes, no, yes, sent together in one call.
	 */
	private static final String[] SET_TO_DEFAULT_COMMANDS = { CMD_SET_TO_DEFAULT, CMD_CONFIRMATION, CMD_DENIAL,
		CMD_CONFIRMATION };

	public void compose(DeviceCredentials credentials) {
		final ExecutorService threadExecutor = Executors.newSingleThreadExecutor();
		threadExecutor.submit(() -> {
			try (final Connection connection = ConnectionFactory.getInstance(credentials)) {
				// OLT8820G gets an extra confirmation, giving reset, yes, yes, no, yes, and each
				// is sent with its own sendCmd call.
				if (credentials.getModel() == OltModel.OLT8820G) {
					// Commands are sent one at a time on this model
					connection.sendCmd(CMD_SET_TO_DEFAULT);
					connection.sendCmd(CMD_CONFIRMATION);
					connection.sendCmd(CMD_CONFIRMATION);
					connection.sendCmd(CMD_DENIAL);
					connection.sendCmd(CMD_CONFIRMATION);
				} else {
					connection.sendCmd(SET_TO_DEFAULT_COMMANDS);
				}
			} catch (Exception e) {
				throw new ComposerException(e.getMessage(), e);
			}
		});

	}

}
