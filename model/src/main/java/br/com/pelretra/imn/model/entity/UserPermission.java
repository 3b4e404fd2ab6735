/*
 * Maps one row of imn.user_permission linking a user to one feature. Its only constructor is the
 * empty one and it has no setters. Because @Id sits on a field, JPA reads and writes the annotated
 * fields directly, and callers get back only the feature.
 */
package br.com.pelretra.imn.model.entity;

import java.io.Serializable;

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
 * A permission one user has beside those of the user's group.
 */
@Entity
@Table(name = "user_permission", schema = "imn")
public class UserPermission implements Serializable {

	private static final long serialVersionUID = 7790558660028491074L;

	/**
	 * Ids come one at a time from pk_user_permission_id_seq (increment_size 1) and stay null until
	 * the row is persisted.
	 */
	@Id
	@GenericGenerator(name = "pk_user_permission_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "user_permission"),
			@Parameter(name = "sequence_name", value = "pk_user_permission_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_user_permission_id_seq")
	@Column(name = "pk_user_permission_id")
	private Integer id;

	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_user_id", nullable = false)
	private User user;

	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_feature_id", nullable = false)
	private Feature feature;

	//Empty constructor for hibernate
	public UserPermission() {
	}

	public Feature getFeature() {
		return feature;
	}

}
