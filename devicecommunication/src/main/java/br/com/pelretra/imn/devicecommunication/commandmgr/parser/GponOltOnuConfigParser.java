/*
 * Reads ONU alarm severity and upstream receive-power thresholds from an OLT config listing, and
 * checks the reply to the matching set command. Each value is the brace-enclosed text on the first
 * line naming its field. The three values are bundled into a GponOltOnuConfigStatus. Any missing
 * field, unknown severity or non-integer threshold throws ParserException with the printout
 * attached.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.entity.dc.GponOltOnuConfigStatus;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;

public class GponOltOnuConfigParser {

	private static final String BREAK_LINE = "\n";
	private static final String LINE_STATUS_TRAP = "line-status-trap";
	private static final String LINK_STATUS_ALARM_SEVERITY = "link-status-alarm-severity";
	private static final String US_RX_POWER_HIGH_THRESHOLD = "us-rx-power-high-threshold";
	private static final String US_RX_POWER_LOW_THRESHOLD = "us-rx-power-low-threshold";

	/**
	 * Fields are read in argument order, so an unknown severity is reported before a bad
	 * threshold.
	 */
	public GponOltOnuConfigStatus parseGetDataAlarmSeverity(final String printout) {
		return new GponOltOnuConfigStatus(
				this.getAlarmSeverity(printout),
				this.getUsRxPowerHighThreshold(printout),
				this.getUsRxPowerLowThreshold(printout));
	}

	public void parseSetAlarmSeverityAndPower(final String printout) {
		final boolean isOk = printout.contains("Record updated.");
		if (!isOk) {
			throw new ParserException("Error setting Alarm severity and Power for ONU. Details: \n" + printout);
		}
	}

	/**
	 * Both fields are read before the check, so the severity line must exist even when the trap is
	 * "disabled". A disabled trap gives NONE whatever the severity says.
	 */
	private AlarmSeverity getAlarmSeverity(final String printout) {
		final String lineStatusTrap = this.getValue(printout, LINE_STATUS_TRAP);
		final String linkStatusAlarmSeverity = this.getValue(printout, LINK_STATUS_ALARM_SEVERITY);

		if (lineStatusTrap.equals("disabled")) {
			return AlarmSeverity.NONE;
		}

		switch (linkStatusAlarmSeverity) {
		case "critical":
			return AlarmSeverity.CRITICAL;
		case "major":
			return AlarmSeverity.MAJOR;
		case "minor":
			return AlarmSeverity.MINOR;
		default:
			throw new ParserException(String.format("Unknown Alarm Severity: lineStatusTrap %s - linkStatusAlarmSeverity %s. Details: \n%s", lineStatusTrap,
					linkStatusAlarmSeverity, printout));
		}
	}

	/**
	 * Integer.valueOf is unboxed to int. Text such as "-8" gives -8, while "-8.5" raises
	 * NumberFormatException, which is rewrapped with the printout.
	 */
	private int getUsRxPowerHighThreshold(final String printout) {
		try {
			return Integer.valueOf(this.getValue(printout, US_RX_POWER_HIGH_THRESHOLD));
		} catch (final NumberFormatException e) {
			throw new ParserException("Invalid us-rx-power-high-threshold. Details: \n" + printout, e);
		}
	}

	private int getUsRxPowerLowThreshold(final String printout) {
		try {
			return Integer.valueOf(this.getValue(printout, US_RX_POWER_LOW_THRESHOLD));
		} catch (final NumberFormatException e) {
			throw new ParserException("Invalid us-rx-power-low-threshold. Details: \n" + printout, e);
		}
	}

	/**
	 * Takes the first line whose text contains the field, then the text between the first '{' and
	 * the first '}'. For example, "us-rx-power-low-threshold {-28}" yields "-28".
	 */
	private String getValue(final String printout, final String field) {
		final String[] lines = this.getLines(printout);

		for (int i = 0; i < lines.length; i++) {
			final String line = lines[i];
			if (line.contains(field)) {
				return line.substring(line.indexOf('{') + 1, line.indexOf('}'));
			}
		}
		throw new ParserException("Could not get value for field: " + field + ". Details: \n" + printout);
	}

	private String[] getLines(final String printout) {
		return printout.split(BREAK_LINE);
	}

}
