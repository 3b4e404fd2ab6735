/*
 * Turns the text printout of a bridge listing from two OLT families into DeviceBridge objects. The
 * OLT8820G methods find each candidate line with a broad regex, then pull fields out of that line
 * with smaller patterns searched in a fixed sequence. The Pelretra8820i methods read fields
 * straight from the capture groups of one line regex. Both paths share the abbreviation expansion,
 * the enum lookups and findMatch. Every public method logs and skips a line that throws, so one
 * bad line never aborts the whole printout.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.entity.dc.DeviceBridge;
import br.com.pelretra.imn.model.enumeration.BridgeStatus;
import br.com.pelretra.imn.model.enumeration.BridgeType;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.VlanMode;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeShowParser {

    /**
     * Indices into the three tokens produced by splitting a PHYSICAL_BRIDGE_STATE_PATTERN match on
     * spaces: physical port, bridge info and state.
     */
    private static final int PHYSICAL_INDEX = 0;

    private static final int BRIDGE_INFO_INDEX = 1;

    private static final int STATE_INDEX = 2;

    private static final String ERROR_MSG_UNEXPECTED_PATTERN = "Unexpected line pattern";

    /**
     * A bridge is flagged as STP whenever this substring appears anywhere in its matched line; the
     * check is case-sensitive.
     */
    private static final String STP_ARGUMENT = "STP";

    /**
     * Same shape as BRIDGE_SHOW_LINE_REGEX but demands at least 60 body characters. Both require a
     * trailing CR or LF, so a last line without a line break is never matched.
     */
    private static final String BRIDGE_SHOW_LINE_REGEX_ONE_REGISTER = "\\b[a-z]+[\\w /:-]{60,}[\\n\\r]";

    private static final String BRIDGE_SHOW_LINE_REGEX = "\\b[a-z]+[\\w /:-]{20,}[\\n\\r]";

    /**
     * Groups: 1 bridge type, 2 VLAN or VLAN/SLAN (a digit plus at least one more non-space
     * character), 3 VLAN mode, 4 interface as one or more words each followed by a single
     * whitespace, 5 status.
     */
    private static final String BRIDGE_SHOW_LINE_REGEX_PELRETRA
            = "(\\w+)\\s+(\\d+\\S+)\\s+(\\w+)\\s+((?:\\w+\\s)+)\\s+(\\w+)";

    /**
     * Group 1 is six alternating word and number tokens holding the GPON interface, group 4 the
     * VLAN mode, 5 the VLAN digits and 7 the status; groups 2, 3 and 6 are not read.
     */
    private static final String BRIDGE_SHOW_LINE_REGEX_ONE_GPON_PELRETRA
            = "(\\w+\\s+\\d+\\s+\\w+\\s+\\d+\\s+\\w+\\s+\\d+)\\s+(\\S+\\s+\\d+|\\-*)\\s+(\\S+\\s+\\d+|\\-*)\\s+(\\w+)\\s+(\\d+)\\s+(\\S+)\\s+(\\S+)";

    /**
     * Finds the first run of digits in a line, optionally followed by a slash and more digits, so
     * the VLAN must be the first number on an OLT8820G line.
     */
    private static final String VLAN_SLAN_REGEX = "\\d+\\/?\\d*";

    /**
     * Matches physical port, bridge info and state as three whitespace-separated tokens; the
     * middle token must contain a digit-dash-digit-dash-digit sequence.
     */
    private static final String PHYSICAL_BRIDGE_STATE_REGEX = "\\d[\\w/-]+\\s+(\\d-\\d-\\d)+[\\w/-]+\\s+\\w+";

    private static final String GEM_REGEX = "(?:\\d-)?\\d-\\d-\\d{1,2}-\\d+";

    /**
     * Lookarounds make the match only the number between a 1-1-N- prefix and /gpon; it is applied
     * after replaceZhonePortDivisor has turned port slashes into dashes.
     */
    private static final String ONU_GPON_PORT_REGEX = "(?<=1-1-\\d{1,2}-)\\d+(?=/gpon)";

    private static final Pattern BRIDGE_SHOW_LINE_PATTERN_ONE_REGISTER = Pattern.compile(BRIDGE_SHOW_LINE_REGEX_ONE_REGISTER);

    private static final Pattern BRIDGE_SHOW_LINE_PATTERN = Pattern.compile(BRIDGE_SHOW_LINE_REGEX);

    private static final Pattern BRIDGE_SHOW_LINE_PATTERN_PELRETRA = Pattern.compile(BRIDGE_SHOW_LINE_REGEX_PELRETRA);

    private static final Pattern BRIDGE_SHOW_LINE_PATTERN_ONE_GPON_PELRETRA = Pattern.compile(BRIDGE_SHOW_LINE_REGEX_ONE_GPON_PELRETRA);

    private static final Pattern CHARACTERS_PATTERN = Pattern.compile("[a-zA-Z][a-zA-Z-]+");

    private static final Pattern VLAN_SLAN_PATTERN = Pattern.compile(VLAN_SLAN_REGEX);

    private static final Pattern PHYSICAL_BRIDGE_STATE_PATTERN = Pattern.compile(PHYSICAL_BRIDGE_STATE_REGEX);

    private static final Pattern GEM_PATTERN = Pattern.compile(GEM_REGEX);

    private static final Pattern ONU_GPON_PORT_PATTERN = Pattern.compile(ONU_GPON_PORT_REGEX);

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Builds one bridge per line matched by BRIDGE_SHOW_LINE_PATTERN. A line that throws is logged
     * and omitted, so the list can be shorter than the number of matched lines, and it is empty,
     * not null, when nothing parses.
     */
    public List<DeviceBridge> parseOLT8820G(String printout) {
        Matcher lineMatcher = BRIDGE_SHOW_LINE_PATTERN.matcher(printout);

        List<DeviceBridge> deviceBridges = new ArrayList<>();

        while (lineMatcher.find()) {
            try {
                deviceBridges.add(getDeviceBridgeOLT8820G(printout, lineMatcher));
            } catch (Exception ex) {
                log.error(ex.getMessage(), ex);
            }
        }

        log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + OltModel.OLT8820G + "] parseOLT8820G\n\n" + deviceBridges.size() + " deviceBridges: \n\n" + deviceBridges + "\n\n");

        return deviceBridges;
    }

    /**
     * Reads the GEM from the bridge info token: "1-1-3-501" splits into four parts and the fourth,
     * "501", is returned. If the token has no GEM pattern, ParserException is thrown.
     */
    private String getGemOLT8820G(String[] physicalBridgeStateSplit, String printout) {
        Matcher matcher = GEM_PATTERN.matcher(physicalBridgeStateSplit[BRIDGE_INFO_INDEX]);

        findMatch(matcher, printout);

        final String[] gponEncapsulationMethodSplit = matcher.group().split("-");

        String gponEncapsulationMethod = null;

        if (gponEncapsulationMethodSplit.length > 3) {
            gponEncapsulationMethod = gponEncapsulationMethodSplit[3];
        }

        return gponEncapsulationMethod;
    }

    /**
     * Same loop as parseOLT8820G, but fields come from the capture groups of
     * BRIDGE_SHOW_LINE_PATTERN_PELRETRA. A line with an unknown bridge type is kept with a null
     * type.
     */
    public List<DeviceBridge> parsePelretra8820i(String printout) {
        Matcher lineMatcher = BRIDGE_SHOW_LINE_PATTERN_PELRETRA.matcher(printout);

        List<DeviceBridge> deviceBridges = new ArrayList<>();

        while (lineMatcher.find()) {
            try {
                deviceBridges.add(getDeviceBridgeOLT8820i(lineMatcher));
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }

        log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + OltModel.Pelretra8820i + "] parsePelretra8820i\n\n" + deviceBridges.size() + " deviceBridges: \n\n" + deviceBridges + "\n\n");

        return deviceBridges;
    }

    /**
     * Parses every long line and keeps the last one that succeeds. A failing line leaves the
     * earlier result in place, and null is returned when no line parses.
     */
    public DeviceBridge parseOneOLT8820G(String printout) {
        Matcher lineMatcher = BRIDGE_SHOW_LINE_PATTERN_ONE_REGISTER.matcher(printout);

        DeviceBridge deviceBridge = null;

        while (lineMatcher.find()) {
            try {
                deviceBridge = (getDeviceBridgeOLT8820G(printout, lineMatcher));
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }

        log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + OltModel.OLT8820G + "] parseOneOLT8820G\n\ndeviceBridge: \n\n" + deviceBridge + "\n\n");

        return deviceBridge;
    }

    /**
     * Reads the fields of one line in a fixed order. CHARACTERS_PATTERN is searched twice on the
     * same matcher, so the first alphabetic token becomes the bridge type and the next one the
     * VLAN mode. Adding or removing a find would shift both. A missing field raises
     * ParserException through findMatch, and the callers log it and skip the line.
     */
    private DeviceBridge getDeviceBridgeOLT8820G(String printout, Matcher lineMatcher) {
        final String line = lineMatcher.group();

        Matcher matcher = CHARACTERS_PATTERN.matcher(line);

        findMatch(matcher, printout);

        final BridgeType bridgeType = parseBridgeType(matcher.group());

        findMatch(matcher, printout);

        final VlanMode vlanMode = parseVlanMode(matcher.group());

        matcher = VLAN_SLAN_PATTERN.matcher(line);

        findMatch(matcher, printout);

        final String vlanSlan = matcher.group();

        final int vlan;
        Integer slan = null;

        // "100/200" gives vlan 100 and slan 200. "100/" splits into one part because trailing
        // empty strings are dropped, which leaves slan null. "100" sets only vlan.
        if (vlanSlan.contains("/")) {
            final String[] vlanSlanSplit = vlanSlan.split("/");
            vlan = Integer.parseInt(vlanSlanSplit[0]);

            if (vlanSlanSplit.length > 1) {
                slan = Integer.parseInt(vlanSlanSplit[1]);
            }
        } else {
            vlan = Integer.parseInt(vlanSlan);
        }

        matcher = PHYSICAL_BRIDGE_STATE_PATTERN.matcher(line);

        findMatch(matcher, printout);

        final String[] physicalBridgeStateSplit = matcher.group().split(" +");

        final BridgeStatus bridgeStatus = parseBridgeStatus(physicalBridgeStateSplit[STATE_INDEX]);

        String gponEncapsulationMethod = getGemOLT8820G(physicalBridgeStateSplit, printout);

        // For example "1/1/3/7/gpon" becomes "1-1-3-7/gpon", which the next pattern reads as ONU
        // GPON port 7. A port without the 1-1-N- prefix or the /gpon suffix leaves the port null.
        String physical = replaceZhonePortDivisor(physicalBridgeStateSplit[PHYSICAL_INDEX]);

        matcher = ONU_GPON_PORT_PATTERN.matcher(physical);

        Integer onuGponPort = null;

        if (matcher.find()) {
            onuGponPort = Integer.parseInt(matcher.group());
        }

        final boolean stp = line.contains(STP_ARGUMENT);

        final DeviceBridge deviceBridge = new DeviceBridge(
                bridgeType,
                bridgeStatus,
                physicalBridgeStateSplit[BRIDGE_INFO_INDEX],
                vlanMode,
                vlan,
                slan,
                gponEncapsulationMethod,
                physical,
                onuGponPort,
                stp
        );

        return deviceBridge;
    }

    /**
     * Returns and logs the first GPON bridge whose VLAN equals vlan. If none matches, the last
     * bridge built is returned, so a non-null result does not by itself mean the VLAN was found.
     * Null comes back only when no line was built, and a null vlan never matches.
     */
    public DeviceBridge parseOneGponPelretra8820i(String printout, Integer vlan) {
        Matcher lineMatcher = BRIDGE_SHOW_LINE_PATTERN_ONE_GPON_PELRETRA.matcher(printout);

        DeviceBridge deviceBridge = null;

        while (lineMatcher.find()) {
            try {
                String line = lineMatcher.group();
                // This path never reads the bridge type, so each result carries a null type.
                BridgeType bridgeType = null;
                String vlanSlan = lineMatcher.group(5);
                Integer slan = null;
                int vlanLocal;
                if (vlanSlan.contains("/")) {
                    String[] vlanSlanSplit = vlanSlan.split("/");
                    vlanLocal = Integer.parseInt(vlanSlanSplit[0]);
                    if (vlanSlanSplit.length > 1 && !"--".equalsIgnoreCase(vlanSlanSplit[1])) {
                        slan = Integer.parseInt(vlanSlanSplit[1]);
                    }
                } else {
                    vlanLocal = Integer.parseInt(vlanSlan);
                }
                VlanMode vlanMode = parseVlanMode(lineMatcher.group(4));
                String bridgeInterface = lineMatcher.group(1);
                // With space separators, group 1 splits into six tokens. The first four form
                // physical, token 3 is the ONU GPON port and token 5 is the GEM; token 4 is
                // dropped.
                String[] physicalBridgeSplit = bridgeInterface.split(" +");
                String physical = physicalBridgeSplit[0].concat(" ").concat(physicalBridgeSplit[1]).concat(" ").concat(physicalBridgeSplit[2]).concat(" ").concat(physicalBridgeSplit[3]);
                int onuGponPort = Integer.parseInt(physicalBridgeSplit[3]);
                String gponEncapsulationMethod = physicalBridgeSplit[5];
                BridgeStatus bridgeStatus = parseBridgeStatus(lineMatcher.group(7));
                boolean stp = line.contains("STP");
                deviceBridge = new DeviceBridge(bridgeType, bridgeStatus, bridgeInterface, vlanMode, vlanLocal, slan, gponEncapsulationMethod, physical, onuGponPort, stp);
                if (deviceBridge != null && deviceBridge.getVlan().equals(vlan)) {
                    log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + OltModel.Pelretra8820i + "] parseOneGponPelretra8820i\n\ndeviceBridge: \n\n" + deviceBridge + "\n\n");
                    return deviceBridge;
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }

        log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + OltModel.Pelretra8820i + "] parseOneGponPelretra8820i\n\ndeviceBridge: \n\n" + deviceBridge + "\n\n");

        return deviceBridge;
    }

    /**
     * Returns the first bridge on the requested VLAN without logging it. Lines whose type cannot
     * be resolved are skipped and do not replace the previous result. When no VLAN matches, the
     * last built bridge is returned, or null if none was built.
     */
    public DeviceBridge parseOnePelretra8820i(String printout, Integer vlan) {
        Matcher lineMatcher = BRIDGE_SHOW_LINE_PATTERN_PELRETRA.matcher(printout);

        DeviceBridge deviceBridge = null;

        while (lineMatcher.find()) {
            try {
                String line = lineMatcher.group();
                BridgeType bridgeType = parseBridgeType(lineMatcher.group(1));
                if (bridgeType == null) {
                    continue;
                }
                String vlanSlan = lineMatcher.group(2);
                Integer vlanDevice = null;
                Integer slan = null;
                if (vlanSlan.contains("/")) {
                    String[] vlanSlanSplit = vlanSlan.split("/");
                    vlanDevice = Integer.parseInt(vlanSlanSplit[0]);
                    if (vlanSlanSplit.length > 1 && !"--".equalsIgnoreCase(vlanSlanSplit[1])) {
                        slan = Integer.parseInt(vlanSlanSplit[1]);
                    }
                } else {
                    vlanDevice = Integer.parseInt(vlanSlan);
                }
                VlanMode vlanMode = parseVlanMode(lineMatcher.group(3));
                String bridgeInterface = lineMatcher.group(4);
                String physical = null;
                Integer onuGponPort = null;
                String gponEncapsulationMethod = null;
                final String[] physicalBridgeSplit = bridgeInterface.split(" +");
                // Only gpon, eth and xeth interfaces set physical; any other first word leaves
                // physical, ONU port and GEM null.
                switch (physicalBridgeSplit[0]) {
                    case "gpon":
                        physical = physicalBridgeSplit[0].concat(" ").concat(physicalBridgeSplit[1]).concat(" ").concat(physicalBridgeSplit[2]).concat(" ").concat(physicalBridgeSplit[3]);
                        onuGponPort = Integer.parseInt(physicalBridgeSplit[3]);
                        gponEncapsulationMethod = physicalBridgeSplit[5];
                        break;
                    case "eth":
                        physical = physicalBridgeSplit[0].concat(" ").concat(physicalBridgeSplit[1]);
                        break;
                    case "xeth":
                        physical = physicalBridgeSplit[0].concat(" ").concat(physicalBridgeSplit[1]);
                        break;
                    default:
                        break;
                }
                final BridgeStatus bridgeStatus = parseBridgeStatus(lineMatcher.group(5));
                final boolean stp = line.contains("STP");
                deviceBridge = new DeviceBridge(bridgeType, bridgeStatus, bridgeInterface, vlanMode, vlanDevice, slan, gponEncapsulationMethod, physical, onuGponPort, stp);
                if (vlanDevice.equals(vlan)) {
                    return deviceBridge;
                }
            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }

        log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + OltModel.Pelretra8820i + "] parseOnePelretra8820i\n\ndeviceBridge: \n\n" + deviceBridge + "\n\n");

        return deviceBridge;
    }

    private VlanMode parseVlanMode(String vlanMode) {
        return VlanMode.findByName(vlanMode);
    }

    private BridgeStatus parseBridgeStatus(String bridgeStatus) {
        return BridgeStatus.from(bridgeStatus);
    }

    /**
     * Expands device abbreviations, upper-cases the text and looks it up by enum constant name, so
     * "dwn" becomes DOWNLINK. An unknown name is logged as a warning and yields null instead of an
     * exception, and each caller decides whether to keep or drop that line.
     */
    private BridgeType parseBridgeType(String bridgeType) {
        BridgeType parsedBridgeType = null;

        bridgeType = (replaceZhoneBridgeTypeAbbreviations(bridgeType)).toUpperCase();

        try {
            parsedBridgeType = BridgeType.valueOf(bridgeType);
        } catch (IllegalArgumentException e) {
            log.warn("BridgeShowParser.parseBridgeType Warning, invalid bridge type: " + bridgeType + "\nDetails: " + e);
        }

        return parsedBridgeType;
    }

    /**
     * Dashes are removed first. The "dwn(vid)?" rule runs before the video rule, so the "vid"
     * inside "dwnvid" is consumed by it. The lookaheads leave full words such as "uplink", "video"
     * and "intralink" unchanged.
     */
    private String replaceZhoneBridgeTypeAbbreviations(String bridgeType) {
        return bridgeType.replaceAll("-", "")
                .replaceAll("dwn(vid)?", "downlink")
                .replaceAll("upl(?!ink)", "uplink")
                .replaceAll("vid(?!eo)", "video")
                .replaceAll("int(?!ralink)", "intralink")
                .replaceAll("rlk", "rlink");
    }

    /**
     * A slash is replaced only when no letter follows it, so port separators become dashes while
     * the slash before a suffix such as "/gpon" stays.
     */
    private String replaceZhonePortDivisor(String physical) {
        return physical.replaceAll("\\/(?![a-zA-Z])", "-");
    }

    /**
     * Advances the matcher to its next match, so repeated calls on one matcher walk through
     * successive tokens. On failure the whole printout, not just the current line, goes into the
     * exception message.
     */
    private void findMatch(Matcher matcher, String printout) {
        if (!matcher.find()) {
            throw new ParserException(ERROR_MSG_UNEXPECTED_PATTERN + ". Details: \n" + printout);
        }
    }

    /**
     * Returns and logs the first bridge on the requested VLAN, whatever its interface type. When
     * none matches, the last bridge built is returned, or null if every line failed.
     */
    public DeviceBridge parseOneEthPelretra8820i(String printout, Integer vlan) {
        Matcher lineMatcher = BRIDGE_SHOW_LINE_PATTERN_PELRETRA.matcher(printout);
        DeviceBridge deviceBridge = null;

        while (lineMatcher.find()) {
            try {
                deviceBridge = getDeviceBridgeOLT8820i(lineMatcher);

                if (deviceBridge != null && deviceBridge.getVlan().equals(vlan)) {
                    log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + OltModel.Pelretra8820i + "] parseOneEthPelretra8820i\n\ndeviceBridge: \n\n" + deviceBridge + "\n\n");
                    return deviceBridge;
                }

            } catch (Exception e) {
                log.error(e.getMessage(), e);
            }
        }

        log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + OltModel.Pelretra8820i + "] parseOneEthPelretra8820i\n\ndeviceBridge: \n\n" + deviceBridge + "\n\n");

        return deviceBridge;
    }

    /**
     * Builds one bridge from the groups of BRIDGE_SHOW_LINE_PATTERN_PELRETRA for
     * parsePelretra8820i and parseOneEthPelretra8820i. Unlike parseOnePelretra8820i, it keeps a
     * line whose type is unknown and gives it a null type.
     */
    private DeviceBridge getDeviceBridgeOLT8820i(Matcher lineMatcher) {
        String line = lineMatcher.group();
        boolean stp = line.contains("STP");
        BridgeType bridgeType = parseBridgeType(lineMatcher.group(1));
        String vlanSlan = lineMatcher.group(2);
        Integer slan = null;
        int vlan;
        if (vlanSlan.contains("/")) {
            String[] vlanSlanSplit = vlanSlan.split("/");
            vlan = Integer.parseInt(vlanSlanSplit[0]);
            // A "--" SLAN, as in "100/--", is treated as absent so the integer parse does not
            // fail.
            if (vlanSlanSplit.length > 1 && !"--".equalsIgnoreCase(vlanSlanSplit[1])) {
                slan = Integer.parseInt(vlanSlanSplit[1]);
            }
        } else {
            vlan = Integer.parseInt(vlanSlan);
        }
        VlanMode vlanMode = parseVlanMode(lineMatcher.group(3));
        String bridgeInterface = lineMatcher.group(4);
        // Group 4 ends with whitespace. Splitting drops the trailing empty string that a final
        // space leaves, so the indices address the interface words directly.
        String[] physicalBridgeSplit = bridgeInterface.split(" +");
        String physical = null;
        Integer onuGponPort = null;
        String gponEncapsulationMethod = null;
        // Gpon interfaces need at least six tokens; fewer causes ArrayIndexOutOfBoundsException,
        // which the callers log and skip.
        switch (physicalBridgeSplit[0]) {
            case "gpon":
                physical = physicalBridgeSplit[0].concat(" ").concat(physicalBridgeSplit[1]).concat(" ").concat(physicalBridgeSplit[2]).concat(" ").concat(physicalBridgeSplit[3]).trim();
                onuGponPort = Integer.parseInt(physicalBridgeSplit[3]);
                // trim strips whitespace other than spaces, such as a tab, that the space-only
                // split leaves on the last token.
                gponEncapsulationMethod = physicalBridgeSplit[5].trim();
                break;
            case "eth":
                physical = physicalBridgeSplit[0].concat(" ").concat(physicalBridgeSplit[1]).trim();
                break;
            case "xeth":
                physical = physicalBridgeSplit[0].concat(" ").concat(physicalBridgeSplit[1]).trim();
                break;
            default:
                break;
        }
        BridgeStatus bridgeStatus = parseBridgeStatus(lineMatcher.group(5));

        return new DeviceBridge(bridgeType, bridgeStatus, bridgeInterface, vlanMode, vlan, slan, gponEncapsulationMethod, physical, onuGponPort, stp);
    }
}
