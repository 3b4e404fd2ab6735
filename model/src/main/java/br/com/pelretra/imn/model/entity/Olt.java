/*
 * Maps an OLT to imn.olt. It records how the program reaches the device (ip, port, access type,
 * user and password), what the device reported about itself (model, software version, MAC), an
 * online flag, two automation switches and an optional traffic profile. getCredentials bundles the
 * connection fields and this OLT into a fresh DeviceCredentials on each call. Identity rests on
 * the database id alone, so before an OLT is saved it equals only itself.
 */
package br.com.pelretra.imn.model.entity;

import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.enumeration.AccessType;
import br.com.pelretra.imn.model.enumeration.OltModel;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Objects;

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
import javax.validation.constraints.Size;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "olt", schema = "imn")
public class Olt implements Serializable {

	private static final long serialVersionUID = 4817292760344471501L;

	/**
	 * With increment_size 1 each new OLT draws one value from pk_olt_id_seq; id is null until
	 * then, and equals and hashCode depend on that.
	 */
	@Id
	@GenericGenerator(name = "pk_olt_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "olt"),
			@Parameter(name = "sequence_name", value = "pk_olt_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_olt_id_seq")
	@Column(name = "pk_olt_id")
	private Integer id;

	@Size(max = 20)
	@Column(name = "name", length = 20)
	private String name;

	/**
	 * Fifteen characters hold the longest dotted IPv4 text, 255.255.255.255.
	 */
	@NotNull
	@Size(max = 15)
	@Column(name = "ip", length = 15, nullable = false)
	private String ip;

	@NotNull
	@Column(name = "port", nullable = false)
	private Integer port;

	/**
	 * Seventeen characters fit six two-digit hex pairs with five separators between them.
	 */
	@Size(max = 17)
	@Column(name = "mac", length = 17)
	private String mac;

	/**
	 * Stored by constant name, as model is below; renaming an AccessType or OltModel constant
	 * leaves rows already saved with a name that no longer maps.
	 */
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "access_type", length = 10, nullable = false)
	private AccessType accessType;

	@NotNull
	@Size(max = 20)
	@Column(name = "access_user", length = 20, nullable = false)
	private String accessUser;

	@NotNull
	@Size(max = 20)
	@Column(name = "access_password", length = 20, nullable = false)
	private String accessPassword;

	/**
	 * Detected from the device prompt; null until the first connection.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "model", length = 30)
	private OltModel model;

	@Size(max = 50)
	@Column(name = "software_version", length = 50)
	private String softwareVersion;

	/**
	 * An OLT is added or edited only after the program has logged into it, so it starts online;
	 * the keep-alive task keeps it current afterwards.
	 */
	@Column(name = "on_line")
	private Boolean onLine = Boolean.TRUE;

	/**
	 * Boxed and with no default, so it reads null until something sets it, unlike onLine; the same
	 * holds for automatedProvisioning.
	 */
	@Column(name = "auto_service")
	private Boolean autoService;

	@Column(name = "automated_provisioning")
	private Boolean automatedProvisioning;

	/**
	 * The profile used for the CPE-MGR interfaces of this OLT.
	 */
	@ManyToOne
	@JoinColumn(name = "fk_gpon_traffic_profile_id", nullable = true)
	private GponTrafficProfile gponTrafficProfile;

	//Empty constructor for hibernate
	public Olt() {
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public AccessType getAccessType() {
		return accessType;
	}

	public void setAccessType(AccessType accessType) {
		this.accessType = accessType;
	}

	public String getAccessUser() {
		return accessUser;
	}

	public void setAccessUser(String accessUser) {
		this.accessUser = accessUser;
	}

	public String getAccessPassword() {
		return accessPassword;
	}

	public void setAccessPassword(String accessPassword) {
		this.accessPassword = accessPassword;
	}

	public OltModel getModel() {
		return model;
	}

	public void setModel(OltModel model) {
		this.model = model;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public Boolean getOnLine() {
		return onLine;
	}

	public void setOnLine(Boolean onLine) {
		this.onLine = onLine;
	}

	/**
	 * The annotation fixes the JSON property name, because this getter returns a Boolean wrapper
	 * under an is- prefix.
	 */
	@JsonProperty("autoService")
	public Boolean isAutoService() {
		return autoService;
	}

	public void setAutoService(Boolean autoService) {
		this.autoService = autoService;
	}

	@JsonProperty("automatedProvisioning")
	public Boolean isAutomatedProvisioning() {
		return automatedProvisioning;
	}

	public void setAutomatedProvisioning(Boolean automatedProvisioning) {
		this.automatedProvisioning = automatedProvisioning;
	}

	public GponTrafficProfile getGponTrafficProfile() {
		return gponTrafficProfile;
	}

	public void setGponTrafficProfile(GponTrafficProfile gponTrafficProfile) {
		this.gponTrafficProfile = gponTrafficProfile;
	}

	/**
	 * A new object on every call, as Onu.getCredentials does; it carries this OLT, and the CPE-MGR
	 * traffic profile id when one is chosen.
	 */
	@JsonIgnore
	public DeviceCredentials getCredentials() {
		// model is passed as stored, so credentials built before the first connection carry a null
		// model.
		return new DeviceCredentials(ip, accessUser, accessPassword, port, accessType, model,
				gponTrafficProfile != null ? gponTrafficProfile.getGtpId() : null, this);
	}

	// Two OLTs are the same OLT when their database ids match.
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof Olt)) {
			return false;
		}
		Olt olt = (Olt) other;
		// With a null id only the same instance matches: two unsaved OLTs with identical fields
		// are different, and an unsaved OLT never equals a saved one.
		return olt == this || (id != null && id.equals(olt.id));
	}

	@Override
	public int hashCode() {
		// The hash is 0 while id is null. Once the sequence assigns the id, the hash follows it,
		// in step with equals.
		return Objects.hashCode(id);
	}

	@Override
	public String toString() {
		// The access user and password are left out, so printing an OLT shows neither.
		return "Olt [id=" + id + ", name=" + name + ", ip=" + ip + ", port=" + port + ", model=" + model
				+ ", softwareVersion=" + softwareVersion + ", onLine=" + onLine + "]";
	}

}
