/*
 * Reads the auto-service state from a printout, returning true only when the last "Auto-service
 * is" line has a word containing "enabled"; the result is false when no such line exists.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutoServiceParser {

	private static final String AUTO_SERVICE_SHOW_REGEX = "(Auto-service is\\s\\S+)";
	private static final Pattern AUTO_SERVICE_SHOW_PATTERN =
			Pattern.compile(AUTO_SERVICE_SHOW_REGEX);

	/*
	 * == Pelretra ==
	 * 	Auto-service is enabled
	 */
	public boolean parserAutoServiceShow(String printout) {
		String isAutoService = "";

		Matcher autoServiceShowMatcher = AUTO_SERVICE_SHOW_PATTERN.matcher(printout);

		// Each match overwrites the value, so the last line decides.
		while (autoServiceShowMatcher.find()) {
			try {
				isAutoService = autoServiceShowMatcher.group(1);
			} catch (Exception ignore) {
			}
		}

		return isAutoService.contains("enabled");
	}

}
