package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;

import java.util.ArrayList;
import java.util.List;

/**
 *  Parser class for the output of the command sent to ONU to restore its factory default configuration
 */
public class CpeMgrOnuRestoreFactoryDefaultParser {

    private static final String SENT_WITH_SUCCESS = "The system shell is being reset. Please wait...";
    private static final String ONT_110GI = "Reset config to default";

    public void parse(String printout) {
        // This list is never read. Success is decided only by the check below.
        List<String> successMessages = new ArrayList<>();
        successMessages.add(SENT_WITH_SUCCESS);

        // Either the shell-reset message or the 110GI text counts as success.
        if (!printout.contains(SENT_WITH_SUCCESS) && !printout.contains(ONT_110GI)) {
            throw new ParserException(printout);
        }
    }
}
