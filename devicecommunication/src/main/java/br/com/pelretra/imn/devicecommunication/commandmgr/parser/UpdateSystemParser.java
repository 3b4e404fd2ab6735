/*
 * Reads system settings from a printout where each field's value sits between braces on the line
 * that names it, and checks the reply to a settings update. parseGetData builds UpdateSystemStatus
 * from the enabled alarm levels and the high and low outlet temperature thresholds, each found
 * through getValue. Arguments are evaluated left to right, so a missing alarm-levels field fails
 * before the thresholds are read. A missing field or a non-integer threshold ends in
 * ParserException with the printout appended.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.entity.dc.UpdateSystemStatus;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;

import java.util.ArrayList;
import java.util.List;

public class UpdateSystemParser {

	private final static String BREAK_LINE = "\n";
	private final static String ALARM_LEVELS_ENABLED = "alarm-levels-enabled";
	private final static String OUTLET_TEMPERATURE_HIGH_THRESHOLD = "outletTemperatureHighThreshold";
	private final static String OUTLET_TEMPERATURE_LOW_THRESHOLD= "outletTemperatureLowThreshold";

	
	public UpdateSystemStatus parseGetData(String printout) throws ParserException {
		return new UpdateSystemStatus(getAlarmLevelsEnabled(printout), getOutletTemperatureHighThreshold(printout), 
				getOutletTemperatureLowThreshold(printout));
	}
	
	public void parseSetLevelsAndTemperature(String printout) throws ParserException {
		// The trailing period is required: a reply with only "Record updated" is rejected.
		if(!printout.contains("Record updated.")) {
			throw new ParserException("Error updating levels and temperature. Details: \n" + printout);
		}
			
	}
	
	private int getOutletTemperatureHighThreshold(String printout) throws ParserException {
		int highThreshold = 0;
		try {
			// Integer.valueOf does not trim, so a value such as "{ 70 }" fails here and is
			// reported as ParserException.
			highThreshold = Integer.valueOf(getValue(printout, OUTLET_TEMPERATURE_HIGH_THRESHOLD));
		} catch (NumberFormatException e) {
			throw new ParserException(e.getMessage() + ". Details: \n" + printout, e);
		} 
		return highThreshold; 
	}
	
	private int getOutletTemperatureLowThreshold(String printout) throws ParserException {
		int lowThreshold = 0;
		try {
			lowThreshold = Integer.valueOf(getValue(printout, OUTLET_TEMPERATURE_LOW_THRESHOLD));
		} catch (NumberFormatException e) {
			throw new ParserException(e.getMessage() + ". Details: \n" + printout, e);
		}
		return lowThreshold; 
	}

	private List<AlarmSeverity> getAlarmLevelsEnabled(String printout) throws ParserException {
		List<AlarmSeverity> severities = new ArrayList<AlarmSeverity>();
		String alarmLevelsEnabled = getValue(printout, ALARM_LEVELS_ENABLED);
		// Levels are joined by '+'; e.g. "{critical+major}" gives [CRITICAL, MAJOR], and tokens
		// matching no case, including other casings, are skipped.
		String[] levels = alarmLevelsEnabled.split("\\+");
		for (int i = 0; i < levels.length; i++) {
			String level = levels[i];
			switch (level) {
				case "critical": {
					severities.add(AlarmSeverity.CRITICAL);
					break;
				}
				case "major": {
					severities.add(AlarmSeverity.MAJOR);
					break;
				}
				case "minor": {
					severities.add(AlarmSeverity.MINOR);
					break;
				}
				case "warning": {
					severities.add(AlarmSeverity.WARNING);
					break;
				}
			}	
		}
		return severities; 
	}
	
	private String getValue(String printout, String field) throws ParserException {
		String[] lines = getLines(printout);

		for (int i = 0; i < lines.length; i++ ) {
			String line = lines[i];
			if (line.contains(field)) {
				// Takes the first line containing field, even inside a longer name, and its first
				// '{' and '}'; a line without '}' makes substring throw
				// StringIndexOutOfBoundsException, which is not converted.
				return line.substring(line.indexOf('{')+ 1, line.indexOf('}'));
			}			
		}
		throw new ParserException("Could not get value for field: " + field + ". Details: \n" + printout);
	}
	
	private String[] getLines(String printout) {
		return printout.split(BREAK_LINE);
	}
	
}
