package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CpeMgrStatusVoipComposer {

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	private static final String ENABLE = "enable";
	private static final String SHOW_VOICE_STATUS = "show voice status";
	private static final String LOGOUT = "logout";

	public String composer(Connection deviceConnection) {

		// The second entry is reused below by index, so the order of this array matters.
		String[] commands = {ENABLE, SHOW_VOICE_STATUS};
		String printout = ComposerUtils.executeCpeSessionCommands(deviceConnection, commands);
		// The status command is sent a second time on the raw session, and its output is appended
		// after the printout of the first run. Then, as in CpeMgrWifiComposer, logout leaves the
		// privileged mode, so that disconnectCpe's logout ends the ONU session.
		printout = printout + deviceConnection.sendSessionCmd(commands[1], LOGOUT);

	     log.debug("Thread Id: " + Thread.currentThread().getId() + " - " +
	        		"[" + "SIG - OLT: " + deviceConnection.getCredentials().getModel() + "]" +
	        		" composer" + " - command: " + "\n\n" + Arrays.toString(commands) +
	        	    "\nprintout: \n\n" + printout + "\n\n");	    
		
		return printout;
	}
	
}
