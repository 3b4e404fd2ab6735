/*
 * Wireless authentication types, each holding the display string used for lookup.
 */
package br.com.pelretra.imn.model.enumeration;

public enum SecurityAuthType {

	OPEN("OPEN"), 
	WPA2("WPA2"), 
	MIXED_WPA2_WPA("MIXED WPA2/WPA"),
	SHARED("SHARED"),
	WPA2_PSK("WPA2-PSK"),
	MIXED_WPA2_WPA_PSK("MIXED WPA2/WPA-PSK"),
	WPA("WPA"),
	WPA_PSK("WPA-PSK"),
	AUTH_802_1X("802.1X");

	private final String type;

	private SecurityAuthType(String type) {
		this.type = type;
	}

	public String getType() {
		return type;
	}

	/**
	 * Matches the display string ignoring case, so "wpa2-psk" gives WPA2_PSK. No match, null
	 * included, throws IllegalArgumentException.
	 */
	public static SecurityAuthType fromString(String type) {
		for (SecurityAuthType securityAuthType : values()) {
            if (securityAuthType.type.equalsIgnoreCase(type)) {
                return securityAuthType;
            }
        }
        throw new IllegalArgumentException("No SecurityAuthType with type " + type + " found");
    }
}
