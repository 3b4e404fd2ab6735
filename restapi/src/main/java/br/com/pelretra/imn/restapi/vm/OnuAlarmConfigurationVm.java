/*
 * Mutable bean carrying alarm settings for one ONU on one OLT: the two ids, a severity for the
 * link-down case and a maximum and minimum power. Every field is a nullable wrapper or enum, so
 * each stays null until its setter runs.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.enumeration.AlarmSeverity;

public class OnuAlarmConfigurationVm {

	private Integer oltId;
	private Integer onuId;
	/**
	 * Holds a severity level, not an on/off flag.
	 */
	private AlarmSeverity linkDown;
	private Integer maxPower;
	private Integer minPower;

	public Integer getOltId() {
		return oltId;
	}

	public void setOltId(Integer oltId) {
		this.oltId = oltId;
	}

	public Integer getOnuId() {
		return onuId;
	}

	public void setOnuId(Integer onuId) {
		this.onuId = onuId;
	}

	public AlarmSeverity getLinkDown() {
		return linkDown;
	}

	public void setLinkDown(AlarmSeverity linkDown) {
		this.linkDown = linkDown;
	}

	public Integer getMaxPower() {
		return maxPower;
	}

	public void setMaxPower(Integer maxPower) {
		this.maxPower = maxPower;
	}

	public Integer getMinPower() {
		return minPower;
	}

	public void setMinPower(Integer minPower) {
		this.minPower = minPower;
	}

	@Override
	public String toString() {
		return "OnuAlarmConfigurationVm [oltId=" + oltId + ", onuId=" + onuId + ", linkDown=" + linkDown + ", maxPower="
				+ maxPower + ", minPower=" + minPower + "]";
	}

}
