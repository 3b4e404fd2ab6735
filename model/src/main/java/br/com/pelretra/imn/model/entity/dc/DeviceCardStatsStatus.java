/*
 * Holds a card's memory status together with its uptime and software version, both kept as strings
 * in whatever format they were supplied.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.CardMemoryStatus;

public class DeviceCardStatsStatus {

	private CardMemoryStatus cardMemoryStatus;
	private String upTime;
	private String softwareVersion;

	/**
	 * Leaves all three fields null for callers that fill them through setters.
	 */
	public DeviceCardStatsStatus() {

	}

	/**
	 * Sets all three values in one step; it does not parse or check the uptime or version text.
	 */
	public DeviceCardStatsStatus(CardMemoryStatus cardMemoryStatus, String upTime, String softwareVersion) {
		super();
		this.cardMemoryStatus = cardMemoryStatus;
		this.upTime = upTime;
		this.softwareVersion = softwareVersion;
	}

	public CardMemoryStatus getCardMemoryStatus() {
		return cardMemoryStatus;
	}

	public void setCardMemoryStatus(CardMemoryStatus cardMemoryStatus) {
		this.cardMemoryStatus = cardMemoryStatus;
	}

	public String getUpTime() {
		return upTime;
	}

	public void setUpTime(String upTime) {
		this.upTime = upTime;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	@Override
	public String toString() {
		return "DeviceCardStatsStatus [cardMemoryStatus=" + cardMemoryStatus + ", upTime=" + upTime
				+ ", softwareVersion=" + softwareVersion + "]";
	}

}
