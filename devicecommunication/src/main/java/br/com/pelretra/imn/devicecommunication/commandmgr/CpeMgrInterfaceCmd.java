/*
 * Base for the cpe-mgr command sets that create, show and delete CPE management interfaces on an
 * OLT. getInstance picks a model- and version-specific subclass. The base class supplies the
 * shared show and public-interface commands and the show check, while subclasses compose and parse
 * the local-interface commands. Each compose method sends one command over an open session and
 * returns the raw printout, which the caller then hands to the matching parse method.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.CpeMgr;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class CpeMgrInterfaceCmd {
    private static final String CMD_CPE_SHOW_INTERFACES = "cpe-mgr show";

    private static final String CMD_CPE_ADD_PUBLIC_INTERFACE = "cpe-mgr add public ";
    private static final String CPE_SHOW_PUBLIC_INTERFACE = "CPE Manager public side interface";
    private static final String PUBLIC_INTERFACE_NOT_CONFIGURED = "Not [Cc]onfigured";

    private static final Pattern PUBLIC_INTERFACE_NOT_CONFIGURED_PATTERN = Pattern.compile(PUBLIC_INTERFACE_NOT_CONFIGURED);

    /**
     * Pelretra8820i running 1.85 or 1.114 gets its own subclass, and any other 8820i version,
     * including a null one, gets the general 8820i class. Every other model, including null, gets
     * the 8820G class.
     */
    public static CpeMgrInterfaceCmd getInstance(OltModel oltModel, String softwareVersion) {
        if (OltModel.Pelretra8820i.equals(oltModel)) {
            if (softwareVersion != null && (softwareVersion.equals("1.85") || softwareVersion.equals("1.114"))) {
                return new CpeMgrInterfaceCmd8820I_185();
            } else {
                return new CpeMgrInterfaceCmd8820I();
            }
        } else {
            return new CpeMgrInterfaceCmd8820G();
        }
    }

    /**
     * The logger is named after the runtime subclass, so log lines show which model variant ran.
     */
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    /**
     * Throws ParserException if the printout lacks the public-side header, so an unexpected reply
     * is never read as configured. Returns false if "Not configured" or "Not Configured" appears
     * anywhere, and true otherwise.
     */
    public boolean parseShow(String printout) {

        if (!printout.contains(CPE_SHOW_PUBLIC_INTERFACE)) {
            throw new ParserException(printout);
        }

        Matcher matcher = PUBLIC_INTERFACE_NOT_CONFIGURED_PATTERN.matcher(printout);
        return !matcher.find();
    }

    public String composeShow(Connection deviceConnection) {
        String printout = ComposerUtils.executeSessionCommands(deviceConnection, CMD_CPE_SHOW_INTERFACES);

        log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + "" +
                " | IP: " + deviceConnection.getCredentials().getHostname() + "] composeShow" + "\n\n" +
                "printout: " + "\n\n" + printout + "\n\n");

        return printout;
    }

    /**
     * The public interface is added with the OLT's own hostname, taken from the connection
     * credentials, as its argument.
     */
    public String composeCreatePublic(Connection deviceConnection) {
        String printout = ComposerUtils.executeSessionCommands(deviceConnection, CMD_CPE_ADD_PUBLIC_INTERFACE + deviceConnection.getCredentials().getHostname());

        log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + "" +
                " | IP: " + deviceConnection.getCredentials().getHostname() + "] composeCreatePublic" + "\n\n" +
                "printout: " + "\n\n" + printout + "\n\n");

        return printout;
    }

    /**
     * The methods from here on handle the local-interface commands, whose printout format each
     * subclass parses in its own way.
     */
    public abstract CpeMgr parseShowGetOnuCpeMgr(String printout, String onuInterface, boolean firstCreate);

    public abstract List<CpeMgr> parseShowGetOltCpeMgrs(String printout);

    public abstract Integer parseShowGetLocalPort(String printout, String onuCpeInterface, Connection deviceConnection, String meProfile);

    public abstract boolean parseLocalInterfaceExists(String printout, String cpeInterface);

    public abstract void parseCreatePublic(String printout);

    public abstract void parseCreateLocal(String printout);

    public abstract String composeCreateLocal(Connection deviceConnection, String onuCpeInterface, int gponTrafficProfile, String meProfile);

    public abstract void parseDeleteLocal(String printout);

    public abstract String composeDeleteLocal(Connection deviceConnection, CpeMgr cpeMgr);

}
