/*
 * Changes only deletion for this variant: the delete command also names the CpeMgr's gem port, and
 * unlike the parent it returns the printout without logging it, while all other commands and
 * parsers are inherited.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr;

import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.CpeMgr;

import java.text.MessageFormat;

public class CpeMgrInterfaceCmd8820I_185 extends CpeMgrInterfaceCmd8820I {
    private static final String CMD_CPE_DEL_LOCAL_INTERFACE = "cpe-mgr delete local {0} gem {1}";
    @Override
    public String composeDeleteLocal(Connection deviceConnection, CpeMgr cpeMgr) {
        String cmd = MessageFormat.format(CMD_CPE_DEL_LOCAL_INTERFACE, cpeMgr.getOnuInterface(), cpeMgr.getGemPort());
        return ComposerUtils.executeSessionCommands(deviceConnection, cmd);
    }
}
