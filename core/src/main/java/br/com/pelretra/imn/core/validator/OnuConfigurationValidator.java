/*
 * Checks an ONU wireless configuration request before it is applied. The profile must be
 * Pelretra142ng. Then bandwidth, channel, power and sideband must be present and taken from fixed
 * lists, and every SSID entry needs a name of at most 32 characters, a password and a security
 * authentication. Field problems are gathered into one string and raised as a single
 * BadRequestException. The profile check throws at once instead, and callers can also use it on
 * its own.
 */
package br.com.pelretra.imn.core.validator;

import br.com.pelretra.imn.model.entity.dc.OnuWirelessConfiguration;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.restapi.exception.BadRequestException;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import org.springframework.util.StringUtils;

public class OnuConfigurationValidator {

    /**
     * Every message ends with this HTML break, so the joined text shows one problem per line when
     * rendered as HTML; the final message also ends with a break.
     */
    private static final String LINE_BREAK = "<br>";

    private static final String ERROR_MSG_INVALID_ONU_MODEL = "Invalid profile for Wireless Configuration: {0}";
    /**
     * A list's toString is appended to the error text, so the user sees the allowed values, e.g.
     * "Invalid Bandwith, possible values are: [20, 40]".
     */
    private static final List<Integer> VALID_BANDWITH = Arrays.asList(20, 40);
    private static final List<Integer> VALID_POWER = Arrays.asList(20, 40, 60, 80, 100);
    /**
     * Channels are compared as strings with exact, case-sensitive equality, so "Auto" and "6" pass
     * while "auto" or "06" do not.
     */
    private static final List<String> VALID_CHANNEL = Arrays.asList("Auto", "1", "2", "3", "4", "5", "6", "7", "8",
            "9", "10", "11");

    /**
     * Rejects an unsupported profile first and on its own, so field errors are reported only for
     * the Pelretra142ng profile.
     */
    public void validateConfigureWireless(MeProfile meProfile, OnuWirelessConfiguration onuWirelessConfiguration) throws BadRequestException {
        validateWifiInterface(meProfile);
        StringBuilder msg = new StringBuilder();

        // Spring's StringUtils.isEmpty(Object) is true for null or ""; for a non-string value only
        // null counts as empty.
        if (StringUtils.isEmpty(onuWirelessConfiguration.getBandwidth()))
            msg.append("Bandwith should not be empty").append(LINE_BREAK);
        if (StringUtils.isEmpty(onuWirelessConfiguration.getChannel()))
            msg.append("Channel should not be empty").append(LINE_BREAK);
        if (StringUtils.isEmpty(onuWirelessConfiguration.getPower()))
            msg.append("Power should not be empty").append(LINE_BREAK);
        if (onuWirelessConfiguration.getSideband() == null)
            msg.append("Sideband should not be empty").append(LINE_BREAK);
        // A null bandwidth is not in the list, so it also produces this message alongside the
        // emptiness one; the same holds for power and channel.
        if (!VALID_BANDWITH.contains(onuWirelessConfiguration.getBandwidth()))
            msg.append("Invalid Bandwith, possible values are: ").append(VALID_BANDWITH).append(LINE_BREAK);
        if (!VALID_POWER.contains(onuWirelessConfiguration.getPower()))
            msg.append("Invalid Power, possible values are: ").append(VALID_POWER).append(LINE_BREAK);
        if (!VALID_CHANNEL.contains(onuWirelessConfiguration.getChannel()))
            msg.append("Invalid Channel, possible values are: ").append(VALID_CHANNEL).append(LINE_BREAK);

        // An empty SSID list adds no SSID messages, so a configuration without SSIDs can pass.
        if (!onuWirelessConfiguration.getSsids().isEmpty()) {
            onuWirelessConfiguration.getSsids().forEach(ssid -> {
                // The SSID number is used only to label its messages, e.g. "SSID 2 name should not
                // be empty".
                int ssidValue = ssid.getSsid();
                if (StringUtils.isEmpty(ssid.getName()))
                    msg.append("SSID ").append(ssidValue).append(" name should not be empty").append(LINE_BREAK);
                // A null name is skipped here because the emptiness check above already reported
                // it; the length counts Java chars, so 33 characters fails.
                if (ssid.getName() != null && ssid.getName().length() > 32)
                    msg.append("SSID ").append(ssidValue).append(" name should not be larger than 32 characters").append(LINE_BREAK);
                if (StringUtils.isEmpty(ssid.getPassword()))
                    msg.append("SSID ").append(ssidValue).append(" password should not be empty").append(LINE_BREAK);
                if (ssid.getSecurityAuth() == null)
                    msg.append("SSID ").append(ssidValue).append(" Security Authentication should not be empty").append(LINE_BREAK);
            });
        }

        // Throwing only after all checks lets one response list every problem, not just the first.
        if (msg.length() > 0)
            throw new BadRequestException(msg.toString());
    }

    public void validateWifiInterface(MeProfile meProfile) throws BadRequestException {
        // Any profile other than Pelretra142ng is refused; a null profile throws
        // NullPointerException when it is formatted.
        if (meProfile != MeProfile.Pelretra142ng) {
            throw new BadRequestException(MessageFormat.format(ERROR_MSG_INVALID_ONU_MODEL, meProfile.toString()));
        }
    }
}
