/*
 * Reads the automated-provisioning flag from a printout, where the flag is the word after "Auto
 * provisioning enabled:".
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AutomatedProvisioningParser {

	private static final String AUTO_PROVISIONING_ENABLED =
			"(Auto provisioning enabled:\\s\\S+)";
	private static final Pattern AUTO_PROVISIONING_ENABLED_PATTERN =
			Pattern.compile(AUTO_PROVISIONING_ENABLED);

	/*
	 * == Pelretra == 
	 * Auto provisioning enabled: False
	 */
	public boolean parserIsAutoProvisioning(String printout) {
		String isAutoProvisioning = "";

		Matcher autoProvisioningMatcher =
				AUTO_PROVISIONING_ENABLED_PATTERN.matcher(printout);

		// The first line containing "False" returns false at once. Otherwise the last matched line
		// decides.
		while (autoProvisioningMatcher.find()) {
			try {
				isAutoProvisioning = autoProvisioningMatcher.group(1);

				if (isAutoProvisioning.contains("False")) return false;
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}

		// The check is case-sensitive, so "true" in lowercase, or a missing line that leaves the
		// string empty, both give false.
		return isAutoProvisioning.contains("True");
	}

}
