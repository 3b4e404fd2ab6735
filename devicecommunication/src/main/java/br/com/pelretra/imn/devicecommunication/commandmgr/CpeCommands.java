/*
 * Builds the ordered command lines that configure a customer device over a text CLI session,
 * returned as String arrays with one command per element. Each public method covers one task:
 * PPPoE, routed or plain bridged VLAN service, SIP voice lines, wireless SSIDs or VLAN removal.
 * Each one stacks blocks from private helpers and flattens them with Stream.flatMap, so the order
 * of blocks is the order the device receives them. Bridge and voice sequences end by saving the
 * running config and logging out. Templates are MessageFormat patterns, and most numbers go
 * through Integer.toString first so that a VLAN such as 1000 prints as 1000 and not with a locale
 * grouping separator.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr;

import br.com.pelretra.imn.model.entity.dc.CpeCommandRequest;
import br.com.pelretra.imn.model.entity.dc.FxsInfo;
import br.com.pelretra.imn.model.entity.dc.OnuWirelessConfiguration;
import br.com.pelretra.imn.model.entity.dc.ServiceSetIdentifier;
import br.com.pelretra.imn.model.enumeration.AdminState;
import br.com.pelretra.imn.model.enumeration.IpMode;
import br.com.pelretra.imn.model.enumeration.SecurityAuthType;
import br.com.pelretra.imn.model.enumeration.SecurityEncryptionType;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Stream;

/**
 * Only static members and a private constructor, so the class is never instantiated and holds no
 * state apart from its constants.
 */
public final class CpeCommands {

    private static final String VLAN_NO_PORT = "vlan no port eth{0} {1}";
    /**
     * The arguments are (port, vlan, kind), but {2}{0} prints kind before port. For example, port
     * "1", vlan "100" and kind "eth" give "vlan port tagged eth1 100".
     */
    private static final String VLAN_PORT_TAGGED = "vlan port tagged {2}{0} {1}";
    private static final String VLAN_PORT_UNTAGGED = "vlan port untagged {2}{0} {1}";
    private static final String VLAN_PORT_DEFAULTS = "vlan portdefaults {2}{0} {1} 0";
    private static final String VLAN_IGMP_PORT_DEFAULTS = "vlan igmp-portdefaults {2}{0} {1} 0";
    private static final String VLAN_NO_VLAN = "vlan no vlan {0}";
    private static final String VLAN_BRIDGE_PPPOE = "vlan vlan bridge-pppoe {0} pppoe_vlan_{0}";
    private static final String VLAN_BRIDGE_BROUTED = "vlan vlan brouter {0} brouted_vlan_{0}";
    private static final String VLAN_BRIDGE_BRIDGED = "vlan vlan bridge-cpu {0} bridged_vlan_{0}";
    private static final String INTERFACE_ETH0 = "interface eth0.v{0}";
    private static final String INTERFACE_ETH0_PPP = "interface eth0.v{0}.ppp";
    private static final String INTERFACE_BRVLAN = "interface brvlan{0}";
    private static final String FIREWALL_MANAGEMENT = "firewall management {0}";
    /**
     * Derived constants are formatted once at class initialisation. For example, this one becomes
     * "firewall management http allow".
     */
    private static final String FIREWALL_MANAGEMENT_HTTP_ALLOW = MessageFormat.format(FIREWALL_MANAGEMENT, "http allow");
    private static final String FIREWALL_MANAGEMENT_PING_ALLOW = MessageFormat.format(FIREWALL_MANAGEMENT, "ping allow");
    private static final String FIREWALL_MANAGEMENT_SNMP_ALLOW = MessageFormat.format(FIREWALL_MANAGEMENT, "snmp allow");
    private static final String FIREWALL_MANAGEMENT_SNMPTRAP_ALLOW = MessageFormat.format(FIREWALL_MANAGEMENT, "snmptrap allow");
    private static final String FIREWALL_MANAGEMENT_SSH_ALLOW = MessageFormat.format(FIREWALL_MANAGEMENT, "ssh allow");
    private static final String FIREWALL_MANAGEMENT_TELNET_ALLOW = MessageFormat.format(FIREWALL_MANAGEMENT, "telnet allow");
    private static final String PPPOE = "pppoe {0}";
    private static final String PPPOE_ADDRESS_MODE = MessageFormat.format(PPPOE, "address-mode pppoe");
    private static final String PPPOE_AUTHENTICATION_AUTO = MessageFormat.format(PPPOE, "authentication auto");
    private static final String PPPOE_NAT = MessageFormat.format(PPPOE, "nat");
    private static final String PPPOE_UPNP = MessageFormat.format(PPPOE, "upnp");
    private static final String PPPOE_LOGIN = "pppoe login \"{0}\" \"{1}\"";
    private static final String PPPOE_CONNECT = "pppoe connect";
    private static final String IP_DHCP_SERVER = "ip dhcp-server {0}";
    private static final String IP_DHCP_SERVER_ENABLE = MessageFormat.format(IP_DHCP_SERVER, "enable");
    private static final String IP_DHCP_SERVER_LEASE_86400 = MessageFormat.format(IP_DHCP_SERVER, "lease 86400");
    private static final String IP_DHCP_SERVER_POOL_BASE = "ip dhcp-server pool 192.168.{0}.10 192.168.{0}.100";
    private static final String IP_ADDRESS = "ip address {0}";
    private static final String IP_ADDRESS_BASE = "ip address 192.168.{0}.1/24";
    private static final String IP_DEFAULT_GATEWAY = "ip default-gateway {0}";
    private static final String IP_DNS_DEFAULT = "ip dns default";
    private static final String IP_ADDRESS_MODE = "ip address-mode {0}";
    private static final String IP_ADDRESS_MODE_UNCONFIGURED = MessageFormat.format(IP_ADDRESS_MODE, "unconfigured");
    private static final String IP_ADDRESS_MODE_STATIC = MessageFormat.format(IP_ADDRESS_MODE, "static");
    private static final String IP_ADDRESS_MODE_DHCP = MessageFormat.format(IP_ADDRESS_MODE, "dhcp");
    private static final String CONFIGURE_TERMINAL = "configure terminal";
    private static final String CONFIG_WIRELESS = "wireless";
    private static final String ENABLE = "enable";
    private static final String NO_ENABLE = "no enable";
    private static final String DISABLE = "disable";
    /**
     * The value is appended directly before "mhz", so a bandwidth of 20 produces "advanced
     * bandwidth 20mhz".
     */
    private static final String BANDWIDTH = "advanced bandwidth {0}mhz";
    private static final String CHANNEL = "advanced channel {0}";
    private static final String SIDEBAND = "advanced sideband {0}";
    private static final String POWER = "advanced power {0}";
    private static final String SSID_NAME = "basic {0} ssid \"{1}\"";
    private static final String AUTHENTICATION = "security {0} authentication {1}";
    private static final String ENCRYPTION = "security {0} encryption {1} {2}";
    private static final String PASSPHRASE = "security {0} passphrase \"{1}\"";
    private static final String SSID_ENABLE = "basic {0} {1}";
    private static final String IP_NAT = "ip nat";
    private static final String IP_UPNP = "ip upnp";
    private static final String IP_MTU_1500 = "ip mtu 1500";
    private static final String USE_DERIVED_MAC = "use-derived-mac";
    private static final String IGMP_SNOOPING = "igmp snooping";
    private static final String VOICE_CLIENT = "voice client {0}";
    private static final String VOICE_CLIENT_BIND = "voice client bind brvlan{0}";
    private static final String VOICE_CLIENT_ENABLE = MessageFormat.format(VOICE_CLIENT, ENABLE);
    private static final String VOICE_CLIENT_LOCALE = MessageFormat.format(VOICE_CLIENT, "locale BRA");
    private static final String VOICE_CLIENT_ADDRESS_MODE = MessageFormat.format(VOICE_CLIENT, "address-mode ip");
    private static final String VOICE_LINE = "voice line {0}";
    private static final String EXTENSION = "extension {0}";
    private static final String DISPLAY_NAME = "display-name Line{0}";
    private static final String VL_AUTHENTICATION = "authentication-name \"{0}\"";
    private static final String PASSWORD = "password \"{0}\"";
    private static final String PACKETIZATION_PERIOD = "packetization-period 20";
    private static final String VAD = "vad";
    private static final String ECHO_CANCELATION = "echo-cancellation";
    private static final String NO_BLOCK_CALLER = "no block-caller-id";
    private static final String CALL_WAITING = "call-waiting";
    private static final String NO_CENTREX = "no centrex";
    private static final String THREEWAY_CALLING = "threeway-calling";
    private static final String MESSAGE_WAITING = "message-waiting";
    private static final String NO_HOTLINE = "no hotline";
    private static final String PBX_NUMBER = "pbx-number 9";
    private static final String RX_GAIN = "rxgain {0}";
    private static final String TX_GAIN = "txgain {0}";
    private static final String CODEC_G = "codec G.711A";
    private static final String PREFERENCE = "preference 1";
    private static final String SAVE_CONFIG = "system copy running-config startup-config";
    private static final String END = "end";
    private static final String LOGOUT = "logout";
    /**
     * Prepended only to wireless port numbers above zero, so wireless port 0 prints as wl0 and
     * port 1 as wl0_1.
     */
    private static final String WL_PREFIX = "0_";
    private static final String ETH = "eth";
    private static final String WL = "wl";
    /**
     * Fills the slot of an optional command that does not apply, so the array keeps the same
     * length and order whichever branch is taken.
     */
    private static final String EMPTY = "";
    private static final String EXIT = "exit";
    private static final String DISABLE_OMCI = "system omci-access ethernet disable";
    private static final String NO_VLAN_100 = MessageFormat.format(VLAN_NO_VLAN, "100");
    private static final String NO_VLAN_200 = MessageFormat.format(VLAN_NO_VLAN, "200");
    private static final String NO_VLAN_300 = MessageFormat.format(VLAN_NO_VLAN, "300");
    /**
     * Enters privileged mode, then configuration mode, then turns off ethernet OMCI access and
     * deletes VLANs 100, 200 and 300. The sequence is left in configuration mode, with no save or
     * logout.
     */
    private static final String[] FIRST_BRIDGE_CONFIG = {ENABLE, CONFIGURE_TERMINAL, DISABLE_OMCI, NO_VLAN_100, NO_VLAN_200, NO_VLAN_300};

    private CpeCommands() {
    }

    /**
     * Returns the shared static array itself, not a copy, so callers must not modify its elements.
     */
    public static String[] getFirstBridgeConfig() {
        return FIRST_BRIDGE_CONFIG;
    }

    /**
     * Bridges the VLAN to the CPU, gives brvlan a DHCP address and binds the voice client to it.
     * It then adds one block per FXS port and finishes with save, voice client enable, end and
     * logout. It has no enable or configure terminal step of its own. A null FXS list yields no
     * voice-line blocks.
     */
    public static String[] getBridgeSip(CpeCommandRequest cpeCommandRequest) {
        var vlan = cpeCommandRequest.getVlan();
        var voiceLines = new String[]{};

        if (cpeCommandRequest.getFxs() != null) {
            for(var fxs : cpeCommandRequest.getFxs()) {
                // Each join copies the accumulated array, so voice lines keep the order of the FXS
                // list.
                voiceLines = joinStringArrays(voiceLines, getVoiceLine(fxs));
            }
        }

        return Stream.of(
                getVlanBridgeBridged(vlan),
                getInterfaceBrVlanSip(vlan),
                getVoiceClient(vlan),
                voiceLines,
                getFinishConfigVoip()
        ).flatMap(Stream::of).toArray(String[]::new);
    }

    /**
     * Enters configuration mode and the wireless context, emits every SSID block in list order,
     * then the radio-wide settings. The SSID list must be non-null because it is iterated
     * directly. No save or logout is appended.
     */
    public static String[] getWirelessConfiguration(OnuWirelessConfiguration onuWirelessConfiguration) {
        return Stream.of(
                new String[] {ENABLE, CONFIGURE_TERMINAL, CONFIG_WIRELESS},
                getSsidWirelessConfiguration(onuWirelessConfiguration.getSsids()),
                getGeneralWirelessConfiguration(onuWirelessConfiguration)
        ).flatMap(Stream::of).toArray(String[]::new);
    }

    /**
     * Creates the PPPoE bridge VLAN, detaches port eth0 from untagged membership and re-adds it
     * tagged, then optionally creates the UNI VLAN. Next come the LAN and wireless port
     * memberships, then the PPP interface on eth0 for the service VLAN. The LAN bridge is
     * configured on the UNI VLAN when one is given, or on the service VLAN otherwise.
     */
    public static String[] getBridgeRgPppoe(CpeCommandRequest cpeCommandRequest) {
        var vlan = cpeCommandRequest.getVlan();
        var uniVlan = cpeCommandRequest.getUniVlan();
        var isVideo = cpeCommandRequest.isVideo();
        // LAN port lines come before wireless ones because the two lists are joined in that order.
        var vlanPorts = joinStringArrays(getVlanPorts(vlan, uniVlan, cpeCommandRequest.getLanPorts(), ETH, isVideo),
                getVlanPorts(vlan, uniVlan, cpeCommandRequest.getWlanAps(), WL, isVideo));

        return Stream.of(
                getVlanBridgePppoe(vlan),
                getVlanNoPortEth0(vlan),
                getVlanBridgePppoe(uniVlan),
                vlanPorts,
                getInterfaceEth0Ppp(vlan, cpeCommandRequest.getPppoeUser(), cpeCommandRequest.getPppoePassword()),
                getInterfaceBrVlan((uniVlan != null) ? uniVlan : vlan, isVideo, cpeCommandRequest.getBrVlanIpNetworkByte()),
                getFinishConfig()
        ).flatMap(Stream::of).toArray(String[]::new);
    }

    /**
     * Same layout as the PPPoE variant, but with a brouter VLAN and an eth0 interface that uses
     * DHCP or a static address instead of a PPP session.
     */
    public static String[] getBridgeRgBrouted(CpeCommandRequest cpeCommandRequest) {
        var vlan = cpeCommandRequest.getVlan();
        var uniVlan = cpeCommandRequest.getUniVlan();
        var isVideo = cpeCommandRequest.isVideo();
        var vlanPorts = joinStringArrays(getVlanPorts(vlan, uniVlan, cpeCommandRequest.getLanPorts(), ETH, isVideo),
                getVlanPorts(vlan, uniVlan, cpeCommandRequest.getWlanAps(), WL, isVideo));

        return Stream.of(
                getVlanBridgeBrouted(vlan),
                getVlanNoPortEth0(vlan),
                getVlanBridgeBrouted(uniVlan),
                vlanPorts,
                getInterfaceEth0(vlan, cpeCommandRequest.getIpMode(), cpeCommandRequest.getCidrIp(), cpeCommandRequest.getGateway()),
                getInterfaceBrVlan((uniVlan != null) ? uniVlan : vlan, isVideo, cpeCommandRequest.getBrVlanIpNetworkByte()),
                getFinishConfig()
        ).flatMap(Stream::of).toArray(String[]::new);
    }

    /**
     * Same VLAN and port layout as the other bridge variants, but the LAN bridge is left without
     * an address or DHCP server, and no WAN interface is configured.
     */
    public static String[] getBridgeRgBridged(CpeCommandRequest cpeCommandRequest) {
        var vlan = cpeCommandRequest.getVlan();
        var uniVlan = cpeCommandRequest.getUniVlan();
        var isVideo = cpeCommandRequest.isVideo();
        var vlanPorts = joinStringArrays(getVlanPorts(vlan, uniVlan, cpeCommandRequest.getLanPorts(), ETH, isVideo),
                getVlanPorts(vlan, uniVlan, cpeCommandRequest.getWlanAps(), WL, isVideo));

        return Stream.of(
                getVlanBridgeBridged(vlan),
                getVlanNoPortEth0(vlan),
                getVlanBridgeBridged(uniVlan),
                vlanPorts,
                getInterfaceBrVlanUnconfigured((uniVlan != null) ? uniVlan : vlan, isVideo),
                getFinishConfig()
        ).flatMap(Stream::of).toArray(String[]::new);
    }

    /**
     * Produces a single command. For example, vlan 300 gives "vlan no vlan 300".
     */
    public static String[] getDeleteVlan(int vlan) {
        return new String[] {MessageFormat.format(VLAN_NO_VLAN, Integer.toString(vlan))};
    }

    /**
     * A null VLAN yields an empty array, so an absent UNI VLAN drops out of the flattened stream
     * without a placeholder.
     */
    private static String[] getVlanBridgePppoe(Integer vlan) {
        return (vlan != null) ? new String[]{MessageFormat.format(VLAN_BRIDGE_PPPOE, Integer.toString(vlan))} : new String[]{};
    }
    private static String[] getVlanBridgeBrouted(Integer vlan) {
        return (vlan != null) ? new String[] {MessageFormat.format(VLAN_BRIDGE_BROUTED, Integer.toString(vlan))} : new String[] {};
    }

    private static String[] getVlanBridgeBridged(Integer vlan) {
        return (vlan != null) ? new String[]{MessageFormat.format(VLAN_BRIDGE_BRIDGED, Integer.toString(vlan))} : new String[]{};
    }

    /**
     * Always works on eth0. It first removes the port from the VLAN and then adds it back tagged.
     * For vlan 100 this gives "vlan no port eth0 100" followed by "vlan port tagged eth0 100".
     */
    private static String[] getVlanNoPortEth0(int vlan) {
        var ethPort = 0;
        return new String[]{
                MessageFormat.format(VLAN_NO_PORT, Integer.toString(ethPort), Integer.toString(vlan)),
                MessageFormat.format(VLAN_PORT_TAGGED, ethPort, Integer.toString(vlan), ETH)
        };
    }

    private static String[] getVlanPorts(int vlan, Integer uniVlan, List<Integer> ports, String portKind, boolean isVideo) {
        var vlanPorts = new String[] {};
        // Wireless AP numbers are shifted down by one before being used as port indexes
        int swift = portKind.equals(WL) ? 1 : 0;

        // A null or empty list yields an empty array. Otherwise each port contributes three lines,
        // in list order.
        if (ports != null && ports.size() > 0) {
            vlanPorts = getVlanPort(vlan, uniVlan, ports.get(0) - swift, portKind, isVideo);
            var ethPortsSize = ports.size();

            if (ethPortsSize > 1) {
                for (var i = 1; i < ethPortsSize; i++) {
                    vlanPorts = joinStringArrays(vlanPorts, getVlanPort(vlan, uniVlan, ports.get(i) - swift, portKind, isVideo));
                }
            }
        }

        return vlanPorts;
    }

    /**
     * With no UNI VLAN, the port joins the service VLAN untagged. With a UNI VLAN, it joins that
     * VLAN tagged and the service VLAN is not used. For example, Ethernet port 2 on vlan 100
     * without video gives "vlan port untagged eth2 100", "vlan portdefaults eth2 100 0" and "vlan
     * igmp-portdefaults eth2 0 0".
     */
    private static String[] getVlanPort(int vlan, Integer uniVlan, int ethWlPort, String portKind, boolean isVideo) {
        var vlanUni = vlan;
        var isTagged = false;

        if (uniVlan != null) {
            vlanUni = uniVlan;
            isTagged = true;
        }

        // Wireless access point 1 arrives here as 0 and prints as "0", giving wl0. Access point 2
        // arrives as 1 and prints as "0_1", giving wl0_1.
        String portValue = portKind.equals(WL) && ethWlPort > 0 ? WL_PREFIX + Integer.toString(ethWlPort) : Integer.toString(ethWlPort);
        var vlanPortInterface = getVlanPortInterface(vlanUni, isTagged, portValue, portKind);
        var vlanPortDefaults = getVlanPortDefaults(vlanUni, portValue, portKind);

        return new String[] {
                vlanPortInterface,
                vlanPortDefaults,
                MessageFormat.format(VLAN_IGMP_PORT_DEFAULTS, portValue, isVideo ? Integer.toString(vlanUni) : 0, portKind)
        };
    }

    private static String[] getInterfaceEth0(int vlan, IpMode ipMode, String cidrIp, String gateway) {
        String[] ipConfig;

        // Only IpMode.DHCP takes the DHCP branch. Any other mode, including null, emits static
        // addressing with the given CIDR address and gateway.
        if (ipMode == IpMode.DHCP) {
            ipConfig = new String[] {IP_ADDRESS_MODE_DHCP};
        } else {
            ipConfig = new String[] {IP_ADDRESS_MODE_STATIC,
                    MessageFormat.format(IP_ADDRESS, cidrIp),
                    MessageFormat.format(IP_DEFAULT_GATEWAY, gateway)};
        }

        return Stream.of(
                new String[] {
                        MessageFormat.format(INTERFACE_ETH0, Integer.toString(vlan)),
                        USE_DERIVED_MAC
                },
                ipConfig,
                new String[] {
                        IP_MTU_1500,
                        IP_NAT,
                        IP_UPNP,
                        EXIT
                }
        ).flatMap(Stream::of).toArray(String[]::new);
    }

    /**
     * User and password are wrapped in double quotes on one login line. requireSingleLine rejects
     * CR or LF in either value so that the login cannot spill onto a second command line.
     */
    private static String[] getInterfaceEth0Ppp(int vlan, String pppoeUser, String pppoePassword) {
        return new String[] {
                MessageFormat.format(INTERFACE_ETH0_PPP, Integer.toString(vlan)),
                FIREWALL_MANAGEMENT_PING_ALLOW,
                USE_DERIVED_MAC,
                IP_MTU_1500,
                PPPOE_ADDRESS_MODE,
                PPPOE_AUTHENTICATION_AUTO,
                PPPOE_NAT,
                PPPOE_UPNP,
                MessageFormat.format(PPPOE_LOGIN, requireSingleLine(pppoeUser), requireSingleLine(pppoePassword)),
                PPPOE_CONNECT,
                EXIT
        };
    }

    /**
     * Opens every listed management service on the LAN bridge and sets a static /24 address
     * derived from ipNetworkByte. It then serves DHCP from that subnet with the device as DNS.
     * Without video, the IGMP snooping slot holds an empty string.
     */
    private static String[] getInterfaceBrVlan(int vlan, boolean isVideo, int ipNetworkByte) {
        var igmpSnooping = (isVideo ? IGMP_SNOOPING : EMPTY);

        return new String[] {
                MessageFormat.format(INTERFACE_BRVLAN, Integer.toString(vlan)),
                FIREWALL_MANAGEMENT_HTTP_ALLOW,
                FIREWALL_MANAGEMENT_PING_ALLOW,
                FIREWALL_MANAGEMENT_SNMP_ALLOW,
                FIREWALL_MANAGEMENT_SNMPTRAP_ALLOW,
                FIREWALL_MANAGEMENT_SSH_ALLOW,
                FIREWALL_MANAGEMENT_TELNET_ALLOW,
                IP_ADDRESS_MODE_STATIC,
                IP_MTU_1500,
                igmpSnooping,
                MessageFormat.format(IP_ADDRESS_BASE, ipNetworkByte),
                MessageFormat.format(IP_DHCP_SERVER_POOL_BASE, ipNetworkByte),
                IP_DHCP_SERVER_ENABLE,
                IP_DHCP_SERVER_LEASE_86400,
                IP_DNS_DEFAULT,
                EXIT
        };
    }

    /**
     * Unlike getInterfaceBrVlan, only HTTP management is allowed, no address is set and no DHCP
     * server is enabled.
     */
    private static String[] getInterfaceBrVlanUnconfigured(int vlan, boolean isVideo) {
        var igmpSnooping = (isVideo ? IGMP_SNOOPING : EMPTY);

        return new String[] {
                MessageFormat.format(INTERFACE_BRVLAN, Integer.toString(vlan)),
                FIREWALL_MANAGEMENT_HTTP_ALLOW,
                IP_ADDRESS_MODE_UNCONFIGURED,
                IP_MTU_1500,
                igmpSnooping,
                EXIT
        };
    }

    /**
     * The voice bridge takes its own address by DHCP, and only ping is opened for management.
     */
    private static String[] getInterfaceBrVlanSip(int vlan) {
        return new String[] {
                MessageFormat.format(INTERFACE_BRVLAN, Integer.toString(vlan)),
                FIREWALL_MANAGEMENT_PING_ALLOW,
                IP_ADDRESS_MODE_DHCP,
                IP_MTU_1500,
                EXIT
        };
    }

    /**
     * Binding is set here, but the voice client is enabled only in getFinishConfigVoip, after the
     * save command.
     */
    private static String[] getVoiceClient(int vlan) {
        return new String[] {
                MessageFormat.format(VOICE_CLIENT_BIND, Integer.toString(vlan)),
                VOICE_CLIENT_LOCALE,
                VOICE_CLIENT_ADDRESS_MODE
        };
    }

    /**
     * Enters the voice line named by the FXS port number and sets its extension, display name,
     * credentials, fixed call features, gains and a single codec. After one exit, it sets the line
     * enabled when the admin state is UP, or "no enable" for any other state including null. Two
     * more exits follow. Credentials are checked for line breaks before formatting.
     */
    private static String[] getVoiceLine(FxsInfo fxs) {
        return new String[] {
            MessageFormat.format(VOICE_LINE, Integer.toString(fxs.getFxsPortNumber())),
            MessageFormat.format(EXTENSION, fxs.getDialNumber()),
            MessageFormat.format(DISPLAY_NAME, Integer.toString(fxs.getFxsPortNumber())),
            MessageFormat.format(VL_AUTHENTICATION, requireSingleLine(fxs.getUsername())),
            MessageFormat.format(PASSWORD, requireSingleLine(fxs.getPassword())),
            PACKETIZATION_PERIOD,
            VAD,
            ECHO_CANCELATION,
            NO_BLOCK_CALLER,
            CALL_WAITING,
            NO_CENTREX,
            THREEWAY_CALLING,
            MESSAGE_WAITING,
            NO_HOTLINE,
            PBX_NUMBER,
            MessageFormat.format(RX_GAIN, Integer.toString(fxs.getRxGain())),
            MessageFormat.format(TX_GAIN, fxs.getTxGain()),
            CODEC_G,
            PREFERENCE,
            EXIT,
            (fxs.getAdminState() == AdminState.UP) ? ENABLE : NO_ENABLE,
            EXIT,
            EXIT
        };
    }

    /**
     * A tagged membership is chosen exactly when a UNI VLAN was supplied, as decided in
     * getVlanPort.
     */
    private static String getVlanPortInterface(int vlanUni, boolean isTagged, String portValue, String portKind) {
        return isTagged ?
                MessageFormat.format(VLAN_PORT_TAGGED, portValue, Integer.toString(vlanUni), portKind) :
                MessageFormat.format(VLAN_PORT_UNTAGGED, portValue, Integer.toString(vlanUni), portKind);
    }

    private static String getVlanPortDefaults(int vlanUni, String portValue, String portKind) {
        return MessageFormat.format(VLAN_PORT_DEFAULTS, portValue, Integer.toString(vlanUni), portKind);
    }

    /**
     * Saves the running configuration to startup before leaving configuration mode and closing the
     * session, so the changes survive a reboot.
     */
    private static String[] getFinishConfig() {
        return new String[] {
                SAVE_CONFIG,
                END,
                LOGOUT
        };
    }

    /**
     * Sideband is sent as its enum name in lower case. The final enable command turns on the radio
     * after the SSIDs and radio parameters have been set.
     */
    private static String[] getGeneralWirelessConfiguration(OnuWirelessConfiguration onuWirelessConfiguration) {
        return new String [] {
                MessageFormat.format(BANDWIDTH, Integer.toString(onuWirelessConfiguration.getBandwidth())),
                MessageFormat.format(CHANNEL, onuWirelessConfiguration.getChannel()),
                MessageFormat.format(SIDEBAND, onuWirelessConfiguration.getSideband().toString().toLowerCase()),
                MessageFormat.format(POWER, Integer.toString(onuWirelessConfiguration.getPower())),
                ENABLE
        };
    }

    private static String[] getSsidWirelessConfiguration(List<ServiceSetIdentifier> serviceSetIdentifiers) {
        String [] ssidWirelessConfiguration = new String[] {};

        for (var ssid : serviceSetIdentifiers) {
            ssidWirelessConfiguration = joinStringArrays(ssidWirelessConfiguration, getSingleSsidWirelessConfiguraiton(ssid));
        }

        return ssidWirelessConfiguration;
    }

    private static String[] getSingleSsidWirelessConfiguraiton(ServiceSetIdentifier serviceSetIdentifier) {
        var ssid = serviceSetIdentifier.getSsid();
        // AUTH_802_1X is sent as "802.1". Every other type is sent as its enum name in lower case.
        // A null auth type fails on toString.
        var securityAuth = serviceSetIdentifier.getSecurityAuth() == SecurityAuthType.AUTH_802_1X ? "802.1" : serviceSetIdentifier.getSecurityAuth().toString().toLowerCase();
        var securityEncryption = EMPTY;
        var wepDisable = EMPTY;

        // With no encryption type, both encryption slots stay as empty strings. A non-WEP type
        // gives its own line, which ends in a space because {2} is empty, followed by a line that
        // disables WEP. WEP alone gives a single "wep enable" line.
        if (serviceSetIdentifier.getSecurityEncrypt() != null) {
            var securityEncryptionType = serviceSetIdentifier.getSecurityEncrypt().toString().toLowerCase();

            if (serviceSetIdentifier.getSecurityEncrypt() != SecurityEncryptionType.WEP) {
                securityEncryption = MessageFormat.format(ENCRYPTION, ssid, securityEncryptionType, EMPTY);
                wepDisable = MessageFormat.format(ENCRYPTION, ssid, SecurityEncryptionType.WEP.toString().toLowerCase(), DISABLE);
            } else {
                securityEncryption = MessageFormat.format(ENCRYPTION, ssid, SecurityEncryptionType.WEP.toString().toLowerCase(), ENABLE);
            }
        }

        // The SSID identifier leads every command, so all six lines address the same SSID. The
        // display name and passphrase are quoted and checked for line breaks.
        return new String[] {
                MessageFormat.format(SSID_NAME, ssid, requireSingleLine(serviceSetIdentifier.getName())),
                MessageFormat.format(AUTHENTICATION, ssid, securityAuth),
                securityEncryption,
                wepDisable,
                MessageFormat.format(PASSPHRASE, ssid, requireSingleLine(serviceSetIdentifier.getPassword())),
                MessageFormat.format(SSID_ENABLE, ssid, serviceSetIdentifier.isEnable() ? ENABLE : DISABLE)
        };
    }

    /**
     * Like getFinishConfig, but it enables the voice client after the save and before leaving
     * configuration mode.
     */
    private static String[] getFinishConfigVoip() {
        return new String[] {
                SAVE_CONFIG,
                VOICE_CLIENT_ENABLE,
                END,
                LOGOUT
        };
    }

    /**
     * Each array element is sent as one CLI line, so an embedded CR or LF would turn part of a
     * value into a separate command. Null passes through unchanged, as does any value without a
     * break.
     */
    private static String requireSingleLine(String value) {
        if (value != null && (value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0)) {
            throw new IllegalArgumentException("Line breaks are not allowed in CLI command values");
        }
        return value;
    }

    /**
     * Builds a new array holding first's elements followed by second's. Neither input is changed,
     * and both must be non-null.
     */
    private static String[] joinStringArrays(String[] first, String[] second) {
        return Stream.of(first, second).flatMap(Stream::of).toArray(String[]::new);
    }
}
