/*
 * Describes a firmware update job: the file to load, the ONU interfaces to update and the
 * DeviceCredentials for reaching the device. Interfaces are collected one at a time through
 * addOnuInterface.
 */
package br.com.pelretra.imn.model.entity.dc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnuFirmwareUpdateInfo {

	private String file;
	/**
	 * Starts empty, so addOnuInterface works without a prior setOnuInterfaces. After
	 * setOnuInterfaces, adds go into the caller's list.
	 */
	private List<String> onuInterfaces = new ArrayList<String>();
	private DeviceCredentials deviceCredentials;
	
	public String getFile() {
		return file;
	}
	
	public void setFile(String file) {
		this.file = file;
	}
	
	public List<String> getOnuInterfaces() {
		// Read-only view that still shows interfaces added later.
		return Collections.unmodifiableList(onuInterfaces);
	}
	
	public void setOnuInterfaces(List<String> onuInterfaces) {
		this.onuInterfaces = onuInterfaces;
	}
	
	public void addOnuInterface(String onuInterface) {
		this.onuInterfaces.add(onuInterface);
	}
	
	public DeviceCredentials getDeviceCredentials() {
		return deviceCredentials;
	}
	
	public void setDeviceCredentials(DeviceCredentials deviceCredentials) {
		this.deviceCredentials = deviceCredentials;
	}

	@Override
	public String toString() {
		// The text is labelled OnuFirmwareUpdate, not the class name, so searches of printed
		// output must use that label.
		return "OnuFirmwareUpdate [file=" + file + ", onuInterfaces=" + onuInterfaces + ", deviceCredentials="
				+ deviceCredentials + "]";
	}
	
	
}
