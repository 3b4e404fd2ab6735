/*
 * Changes WAN settings of a residential gateway CPE with "cpe rg wan modify" commands.
 * composePppoeLogin sets the PPPoE user and password, and composeSetProfileToRgWan sets the IP-com
 * profile and address. Both convert the ONU interface to its CPE form with
 * CommandManagerUtils.onuInterfaceToCpe, fill the template with MessageFormat, send it through
 * ComposerUtils.executeSessionCommands, log it and return the printout.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.CommandManagerUtils;
import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.enumeration.IpMode;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CpeMgrRgWanModifyComposer {

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	/**
	 * {0} is the CPE interface and {1} the VLAN; {2} and {3} are the PPPoE user and password,
	 * which the command wraps in double quotes.
	 */
	private static final String CMD_RG_WAN_MODIFY_PPPOE_LOGIN = "cpe rg wan modify {0} vlan {1} pppoe-usr-id \"{2}\" pppoe-password \"{3}\"";
	private static final String CMD_RG_WAN_MODIFY_PROFILE = "cpe rg wan modify {0} vlan {1} ip-com-profile {2} ip-addr {3}";
	/**
	 * This address is sent when the bridge uses DHCP, in place of a configured one.
	 */
	private static final String DEFAULT_DHCP_IP = "0.0.0.0";

	public String composePppoeLogin(Connection deviceConnection, BridgeInfo bridgeInfo, String onuInterface) {
		
		String cpeInterface = CommandManagerUtils.onuInterfaceToCpe(onuInterface);
		// The VLAN is turned into a string first so MessageFormat adds no locale grouping: VLAN
		// 1000 stays "1000" instead of "1,000".
		String cmd = MessageFormat.format(CMD_RG_WAN_MODIFY_PPPOE_LOGIN,
				cpeInterface,
				Integer.toString(bridgeInfo.getVlan()),
				bridgeInfo.getPppoeUser(),
				bridgeInfo.getPppoePassword());	
				
		String printout = ComposerUtils.executeSessionCommands(deviceConnection, cmd);

		// Same command with the password masked, for logging
		String loggedCmd = MessageFormat.format(CMD_RG_WAN_MODIFY_PPPOE_LOGIN,
				cpeInterface,
				Integer.toString(bridgeInfo.getVlan()),
				bridgeInfo.getPppoeUser(),
				"****");
		
	     log.debug("Thread Id: " + Thread.currentThread().getId() + " - " +
	        		"[" + "SIG - OLT: " + deviceConnection.getCredentials().getModel() + "]" +
	        		" composePppoeLogin" + " - command: " + "\n\n" + loggedCmd +
	        	    "\nprintout: \n\n" + printout + "\n\n");
	    
		return printout;
	}
	
	public String composeSetProfileToRgWan(Connection deviceConnection, BridgeInfo bridgeInfo, String onuInterface) {
	
		String cpeInterface = CommandManagerUtils.onuInterfaceToCpe(onuInterface);
		String cmd = MessageFormat.format(CMD_RG_WAN_MODIFY_PROFILE,
				cpeInterface,
				Integer.toString(bridgeInfo.getVlan()),
				bridgeInfo.getIpProfile(),
				bridgeInfo.getIpMode() == IpMode.DHCP ? DEFAULT_DHCP_IP : bridgeInfo.getIpAddress());
		
		String printout = ComposerUtils.executeSessionCommands(deviceConnection, cmd);
		
	     log.debug("Thread Id: " + Thread.currentThread().getId() + " - " +
	        		"[" + "SIG - OLT: " + deviceConnection.getCredentials().getModel() + "]" +
	        		" composeSetProfileToRgWan" + " - command: " + "\n\n" + cmd +
	        	    "\nprintout: \n\n" + printout + "\n\n");

		return printout;
	}

}
