/*
 * Turns one AlarmHistory entity into a flat view for the API, copying ids and names and building
 * two display strings. The OLT name becomes equipment. The resource id, plus the ONU name when
 * there is one, becomes the interface text. The timestamp becomes a formatted string. The no-arg
 * constructor and setters allow the same type to be filled in field by field, for example by
 * Jackson.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.AlarmHistory;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.text.SimpleDateFormat;

public class AlarmVm {
	private Integer id;
	private Integer oltId;
	private String equipment;
	/**
	 * interface is a Java keyword, so the field can't use that name; the annotation, together with
	 * the getInterface/setInterface pair, makes the JSON property read "interface".
	 */
	@JsonProperty("interface")
	private String interfac;
	private String alarmType;
	private AlarmSeverity severity;
	private String dateTime;

	public AlarmVm() {
	}

	/**
	 * The entity's OLT and date-time must be non-null, since both are dereferenced
	 * unconditionally; the ONU may be null.
	 */
	public AlarmVm(AlarmHistory alarmHistory) {
		Olt olt = alarmHistory.getOlt();

		this.id = alarmHistory.getId();
		this.oltId = olt.getId();
		this.equipment = olt.getName();

		Onu alarmHistoryOnu = alarmHistory.getOnu();
		// With an ONU the text joins the resource id and the ONU name, e.g. resource "1/1/3" and
		// ONU "ONU-A" give "1/1/3 - ONU-A". Without an ONU it is just "1/1/3".
		this.interfac = alarmHistoryOnu != null ? alarmHistory.getResourceId() + " - " + alarmHistoryOnu.getName() : alarmHistory.getResourceId();
		this.alarmType = alarmHistory.getAlarmType();
		this.severity = alarmHistory.getSeverity();

		// A new SimpleDateFormat is built per call because that class is not thread-safe; the
		// output uses the JVM default time zone, a 4-digit year and a 24-hour clock.
		this.dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(alarmHistory.getDateTime().getTime());
	}

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getOltId() {
		return oltId;
	}
	public void setOltId(Integer oltId) {
		this.oltId = oltId;
	}
	public String getEquipment() {
		return equipment;
	}
	public void setEquipment(String equipment) {
		this.equipment = equipment;
	}
	public String getInterface() {
		return interfac;
	}
	public void setInterface(String interfac) {
		this.interfac = interfac;
	}
	public String getAlarmType() {
		return alarmType;
	}
	public void setAlarmType(String alarmType) {
		this.alarmType = alarmType;
	}
	public AlarmSeverity getSeverity() {
		return severity;
	}
	public void setSeverity(AlarmSeverity severity) {
		this.severity = severity;
	}
	public String getDateTime() {
		return dateTime;
	}
	public void setDateTime(String dateTime) {
		this.dateTime = dateTime;
	}

	@Override
	public String toString() {
		return "AlarmVm [oltId=" + oltId + ", equipment=" + equipment + ", interface=" + interfac + ", alarmType=" + alarmType
				+ ", severity=" + severity + ", dateTime=" + dateTime + ", id=" + id + "]";
	}
}
