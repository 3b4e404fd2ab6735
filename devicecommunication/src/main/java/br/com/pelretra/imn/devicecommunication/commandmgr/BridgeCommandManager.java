/*
 * Reads, creates, updates and deletes bridge records on OLT devices over a Connection session, and
 * picks parsers and commands by OLT model (OLT8820G or Pelretra8820i). Composers send CLI commands
 * and return the printout, and parsers turn that printout into entities. getBridgeData runs a
 * fixed pipeline: a base bridge list, then routed and SIP interface lists, then voice and data
 * enrichment, then removal of voice bridges with no FXS IP, then ONU info. addBridge sends the add
 * command, polls the device for the new record, applies follow-up CPE configuration through
 * CpeCommandManager, and deletes the bridge again if a DeviceCommunicationException escapes. The
 * only instance state is final collaborators and a logger.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr;

import br.com.pelretra.imn.devicecommunication.commandmgr.composer.BridgeAddComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.BridgeDeleteComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.BridgeShowComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.BridgeShowOnuComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.UpdateBridgeInterfaceRecordComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.BridgeAddParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.BridgeDeleteParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.BridgeShowOnuDataRoutedParse;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.BridgeShowOnuParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.BridgeShowParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.UpdateBridgeInterfaceRecordParser;
import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.BridgeShowOnuDataRoutedInfo;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.entity.dc.BridgeOnuInfo;
import br.com.pelretra.imn.model.entity.dc.DeviceBridge;
import br.com.pelretra.imn.model.entity.dc.FxsInfo;
import br.com.pelretra.imn.model.entity.dc.ProfileConfiguracao;
import br.com.pelretra.imn.model.enumeration.AdminState;
import br.com.pelretra.imn.model.enumeration.BridgeType;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.PortType;
import br.com.pelretra.imn.model.enumeration.RgMode;
import br.com.pelretra.imn.model.enumeration.ServiceType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.util.StringUtils;

public class BridgeCommandManager {
	
	private static final String LOG_THREAD_ID = "Thread Id: ";
	private static final String LOG_IP = " | IP: ";
	private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
	/**
	 * Sent only by the OLT8820G branch of the data-bridge enrichment. Its printout feeds
	 * BridgeShowOnuDataRoutedParse.
	 */
	private static final String CMD_BRIDGE_RG_WAN_SHOW = "cpe rg wan show all";
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	private final StpCommandManager stpCommandManager;
	private final CpeCommandManager cpeCommandManager;

	private final BridgeShowComposer bridgeShowComposer;
	private final BridgeShowParser bridgeShowParser;
	private final UpdateBridgeInterfaceRecordComposer updateBridgeInterfaceRecordComposer;
	private final UpdateBridgeInterfaceRecordParser updateBridgeInterfaceRecordParser;
	private final BridgeAddParser bridgeAddParser;
	private final BridgeAddComposer bridgeAddComposer;
	private final BridgeDeleteComposer bridgeDeleteComposer;
	private final BridgeDeleteParser bridgeDeleteParser;
	private final BridgeShowOnuComposer bridgeShowOnuComposer;
	private final BridgeShowOnuParser bridgeShowOnuParser;
	
	/**
	 * Software version given to the Pelretra8820i ONU parser when the OLT record has no version.
	 */
	private static final String ITBS_ROUTER_PELRETRA_LAST_VERSION = "1.85";
	/**
	 * The ParserException thrown by addBridge carries this same text, written as its own literal
	 * rather than through this constant.
	 */
	public static final String ERROR_EXPECTED_BRIDGE_INTERFACE = "Expected bridge-interface-record pattern not found after bridge add";

	/**
	 * Every collaborator comes in through the constructor and is stored as is, with no null
	 * checks, so any null argument fails only at first use.
	 */
	public BridgeCommandManager(BridgeShowComposer bridgeShowComposer, BridgeShowParser bridgeShowParser,
			BridgeAddParser bridgeAddParser, BridgeAddComposer bridgeAddComposer, CpeCommandManager cpeCommandManager,
			UpdateBridgeInterfaceRecordComposer updateBridgeInterfaceRecordComposer,
			UpdateBridgeInterfaceRecordParser updateBridgeInterfaceRecordParser,
			BridgeDeleteComposer bridgeDeleteComposer, BridgeDeleteParser bridgeDeleteParser,
			BridgeShowOnuComposer bridgeShowOnuComposer, BridgeShowOnuParser bridgeShowOnuParser,
			StpCommandManager stpCommandManager) {
		
		this.bridgeShowComposer = bridgeShowComposer;
		this.bridgeShowParser = bridgeShowParser;
		this.bridgeAddComposer = bridgeAddComposer;
		this.bridgeAddParser = bridgeAddParser;
		this.cpeCommandManager = cpeCommandManager;
		this.updateBridgeInterfaceRecordComposer = updateBridgeInterfaceRecordComposer;
		this.updateBridgeInterfaceRecordParser = updateBridgeInterfaceRecordParser;
		this.bridgeDeleteComposer = bridgeDeleteComposer;
		this.bridgeDeleteParser = bridgeDeleteParser;
		this.bridgeShowOnuComposer = bridgeShowOnuComposer;
		this.bridgeShowOnuParser = bridgeShowOnuParser;
		this.stpCommandManager = stpCommandManager;
	}

	/**
	 * The order of steps matters. Voice enrichment must run before removeIncompleteBridges, which
	 * reads the service type and FXS list it sets. addBridgeOnuInfo runs last, so on OLT8820G its
	 * lookup replaces the BridgeOnuInfo that data enrichment attached. The returned list is the
	 * one from getBridgeShow, changed in place.
	 */
	public List<DeviceBridge> getBridgeData(Connection deviceConnection, List<ProfileConfiguracao> profiles) {
		List<DeviceBridge> deviceBridges = getBridgeShow(deviceConnection);

		// Both lookups send "bridge show onu" separately, so the device is asked for the same
		// printout twice.
		List<String> routedBridgesInterfaces = getRoutedBridges(deviceConnection);
		List<String> sipBridgesInterfaces = getSipBridges(deviceConnection);

		addMissingVoiceBridgeInformation(deviceConnection, deviceBridges, sipBridgesInterfaces);
		addMissingDataBridgeInformation(deviceConnection, deviceBridges, routedBridgesInterfaces,profiles);
		removeIncompleteBridges(deviceBridges);
		addBridgeOnuInfo(deviceConnection, deviceBridges);

		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
				+ deviceConnection.getCredentials().getModel() + LOG_IP + deviceConnection.getCredentials().getHostname()
				+ "] Get " + deviceBridges.size()
				+ " Bridge(s) Data\ndeviceBridges:" + deviceBridges + "\n\n");
		return deviceBridges;
	}

	/**
	 * Drops a VOICE bridge when none of its FXS entries has an IP. An empty FXS list also counts
	 * as having no IP, so that bridge is removed too. Bridges of other service types always stay.
	 * The iterator's remove requires the list from the bridge-show parser to support removal.
	 */
	private void removeIncompleteBridges(List<DeviceBridge> deviceBridges) {
		Iterator<DeviceBridge> iterator = deviceBridges.iterator();

		while (iterator.hasNext()) {
			DeviceBridge bridge = iterator.next();

			if (ServiceType.VOICE.equals(bridge.getServiceType())) {
				boolean naoPossuiIp = true;
				List<FxsInfo> fxs = bridge.getFxs();
				for (FxsInfo compFxs : fxs) {
					if (compFxs.getIpNumber() != null) {
						naoPossuiIp = false;
						break;
					}
				}
				if (naoPossuiIp)
					iterator.remove();
			}
		}
	}

	/**
	 * A bridge counts as voice when its trimmed interface text is in the SIP list. For each such
	 * bridge, getSipValues queries the device per FXS port using the bridge's physical port.
	 */
	private void addMissingVoiceBridgeInformation(Connection deviceConnection, List<DeviceBridge> deviceBridges,
			List<String> sipBridgesInterfaces) {

		deviceBridges.forEach(bridge -> {
			String bridgeInterface = bridge.getBridgeInterface();

			boolean isOfTypeVoice = sipBridgesInterfaces.contains(bridgeInterface.trim());
			if (isOfTypeVoice) {
				bridge.setServiceType(ServiceType.VOICE);
				bridge.setFxs(getSipValues(deviceConnection, bridge.getPhysical()));
			}
		});
	}

	/**
	 * Does anything only when the model stored on the OLT record is OLT8820G. This is a different
	 * source from the credentials model that the other methods check.
	 */
	private void addMissingDataBridgeInformation(Connection deviceConnection, List<DeviceBridge> deviceBridges,
			List<String> routedBridgesInterfaces, List<ProfileConfiguracao> profiles) {

		if (OltModel.OLT8820G.equals(deviceConnection.getCredentials().getOlt().getModel())) {
			BridgeShowOnuDataRoutedParse parser = new BridgeShowOnuDataRoutedParse();
			String printout = deviceConnection.sendSessionCmd(CMD_BRIDGE_RG_WAN_SHOW);
			
			List<BridgeShowOnuDataRoutedInfo> listaBridges = parser.parseOlt8820G(printout);
			// For each rg-wan entry, every bridge goes through peek and then setMissingProfiles,
			// so the work is entries × bridges. Each pass gives the bridge a fresh BridgeOnuInfo,
			// which throws away an RG mode or IP that an earlier entry set. Routed bridges then
			// get DATA, RG_BROUTED and a routed FXS entry again.
			listaBridges.forEach(bridgeShowOnuDataRoutedInfo -> deviceBridges.stream()
					.peek(deviceBridge -> {
						String bridgeInterface = deviceBridge.getBridgeInterface();
						boolean isOfTypeRouted = routedBridgesInterfaces.contains(bridgeInterface.trim());
						
						BridgeOnuInfo bridgeOnuInfo = new BridgeOnuInfo(null);
						deviceBridge.setBridgeOnuInfo(bridgeOnuInfo);
						
						if (isOfTypeRouted) {
							
							// This moves the entry's ipMode text into its address field and blanks
							// ipMode, changing the shared entry itself. It therefore happens at
							// most once per entry: after that, ipMode is "" and no longer contains
							// "1".
							if(bridgeShowOnuDataRoutedInfo.getIpMode().contains("1")) {
								bridgeShowOnuDataRoutedInfo.setIpAdress(bridgeShowOnuDataRoutedInfo.getIpMode());
								bridgeShowOnuDataRoutedInfo.setIpMode("");
							}
							
							deviceBridge.setServiceType(ServiceType.DATA);
							deviceBridge.getBridgeOnuInfo().setRgMode(RgMode.RG_BROUTED);
							deviceBridge.setFxs(getRoutedValues(deviceConnection, deviceBridge.getPhysical()));
						}
					})
					.forEachOrdered(deviceBridge -> setMissingProfiles(deviceBridge, bridgeShowOnuDataRoutedInfo, profiles)));
		}
	}
	/**
	 * Matches a bridge to an rg-wan entry by port and VLAN. Example: physical "1-1-2-3/gpononu"
	 * becomes "1-1-2-3", then "1/1/2/3", then "1/2/3" after the first two characters are dropped,
	 * and this is compared to the entry's cpe ignoring case. A VLAN of "100/----" becomes 100. Any
	 * VLAN text that is not numeric after that strip throws NumberFormatException.
	 */
	private void setMissingProfiles(DeviceBridge deviceBridge, BridgeShowOnuDataRoutedInfo bridgeShowOnuDataRoutedInfo, List<ProfileConfiguracao> profiles)
			throws NumberFormatException {

		String bridgeInfo = deviceBridge.getPhysical();
		bridgeInfo = bridgeInfo.replace("/gpononu", "");
		bridgeInfo = bridgeInfo.replace("-", "/");
		bridgeInfo = bridgeInfo.substring(2);

		String vlan = bridgeShowOnuDataRoutedInfo.getVlan();
		vlan = vlan.replace("/----", "");

		int intVlan = Integer.parseInt(vlan);
		boolean cpeEhIgual = bridgeInfo.equalsIgnoreCase(bridgeShowOnuDataRoutedInfo.getCpe());
		boolean vlanEhIgual = deviceBridge.getVlan() == intVlan;

		if(vlanEhIgual && cpeEhIgual) {
			deviceBridge.getBridgeOnuInfo().setIpAdress(bridgeShowOnuDataRoutedInfo.getIpAdress());
			
			// Each profile whose index equals the entry's ipcomprofile is changed in place: it
			// gets the entry IP when that IP is non-null, and it is set as the bridge's features
			// profile. With several matches, the last one wins. The profile objects belong to the
			// caller's list, so the caller sees these changes.
			int index = bridgeShowOnuDataRoutedInfo.getIpcomprofile();
			profiles.stream()
			.filter(profile -> profile.getIndex() == index)
			.peek(profile -> {
				if (bridgeShowOnuDataRoutedInfo.getIpAdress() != null)
					profile.setIpAdress(bridgeShowOnuDataRoutedInfo.getIpAdress());
			})
			.forEachOrdered(deviceBridge::setFeaturesProfile);
		}
	}
	
	/**
	 * Returns an empty list for any model other than OLT8820G, but the show command is still sent
	 * first.
	 */
	private List<String> getRoutedBridges(Connection connection) {
		OltModel model = connection.getCredentials().getModel();
		List<String> interfaces = new ArrayList<String>();

		String output = connection.sendSessionCmd("bridge show onu");
		
		if (model == OltModel.OLT8820G) {
			// Group 10 is the dash-separated interface field that ends in "/word". The earlier
			// groups only anchor the match to the row layout, so a row in any other column format
			// is skipped without notice.
			String regex = "(\\d\\/\\d\\/\\d)\\s+([0-9]+)\\s+(\\w+\\s+\\d)\\s+(-+)"
					+ "\\s+(\\-+\\/\\-+)\\s(\\w+\\s+[0-9]+)\\s+\\-+\\s+"
					+ "(\\-+)\\s(\\w+)\\s+(\\w+\\-+\\w+)\\s(\\d\\-\\d\\-\\d\\-\\d+\\-\\w+\\-\\d+\\/\\w+)"
					+ "\\s+(\\w+|\\-+)";
			Matcher matcher = Pattern.compile(regex).matcher(output);
			
			while (matcher.find()) {
				try {
					String bridgeInterface = matcher.group(10);
					interfaces.add(bridgeInterface);
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
			log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
					+ connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getHostname() + "] Get Routed Bridges [OLT8820G] - "
							+ interfaces.size() + " interfaces\n\n");

			return interfaces;
		}

		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
				+ connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getHostname() + "] Get Routed Bridges [Pelretra8820i] - 0 interfaces\n\n");
		return interfaces;
	}

	/**
	 * The SIP lists for the two models hold different formats. Pelretra8820i gives "gpon N onu N
	 * gem N" text that appears before "sip" on the line. Other models give the dash-joined
	 * gponport interface that appears after "sip". Because "." does not cross line breaks, each
	 * match stays on one printout line.
	 */
	private List<String> getSipBridges(Connection connection) {
		OltModel model = connection.getCredentials().getModel();
		List<String> interfaces = new ArrayList<String>();

		String output = connection.sendSessionCmd("bridge show onu");
		
		String regex;

		if (model == OltModel.Pelretra8820i) {
			regex = "(gpon\\s\\d+\\sonu\\s+\\d+\\sgem\\s\\d+).*sip";
		} else {
			// The first alternative takes the form with an extra "-number" before the slash, and
			// the second takes the form without it.
			regex = "sip.*(\\d+-\\d+-\\d+-\\d+-gponport-\\d+\\-\\d+\\/\\w+|\\d+-\\d+-\\d+-\\d+-gponport-\\d+\\/\\w+)";
		}
		Matcher matcher = Pattern.compile(regex).matcher(output);
		
		while (matcher.find()) {
			try {
				String bridgeInterface = matcher.group(1);
				interfaces.add(bridgeInterface);
			} catch (Exception e) {
				log.error(e.getMessage(), e);
			}
		}

		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
				+ connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getHostname() + "] Get SIP Bridges - " + interfaces.size()
						+ " interfaces\n\n");
		return interfaces;
	}
	
	/**
	 * The ipAdress parameter is given the bridge's physical port by its caller, and that value is
	 * stored as the feature profile. Models other than OLT8820G get an empty list.
	 */
	private List<FxsInfo> getRoutedValues(Connection connection, String ipAdress) {
		OltModel model = connection.getCredentials().getModel();
		List<FxsInfo> lista = new ArrayList<>();

		if (model == OltModel.OLT8820G) {
			FxsInfo fxs = new FxsInfo();
			fxs.setFeatureProfile(ipAdress);
			lista.add(fxs);
		}
		
		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
				+ connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getHostname() + "] Get Routed Values - "
				+ lista.size() + " interfaces\n\n");

		return lista;
	}

	/**
	 * Both model branches append to the same list, which is returned even if nothing was added.
	 */
	private List<FxsInfo> getSipValues(Connection connection, String porta) {
		OltModel model = connection.getCredentials().getModel();
		List<FxsInfo> lista = new ArrayList<>();

		if (OltModel.OLT8820G.equals(model)) {
			getSipValuesOLT8820G(porta, connection, lista);
		} else {
			getSipValuesOLT8820I(connection, porta, lista);
		}
		return lista;
	}

	/**
	 * Needs a port that contains '/' and has at least four dash-separated parts before it.
	 * Otherwise substring or the array index throws. For example, "1-1-2-3/gpononu" gives "1/2/3",
	 * and FXS ports 1 and 2 are queried as "1/2/3/1" and "1/2/3/2".
	 */
	private void getSipValuesOLT8820G(String porta, Connection connection, List<FxsInfo> lista) {
		porta = porta.substring(0, porta.indexOf('/'));
		String[] portas = porta.split("-");
		porta = portas[1].concat("/").concat(portas[2]).concat("/").concat(portas[3]);
 
		// Always builds exactly two FXS entries and adds both to the list, even when no pattern
		// matched. A port whose IP row is not found keeps a null IP, which removeIncompleteBridges
		// checks for.
		for(int i = 1; i < 3; i++) {
			FxsInfo fxs = new FxsInfo();
			fxs.setFxsPortNumber(i);
			
			String output = connection.sendSessionCmd("cpe voip show " + porta.concat("/"+i));
			String regex = "(up|down)\\s+(-?\\d+)\\s+(-?\\d+)\\s+(\\d+)\\s+(\\d+)\\s+(\\d+)"
					+ "\\s+Dial Number\\s+:\\s+(\\w+)\\s+Username\\s+:\\s+(\\w+)";
			Matcher matcher = Pattern.compile(regex).matcher(output);
	
			// If the printout matches more than once, each later match overwrites the fields, so
			// the last row wins. The password is blanked only when a row matched.
			while (matcher.find()) {
				try {
					fxs.setFxsPortNumber(i);
					fxs.setAdminState(AdminState.getEnum(matcher.group(1)));
					fxs.setRxGain(Integer.parseInt(matcher.group(2)));
					fxs.setTxGain(Integer.parseInt(matcher.group(3)));
					fxs.setServerProfile(matcher.group(4));
					fxs.setFeatureProfile(matcher.group(5));
					fxs.setMediaProfile(matcher.group(6));
					fxs.setDialNumber(matcher.group(7));
					fxs.setUsername(matcher.group(8));
					fxs.setPassword("");
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
			
			// The IP query is for the whole ONU port, not one FXS port, so the same command is
			// sent once per FXS iteration.
			output = connection.sendSessionCmd("cpe voip ip show " + porta);
	
			regex = "\\s+\\w+\\s+(\\d+\\.\\d+\\.\\d+\\.\\d+)\\s+(\\w+)";
			// The port text with its slashes escaped becomes the start of the pattern, so only
			// rows that begin with this ONU's port give the IP and configuration profile. The last
			// matching row wins.
			matcher = Pattern.compile(porta.replace("/", "\\/").concat(regex)).matcher(output);
	
			while (matcher.find()) {
				try {
					fxs.setIpNumber(matcher.group(1));
					fxs.setConfiguracaoProfile(matcher.group(2));
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
			lista.add(fxs);
		}
			
	}

	/**
	 * Unlike the OLT8820G path, here the port text is passed to the device as is, and each field
	 * has its own optional match, so a missing field leaves the default value.
	 */
	private void getSipValuesOLT8820I(Connection connection, String porta, List<FxsInfo> lista) {
		for(int i = 1; i < 3; i++) {
			FxsInfo fxs = new FxsInfo();
			fxs.setFxsPortNumber(i);
			String output = connection.sendSessionCmd("cpe voip show " + porta.concat(" fxsport").concat(" "+i));
			Matcher matcherAdminServerAndMedia = Pattern
					.compile("(up|down) +(\\S+) +(\\S+)").matcher(output);
			if (matcherAdminServerAndMedia.find()) {
				fxs.setAdminState(AdminState.getEnum(matcherAdminServerAndMedia.group(1)));
				fxs.setServerProfile(matcherAdminServerAndMedia.group(2));
				fxs.setMediaProfile(matcherAdminServerAndMedia.group(3));
			}

			Matcher matcherDialNumber = Pattern.compile(
					"Dial Number +: +(\\S+)").matcher(output);
			if (matcherDialNumber.find()) {
				fxs.setDialNumber(matcherDialNumber.group(1));
			}

			Matcher matcherUsername = Pattern.compile(
					"Username +: +(\\S+)").matcher(output);
			// Only ports with a configured username are collected
			if (matcherUsername.find()) {
				fxs.setUsername(matcherUsername.group(1));

				Matcher matcherPassword = Pattern.compile(
						"Password +: +(\\S+)").matcher(output);
				if (matcherPassword.find()) {
					fxs.setPassword(matcherPassword.group(1));
				}

				Matcher matcherRxTx = Pattern.compile(
						"Rx Gain +: +(-?\\d+) +/ +(-?\\d+)").matcher(output);
				if (matcherRxTx.find()) {
					// The first number goes to Rx gain and the second to Tx gain, so the two are
					// read in the order the device prints them.
					fxs.setRxGain(Integer.parseInt(matcherRxTx.group(1)));
					fxs.setTxGain(Integer.parseInt(matcherRxTx.group(2)));
				}
				
				// Asks for the whole IP table, without a port argument, and keeps rows whose text
				// begins with the port string. That string goes into the regex without escaping.
				output = connection.sendSessionCmd("cpe voip ip show");
					
				String regex = "\\s+(\\d+\\.\\d+\\.\\d+\\.\\d+)\\s+(\\w+)";
				Matcher matcher = Pattern.compile(porta.concat(regex)).matcher(output);
		
				while (matcher.find()) {
					try {
						fxs.setIpNumber(matcher.group(1));
						fxs.setConfiguracaoProfile(matcher.group(2));
					} catch (Exception e) {
						log.error(e.getMessage(), e);
					}
				}
				lista.add(fxs);
			}
		}
	}

	/**
	 * The add printout is parsed into the bridge-interface record, which is then used for polling,
	 * the max-unicast update, and rollback deletion. Only GPON, GE1 and GE10 port types lead to
	 * polling. A null or other port type leaves createdBridge null and ends in ParserException
	 * before any follow-up configuration runs.
	 */
	public DeviceBridge addBridge(Connection deviceConnection, BridgeInfo bridgeInfo, String onuPortInterface) {
		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
				+ deviceConnection.getCredentials().getModel() + LOG_IP + deviceConnection.getCredentials().getHostname()
				+ "] addBridge\n\nbridgeInfo: " + bridgeInfo
				+ "\n\nonuPortInterface: " + onuPortInterface
				+ "\n\n");
		DeviceBridge createdBridge = null;
		String printout = bridgeAddComposer.compose(deviceConnection, bridgeInfo);
		String bridgeInterfaceRecord = bridgeAddParser.parse(printout, deviceConnection.getCredentials().getModel(),
				bridgeInfo);
		
		if(null != bridgeInfo.getPortType()) {
			switch(bridgeInfo.getPortType()) {					
				case GPON:
					log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
							+ deviceConnection.getCredentials().getModel() + LOG_IP + deviceConnection.getCredentials().getHostname()
							+ "] GetCreatedBridge - GPON \n\n");
					createdBridge = getCreatedBridgeFromDevice(deviceConnection, bridgeInterfaceRecord, bridgeInfo.getVlan());
					break;
				case GE1:
					log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
							+ deviceConnection.getCredentials().getModel() + LOG_IP + deviceConnection.getCredentials().getHostname()
							+ "] GetCreatedBridge - GE1 \n\n");
					createdBridge = getCreatedBridgeFromDevice(deviceConnection, bridgeInterfaceRecord, bridgeInfo.getVlan());
					break;
				case GE10:
					log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
							+ deviceConnection.getCredentials().getModel() + LOG_IP + deviceConnection.getCredentials().getHostname()
							+ "] GetCreatedBridge - GE10 \n\n");
					createdBridge = getCreatedBridgeFromDevice(deviceConnection, bridgeInterfaceRecord, bridgeInfo.getVlan());
					break;
				default:
					break;
			}
		}
		
		// Also reached when the parser returned no interface record, because
		// getCreatedBridgeFromDevice then returns null without querying.
		if (createdBridge == null) {
			throw new ParserException("Expected bridge-interface-record pattern not found after bridge add");
		}
		// Falls back to the requested type when the device printout gave none.
		if(createdBridge.getType() == null) {
			BridgeType bridgeType = bridgeInfo.getType();
			createdBridge.setType(bridgeType);
		}
		
		try {
			if(bridgeInfo.getMaxUnicast() != null && deviceConnection.getCredentials().getModel() == OltModel.OLT8820G) {
				updateBridgeInterfaceRecordComposer.composeMaxUnicast(deviceConnection, bridgeInterfaceRecord, bridgeInfo.getMaxUnicast());
			}
			
			// This writes the derived GEM back into the caller's bridgeInfo, so later steps and
			// the caller see it.
			if (PortType.GPON.equals(bridgeInfo.getPortType())
					&& bridgeInfo.getGem() == null) {
				bridgeInfo.setGem(CommandManagerUtils.retrieveGemValue(createdBridge.getBridgeInterface(), deviceConnection.getCredentials().getModel()));
			}

			if (bridgeInfo.getServiceType() != null) {
				if(bridgeInfo.getServiceType() == ServiceType.VOICE && bridgeInfo.getFxs() != null && !bridgeInfo.getFxs().isEmpty()) {
					setVoipConfiguration(deviceConnection, bridgeInfo, onuPortInterface);
				}
			}
			
			// Not-ONU110 and ONU110 are tested with Boolean.equals, so a null result from isOnu110
			// runs neither this RG branch nor the ONU110 branch below. RG modes other than BPPPOE
			// and BROUTED do nothing here.
			if(deviceConnection.getCredentials().getModel() == OltModel.OLT8820G && bridgeInfo.getRgMode() != null
					&& !StringUtils.isEmpty(onuPortInterface)
					&& Boolean.FALSE.equals(MeProfile.isOnu110(bridgeInfo.getMeProfile()))) {
				
				switch (bridgeInfo.getRgMode()) {
					case RG_BPPPOE:
						definePppoeLogin(deviceConnection, bridgeInfo, onuPortInterface);
						break;
					case RG_BROUTED:
						setProfileToRgWan(deviceConnection, bridgeInfo, onuPortInterface);
						break;
					default:
						break;
				}
			}
			
			if (deviceConnection.getCredentials().getModel() == OltModel.OLT8820G && bridgeInfo.getRgMode() != null
					&& Boolean.TRUE.equals(MeProfile.isOnu110(bridgeInfo.getMeProfile()))) {
				cpeCommandManager.configureBridgeONU(deviceConnection, bridgeInfo);
			}
			
			return createdBridge;
		} catch (DeviceCommunicationException de) {
			try {
				deleteBridge(deviceConnection, bridgeInterfaceRecord,
						bridgeInfo.getStp() == null ? false : bridgeInfo.getStp());
			} catch (ComposerException | ParserException e) {
				log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
						+ deviceConnection.getCredentials().getModel()
						+ "] addBridge - ComposerException | ParserException: \n\n" + e + "\n\n");
			}
			throw de;
		}
	}
	
	/**
	 * Makes three attempts, waiting 1 s, 2 s and 0 s before each, so the wait is about 3 s in
	 * total before the DeviceCommunicationException. A null interface skips all queries and
	 * returns null.
	 */
	public DeviceBridge getCreatedBridgeFromDevice(Connection deviceConnection, String bridgeInterface, Integer vlan) {
		DeviceBridge createdBridge = null;
		
		if(bridgeInterface != null) {
			for (int cont = 0; cont < 3; cont ++) {
				sleepThread(cont);

				createdBridge = getBridgeShowOne(deviceConnection, bridgeInterface, vlan);
				if (createdBridge != null) {
					return createdBridge;
				}
				if(cont == 2) {
					throw new DeviceCommunicationException("Could not find any record for Bridge: " + bridgeInterface
							+ " on the OLT");
				}
			}
		}
		return createdBridge;
	}

	/**
	 * Attempt 2 gets no delay. An interrupt ends the current wait early, and the retry loop goes
	 * on to its next attempt.
	 */
	private void sleepThread(int cont) {
		try {
			if(cont == 0) {
				Thread.sleep(1000);
			}
			else if(cont == 1) {
				Thread.sleep(2000);
			}
			
		} catch (InterruptedException e) {
			// Setando o sinalizador de interrupção da thread
		    Thread.currentThread().interrupt();
		}
	}

	public void addBridgeONT(Connection connection, BridgeInfo bridgeInfo) {
		cpeCommandManager.addBridgeONT(connection, bridgeInfo);
	}

	/**
	 * Despite its name, the bridgeInfo argument is the bridge-interface record text, which is
	 * passed to the delete composer.
	 */
	public void deleteBridge(Connection connection, String bridgeInfo, boolean stp) {
		String printout = bridgeDeleteComposer.compose(connection, bridgeInfo, stp);

		bridgeDeleteParser.parse(printout, connection.getCredentials().getModel());
	}

	public void deleteBridgeONT(Connection connection, Integer vlan) {
		cpeCommandManager.deleteBridgeONT(connection, vlan);
	}

	/**
	 * The parser checks the device printout; nothing is returned to the caller.
	 */
	public void updateBridge(Connection deviceConnection, String bridgeInterface, BridgeInfo bridgeInfo) {
		String printout = updateBridgeInterfaceRecordComposer.composeUpdate(deviceConnection, bridgeInterface,
				bridgeInfo);
		updateBridgeInterfaceRecordParser.parse(printout);
	}
	
	private void definePppoeLogin(Connection connection, BridgeInfo bridgeInfo, String onuInterface) {
		cpeCommandManager.definePppoeLogin(connection, bridgeInfo, onuInterface);
	}

	private void setProfileToRgWan(Connection connection, BridgeInfo bridgeInfo, String onuInterface) {
		cpeCommandManager.setProfileToRgWan(connection, bridgeInfo, onuInterface);
	}
	
	private void setVoipConfiguration(Connection connection, BridgeInfo bridgeInfo, String onuInterface) {
		cpeCommandManager.setVoipConfiguration(connection, bridgeInfo, onuInterface);
	}

	/**
	 * On non-Pelretra8820i models, only bridges whose physical port does not contain "gpon" can
	 * get the STP flag, and only when that exact physical text is in the STP-bound list. The flag
	 * is never cleared here.
	 */
	public List<DeviceBridge> getBridgeShow(Connection deviceConnection) {
		String printout = bridgeShowComposer.compose(deviceConnection);
		List<DeviceBridge> deviceBridges;
		if (OltModel.Pelretra8820i.equals(deviceConnection.getCredentials().getModel())) {
			deviceBridges = bridgeShowParser.parsePelretra8820i(printout);
		} else {
			deviceBridges = bridgeShowParser.parseOLT8820G(printout);

			List<String> stpBindedInterfaces = stpCommandManager.getStpBindedInterfaces(deviceConnection);

			deviceBridges.stream()
					.filter(deviceBridge -> !deviceBridge.getPhysical().contains("gpon"))
					.filter(deviceBridge -> stpBindedInterfaces.contains(deviceBridge.getPhysical()))
					.forEachOrdered(deviceBridge -> deviceBridge.setStp(true));
		}
		return deviceBridges;
	}

	/**
	 * For OLT8820G, a successful parse is followed by a second device lookup for that physical
	 * port's STP binding. For Pelretra8820i the parser is chosen from the interface text: "gpon"
	 * together with "onu" selects the GPON parser, otherwise a non-null VLAN selects the Ethernet
	 * parser, and otherwise the generic parser runs with a null VLAN.
	 */
	private DeviceBridge getBridgeShowOne(Connection deviceConnection, String bridgeInterface, Integer vlan) {
		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
				+ deviceConnection.getCredentials().getModel() + LOG_IP + deviceConnection.getCredentials().getHostname()
				+ "] getBridgeShowOne\n\nbridgeInterface: \n\n" + bridgeInterface + "\n\nvlan: \n\n" + vlan + "\n\n");
		String printout = bridgeShowComposer.compose(deviceConnection, bridgeInterface);
		DeviceBridge deviceBridge;
		if (OltModel.OLT8820G.equals(deviceConnection.getCredentials().getModel())) {
			deviceBridge = bridgeShowParser.parseOneOLT8820G(printout);

			if (deviceBridge != null) {

				String stpBindedInterface = stpCommandManager.getStpBindedInterface(deviceConnection,
						deviceBridge.getPhysical());

				if (stpBindedInterface != null && !stpBindedInterface.isEmpty()) {
					deviceBridge.setStp(true);
				}
			}

		} else {
			if(bridgeInterface.contains("gpon") && bridgeInterface.contains("onu")) {
				deviceBridge = bridgeShowParser.parseOneGponPelretra8820i(printout, vlan);
			}
			else if(vlan != null) {
				deviceBridge = bridgeShowParser.parseOneEthPelretra8820i(printout, vlan);
			}
			else {
				deviceBridge = bridgeShowParser.parseOnePelretra8820i(printout, vlan);
			}
		}
		return deviceBridge;
	}

	/**
	 * The two models match differently. OLT8820G compares interfaces exactly and sets every
	 * bridge's info, using null when nothing matches. Pelretra8820i compares trimmed text ignoring
	 * case, updates only matching bridges, and lets a later ONU record overwrite an earlier one
	 * for the same bridge.
	 */
	private void addBridgeOnuInfo(Connection deviceConnection, List<DeviceBridge> deviceBridges) {
		String printout = bridgeShowOnuComposer.compose(deviceConnection);
		if (OltModel.OLT8820G.equals(deviceConnection.getCredentials().getModel())) {

			List<BridgeOnuInfo> bridgeOnuInfos = bridgeShowOnuParser.parseOLT8820G(printout);
			deviceBridges.forEach(deviceBridge -> deviceBridge
					.setBridgeOnuInfo(bridgeOnuInfos.stream()
							.filter(onuInfo -> onuInfo.getOnuInterface().equals(deviceBridge.getBridgeInterface()))
							.findFirst().orElse(null)));
		} else {
			String version = deviceConnection.getCredentials().getOlt().getSoftwareVersion() != null
					? deviceConnection.getCredentials().getOlt().getSoftwareVersion()
					: ITBS_ROUTER_PELRETRA_LAST_VERSION;

			List<BridgeOnuInfo> bridgeOnuInfos = bridgeShowOnuParser.parsePelretra8820i(printout, version);

			bridgeOnuInfos.forEach(bridgeOnuInfo -> deviceBridges.stream()
					.filter(bridge -> bridge.getBridgeInterface().trim()
							.equalsIgnoreCase(bridgeOnuInfo.getOnuInterface().trim()))
					.forEachOrdered(bridge -> bridge.setBridgeOnuInfo(bridgeOnuInfo)));
		}
	}

}
