/*
 * Holds a numbered group of DevicePacketRule entries tied to an Olt. Rules are appended one at a
 * time through addPacketRule and read back through getPacketRules as a read-only view.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.entity.Olt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DevicePacketRuleGroup {

	private Integer groupId;
	/**
	 * Starts empty, so addPacketRule works on a fresh instance. After setPacketRules, later adds
	 * go into the list the caller passed in.
	 */
	private List<DevicePacketRule> packetRules = new ArrayList<>();
	private Olt olt;

	public DevicePacketRuleGroup() {
		super();
	}
	
	public DevicePacketRuleGroup(Integer groupId) {
		this();
		this.groupId = groupId;		
	}

	public Integer getGroupId() {
		return groupId;
	}

	public void setGroupId(Integer groupId) {
		this.groupId = groupId;
	}

	public List<DevicePacketRule> getPacketRules() {
		// Callers cannot modify the returned view and must add through addPacketRule; the view
		// still shows rules added later.
		return Collections.unmodifiableList(this.packetRules);
	}

	public void addPacketRule(DevicePacketRule packetRule) {
		this.packetRules.add(packetRule);
	}

	public Olt getOlt() {
		return olt;
	}

	public void setOlt(Olt olt) {
		this.olt = olt;
	}
	
	public void setPacketRules(List<DevicePacketRule> packetRules) {
		this.packetRules = packetRules;
	}

	@Override
	public String toString() {
		// Prints the group id and rules but not the olt.
		return "DevicePacketRuleGroup [groupId=" + groupId + ", packetRules=" + packetRules + "]";
	}
	
	
}
