/*
 * Maps a packet rule group of one OLT to imn.packet_rule_group, keeping the device's group id
 * beside the database id. A group is built either from a DevicePacketRuleGroup, which supplies
 * both the group id and the OLT, or from those two values directly. Equality compares the database
 * id and the group id together and leaves the OLT out.
 */
package br.com.pelretra.imn.model.entity;

import br.com.pelretra.imn.model.entity.dc.DevicePacketRuleGroup;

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

@Entity
@Table(name = "packet_rule_group", schema = "imn")
public class PacketRuleGroup implements Serializable {

	private static final long serialVersionUID = -6250148297317870622L;

	@Id
	@GenericGenerator(name = "pk_packet_rule_group_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "packet_rule_group"),
			@Parameter(name = "sequence_name", value = "pk_packet_rule_group_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_packet_rule_group_id_seq")
	@Column(name = "pk_packet_rule_group_id")
	private Integer id;

	/**
	 * The group's id on the device.
	 */
	@NotNull
	@Column(name = "group_id", nullable = false)
	private Integer groupId;

	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_olt_id", nullable = false)
	private Olt olt;

	//Empty constructor for hibernate
	public PacketRuleGroup() {
	}

	public PacketRuleGroup(DevicePacketRuleGroup devicePacketRuleGroup) {
		this(devicePacketRuleGroup.getGroupId(), devicePacketRuleGroup.getOlt());
	}

	public PacketRuleGroup(Integer groupId, Olt olt) {
		this.groupId = groupId;
		this.olt = olt;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public Olt getOlt() {
		return olt;
	}

	@Override
	public boolean equals(Object other) {
		if (!(other instanceof PacketRuleGroup)) {
			return false;
		}
		PacketRuleGroup group = (PacketRuleGroup) other;
		// Both fields must match. Two unsaved groups with groupId 3 are equal even when they
		// belong to different OLTs, while a saved group with groupId 3 never equals an unsaved
		// one, because their ids differ.
		return group == this || (Objects.equals(id, group.id) && Objects.equals(groupId, group.groupId));
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal groups hash alike. The hash
		// changes once the sequence assigns the id.
		return Objects.hash(id, groupId);
	}

	@Override
	public String toString() {
		return "PacketRuleGroup [id=" + id + ", groupId=" + groupId + "]";
	}

}
