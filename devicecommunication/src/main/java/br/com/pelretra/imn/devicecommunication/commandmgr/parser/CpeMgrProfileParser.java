/*
 * Pulls names and settings out of SIP and IP communication profile listings by applying regexes
 * repeatedly over the whole printout. The SIP methods add each server, media and feature name they
 * find to the SipProfiles object the caller passes in. The IP communication methods build and
 * return new lists, which are empty when nothing matches.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.dc.IpComProfile;
import br.com.pelretra.imn.model.entity.dc.SipProfiles;
import br.com.pelretra.imn.model.enumeration.IpMode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpeMgrProfileParser {

    /**
     * Each match is a whitespace-led index number followed by a name. The lookahead skips a count
     * line such as "3 entries found", and the lazy tail consumes just one more character.
     */
    private static final String IP_COM_ALL_REGEX = "\\s+\\d+ +(?!entries)([\\S]+) +[\\s\\S]+?";
    private static final String IP_COM_SINGLE_REGEX = "=\\s+\\d+ +(\\S+) +(\\w+) +([\\d.]+)[\\s\\S]+?Net Mask: ([\\d.]+)";
    /**
     * Takes the first token on the line after a run of '=', after an optional digit or "Profile
     * name:" prefix.
     */
    private static final String SERVER_REGEX = "=+[\\n\\r]+ *(?:\\d|Profile name:|) *(\\S+)";
    /**
     * Captures the first token of a line when that token is followed by enabled or disabled.
     * Prompt lines and lines followed by a '=' rule or an entries-found count are skipped.
     */
    private static final String MEDIA_REGEX = "[\\n\\r]+(?:\\d+ {2,}|)(?!iSH>|pelretra-olt>)([\\S]+)(?: *(?:disabled|enabled))(?! *=+| entries found\\.)";
    private static final String FEATURE_REGEX = "Name: ([\\w-.]+)";

    private static final Pattern IP_COM_ALL_PATTERN = Pattern.compile(IP_COM_ALL_REGEX);
    private static final Pattern IP_COM_SINGLE_PATTERN = Pattern.compile(IP_COM_SINGLE_REGEX);

    private static final Pattern SERVER_PATTERN = Pattern.compile(SERVER_REGEX);
    private static final Pattern MEDIA_PATTERN = Pattern.compile(MEDIA_REGEX);
    private static final Pattern FEATURE_PATTERN = Pattern.compile(FEATURE_REGEX);

    private static final int NAME_GROUP = 1;
    private static final int IP_MODE_GROUP = 2;
    private static final int GATEWAY_GROUP = 3;
    private static final int SUBNET_MASK_GROUP = 4;

    public void parseGetServerNames(String printout, SipProfiles sipProfiles) {
        Matcher matcher = SERVER_PATTERN.matcher(printout);

        while (matcher.find()) {
            sipProfiles.addServer(matcher.group(1));
        }
    }

    public void parseGetMediaNames(String printout, SipProfiles sipProfiles) {
        Matcher matcher = MEDIA_PATTERN.matcher(printout);

        while (matcher.find()) {
            sipProfiles.addMedia(matcher.group(1));
        }
    }

    public void parseGetFeaturesNames(String printout, SipProfiles sipProfiles) {
        Matcher matcher = FEATURE_PATTERN.matcher(printout);

        while (matcher.find()) {
            sipProfiles.addFeature(matcher.group(1));
        }
    }

    public List<String> parseGetIpComNames(String printout) {
        List<String> ipComNames = new ArrayList<>();

        Matcher matcher = IP_COM_ALL_PATTERN.matcher(printout);

        while (matcher.find()) {
            ipComNames.add(matcher.group(1));
        }

        return ipComNames;
    }

    public List<IpComProfile> parseGetIpComInfo(String printout) {
        List<IpComProfile> ipComProfiles = new ArrayList<>();
        Matcher matcher = IP_COM_SINGLE_PATTERN.matcher(printout);

        while (matcher.find()) {
            IpComProfile ipComProfile = new IpComProfile();

            ipComProfile.setName(matcher.group(NAME_GROUP));
            // The mode text is upper-cased to match IpMode constant names; Enum.valueOf throws
            // IllegalArgumentException for any other value.
            ipComProfile.setIpMode(IpMode.valueOf(matcher.group(IP_MODE_GROUP).toUpperCase()));
            ipComProfile.setGateway(matcher.group(GATEWAY_GROUP));
            ipComProfile.setSubnetMask(matcher.group(SUBNET_MASK_GROUP));

            ipComProfiles.add(ipComProfile);
        }

        return ipComProfiles;
    }

}
