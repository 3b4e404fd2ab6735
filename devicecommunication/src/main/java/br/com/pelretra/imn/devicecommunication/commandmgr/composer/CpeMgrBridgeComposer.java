/*
 * Sends bridge-related CPE configuration commands over an existing device connection and returns
 * what the device printed back. Each public method builds a command array, either inline or
 * through CpeCommands, and passes it with the connection to ComposerUtils.executeSessionCommands.
 * It then logs the thread, OLT model, hostname, commands and printout at debug level and returns
 * the printout unchanged. The PPPoE and bridged methods choose between a single config-cpe
 * command, used when MeProfile.isOnu110 is true, and the CpeCommands sequence for other profiles.
 * No state is kept between calls besides the logger and constant strings.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.commandmgr.CpeCommands;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.entity.dc.CpeCommandRequest;
import br.com.pelretra.imn.model.enumeration.MeProfile;

import java.util.Arrays;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CpeMgrBridgeComposer {
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	private static final String LOG_PRINTOUT = "\nprintout: \n\n";
	private static final String LOG_THREAD_ID = "Thread Id: ";
	private static final String LOG_COMMANDS = "- commands: \n\n";
	private static final String LOG_IP = " | IP: ";
	private static final String LOG_SIG_OLT = " - [SIG - OLT: ";

	/**
	 * These fragments are joined into the ONU 110 config-cpe commands; CONFIG_CPE and ROUTER end
	 * in their own space, so the pieces concatenate directly.
	 */
	private static final String ARGUMENT_SPACE = " ";
	private static final String BRIDGE = "bridge";
	private static final String CONFIG_CPE = "config-cpe ";
	private static final String ROUTER = "router ";	
	
	public String composeBridgeRgPppoe(Connection deviceConnection, BridgeInfo bridgeInfo) {
		
		String[] commands;
		String printout;	
		
		// Boolean.TRUE.equals treats a null result from isOnu110 the same as false, so such
		// profiles take the CpeCommands path.
		if (Boolean.TRUE.equals(MeProfile.isOnu110(bridgeInfo.getMeProfile()))) {
			// The user and password go into one command separated by a single space, so user "u1"
			// with password "p1" gives "config-cpe router u1 p1".
			commands = new String[] {CONFIG_CPE + ROUTER + bridgeInfo.getPppoeUser() + ARGUMENT_SPACE + bridgeInfo.getPppoePassword()}; 			
			printout = ComposerUtils.executeSessionCommands(deviceConnection, commands);	

		} else {
			// Other profiles get the command sequence that CpeCommands builds from a
			// CpeCommandRequest wrapping the same BridgeInfo.
			commands =  CpeCommands.getBridgeRgPppoe(new CpeCommandRequest(bridgeInfo));				
			printout = ComposerUtils.executeSessionCommands(deviceConnection, commands);	

		} 	

		// Keep the PPPoE password out of the log
		String loggedCommands = Arrays.toString(commands);
		// Masking works on the joined text of the whole array, so every occurrence of the password
		// in any command is replaced. A null password would make replace throw, and an empty one
		// would make replace insert the mask between every character, hence the guard.
		String password = bridgeInfo.getPppoePassword();
		if (password != null && !password.isEmpty()) {
			loggedCommands = loggedCommands.replace(password, "****");
		}

		log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + LOG_IP + 
				deviceConnection.getCredentials().getHostname() + "] composeBridgeRgPppoe " + LOG_COMMANDS + loggedCommands + LOG_PRINTOUT + printout + "\n\n");		
		
		return printout;
	}	

	public String composeBridgeRgBridged(Connection deviceConnection, BridgeInfo bridgeInfo) {
		
		String[] commands;
		String printout;	
		
		if (Boolean.TRUE.equals(MeProfile.isOnu110(bridgeInfo.getMeProfile()))) {
			// ONU 110 profiles switch to bridge mode with the lone command "config-cpe bridge";
			// only the profile is read from BridgeInfo.
			commands = new String[]{CONFIG_CPE + BRIDGE}; 			
			printout = ComposerUtils.executeSessionCommands(deviceConnection, commands);	

		} else {
			commands =  CpeCommands.getBridgeRgBridged(new CpeCommandRequest(bridgeInfo));				
			printout = ComposerUtils.executeSessionCommands(deviceConnection, commands);	

		} 	

		log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + LOG_IP + 
				deviceConnection.getCredentials().getHostname() + "] composeBridgeRgBridged " + LOG_COMMANDS + Arrays.toString(commands) + LOG_PRINTOUT + printout + "\n\n");		
		
		return printout;
	}	
	
	public String composeBridgeRgBrouted(Connection deviceConnection, BridgeInfo bridgeInfo) {
		
		// Brouted mode has no ONU 110 branch, so every profile goes through CpeCommands.
		String[] commands =  CpeCommands.getBridgeRgBrouted(new CpeCommandRequest(bridgeInfo));				
		String printout = ComposerUtils.executeSessionCommands(deviceConnection, commands);	

		log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + LOG_IP + 
				deviceConnection.getCredentials().getHostname() + "] composeBridgeRgBrouted " + LOG_COMMANDS + Arrays.toString(commands) + LOG_PRINTOUT + printout + "\n\n");		
		
		return printout;
	}	
	
	public String composeDelete(Connection deviceConnection, Integer vlan) {
	
		// Only the VLAN number feeds the delete commands.
		String[] commands = CpeCommands.getDeleteVlan(vlan);
		String printout = ComposerUtils.executeSessionCommands(deviceConnection, commands);		
		
		log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + LOG_IP + 
				deviceConnection.getCredentials().getHostname() + "] composeDelete " + LOG_COMMANDS + Arrays.toString(commands) + LOG_PRINTOUT + printout + "\n\n");
		
		return printout;		
	}
		
	public String composeBridgeSip(Connection deviceConnection, BridgeInfo bridgeInfo) {
		
		String[] commands = CpeCommands.getBridgeSip(new CpeCommandRequest(bridgeInfo));			
		String printout = ComposerUtils.executeSessionCommands(deviceConnection, commands);	
		
        log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + LOG_IP + 
        		deviceConnection.getCredentials().getHostname() + "] composeBridgeSip " + LOG_COMMANDS + Arrays.toString(commands) + LOG_PRINTOUT + printout + "\n\n");		
 	
        return printout;
	}
	
	public String composeFirstBridgeConfig(Connection deviceConnection) {
		
		// The only input is the connection, so every call sends the same command list.
		String[] commands = CpeCommands.getFirstBridgeConfig();
		String printout = ComposerUtils.executeSessionCommands(deviceConnection, commands);	
		
        log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + LOG_IP + 
        		deviceConnection.getCredentials().getHostname() + "] composeFirstBridgeConfig " + LOG_COMMANDS + Arrays.toString(commands) + LOG_PRINTOUT + printout + "\n\n");
       
        return printout;
	}
}
