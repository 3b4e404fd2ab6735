/*
 * Builds cpe-mgr local-interface commands for this OLT family, sends them through ComposerUtils on
 * the given Connection and logs each command with its printout, then parses the text the device
 * returns. The create and delete parsers only reject output that contains a percent sign. The show
 * parsers match one row per interface with a regex, reading gem port, bracketed status, local IP,
 * telnet and HTTP ports, plus the out-of-band public address. parseShowGetLocalPort also writes
 * the CPE IP into the connection's ONU credentials, so after a successful call the connection
 * carries that IP.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr;

import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.CpeMgr;
import br.com.pelretra.imn.model.enumeration.MeProfile;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Calls and parses to cpe-mgr command
 *
 */
public class CpeMgrInterfaceCmd8820I extends CpeMgrInterfaceCmd {

    private static final String CMD_CPE_ADD_LOCAL_INTERFACE = "cpe-mgr add local {0} gtp {1}";
    private static final String CMD_CPE_ADD_LOCAL_ONU110GI_INTERFACE = "cpe-mgr add local {0} gtp {1} gem {2}";
    private static final String CMD_CPE_DEL_LOCAL_INTERFACE = "cpe-mgr delete local {0}";
    /**
     * Added to the trailing number of the ONU interface to form the gem port for ONU110 profiles,
     * so an interface ending in 7 gets gem 507.
     */
    private static final int CPE_INTERFACE_BASE_GEM = 500;

    /**
     * Matches only the digits at the very end of the interface name, which is the value the gem
     * port is derived from.
     */
    private static final String ONU_INTERFACE_GPON_SLOT = "\\d+$";
    private static final Pattern ONU_INTERFACE_GPON_SLOT_PATTERN = Pattern.compile(ONU_INTERFACE_GPON_SLOT);

    /**
     * Captures the first dotted four-number address after "out of band"; the dots are unescaped,
     * so any single character between the numbers also matches.
     */
    private static final String PUBLIC_INTERFACE = "out of band\\s+(\\d+.\\d+.\\d+.\\d+)";
    private static final String PORT_UP = "UP";
    private static final String PORT_DOWN = "DOWN";
    /**
     * {0} is replaced by the interface name, which is inserted unescaped and so is read as regex
     * text; groups 1 to 5 are gem port, bracketed status, local IP, telnet port and HTTP port.
     */
    private static final String LOCAL_INTERFACE_REGEX = "{0}\\s+\\w+\\s(\\d+)\\s+\\[(\\w+)]\\s+(\\S+)\\s+(\\d+)\\s+(\\d+)";
    /**
     * Same row layout without a fixed name: group 1 takes the interface as word, number, word,
     * number (for instance "gpon 1 onu 7"), which shifts the other fields to groups 2 to 6.
     */
    private static final String LOCAL_INTERFACE_REGEX_ALL = "(\\w+\\s\\d+\\s\\w+\\s\\d+)\\s+\\w+\\s(\\d+)\\s+\\[(\\w+)]\\s+(\\S+)\\s+(\\d+)\\s+(\\d+)";

    /**
     * Returned in place of the parsed port when the profile is ONU110.
     */
    private static final int TELNET_PORT = 23;

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    @Override
    public String composeCreateLocal(final Connection deviceConnection, final String onuInterface, final int gponTrafficProfile, final String meProfile) {

        String command;
        String printout;

        if (meProfile != null && MeProfile.isOnu110(meProfile)) {

            Matcher matcher = ONU_INTERFACE_GPON_SLOT_PATTERN.matcher(onuInterface);
            // The result of find() is not checked, so an interface name without trailing digits
            // makes group() throw IllegalStateException.
            matcher.find();
            String gemPort = Integer.toString(Integer.parseInt(matcher.group()) + CPE_INTERFACE_BASE_GEM);
            // Integer.toString keeps MessageFormat from applying number grouping to the traffic
            // profile, so 1000 is sent as "1000" and not "1,000".
            command = MessageFormat.format(CMD_CPE_ADD_LOCAL_ONU110GI_INTERFACE, onuInterface, Integer.toString(gponTrafficProfile), gemPort);
            printout = ComposerUtils.executeSessionCommands(deviceConnection, command);
        } else {

            command = MessageFormat.format(CMD_CPE_ADD_LOCAL_INTERFACE, onuInterface, Integer.toString(gponTrafficProfile));
            printout = ComposerUtils.executeSessionCommands(deviceConnection, command);
        }

        // Logs the command and raw printout together with the thread id, OLT model and host, which
        // tells concurrent sessions apart.
        log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname() + "] composeCreateLocal\n" +
                "\n" +
                "command: " + command + "\n" +
                "\n" +
                "printout: " + "\n" +
                "\n" +
                printout + "\n" +
                "\n");

        return printout;
    }

    @Override
    public String composeDeleteLocal(final Connection deviceConnection, final CpeMgr cpeMgr) {

        // Deletes by interface name alone; no gem port is given here.
        String cmd = MessageFormat.format(CMD_CPE_DEL_LOCAL_INTERFACE, cpeMgr.getOnuInterface());
        String printout = ComposerUtils.executeSessionCommands(deviceConnection, cmd);

        log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + " | IP: " + deviceConnection.getCredentials().getHostname() + "] composeDeleteLocal\n" +
                "\n" +
                "command: " + cmd + "\n" +
                "\n" +
                "printout: " + "\n" +
                "\n" +
                printout + "\n" +
                "\n");
        return printout;
    }

    @Override
    public Integer parseShowGetLocalPort(String printout, String cpeInterface, Connection deviceConnection, String meProfile) {

        Pattern localInterfacePattern = Pattern.compile(MessageFormat.format(LOCAL_INTERFACE_REGEX, cpeInterface));
        Matcher matcher = localInterfacePattern.matcher(printout);
        // Stays null when no row for the interface is found, so callers get null instead of an
        // exception in that case.
        Integer cpeTelnetPort = null;

        if (matcher.find()) {

            String cpeConnectionStatus = matcher.group(2);

            // Only "UP" yields a port; "DOWN" raises ParserException and any other bracketed word
            // raises DeviceCommunicationException.
            if (!cpeConnectionStatus.equals(PORT_UP)) {

                if (cpeConnectionStatus.equals(PORT_DOWN)) {
                    throw new ParserException("CPE Manager connection: " + cpeInterface + " is currently down.. Details: \n" + printout);
                } else {
                    throw new DeviceCommunicationException("Unknown CPE Manager connection status for interface: " + cpeInterface + ". Details: \n" + printout);
                }
            } else {

                // Side effect on the shared connection: the local IP from the matched row becomes
                // the ONU credentials' CPE IP.
                deviceConnection.getOnuCredentials().setIpCpe(matcher.group(3));

                if (meProfile != null && MeProfile.isOnu110(meProfile)) {
                    cpeTelnetPort = TELNET_PORT;
                } else {
                    cpeTelnetPort = Integer.parseInt(matcher.group(4));
                }
            }
        }
        return cpeTelnetPort;
    }

    @Override
    public void parseCreatePublic(String printout) {

        // Any percent sign anywhere in the printout is treated as a failed command, and the whole
        // printout becomes the exception message.
        Pattern pattern = Pattern.compile("%+");
        Matcher matcher = pattern.matcher(printout);

        if (matcher.find()) {
            throw new ParserException(printout);
        }
    }

    @Override
    public void parseCreateLocal(String printout) {

        Pattern pattern = Pattern.compile("%+");
        Matcher matcher = pattern.matcher(printout);

        if (matcher.find()) {
            throw new ParserException(printout);
        }
    }

    @Override
    public boolean parseLocalInterfaceExists(String printout, String cpeInterface) {

        Pattern localInterfacePattern = Pattern.compile(MessageFormat.format(LOCAL_INTERFACE_REGEX, cpeInterface));
        Matcher matcher = localInterfacePattern.matcher(printout);

        // Existence means only that a row for this interface matched, whatever its status.
        return matcher.find();
    }

    @Override
    public CpeMgr parseShowGetOnuCpeMgr(String printout, String cpeInterface, boolean firstCreate) {

        Pattern localInterfacePattern = Pattern.compile(MessageFormat.format(LOCAL_INTERFACE_REGEX, cpeInterface));
        // With no matching row, the result keeps only the interface name, and firstCreate is left
        // unset.
        CpeMgr cpeMgr = new CpeMgr(cpeInterface, null, null, null, null, null, null);

        Matcher matcher = localInterfacePattern.matcher(printout);

        if (matcher.find()) {

            cpeMgr.setGemPort(Integer.valueOf(matcher.group(1)));
            cpeMgr.setStatus(matcher.group(2));
            cpeMgr.setLocalIp(matcher.group(3));
            cpeMgr.setTelnetPort(Integer.valueOf(matcher.group(4)));
            cpeMgr.setHttpPort(Integer.valueOf(matcher.group(5)));
            cpeMgr.setPublicInterfaceIp(getPublicInterface(printout));
            cpeMgr.setFirstCreate(firstCreate);
        }

        return cpeMgr;
    }

    @Override
    public List<CpeMgr> parseShowGetOltCpeMgrs(String printout) {

        List<CpeMgr> cpeMgrs = new ArrayList<>();
        Pattern pattern = Pattern.compile(LOCAL_INTERFACE_REGEX_ALL);
        Matcher matcher = pattern.matcher(printout);

        while (matcher.find()) {

            String cpeInterface = matcher.group(1);
            Integer gemPort = Integer.valueOf(matcher.group(2));
            String status = matcher.group(3);
            String localIp = matcher.group(4);
            Integer telnetPort = Integer.valueOf(matcher.group(5));
            Integer httpPort = Integer.valueOf(matcher.group(6));
            // Searched over the whole printout, so every entry in the list gets the same public
            // address, or null if there is none.
            String publicInterface = getPublicInterface(printout);

            CpeMgr cpeMgr = new CpeMgr(cpeInterface, publicInterface, gemPort, status, localIp, telnetPort, httpPort);

            cpeMgrs.add(cpeMgr);
        }

        return cpeMgrs;
    }

    @Override
    public void parseDeleteLocal(String printout) {

        Pattern pattern = Pattern.compile("%+");
        Matcher matcher = pattern.matcher(printout);

        if (matcher.find()) {
            throw new ParserException(printout);
        }
    }

    private String getPublicInterface(final String printout) {

        Pattern publicInterfacePattern = Pattern.compile(PUBLIC_INTERFACE);
        Matcher matcher = publicInterfacePattern.matcher(printout);

        // Returns null when the printout has no out-of-band line.
        return matcher.find() ? matcher.group(1) : null;
    }
}
