/*
 * Describes a restart request for ONUs on one OLT. It holds the OLT id, the DeviceCredentials used
 * to log in, and the interfaces to restart, which are collected through addOnuInterface.
 */
package br.com.pelretra.imn.model.entity.dc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OnuRestartInfo {

	private int oltId;
	private DeviceCredentials deviceCredentials;
	private List<String> onuInterfaces = new ArrayList<>();
	
	/**
	 * The only constructor, so the OLT id and credentials are required up front, while the
	 * interface list starts empty.
	 */
	public OnuRestartInfo(int oltId, DeviceCredentials deviceCredentials) {
		this.oltId = oltId;
		this.deviceCredentials = deviceCredentials;
	}
	
	public int getOltId() {
		return oltId;
	}
	
	public void setOltId(int oltId) {
		this.oltId = oltId;
	}
	
	public DeviceCredentials getDeviceCredentials() {
		return deviceCredentials;
	}
	
	public void setDeviceCredentials(DeviceCredentials deviceCredentials) {
		this.deviceCredentials = deviceCredentials;
	}
	
	public List<String> getOnuInterfaces() {
		// Callers get a read-only view and add through addOnuInterface. After setOnuInterfaces,
		// later adds go into the caller's list.
		return Collections.unmodifiableList(onuInterfaces);
	}
	
	public void setOnuInterfaces(List<String> onuInterfaces) {
		this.onuInterfaces = onuInterfaces;
	}
	
	public void addOnuInterface(String onuIterface) {
		this.onuInterfaces.add(onuIterface);
	}
	
	
	
	
}
