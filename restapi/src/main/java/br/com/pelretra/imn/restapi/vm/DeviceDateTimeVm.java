package br.com.pelretra.imn.restapi.vm;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Request body with the date ("yyyy-MM-dd") and time ("HH:mm") to set on a device, in the formats
 * OltDetailsVm shows them.
 */
public class DeviceDateTimeVm {

	private String date;
	private String time;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public Calendar toCalendar() throws ParseException {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// Strict parsing rejects out-of-range values such as month 13 or hour 25 instead of
		// rolling them over.
		dateFormat.setLenient(false);
		// Both the format and the Calendar use the default time zone.
		Calendar calendar = Calendar.getInstance();
		// A null date or time joins in as the text "null" and fails with ParseException.
		calendar.setTime(dateFormat.parse(date + " " + time));

		return calendar;
	}

}
