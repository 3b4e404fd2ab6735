/*
 * Embeddable JPA value describing an IP profile: its mode, name, index, gateway, netmask and
 * address. Property access means the persistence provider reads and writes it through the getter
 * and setter pairs.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.IpMode;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Embeddable;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;

@Embeddable
@Access(AccessType.PROPERTY)
public class ProfileConfiguracao implements Serializable{
	
	private static final long serialVersionUID = 5295870284017118933L;

	@Enumerated(EnumType.STRING)
	private IpMode modo;
	
	private String ipAdress;
	
	/**
	 * Zero until setIndex is called; no constructor sets it.
	 */
	private int index;
	
	private String profileName;
	
	private String gateway;
	
	private String netmask;

	public ProfileConfiguracao() {
	}
	
	
	/**
	 * Maps the mode text case-insensitively, so "dhcp" or "DHCP" gives IpMode.DHCP and any other
	 * text gives STATIC; a null mode throws NullPointerException.
	 */
	public ProfileConfiguracao(String modo, String profileName, String gateway) {
		this.gateway = gateway;
		if (modo.equalsIgnoreCase("DHCP")) {
			this.modo = IpMode.DHCP;
		} else {
			this.modo = IpMode.STATIC;
		}
		this.profileName = profileName;
	}
	
	/**
	 * Same mode mapping as above; gateway, netmask and address stay null until set.
	 */
	public ProfileConfiguracao(String modo, String profileName) {
		if (modo.equalsIgnoreCase("DHCP")) {
			this.modo = IpMode.DHCP;
		} else {
			this.modo = IpMode.STATIC;
		}
		this.profileName = profileName;
	}

	public int getIndex() {
		return index;
	}


	public void setIndex(int index) {
		this.index = index;
	}
	

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

	public IpMode getModo() {
		return modo;
	}

	public void setModo(IpMode modo) {
		this.modo = modo;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public void setNetmask(String netmask) {
		this.netmask = netmask;
	}

	public String getNetmask() {
		return netmask;
	}
	
	public void setIpAdress(String ipAdress) {
		this.ipAdress = ipAdress;
	}
	
	public String getIpAdress() {
		return ipAdress;
	}

}
