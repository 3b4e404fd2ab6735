/*
 * Extracts card statistics from a device printout by finding the first statistics row and
 * splitting it on whitespace into positional columns. A row is a run that starts with a digit
 * right after "==" and one to nine whitespace characters. One method turns columns 2 and 3 into a
 * CPU/memory sample stamped with the current time. The other reads card memory status, uptime and
 * software version from columns 6, 9 and 10. Both throw ParserException carrying the whole
 * printout when no row is found.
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

public class CardStatsParserPelretra {
    /**
     * The match is greedy and must end on a whitespace character, so it stops at the last space or
     * line break before any character outside letters, digits, underscore, space, dot, colon and
     * hyphen.
     */
    private static final String STATS_LINE_REGEX = "(?<===\\s{1,9})\\d[\\w\\s.:-]+\\s";
    private static final Pattern STATS_LINE_PATTERN = Pattern.compile(STATS_LINE_REGEX);
    private static final int CPU_INDEX = 2;
    private static final int MEMORY_INDEX = 3;
    private static final int CARD_MEMORY_STATUS_INDEX = 6;
    private static final int UP_TIME_INDEX = 9;
    private static final int SW_VERSION_INDEX = 10;

    public CpuMemoryHistory parseCpuMemoryHistory(String printout) {
        Matcher statsLineMatcher = STATS_LINE_PATTERN.matcher(printout);
        if (statsLineMatcher.find()) {
            // The match always begins with a digit, so splitting yields no leading empty entry and
            // index 0 is the first column.
            String[] values = statsLineMatcher.group().split("\\s+");
            String cpuUsage = values[CPU_INDEX];
            String memoryUsage = values[MEMORY_INDEX];
            return new CpuMemoryHistory(Calendar.getInstance(),
                    ParserUtils.getParseDouble(memoryUsage),
                    ParserUtils.getParseDouble(cpuUsage));
        }
        throw new ParserException(printout);
    }

    public DeviceCardStatsStatus parseDeviceStatus(String printout) {
        StringBuilder printoutBuilder = new StringBuilder();
        // The added space lets the pattern's required final whitespace match when the row is the
        // last text of the printout. Without it, the match would stop before the last column, the
        // software version at index 10.
        printoutBuilder.append(printout).append(" ");
        Matcher statsLineMatcher = STATS_LINE_PATTERN.matcher(printoutBuilder);
        if (statsLineMatcher.find()) {
            String[] values = statsLineMatcher.group().split("\\s+");
            return new DeviceCardStatsStatus(CardMemoryStatus.toEnum(values[CARD_MEMORY_STATUS_INDEX]),
                    values[UP_TIME_INDEX], values[SW_VERSION_INDEX]);
        }
        throw new ParserException(printout);
    }
}
