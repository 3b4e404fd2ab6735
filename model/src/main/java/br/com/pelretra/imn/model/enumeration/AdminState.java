/*
 * Maps device state strings to UP or DOWN. Each constant keeps its accepted spellings in a list
 * that the varargs constructor fills.
 */
package br.com.pelretra.imn.model.enumeration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public enum AdminState {
	

	UP("up", "UP"), DOWN("down", "DOWN");

	private final List<String> names = new ArrayList<>();

	private AdminState(String... names) {
		this.names.addAll(Arrays.asList(names));
	}

	/**
	 * The match is exact and case-sensitive, so "Up", an unknown string or null all return null
	 * instead of a constant.
	 */
	public static AdminState getEnum(String name) {
		if (AdminState.UP.equalsName(name)) {
			return AdminState.UP;
		} else if (AdminState.DOWN.equalsName(name)) {
			return AdminState.DOWN;
		}
		return null;
	}

	private boolean equalsName(String otherName) {
		return names.contains(otherName);
	}
}
