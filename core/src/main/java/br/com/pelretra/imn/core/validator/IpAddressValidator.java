/*
 * Checks strings against IPv4 patterns: either a full dotted quad with octets 0 to 255, or a
 * leading prefix of one for search input. A null string is accepted by both checks.
 */
package br.com.pelretra.imn.core.validator;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class IpAddressValidator {

	public static boolean isValidIpAddress(String ip) {
		return isValidIpAddress(ip, "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?){1}(\\.)){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?){1}$");
	}

	public static boolean isValidPartialIpAddress(String ip) {
		// A prefix may stop after any dot or octet, e.g. "192.168." matches, and so does an empty
		// string.
		return isValidIpAddress(ip, "^((25[0-4]|2[0-4][0-9]|[01]?[0-9][0-9]?){1}(\\.)){0,3}(25[0-4]|2[0-4][0-9]|[01]?[0-9][0-9]?){0,1}$");
	}
	
	private static boolean isValidIpAddress(String ip, String regex) {
		boolean ret = true;
		if (ip != null) {
			try {
				ret = Pattern.matches(regex, ip);
			} catch (PatternSyntaxException e) {
				ret = false;
			}
		}
		return ret;
	}
	
}
