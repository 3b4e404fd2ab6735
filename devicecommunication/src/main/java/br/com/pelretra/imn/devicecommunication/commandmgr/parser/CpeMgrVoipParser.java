package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.regex.Pattern;

/**
 *  Parser class for the output of parsing a CPE/VOIP create operation
 */
public class CpeMgrVoipParser {

    private static final String CPE_VOIP_ADD_SUCCESS_REGEX_ZHONE = "Service has been (created|modified)";
    private static final String CPE_VOIP_ADD_SUCCESS_REGEX_PELRETRA = "(Adding|Deleting) subscriber";

    private static final Pattern PELRETRA_ERROR_FEEDBACK_PATTERN = Pattern.compile("%+");

    public void parse(String printout, OltModel oltModel) {
        // Only Pelretra8820i uses the add/delete text plus the '%' check. Every other model uses
        // the created/modified text.
        if (oltModel == OltModel.Pelretra8820i) {
            if (!Pattern.compile(CPE_VOIP_ADD_SUCCESS_REGEX_PELRETRA)
                        .matcher(printout).find() || PELRETRA_ERROR_FEEDBACK_PATTERN.matcher(printout).find()) {
                throw new ParserException(printout);
            }
        } else {
            // A '%' in the printout is not checked on this path.
            if (!Pattern.compile(CPE_VOIP_ADD_SUCCESS_REGEX_ZHONE)
                    .matcher(printout).find()) {
                throw new ParserException(printout);
            }
        }
    }

}
