package br.com.pelretra.imn.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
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
 * A multicast control list of an OLT. Its entries point to it; it holds no list of them.
 */
@Entity
@Table(name = "multicast_control_list", schema = "imn")
public class MulticastControlList implements Serializable {

	private static final long serialVersionUID = -3630781957004632094L;

	@Id
	@GenericGenerator(name = "pk_multicast_control_list_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "multicast_control_list"),
			@Parameter(name = "sequence_name", value = "pk_multicast_control_list_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_multicast_control_list_id_seq")
	@Column(name = "pk_multicast_control_list_id")
	private Integer id;

	/**
	 * The list's id on the device.
	 */
	@NotNull
	@Column(name = "list_id", nullable = false)
	private Integer listId;

	/**
	 * Required, but the constructor leaves it null. Call setOlt before saving a list parsed from a
	 * device.
	 */
	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_olt_id", nullable = false)
	private Olt olt;

	//Empty constructor for hibernate
	public MulticastControlList() {
	}

	/**
	 * The id and the OLT stay null until the list is saved or setOlt is called.
	 */
	public MulticastControlList(Integer listId) {
		this.listId = listId;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getListId() {
		return listId;
	}

	/**
	 * Kept out of JSON, so a serialized list does not carry the OLT with its access user and
	 * password.
	 */
	@JsonIgnore
	public Olt getOlt() {
		return olt;
	}

	public void setOlt(Olt olt) {
		this.olt = olt;
	}

	// Lists parsed from a device have neither id nor OLT, so the device list id alone tells them apart.
	@Override
	public boolean equals(Object other) {
		// Neither id nor OLT is compared. Lists with the same device list id on two OLTs are
		// equal, so a set should hold the lists of a single OLT only.
		return other instanceof MulticastControlList && Objects.equals(listId, ((MulticastControlList) other).listId);
	}

	@Override
	public int hashCode() {
		// Matches equals. A null listId hashes to 0.
		return Objects.hashCode(listId);
	}

	@Override
	public String toString() {
		return "MulticastControlList [id=" + id + ", listId=" + listId + "]";
	}

}
