/*
 * Packet rule kinds, each tied to a lowercase keyword made by joining the constant name's words.
 * For example, STORM_CONTROL is "stormcontrol" and ACCESS_LIST is "accesslist".
 */
package br.com.pelretra.imn.model.enumeration;

public enum PacketRuleType {

	ACCESS_LIST("accesslist"),
	ALLOW("allow"), 
	BRIDGE_DHCP_RELAY("bridgedhcprelay"), 
	BRIDGE_FORBID_OUI("bridgeforbidoui"), 
	BRIDGE_INSERT_DHCP_V4_RELAY_OPTIONS("bridgeinsertdhcpv4relayoptions"),
	BRIDGE_INSERT_DHCP_V6_RELAY_OPTIONS("bridgeinsertdhcpv6relayoptions"),
	BRIDGE_INSERT_OPTION82("bridgeinsertoption82"), 
	BRIDGE_INSERT_PPPOE_VENDOR_TAG("bridgeinsertpppoevendortag"), 
	BRIDGE_STORM_DETECT("bridgestormdetect"), 
	COLOR_AWARE_RATE_LIMIT_DISCARD("colorawareratelimitdiscard"), 
	DENY("deny"), 
	DSCPTOCOS("dscptocos"), 
	DST_MAC_SWAP_DYNAMIC("dstmacswapdynamic"), 
	DST_MAC_SWAP_STATIC("dstmacswapstatic"), 
	FILTER_FIRST_ENCAPSULATION_VLAN("filterfirstencapsulationvlan"), 
	PROMOTE_FIRST_ENCAPSULATION_VLAN("promotefirstencapsulationvlan"), 
	RATE_LIMIT_DISCARD("ratelimitdiscard"), 
	STORM_CONTROL("stormcontrol");
	
	private final String text;

	private PacketRuleType(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}

	/**
	 * The keyword lookup ignores case, so "RateLimitDiscard" gives RATE_LIMIT_DISCARD. Unknown or
	 * null text throws IllegalArgumentException.
	 */
	public static PacketRuleType fromText(String text) {
		for (PacketRuleType packetRuleType : values()) {
            if (packetRuleType.text.equalsIgnoreCase(text)) {
                return packetRuleType;
            }
        }
        throw new IllegalArgumentException("No PacketRuleType with text " + text + " found");
    }
}
