/*
 * Persists one alarm found on an OLT, optionally linked to a port and an ONU. The copy constructor
 * takes only the resource id, type and severity from a device reading. The OLT, date and fetch
 * number columns are not null and validated, so the caller must set them before saving. The JSON
 * view hides the OLT, port and ONU and writes the date in a fixed pattern and zone.
 */
package br.com.pelretra.imn.model.entity;

import br.com.pelretra.imn.model.entity.dc.DeviceAlarmHistory;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;

import com.fasterxml.jackson.annotation.JsonFormat;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * An alarm read from an OLT. fetchNumber tells which reading of the OLT's alarms found it.
 */
@Entity
@Table(name = "alarm_history", schema = "imn")
public class AlarmHistory implements Serializable {

	private static final long serialVersionUID = 6079911738462538804L;

	/**
	 * The id comes from pk_alarm_history_id_seq, one value per insert (increment 1), and stays
	 * null until the row is saved.
	 */
	@Id
	@GenericGenerator(name = "pk_alarm_history_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "alarm_history"),
			@Parameter(name = "sequence_name", value = "pk_alarm_history_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_alarm_history_id_seq")
	@Column(name = "pk_alarm_history_id")
	private Integer id;

	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_olt_id", nullable = false)
	private Olt olt;

	/**
	 * Port and ONU may stay null, and the copy constructor never sets them.
	 */
	@ManyToOne
	@JoinColumn(name = "fk_port_id", nullable = true)
	private Port port;

	@ManyToOne
	@JoinColumn(name = "fk_onu_id", nullable = true)
	private Onu onu;

	@Column(name = "resource_id", length = 80)
	private String resourceId;

	@Column(name = "alarm_type", length = 80)
	private String alarmType;

	/**
	 * Severity is stored as the enum constant's name, so renaming an AlarmSeverity constant leaves
	 * existing rows unreadable.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "severity", length = 30)
	private AlarmSeverity severity;

	@NotNull
	@Column(name = "date_time", nullable = false, columnDefinition = "timestamptz")
	private Calendar dateTime;

	@NotNull
	@Column(name = "fetch_number", nullable = false)
	private Integer fetchNumber;

	//Empty constructor for hibernate
	public AlarmHistory() {
	}

	// The caller sets the date, OLT, fetch number, port and ONU.
	public AlarmHistory(DeviceAlarmHistory deviceAlarmHistory) {
		this.resourceId = deviceAlarmHistory.getResourceId();
		this.severity = deviceAlarmHistory.getSeverity();
		this.alarmType = deviceAlarmHistory.getAlarmType();
	}

	public Integer getId() {
		return id;
	}

	// so an alarm does not serialize its whole OLT
	@JsonIgnore
	public Olt getOlt() {
		return olt;
	}

	public void setOlt(Olt olt) {
		this.olt = olt;
	}

	@JsonIgnore
	public Port getPort() {
		return port;
	}

	public void setPort(Port port) {
		this.port = port;
	}

	@JsonIgnore
	public Onu getOnu() {
		return onu;
	}

	public void setOnu(Onu onu) {
		this.onu = onu;
	}

	public String getResourceId() {
		return resourceId;
	}

	public String getAlarmType() {
		return alarmType;
	}

	public AlarmSeverity getSeverity() {
		return severity;
	}

	/**
	 * The zone is fixed at GMT-3, so an instant prints the same text whatever zone its Calendar
	 * carries.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT-3")
	public Calendar getDateTime() {
		return dateTime;
	}

	public void setDateTime(Calendar dateTime) {
		this.dateTime = dateTime;
	}

	public Integer getFetchNumber() {
		return fetchNumber;
	}

	/**
	 * The setter takes an int, so the fetch number can be set but never cleared back to null
	 * through it.
	 */
	public void setFetchNumber(int fetchNumber) {
		this.fetchNumber = fetchNumber;
	}

	@Override
	public String toString() {
		// Leaves out the OLT, port, ONU and date, so printing an alarm reads no associated entity.
		return "AlarmHistory [id=" + id + ", resourceId=" + resourceId + ", alarmType=" + alarmType + ", severity="
				+ severity + ", fetchNumber=" + fetchNumber + "]";
	}

}
