/*
 * Carries one packet rule value (index, name and value) for the REST layer, built from the
 * persistence entity or through setters, and orders instances by index alone.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.PacketRuleValue;

/**
 * One indexed value of a packet rule. Sorted by index, the order the device keeps them in.
 */
public class PacketRuleValueVm implements Comparable<PacketRuleValueVm> {

	private int index;
	private String name;
	private String value;

	public PacketRuleValueVm() {
	}

	public PacketRuleValueVm(PacketRuleValue packetRuleValue) {
		this.index = packetRuleValue.getIndex();
		this.name = packetRuleValue.getName();
		this.value = packetRuleValue.getValue();
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	@Override
	public int compareTo(PacketRuleValueVm other) {
		// Integer.compare gives the sign without subtracting, so an index of Integer.MIN_VALUE
		// against 1 still sorts first; values with equal indexes compare as 0 whatever their names
		// or values.
		return Integer.compare(index, other.index);
	}

	@Override
	public String toString() {
		return "PacketRuleValueVm [index=" + index + ", name=" + name + ", value=" + value + "]";
	}

}
