package br.com.pelretra.imn.model.entity;

/**
 * One routed data bridge of an ONU as an OLT8820G lists it. ipMode may hold an address, which
 * BridgeCommandManager then moves into ipAdress.
 */
public class BridgeShowOnuDataRoutedInfo {

	private String cpe;
	private String vlan;
	private String ipMode;
	/**
	 * The getter and setter names follow this field, so renaming it changes the bean property
	 * name.
	 */
	private String ipAdress;
	/**
	 * This is a primitive, so it reads 0 until set.
	 */
	private int ipcomprofile;

	public String getCpe() {
		return cpe;
	}

	public void setCpe(String cpe) {
		this.cpe = cpe;
	}

	public String getVlan() {
		return vlan;
	}

	public void setVlan(String vlan) {
		this.vlan = vlan;
	}

	public String getIpMode() {
		return ipMode;
	}

	public void setIpMode(String ipMode) {
		this.ipMode = ipMode;
	}

	public String getIpAdress() {
		return ipAdress;
	}

	public void setIpAdress(String ipAdress) {
		this.ipAdress = ipAdress;
	}

	public int getIpcomprofile() {
		return ipcomprofile;
	}

	public void setIpcomprofile(int ipcomprofile) {
		this.ipcomprofile = ipcomprofile;
	}

}
