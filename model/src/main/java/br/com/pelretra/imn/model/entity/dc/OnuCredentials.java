/*
 * Bundles the data needed to reach one ONU. Device name, ONU interface, username and password are
 * fixed at construction. The CPE IP and MeProfile can still be changed through setters.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.MeProfile;

public class OnuCredentials {

	/**
	 * These four fields are final and have no setters, so using a different device, interface or
	 * login means building a new object.
	 */
	private final String deviceName;
	private final String onuInterface;
	private final String username;
	private final String password;

	/**
	 * No null check: ipCpe and meProfile keep whatever the constructor or setters receive,
	 * including null.
	 */
	private String ipCpe;
	private MeProfile meProfile;

	public OnuCredentials(String deviceName, String onuInterface, String username, String password, String ipCpe,
			MeProfile meProfile) {
		super();
		this.deviceName = deviceName;
		this.onuInterface = onuInterface;
		this.username = username;
		this.password = password;
		this.ipCpe = ipCpe;
		this.meProfile = meProfile;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public String getOnuInterface() {
		return onuInterface;
	}

	public String getIpCpe() {
		return ipCpe;
	}
	
	public void setIpCpe(String ipCpe) {
		this.ipCpe = ipCpe;
	}
	
	public MeProfile getMeProfile() {
		return meProfile;
	}
	
	public void setMeProfile(MeProfile meProfile) {
		this.meProfile = meProfile;
	}

	@Override
	public String toString() {
		return "OnuCredentials [deviceName=" + deviceName + ", onuInterface=" + onuInterface + ", username=" + username
				+ ", password=" + password + ", ipCpe=" + ipCpe + ", meProfile=" + meProfile + "]";
	}
	
	
}
