/*
 * Persists a user group with a unique name and an optional description. The two-argument
 * constructor fixes both values and only getters follow. The id stays null until the row is saved.
 */
package br.com.pelretra.imn.model.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * A group of users; its permissions are GroupPermission rows.
 */
@Entity
@Table(name = "user_group", schema = "imn")
public class Group implements Serializable {

	private static final long serialVersionUID = 2385316624190364913L;

	@Id
	@GenericGenerator(name = "pk_user_group_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "user_group"),
			@Parameter(name = "sequence_name", value = "pk_user_group_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_user_group_id_seq")
	@Column(name = "pk_user_group_id")
	private Integer id;

	/**
	 * Names are required, unique and at most 20 characters. Validation rejects a longer name, and
	 * a second group with an existing name fails on insert at the unique column.
	 */
	@NotNull
	@Size(max = 20)
	@Column(name = "name", length = 20, unique = true, nullable = false)
	private String name;

	@Size(max = 80)
	@Column(name = "description", length = 80)
	private String description;

	//Empty constructor for hibernate
	public Group() {
	}

	public Group(String name, String description) {
		this.name = name;
		this.description = description;
	}

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	@Override
	public String toString() {
		// Prints only the id and name, so an unsaved group shows id=null and the description never
		// appears.
		return "Group [id=" + id + ", name=" + name + "]";
	}

}
