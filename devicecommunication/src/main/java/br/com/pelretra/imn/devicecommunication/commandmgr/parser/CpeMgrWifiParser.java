/*
 * Reads the text a CPE prints for its wireless settings and builds an OnuWirelessConfiguration
 * from it, or checks that a set command raised no error. parseGetConfig first matches the
 * radio-wide block (channel, bandwidth, sideband, power). It then walks the per-AP "Basic Config"
 * and "Security Config" blocks in order, pairing the n-th basic block with the n-th security
 * block. Each pair becomes one ServiceSetIdentifier. A missing block, an AP number that differs
 * within a pair, or a value that will not parse ends the whole parse with an exception.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.entity.dc.OnuWirelessConfiguration;
import br.com.pelretra.imn.model.entity.dc.ServiceSetIdentifier;
import br.com.pelretra.imn.model.enumeration.SecurityAuthType;
import br.com.pelretra.imn.model.enumeration.SecurityEncryptionType;
import br.com.pelretra.imn.model.enumeration.SidebandType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpeMgrWifiParser {

	private static final String ENABLE_STATE = "Enable";
	private static final String WEP_ENABLED = "Enabled";
	private static final String EXPECTED_FIELD_ERROR = "Expected printout field not found";

	/**
	 * Each lazy [\s\S]*? step skips any text, newlines included, up to the next label, so the
	 * fields must appear in this order but may sit on separate lines.
	 */
	private static final String WIRELESS_ADVACED_CONFIG_REGEX = "Channel *- (\\w+)(?:[\\s\\S])*?"
			+ "Bandwidth *- (\\d+)(?:[\\s\\S])*?"
			+ "Control Sideband *- (\\w+)(?:[\\s\\S])*?"
			+ "Transmit Power *- (\\d+)";
	/**
	 * The (.+) group cannot cross a newline, so the SSID name is the rest of its line, trailing
	 * spaces included.
	 */
	private static final String WIRELESS_BASIC_CONFIG_REGEX = "Basic Config AP (\\d+)(?:[\\s\\S])*?"
			+ "Enabled *- (\\w+)(?:[\\s\\S])*?"
			+ "Encoded SSID *- (.+)";
	/**
	 * The passphrase group takes the rest of its line. The encryption group accepts '+' so
	 * combined values such as "TKIP+AES" stay in one token.
	 */
	private static final String WIRELESS_SECURITY_CONFIG_REGEX = "Security Config AP (\\d+)(?:[\\s\\S])*?"
			+ "Network Authentication *- ([\\w .\\/\\-]+)(?:[\\s\\S])*?"
			+ "Encoded WPA\\/WAPI passphrase *- (.+)(?:[\\s\\S])*?"
			+ "WPA\\/WAPI Encryption *- ([\\w\\+]+)(?:[\\s\\S])*?"
			+ "WEP Encryption *- (\\w+)";
	private static final Pattern WIRELESS_ADVACED_CONFIG_PATTERN = Pattern.compile(WIRELESS_ADVACED_CONFIG_REGEX);
	private static final Pattern WIRELESS_BASIC_CONFIG_PATTERN = Pattern.compile(WIRELESS_BASIC_CONFIG_REGEX);
	private static final Pattern WIRELESS_SECURITY_CONFIG_PATTERN = Pattern.compile(WIRELESS_SECURITY_CONFIG_REGEX);
	/**
	 * A single '%' anywhere in the output is enough to match.
	 */
	private static final Pattern PELRETRA_FEEDBACK_SYMBOL_PATTERN = Pattern.compile("%+");
	/**
	 * Group numbers belong to the regex of their own section. SSID_GROUP is also used on the
	 * security matcher, because the AP number is group 1 there too.
	 */
	private static final int CHANNEL_GROUP = 1;
	private static final int BANDWITH_GROUP = 2;
	private static final int SIDEBAND_GROUP = 3;
	private static final int POWER_GROUP = 4;
	private static final int SSID_GROUP = 1;
	private static final int ENABLED_GROUP = 2;
	private static final int NAME_GROUP = 3;
	private static final int AUTHENTICATION_MODE_GROUP = 2;
	private static final int PASSWORD_GROUP = 3;
	private static final int ENCRYPTION_GROUP = 4;
	private static final int WEP_STATE_GROUP = 5;

	/**
	 * Parse the printout of get configuration
	 *
	 * @param printout
	 * @return onuWirelessConfiguration
	 */
	public OnuWirelessConfiguration parseGetConfig(final String printout) {

		OnuWirelessConfiguration onuWirelessConfiguration = new OnuWirelessConfiguration();

		/* Advanced Config Info */
		parseAdvancedConfiguration(printout, onuWirelessConfiguration);

		/* Basic and Security Config Info */
		parseBasicAndSecurityConfiguration(printout, onuWirelessConfiguration);

		return onuWirelessConfiguration;
	}

	/**
	 * Treats any '%' in the output as a device error and throws with the full printout. Otherwise
	 * it returns silently.
	 */
	public void parseSetConfig(final String printout) {

		Matcher matcher = PELRETRA_FEEDBACK_SYMBOL_PATTERN.matcher(printout);

		if (matcher.find()) {
			throw new ParserException(printout);
		}
	}

	private void parseAdvancedConfiguration(final String printout, final OnuWirelessConfiguration onuWirelessConfiguration) {

		Matcher advancedMatcher = WIRELESS_ADVACED_CONFIG_PATTERN.matcher(printout);

		findMatch(advancedMatcher);

		onuWirelessConfiguration.setChannel(advancedMatcher.group(CHANNEL_GROUP));
		onuWirelessConfiguration.setBandwidth(Integer.parseInt(advancedMatcher.group(BANDWITH_GROUP)));
		// The sideband word is uppercased before the enum lookup, so "Lower" becomes LOWER. A word
		// with no matching constant makes valueOf throw IllegalArgumentException.
		onuWirelessConfiguration.setSideband(SidebandType.valueOf(advancedMatcher.group(SIDEBAND_GROUP).toUpperCase()));
		onuWirelessConfiguration.setPower(Integer.parseInt(advancedMatcher.group(POWER_GROUP)));

	}

	private void parseBasicAndSecurityConfiguration(final String printout, final OnuWirelessConfiguration onuWirelessConfiguration) {

		Matcher basicMatcher = WIRELESS_BASIC_CONFIG_PATTERN.matcher(printout);
		Matcher securityMatcher = WIRELESS_SECURITY_CONFIG_PATTERN.matcher(printout);

		// The security matcher advances once for each basic block found. If there are three basic
		// blocks but only two security blocks, the third findMatch throws.
		while (basicMatcher.find()) {

			findMatch(securityMatcher);

			int ssid = Integer.parseInt(basicMatcher.group(SSID_GROUP));

			// Pairing is by position, so this check rejects output where, for example, AP 2's
			// basic block lines up with AP 3's security block.
			if (ssid != Integer.parseInt(securityMatcher.group(SSID_GROUP))) {
				throw new ParserException(EXPECTED_FIELD_ERROR);
			}

			final ServiceSetIdentifier ssidConfiguration = new ServiceSetIdentifier();

			ssidConfiguration.setSsid(ssid);
			// Enabled only when the word is exactly "Enable". Any other word gives false.
			ssidConfiguration.setEnable(basicMatcher.group(ENABLED_GROUP).equals(ENABLE_STATE));
			ssidConfiguration.setName(basicMatcher.group(NAME_GROUP));
			ssidConfiguration.setSecurityAuth(SecurityAuthType.fromString(securityMatcher.group(AUTHENTICATION_MODE_GROUP).toUpperCase()));

			// A WEP state of exactly "Enabled" overrides the WPA/WAPI encryption field. Otherwise
			// that field is uppercased and mapped through SecurityEncryptionType.fromString.
			if (securityMatcher.group(WEP_STATE_GROUP).equals(WEP_ENABLED)) {
				ssidConfiguration.setSecurityEncrypt(SecurityEncryptionType.WEP);
			} else {
				ssidConfiguration.setSecurityEncrypt(SecurityEncryptionType.fromString(securityMatcher.group(ENCRYPTION_GROUP).toUpperCase()));
			}

			ssidConfiguration.setPassword(securityMatcher.group(PASSWORD_GROUP));
			onuWirelessConfiguration.addSsid(ssidConfiguration);
		}
	}

	/**
	 * Advances the matcher and throws instead of returning false, so callers can read groups right
	 * after without a separate check.
	 */
	private void findMatch(final Matcher matcher) {
		if (!matcher.find()) {
			throw new ParserException(EXPECTED_FIELD_ERROR);
		}
	}
}
