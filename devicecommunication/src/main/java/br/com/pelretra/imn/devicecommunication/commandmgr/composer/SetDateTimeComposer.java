/*
 * Sets the device clock from a Calendar using one sendCmd call, with syntax chosen by model, and
 * returns the logged printout. Nothing is caught here, so exceptions from sendCmd reach the caller
 * unchanged.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetDateTimeComposer {

	private static final String CMD_SET_DATE_TIME = "setdatetime %d %d %d %d %d %d";
	private static final String CMD_DATE_SET = "date set ";

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	public SetDateTimeComposer() {
		super();
	}

	public String compose(Connection connection, Calendar calendar) {
		String cmd;

		if (connection.getCredentials().getModel() == OltModel.OLT8820G) {
			// Calendar.MONTH is zero-based, hence the +1. Fields are sent unpadded in month, day,
			// year, hour, minute, second order, so minute 7 is sent as "7". Values come from the
			// calendar's own time zone.
			cmd = String.format(CMD_SET_DATE_TIME, calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH),
					calendar.get(Calendar.YEAR), calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
					calendar.get(Calendar.SECOND));
		} else {
			// Other models receive a compact stamp with minute precision, so seconds are dropped.
			// The formatter uses the JVM default time zone, not the calendar's. A new formatter is
			// built on each call, so no instance is shared between threads.
			SimpleDateFormat pelretraDateFormat = new SimpleDateFormat("yyyyMMddHHmm");
			cmd = CMD_DATE_SET + pelretraDateFormat.format(calendar.getTime());
		}
		String printout = connection.sendCmd(cmd);
		
		log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel()
			+ " | IP: " + connection.getCredentials().getHostname() + "] " + "compose" + "\n\n" + "command: " + "\n\n"
			+ cmd + "\n\n" + "printout: " + "\n\n" + printout + "\n\n");
			

		return printout;
	}
}
