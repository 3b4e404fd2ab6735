/*
 * Reads the device clock from a date/time printout and returns it as a Calendar wrapped in
 * DeviceShowDateTimeStatus. Pelretra8820i output is searched for the first yyyy-MM-dd HH:mm:ss
 * stamp anywhere in the text. Other models take the second line from its fifteenth character on,
 * in an English day-and-month format. A null or empty printout yields an empty status, and parse
 * failures become ParserException with the printout appended.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.entity.dc.DeviceShowDateTimeStatus;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShowDateTimeParser {
	
	private final static int LINE_VALUES_INDEX = 1;
	private final static int DATE_TIME_START_INDEX = 14;
	private final static String BREAK_LINE = "\n";
	/**
	 * EEE and MMM are parsed with Locale.US below, so English day and month names work whatever
	 * the default locale is.
	 */
	private final static String ZHONE_DATE_TIME_FORMAT = "EEE MMM dd HH:mm:ss yyyy";
	private final static String PELRETRA_DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

	public DeviceShowDateTimeStatus parseDateTime(String printout, OltModel oltModel) {

		try {
			if (printout == null || printout.isEmpty()) {
				return new DeviceShowDateTimeStatus();
			}


			// Computed for every model; a single-line printout fails here with
			// IndexOutOfBoundsException even on the Pelretra path, which never uses this value.
			String lineDateTime = printout.split(BREAK_LINE)[LINE_VALUES_INDEX].trim();
			String dateTimeFormat;
			if (oltModel == OltModel.Pelretra8820i) {
				dateTimeFormat = PELRETRA_DATE_TIME_FORMAT;
				Pattern pattern = Pattern.compile("(\\d\\d\\d\\d-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d)");
				Matcher matcher = pattern.matcher(printout);
				// When nothing matches, group(1) throws IllegalStateException, which the catch
				// below handles.
				matcher.find();
				lineDateTime = matcher.group(1);
			} else {
				dateTimeFormat = ZHONE_DATE_TIME_FORMAT;
				lineDateTime = lineDateTime.substring(DATE_TIME_START_INDEX);
				
			}
			// SimpleDateFormat reads from the start of the text and ignores anything after a full
			// match; the time is taken in the default time zone, as is the Calendar below.
			Date dateTime = new SimpleDateFormat(dateTimeFormat, Locale.US).parse(lineDateTime);
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(dateTime);
			return new DeviceShowDateTimeStatus(calendar);
		} catch (NullPointerException | IndexOutOfBoundsException | IllegalArgumentException | IllegalStateException | ParseException e) {
			throw new ParserException(e.getMessage() + ". Details: \n" + printout, e);
		}
	}
}
