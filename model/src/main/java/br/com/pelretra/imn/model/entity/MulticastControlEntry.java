/*
 * Maps one entry of a multicast control list to a row of imn.multicast_control_entry, holding a
 * record number, an IP address and an entry type, and pointing back to the owning
 * MulticastControlList. An entry is built whole through the four-argument constructor. After that
 * only the id has a setter, and Hibernate fills the id from the sequence on insert, so the other
 * fields keep what the constructor or a loaded row gave them.
 */
package br.com.pelretra.imn.model.entity;

import br.com.pelretra.imn.model.enumeration.MulticastControlEntryType;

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

@Entity
@Table(name = "multicast_control_entry", schema = "imn")
public class MulticastControlEntry implements Serializable {

	private static final long serialVersionUID = 2519486513470470157L;

	/**
	 * With increment_size 1 each new row takes one value straight from
	 * pk_multicast_control_entry_id_seq, and id stays null until the entry is persisted.
	 */
	@Id
	@GenericGenerator(name = "pk_multicast_control_entry_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "multicast_control_entry"),
			@Parameter(name = "sequence_name", value = "pk_multicast_control_entry_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_multicast_control_entry_id_seq")
	@Column(name = "pk_multicast_control_entry_id")
	private Integer id;

	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_multicast_control_list_id", nullable = false)
	private MulticastControlList multicastControlList;

	@Column(name = "record_number")
	private Integer recordNumber;

	@Column(name = "ip", length = 15)
	private String ip;

	/**
	 * Stored by constant name, so renaming a MulticastControlEntryType constant leaves rows
	 * already saved with a name that no longer maps; a constant name longer than 30 characters
	 * does not fit the column.
	 */
	@Enumerated(EnumType.STRING)
	@Column(name = "type", length = 30)
	private MulticastControlEntryType type;

	//Empty constructor for hibernate
	public MulticastControlEntry() {
	}

	public MulticastControlEntry(MulticastControlList multicastControlList, Integer recordNumber, String ip,
			MulticastControlEntryType type) {
		this.multicastControlList = multicastControlList;
		this.recordNumber = recordNumber;
		this.ip = ip;
		this.type = type;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public MulticastControlList getMulticastControlList() {
		return multicastControlList;
	}

	public Integer getRecordNumber() {
		return recordNumber;
	}

	public String getIp() {
		return ip;
	}

	@Override
	public String toString() {
		// The list prints through its own toString, which shows only its id and listId, so nothing
		// of the OLT is printed here.
		return "MulticastControlEntry [id=" + id + ", list=" + multicastControlList + ", recordNumber=" + recordNumber
				+ ", ip=" + ip + ", type=" + type + "]";
	}

}
