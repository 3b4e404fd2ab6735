/*
 * Records in imn.sync_bridge_report a bridge that a synchronisation removed. It keeps the OLT and
 * ONU ids as plain numbers, the bridge's name, interface and physical text, three timestamps and,
 * optionally, the ONU report it belongs to. All fields are filled through setters. Saving a bridge
 * report also persists or merges its linked ONU report through the cascade. The timestamps are
 * written to JSON in a fixed pattern and zone.
 */
package br.com.pelretra.imn.model.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * A bridge that a synchronisation removed. oltId is a plain column, as in SyncOnuReport.
 */
@Entity
@Table(name = "sync_bridge_report", schema = "imn")
public class SyncBridgeReport implements Serializable {

	private static final long serialVersionUID = -4387015419384939118L;

	/**
	 * Each new row takes one value from pk_sync_bridge_report_id_seq. There is no setId, so only
	 * Hibernate fills the id.
	 */
	@Id
	@GenericGenerator(name = "pk_sync_bridge_report_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "sync_bridge_report"),
			@Parameter(name = "sequence_name", value = "pk_sync_bridge_report_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_sync_bridge_report_id_seq")
	@Column(name = "pk_sync_bridge_report_id")
	private Integer id;

	@Column(name = "olt_id")
	private Integer oltId;

	/**
	 * Like oltId, a plain number: no ONU row is joined or checked.
	 */
	@Column(name = "onu_id")
	private Integer onuId;

	@Column(name = "name", length = 80)
	private String name;

	@Column(name = "bridge_interface", length = 80)
	private String bridgeInterface;

	@Column(name = "physical", length = 80)
	private String physical;

	/**
	 * This and the two columns below are timestamptz, and each stays null until its setter is
	 * called.
	 */
	@Column(name = "data_solicitacao", columnDefinition = "timestamptz")
	private Calendar dataSolicitacao;

	@Column(name = "data_inicio_processamento", columnDefinition = "timestamptz")
	private Calendar dataInicioProcessamento;

	@Column(name = "data_fim_processamento", columnDefinition = "timestamptz")
	private Calendar dataFimProcessamento;

	/**
	 * The ONU report may still be new when a bridge report is linked to it and saved (see
	 * SchedulerState), hence the cascade.
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	@JoinColumn(name = "fk_sync_onu_report_id", nullable = true)
	private SyncOnuReport syncOnuReport;

	//Empty constructor for hibernate
	public SyncBridgeReport() {
	}

	public Integer getId() {
		return id;
	}

	public Integer getOltId() {
		return oltId;
	}

	public void setOltId(Integer oltId) {
		this.oltId = oltId;
	}

	public Integer getOnuId() {
		return onuId;
	}

	public void setOnuId(Integer onuId) {
		this.onuId = onuId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBridgeInterface() {
		return bridgeInterface;
	}

	public void setBridgeInterface(String bridgeInterface) {
		this.bridgeInterface = bridgeInterface;
	}

	public String getPhysical() {
		return physical;
	}

	public void setPhysical(String physical) {
		this.physical = physical;
	}

	/**
	 * The pattern carries no offset, so an instant at 15:00 UTC prints as 12:00 under GMT-3,
	 * whatever the server's own time zone.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT-3")
	public Calendar getDataSolicitacao() {
		return dataSolicitacao;
	}

	public void setDataSolicitacao(Calendar dataSolicitacao) {
		this.dataSolicitacao = dataSolicitacao;
	}

	/**
	 * Uses the same pattern and zone as getDataSolicitacao, so all three times in a report read
	 * alike.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT-3")
	public Calendar getDataInicioProcessamento() {
		return dataInicioProcessamento;
	}

	public void setDataInicioProcessamento(Calendar dataInicioProcessamento) {
		this.dataInicioProcessamento = dataInicioProcessamento;
	}

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT-3")
	public Calendar getDataFimProcessamento() {
		return dataFimProcessamento;
	}

	public void setDataFimProcessamento(Calendar dataFimProcessamento) {
		this.dataFimProcessamento = dataFimProcessamento;
	}

	public SyncOnuReport getSyncOnuReport() {
		return syncOnuReport;
	}

	/**
	 * Linking changes nothing in the database until this report is saved. With no REMOVE in the
	 * cascade, deleting a bridge report leaves its ONU report in place.
	 */
	public void setSyncOnuReport(SyncOnuReport syncOnuReport) {
		this.syncOnuReport = syncOnuReport;
	}

}
