/*
 * Deletes a GPON traffic profile with one model-specific command sequence: an OLT8820G connection
 * gets the delete command plus a "yes" reply, and any other model gets the gpon-traffic-profile
 * delete form. Communication failures come back as ComposerException with the same message.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;

/**
 * Composer build to remove Traffic Profile.
 */
public class GponTrafficProfileDeleteComposer {

	private static final String CMD_GTP_DELETE_ZHONE = "delete gpon-traffic-profile {0}";
	private static final String CMD_GTP_DELETE_PELRETRA = "gpon-traffic-profile delete {0}";

	/**
	 * Compose.
	 *
	 * @param deviceConnection
	 *            the device connection
	 * @param gtpId
	 *            the gtp id
	 * @return the string
	 * @throws ComposerException
	 *             the composer exception
	 */
	public String compose(Connection deviceConnection, Integer gtpId) {

		String[] gtpDeleteCommands = {"", ""};

		try{
			// A null model falls to the else branch.
			if(deviceConnection.getCredentials().getModel() == OltModel.OLT8820G){
				// Passing the id as a string stops MessageFormat from grouping digits, so 1234
				// stays "1234" instead of "1,234"; a null id fails on unboxing.
				gtpDeleteCommands[0] = MessageFormat.format(CMD_GTP_DELETE_ZHONE, Integer.toString(gtpId));
				gtpDeleteCommands[1] = "yes";
			}else{
				gtpDeleteCommands[0] = MessageFormat.format(CMD_GTP_DELETE_PELRETRA, Integer.toString(gtpId));
			}
			return deviceConnection.sendSessionCmd(gtpDeleteCommands);
		}catch(DeviceCommunicationException e){
			throw new ComposerException(e.getMessage(), e);
		}
	}

}
