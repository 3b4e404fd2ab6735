/*
 * Builds and sends the CLI commands that create, change and remove a VoIP (FXS) port on a CPE
 * behind an ONU, over a Connection the caller already holds. Each public method turns the ONU
 * interface into a CPE interface and fills a MessageFormat template from the FxsInfo and the
 * profile names in BridgeInfo. It then sends the command and returns the device printout. The
 * command shape for modify depends on the OLT model, and commands that carry a password are masked
 * before they are logged.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.CommandManagerUtils;
import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.entity.dc.FxsInfo;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Composer de comandos operacionais de FXS
 */
public class CpeMgrVoipComposer {

    /**
     * Placeholder {0} takes add or modify, {1}/{2} the CPE interface and port number, and {11} the
     * already formatted features suffix or an empty string; the quotes around username and
     * password are removed from this template for models other than OLT8820G.
     */
    private static final String CMD_CPE_VOIP          = "cpe voip {0} {1}/{2} admin-state {3} dial-number {4} username \"{5}\" password \"{6}\" rx-gain {7} tx-gain {8} voip-server-profile {9} voip-media-profile {10}{11}";
    private static final String CMD_FEATURES          = " voip-features-profile {0}";
    private static final String CMD_CPE_VOIP_DELETE   = "cpe voip delete {0}/{1}";

    private static final String ADD                   = "add";
    private static final String MODIFY                = "modify";
    /**
     * Serves both as the empty features suffix and as the replacement when the quotes are removed
     * from the template.
     */
    private static final String BLANK                 = "";

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Adds the port in two steps on the same session: the first command creates it with the
     * required arguments, and the second is a modify that sets gains, media profile and features.
     * Here the features suffix is appended whatever the OLT model is, and both printouts are
     * returned joined in send order.
     */
    public String composeAdd(Connection connection, FxsInfo fxs, String onuInterface, BridgeInfo bridgeInfo) {

        final String commandWithObrigatoryArguments = "cpe voip add {0}/{1} admin-state {2} dial-number {3} username \"{4}\" password \"{5}\" voip-server-profile {6}";
        final String commandWithOptionalArguments = "cpe voip modify {0}/{1} rx-gain {2} tx-gain {3} voip-media-profile {4}{5}";
        
        String cpeInterface = CommandManagerUtils.onuInterfaceToCpe(onuInterface);

        String features = MessageFormat.format(CMD_FEATURES, bridgeInfo.getZhoneFeatures().getProfileName());

        String cmdObrigatory = MessageFormat.format(commandWithObrigatoryArguments, 
                                                    cpeInterface, 
                                                    fxs.getFxsPortNumber(), 
                                                    fxs.getAdminState().toString().toLowerCase(), 
                                                    fxs.getDialNumber(), 
                                                    fxs.getUsername(), 
                                                    fxs.getPassword(), 
                                                    bridgeInfo.getServerProfile().getProfileName());

        String cmdOptional = MessageFormat.format(commandWithOptionalArguments, 
                                                  cpeInterface, 
                                                  fxs.getFxsPortNumber(), 
                                                  fxs.getRxGain(), 
                                                  fxs.getTxGain(), 
                                                  bridgeInfo.getMediaProfile().getProfileName(), 
                                                  features);

        // Order matters: the optional arguments go out as a modify of the port the first command
        // adds.
        String printoutObrigatory = connection.sendSessionCmd(cmdObrigatory);

        // The password is masked before logging; the optional command below carries no password
        // and is logged as it is.
        log.debug("Thread Id: " + Thread.currentThread().getId() 
            + " - [SIG - OLT: " + connection.getCredentials().getModel() + "] composeAdd - command obrigatory: \n\n" + maskPassword(cmdObrigatory, String.valueOf(fxs.getPassword())) + "\nprintout: \n\n" + printoutObrigatory + "\n\n");
        
        String printoutOptional = connection.sendSessionCmd(cmdOptional);

        log.debug("Thread Id: " + Thread.currentThread().getId() 
            + " - [SIG - OLT: " + connection.getCredentials().getModel() + "] composeAdd - command optional: \n\n" + cmdOptional + "\nprintout: \n\n" + printoutOptional + "\n\n");

        return printoutObrigatory + printoutOptional;
    }

    /**
     * Changes every field of an existing port in one command; compose is reached only from here,
     * so its add branch is never taken within this class.
     */
    public String composeModify(Connection connection, FxsInfo fxs, String onuInterface, BridgeInfo bridgeInfo) {
        return compose(connection, fxs, onuInterface, true, bridgeInfo);
    }

    /**
     * Removes the port: a CPE interface X and port 2 give "cpe voip delete X/2". The command has
     * no password, so it is logged unmasked.
     */
    public String composeDelete(Connection deviceConnection, FxsInfo fxs, String onuInterface) {
        String cpeInterface = CommandManagerUtils.onuInterfaceToCpe(onuInterface);

        String cmd = MessageFormat.format(CMD_CPE_VOIP_DELETE,
                cpeInterface,
                fxs.getFxsPortNumber());

        String printout = ComposerUtils.executeSessionCommands(deviceConnection, cmd);

        log.debug("Thread Id: " + Thread.currentThread().getId() 
            + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + "] composeDelete - command: \n\n" + cmd + "\nprintout: \n\n" + printout + "\n\n");

        return printout;
    }

    private String compose(Connection deviceConnection, FxsInfo fxs, String onuInterface, boolean modify, BridgeInfo bridgeInfo) {

        boolean featuresEnabled;
        String cmdCpeVoipBase;

        // Only OLT8820G gets the features profile suffix and a quoted username and password; for
        // other models the suffix is empty and the quotes are dropped.
        if (deviceConnection.getCredentials().getModel() == OltModel.OLT8820G) {
            featuresEnabled = true;
            cmdCpeVoipBase = CMD_CPE_VOIP;
        } else {
            featuresEnabled = false;
            // For example, username "{5}" password "{6}" becomes username {5} password {6}, which
            // is why maskPassword also handles the unquoted form.
            cmdCpeVoipBase = CMD_CPE_VOIP.replace("\"", BLANK);
        }

        String cpeInterface = CommandManagerUtils.onuInterfaceToCpe(onuInterface);

        String features = featuresEnabled ? MessageFormat.format(CMD_FEATURES, bridgeInfo.getFeaturesProfile().getProfileName()) : BLANK;

        String cmd = MessageFormat.format(cmdCpeVoipBase,
                                          modify ? MODIFY : ADD,
                                          cpeInterface,
                                          fxs.getFxsPortNumber(),
                                          fxs.getAdminState().toString().toLowerCase(),
                                          fxs.getDialNumber(),
                                          fxs.getUsername(),
                                          fxs.getPassword(),
                                          fxs.getRxGain(),
                                          fxs.getTxGain(),
                                          bridgeInfo.getServerProfile().getProfileName(),
                                          bridgeInfo.getMediaProfile().getProfileName(),
                                          features);
        
        String printout = ComposerUtils.executeSessionCommands(deviceConnection, cmd);

        log.debug("Thread Id: " + Thread.currentThread().getId() 
            + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + "] compose - command: \n\n" + maskPassword(cmd, String.valueOf(fxs.getPassword())) + "\nprintout: \n\n" + printout + "\n\n");

        return printout;

    }

    /**
     * Hides the password in a command before logging; an empty password returns the command
     * unchanged. With password abc, password "abc" becomes password "******", and the unquoted
     * password abc rx-gain becomes password ****** rx-gain. The trailing space in the second
     * pattern stops a match when the password is only a prefix of a longer token, so ab does not
     * match abc.
     */
    private String maskPassword(String cmd, String password) {
        if (password.isEmpty()) {
            return cmd;
        }
        return cmd.replace("password \"" + password + "\"", "password \"******\"")
                  .replace("password " + password + " ", "password ****** ");
    }
}
