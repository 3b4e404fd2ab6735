/*
 * Lists and creates CPE manager interfaces on an OLT by building cpe-mgr command strings and
 * sending each one through ComposerUtils.executeSessionCommands on the given connection.
 * composeShow lists interfaces, and composeCreatePublic adds a public interface named after the
 * connection's own hostname. composeCreateLocal adds a local interface whose command shape depends
 * first on the OLT model and then on the ME profile. Every method logs at debug level and returns
 * the device printout.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CpeMgrInterfaceComposer {
	
	private final Logger log = LoggerFactory.getLogger(this.getClass()); 

	private static final String CMD_CPE_SHOW_INTERFACES = "cpe-mgr show";
	private static final String CMD_CPE_ADD_PUBLIC_INTERFACE = "cpe-mgr add public ";
	/**
	 * On OLT8820G the ONU interface gets a "/gponport" suffix; {0} is the ONU interface and {1}
	 * the GPON traffic profile.
	 */
	private static final String CMD_CPE_ADD_LOCAL_INTERFACE = "cpe-mgr add local {0}/gponport gtp {1}"; 
	private static final String CMD_CPE_ADD_LOCAL_PELRETRA_INTERFACE = "cpe-mgr add local {0} gtp {1}"; 
	/**
	 * The ONU 110 variant adds a GEM port as {2}, which composeCreateLocal computes from the
	 * interface name.
	 */
	private static final String CMD_CPE_ADD_LOCAL_PELRETRA_ONU110GI_INTERFACE = "cpe-mgr add local {0} gtp {1} gem {2}"; 
	/**
	 * This offset is added to the trailing number of the ONU interface to get the GEM port.
	 */
	private static final int CPE_INTERFACE_BASE_GEM = 500;
	/**
	 * The pattern matches only the run of digits at the very end of the interface string.
	 */
	private static final String ONU_INTERFACE_GPON_SLOT = "\\d+$";
	private static final Pattern ONU_INTERFACE_GPON_SLOT_PATTERN = Pattern.compile(ONU_INTERFACE_GPON_SLOT);

	public String composeShow(Connection deviceConnection) {
			
		String printout = ComposerUtils.executeSessionCommands(deviceConnection,CMD_CPE_SHOW_INTERFACES);
		
		log.debug("Thread Id: " + Thread.currentThread().getId() + " - " +
        		"[" + "SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | " 
        	    + "IP: " + deviceConnection.getCredentials().getHostname() + "]" +
        		" verifyPublicInterface | verifyLocalInterface" + " - composeShow" +
        	    "\n\nprintout: \n\n" + printout + "\n\n");

		return printout;
	}	
	
	public String composeCreatePublic(Connection deviceConnection) {
		
		// The argument of the add public command is the hostname from the connection's
		// credentials; the space comes from the constant's trailing blank.
		String printout = ComposerUtils.executeSessionCommands(deviceConnection,CMD_CPE_ADD_PUBLIC_INTERFACE + deviceConnection.getCredentials().getHostname());
			
		log.debug("Thread Id: " + Thread.currentThread().getId() + " - " +
        		"[" + "SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | " 
        	    + "IP: " + deviceConnection.getCredentials().getHostname() + "]" +
        		" verifyPublicInterface" + " - composeCreatePublic" +
        	    "\n\nprintout: \n\n" + printout + "\n\n");

		return printout;
	}
	
	public String composeCreateLocal(Connection deviceConnection, String onuInterface, int gponTrafficProfile, String meProfile) {		

			String printout;

			// The OLT model is checked before the ME profile, so on OLT8820G meProfile is ignored.
			if (OltModel.OLT8820G.equals(deviceConnection.getCredentials().getModel())) {
			
				// The profile number is turned into a string first, because MessageFormat would
				// format a bare int with locale grouping, e.g. 1000 as "1,000".
				String cmd  = MessageFormat.format(CMD_CPE_ADD_LOCAL_INTERFACE, onuInterface, Integer.toString(gponTrafficProfile));
				printout = ComposerUtils.executeSessionCommands(deviceConnection,cmd);
				
				log.debug("Thread Id: " + Thread.currentThread().getId() + " - " +
					"[" + "SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | " 
				    + "IP: " + deviceConnection.getCredentials().getHostname() + "]" +
					" verifyLocalInterface" + " - composeCreateLocal" +
				    "\n\ncommand: \n\n" + cmd + "\n" + "printout: \n\n" + printout + "\n\n");
			
			} else {					
				
				// A null meProfile skips the isOnu110 call and takes the plain local-interface
				// command.
				if ((meProfile != null) && MeProfile.isOnu110(meProfile)) {
					Matcher matcher = ONU_INTERFACE_GPON_SLOT_PATTERN.matcher(onuInterface);

					// The GEM port is derived from the trailing number of the ONU interface
					matcher.find();
					int gponSlot = Integer.parseInt(matcher.group());
					// Only the final digits count: an interface ending in 12 gives gponSlot 12 and
					// GEM port 512.
					int gemPort = gponSlot + CPE_INTERFACE_BASE_GEM;

					String cmd  = MessageFormat.format(CMD_CPE_ADD_LOCAL_PELRETRA_ONU110GI_INTERFACE, onuInterface, Integer.toString(gponTrafficProfile), Integer.toString(gemPort));
					printout = ComposerUtils.executeSessionCommands(deviceConnection,cmd);				

					log.debug("Thread Id: " + Thread.currentThread().getId() + " - " +
							"[" + "SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | " 
							+ "IP: " + deviceConnection.getCredentials().getHostname() + "]" +
							" verifyLocalInterface" + " - composeCreateLocal" +
							"\n\ncommand: \n\n" + cmd + "\n" + "printout: \n\n" + printout + "\n\n");
				} else {
					// The remaining models and profiles get the same command without the gponport
					// suffix or a GEM port.
					String cmd  = MessageFormat.format(CMD_CPE_ADD_LOCAL_PELRETRA_INTERFACE, onuInterface, Integer.toString(gponTrafficProfile));
					printout = ComposerUtils.executeSessionCommands(deviceConnection,cmd);			
				
					log.debug("Thread Id: " + Thread.currentThread().getId() + " - " +
							"[" + "SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | " 
							+ "IP: " + deviceConnection.getCredentials().getHostname() + "]" +
							" verifyLocalInterface" + " - composeCreateLocal" +
							"\n\ncommand: \n\n" + cmd + "\n" + "printout: \n\n" + printout + "\n\n");
				}
			} 
			
		return printout;
	}
	
}
