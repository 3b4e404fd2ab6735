/*
 * Converts OLT port and interface identifiers between the forms different OLT models use.
 * parseResourceId shortens a dashed resource id such as "1-1-3-0/eth" to a type-plus-number name,
 * parsePortInfo reads that name back into a PortInfo, and parseBridgeInterfaceArgument renders a
 * PortInfo as the interface argument of a bridge command for the given model. The other helpers
 * derive CPE interface names and GEM numbers from ONU interface strings.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr;

import br.com.pelretra.imn.model.entity.Constants;
import br.com.pelretra.imn.model.entity.dc.PortInfo;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.PortType;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CommandManagerUtils {

    private CommandManagerUtils() { }

    /**
     * Added to an ONU's trailing number on OLT8820G to form its CPE interface, so ONU 7 becomes
     * 507.
     */
    private static final int ZHONE_CPE_INTERFACE_BASE_GEM = 500;

    /**
     * In both GEM patterns, group 2 holds the number retrieveGemValue returns: the last dashed
     * field in the 8820G form, or the digits after "gem " in the other form.
     */
    private static final String GEM_IDENTIFICATION_ZHONE = "(1-)?1-\\d+-(\\d+)";
    private static final String GEM_IDENTIFICATION_PELRETRA = "(gem\\s)(\\d+)";

    /**
     * The lookarounds capture only the one- or two-digit port after "1-1-", and in the next
     * pattern only the word after the slash, so "1-1-3-0/eth" yields "3" and "eth".
     */
    private static final Pattern PORT_PATTERN = Pattern.compile("(?<=1-1-)\\d{1,2}(?=-\\d{1,3}/)");
    private static final Pattern PORT_TYPE_PATTERN = Pattern.compile("(?<=1-1-\\d{1,2}-\\d{1,3}/)\\w+");
    private static final Pattern WORD_PATTERN = Pattern.compile("[a-zA-Z]+");
    private static final Pattern DIGIT_PATTERN = Pattern.compile("\\d+");
    private static final Pattern GEM_IDENTIFICATION_PATTERN_ZHONE = Pattern.compile(GEM_IDENTIFICATION_ZHONE);
    private static final Pattern GEM_IDENTIFICATION_PATTERN_PELRETRA = Pattern.compile(GEM_IDENTIFICATION_PELRETRA);

    private static final String BRIDGE_INTERFACE_BASE = "1-1-{0}-{1}/{2}";
    private static final String BRIDGE_PELRETRA_BASE = "{0} {1}";
    private static final String BRIDGE_PELRETRA_GPON_BASE = "{0} {1} onu {2}";
    private static final String ONU_INTERFACE_GPON_SLOT = "\\d+$";

    private static final Pattern ONU_INTERFACE_GPON_SLOT_PATTERN = Pattern.compile(ONU_INTERFACE_GPON_SLOT);

    /**
     * onuInterface must end in digits, or matcher.group() throws IllegalStateException. On
     * OLT8820G the trailing number gets 500 added, so "1-1-3-7" becomes "1-1-3-507"; other models
     * return the input unchanged.
     */
    public static String onuToCpeInterface(String onuInterface, OltModel oltModel) {
        Matcher matcher = ONU_INTERFACE_GPON_SLOT_PATTERN.matcher(onuInterface);
        matcher.find();

        String cpeInterface;
        if (oltModel == OltModel.OLT8820G) {
            String gemPort = Integer.toString(Integer.parseInt(matcher.group()) + ZHONE_CPE_INTERFACE_BASE_GEM);
            cpeInterface = onuInterface.replaceAll(ONU_INTERFACE_GPON_SLOT, gemPort);
        } else {
            cpeInterface = onuInterface;
        }
        return cpeInterface;
    }

    /**
     * Returns resourceId unchanged unless both the port and the type after the slash are found. On
     * non-8820i models, every type other than "eth" becomes "gpon".
     */
    public static String parseResourceId(String resourceId, OltModel model) {
        Matcher portMatcher = PORT_PATTERN.matcher(resourceId);
        Matcher portTypeMatcher = PORT_TYPE_PATTERN.matcher(resourceId);
        String parsedResourceId = resourceId;
        if (portMatcher.find() && portTypeMatcher.find()) {
            int portNumber = Integer.parseInt(portMatcher.group());
            String portType = portTypeMatcher.group();
            // Pelretra8820i keeps the type text as found and skips the 10G renumbering below.
            if (OltModel.Pelretra8820i.equals(model)) {
                parsedResourceId = portType + portNumber;
            } else if (portType.equals("eth")) {
                // Ethernet ports at or above the first 10G port are renumbered modulo one less
                // than that start and prefixed with "x". This gives the "xeth" names that
                // parsePortInfo maps to GE10.
                if (portNumber >= Constants.ZHONE_GE10_PORT_RANGE[0]) {
                    portNumber = portNumber % (Constants.ZHONE_GE10_PORT_RANGE[0] - 1);
                    portType = "x" + portType;
                }
                parsedResourceId = portType + portNumber;
            } else {
                parsedResourceId = "gpon" + portNumber;
            }
        }

        return parsedResourceId;
    }

    /**
     * Takes the first run of letters as the type and the first run of digits as the port, so
     * "xeth2" gives GE10 port 2. Returns null if either run is missing or the type is not gpon,
     * eth or xeth.
     */
    public static PortInfo parsePortInfo(String resourceId) {
        Matcher wordMatcher = WORD_PATTERN.matcher(resourceId);
        Matcher digitMatcher = DIGIT_PATTERN.matcher(resourceId);
        PortInfo portInfo = null;
        if (wordMatcher.find() && digitMatcher.find()) {
            String portType = wordMatcher.group();
            int portNumber = Integer.parseInt(digitMatcher.group());
            portInfo = new PortInfo();
            portInfo.setPortNumber(portNumber);
            switch (portType) {
                case "gpon":
                    portInfo.setPortType(PortType.GPON);
                    break;
                case "eth":
                    portInfo.setPortType(PortType.GE1);
                    break;
                case "xeth":
                    portInfo.setPortType(PortType.GE10);
                    break;
                default:
                    portInfo = null;
            }
        }

        return portInfo;
    }

    /**
     * A null onuGponSlot counts as 0. Any port type other than GE1 or GE10 takes the GPON branch.
     */
    public static String parseBridgeInterfaceArgument(PortInfo portInfo, OltModel oltModel, Integer onuGponSlot) {
        int portNumber = portInfo.getPortNumber();
        onuGponSlot = (onuGponSlot == null) ? 0 : onuGponSlot;
        String portTypeArgument;
        switch (portInfo.getPortType()) {
            case GE1:
                String bridgeTypeArgument = "eth";
                if (oltModel == OltModel.OLT8820G) {
                    portTypeArgument = MessageFormat.format(BRIDGE_INTERFACE_BASE, portNumber, onuGponSlot, bridgeTypeArgument);
                } else {
                    portTypeArgument = MessageFormat.format(BRIDGE_PELRETRA_BASE, bridgeTypeArgument, portNumber);
                }
                break;
            case GE10:
                if (oltModel == OltModel.OLT8820G) {
                    // On OLT8820G a 10G port is written as an eth port shifted by 9, so GE10 port
                    // 2 in slot 0 gives "1-1-11-0/eth".
                    portNumber = portNumber + 9;
                    bridgeTypeArgument = "eth";
                    portTypeArgument = MessageFormat.format(BRIDGE_INTERFACE_BASE, portNumber, onuGponSlot, bridgeTypeArgument);
                } else {
                    bridgeTypeArgument = "xeth";
                    portTypeArgument = MessageFormat.format(BRIDGE_PELRETRA_BASE, bridgeTypeArgument, portNumber);
                }
                break;
            default:
                // Case GPON
                if (oltModel == OltModel.OLT8820G) {
                    bridgeTypeArgument = "gpononu";
                    portTypeArgument = MessageFormat.format(BRIDGE_INTERFACE_BASE, portNumber, onuGponSlot, bridgeTypeArgument);
                } else {
                    bridgeTypeArgument = "gpon";
                    // Other models name the GPON port and then the ONU, for example "gpon 3 onu
                    // 5".
                    portTypeArgument = MessageFormat.format(BRIDGE_PELRETRA_GPON_BASE, bridgeTypeArgument, portNumber, onuGponSlot);
                }
        }

        return portTypeArgument;
    }

    /**
     * Returns group 2 of the first match, so "1-1-3-507" on OLT8820G and "gem 507" elsewhere both
     * give 507. Returns null when nothing matches.
     */
    public static Integer retrieveGemValue(String gemIdentification, OltModel oltModel) {
        Matcher matcher;
        if (oltModel == OltModel.OLT8820G) {
            matcher = GEM_IDENTIFICATION_PATTERN_ZHONE.matcher(gemIdentification);
        } else {
            matcher = GEM_IDENTIFICATION_PATTERN_PELRETRA.matcher(gemIdentification);
        }

        if (matcher.find()) {
            return Integer.parseInt(matcher.group(2));
        }
        return null;
    }

    /**
     * Drops the first two characters and turns every dash into a slash, so "1-1-3-7" becomes
     * "1/3/7". The input needs at least two characters.
     */
    public static String onuInterfaceToCpe(String onuInterface) {
        return onuInterface.substring(2).replaceAll("-", "/");
    }

}
