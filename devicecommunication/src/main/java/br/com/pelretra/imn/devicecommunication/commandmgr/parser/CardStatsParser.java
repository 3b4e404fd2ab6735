/*
 * Reads CPU, memory and card status figures from a card statistics printout. Both methods use only
 * the first line matching CARD_STATS_LINE_PATTERN and read its fields by group number. A missing
 * line, or an exception the method catches, is rethrown as ParserException with the printout
 * attached.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.commandmgr.ParserUtils;
import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.entity.CpuMemoryHistory;
import br.com.pelretra.imn.model.entity.dc.DeviceCardStatsStatus;
import br.com.pelretra.imn.model.enumeration.CardMemoryStatus;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CardStatsParser {

    private static final String CARD_STATS_LINE_REGEX = "(\\d+) +(\\d+) +([\\d.]+) +(\\d+) +(\\d+) +(\\d+) +(\\d+) +([\\d.]+) +(\\d+) +(\\d+) +(\\d+) +([\\w \\-]+) +([\\d:]+) +([\\w .]+)";

    private static final Pattern CARD_STATS_LINE_PATTERN = Pattern.compile(CARD_STATS_LINE_REGEX);

    private static final String EXPECTED_PATTERN_ERROR_MSG = "The expected printout pattern could not be found";

    /**
     * Capture group numbers counted from 1: 3 is CPU, 8 memory, 12 the text reduced to a memory
     * status, 13 the colon-separated up time and 14 the software version.
     */
    private static final int CPU_INDEX = 3;

    private static final int MEMORY_INDEX = 8;

    private static final int CARD_MEMORY_STATUS_INDEX = 12;

    private static final int UP_TIME_INDEX = 13;

    private static final int SW_VERSION_INDEX = 14;

    public CpuMemoryHistory parseCpuMemoryHistory(String printout) {
        try {
            Matcher matcher = CARD_STATS_LINE_PATTERN.matcher(printout);

            if (!matcher.find()) {
                throw new ParserException(EXPECTED_PATTERN_ERROR_MSG + ". Details: \n" + printout);
            }

            String cpuUsage = matcher.group(CPU_INDEX);
            String memoryUsage = matcher.group(MEMORY_INDEX);

            // The time stamp is the current time, and the constructor takes memory before CPU.
            return new CpuMemoryHistory(Calendar.getInstance(), ParserUtils.getParseDouble(memoryUsage), ParserUtils.getParseDouble(cpuUsage));
        } catch (NumberFormatException | NullPointerException e) {
            throw new ParserException(e.getMessage() + ". Details: \n" + printout, e);
        }
    }

    public DeviceCardStatsStatus parseDeviceStatus(String printout) {
        try {
            Matcher matcher = CARD_STATS_LINE_PATTERN.matcher(printout);

            if (!matcher.find()) {
                throw new ParserException(EXPECTED_PATTERN_ERROR_MSG + ". Details: \n" + printout);
            }

            // Every non-digit is stripped, so only the digits of the text group reach
            // CardMemoryStatus.toEnum.
            String cardMemoryStatus = matcher.group(CARD_MEMORY_STATUS_INDEX).replaceAll("[^0-9]", "");

            return new DeviceCardStatsStatus(CardMemoryStatus.toEnum(cardMemoryStatus), matcher.group(UP_TIME_INDEX), matcher.group(SW_VERSION_INDEX));
        } catch (NullPointerException e) {
            throw new ParserException(e.getMessage() + ". Details: \n" + printout, e);
        }
    }
}
