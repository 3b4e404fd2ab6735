/*
 * Reads CPE Manager interface printouts from an OLT, choosing between two regex layouts by OLT
 * model: OLT8820G uses the gponport table format and every other model uses the alternative one.
 * The local-interface templates are filled with the interface name through MessageFormat. In both
 * layouts group 1 is the link status, group 2 the local IP, group 3 the telnet port and group 4
 * the HTTP port. The show methods turn matches into a port, a flag or a CpeMgr entity. The create
 * methods only validate output and throw ParserException when it signals failure.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.CpeMgr;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpeMgrInterfaceParser {
    private static final String CPE_SHOW_PUBLIC_INTERFACE = "CPE Manager public side interface";
    private static final String ZHONE_PUBLIC_INTERFACE_CREATION_SUCCESS = "CPE Manager using [0-9.]+ for public interface";
    private static final String ZHONE_LOCAL_INTERFACE_CREATION_SUCCESS = "Created CPE Management interface";
    private static final String PUBLIC_INTERFACE_NOT_CONFIGURED = "Not [Cc]onfigured";
    private static final String ZHONE_PUBLIC_INTERFACE = "public side interface:\\s+IP:\\s+(\\d+.\\d+.\\d+.\\d+)";
    private static final String PELRETRA_PUBLIC_INTERFACE = "out of band\\s+(\\d+.\\d+.\\d+.\\d+)";
    private static final String PORT_UP = "UP";
    private static final String PORT_DOWN_ZHONE = "DN";
    private static final String PORT_DOWN_PELRETRA = "DOWN";
    /**
     * Seven numeric-or-dash columns follow the IP here; only the fourth and fifth are captured, as
     * the telnet and HTTP ports.
     */
    private static final String LOCAL_INTERFACE_REGEX = "{0}\\/gponport *\\[(\\w+)\\] +([\\d.]+) +[\\d-]+ +[\\d-]+ + [\\d-]+ +([\\d-]+) +([\\d-]+) +[\\d-]+ +[\\d-]+";
    /**
     * In this layout the interface name is followed by a word and a number, then the bracketed
     * status, any non-space token as the IP, and two digit-only port columns.
     */
    private static final String LOCAL_INTERFACE_PELRETRA_REGEX =
            "{0}\\s+\\w+\\s\\d+\\s+\\[(\\w+)]\\s+(\\S+)\\s+(\\d+)\\s+(\\d+)";
    private static final int TELNET_PORT = 23;

    private static final Pattern ZHONE_PUBLIC_INTERFACE_CREATION_SUCCESS_PATTERN = Pattern.compile(ZHONE_PUBLIC_INTERFACE_CREATION_SUCCESS);
    private static final Pattern PUBLIC_INTERFACE_NOT_CONFIGURED_PATTERN = Pattern.compile(PUBLIC_INTERFACE_NOT_CONFIGURED);

    public Integer parseShowGetLocalPort(String printout, String cpeInterface, OltModel oltModel, Connection deviceConnection, String meProfile) {
        Pattern localInterfacePattern;
        // The layout is chosen from the model in the connection's credentials, but the down-status
        // text below comes from the oltModel argument. Both must name the same model for a down
        // link to end in ParserException.
        if (OltModel.OLT8820G.equals(deviceConnection.getCredentials().getModel())) {
            localInterfacePattern = Pattern.compile(MessageFormat.format(LOCAL_INTERFACE_REGEX, cpeInterface));
        } else {
            localInterfacePattern = Pattern.compile(MessageFormat.format(LOCAL_INTERFACE_PELRETRA_REGEX, cpeInterface));
        }
        Matcher matcher = localInterfacePattern.matcher(printout);
        Integer cpeTelnetPort = null;
        // With no matching row the method returns null rather than throwing.
        if (matcher.find()) {
            String cpeConnectionStatus = matcher.group(1);
            // Any status other than UP fails. The model's down text (DN for OLT8820G, DOWN
            // otherwise) gives ParserException, and anything else gives
            // DeviceCommunicationException.
            if (!cpeConnectionStatus.equals(PORT_UP)) {
                String portDown = oltModel == OltModel.OLT8820G ? PORT_DOWN_ZHONE : PORT_DOWN_PELRETRA;
                if (cpeConnectionStatus.equals(portDown)) {
                    throw new ParserException("CPE Manager connection: " + cpeInterface + " is currently down.. "
                            + "Details: \n" + printout);
                } else {
                    throw new DeviceCommunicationException("Unknown CPE Manager connection status for interface: "
                            + cpeInterface + ". Details: \n" + printout);
                }
            }

            // The local IP is stored on the connection's ONU credentials before the port is
            // chosen, so it is set on the ONU 110 path too.
            deviceConnection.getOnuCredentials().setIpCpe(matcher.group(2));

            // ONU 110 profiles always get port 23 and the parsed telnet column is ignored; a null
            // profile falls through to the parsed column.
            if (meProfile != null && MeProfile.isOnu110(meProfile)) {
                cpeTelnetPort = TELNET_PORT;
            } else {
                cpeTelnetPort = Integer.parseInt(matcher.group(3));
            }
        }

        return cpeTelnetPort;
    }

    public boolean parseShow(String printout) {
        if (!printout.contains(CPE_SHOW_PUBLIC_INTERFACE)) {
            throw new ParserException(printout);
        }

        // Returns true when neither "Not configured" nor "Not Configured" appears, meaning the
        // public interface is set up. A printout without the public-interface heading throws
        // instead.
        Matcher matcher = PUBLIC_INTERFACE_NOT_CONFIGURED_PATTERN.matcher(printout);
        return !matcher.find();
    }

    public void parseCreatePublic(String printout, OltModel oltModel) {
        // OLT8820G output must report the IP chosen for the public interface; other models pass
        // unless the output contains a '%'.
        if (oltModel == OltModel.OLT8820G) {
            Matcher matcher = ZHONE_PUBLIC_INTERFACE_CREATION_SUCCESS_PATTERN.matcher(printout);
            if (!matcher.find()) {
                throw new ParserException(printout);
            }
        } else {
            if (Pattern.compile("%+").matcher(printout).find()) {
                throw new ParserException(printout);
            }
        }
    }

    public void parseCreateLocal(String printout, OltModel oltModel) {
        // As with the public interface, OLT8820G needs its creation message and other models fail
        // on any '%'.
        if (oltModel == OltModel.OLT8820G) {
            if (!printout.contains(ZHONE_LOCAL_INTERFACE_CREATION_SUCCESS)) {
                throw new ParserException(printout);
            }
        } else {
            if (Pattern.compile("%+").matcher(printout).find()) {
                throw new ParserException(printout);
            }
        }
    }

    public boolean parseLocalInterfaceExists(String printout, String cpeInterface, OltModel oltModel) {
        Pattern localInterfacePattern;
        if (OltModel.OLT8820G.equals(oltModel)) {
            localInterfacePattern = Pattern.compile(MessageFormat.format(LOCAL_INTERFACE_REGEX, cpeInterface));
        } else {
            localInterfacePattern = Pattern.compile(MessageFormat.format(LOCAL_INTERFACE_PELRETRA_REGEX, cpeInterface));
       }

        Matcher matcher = localInterfacePattern.matcher(printout);
        // Only the presence of a row for this interface is checked, not its status.
        return matcher.find();
    }

    public CpeMgr parseShowGetOnuCpeMgr(String printout, String cpeInterface, OltModel oltModel, boolean firstCreate) {
        // The interface name is always set and every other field stays null when no row matches,
        // so callers always receive an object.
        CpeMgr cpeMgr = new CpeMgr(cpeInterface, null, null, null, null, null, null);
        Pattern localInterfacePattern;
        if (OltModel.OLT8820G.equals(oltModel)) {
            localInterfacePattern = Pattern.compile(MessageFormat.format(LOCAL_INTERFACE_REGEX, cpeInterface));
        } else {
            localInterfacePattern = Pattern.compile(MessageFormat.format(LOCAL_INTERFACE_PELRETRA_REGEX, cpeInterface));
        }
        Matcher matcher = localInterfacePattern.matcher(printout);

        if (matcher.find()) {
            cpeMgr.setStatus(matcher.group(1));
            cpeMgr.setLocalIp(matcher.group(2));
            cpeMgr.setTelnetPort(Integer.valueOf(matcher.group(3)));
            cpeMgr.setHttpPort(Integer.valueOf(matcher.group(4)));
            // The public IP comes from a separate search of the same printout and is null if that
            // line is missing.
            cpeMgr.setPublicInterfaceIp(getPublicInterface(printout, oltModel));
            cpeMgr.setFirstCreate(firstCreate);
        }

        return cpeMgr;

    }

    private String getPublicInterface(String printout, OltModel oltModel) {
        Pattern publicInterfacePattern;
        if (oltModel.equals(OltModel.OLT8820G)) {
            publicInterfacePattern = Pattern.compile(ZHONE_PUBLIC_INTERFACE);
        } else {
            publicInterfacePattern = Pattern.compile(PELRETRA_PUBLIC_INTERFACE);
        }
        Matcher matcher = publicInterfacePattern.matcher(printout);

        // Group 1 is the dotted address after the model's label, or null when that label is
        // absent.
        return matcher.find() ? matcher.group(1) : null;
    }

}
