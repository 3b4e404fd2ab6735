/*
 * Mutable bean for one profile. Name, IP mode, gateway and subnet mask all start null and are set
 * one by one through the setters, which store the strings as given without checking their format.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.IpMode;

/**
 * An IP-COM profile of the CPE VoIP service, as the CPE lists it.
 */
public class IpComProfile {

	private String name;
	private IpMode ipMode;
	private String gateway;
	private String subnetMask;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public IpMode getIpMode() {
		return ipMode;
	}

	public void setIpMode(IpMode ipMode) {
		this.ipMode = ipMode;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getSubnetMask() {
		return subnetMask;
	}

	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}

}
