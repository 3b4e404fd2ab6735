package br.com.pelretra.imn.model.entity.dc;

/**
 * One indexed value of a packet rule as the device lists it.
 */
public class DevicePacketRuleValue {

	private Integer index;
	private String value;

	/**
	 * Takes a primitive index, so getIndex never returns null even though the field is an Integer.
	 */
	public DevicePacketRuleValue(int index, String value) {
		this.index = index;
		this.value = value;
	}

	public Integer getIndex() {
		return index;
	}

	public String getValue() {
		return value;
	}

	@Override
	public String toString() {
		return "DevicePacketRuleValue [index=" + index + ", value=" + value + "]";
	}

}
