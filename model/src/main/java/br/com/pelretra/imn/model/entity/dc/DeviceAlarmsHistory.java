/*
 * Groups a device's alarms into two lists, active and history, each holding DeviceAlarmHistory
 * entries; both lists are stored as passed, including null.
 */
package br.com.pelretra.imn.model.entity.dc;

import java.util.List;

public class DeviceAlarmsHistory {

	/**
	 * Nothing here moves an entry from active to history; callers build both lists.
	 */
	private List<DeviceAlarmHistory> active;
	private List<DeviceAlarmHistory> history;

	public DeviceAlarmsHistory(List<DeviceAlarmHistory> active, List<DeviceAlarmHistory> history) {
		super();
		this.active = active;
		this.history = history;
	}

	public List<DeviceAlarmHistory> getActive() {
		return active;
	}

	public void setActive(List<DeviceAlarmHistory> active) {
		this.active = active;
	}

	public List<DeviceAlarmHistory> getHistory() {
		return history;
	}

	public void setHistory(List<DeviceAlarmHistory> history) {
		this.history = history;
	}

	@Override
	public String toString() {
		return "DeviceAlarmsHistory{" +
				"active=" + active +
				", history=" + history +
				'}';
	}
}
