/*
 * Checks MAC address strings with regular expressions, either a full six-pair address or a prefix
 * for search input. Each string may use only colons or only hyphens as separators.
 */
package br.com.pelretra.imn.core.validator;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class MacAddressValidator {

	public static boolean isValidMacAddress(String macAddress) {
		return isValidMacAddress(macAddress, "(^([0-9A-Fa-f]{2}[:]){5}([0-9A-Fa-f]{2})$)|(^([0-9A-Fa-f]{2}[-]){5}([0-9A-Fa-f]{2})$)");
	}

	/**
	 * Pairs may be one or two hex digits, e.g. "0a:1" matches, but "0a:1b-2c" mixes separators and
	 * fails.
	 */
	public static boolean isValidPartialMacAddress(String macAddress) {
		return isValidMacAddress(macAddress, "(^([0-9A-Fa-f]{1,2}[:]){0,5}([0-9A-Fa-f]{1,2}){0,1}$)|(^([0-9A-Fa-f]{1,2}[-]){0,5}([0-9A-Fa-f]{1,2}){0,1}$)");
	}	
	
	private static boolean isValidMacAddress(String macAddress, String regex) {
		boolean ret = true;
		
		try {
			ret = Pattern.matches(regex, macAddress);
		} catch (PatternSyntaxException e) {
			ret = false;
		}
		
		return ret;
	}
	
}
