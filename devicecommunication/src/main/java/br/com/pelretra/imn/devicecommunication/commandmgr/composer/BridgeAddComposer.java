/*
 * Builds one OLT "bridge add" command line from a BridgeInfo, runs it over the given Connection
 * and returns the device printout. compose formats the command head, then appends OLT-side and
 * then ONU-side arguments to one shared StringBuilder, so the order of the helper calls is the
 * order of the tokens in the command. Each helper adds a leading space and a keyword only when its
 * field is set. The OLT model decides where stp, gtp, gem and cos go, and for Pelretra8820i the
 * version string in BridgeInfo moves gtp and gem as well. Voice bridges get a second step,
 * CpeVoipIpManager.configureCpeVoiIp, once the bridge command has returned without an exception.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.CommandManagerUtils;
import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.commandmgr.CpeVoipIpManager;
import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.entity.dc.PortInfo;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.RgMode;
import br.com.pelretra.imn.model.enumeration.ServiceType;

import java.text.MessageFormat;
import java.util.List;
import java.util.Objects;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds no fields besides constants and the logger, and each compose call builds its own
 * StringBuilder, so no state carries over between calls.
 */
public class BridgeAddComposer {

	/**
	 * {1} takes the stp prefix and {0} the resource id. An OLT8820G bridge with stp set therefore
	 * starts as "stp-bridge add " followed by the id, and without stp the prefix is empty.
	 */
	private static final String BRIDGE_ADD_CMD = "{1}bridge add {0}";
	private static final String STP_ARGUMENT = "stp-";
	private static final String STP_ARGUMENT_PELRETRA = "stp";
	/**
	 * Each helper puts this separator before its token instead of after it, so tokens stay apart
	 * without a trailing space at the end.
	 */
	private static final String ARGUMENT_SPACE = " ";
	private static final String BLANK_ARGUMENT = "";
	private static final String ARGUMENT_DIVISOR = "/";
	/**
	 * The keyword constants from gem through uni-slan end in a space because a value is appended
	 * straight after them. The igmpproxy and sip tokens stand alone.
	 */
	private static final String GEM_ARGUMENT = "gem ";
	private static final String GTP_ARGUMENT = "gtp ";
	private static final String VLAN_ARGUMENT = "vlan ";
	private static final String SLAN_ARGUMENT = "slan ";
	private static final String COS_ARGUMENT = "cos ";
	private static final String OUTCOSALL_ARGUMENT = "outcosall ";
	private static final String SCOS_ARGUMENT = "scos ";
	private static final String SOUTCOSALL_ARGUMENT = "soutcosall ";
	private static final String IPKTRULE_ARGUMENT = "ipktrule ";
	private static final String EPKTRULE_ARGUMENT = "epktrule ";
	private static final String MULTICAST_ARGUMENT = "video ";
	private static final String LAN_ARGUMENT = "eth ";
	private static final String WLAN_ARGUMENT = "wlan ";
	private static final String UNI_VLAN_ARGUMENT = "uni-vlan ";
	private static final String UNI_SLAN_ARGUMENT = "uni-slan ";
	private static final String IGMP_PROXY_ARGUMENT = "igmpproxy";
	private static final String SIP_ARGUMENT = "sip";

	private static final String ITBS_RG_ARGUMENT = "rg";
	private static final String ITBS_ROUTER_ARGUMENT = "router";
	/**
	 * Compared two ways in addBRoutedITBSCommand: as a whole double, and split through
	 * String.valueOf into "1" and "85".
	 */
	private static final double ITBS_ROUTER_PELRETRA_LAST_VERSION = 1.85;
	/**
	 * Used only through its string form "1.129", split at the dot into major 1 and minor 129. The
	 * whole double value is never compared.
	 */
	private static final double PELRETRA_VERSION_1_129 = 1.129;
	/**
	 * Fixed LAN port written for ONU110 profiles and, outside Pelretra8820i, for R1 profiles with
	 * no rg mode.
	 */
	private static final String ONU110_LAN_PORT = "1";
	/**
	 * Fragments of the prefix shared by compose's log lines.
	 */
	private static final String COMPOSE = "compose";
	private static final String IP = " | IP: ";
	private static final String SIG_OLT = " - [SIG - OLT: ";
	private static final String THREAD_ID = "Thread Id: ";

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	public String compose(Connection deviceConnection, BridgeInfo bridgeInfo) {

		// Built from the bridge's port number and type so CommandManagerUtils can render the
		// resource id for this OLT model and GPON slot.
		PortInfo portInfo = new PortInfo(bridgeInfo.getPortNumber(), bridgeInfo.getPortType());
		OltModel oltModel = deviceConnection.getCredentials().getModel();
		String resourceId = CommandManagerUtils.parseBridgeInterfaceArgument(portInfo, oltModel,
				bridgeInfo.getGponSlot());

		String stp;
		Boolean isStp = bridgeInfo.getStp();

		// Only OLT8820G with stp TRUE gets the "stp-" prefix. A null stp counts as false.
		// Pelretra8820i marks stp with a trailing argument in addOltStpCommand instead.
		if (oltModel == OltModel.OLT8820G && Boolean.TRUE.equals(isStp)) {
			stp = STP_ARGUMENT;
		} else {
			stp = BLANK_ARGUMENT;
		}

		StringBuilder cmdBuild = new StringBuilder(MessageFormat.format(BRIDGE_ADD_CMD, resourceId, stp));

		// OLT arguments must come before ONU arguments. The later Pelretra8820i gtp/gem pair and
		// the cos for other models are appended after both.
		addOltArguments(cmdBuild, bridgeInfo, oltModel);
		addOnuArguments(cmdBuild, bridgeInfo, oltModel);

		// Applies only to Pelretra8820i from version 1.129 onward, or any major version above 1.
		// Major and minor parts are compared as separate numbers. For example, "1.130" passes
		// because 130 >= 129, while "1.2" fails because 2 < 129. In that range, gtp and then gem
		// are appended after the ONU arguments.
		if (isGemAfterOnuArguments(bridgeInfo, oltModel)) {
			addOltGtpCommand(bridgeInfo, cmdBuild);
			addOltGemCommand(bridgeInfo, cmdBuild);			
		}

		// OLT8820G already got cos inside addOltArguments, so each model writes cos at most once,
		// and for all other models it is the final token.
		if (oltModel != OltModel.OLT8820G) {
			addOltCosCommand(bridgeInfo, cmdBuild);
		}

		String cmd = cmdBuild.toString();

		try {
			log.info(THREAD_ID + Thread.currentThread().getId() + SIG_OLT
					+ deviceConnection.getCredentials().getModel() + IP
					+ deviceConnection.getCredentials().getHostname() + "] " + COMPOSE + "\n\n" + "command: " + cmd
					+ "\n\n");

			// Sends the finished command in a session and returns the device output. A
			// DeviceCommunicationException here skips the voice step and is rethrown below.
			String printout = ComposerUtils.executeSessionCommands(deviceConnection, cmd);

			log.info(THREAD_ID + Thread.currentThread().getId() + SIG_OLT
					+ deviceConnection.getCredentials().getModel() + IP
					+ deviceConnection.getCredentials().getHostname() + "] " + COMPOSE + "\n\n" + "printout: \n\n"
					+ printout + "\n\n");

			// Voice bridges already carry the sip token in the command. The CPE VoIP IP is
			// configured only after the bridge command has run, and its output is logged but not
			// returned.
			if (bridgeInfo.getServiceType() == ServiceType.VOICE) {
				log.info(THREAD_ID + Thread.currentThread().getId() + SIG_OLT
						+ deviceConnection.getCredentials().getModel() + IP
						+ deviceConnection.getCredentials().getHostname() + "] " + COMPOSE + "\n\n" + "bridgeInfo: \n\n"
						+ bridgeInfo + "\n\n");

				String voipPrintout = CpeVoipIpManager.configureCpeVoiIp(deviceConnection, bridgeInfo);

				log.info(THREAD_ID + Thread.currentThread().getId() + SIG_OLT
						+ deviceConnection.getCredentials().getModel() + IP
						+ deviceConnection.getCredentials().getHostname() + "] " + COMPOSE + "\n\n"
						+ "configureCpeVoiIp: \n\n" + voipPrintout + "\n\n");
			}

			// Returns only the bridge command's printout.
			return printout;
		} catch (DeviceCommunicationException e) {
			// Keeps the device exception as the cause. Errors raised while building the command
			// happen before this try and propagate unwrapped.
			throw new ComposerException(e.getMessage(), e);
		}
	}

	/**
	 * Appends OLT-side tokens in a fixed order: gem unless deferred, gtp for OLT8820G, type, vlan,
	 * slan, vlan mode, cos for OLT8820G, outcosall, scos, soutcosall, packet rules, video,
	 * igmpproxy, stp, and finally gtp for older Pelretra8820i versions.
	 */
	private void addOltArguments(StringBuilder cmdBuild, BridgeInfo bridgeInfo, OltModel oltModel) {
		log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltArguments" + "\n\n" 
				+ "bridgeInfo: " + "\n" + bridgeInfo.toString() + "\n\n"); 
				
		// GEM
		
		if (!isGemAfterOnuArguments(bridgeInfo, oltModel)) {
			addOltGemCommand(bridgeInfo, cmdBuild);
		}
		
		// GTP
		
		if (OltModel.OLT8820G.equals(oltModel)) {
			addOltGtpCommand(bridgeInfo, cmdBuild);
		}
		
		// TYPE
		
		addOltTypeCommand(cmdBuild, bridgeInfo);
		
		// VLAN
		
		addOltVlanCommand(bridgeInfo, cmdBuild);
		
		// SLAN
		
		addOltSlanCommand(bridgeInfo, cmdBuild);
		
		// VLAN MODE

		addOltVlanModeCommand(bridgeInfo, cmdBuild);

		// COS
		
		if (OltModel.OLT8820G.equals(oltModel)) {
			addOltCosCommand(bridgeInfo, cmdBuild);
		}
		
		// OUTCOSALL
		addOltOutcosallCommand(bridgeInfo, cmdBuild);
		
		// SCOS
		addOltScosCommand(bridgeInfo, cmdBuild);
		
		// SOUTCOSALL
		addOltSoutcosallCommand(bridgeInfo, cmdBuild);
		
		// IPKTRULE/EPKTRULE
		addOltPacketRuleCommand(bridgeInfo, cmdBuild);
		
		// MULTICAST CONTROL
		addOltMulticastCommand(bridgeInfo, cmdBuild);
		// IGMP PROXY
		addOltIgmpProxyCommand(bridgeInfo, cmdBuild);
		// STP
		addOltStpCommand(oltModel, bridgeInfo, cmdBuild);

		// A Pelretra8820i 1.x version whose minor part is below 129 gets gtp here, at the end of
		// the OLT arguments. For example, "1.80" gives major 1 equal to 1 and 80 < 129. This test
		// and isGemAfterOnuArguments exclude each other, so gtp is written at most once. A null or
		// dotless version, or a major below 1, gets no gtp at all.
		if (OltModel.Pelretra8820i.equals(oltModel)
				&& Objects.nonNull(bridgeInfo.getOltVersion())
				&& (
					(
						bridgeInfo.getOltVersion().contains(".") && Double.valueOf(bridgeInfo.getOltVersion()
								.substring(0, bridgeInfo.getOltVersion().indexOf('.'))).equals(Double.valueOf(
										String.valueOf(PELRETRA_VERSION_1_129).substring(0, String.valueOf(PELRETRA_VERSION_1_129).indexOf('.')))))
					&& Double.parseDouble(bridgeInfo.getOltVersion().substring(bridgeInfo.getOltVersion().indexOf('.') + 1)) < Double.parseDouble(String.valueOf(PELRETRA_VERSION_1_129).substring(String.valueOf(PELRETRA_VERSION_1_129).indexOf('.') + 1))
				)				
			) 
		{
			addOltGtpCommand(bridgeInfo, cmdBuild);
		}
	}

	private void addOltGemCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		if (bridgeInfo.getGem() != null) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltGemCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE).append(GEM_ARGUMENT).append(bridgeInfo.getGem());
		}
	}

	/**
	 * Splits the version at its first dot and parses both parts as doubles. "2.0" gives major 2 >
	 * 1, so true. "1.129" gives 129 >= 129, so true. "1.128" is false. Called from both
	 * addOltArguments and compose, and the two calls must agree so that gem and gtp each land in
	 * one place. A non-numeric part throws NumberFormatException.
	 */
	private boolean isGemAfterOnuArguments(BridgeInfo bridgeInfo, OltModel oltModel) {
		if (!OltModel.Pelretra8820i.equals(oltModel) || Objects.isNull(bridgeInfo.getOltVersion())
				|| !bridgeInfo.getOltVersion().contains(".")) {
			return false;
		}
		String limit = String.valueOf(PELRETRA_VERSION_1_129);
		double major = Double.parseDouble(bridgeInfo.getOltVersion().substring(0, bridgeInfo.getOltVersion().indexOf('.')));
		double limitMajor = Double.parseDouble(limit.substring(0, limit.indexOf('.')));
		return major > 1 || (major == limitMajor
				&& Double.parseDouble(bridgeInfo.getOltVersion().substring(bridgeInfo.getOltVersion().indexOf('.') + 1))
						>= Double.parseDouble(limit.substring(limit.indexOf('.') + 1)));
	}

	/**
	 * Writes the GPON traffic profile id as the gtp value, and nothing when it is null.
	 */
	private void addOltGtpCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		if (bridgeInfo.getGponTrafficProfileDeviceId() != null) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltGtpCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE).append(GTP_ARGUMENT).append(bridgeInfo.getGponTrafficProfileDeviceId());
		}
	}

	/**
	 * BridgeInfo must have a type, because this helper has no null guard. Its enum name is written
	 * in lower case.
	 */
	private void addOltTypeCommand(StringBuilder cmdBuild, BridgeInfo bridgeInfo) {
		log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltTypeCommand" + "\n");
		cmdBuild.append(ARGUMENT_SPACE).append(bridgeInfo.getType().toString().toLowerCase());
	}

	private void addOltVlanCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		if (bridgeInfo.getVlan() != null) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltVlanCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE).append(VLAN_ARGUMENT).append(bridgeInfo.getVlan());
		}
	}

	private void addOltSlanCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		if (bridgeInfo.getSlan() != null) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltSlanCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE).append(SLAN_ARGUMENT).append(bridgeInfo.getSlan());
		}
	}

	/**
	 * The enum name is lowercased but, unlike rg mode, keeps its underscores.
	 */
	private void addOltVlanModeCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		if (bridgeInfo.getVlanMode() != null) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltVlanModeCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE).append(bridgeInfo.getVlanMode().toString().toLowerCase());
		}
	}

	private void addOltCosCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		if (bridgeInfo.getCos() != null) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltCosCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE).append(COS_ARGUMENT).append(bridgeInfo.getCos());
		}
	}

	private void addOltOutcosallCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		if (bridgeInfo.getOutcosall() != null) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltOutcosallCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE).append(OUTCOSALL_ARGUMENT).append(bridgeInfo.getOutcosall());
		}
	}

	private void addOltScosCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		if (bridgeInfo.getScos() != null) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltScosCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE).append(SCOS_ARGUMENT).append(bridgeInfo.getScos());
		}
	}

	private void addOltSoutcosallCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		if (bridgeInfo.getSoutcosall() != null ) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltSoutcosallCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE).append(SOUTCOSALL_ARGUMENT).append(bridgeInfo.getSoutcosall());
		}
	}

	/**
	 * Ingress and egress rules are independent, so either, both or neither may be written, with
	 * ingress first.
	 */
	private void addOltPacketRuleCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		if (bridgeInfo.getiPacketRuleDeviceGroupId() != null) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltiPacketRuleCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE).append(IPKTRULE_ARGUMENT).append(bridgeInfo.getiPacketRuleDeviceGroupId());
		}

		if (bridgeInfo.getePacketRuleDeviceGroupId() != null) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltePacketRuleCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE).append(EPKTRULE_ARGUMENT).append(bridgeInfo.getePacketRuleDeviceGroupId());
		}
	}

	/**
	 * With a control list, writes "video <list>/<max>". With no list but a max, the list slot
	 * becomes 0, so max 8 gives " video 0/8". If neither is set, nothing is written.
	 */
	private void addOltMulticastCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		if (bridgeInfo.getMulticastControlListDeviceId() != null) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltMulticastControlCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE).append(MULTICAST_ARGUMENT)
					.append(bridgeInfo.getMulticastControlListDeviceId()).append(ARGUMENT_DIVISOR)
					.append(bridgeInfo.getMaxMulticastStreams());
		} else if (bridgeInfo.getMaxMulticastStreams() != null) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltMaxMulticastCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE).append(MULTICAST_ARGUMENT).append(0).append(ARGUMENT_DIVISOR)
					.append(bridgeInfo.getMaxMulticastStreams());
		}
	}

	private void addOltIgmpProxyCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		// The null check comes before unboxing, and only true adds the flag.
		if (bridgeInfo.getIgmpProxy() != null && bridgeInfo.getIgmpProxy()) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltIgmpProxyCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE).append(IGMP_PROXY_ARGUMENT);
		}
	}

	private void addOltStpCommand(OltModel oltModel, BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		// Only Pelretra8820i gets the plain "stp" argument here. OLT8820G uses the command prefix
		// instead.
		if (oltModel == OltModel.Pelretra8820i
				&& bridgeInfo.getStp() != null
				&& Boolean.TRUE.equals((bridgeInfo.getStp()))) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOltStpCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE).append(STP_ARGUMENT_PELRETRA);
		}
	}
	
	/**
	 * ONU tokens follow the OLT tokens in this order: eth, wlan, uni-vlan, uni-slan, rg-mode
	 * tokens, sip.
	 */
	private void addOnuArguments(StringBuilder cmdBuild, BridgeInfo bridgeInfo, OltModel oltModel) {
		log.info(THREAD_ID + Thread.currentThread().getId() + " - addOnuArguments" + "\n");
		// LAN PORT
		addOnuLanPortCommand(bridgeInfo, cmdBuild, oltModel);
		
		// WLAN PORT
		addOnuWlanPortCommand(bridgeInfo, cmdBuild);
		
		// UNI VLAN
		addOnuVlanCommand(bridgeInfo, cmdBuild);
		
		// UNI SLAN
		addOnuSlanCommand(bridgeInfo, oltModel, cmdBuild);

		// RG MODE
		addOnuRgModeCommand(bridgeInfo, oltModel, cmdBuild);
		
		// SIP (voice service)
		addOnuSipCommand(bridgeInfo, cmdBuild);
	}

	/**
	 * Voice bridges get sip here. compose uses the same service type to decide on the CPE VoIP
	 * step.
	 */
	private void addOnuSipCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		if (bridgeInfo.getServiceType() != null && bridgeInfo.getServiceType() == ServiceType.VOICE) {
					
			cmdBuild.append(ARGUMENT_SPACE).append(SIP_ARGUMENT);
		}
	}

	private void addOnuRgModeCommand(BridgeInfo bridgeInfo, OltModel oltModel, StringBuilder cmdBuild) {
		// Generic rg mode output is skipped for the brouted-ITBS and roteamento modes, which are
		// handled below. It is also skipped for ONU110 profiles and for Pelretra8820i.
		// Underscores become hyphens, so a constant FOO_BAR is written as "foo-bar".
		if (bridgeInfo.getRgMode() != null && !(RgMode.RG_BROUTED_ITBS.equals(bridgeInfo.getRgMode()))
						&& !(RgMode.RG_ROTEAMENTO.equals(bridgeInfo.getRgMode()))
						&& (Boolean.FALSE.equals(MeProfile.isOnu110(bridgeInfo.getMeProfile())))
						&& !OltModel.Pelretra8820i.equals(oltModel)) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addOnuRgModeCommand" + "\n");
			cmdBuild.append(ARGUMENT_SPACE)
					.append(bridgeInfo.getRgMode().toString().toLowerCase().replace("_", "-"));
		}

		// Runs whatever the generic test above decided, so the brouted-ITBS token comes only from
		// this call.
		addBRoutedITBSCommand(bridgeInfo, oltModel, cmdBuild);

		// Roteamento writes rg on OLT8820G. On other models it writes router, except for ONU110
		// profiles, which get no routing token.
		if (RgMode.RG_ROTEAMENTO.equals(bridgeInfo.getRgMode())) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addRoteamentoCommand" + "\n");
			if (OltModel.OLT8820G.equals(oltModel)) {
				cmdBuild.append(ARGUMENT_SPACE).append(ITBS_RG_ARGUMENT);
			} else if (Boolean.FALSE.equals(MeProfile.isOnu110(bridgeInfo.getMeProfile()))) {
				cmdBuild.append(ARGUMENT_SPACE).append(ITBS_ROUTER_ARGUMENT);
			}
		}
	}

	private void addOnuSlanCommand(BridgeInfo bridgeInfo, OltModel oltModel, StringBuilder cmdBuild) {
		// uni-slan is written only for OLT8820G. Other models leave it out even when it is set.
		if (bridgeInfo.getUniSlan() != null && OltModel.OLT8820G.equals(oltModel)) {
			cmdBuild.append(ARGUMENT_SPACE).append(UNI_SLAN_ARGUMENT).append(bridgeInfo.getUniSlan());
		}
	}

	private void addOnuVlanCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		if (bridgeInfo.getUniVlan() != null) {
			cmdBuild.append(ARGUMENT_SPACE).append(UNI_VLAN_ARGUMENT).append(bridgeInfo.getUniVlan());
		}
	}

	private void addOnuWlanPortCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild) {
		List<Integer> wlanPorts = bridgeInfo.getWlanAps();
		// A null or empty AP list writes nothing. For example, [1, 3] becomes " wlan [1,3]"
		// through listAsString.
		if (wlanPorts != null && !wlanPorts.isEmpty()) {
			cmdBuild.append(ARGUMENT_SPACE).append(WLAN_ARGUMENT).append(listAsString(wlanPorts));
		}
	}

	private void addOnuLanPortCommand(BridgeInfo bridgeInfo, StringBuilder cmdBuild, OltModel oltModel) {
		List<Integer> lanPorts = bridgeInfo.getLanPorts();

		// ONU110 profiles always get a fixed "eth 1". On models other than Pelretra8820i, R1
		// profiles without an rg mode get it too.
		if ((Boolean.TRUE.equals(MeProfile.isOnu110(bridgeInfo.getMeProfile())))
				|| (!OltModel.Pelretra8820i.equals(oltModel) && (Boolean.TRUE.equals(MeProfile.isOnuR1(bridgeInfo.getMeProfile()))
						&& bridgeInfo.getRgMode() == null))) {

			cmdBuild.append(ARGUMENT_SPACE).append(LAN_ARGUMENT).append(ONU110_LAN_PORT);
		}

		// The list is skipped for ONU110 profiles, which already got the fixed port above.
		if (lanPorts != null && !lanPorts.isEmpty()
				&& Boolean.FALSE.equals(MeProfile.isOnu110(bridgeInfo.getMeProfile()))) {
			cmdBuild.append(ARGUMENT_SPACE).append(LAN_ARGUMENT).append(listAsString(lanPorts));
		}
	}

	private void addBRoutedITBSCommand(BridgeInfo bridgeInfo, OltModel oltModel, StringBuilder cmdBuild) {
		// Only brouted-ITBS mode on an ITBS profile adds rg or router. Models other than
		// Pelretra8820i always get rg.
		if (RgMode.RG_BROUTED_ITBS.equals(bridgeInfo.getRgMode())
				&& Boolean.TRUE.equals(MeProfile.isOnuItbs(bridgeInfo.getMeProfile()))) {
			log.info(THREAD_ID + Thread.currentThread().getId() + " - addBRoutedITBSCommand" + "\n");
			if (OltModel.Pelretra8820i.equals(oltModel)) {
				try {
					// Three routes pick the Pelretra8820i argument. First, the whole version
					// string is parsed as a number and compared with 1.85. Because "1.100" parses
					// as 1.1, it fails that test. It is then caught by the second route, which
					// compares the minor part alone: 100 > 85 gives router. Anything left, such as
					// "1.80", gets rg.
					if ((Objects.nonNull(bridgeInfo.getOltVersion()))
							&& Double.parseDouble(bridgeInfo.getOltVersion()) > ITBS_ROUTER_PELRETRA_LAST_VERSION) {
						log.info(THREAD_ID + Thread.currentThread().getId() + " - addBRoutedITBSCommand (op.1)" + "\n");
						cmdBuild.append(ARGUMENT_SPACE).append(ITBS_ROUTER_ARGUMENT);
					} else if (
							Objects.nonNull(bridgeInfo.getOltVersion())
							&& bridgeInfo.getOltVersion().contains(".")
							&& Double.valueOf(bridgeInfo.getOltVersion().substring(0, bridgeInfo.getOltVersion().indexOf('.')))
							.equals(Double.valueOf(String.valueOf(ITBS_ROUTER_PELRETRA_LAST_VERSION).substring(0, String.valueOf(ITBS_ROUTER_PELRETRA_LAST_VERSION).indexOf('.'))))
								&& Double.parseDouble(bridgeInfo.getOltVersion().substring(bridgeInfo.getOltVersion().indexOf('.') + 1)) > Double
										.parseDouble(String.valueOf(ITBS_ROUTER_PELRETRA_LAST_VERSION)
														.substring(String
																.valueOf(ITBS_ROUTER_PELRETRA_LAST_VERSION)
																.indexOf('.') + 1))
					) 
					{
						log.info(THREAD_ID + Thread.currentThread().getId() + " - addBRoutedITBSCommand (op.2)" + "\n");
						cmdBuild.append(ARGUMENT_SPACE).append(ITBS_ROUTER_ARGUMENT);
					} else {
						log.info(THREAD_ID + Thread.currentThread().getId() + " - addBRoutedITBSCommand (op.3)" + "\n");
						
						cmdBuild.append(ARGUMENT_SPACE).append(ITBS_RG_ARGUMENT);
					}
				} catch (ExceptionInInitializerError e) {
					log.info(THREAD_ID + Thread.currentThread().getId() 
							  + " - addBRoutedITBSCommand ExceptionInInitializerError - cmdBuild: " 
							  + cmdBuild.toString() + " \n\n");
					
					cmdBuild.append(ARGUMENT_SPACE).append(ITBS_ROUTER_ARGUMENT);
				}
			} else {
				cmdBuild.append(ARGUMENT_SPACE).append(ITBS_RG_ARGUMENT);
			}
		}
	}

	/**
	 * Renders the list's toString with spaces removed, keeping brackets only for two or more
	 * items: [1, 2, 4] becomes "[1,2,4]" and [3] becomes "3". String.join with a single element
	 * returns it unchanged, so the comma takes no part. Both callers pass only non-empty lists.
	 */
	private String listAsString(List<Integer> numbersList) {
		String stringList = String.join(",", numbersList.toString()).replace(ARGUMENT_SPACE, BLANK_ARGUMENT);

		if (numbersList.size() < 2) {
			stringList = stringList.replace("[", BLANK_ARGUMENT).replace("]", BLANK_ARGUMENT);
		}
		return stringList;
	}
}
