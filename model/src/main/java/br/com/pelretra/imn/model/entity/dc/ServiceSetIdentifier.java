/*
 * Plain holder for one SSID's wireless settings: a numeric ssid, an enabled flag, a name, the
 * authentication and encryption types, and a password. Nothing is validated, so any pairing of
 * auth and encryption type can be stored.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.SecurityAuthType;
import br.com.pelretra.imn.model.enumeration.SecurityEncryptionType;

/**
 * This class contains the wireless settings of a service set identifier.
 *
 */
public class ServiceSetIdentifier {

	/**
	 * Numeric identifier, kept separate from name; each is set on its own.
	 */
	private int ssid;

	private boolean enable;

	private String name;

	private SecurityAuthType securityAuth;

	private SecurityEncryptionType securityEncrypt;

	private String password;

	public ServiceSetIdentifier() {
	}
	
	/**
	 * Stores each argument as given, with no null or range checks; the no-arg constructor leaves
	 * the object fields null, ssid 0 and enable false.
	 */
	public ServiceSetIdentifier(int ssid, boolean enable, String name,
			SecurityAuthType securityAuth, SecurityEncryptionType securityEncrypt, String password) {
		this.ssid = ssid;
		this.enable = enable;
		this.name = name;
		this.securityAuth = securityAuth;
		this.securityEncrypt = securityEncrypt;
		this.password = password;
	}

	public int getSsid() {
		return ssid;
	}

	public void setSsid(int ssid) {
		this.ssid = ssid;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public SecurityAuthType getSecurityAuth() {
		return securityAuth;
	}

	public void setSecurityAuth(SecurityAuthType securityAuth) {
		this.securityAuth = securityAuth;
	}

	public SecurityEncryptionType getSecurityEncrypt() {
		return securityEncrypt;
	}

	public void setSecurityEncrypt(SecurityEncryptionType securityEncrypt) {
		this.securityEncrypt = securityEncrypt;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * Lists every field, the password included.
	 */
	@Override
	public String toString() {
		return "ServiceSetIdentifier [ssid=" + ssid + ", enable=" + enable + ", name=" + name
				+ ", securityAuth=" + securityAuth + ", securityEncrypt=" + securityEncrypt
				+ ", password=" + password + "]";
	}
}
