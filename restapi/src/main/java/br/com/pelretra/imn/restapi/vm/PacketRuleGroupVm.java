/*
 * Exposes a packet rule group by its own id and by the value of getGroupId(), here named
 * groupIdEquipment; with no no-arg constructor, every instance starts from a PacketRuleGroup.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.PacketRuleGroup;

public class PacketRuleGroupVm {

	private Integer id;
	private Integer groupIdEquipment;

	public PacketRuleGroupVm(PacketRuleGroup packetRuleGroup) {
		this.id = packetRuleGroup.getId();
		// Same renaming PacketRuleVm applies to this value.
		this.groupIdEquipment = packetRuleGroup.getGroupId();
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Integer getGroupIdEquipment() {
		return groupIdEquipment;
	}

	public void setGroupIdEquipment(Integer groupIdEquipment) {
		this.groupIdEquipment = groupIdEquipment;
	}

	@Override
	public String toString() {
		return "PacketRuleGroupVm [id=" + id + ", groupIdEquipment=" + groupIdEquipment + "]";
	}

}
