/*
 * Holds the parsed alarm printout of an OLT8820G as plain strings. The same class serves as the
 * summary, which carries the four counts and the row list, and as each row in listAlarms, which
 * carries the resource id, type and severity. Which fields are set depends on that role. Nothing
 * here is persisted or converted.
 */
package br.com.pelretra.imn.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The active alarms of an OLT8820G: the counts the device prints, and one instance of this class
 * per alarm row in listAlarms.
 */
public class AlarmShow8820G {

	/**
	 * Counts stay as the device's text. Nothing here checks that they are numeric or that they
	 * agree with the number of rows in listAlarms.
	 */
	private String activeAlarmCurrentCount;
	private String alarmTotalCount;
	private String clearAlarmTotalCount;
	private String overflowAlarmTableCount;
	/**
	 * The list is created empty and never replaced, since there is no setter. A parser adds rows
	 * through getListAlarms, which returns this list itself.
	 */
	private List<AlarmShow8820G> listAlarms = new ArrayList<>();

	private String resourceId;
	private String alarmType;
	private String alarmSeverity;

	public String getActiveAlarmCurrentCount() {
		return activeAlarmCurrentCount;
	}

	public void setActiveAlarmCurrentCount(String activeAlarmCurrentCount) {
		this.activeAlarmCurrentCount = activeAlarmCurrentCount;
	}

	public String getAlarmTotalCount() {
		return alarmTotalCount;
	}

	public void setAlarmTotalCount(String alarmTotalCount) {
		this.alarmTotalCount = alarmTotalCount;
	}

	public String getClearAlarmTotalCount() {
		return clearAlarmTotalCount;
	}

	public void setClearAlarmTotalCount(String clearAlarmTotalCount) {
		this.clearAlarmTotalCount = clearAlarmTotalCount;
	}

	public String getOverflowAlarmTableCount() {
		return overflowAlarmTableCount;
	}

	public void setOverflowAlarmTableCount(String overflowAlarmTableCount) {
		this.overflowAlarmTableCount = overflowAlarmTableCount;
	}

	public List<AlarmShow8820G> getListAlarms() {
		return listAlarms;
	}

	public String getResourceId() {
		return resourceId;
	}

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}

	public String getAlarmSeverity() {
		return alarmSeverity;
	}

	public void setAlarmSeverity(String alarmSeverity) {
		this.alarmSeverity = alarmSeverity;
	}

}
