/*
 * Service kinds, each accepting one or more exact lowercase names. For example, VIDEO accepts
 * "video" and "igmp".
 */
package br.com.pelretra.imn.model.enumeration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum ServiceType {
	DATA("data"), VIDEO("video", "igmp"), VOICE("voice", "sip"), ROUTER("rg", "router");

	private final List<String> names = new ArrayList<>();

	private ServiceType(String... names) {
		this.names.addAll(Arrays.asList(names));
	}

	/**
	 * Checked case-sensitively in declared order. "rg" and "router" give ROUTER, while "Data",
	 * unknown names or null give null.
	 */
	public static ServiceType getEnum(String name) {
		if (ServiceType.DATA.equalsName(name)) {
			return ServiceType.DATA;
		} else if (ServiceType.VIDEO.equalsName(name)) {
			return ServiceType.VIDEO;
		} else if (ServiceType.VOICE.equalsName(name)) {
			return ServiceType.VOICE;
		} else if (ServiceType.ROUTER.equalsName(name)) {
			return ServiceType.ROUTER;
		}
		return null;
	}

	private boolean equalsName(String otherName) {
		return names.contains(otherName);
	}
}
