/*
 * Checks the text a device returns after bridge and VLAN commands. Each method returns nothing on
 * success and signals failure by throwing ParserException carrying the printout.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;

import java.util.regex.Pattern;

public class CpeMgrBridgeParser {

    private static final String SUCCESS = "Success";
    private static final String VLAN_DOES_NOT_EXIST = "VLAN %d does not exist";
    private static final String CONFIGURATION_SAVED = "Configuration saved";
    private static final String IFCONFIG_SIOCSIFTXQLEN = "ifconfig: SIOCSIFTXQLEN";

    private static final Pattern PELRETRA_FEEDBACK_SYMBOL_PATTERN = Pattern.compile("%+");

    public void parseAddBridge(String printout) {
        // Either the save confirmation or the ifconfig SIOCSIFTXQLEN message counts as success;
        // only output with neither is rejected.
        if (!printout.contains(CONFIGURATION_SAVED) && !printout.contains(IFCONFIG_SIOCSIFTXQLEN)) {
            throw new ParserException(printout);
        }
    }

    public void parseDeleteVlan(String printout, int vlan) {
        // Only the specific missing-VLAN message fails, e.g. vlan 100 looks for "VLAN 100 does not
        // exist"; any other output passes.
        if (printout.contains(String.format(VLAN_DOES_NOT_EXIST, vlan))) {
            throw new ParserException(printout);
        }
    }

    public void parseFirstBridgeConfig(String printout) {
        // Success needs the word "Success" and no '%' character anywhere in the output.
        if (printout.contains(SUCCESS) && !PELRETRA_FEEDBACK_SYMBOL_PATTERN.matcher(printout).find()) {
            return;
        }

        throw new ParserException(printout);
    }

}
