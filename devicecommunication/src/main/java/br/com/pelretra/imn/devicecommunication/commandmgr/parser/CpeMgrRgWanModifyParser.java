package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;

/**
 *  Parser class for the output of parsing a RG/WAN Modify operation
 */
public class CpeMgrRgWanModifyParser {

    private static final String RG_WAN_MODIFY_SUCCESS_MSG = "Service has been modified";

    public void parse(String printout) {
        // The only success sign is this message, so any other output fails.
        if (!printout.contains(RG_WAN_MODIFY_SUCCESS_MSG)) {
            throw new ParserException(printout);
        }
    }
}
