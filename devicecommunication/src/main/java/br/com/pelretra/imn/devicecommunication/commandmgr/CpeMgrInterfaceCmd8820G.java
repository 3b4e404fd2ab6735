/*
 * Implements the cpe-mgr local-interface commands for the 8820G printout, where each local
 * interface is one table row named "<interface>/gponport". The show parsers apply one row regex,
 * either built for a single interface or matching all rows, and read the status, local IP and two
 * port columns from its groups. parseShowGetLocalPort also stores the CPE IP on the connection's
 * ONU credentials. The create and delete parsers test the printout for a success or error string
 * and throw ParserException when that test fails.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr;

import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.CpeMgr;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CpeMgrInterfaceCmd8820G extends CpeMgrInterfaceCmd {

    /**
     * {0} is the ONU CPE interface and {1} is the GPON traffic profile number.
     */
    private static final String CMD_CPE_ADD_LOCAL_INTERFACE = "cpe-mgr add local {0}/gponport gtp {1}";
    private static final String CMD_CPE_DEL_LOCAL_INTERFACE = "cpe-mgr delete local {0}/gponport";
    private static final String CMD_CPE_MGR_ADD_BRIDGE_ONT_IBTS = "bridge add {0}/gpononu gem {1} gtp {2} " +
            "downlink vlan 7 tagged rg";

    private static final String PUBLIC_INTERFACE_CREATION_SUCCESS = "CPE Manager using [0-9.]+ for public interface";
    private static final String LOCAL_INTERFACE_CREATION_SUCCESS = "Created CPE Management interface";
    private static final String PUBLIC_INTERFACE = "public side interface:\\s+IP:\\s+(\\d+.\\d+.\\d+.\\d+)";
    private static final String CMD_CPEMGR_ERROR = "Error";
    private static final String PORT_UP = "UP";
    private static final String PORT_DOWN = "DN";
    /**
     * Filled in per interface with MessageFormat. Group 1 is the bracketed status, 2 the local IP,
     * and 3 and 4 the columns read as telnet and HTTP ports; the other numeric columns are
     * skipped.
     */
    private static final String LOCAL_INTERFACE_REGEX = "{0}\\/gponport *\\[(\\w+)\\] +([\\d.]+) +[\\d-]+ +[\\d-]+ " +
            "+ [\\d-]+ +([\\d-]+) +([\\d-]+) +[\\d-]+ +[\\d-]+";
    /**
     * Same row shape, but the interface is captured as group 1, which moves every other group up
     * by one.
     */
    private static final String LOCAL_INTERFACE_REGEX_ALL = "(\\d+-\\d+-\\d+-\\d+)\\/gponport *\\[(\\w+)\\] +([\\d.]+) +[\\d-]+ +[\\d-]+ " +
            "+ [\\d-]+ +([\\d-]+) +([\\d-]+) +[\\d-]+ +[\\d-]+";

    private static final int TELNET_PORT = 23;

    private static final Pattern PUBLIC_INTERFACE_CREATION_SUCCESS_PATTER = Pattern.compile(PUBLIC_INTERFACE_CREATION_SUCCESS);

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Returns only the printout of the add-local command.
     */
    public String composeCreateLocal(Connection deviceConnection, String onuCpeInterface, int gponTrafficProfile, String meProfile) {
        String printout = ComposerUtils.executeSessionCommands(deviceConnection, MessageFormat.format(CMD_CPE_ADD_LOCAL_INTERFACE, onuCpeInterface, Integer.toString(gponTrafficProfile)));

        // For ITBS ONUs on models other than Pelretra8820i, a bridge is also added, with the GEM
        // taken from the last dash-separated part of the CPE interface, e.g. "1-1-3-507" gives gem
        // 507. The bridge command's output is not checked.
        if (!deviceConnection.getCredentials().getModel().equals(OltModel.Pelretra8820i) && MeProfile.isOnuItbs(meProfile)) {
            ComposerUtils.executeSessionCommands(deviceConnection, MessageFormat.format(CMD_CPE_MGR_ADD_BRIDGE_ONT_IBTS,
                    deviceConnection.getOnuCredentials().getOnuInterface(), onuCpeInterface.substring(onuCpeInterface.lastIndexOf('-') + 1, onuCpeInterface.length()),
                    Integer.toString(gponTrafficProfile)));
        }

        log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + "" +
                " | IP: " + deviceConnection.getCredentials().getHostname() + "] verifyLocalInterface - composeCreateLocal" + "\n\n" +
                "printout: " + "\n\n" + printout + "\n\n");

        return printout;
    }

    /**
     * The interface comes from the CpeMgr's onu interface and is sent in the same "/gponport" form
     * used when adding.
     */
    @Override
    public String composeDeleteLocal(Connection deviceConnection, CpeMgr cpeMgr) {
        String cmd = MessageFormat.format(CMD_CPE_DEL_LOCAL_INTERFACE,
                cpeMgr.getOnuInterface());
        return ComposerUtils.executeSessionCommands(deviceConnection, cmd);
    }

    /**
     * Returns null when no row exists for the interface. A "DN" status raises ParserException, and
     * any other status besides "UP" raises DeviceCommunicationException.
     */
    public Integer parseShowGetLocalPort(String printout, String onuCpeInterface, Connection deviceConnection, String meProfile) {
        Pattern localInterfacePattern = Pattern.compile(MessageFormat.format(LOCAL_INTERFACE_REGEX, onuCpeInterface));
        Matcher matcher = localInterfacePattern.matcher(printout);
        Integer cpeTelnetPort = null;
        if (matcher.find()) {
            String cpeConnectionStatus = matcher.group(1);
            if (!cpeConnectionStatus.equals(PORT_UP)) {
                if (cpeConnectionStatus.equals(PORT_DOWN)) {
                    throw new ParserException("CPE Manager connection: " + onuCpeInterface +
                            " is currently down.. Details: " + "\n" + printout);
                }
                throw new DeviceCommunicationException("Unknown CPE Manager connection status for interface: " +
                        onuCpeInterface + ". Details: " + "\n" + printout);
            }
            // Side effect: the CPE's local IP is written to the connection's ONU credentials.
            deviceConnection.getOnuCredentials().setIpCpe(matcher.group(2));

            // ONU 110 profiles get the fixed telnet port 23 instead of the printout's port column.
            if (meProfile != null && MeProfile.isOnu110(meProfile)) {
                cpeTelnetPort = CpeMgrInterfaceCmd8820G.TELNET_PORT;
            } else {
                cpeTelnetPort = Integer.parseInt(matcher.group(3));
            }
        }
        return cpeTelnetPort;
    }

    public void parseCreatePublic(String printout) {
        Matcher matcher = PUBLIC_INTERFACE_CREATION_SUCCESS_PATTER.matcher(printout);
        if (!matcher.find()) {
            throw new ParserException(printout);
        }
    }

    public void parseCreateLocal(String printout) {
        if (!printout.contains(LOCAL_INTERFACE_CREATION_SUCCESS)) {
            throw new ParserException(printout);
        }
    }

    /**
     * True as soon as a row for the interface appears, whatever its status.
     */
    public boolean parseLocalInterfaceExists(String printout, String onuCpeInterface) {
        Pattern localInterfacePattern = Pattern.compile(MessageFormat.format(LOCAL_INTERFACE_REGEX, onuCpeInterface));
        Matcher matcher = localInterfacePattern.matcher(printout);
        return matcher.find();
    }

    /**
     * Always returns a CpeMgr carrying the interface. Status, IP, ports, public IP and firstCreate
     * are set only when a row matches, and the GEM stays null here.
     */
    @Override
    public CpeMgr parseShowGetOnuCpeMgr(String printout, String cpeInterface, boolean firstCreate) {
        Pattern localInterfacePattern = Pattern.compile(MessageFormat.format(LOCAL_INTERFACE_REGEX, cpeInterface));

        CpeMgr cpeMgr = new CpeMgr(cpeInterface, null, null, null, null, null, null);

        Matcher matcher = localInterfacePattern.matcher(printout);

        if (matcher.find()) {
            cpeMgr.setStatus(matcher.group(1));
            cpeMgr.setLocalIp(matcher.group(2));
            cpeMgr.setTelnetPort(Integer.valueOf(matcher.group(3)));
            cpeMgr.setHttpPort(Integer.valueOf(matcher.group(4)));
            cpeMgr.setPublicInterfaceIp(getPublicInterface(printout));
            cpeMgr.setFirstCreate(firstCreate);
        }

        return cpeMgr;
    }

    /**
     * Yields one CpeMgr per row, in printout order. Each entry gets the public IP read from the
     * whole printout and a GEM taken from the interface's last number, so "1-1-3-507" gives 507.
     */
    @Override
    public List<CpeMgr> parseShowGetOltCpeMgrs(String printout) {
        List<CpeMgr> cpeMgrs = new ArrayList<>();
        Pattern pattern = Pattern.compile(LOCAL_INTERFACE_REGEX_ALL);
        Matcher matcher = pattern.matcher(printout);

        while (matcher.find()) {
            String cpeInterface = matcher.group(1);
            String status = matcher.group(2);
            String localIp = matcher.group(3);
            Integer telnetPort = Integer.valueOf(matcher.group(4));
            Integer httpPort = Integer.valueOf(matcher.group(5));
            String publicInterface = getPublicInterface(printout);
            Integer gemPort = getGem(cpeInterface);

            CpeMgr cpeMgr = new CpeMgr(cpeInterface, publicInterface, gemPort, status, localIp, telnetPort, httpPort);
            cpeMgrs.add(cpeMgr);
        }

        return cpeMgrs;
    }

    /**
     * Only a case-sensitive "Error" anywhere in the printout counts as failure; any other reply
     * passes.
     */
    public void parseDeleteLocal(String printout) {
        if (printout.contains(CMD_CPEMGR_ERROR)) {
            throw new ParserException(printout);
        }
    }

    /**
     * Returns the last of four dash-separated numbers. Returns null if the form does not match or
     * the number cannot be parsed, and logs the second case.
     */
    private Integer getGem(String cpeMgrInterface) {
        Integer gem = null;
        Pattern pattern = Pattern.compile("\\d+-\\d+-\\d+-(\\d+)");
        Matcher matcher = pattern.matcher(cpeMgrInterface);
        try {
            if (matcher.find()) gem = Integer.valueOf(matcher.group(1));
        } catch (Exception e) {
            log.error("Fail to get CPE-MGR GEM port.");
        }
        return gem;
    }

    /**
     * Returns the address after "public side interface: IP:" in the printout, or null if it is
     * absent.
     */
    private String getPublicInterface(String printout) {
        Pattern publicInterfacePattern = Pattern.compile(PUBLIC_INTERFACE);
        Matcher matcher = publicInterfacePattern.matcher(printout);

        return (matcher.find())
                ? matcher.group(1)
                : null;
    }
}
