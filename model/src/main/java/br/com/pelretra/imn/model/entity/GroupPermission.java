/*
 * Persists one grant as a pair of a user group and a Feature, one row per pair. No uniqueness on
 * the pair is declared here, so the same pair can be stored twice at this layer. Both ends are set
 * only by the two-argument constructor.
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
 * A permission a group's users have.
 */
@Entity
@Table(name = "group_permission", schema = "imn")
public class GroupPermission implements Serializable {

	private static final long serialVersionUID = 2027600122945867749L;

	@Id
	@GenericGenerator(name = "pk_group_permission_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "group_permission"),
			@Parameter(name = "sequence_name", value = "pk_group_permission_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_group_permission_id_seq")
	@Column(name = "pk_group_permission_id")
	private Integer id;

	/**
	 * Both associations are not null in the column and in validation, so a permission cannot be
	 * saved without its group and its feature.
	 */
	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_group_id", nullable = false)
	private Group group;

	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_feature_id", nullable = false)
	private Feature feature;

	//Empty constructor for hibernate
	public GroupPermission() {
	}

	public GroupPermission(Group group, Feature feature) {
		this.group = group;
		this.feature = feature;
	}

	/**
	 * Only the feature is exposed. The group and id have no getters, so code reading a permission
	 * gets its feature, not the owning group.
	 */
	public Feature getFeature() {
		return feature;
	}

}
