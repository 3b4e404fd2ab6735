/*
 * Checks a system configuration request: the per-user access limit, the mail server settings and,
 * when periodic backup is active, the backup path and time. Every broken rule adds a
 * <br>-terminated message, and one BadRequestException carries them all. The backup time is first
 * parsed by the configuration's own toCalendar and then matched against a 24-hour H:MM or HH:MM
 * pattern. When no day is given, the time must be a whole hour other than midnight.
 */
package br.com.pelretra.imn.core.validator;

import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.vm.SystemConfigurationVm;

import com.google.common.base.Strings;

import java.text.ParseException;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemConfigurationValidator {

    private static final String LINE_BREAK = "<br>";
    /**
     * The pattern allows one- or two-digit hours from 0 to 23 and two-digit minutes. "7:05",
     * "07:05" and "23:59" match, while "24:00" and "7:5" do not.
     */
    private static final String TIME24HOURS_PATTERN =
            "([01]?[0-9]|2[0-3]):[0-5][0-9]";

    public void validate(SystemConfigurationVm configuration) throws BadRequestException {
        StringBuilder msg = new StringBuilder();
        // At least one simultaneous access is required; null and 0 are both rejected.
        if (configuration.getUserMaxSimultaneousAccess() == null || configuration.getUserMaxSimultaneousAccess() < 1) {
            msg.append("Ivalid maximum number of simultaneous accesses: ").append(configuration.getUserMaxSimultaneousAccess()).append(LINE_BREAK);
        }
        if (Strings.isNullOrEmpty(configuration.getMailServerSmtp())) {
            msg.append("SMTP server address should be provided").append(LINE_BREAK);
        }
        // Null is tested first because the port is unboxed into an int parameter; the accepted
        // range is 0 to 65535.
        if (configuration.getMailServerPort() == null || !ProtocolPortValidator.isValidProtocolPort(configuration.getMailServerPort())) {
            msg.append("Invalid protocol port: ").append(configuration.getMailServerPort()).append(LINE_BREAK);
        }
        if (Strings.isNullOrEmpty(configuration.getMailServerEmail()) || !EmailAddressValidator.isValidEmailAddress(configuration.getMailServerEmail())) {
            msg.append("Invalid Email address: ").append(configuration.getMailServerEmail()).append(LINE_BREAK);
        }
        if (Strings.isNullOrEmpty(configuration.getMailServerPassword())) {
            msg.append("Password of the server should be provided").append(LINE_BREAK);
        }

        // The backup config is dereferenced without a check, so it must be non-null; the path is
        // required only when periodic backup is active.
        if (configuration.getSystemBackupConfig().isPeriodicActive()) {
            if (Strings.isNullOrEmpty(configuration.getSystemBackupConfig().getPath())) {
                msg.append("Backup is active the directory path to backup should be provided").append(LINE_BREAK);
            }
        }

        if (configuration.getSystemBackupConfig().isPeriodicActive()) {
            if (Strings.isNullOrEmpty(configuration.getSystemBackupConfig().getPeriodicIntervalTime())) {
                msg.append("The time should be provided").append(LINE_BREAK);
            } else {
                try {
                    // toCalendar runs before the pattern check, so a ParseException it throws goes
                    // to the "00:00 format" message instead of the range message.
                    Calendar calendar = configuration.toCalendar(configuration.getSystemBackupConfig().getPeriodicIntervalTime());
                    Pattern pattern = Pattern.compile(TIME24HOURS_PATTERN);
                    Matcher matcher = pattern.matcher(configuration.getSystemBackupConfig().getPeriodicIntervalTime());
                    // matches() must cover the whole string, so trailing text like "10:00x" fails.
                    if (matcher.matches()) {
                        // Without a day, the time must be a whole hour after midnight. "06:00"
                        // passes, while "00:00" (hour 0) and "06:30" (minute over 0) fail.
                        if (Strings.isNullOrEmpty(configuration.getSystemBackupConfig().getPeriodicIntervalDay()) &&
                                (calendar.get(Calendar.HOUR_OF_DAY) == 0 || calendar.get(Calendar.MINUTE) > 0)) {
                            msg.append("Invalid time: ").append(configuration.getSystemBackupConfig().getPeriodicIntervalTime())
                                    .append(". When the day field is empty, the value hour field sent must be greater than 00 and minute equal to 00")
                                    .append(LINE_BREAK);
                        }
                    } else {
                        // Reached for text that parses but is out of range or badly shaped, e.g.
                        // "24:00".
                        msg.append("Invalid time: ").append(configuration.getSystemBackupConfig().getPeriodicIntervalTime())
                                .append(". The hour should be in a range (00 - 23) and minute in a range (00 - 59)")
                                .append(LINE_BREAK);
                    }
                } catch (ParseException e) {
                    msg.append("Invalid time: ").append(configuration.getSystemBackupConfig().getPeriodicIntervalTime())
                            .append(". Please provide a valid time in the 00:00 format.")
                            .append(LINE_BREAK);
                }
            }
        }

        if (msg.length() > 0) {
            throw new BadRequestException(msg.toString());
        }
    }
}
