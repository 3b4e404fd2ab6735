/*
 * Builds a cron string by parsing an "HH:mm" time into hour and minute and substituting them, with
 * optional days, into format patterns supplied by the caller. generateCronExpression calls both
 * private parsers, and each one parses the time on its own. A null or empty time yields an empty
 * string, and a badly formed time raises ParseException.
 */
package br.com.pelretra.imn.core.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.springframework.util.StringUtils;

/**
 * Classe utilizada para gerar expressões Cron (Valores de configuração de datas fixas recorrentes)
 */
public final class CronExpressionHandler {

    private CronExpressionHandler() { }

    /**
     * Placeholders fill in the order minute, hour, days. For example, time "07:05", days "MON" and
     * pattern "0 %s %s ? * %s" give "0 5 7 ? * MON".
     */
    public static String generateCronExpression(String days, String time, String dayHourMinute, String hourMinute) throws ParseException {
        String minute = null;
        String hour = null;
        String cronExpression = "";
        if (!StringUtils.isEmpty(time)) {
            hour = getHourTime(time);
            minute = getMinuteTime(time);
            if (!StringUtils.isEmpty(hour)) {
                if (!StringUtils.isEmpty(days)) {
                    cronExpression = String.format(dayHourMinute, minute, hour, days);
                } else {
                    cronExpression = String.format(hourMinute, minute, hour);
                }
            }
        }
        return cronExpression;
    }

    //Método utilizado para retornar a hora
    private static String getHourTime(String time) throws ParseException {
        Integer hour = null;
        Calendar calendar = GregorianCalendar.getInstance();
        DateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = sdf.parse(time);
        calendar.setTime(date);
        // HOUR_OF_DAY ranges over 0 to 23, so "00:30" yields "0" with no leading zero, and minute
        // "05" likewise becomes "5".
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour.toString();
    }

    //Método utilizado para retornar o minuto
    private static String getMinuteTime(String time) throws ParseException {
        Integer minute = null;
        Calendar calendar = GregorianCalendar.getInstance();
        DateFormat sdf = new SimpleDateFormat("HH:mm");
        Date date = sdf.parse(time);
        calendar.setTime(date);
        minute = calendar.get(Calendar.MINUTE);
        return minute.toString();
    }
}
