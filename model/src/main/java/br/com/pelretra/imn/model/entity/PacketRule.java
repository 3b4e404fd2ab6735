/*
 * Maps one member of a packet rule group to imn.packet_rule: the group it belongs to, a member
 * number, a rule type and a name that is unique in the table. A rule can come from a
 * DevicePacketRule, which supplies only member and type, and the caller must then run
 * setPacketRuleGroup and setName before saving. Otherwise it is built whole with the four-argument
 * constructor.
 */
package br.com.pelretra.imn.model.entity;

import br.com.pelretra.imn.model.entity.dc.DevicePacketRule;
import br.com.pelretra.imn.model.enumeration.PacketRuleType;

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
 * One member of a packet rule group. Names are unique across all OLTs.
 */
@Entity
@Table(name = "packet_rule", schema = "imn")
public class PacketRule implements Serializable {

	private static final long serialVersionUID = 1822945301675466398L;

	@Id
	@GenericGenerator(name = "pk_packet_rule_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "packet_rule"),
			@Parameter(name = "sequence_name", value = "pk_packet_rule_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_packet_rule_id_seq")
	@Column(name = "pk_packet_rule_id")
	private Integer id;

	/**
	 * Required at validation and at insert, so a rule made from a DevicePacketRule cannot be saved
	 * until setPacketRuleGroup has run.
	 */
	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_packet_rule_group_id", nullable = false)
	private PacketRuleGroup packetRuleGroup;

	@NotNull
	@Column(name = "member", nullable = false)
	private Integer member;

	/**
	 * Stored by constant name within 50 characters, so renaming a PacketRuleType constant leaves
	 * stored rows with a name that no longer maps.
	 */
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "type", length = 50, nullable = false)
	private PacketRuleType type;

	/**
	 * The unique constraint covers every row of the table, so two rules in different groups, or on
	 * different OLTs, cannot share a name.
	 */
	@Column(name = "name", length = 100, unique = true)
	private String name;

	//Empty constructor for hibernate
	public PacketRule() {
	}

	// The caller sets the group and the name.
	public PacketRule(DevicePacketRule devicePacketRule) {
		this.member = devicePacketRule.getMemberId();
		this.type = devicePacketRule.getType();
	}

	public PacketRule(PacketRuleGroup packetRuleGroup, Integer member, PacketRuleType type, String name) {
		this.packetRuleGroup = packetRuleGroup;
		this.member = member;
		this.type = type;
		this.name = name;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public PacketRuleGroup getPacketRuleGroup() {
		return packetRuleGroup;
	}

	public void setPacketRuleGroup(PacketRuleGroup packetRuleGroup) {
		this.packetRuleGroup = packetRuleGroup;
	}

	public Integer getMember() {
		return member;
	}

	public PacketRuleType getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		// The group prints through its own toString, which shows only its id and groupId.
		return "PacketRule [id=" + id + ", group=" + packetRuleGroup + ", member=" + member + ", type=" + type
				+ ", name=" + name + "]";
	}

}
