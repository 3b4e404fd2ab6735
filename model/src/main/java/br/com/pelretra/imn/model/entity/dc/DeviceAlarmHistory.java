/*
 * Records one alarm on a device: the resource it concerns, its severity, an alarm type string and
 * the ONU GPON port. The port is an Integer, so it may be null.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.AlarmSeverity;

public class DeviceAlarmHistory {

	private String resourceId;
	private AlarmSeverity severity;
	private String alarmType;
	private Integer onuGponPort;

	/**
	 * There is no no-argument constructor, so all four values must be given at construction;
	 * setters can change any of them afterwards.
	 */
	public DeviceAlarmHistory(String resourceId, AlarmSeverity severity, String alarmType, Integer onuGponPort) {
		super();
		this.resourceId = resourceId;
		this.severity = severity;
		this.alarmType = alarmType;
		this.onuGponPort = onuGponPort;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public AlarmSeverity getSeverity() {
		return severity;
	}

	public void setSeverity(AlarmSeverity severity) {
		this.severity = severity;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public Integer getOnuGponPort() {
		return onuGponPort;
	}

	public void setOnuGponPort(Integer onuGponPort) {
		this.onuGponPort = onuGponPort;
	}

	@Override
	public String toString() {
		return "DeviceAlarmHistory [resourceId=" + resourceId + ", severity=" + severity + ", alarmType=" + alarmType
				+ ", onuGponPort=" + onuGponPort + "]";
	}
}
