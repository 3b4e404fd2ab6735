/*
 * Encryption types with the display strings AES, TKIP+AES and WEP.
 */
package br.com.pelretra.imn.model.enumeration;

public enum SecurityEncryptionType {

	AES("AES"), 
	TKIP_AES("TKIP+AES"), 
	WEP("WEP");

	private final String type;

	private SecurityEncryptionType(String type) {
		this.type = type;
	}
	
	public String getType() {
		return type;
	}
	
	/**
	 * Ignores case, so "tkip+aes" gives TKIP_AES. Any other text, null included, throws
	 * IllegalArgumentException.
	 */
	public static SecurityEncryptionType fromString(String type) {
		for (SecurityEncryptionType securityEncryptionType : values()) {
            if (securityEncryptionType.type.equalsIgnoreCase(type)) {
                return securityEncryptionType;
            }
        }
        throw new IllegalArgumentException("No SecurityEncryptionType with type " + type + " found");
	}
}
