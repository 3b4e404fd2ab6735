/*
 * Carries a system status update: which alarm severities are enabled, and the high and low outlet
 * temperature thresholds as plain ints. There are no unit or range checks, and nothing keeps high
 * above low.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.AlarmSeverity;

import java.util.Collections;
import java.util.List;

public class UpdateSystemStatus {

	private List<AlarmSeverity> alarmLevelsEnabled;
	
	private int outletTemperatureHighThreshold;
	
	private int outletTemperatureLowThreshold;
	
	/**
	 * Leaves the alarm list null and both thresholds 0.
	 */
	public UpdateSystemStatus() {
	}

	/**
	 * Keeps the given list itself, so later changes by the caller show through
	 * getAlarmLevelsEnabled.
	 */
	public UpdateSystemStatus(List<AlarmSeverity> alarmLevelsEnabled, int outletTemperatureHighThreshold,
			int outletTemperatureLowThreshold) {
		this.alarmLevelsEnabled = alarmLevelsEnabled;
		this.outletTemperatureHighThreshold = outletTemperatureHighThreshold;
		this.outletTemperatureLowThreshold = outletTemperatureLowThreshold;
	}

	/**
	 * Returns a read-only view of the stored list; if it was never set, wrapping null throws
	 * NullPointerException.
	 */
	public List<AlarmSeverity> getAlarmLevelsEnabled() {
		return Collections.unmodifiableList(this.alarmLevelsEnabled);
	}

	public void setAlarmLevelsEnabled(List<AlarmSeverity> alarmLevelsEnabled) {
		this.alarmLevelsEnabled = alarmLevelsEnabled;
	}

	public int getOutletTemperatureHighThreshold() {
		return outletTemperatureHighThreshold;
	}

	public void setOutletTemperatureHighThreshold(int outletTemperatureHighThreshold) {
		this.outletTemperatureHighThreshold = outletTemperatureHighThreshold;
	}

	public int getOutletTemperatureLowThreshold() {
		return outletTemperatureLowThreshold;
	}

	public void setOutletTemperatureLowThreshold(int outletTemperatureLowThreshold) {
		this.outletTemperatureLowThreshold = outletTemperatureLowThreshold;
	}

	@Override
	public String toString() {
		return "UpdateSystemStatus [alarmLevelsEnabled=" + alarmLevelsEnabled
				+ ", outletTemperatureHighThreshold=" + outletTemperatureHighThreshold
				+ ", outletTemperatureLowThreshold=" + outletTemperatureLowThreshold + "]";
	}
}
