/*
 * Bundles three separately gathered views of a device into one object: card statistics, shelf
 * controller monitor status and date-time status.
 */
package br.com.pelretra.imn.model.entity.dc;

/**
 * Has only the implicit no-argument constructor, so every part is null until its setter runs. A
 * part that was never set prints as null in toString, and a caller reading it must check for null
 * before use.
 */
public class DeviceDetails {

	private DeviceCardStatsStatus deviceCardStatsStatus;
	private DeviceShelfCtrlMonitorStatus deviceShelfCtrlMonitorStatus;
	private DeviceShowDateTimeStatus deviceShowDateTimeStatus;

	public DeviceCardStatsStatus getDeviceCardStatsStatus() {
		return deviceCardStatsStatus;
	}

	public void setDeviceCardStatsStatus(DeviceCardStatsStatus deviceCardStatsStatus) {
		this.deviceCardStatsStatus = deviceCardStatsStatus;
	}

	public DeviceShelfCtrlMonitorStatus getDeviceShelfCtrlMonitorStatus() {
		return deviceShelfCtrlMonitorStatus;
	}

	public void setDeviceShelfCtrlMonitorStatus(DeviceShelfCtrlMonitorStatus deviceShelfCtrlMonitorStatus) {
		this.deviceShelfCtrlMonitorStatus = deviceShelfCtrlMonitorStatus;
	}

	public DeviceShowDateTimeStatus getDeviceShowDateTimeStatus() {
		return deviceShowDateTimeStatus;
	}

	public void setDeviceShowDateTimeStatus(DeviceShowDateTimeStatus deviceShowDateTimeStatus) {
		this.deviceShowDateTimeStatus = deviceShowDateTimeStatus;
	}

	@Override
	public String toString() {
		return "DeviceDetails [deviceCardStatsStatus=" + deviceCardStatsStatus + ", deviceShelfCtrlMonitorStatus="
				+ deviceShelfCtrlMonitorStatus + ", deviceShowDateTimeStatus=" + deviceShowDateTimeStatus + "]";
	}
}
