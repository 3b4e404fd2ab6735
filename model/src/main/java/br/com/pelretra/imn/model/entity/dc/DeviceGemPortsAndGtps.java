/*
 * Returns a device's GPON encapsulation methods and GPON traffic profiles together, as two lists
 * filled at construction.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.entity.GponEncapsulationMethod;
import br.com.pelretra.imn.model.entity.GponTrafficProfile;

import java.util.List;

public class DeviceGemPortsAndGtps {

	private List<GponEncapsulationMethod> gponEncapsulationMethods;
	private List<GponTrafficProfile> gponTrafficProfiles;

	/**
	 * Both lists are stored as given, with no copy or null check. A null list prints as null in
	 * toString but fails any caller that iterates it. The two lists are independent, so their
	 * sizes and orders need not match.
	 */
	public DeviceGemPortsAndGtps(List<GponEncapsulationMethod> gponEncapsulationMethods,
			List<GponTrafficProfile> gponTrafficProfiles) {
		super();
		this.gponEncapsulationMethods = gponEncapsulationMethods;
		this.gponTrafficProfiles = gponTrafficProfiles;
	}

	public List<GponEncapsulationMethod> getGponEncapsulationMethods() {
		return gponEncapsulationMethods;
	}

	public void setGponEncapsulationMethods(List<GponEncapsulationMethod> gponEncapsulationMethods) {
		this.gponEncapsulationMethods = gponEncapsulationMethods;
	}

	public List<GponTrafficProfile> getGponTrafficProfiles() {
		return gponTrafficProfiles;
	}

	public void setGponTrafficProfiles(List<GponTrafficProfile> gponTrafficProfiles) {
		this.gponTrafficProfiles = gponTrafficProfiles;
	}

	@Override
	public String toString() {
		return "DeviceGemPortsAndGtps [gponEncapsulationMethods=" + gponEncapsulationMethods + ", gponTrafficProfiles="
				+ gponTrafficProfiles + "]";
	}

}
