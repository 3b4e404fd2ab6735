/*
 * Wraps the date and time a device reports as a Calendar, set through the constructor or the
 * setter.
 */
package br.com.pelretra.imn.model.entity.dc;

import java.util.Calendar;

public class DeviceShowDateTimeStatus {

	private Calendar deviceDateTime;
	
	public DeviceShowDateTimeStatus() {
		super();
	}

	public DeviceShowDateTimeStatus(Calendar deviceDateTime) {
		this.deviceDateTime = deviceDateTime;
	}

	/**
	 * Returns the stored Calendar itself, so changes a caller makes to it show up in this object.
	 */
	public Calendar getDeviceDateTime() {
		return deviceDateTime;
	}
	
	
	public void setDeviceDateTime(Calendar deviceDateTime) {
		this.deviceDateTime = deviceDateTime;
	}
	
	
	
	@Override
	public String toString() {
		return "DeviceShowDateTimeStatus [deviceDateTime=" + deviceDateTime + "]";
	}
	
	
}
