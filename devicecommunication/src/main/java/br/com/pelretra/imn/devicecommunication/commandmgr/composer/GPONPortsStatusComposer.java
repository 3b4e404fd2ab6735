/*
 * Sends the fixed command olt show port on the caller's open session and returns the raw printout,
 * rethrowing DeviceCommunicationException as ComposerException. It keeps no state and leaves the
 * connection open.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import org.springframework.stereotype.Component;

@Component
public class GPONPortsStatusComposer {
	
	private static final String CMD_SFP_STATUS = "olt show port";

	public
	String compose(Connection connection) {

		try {
			return connection.sendSessionCmd( CMD_SFP_STATUS );
		}
		catch (DeviceCommunicationException e)
		{
			throw new ComposerException( e.getMessage(), e );
		}
	}
	
}
