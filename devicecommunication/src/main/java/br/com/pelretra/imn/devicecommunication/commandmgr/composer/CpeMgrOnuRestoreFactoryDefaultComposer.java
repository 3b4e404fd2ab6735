/*
 * Restores the CPE to factory defaults by sending the single command "config-cpe reset" through
 * ComposerUtils.executeCpeSessionCommands. It then logs the command and printout at debug level
 * and returns the printout.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CpeMgrOnuRestoreFactoryDefaultComposer {

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	private static final String CMD_SYSTEM_RESTORE_FACTORY_DEFAULT = "config-cpe reset";
	/**
	 * The array is built once and shared by every call; compose passes it as it is and never
	 * changes it.
	 */
	private static final String[] SYSTEM_RESTORE_FACTORY_DEFAULT_COMMANDS = new String[] {CMD_SYSTEM_RESTORE_FACTORY_DEFAULT};
	
	public String compose(Connection deviceConnection) {
	
		String printout = ComposerUtils.executeCpeSessionCommands(deviceConnection, SYSTEM_RESTORE_FACTORY_DEFAULT_COMMANDS);
		
		   log.debug("Thread Id: " + Thread.currentThread().getId() + " - " +
	        		"[" + "SIG - OLT: " + deviceConnection.getCredentials().getModel() + "]" +
	        		" compose" + " - command: " + "\n\n" + Arrays.toString(SYSTEM_RESTORE_FACTORY_DEFAULT_COMMANDS) +
	        	    "\nprintout: \n\n" + printout + "\n\n");
		   
	    return printout;
	}
	
}
