/*
 * Groups a link-down alarm severity with a high and a low usRxPower threshold. The values are set
 * either through the three-argument constructor or through the setters.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.AlarmSeverity;

public class GponOltOnuConfigStatus {

	private AlarmSeverity linkDownSeverity;
	/**
	 * Plain ints with no range check here. Nothing makes the high threshold exceed the low one,
	 * and both are 0 after the no-argument constructor.
	 */
	private int usRxPowerHighThreshold;
	private int usRxPowerLowThreshold;

	public GponOltOnuConfigStatus() {
		super();
	}

	public GponOltOnuConfigStatus(AlarmSeverity linkDownSeverity, int usRxPowerHighThreshold,
			int usRxPowerLowThreshold) {
		this.linkDownSeverity = linkDownSeverity;
		this.usRxPowerHighThreshold = usRxPowerHighThreshold;
		this.usRxPowerLowThreshold = usRxPowerLowThreshold;
	}

	/**
	 * Null when the object was built with the no-argument constructor and the severity was never
	 * set.
	 */
	public AlarmSeverity getLinkDownSeverity() {
		return linkDownSeverity;
	}

	public void setLinkDownSeverity(AlarmSeverity linkDownSeverity) {
		this.linkDownSeverity = linkDownSeverity;
	}

	public int getUsRxPowerHighThreshold() {
		return usRxPowerHighThreshold;
	}

	public void setUsRxPowerHighThreshold(int usRxPowerHighThreshold) {
		this.usRxPowerHighThreshold = usRxPowerHighThreshold;
	}

	public int getUsRxPowerLowThreshold() {
		return usRxPowerLowThreshold;
	}

	public void setUsRxPowerLowThreshold(int usRxPowerLowThreshold) {
		this.usRxPowerLowThreshold = usRxPowerLowThreshold;
	}

	@Override
	public String toString() {
		return "GponOltOnuConfigStatus [linkDownSeverity=" + linkDownSeverity + ", usRxPowerHighThreshold="
				+ usRxPowerHighThreshold + ", usRxPowerLowThreshold=" + usRxPowerLowThreshold + "]";
	}

}
