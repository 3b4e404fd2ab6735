/*
 * Holds the parsed alarm printout of a Pelretra8820i. A summary instance carries the two counts
 * and the two row lists. Each row is another instance whose fields hold the printed values, dates
 * included, as text. There are two parallel field sets, one prefixed alarms and one prefixed
 * history, and this class does not tie either set to either list.
 */
package br.com.pelretra.imn.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The alarms of a Pelretra8820i: the counts the device prints, and one instance of this class per
 * row in listAlarms (active alarms) and listHistory (alarm history).
 */
public class AlarmShow8820i {

	/**
	 * Counts are ints that default to 0 and are set independently of the lists. Nothing here keeps
	 * alarmCount equal to listAlarms.size() or historyCount equal to listHistory.size().
	 */
	private int alarmCount;
	private int historyCount;
	/**
	 * Both lists start empty and have no setters. Rows are added through the getters, which return
	 * these lists themselves, so a printout with no rows yields empty lists, not null.
	 */
	private List<AlarmShow8820i> listAlarms = new ArrayList<>();
	private List<AlarmShow8820i> listHistory = new ArrayList<>();

	private String alarmsNum;
	private String alarmsAlarmType;
	private String alarmsResourceId;
	private String alarmsInfo;
	private String alarmsAlarmSeverity;
	/**
	 * Dates stay exactly as the device prints them, and no parsing into a date type happens here.
	 */
	private String alarmsDate;
	private String historyNum;
	private String historyAlarmType;
	private String historyResourceId;
	private String historyInfo;
	private String historyAlarmSeverity;
	private String historyDate;

	public int getAlarmCount() {
		return alarmCount;
	}

	public void setAlarmCount(int alarmCount) {
		this.alarmCount = alarmCount;
	}

	public int getHistoryCount() {
		return historyCount;
	}

	public void setHistoryCount(int historyCount) {
		this.historyCount = historyCount;
	}

	public List<AlarmShow8820i> getListAlarms() {
		return listAlarms;
	}

	public List<AlarmShow8820i> getListHistory() {
		return listHistory;
	}

	public String getAlarmsNum() {
		return alarmsNum;
	}

	public void setAlarmsNum(String alarmsNum) {
		this.alarmsNum = alarmsNum;
	}

	public String getAlarmsAlarmType() {
		return alarmsAlarmType;
	}

	public void setAlarmsAlarmType(String alarmsAlarmType) {
		this.alarmsAlarmType = alarmsAlarmType;
	}

	public String getAlarmsResourceId() {
		return alarmsResourceId;
	}

	public void setAlarmsResourceId(String alarmsResourceId) {
		this.alarmsResourceId = alarmsResourceId;
	}

	public String getAlarmsInfo() {
		return alarmsInfo;
	}

	public void setAlarmsInfo(String alarmsInfo) {
		this.alarmsInfo = alarmsInfo;
	}

	public String getAlarmsAlarmSeverity() {
		return alarmsAlarmSeverity;
	}

	public void setAlarmsAlarmSeverity(String alarmsAlarmSeverity) {
		this.alarmsAlarmSeverity = alarmsAlarmSeverity;
	}

	public String getAlarmsDate() {
		return alarmsDate;
	}

	public void setAlarmsDate(String alarmsDate) {
		this.alarmsDate = alarmsDate;
	}

	public String getHistoryNum() {
		return historyNum;
	}

	public void setHistoryNum(String historyNum) {
		this.historyNum = historyNum;
	}

	public String getHistoryAlarmType() {
		return historyAlarmType;
	}

	public void setHistoryAlarmType(String historyAlarmType) {
		this.historyAlarmType = historyAlarmType;
	}

	public String getHistoryResourceId() {
		return historyResourceId;
	}

	public void setHistoryResourceId(String historyResourceId) {
		this.historyResourceId = historyResourceId;
	}

	public String getHistoryInfo() {
		return historyInfo;
	}

	public void setHistoryInfo(String historyInfo) {
		this.historyInfo = historyInfo;
	}

	public String getHistoryAlarmSeverity() {
		return historyAlarmSeverity;
	}

	public void setHistoryAlarmSeverity(String historyAlarmSeverity) {
		this.historyAlarmSeverity = historyAlarmSeverity;
	}

	public String getHistoryDate() {
		return historyDate;
	}

	public void setHistoryDate(String historyDate) {
		this.historyDate = historyDate;
	}

}
