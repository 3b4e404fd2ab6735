/*
 * Persists one FXS port of a bridge, built from the FxsInfo read from the device. The two-argument
 * constructor copies every device value at once. Apart from the id, the class has no setters for
 * these values, so changing a port's values in this class means building a new Fxs from fresh
 * FxsInfo.
 */
package br.com.pelretra.imn.model.entity;

import br.com.pelretra.imn.model.entity.dc.FxsInfo;
import br.com.pelretra.imn.model.enumeration.AdminState;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * A telephone (FXS) port of a VoIP bridge.
 */
@Entity
@Table(name = "fxs", schema = "imn")
public class Fxs implements Serializable {

	private static final long serialVersionUID = 3346015712883917480L;

	@Id
	@GenericGenerator(name = "pk_fxs_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "fxs"),
			@Parameter(name = "sequence_name", value = "pk_fxs_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_fxs_id_seq")
	@Column(name = "pk_fxs_id")
	private Integer id;

	/**
	 * The bridge and port number are required. The no-argument constructor leaves both null, so an
	 * instance built that way fails validation unless they are filled from the database.
	 */
	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_bridge_id", nullable = false)
	private Bridge bridge;

	@NotNull
	@Column(name = "fxs_port_number", nullable = false)
	private Integer fxsPortNumber;

	/**
	 * The state is stored by constant name in a column of at most 10 characters, so an AdminState
	 * constant longer than that would not fit.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "admin_state", length = 10)
	private AdminState adminState;

	@Column(name = "dial_number", length = 40)
	private String dialNumber;

	@Column(name = "username", length = 80)
	private String username;

	@Column(name = "password", length = 80)
	private String password;

	/**
	 * Gains are primitive ints, so a port with no gain given is stored as 0, not null.
	 */
	@Column(name = "rx_gain")
	private int rxGain;

	@Column(name = "tx_gain")
	private int txGain;

	//Empty constructor for hibernate
	public Fxs() {
	}

	/**
	 * Copies the device reading field by field, with username, password and dial number kept
	 * exactly as FxsInfo returns them.
	 */
	public Fxs(FxsInfo fxsInfo, Bridge bridge) {
		this.bridge = bridge;
		this.fxsPortNumber = fxsInfo.getFxsPortNumber();
		this.adminState = fxsInfo.getAdminState();
		this.dialNumber = fxsInfo.getDialNumber();
		this.username = fxsInfo.getUsername();
		this.password = fxsInfo.getPassword();
		this.rxGain = fxsInfo.getRxGain();
		this.txGain = fxsInfo.getTxGain();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getFxsPortNumber() {
		return fxsPortNumber;
	}

	public AdminState getAdminState() {
		return adminState;
	}

	public String getDialNumber() {
		return dialNumber;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public int getRxGain() {
		return rxGain;
	}

	public int getTxGain() {
		return txGain;
	}

}
