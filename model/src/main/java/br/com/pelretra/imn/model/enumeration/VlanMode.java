/*
 * VLAN modes looked up by constant name ignoring case. "ST" stands for STAGGED and any other name
 * becomes UNTAGGED.
 */
package br.com.pelretra.imn.model.enumeration;

public enum VlanMode {
	
	UNTAGGED, TAGGED, STAGGED;
	
	public static VlanMode findByName(String name) {
		for(VlanMode vlanMode : VlanMode.values()) {
			if(vlanMode.name().equalsIgnoreCase(name)) {
				return vlanMode;
			}
		}
		
		if(name.equalsIgnoreCase("ST")) {
			return VlanMode.STAGGED;
		}
		
		return VlanMode.UNTAGGED;
	}
}
