/*
 * RG modes matched against display names such as "B-PPPoE". The last two constants also accept
 * "rg" and "router".
 */
package br.com.pelretra.imn.model.enumeration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum RgMode {

	RG_BRIDGED("Bridged"), 
	RG_BROUTED("B-Routed"),
	RG_BPPPOE("B-PPPoE"),
	RG_BROUTED_ITBS("B-Routed-itbs", "rg", "router"),
	RG_ROTEAMENTO("Roteamento", "rg", "router");
	
	
	private final List<String> names = new ArrayList<>();

	private RgMode(String... names) {
		this.names.addAll(Arrays.asList(names));
	}

	/**
	 * Names are checked case-sensitively in declared order. Any name listed for RG_BROUTED_ITBS,
	 * including "rg" and "router", returns RG_ROTEAMENTO, so this never returns RG_BROUTED_ITBS.
	 * Unknown names or null give null.
	 */
	public static RgMode getEnum(String name) {
		if (RgMode.RG_BRIDGED.equalsName(name)) {
			return RgMode.RG_BRIDGED;
		} else if (RgMode.RG_BROUTED.equalsName(name)) {
			return RgMode.RG_BROUTED;
		} else if(RgMode.RG_BPPPOE.equalsName(name)) {
			return RgMode.RG_BPPPOE;
		} else if(RgMode.RG_BROUTED_ITBS.equalsName(name)) {
			return RgMode.RG_ROTEAMENTO;
		} else if(RgMode.RG_ROTEAMENTO.equalsName(name)) {
			return RgMode.RG_ROTEAMENTO;
		}
		return null;
	}

	private boolean equalsName(String otherName) {
		return names.contains(otherName);
	}
}
