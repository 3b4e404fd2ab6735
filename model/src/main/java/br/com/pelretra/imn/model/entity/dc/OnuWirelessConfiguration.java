/*
 * Holds the wireless settings of one ONU, namely bandwidth, channel, sideband and power, together
 * with its list of ServiceSetIdentifier entries. Values come either from the six-argument
 * constructor or from the no-argument constructor plus setters and addSsid.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.SidebandType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnuWirelessConfiguration {

	private int onuId;
	private int bandwidth;
	private String channel;
	private SidebandType sideband;
	private int power;
	/**
	 * Starts empty for the no-argument constructor. The six-argument constructor and setSsids
	 * replace it with the caller's list, which addSsid then appends to.
	 */
	private List<ServiceSetIdentifier> ssids = new ArrayList<>();
	
	public OnuWirelessConfiguration() {
		super();
	}
	
	/**
	 * ssids is stored as given and must be non-null: with null, addSsid and getSsids would throw
	 * NullPointerException.
	 */
	public OnuWirelessConfiguration(int onuId, int bandwidth, String channel, SidebandType sideband, int power,
			List<ServiceSetIdentifier> ssids) {
		this.onuId = onuId;
		this.bandwidth = bandwidth;
		this.channel = channel;
		this.sideband = sideband;
		this.power = power;
		this.ssids = ssids;
	}
	
	public int getOnuId() {
		return onuId;
	}
	
	public void setOnuId(int onuId) {
		this.onuId = onuId;
	}
	
	public int getBandwidth() {
		return bandwidth;
	}
	
	public void setBandwidth(int bandwidth) {
		this.bandwidth = bandwidth;
	}
	
	/**
	 * Kept as text, so no parsing or range check happens here.
	 */
	public String getChannel() {
		return channel;
	}
	
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	public SidebandType getSideband() {
		return sideband;
	}
	
	public void setSideband(SidebandType sideband) {
		this.sideband = sideband;
	}
	
	public int getPower() {
		return power;
	}
	
	public void setPower(int power) {
		this.power = power;
	}
	
	public List<ServiceSetIdentifier> getSsids() {
		// Read-only view that still shows entries added later through addSsid.
		return Collections.unmodifiableList(ssids);
	}
	
	public void setSsids(List<ServiceSetIdentifier> ssids) {
		this.ssids = ssids;
	}
	
	public void addSsid(ServiceSetIdentifier ssid) {
		this.ssids.add(ssid);
	}
	
	
	@Override
	public String toString() {
		return "OnuWirelessConfiguration [onuId=" + onuId + ", bandwidth=" + bandwidth + ", channel=" + channel
				+ ", sideband=" + sideband + ", power=" + power + ", ssids=" + ssids + "]";
	}
	
	
	
	
 	
}
