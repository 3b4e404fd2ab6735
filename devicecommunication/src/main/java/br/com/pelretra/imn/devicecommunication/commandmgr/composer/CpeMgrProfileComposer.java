/*
 * Reads VoIP and IP-com profile data from an OLT by formatting cpe show commands, sending them
 * through ComposerUtils.executeSessionCommands and returning the raw printout for the caller to
 * parse. Each names method sends one list command. composeGetIpComInfo sends one show command per
 * profile name, so names fetched with composeGetIpComNames can be passed into it. VoIP listings
 * vary by OLT model: OLT8820G gets an " all" suffix, and feature profiles are refused on
 * Pelretra8820i. Every call logs at info level.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CpeMgrProfileComposer {

	private static final String LOG_PRINTOUT = "\n\nprintout: \n\n";
	private static final String LOG_COMMAND = "\n\ncommand: \n\n";
	private static final String LOG_IP = " | IP: ";
	private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
	private static final String LOG_THREAD_ID = "Thread Id: ";

	private final Logger log = LoggerFactory.getLogger(this.getClass());
	
	private static final String CMD_SHOW_IP_COM = "cpe ip ip-com show {0}";
	/**
	 * This is formatted once at class load and gives "cpe ip ip-com show all".
	 */
	private static final String CMD_SHOW_IP_COM_ALL = MessageFormat.format(CMD_SHOW_IP_COM,"all");
	/**
	 * {0} selects server, media or features. {1} is either ALL, which carries its own leading
	 * space, or BLANK, giving "cpe voip server show all" or "cpe voip server show".
	 */
	private static final String CMD_SHOW_VOIP_BASE = "cpe voip {0} show{1}";

	private static final String SERVER = "server";
	private static final String MEDIA = "media";
	private static final String FEATURES = "features";
	private static final String ALL = " all";
	private static final String BLANK = "";
	
	public String composeGetServerNames(Connection deviceConnection) {

		// Only OLT8820G gets the " all" suffix; every other model lists servers with the bare show
		// command.
		String cmd = MessageFormat.format(CMD_SHOW_VOIP_BASE, SERVER, deviceConnection.getCredentials().getModel() == OltModel.OLT8820G ? ALL : BLANK);
		String printout = ComposerUtils.executeSessionCommands(deviceConnection, cmd);

		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + LOG_IP + 
				deviceConnection.getCredentials().getHostname() + "] Get Server Names" + LOG_COMMAND + cmd + LOG_PRINTOUT + printout + "\n\n");		

		return printout;
	}

	public String composeGetMediaNames(Connection deviceConnection) {

		String cmd = MessageFormat.format(CMD_SHOW_VOIP_BASE, MEDIA, deviceConnection.getCredentials().getModel() == OltModel.OLT8820G ? ALL : BLANK);
		String printout = ComposerUtils.executeSessionCommands(deviceConnection, cmd);		

		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + LOG_IP + 
				deviceConnection.getCredentials().getHostname() + "] Get Media Names" + LOG_COMMAND + cmd + LOG_PRINTOUT + printout + "\n\n");		

		return printout;
	}

	public String composeGetFeaturesNames(Connection deviceConnection) {

		String cmd;
		String printout;

		// The check runs before any command is sent, so a Pelretra8820i connection gets a
		// ComposerException and no device traffic.
		if(deviceConnection.getCredentials().getModel() == OltModel.Pelretra8820i) {
			throw new ComposerException("This type of Profile is not supported by OLT: " + OltModel.Pelretra8820i);
		} 
		// Unlike server and media, features always uses " all", whatever the model.
		cmd = MessageFormat.format(CMD_SHOW_VOIP_BASE, FEATURES, ALL);
		printout = ComposerUtils.executeSessionCommands(deviceConnection, cmd);
		
		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + LOG_IP + 
				deviceConnection.getCredentials().getHostname() + "] Get Features Names" + LOG_COMMAND + cmd + LOG_PRINTOUT + printout + "\n\n");		

		return printout;
	}

	public String composeGetIpComNames(Connection deviceConnection) {

		String printout = ComposerUtils.executeSessionCommands(deviceConnection, CMD_SHOW_IP_COM_ALL);		

		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + LOG_IP + 
				deviceConnection.getCredentials().getHostname() + "] Get Ip-Com Names" + LOG_COMMAND + CMD_SHOW_IP_COM_ALL + LOG_PRINTOUT + printout + "\n\n");		

		return printout;
	}
	

	public String composeGetIpComInfo(Connection deviceConnection, List<String> profileNames) {

		List<String> commands = new ArrayList<>();

		// Profile names become commands in list order, e.g. ["voip","data"] gives "cpe ip ip-com
		// show voip" then "cpe ip ip-com show data". An empty list yields an empty command array.
		profileNames.forEach(profileName ->  commands.add(MessageFormat.format(CMD_SHOW_IP_COM, profileName)));
		// All commands go in a single executeSessionCommands call rather than one call per name.
		String printout = ComposerUtils.executeSessionCommands(deviceConnection, commands.toArray(new String[commands.size()]));		

		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + LOG_IP + 
				deviceConnection.getCredentials().getHostname() + "] Get Ip-Com Info" + LOG_COMMAND + Arrays.toString(commands.toArray(new String[commands.size()])) + LOG_PRINTOUT + printout + "\n\n");		
		
		return printout;
	}
}
