/*
 * Turns alarm printouts from several OLT families into model objects, using regular expressions
 * compiled once per class. parseZhone and parsePelretra build DeviceAlarmsHistory lists of active
 * and history alarms, adding the ONU GPON port from getOnuGponPort and the severity from
 * parseSeverity. parse8820i and parse8820G fill display entities with counts and raw string
 * fields. Pelretra-style output has no marker between active and history rows, so the parsers
 * split them by position using the "Alarm Count" value. Any row whose parsing throws is dropped
 * without notice.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.commandmgr.CommandManagerUtils;
import br.com.pelretra.imn.model.entity.AlarmShow8820G;
import br.com.pelretra.imn.model.entity.AlarmShow8820i;
import br.com.pelretra.imn.model.entity.dc.DeviceAlarmHistory;
import br.com.pelretra.imn.model.entity.dc.DeviceAlarmsHistory;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AlarmShowParser {

	/*
	 * == Pelretra ==
	 * 100 alarm onu 0/3/8    ani positive-drift   -   critical          2024-8-8 16:5:11
	 * 101 alarm onu 0/3/8    ani positive-drift   -   critical          2024-8-8 16:5:11
	 */
	private static final String PELRETRA_2_62_ALARM_SHOW =
			"(\\d+)\\s+(\\w+ ?\\w* ?\\w+)\\s+(\\w+ ?\\w* ?\\w* ?\\w* ?\\w* ?\\w*)\\s+(\\S+ ?\\S+|-)\\s+"
			+ "(\\w+)\\s+(\\d+-\\d+-\\d+\\s+\\d+:\\d+:\\d+)";

	/*
	 * == Pelretra ==
	 * Alarm Count               : 2
	 */
	private static final String PELRETRA_2_62_ALARM_COUNT = "Alarm Count\\s+\\:\\s+(\\d+)";

	/*
	 * == Pelretra ==
	 * History Count             : 1
	 */
	private static final String PELRETRA_2_62_HISTORY_COUNT = "History Count\\s+\\:\\s+(\\d+)";

	/*
	 * == Zhone ==
	 * 1-1-10-4/gpononu         loss-acquisition-with-sn            warning
	 */
	private static final String ALARM_SHOW_LINE_REGEX_ZHONE = "([\\w-\\/]+)\\s+((?:[\\w-]+ )+)\\s+(\\w+)";

	/**
	 * The lookbehind and lookahead make the match only the number between "1-1-N-" and "/gpononu";
	 * for example, "1-1-10-4/gpononu" gives "4".
	 */
	private static final String ZHONE_ONU_GPON_PORT_REGEX = "(?<=1-1-\\d{1,2}-)\\d+(?=/gpononu)";
	/**
	 * Captures the first run of digits after "onu "; for example, "onu 0/3/8" gives 0.
	 */
	private static final String PELRETRA_ONU_GPON_PORT_REGEX = "onu (\\d+)";

	/*
	 * == MX2_5_4 (Zhone) ==
	 * ActiveAlarmCurrentCount  :0 ===> OK
	 * ActiveAlarmCurrentCount  :123 ===> OK
	 * ActiveAlarmCurrentCount  : ??? ===> NOK
	 * ActiveAlarmCurrentCount  : ??? ===> NOK
	 */
	private static final String ZHONE_MX_2_5_4_025_ACTIVE_ALARM_CURRENT_COUNT =
			"ActiveAlarmCurrentCount\\s+\\:(\\d+)";

	/*
	 * == MX2_5_4 (Zhone) ==
	 *  AlarmTotalCount  :24
	 */
	private static final String ZHONE_MX_2_5_4_025_ALARM_TOTAL_COUNT =
			"\\sAlarmTotalCount\\s+\\:(\\d+)";

	/*
	 * == MX2_5_4 (Zhone) ==
	 * ClearAlarmTotalCount     :23
	 */
	private static final String ZHONE_MX_2_5_4_025_CLEAR_ALARM_TOTAL_COUNT =
			"ClearAlarmTotalCount\\s+\\:(\\d+)";

	/*
	 * == MX2_5_4 (Zhone) ==
	 * OverflowAlarmTableCount  :0
	 */
	private static final String ZHONE_MX_2_5_4_025_OVERFLOW_ALARM_TABLE_COUNT =
			"OverflowAlarmTableCount\\s+\\:(\\d+)";

	/*
	 * == MX2_5_4 (Zhone) ==
	 * 0-1-8-45/pon100gonu          label-id-union-id-mismatch          major
	 * 0-1-8-45/pon100gonu          label-id-union-id-mismatch          major
	 * 0-1-8-45/pon100gonu          onu-discovery-failure          major
	 * 0-1-8-45/pon100gonu          onu-discovery-failure          major
	 * system                       eqpt-power0a                   critical
	 * system                       eqpt-power0a                   critical
	 * system                       eqpt-power0b                   critical
	 * system                       eqpt-power0b                   critical
	 * system                       env_mo                       critical
	 * system                       env_mo                       critical
	 */
	private static final String ZHONE_MX_2_5_4_025_ALARMS =
			"(\\d-\\d-\\d+-\\d+\\/\\S+|system)\\s+(\\S+|\\S+\\_\\S\\_\\S+)\\s+(\\S+)";

	/**
	 * Pattern is immutable and can be shared; each parse call creates its own Matcher, which holds
	 * the per-call state.
	 */
	private static final Pattern PELRETRA_2_62_ALARM_SHOW_PATTERN =
			Pattern.compile(PELRETRA_2_62_ALARM_SHOW);
	private static final Pattern PELRETRA_2_62_ALARM_COUNT_PATTERN =
			Pattern.compile(PELRETRA_2_62_ALARM_COUNT);
	private static final Pattern PELRETRA_2_62_HISTORY_COUNT_PATTERN =
			Pattern.compile(PELRETRA_2_62_HISTORY_COUNT);

	private static final Pattern ALARM_SHOW_LINE_PATTERN_ZHONE =
			Pattern.compile(ALARM_SHOW_LINE_REGEX_ZHONE);

	private static final Pattern ZHONE_ONU_GPON_PORT_PATTERN =
			Pattern.compile(ZHONE_ONU_GPON_PORT_REGEX);
	private static final Pattern PELRETRA_ONU_GPON_PORT_PATTERN =
			Pattern.compile(PELRETRA_ONU_GPON_PORT_REGEX);

	private static final Pattern ZHONE_MX_2_5_4_025_ACTIVE_ALARM_CURRENT_COUNT_PATTERN =
			Pattern.compile(ZHONE_MX_2_5_4_025_ACTIVE_ALARM_CURRENT_COUNT);

	private static final Pattern ZHONE_MX_2_5_4_025_ALARM_TOTAL_COUNT_PATTERN =
			Pattern.compile(ZHONE_MX_2_5_4_025_ALARM_TOTAL_COUNT);

	private static final Pattern ZHONE_MX_2_5_4_025_CLEAR_ALARM_TOTAL_COUNT_PATTERN =
			Pattern.compile(ZHONE_MX_2_5_4_025_CLEAR_ALARM_TOTAL_COUNT);

	private static final Pattern ZHONE_MX_2_5_4_025_OVERFLOW_ALARM_TABLE_COUNT_PATTERN =
			Pattern.compile(ZHONE_MX_2_5_4_025_OVERFLOW_ALARM_TABLE_COUNT);

	private static final Pattern ZHONE_MX_2_5_4_025_ALARMS_PATTERN =
			Pattern.compile(ZHONE_MX_2_5_4_025_ALARMS);

	/**
	 * These are capture-group numbers. Group 1 is also used as the single group of the count
	 * patterns and as the row-number group of the Pelretra row pattern.
	 */
	private static final int RESOURCE_ID_BASE_INDEX = 1;
	private static final int ALARM_TYPE_BASE_INDEX = 2;
	private static final int ALARM_SEVERITY_BASE_INDEX = 3;

	private static final int ACTIVE_ALARM_CURRENT_COUNT_INDEX = 1;

	private static final int ALARM_TOTAL_COUNT_INDEX = 1;

	private static final int CLEAR_ALARM_TOTAL_COUNT_INDEX = 1;

	private static final int OVER_FLOW_ALARM_TABLE_COUNT_INDEX = 1;

	// ========================= Parse methods =========================

	public DeviceAlarmsHistory parseZhone(String printout, OltModel oltModel) {
		// The history list is never filled here, so every matched row counts as active.
		List<DeviceAlarmHistory> alarmsActive = new ArrayList<>();
		List<DeviceAlarmHistory> alarmsHistory = new ArrayList<>();

		Matcher alarmShowLineMatcher =
				AlarmShowParser.ALARM_SHOW_LINE_PATTERN_ZHONE.matcher(printout);

		while (alarmShowLineMatcher.find()) {
			try {

				String resourceId = alarmShowLineMatcher.group(RESOURCE_ID_BASE_INDEX);
				String alarmType = alarmShowLineMatcher.group(ALARM_TYPE_BASE_INDEX);
				String alarmSeverity = alarmShowLineMatcher.group(ALARM_SEVERITY_BASE_INDEX);
				// Null when the resource matches neither the Zhone nor the Pelretra port form.
				Integer onuGponPort = getOnuGponPort(resourceId);

				alarmsActive.add(new DeviceAlarmHistory(CommandManagerUtils
						.parseResourceId(resourceId, oltModel), parseSeverity(alarmSeverity),
						alarmType, onuGponPort));

			} catch (Exception ignore) {
			}
		}

		return new DeviceAlarmsHistory(alarmsActive, alarmsHistory);
	}

	public DeviceAlarmsHistory parsePelretra(String printout, OltModel oltModel) {
		List<DeviceAlarmHistory> alarmsActive = new ArrayList<>();
		List<DeviceAlarmHistory> alarmsHistory = new ArrayList<>();

		Integer countAlarms = 0;
		// Stays null if the printout has no "Alarm Count" line. The comparison below then fails
		// when unboxing for every row, each row is caught and skipped, and both lists come back
		// empty.
		Integer deviceAlarmCount = null;

		Matcher alarmCountMatcher = AlarmShowParser.PELRETRA_2_62_ALARM_COUNT_PATTERN.matcher(printout);

		// When several count lines match, the last one wins.
		while (alarmCountMatcher.find()) {
			deviceAlarmCount = Integer.parseInt(alarmCountMatcher.group(RESOURCE_ID_BASE_INDEX));
		}
		
		Matcher alarmShowLineMatcher =
				AlarmShowParser.PELRETRA_2_62_ALARM_SHOW_PATTERN.matcher(printout);

		while (alarmShowLineMatcher.find()) {
			try {
				// The first deviceAlarmCount rows are active and the rest are history; for
				// example, with Alarm Count 2 and three rows, rows 1 and 2 are active and row 3 is
				// history. countAlarms only grows after a successful add, so a row that throws
				// gives up its active slot to the next row.
				if (countAlarms < deviceAlarmCount) {
					String alarmType = alarmShowLineMatcher.group(2);
					String resourceId = alarmShowLineMatcher.group(3);
					String alarmSeverity = alarmShowLineMatcher.group(5);
					Integer onuGponPort = getOnuGponPort(resourceId);

					alarmsActive.add(new DeviceAlarmHistory(CommandManagerUtils
							.parseResourceId(resourceId, oltModel), parseSeverity(alarmSeverity),
							alarmType, onuGponPort));
					countAlarms++;
				} else {
					String alarmType = alarmShowLineMatcher.group(2);
					String resourceId = alarmShowLineMatcher.group(3);
					String alarmSeverity = alarmShowLineMatcher.group(5);
					Integer onuGponPort = getOnuGponPort(resourceId);

					alarmsHistory.add(new DeviceAlarmHistory(CommandManagerUtils
							.parseResourceId(resourceId, oltModel), parseSeverity(alarmSeverity),
							alarmType, onuGponPort));
				}
			} catch (Exception ignore) {
			}
		}

		return new DeviceAlarmsHistory(alarmsActive, alarmsHistory);
	}

	/**
	 * The Zhone form is tried first, then the Pelretra form.
	 */
	private Integer getOnuGponPort(String resourceId) {

		Matcher zhoneMatcher = ZHONE_ONU_GPON_PORT_PATTERN.matcher(resourceId);
		if (zhoneMatcher.find()) {
			return Integer.parseInt(zhoneMatcher.group());
		}

		Matcher pelretraMatcher = PELRETRA_ONU_GPON_PORT_PATTERN.matcher(resourceId);
		if (pelretraMatcher.find()) {
			return Integer.parseInt(pelretraMatcher.group(1));
		}

		return null;
	}

	/**
	 * valueOf throws IllegalArgumentException for text that is not a constant name, such as
	 * "warning" if no WARNING constant exists; the callers catch it and drop that row.
	 */
	private AlarmSeverity parseSeverity(String severity) {
		return AlarmSeverity.valueOf(severity.toUpperCase());
	}

	public AlarmShow8820i parse8820i(String printout) {
		AlarmShow8820i alarmShow8820i = new AlarmShow8820i();
		
		int countAlarms = 0;
		
		Matcher alarmCountMatcher = PELRETRA_2_62_ALARM_COUNT_PATTERN.matcher(printout);
			
		while (alarmCountMatcher.find()) {
			// The last "Alarm Count" match sets the value, and later rows are split against it.
			alarmShow8820i.setAlarmCount(Integer.parseInt(alarmCountMatcher.group(RESOURCE_ID_BASE_INDEX)));
		}	

		Matcher historyCountMatcher = PELRETRA_2_62_HISTORY_COUNT_PATTERN.matcher(printout);

		while (historyCountMatcher.find()) {
			alarmShow8820i.setHistoryCount(Integer.parseInt(historyCountMatcher.group(RESOURCE_ID_BASE_INDEX)));
		}

		Matcher alarmShowLineMatcher = PELRETRA_2_62_ALARM_SHOW_PATTERN.matcher(printout);

		while (alarmShowLineMatcher.find()) {
			try {
				// A fresh AlarmShow8820i serves as a holder for one row, with only its alarm
				// setters or only its history setters filled, then added to the outer object's
				// list.
				AlarmShow8820i alarmes = new AlarmShow8820i();
				// Same positional split as parsePelretra: the first getAlarmCount rows are
				// active, the remaining rows are history.
				if (countAlarms < alarmShow8820i.getAlarmCount()) {
					alarmes.setAlarmsNum(alarmShowLineMatcher.group(RESOURCE_ID_BASE_INDEX));
					alarmes.setAlarmsAlarmType(alarmShowLineMatcher.group(2));
					alarmes.setAlarmsResourceId(alarmShowLineMatcher.group(3));
					alarmes.setAlarmsInfo(alarmShowLineMatcher.group(4));
					alarmes.setAlarmsAlarmSeverity(alarmShowLineMatcher.group(5));
					alarmes.setAlarmsDate(alarmShowLineMatcher.group(6));
					alarmShow8820i.getListAlarms().add(alarmes);					
					countAlarms++;
				} else {	
					alarmes.setHistoryNum(alarmShowLineMatcher.group(RESOURCE_ID_BASE_INDEX));
					alarmes.setHistoryAlarmType(alarmShowLineMatcher.group(2));
					alarmes.setHistoryResourceId(alarmShowLineMatcher.group(3));
					alarmes.setHistoryInfo(alarmShowLineMatcher.group(4));
					alarmes.setHistoryAlarmSeverity(alarmShowLineMatcher.group(5));
					alarmes.setHistoryDate(alarmShowLineMatcher.group(6));
					alarmShow8820i.getListHistory().add(alarmes);	
				}
			} catch (Exception ignore) {
			}
		}

		return alarmShow8820i;
	}

	/*
	 * # == MX2_5_4 (Zhone) ==
	 * # show alarm
	 * ActiveAlarmCurrentCount  :1
	 * AlarmTotalCount  :24
	 * ClearAlarmTotalCount     :23
	 * OverflowAlarmTableCount  :0
	 * 0-1-8-45/pon           continuous-pon-transmit                   warning
	 */
	public AlarmShow8820G parse8820G(String printout) {
		// The counts and rows are kept as raw strings from the printout, with no numeric or
		// severity checks.
		AlarmShow8820G alarmShow8820G = new AlarmShow8820G();
		
		Matcher alarmManagerMatcher =
				AlarmShowParser.ZHONE_MX_2_5_4_025_ACTIVE_ALARM_CURRENT_COUNT_PATTERN
						.matcher(printout);
		// Each count pattern is scanned over the whole printout, and the last match wins.
		while (alarmManagerMatcher.find()) {
			try {
				alarmShow8820G.setActiveAlarmCurrentCount(alarmManagerMatcher.group(ACTIVE_ALARM_CURRENT_COUNT_INDEX));
			} catch (Exception ignore) {
			}
		}

		alarmManagerMatcher =
				AlarmShowParser.ZHONE_MX_2_5_4_025_ALARM_TOTAL_COUNT_PATTERN.matcher(printout);
		while (alarmManagerMatcher.find()) {
			try {
				alarmShow8820G.setAlarmTotalCount(alarmManagerMatcher.group(ALARM_TOTAL_COUNT_INDEX));
			} catch (Exception ignore) {
			}
		}

		alarmManagerMatcher =
				AlarmShowParser.ZHONE_MX_2_5_4_025_CLEAR_ALARM_TOTAL_COUNT_PATTERN.matcher(printout);
		while (alarmManagerMatcher.find()) {
			try {
				alarmShow8820G.setClearAlarmTotalCount(alarmManagerMatcher.group(CLEAR_ALARM_TOTAL_COUNT_INDEX));
			} catch (Exception ignore) {
			}
		}

		alarmManagerMatcher =
				AlarmShowParser.ZHONE_MX_2_5_4_025_OVERFLOW_ALARM_TABLE_COUNT_PATTERN
						.matcher(printout);
		while (alarmManagerMatcher.find()) {
			try {
				alarmShow8820G.setOverflowAlarmTableCount(alarmManagerMatcher.group(OVER_FLOW_ALARM_TABLE_COUNT_INDEX));
			} catch (Exception ignore) {
			}
		}

		// A row starts with a resource such as "0-1-8-45/pon100gonu" or the word "system",
		// followed by alarm type and severity as non-space tokens.
		Matcher alarmShowLineMatcher =
				AlarmShowParser.ZHONE_MX_2_5_4_025_ALARMS_PATTERN.matcher(printout);

		while (alarmShowLineMatcher.find()) {
			try {
				AlarmShow8820G alarmes = new AlarmShow8820G();

				alarmes.setResourceId(alarmShowLineMatcher.group(RESOURCE_ID_BASE_INDEX));
				alarmes.setAlarmType(alarmShowLineMatcher.group(2));
				alarmes.setAlarmSeverity(alarmShowLineMatcher.group(3));
				
				alarmShow8820G.getListAlarms().add(alarmes);
			} catch (Exception ignore) {
			}
		}

		return alarmShow8820G;
	}
}
