/*
 * Maps a PacketRule entity, plus optional value views, into a flat bean carrying the rule's own
 * data and, when it has one, its group and that group's OLT. The two-argument constructor runs the
 * one-argument mapping first and then attaches the values list. The no-arg constructor and setters
 * build an instance by hand.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.PacketRule;
import br.com.pelretra.imn.model.entity.PacketRuleGroup;

import java.util.ArrayList;
import java.util.List;

public class PacketRuleVm {

	private Integer id;
	private Integer oltId;
	private String oltName;
	private Integer groupId;
	private Integer groupIdEquipment;
	private String name;
	private Integer member;
	private String type;
	/**
	 * Starts as an empty ArrayList, so instances made without a values list return an empty list
	 * rather than null.
	 */
	private List<PacketRuleValueVm> values = new ArrayList<>();

	public PacketRuleVm() {

	}
	
	public PacketRuleVm(PacketRule packetRule) {
		this.id = packetRule.getId();
		PacketRuleGroup packetRuleGroup = packetRule.getPacketRuleGroup();
		// A rule without a group is allowed: oltId, oltName, groupId and groupIdEquipment then
		// stay null. With a group, its getOlt() must be non-null.
		if (packetRuleGroup != null) {
			this.oltId = packetRuleGroup.getOlt().getId();
			this.oltName = packetRuleGroup.getOlt().getName();
			this.groupId = packetRuleGroup.getId();
			this.groupIdEquipment = packetRuleGroup.getGroupId();
		}
		this.name = packetRule.getName();
		this.member = packetRule.getMember();
		// getType() must be non-null; only its text is kept.
		this.type = packetRule.getType().getText();
	}

	public PacketRuleVm(PacketRule packetRule, List<PacketRuleValueVm> values) {
		this(packetRule);
		// Replaces the empty default with the caller's list reference; passing null leaves values
		// null.
		this.values = values;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getOltId() {
		return oltId;
	}

	public void setOltId(Integer oltId) {
		this.oltId = oltId;
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public Integer getGroupIdEquipment() {
		return groupIdEquipment;
	}

	public void setGroupIdEquipment(Integer groupIdEquipment) {
		this.groupIdEquipment = groupIdEquipment;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getMember() {
		return member;
	}

	public void setMember(Integer member) {
		this.member = member;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public List<PacketRuleValueVm> getValues() {
		return values;
	}

	public void setValues(List<PacketRuleValueVm> values) {
		this.values = values;
	}

	public String getOltName() {
		return oltName;
	}

	public void setOltName(String oltName) {
		this.oltName = oltName;
	}

	@Override
	public String toString() {
		return "PacketRuleVm [id=" + id + ", oltId=" + oltId + ", oltName=" + oltName + ", groupId=" + groupId
				+ ", groupIdEquipment=" + groupIdEquipment + ", name=" + name + ", member=" + member + ", type=" + type
				+ ", values=" + values + "]";
	}

}
