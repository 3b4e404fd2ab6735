/*
 * Records in imn.sync_onu_report either an ONU that a synchronisation removed or a requested sync.
 * It keeps the OLT and ONU as plain ids, plus the OLT name, ONU name, serial number, port
 * interface and description as text, and three timestamps. SyncBridgeReport rows can point to a
 * report through fk_sync_onu_report_id. Fields are set one at a time through setters, and the
 * timestamps are written to JSON in a fixed pattern shown in GMT-3.
 */
package br.com.pelretra.imn.model.entity;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.io.Serializable;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * An ONU that a synchronisation removed, or a requested sync (see SyncReportBusiness). oltId is a
 * plain column, so a report outlives its OLT's rows. A report with no dataFimProcessamento is
 * still running.
 */
@Entity
@Table(name = "sync_onu_report", schema = "imn")
public class SyncOnuReport implements Serializable {

	private static final long serialVersionUID = 7131925766215520394L;

	/**
	 * id stays null until the insert draws a value from pk_sync_onu_report_id_seq, unless setId
	 * fills it first.
	 */
	@Id
	@GenericGenerator(name = "pk_sync_onu_report_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "sync_onu_report"),
			@Parameter(name = "sequence_name", value = "pk_sync_onu_report_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_sync_onu_report_id_seq")
	@Column(name = "pk_sync_onu_report_id")
	private Integer id;

	@Column(name = "olt_id")
	private Integer oltId;

	/**
	 * The OLT name is kept as its own text and not read through a join, so the report still shows
	 * it after the OLT row is gone.
	 */
	@Column(name = "olt_name", length = 80)
	private String oltName;

	@Column(name = "onu_id")
	private Integer onuId;

	@Column(name = "onu_name", length = 80)
	private String onuName;

	@Column(name = "serial_number", length = 20)
	private String serialNumber;

	@Column(name = "port_interface", length = 30)
	private String portInterface;

	@Column(name = "description", length = 80)
	private String description;

	@Column(name = "data_solicitacao", columnDefinition = "timestamptz")
	private Calendar dataSolicitacao;

	@Column(name = "data_inicio_processamento", columnDefinition = "timestamptz")
	private Calendar dataInicioProcessamento;

	@Column(name = "data_fim_processamento", columnDefinition = "timestamptz")
	private Calendar dataFimProcessamento;

	//Empty constructor for hibernate
	public SyncOnuReport() {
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

	public String getOltName() {
		return oltName;
	}

	public void setOltName(String oltName) {
		this.oltName = oltName;
	}

	/**
	 * onuId has no setter, so it is written only when Hibernate loads a row; a report created in
	 * code keeps it null.
	 */
	public Integer getOnuId() {
		return onuId;
	}

	public String getOnuName() {
		return onuName;
	}

	public void setOnuName(String onuName) {
		this.onuName = onuName;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getPortInterface() {
		return portInterface;
	}

	public void setPortInterface(String portInterface) {
		this.portInterface = portInterface;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * The string carries no offset: an instant at 15:00 UTC becomes 12:00, so a reader must know
	 * the times are in GMT-3.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT-3")
	public Calendar getDataSolicitacao() {
		return dataSolicitacao;
	}

	public void setDataSolicitacao(Calendar dataSolicitacao) {
		this.dataSolicitacao = dataSolicitacao;
	}

	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT-3")
	public Calendar getDataInicioProcessamento() {
		return dataInicioProcessamento;
	}

	public void setDataInicioProcessamento(Calendar dataInicioProcessamento) {
		this.dataInicioProcessamento = dataInicioProcessamento;
	}

	/**
	 * The same pattern and zone apply here; a null value, meaning the report is still running, is
	 * written to JSON as null.
	 */
	@JsonFormat(pattern = "yyyy-MM-dd HH:mm:ss", timezone = "GMT-3")
	public Calendar getDataFimProcessamento() {
		return dataFimProcessamento;
	}

	/**
	 * Setting a value here is what moves the report out of the still-running state described above
	 * the class.
	 */
	public void setDataFimProcessamento(Calendar dataFimProcessamento) {
		this.dataFimProcessamento = dataFimProcessamento;
	}

}
