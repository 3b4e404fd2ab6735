/*
 * Describes one packet rule on a device: a member ID, a rule type and its list of values, which
 * callers read only through a view that refuses changes.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.PacketRuleType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DevicePacketRule {

	private Integer memberId;
	private PacketRuleType type;
	private List<DevicePacketRuleValue> packetRuleValues = new ArrayList<>();

	public DevicePacketRule() {
		super();
	}

	public DevicePacketRule(Integer memberId, PacketRuleType type) {
		this();
		this.memberId = memberId;
		this.type = type;
	}

	public Integer getMemberId() {
		return memberId;
	}

	public void setMemberId(Integer memberId) {
		this.memberId = memberId;
	}

	public PacketRuleType getType() {
		return type;
	}

	public void setType(PacketRuleType type) {
		this.type = type;
	}

	/**
	 * Wraps the current list on each call, so the view shows later changes made through the list
	 * given to setPacketRuleValues. Calling add or remove on the view throws
	 * UnsupportedOperationException, and a null passed to the setter makes this getter throw
	 * NullPointerException.
	 */
	public List<DevicePacketRuleValue> getPacketRuleValues() {
		return Collections.unmodifiableList(packetRuleValues);
	}

	public void setPacketRuleValues(List<DevicePacketRuleValue> packetRuleValues) {
		this.packetRuleValues = packetRuleValues;
	}

	@Override
	public String toString() {
		return "DevicePacketRule [memberId=" + memberId + ", type=" + type + ", packetRuleValues=" + packetRuleValues
				+ "]";
	}

}
