/*
 * Models one port of an OLT as a JPA entity, located by shelf, slot, port number and type, and
 * carrying a status. Both the table's unique constraint and equals identify a port by that
 * location plus its OLT, independent of the generated id. hashCode is built from the same values.
 * An Onu points to a Port and reaches its OLT through it.
 */
package br.com.pelretra.imn.model.entity;

import br.com.pelretra.imn.model.enumeration.PortStatus;
import br.com.pelretra.imn.model.enumeration.PortType;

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
import javax.persistence.UniqueConstraint;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * The database rejects a second row with the same OLT, port number, shelf, slot and type.
 */
@Entity
@Table(name = "port", schema = "imn", uniqueConstraints = {
		@UniqueConstraint(columnNames = { "fk_olt_id", "port_number", "shelf", "slot", "type" }) })
public class Port implements Serializable {
	private static final long serialVersionUID = 876875765768789000L;
	
	// Sequence-generated with increment 1. It is not used by equals or hashCode, so a port's
	// equality is the same before and after it is persisted.
	@Id
	@GenericGenerator(name = "pk_port_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "port"),
			@Parameter(name = "sequence_name", value = "pk_port_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_port_id_seq")
	@Column(name = "pk_port_id")
	private Integer id;

	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_olt_id", nullable = false)
	private Olt olt;

	// Bean validation requires port number, shelf and slot to be at least 1.
	@NotNull
	@Min(1)
	@Column(name = "port_number", nullable = false)
	private Integer portNumber;

	@NotNull
	@Min(1)
	@Column(name = "shelf", nullable = false)
	private Integer shelf;

	@NotNull
	@Min(1)
	@Column(name = "slot", nullable = false)
	private Integer slot;

	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "type", nullable = false)
	private PortType type;

	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "status", nullable = false)
	private PortStatus status;

	// No-argument constructor for JPA. It leaves every field null, so hashCode throws on such an
	// instance until type, shelf, slot and port number are set.
	public Port() {
		
	}
	
	// The ints are boxed into the fields. The @Min and @NotNull limits are not checked here; bean
	// validation checks them.
	public Port(Olt olt, int portNumber, int shelf, int slot, PortType type, PortStatus status) {
		this.olt = olt;
		this.portNumber = portNumber;
		this.shelf = shelf;
		this.slot = slot;
		this.type = type;
		this.status = status;
	}
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Olt getOlt() {
		return olt;
	}

	public void setOlt(Olt olt) {
		this.olt = olt;
	}

	public Integer getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(Integer portNumber) {
		this.portNumber = portNumber;
	}

	public Integer getShelf() {
		return shelf;
	}

	public void setShelf(Integer shelf) {
		this.shelf = shelf;
	}

	public Integer getSlot() {
		return slot;
	}

	public void setSlot(Integer slot) {
		this.slot = slot;
	}

	public PortType getType() {
		return type;
	}

	public void setType(PortType type) {
		this.type = type;
	}

	public PortStatus getStatus() {
		return status;
	}

	public void setStatus(PortStatus status) {
		this.status = status;
	}

// TODO Verificar se realmente uma porta é a mesma de outra
	@Override
	public boolean equals(Object other) {
		// instanceof is also false for null, so a null argument returns false here.
		if (!(other instanceof Port)) {
			return false;
		}

		Port port = (Port) other;

		// A port equals itself, or another port with matching shelf, slot, number and type whose
		// OLT has the same id. If either side has no OLT, only the identical object matches. Id
		// and status are ignored.
		return port == this || (Objects.equals(port.shelf, this.shelf) && Objects.equals(port.slot, this.slot)
				&& Objects.equals(port.portNumber, this.portNumber) && Objects.equals(port.type, this.type) && port.olt != null
				&& this.olt != null && Objects.equals(port.olt.getId(), this.olt.getId()));
	}

	// TODO Redefinir esse hashCode em função do algoritmo do equals
	@Override
	public int hashCode() {
		// Sums the type's hash, shelf, slot, port number and OLT id (0 without an OLT) and
		// multiplies by 7. For example, shelf 1, slot 1, port 3 and OLT id 10 give (typeHash + 15)
		// * 7. A null type or null numeric field throws NullPointerException through the
		// dereference or unboxing.
		return (this.type.hashCode() + this.shelf + this.slot + this.portNumber + (this.olt != null ? this.olt.getId() : 0)) * 7;
	}

	@Override
	public String toString() {
		// Prints the whole OLT through its own toString.
		return "Port [id=" + id + ", olt=" + olt + ", portNumber=" + portNumber + ", shelf=" + shelf + ", slot=" + slot
				+ ", type=" + type + ", status=" + status + "]";
	}

}
