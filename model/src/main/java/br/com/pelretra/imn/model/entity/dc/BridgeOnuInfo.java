/*
 * Holds the settings read for one ONU attached to a bridge: Ethernet and WLAN port numbers, an RG
 * mode, a service type, UNI VLAN and SLAN values and an IP address. Port lists start empty and
 * grow through the add methods. Identity rests on the ONU interface string alone, so two instances
 * with different ports but the same interface are equal.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.RgMode;
import br.com.pelretra.imn.model.enumeration.ServiceType;

import java.util.ArrayList;
import java.util.List;

public class BridgeOnuInfo {
	/**
	 * Starts as an empty ArrayList, so addEthPort works right after construction; setEthPorts
	 * replaces it, and a null passed there makes addEthPort throw NullPointerException.
	 */
	private List<Integer> ethPorts = new ArrayList<>();
	private List<Integer> wlanPorts = new ArrayList<>();
	private RgMode rgMode;
	private ServiceType serviceType;
	private String onuInterface;
	private Integer uniVlan;
	private Integer uniSlan;
	private String ipAdress;
	
	/**
	 * Only the interface is set here; the other fields stay null, and the port lists stay empty,
	 * until set.
	 */
	public BridgeOnuInfo(String onuInterface) {
		this.onuInterface = onuInterface;
	}

	public List<Integer> getEthPorts() {
		return ethPorts;
	}

	public void setEthPorts(List<Integer> ethPorts) {
		this.ethPorts = ethPorts;
	}
	
	public void addEthPort(int ethPort) {
		this.ethPorts.add(ethPort);
	}

	public List<Integer> getWlanPorts() {
		return wlanPorts;
	}

	public void setWlanPorts(List<Integer> wlanPorts) {
		this.wlanPorts = wlanPorts;
	}
	
	public void addWlanPort(int wlanPort) {
		this.wlanPorts.add(wlanPort);
	}

	public RgMode getRgMode() {
		return rgMode;
	}

	public void setRgMode(RgMode rgMode) {
		this.rgMode = rgMode;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	public String getOnuInterface() {
		return onuInterface;
	}

	public void setOnuInterface(String onuInterface) {
		this.onuInterface = onuInterface;
	}

	public Integer getUniVlan() {
		return uniVlan;
	}

	public void setUniVlan(Integer uniVlan) {
		this.uniVlan = uniVlan;
	}

	public Integer getUniSlan() {
		return uniSlan;
	}

	public void setUniSlan(Integer uniSlan) {
		this.uniSlan = uniSlan;
	}
	
	public String getIpAdress() {
		return ipAdress;
	}

	public void setIpAdress(String ipAdress) {
		this.ipAdress = ipAdress;
	}

	/**
	 * Hashes onuInterface alone, to match equals; a null interface gives 31 * 1 + 0 = 31. Changing
	 * the interface through setOnuInterface while the object is a key in a hash-based set or map
	 * leaves it under its old hash.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((onuInterface == null) ? 0 : onuInterface.hashCode());
		return result;
	}

	/**
	 * Two instances are equal when both interfaces are null or the strings are equal; a subclass
	 * instance never equals a BridgeOnuInfo because getClass must match.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		BridgeOnuInfo other = (BridgeOnuInfo) obj;
		if (onuInterface == null) {
			if (other.onuInterface != null)
				return false;
		} else if (!onuInterface.equals(other.onuInterface))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "BridgeOnuInfo [ethPorts=" + ethPorts + ", wlanPorts=" + wlanPorts + ", rgMode=" + rgMode
				+ ", serviceType=" + serviceType + ", onuInterface=" + onuInterface + ", uniVlan=" + uniVlan
				+ ", uniSlan=" + uniSlan + "]";
	}

}
