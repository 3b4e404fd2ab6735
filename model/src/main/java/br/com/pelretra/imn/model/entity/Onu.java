/*
 * Models one optical network unit attached to a GPON port as a JPA entity. It holds stored
 * configuration, such as profile, name, serial number, slot, interface and access credentials,
 * alongside readings such as power levels, distance, status and alarm severity. The full
 * constructor upper-cases its text fields and picks the default access password from the profile.
 * setPersistedOnuInfo lets one instance take over the id, name and bridge flag of another. Each
 * OLT accessor walks from the port to its OLT, so it needs a port whose OLT is set. Equality and
 * hashing leave out vendor, software version, the online flag and the transient fields.
 */
package br.com.pelretra.imn.model.entity;

import br.com.pelretra.imn.model.entity.converter.MeProfileConverter;
import br.com.pelretra.imn.model.entity.dc.OnuCredentials;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.Vendor;

import com.fasterxml.jackson.annotation.JsonBackReference;
import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.text.MessageFormat;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.persistence.Transient;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "onu", schema = "imn")
public class Onu implements Serializable {

	private static final long serialVersionUID = 135431432541L;

	/**
	 * Filled from the pk_onu_id_seq sequence on persist, one value per insert since increment_size
	 * is 1. It stays null on a new instance until then, and equals treats null as an ordinary
	 * value.
	 */
	@Id
	@GenericGenerator(name = "pk_onu_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "onu"),
			@Parameter(name = "sequence_name", value = "pk_onu_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_onu_id_seq")
	@Column(name = "pk_onu_id")
	private Integer id;

	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_port_id", nullable = false)
	@JsonBackReference
	private Port port;

	/**
	 * Stored through MeProfileConverter in a column of at most 20 characters. The full constructor
	 * reads its text to choose the password, so it must not be null there.
	 */
	@NotNull
	@Convert(converter = MeProfileConverter.class)
	@Column(name = "me_profile", length = 20, nullable = false)
	private MeProfile meProfile;

	@NotNull
	@Size(max = 80)
	@Column(name = "name", length = 80, nullable = false)
	private String name;
	
	@Size(max = 80)
	@Column(name = "description", length = 80)
	private String description;

	@NotNull
	@Size(max = 20)
	@Column(name = "serial_number", length = 20, nullable = false)
	private String serialNumber;

	/**
	 * Bean validation limits the slot to the range 1 through 128.
	 */
	@NotNull
	@Min(1)
	@Max(128)
	@Column(name = "gpon_slot", nullable = false)
	private Integer gponSlot;

	@NotNull
	@Size(max = 30)
	@Column(name = "port_interface", nullable = false)
	private String portInterface;
	
	@Size(max = 50)
	@Column(name = "software_version")
	private String softwareVersion;

	@NotNull
	@Size(max = 20)
	@Column(name = "access_user", length = 20, nullable = false)
	private String accessUser;

	@NotNull
	@Size(max = 20)
	@Column(name = "access_password", length = 20, nullable = false)
	private String accessPassword;
	
	/**
	 * JPA needs this no-argument constructor. It presets the access user and the default password,
	 * so an instance built field by field still starts with credentials.
	 */
	public Onu() {
		this.accessUser = "admin";
		this.accessPassword = "pelretra";		
	}
	
	/**
	 * Name, serial number, description and profile must be non-null. The first three are
	 * upper-cased with the default locale and the profile's text is read, so a null in any of them
	 * throws NullPointerException. Port interface and vendor are stored as given.
	 */
	public Onu(Port port, MeProfile meProfile, String name, String serialNumber, Integer gponSlot, Vendor vendor, String description, String portInterface) {
		this();
		this.port = port;
		this.meProfile = meProfile;
		this.name = name.toUpperCase();
		this.serialNumber = serialNumber.toUpperCase();
		this.gponSlot = gponSlot;
		this.description = description.toUpperCase();
		this.portInterface = portInterface;
		this.accessUser = "admin";
		// The password depends on MeProfile.isOnu110 applied to the profile text: one value when
		// that check passes, the default one otherwise.
		if(MeProfile.isOnu110(this.meProfile.getText())) {
			this.accessPassword = "lockinet";
		} else {
			this.accessPassword = "pelretra";			
		}
		this.vendor	 = vendor;		
		
	}

	/**
	 * Field initialisers run before any constructor body, so every new Onu starts with this flag
	 * false, wherever the declaration sits in the class.
	 */
	@NotNull
	@Column(name = "first_bridge_created", nullable = false)
	private Boolean firstBridgeCreated = Boolean.FALSE;

	private String status;
	private Double rxPower;
	private Double txPower;
	private Double distance;
	
	private AlarmSeverity mostCriticalAlarmSeverity;
	
	/**
	 * Starts true on every new instance; see isOnline for how a null value reads.
	 */
	private Boolean online = true;
	
	@Transient
	private Integer sernoId;
	
	/*
	 * Fabricante
	 */
	private Vendor vendor;	
	
	@Transient
	private MeProfile modeloReal;

	public Integer getId() {
		return this.id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Port getPort() {
		return this.port;
	}

	public void setPort(Port port) {
		this.port = port;
	}

	public MeProfile getMeProfile() {
		return this.meProfile;
	}

	public void setMeProfile(MeProfile meProfile) {
		this.meProfile = meProfile;
	}

	public String getName() {
		return this.name;
	}

	/**
	 * Upper-cases with the default locale, like the full constructor; a null name throws
	 * NullPointerException.
	 */
	public void setName(String name) {
		this.name = name.toUpperCase();
	}
	
	public String getDescription() {
		return description;
	}

	/**
	 * Unlike the full constructor, this stores the description as given, without upper-casing it.
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	public String getSerialNumber() {
		return this.serialNumber;
	}

	/**
	 * Upper-cases like the constructor; a null serial number throws NullPointerException.
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber.toUpperCase();
	}

	public Integer getGponSlot() {
		return this.gponSlot;
	}

	public void setGponSlot(Integer gponSlot) {
		this.gponSlot = gponSlot;
	}

	public String getPortInterface() {
		return this.portInterface;
	}

	public void setPortInterface(String portInterface) {
		this.portInterface = portInterface;
	}

	public String getSoftwareVersion() {
		return this.softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public String getStatus() {
		return this.status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Double getRxPower() {
		return this.rxPower;
	}

	public void setRxPower(Double rxPower) {
		this.rxPower = rxPower;
	}

	public Double getTxPower() {
		return this.txPower;
	}

	public void setTxPower(Double txPower) {
		this.txPower = txPower;
	}

	public Double getDistance() {
		return this.distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Integer getSernoId() {
		return sernoId;
	}

	public void setSernoId(Integer sernoId) {
		this.sernoId = sernoId;
	}
	
	public Vendor getVendor() {
		return vendor;
	}

	public void setVendor(Vendor vendor) {
		this.vendor = vendor;
	}

	public AlarmSeverity getMostCriticalAlarmSeverity() {
		return mostCriticalAlarmSeverity;
	}

	public void setMostCriticalAlarmSeverity(AlarmSeverity mostCriticalAlarmSeverity) {
		this.mostCriticalAlarmSeverity = mostCriticalAlarmSeverity;
	}

	public String getAccessUser() {
		return this.accessUser;
	}

	public void setAccessUser(String accessUser) {
		this.accessUser = accessUser;
	}

	public String getAccessPassword() {
		return this.accessPassword;
	}

	public void setAccessPassword(String accessPassword) {
		this.accessPassword = accessPassword;
	}

	/**
	 * Replaces a null flag with false and keeps that value in the field, so callers never get null
	 * and later reads also see false.
	 */
	public Boolean isFirstBridgeCreated() {
		if (this.firstBridgeCreated == null) {
			this.firstBridgeCreated = Boolean.FALSE;
		}

		return this.firstBridgeCreated;
	}

	public void setFirstBridgeCreated(Boolean firstBridgeCreated) {
		this.firstBridgeCreated = firstBridgeCreated;
	}
	
	
	/**
	 * Copies id, name and bridge flag from oltOnu and leaves every other field of this instance as
	 * it was. The name is copied as is, without setName's upper-casing, and a null argument throws
	 * NullPointerException.
	 */
	public void setPersistedOnuInfo(Onu oltOnu) {
		this.id = oltOnu.id;
		this.name = oltOnu.name;
		this.firstBridgeCreated = oltOnu.firstBridgeCreated;
	}
	
	@JsonIgnore
	public OnuCredentials getCredentials() {
		return new OnuCredentials(name, portInterface, accessUser, accessPassword, null, this.meProfile);
	}
	
	/**
	 * This builds the interface string in the syntax of the OLT model. For example, port 3 and
	 * slot 5 give "gpon 3 onu 5" on an Pelretra8820i and "1-1-3-5" on any other model.
	 * MessageFormat applies locale grouping to numbers, so values of 1000 or more would contain a
	 * separator.
	 */
	public String getFormatPortInterface(OltModel oltModel, int portNumber, int gponSlot) {
		 // Uses only its arguments, not this ONU's own port or slot. A null model takes the second
		 // branch, because equals is called on the constant.
		 if (OltModel.Pelretra8820i.equals(oltModel)) {
		 	return MessageFormat.format("gpon {0} onu {1}", portNumber, gponSlot);		 	
		 }
		 else {
			 return MessageFormat.format("1-1-{0}-{1}", portNumber, gponSlot);
		 }
	}
	
	/**
	 * Each OLT accessor goes through port then OLT, so a missing port or OLT throws
	 * NullPointerException.
	 */
	public Integer getOltId() {
		return this.getPort().getOlt().getId();
	}
	
	/**
	 * Returns the model's toString text rather than the enum value itself.
	 */
	public String getOltModel() {
		return this.getPort().getOlt().getModel().toString();
	}
	
	public String getOltName() {
		return this.getPort().getOlt().getName();
	}
	
	public Integer getGponPort() {
		return this.getPort().getPortNumber();
	}
	
	public boolean isOltOnline() {
		return this.getPort().getOlt().getOnLine();
	}
	
	public MeProfile getModeloReal() {
		return modeloReal;
	}

	public void setModeloReal(MeProfile modeloReal) {
		this.modeloReal = modeloReal;
	}
	

	/**
	 * Starts at 3, then for each field multiplies by 53 and adds that field's hash, with int
	 * overflow wrapping. For example, id 1 gives 53*3+1 = 160 after the first step, and a null
	 * field adds 0. It covers the same fields that equals compares, so equal ONUs hash alike, and
	 * it includes the port's own hash.
	 */
	@Override
	public int hashCode() {
		int hash = 3;
		hash = 53 * hash + Objects.hashCode(this.id);
		hash = 53 * hash + Objects.hashCode(this.port);
		hash = 53 * hash + Objects.hashCode(this.meProfile);
		hash = 53 * hash + Objects.hashCode(this.name);
		hash = 53 * hash + Objects.hashCode(this.description);
		hash = 53 * hash + Objects.hashCode(this.serialNumber);
		hash = 53 * hash + Objects.hashCode(this.gponSlot);
		hash = 53 * hash + Objects.hashCode(this.portInterface);
		hash = 53 * hash + Objects.hashCode(this.accessUser);
		hash = 53 * hash + Objects.hashCode(this.accessPassword);
		hash = 53 * hash + Objects.hashCode(this.firstBridgeCreated);
		hash = 53 * hash + Objects.hashCode(this.status);
		hash = 53 * hash + Objects.hashCode(this.rxPower);
		hash = 53 * hash + Objects.hashCode(this.txPower);
		hash = 53 * hash + Objects.hashCode(this.distance);
		hash = 53 * hash + Objects.hashCode(this.sernoId);
		hash = 53 * hash + Objects.hashCode(this.mostCriticalAlarmSeverity);
		return hash;
	}

	/**
	 * Compares configuration, readings, credentials and sernoId field by field, with two nulls
	 * counting as equal. Software version, vendor, online and modeloReal are ignored. Because it
	 * uses getClass, an instance of a subclass never equals a plain Onu.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Onu other = (Onu) obj;
		if (this.accessPassword == null) {
			if (other.accessPassword != null) {
				return false;
			}
		} else if (!this.accessPassword.equals(other.accessPassword)) {
			return false;
		}
		if (this.accessUser == null) {
			if (other.accessUser != null) {
				return false;
			}
		} else if (!this.accessUser.equals(other.accessUser)) {
			return false;
		}
		if (this.distance == null) {
			if (other.distance != null) {
				return false;
			}
		} else if (!this.distance.equals(other.distance)) {
			return false;
		}
		if (this.firstBridgeCreated != other.firstBridgeCreated) {
			return false;
		}
		if (this.gponSlot == null) {
			if (other.gponSlot != null) {
				return false;
			}
		} else if (!this.gponSlot.equals(other.gponSlot)) {
			return false;
		}
		if (this.id == null) {
			if (other.id != null) {
				return false;
			}
		} else if (!this.id.equals(other.id)) {
			return false;
		}
		// Enum values are compared by identity.
		if (this.meProfile != other.meProfile) {
			return false;
		}
		if (this.mostCriticalAlarmSeverity != other.mostCriticalAlarmSeverity) {
			return false;
		}
		if (this.name == null) {
			if (other.name != null) {
				return false;
			}
		} else if (!this.name.equals(other.name)) {
			return false;
		}
		if (this.description == null) {
			if (other.description != null) {
				return false;
			}
		} else if (!this.description.equals(other.description)) {
			return false;
		}
		// Delegates to Port.equals, which matches ports by position and OLT id rather than by
		// their own id.
		if (this.port == null) {
			if (other.port != null) {
				return false;
			}
		} else if (!this.port.equals(other.port)) {
			return false;
		}
		if (this.portInterface == null) {
			if (other.portInterface != null) {
				return false;
			}
		} else if (!this.portInterface.equals(other.portInterface)) {
			return false;
		}
		if (this.rxPower == null) {
			if (other.rxPower != null) {
				return false;
			}
		} else if (!this.rxPower.equals(other.rxPower)) {
			return false;
		}
		if (this.serialNumber == null) {
			if (other.serialNumber != null) {
				return false;
			}
		} else if (!this.serialNumber.equals(other.serialNumber)) {
			return false;
		}
		if (this.sernoId == null) {
			if (other.sernoId != null) {
				return false;
			}
		} else if (!this.sernoId.equals(other.sernoId)) {
			return false;
		}
		if (this.status == null) {
			if (other.status != null) {
				return false;
			}
		} else if (!this.status.equals(other.status)) {
			return false;
		}
		if (this.txPower == null) {
			if (other.txPower != null) {
				return false;
			}
		} else if (!this.txPower.equals(other.txPower)) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		// Nests Port.toString, which in turn prints the whole OLT, so the output grows with those
		// objects.
		return "Onu [id=" + id + ", port=" + port + ", meProfile=" + meProfile + ", name="
				+ name + ", description=" + description 
				+ ", serialNumber=" + serialNumber + ", gponSlot=" + gponSlot + ", portInterface="
				+ portInterface + ", softwareVersion=" + softwareVersion + ", accessUser=" + accessUser
				+ ", accessPassword=" + accessPassword + ", firstBridgeCreated=" + firstBridgeCreated + ", status="
				+ status + ", rxPower=" + rxPower + ", txPower=" + txPower + ", distance=" + distance
				+ ", sernoId=" + sernoId + ", vendor=" + vendor + ", mostCriticalAlarmSeverity="
				+ mostCriticalAlarmSeverity + ", online=" + online + "]";
	}

	/**
	 * A null flag reads as false. The setter takes a primitive, so it never stores null itself.
	 */
	public boolean isOnline() {
		if (online == null) {
			return false;
		}
		return online;
	}

	public void setOnline(boolean online) {
		this.online = online;
	}
	
}
