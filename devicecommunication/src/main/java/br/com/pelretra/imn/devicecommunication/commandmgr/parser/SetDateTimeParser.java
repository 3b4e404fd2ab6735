/*
 * Checks the reply to a date-time change by model-specific text tests and throws ParserException
 * when the reply shows failure; nothing is returned on success.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SetDateTimeParser {
    private static final String CURRENT_TIME_TEXT = "Current Time:";

    private static final String DEVICE_SET_DATE_TIME_ERROR = "Device date time was not updated properly";

    public void parseDateTime(final String printout, final Calendar calendar, final OltModel oltModel) {
        // Every model other than Pelretra8820i, null included, must echo "Current Time:".
        if (oltModel != OltModel.Pelretra8820i) {
            // This is a case-sensitive substring test anywhere in the reply, and the exception
            // message is the raw printout alone.
            if (!printout.contains(CURRENT_TIME_TEXT)) {
                throw new ParserException(printout);
            }
        } else {
            // "%+" finds a match wherever a single "%" appears, so this amounts to searching for
            // that character.
            Pattern pelretraSetTimeErrorPattern = Pattern.compile("%+");
            Matcher pelretraSetTimeErrorMatcher = pelretraSetTimeErrorPattern.matcher(printout);
            // For Pelretra8820i any "%" marks failure, so an empty reply is accepted.
            if (pelretraSetTimeErrorMatcher.find())
            {
                throw new ParserException(DEVICE_SET_DATE_TIME_ERROR + ". Details: \n" + printout);
            }
        }
    }
}
