/*
 * Validates alarm-history query parameters and OLT and ONU alarm configuration objects before they
 * are used. Each public method gathers the problems it finds into one StringBuilder, separating
 * messages with the LINE_BREAK marker. If anything was appended, it throws a single
 * BadRequestException at the end; a null configuration object is the one case that aborts at once.
 * Date and time strings go through shared non-lenient formatters held in fields, and the private
 * helpers append to the caller's builder rather than throwing.
 */
package br.com.pelretra.imn.core.validator;

import br.com.pelretra.imn.model.enumeration.AlarmSeverity;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.vm.OltAlarmConfigurationVm;
import br.com.pelretra.imn.restapi.vm.OnuAlarmConfigurationVm;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

public class AlarmHistoryValidator {

    /**
     * Created once per instance and reused by every validateDateFormat and validateTimeFormat
     * call; the parsed value is discarded, since only success or failure matters.
     */
    private final DateFormat dateFormat;
    private final DateFormat timeFormat;

    private static final String LINE_BREAK = "<br>";

    /**
     * Non-lenient mode makes parsing fail on out-of-range fields, so "2021-02-30" or "12:61:00"
     * becomes an error instead of rolling over into the next month or hour.
     */
    public AlarmHistoryValidator() {
        this.dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        this.timeFormat = new SimpleDateFormat("HH:mm:ss");
        this.dateFormat.setLenient(false);
        this.timeFormat.setLenient(false);
    }

    public void validateQueryParams(String initialDate, String initialTime, String endDate, String endTime,
                                  Boolean filterWithinTimeOnly) throws BadRequestException {
        StringBuilder msg = new StringBuilder();

        // With the by-time flag set, an empty initial or end time is reported; a null time does
        // not trigger this message.
        if (filterWithinTimeOnly != null && filterWithinTimeOnly && ((initialTime != null && initialTime.isEmpty()) || (endTime != null && endTime.isEmpty()))) {
            msg.append("Initial time and end time needs to be provided in order to use 'by time' flag.").append(LINE_BREAK);
        }

        if (initialDate != null) {
            validateDateFormat(initialDate, msg);
        }
        if (initialTime != null) {
            validateTimeFormat(initialTime, msg);
        }
        if (endDate != null) {
            validateDateFormat(endDate, msg);
        }
        if (endTime != null) {
            validateTimeFormat(endTime, msg);
        }

        // Supplying a time without both dates is an error unless the by-time flag is true; for
        // example initialTime "08:00:00" with endDate null and no flag produces this message.
        if ((initialTime != null || endTime != null) && (initialDate == null || endDate == null) && (filterWithinTimeOnly == null || !filterWithinTimeOnly)) {
            msg.append("Initial date and end date needs to be provided in order to use initial/end time by period.").append(LINE_BREAK);
        }

        if (msg.length() > 0) {
            throw new BadRequestException(msg.toString());
        }
    }

    /**
     * A null config is rejected immediately; otherwise all field problems are collected so the
     * client sees them together.
     */
    public void validateOltAlarmConfiguration(OltAlarmConfigurationVm oltConfig) throws BadRequestException {
        if (oltConfig == null) {
            throw new BadRequestException("OltAlarmConfigurationVm cannot be null");
        }

        StringBuilder msg = new StringBuilder();

        if (oltConfig.getOltId() == null) {
            msg.append("OltId cannot be null.").append(LINE_BREAK);
        }

        if (oltConfig.getSeverity() == null || oltConfig.getSeverity().isEmpty()) {
            msg.append("Severity cannot be null or empty.").append(LINE_BREAK);
        }

        // Bounds are inclusive: 35 and 65 pass, while 34 or 66 fail; MinTemperature below uses -40
        // to 0 the same way.
        if (oltConfig.getMaxTemperature() == null || oltConfig.getMaxTemperature() < 35 || oltConfig.getMaxTemperature() > 65) {
            msg.append("MaxTemperature cannot be null and must be a value between 35 and 65.").append(LINE_BREAK);
        }

        if (oltConfig.getMinTemperature() == null || oltConfig.getMinTemperature() < -40 || oltConfig.getMinTemperature() > 0) {
            msg.append("MinTemperature cannot be null and must be a value between -40 and 0.").append(LINE_BREAK);
        }

        // Helper messages follow the temperature messages in this order: rogue GPON first, then
        // port link-down.
        validateOnuRogueGpon(oltConfig, msg);
        validatePortLinkDownSeverity(oltConfig, msg);

        if (msg.length() > 0) {
            throw new BadRequestException(msg.toString());
        }
    }

    public void validateOnuAlarmConfiguration(OnuAlarmConfigurationVm onuConfig) throws BadRequestException {

        if (onuConfig == null) {
            throw new BadRequestException("OnuAlarmConfigurationVm cannot be null");
        }

        StringBuilder msg = new StringBuilder();

        if (onuConfig.getOnuId() == null) {
            msg.append("OnuId cannot be null.").append(LINE_BREAK);
        }

        // LinkDown must be set and may be any severity except WARNING.
        if (onuConfig.getLinkDown() == null || AlarmSeverity.WARNING.equals(onuConfig.getLinkDown())) {
            msg.append("LinkDown cannot be null nor Warning.").append(LINE_BREAK);
        }

        // Both power limits share the inclusive range -35 to 0, so -35 and 0 pass while -36 or 1
        // fail.
        if (onuConfig.getMaxPower() == null || onuConfig.getMaxPower() < -35 || onuConfig.getMaxPower() > 0) {
            msg.append("MaxPower cannot be null and must be a value between -35 and 0.").append(LINE_BREAK);
        }

        if (onuConfig.getMinPower() == null || onuConfig.getMinPower() < -35 || onuConfig.getMinPower() > 0) {
            msg.append("MinPower cannot be null and must be a value between -35 and 0.").append(LINE_BREAK);
        }

        if (msg.length() > 0) {
            throw new BadRequestException(msg.toString());
        }
    }

    /**
     * If either port group is missing, a single message is added and the per-port check is
     * skipped, which also avoids calling getters on null; otherwise all eight GE1 ports and both
     * GE10 ports must be set.
     */
    private void validatePortLinkDownSeverity(OltAlarmConfigurationVm oltConfig, StringBuilder msg) {
        OltAlarmConfigurationVm.PortLinkDownSeverityGE1 ge1 = oltConfig.getPortLinkDownSeverityGE1();
        OltAlarmConfigurationVm.PortLinkDownSeverityGE10 ge10 = oltConfig.getPortLinkDownSeverityGE10();

        if (ge1 == null || ge10 == null) {

            msg.append("PortLinkDownSeverity cannot be null.").append(LINE_BREAK);
            return;
        }

        if (ge1.getPort1() == null || ge1.getPort2() == null || ge1.getPort3() == null || ge1.getPort4() == null ||
                ge1.getPort5() == null || ge1.getPort6() == null || ge1.getPort7() == null || ge1.getPort8() == null
                || ge10.getPort1() == null || ge10.getPort2() == null) {

            msg.append("All PortLinkDownSeverity (ETH and GE10) ports cannot be null.");
        }
    }

    /**
     * Same pattern for the rogue GPON settings: a missing object yields one message, otherwise all
     * eight ports must be non-null.
     */
    private void validateOnuRogueGpon(OltAlarmConfigurationVm oltConfig, StringBuilder msg) {
        OltAlarmConfigurationVm.OnuRogueGpon onuRogueGpon = oltConfig.getOnuRogueGpon();

        if (onuRogueGpon == null) {

            msg.append("OnuRogueGpon cannot be null.").append(LINE_BREAK);
            return;
        }

        if (onuRogueGpon.getPort1() == null || onuRogueGpon.getPort2() == null || onuRogueGpon.getPort3() == null || onuRogueGpon.getPort4() == null ||
                onuRogueGpon.getPort5() == null || onuRogueGpon.getPort6() == null || onuRogueGpon.getPort7() == null || onuRogueGpon.getPort8() == null) {

            msg.append("All OnuRogueGpon ports cannot be null.");
        }
    }

    private void validateDateFormat(String date, StringBuilder msg) {
        // The length check catches wrongly shaped input such as "2021-1-5", which the pattern
        // would still parse; parsing then rejects impossible dates.
        if (date.length() != 10) {
            msg.append("Invalid date format: ").append(date).append(". Please use yyyy-MM-dd.").append(LINE_BREAK);
        } else {
            try {
                this.dateFormat.parse(date);
            } catch (ParseException e) {
                msg.append("Invalid date: ").append(date)
                        .append(". Please provide a valid date in the yyyy-MM-dd format.")
                        .append(LINE_BREAK);
            }
        }
    }

    private void validateTimeFormat(String time, StringBuilder msg) {
        // Exactly eight characters are required, so "8:00:00" is rejected here before parsing
        // checks the hour, minute and second ranges.
        if (time.length() != 8) {
            msg.append("Invalid time format: ").append(time).append(". Please use HH:mm:ss").append(LINE_BREAK);
        } else {
            try {
                this.timeFormat.parse(time);
            } catch (ParseException e) {
                msg.append("Invalid time: ").append(time)
                        .append(". Please provide a valid time in the HH:mm:ss format.")
                        .append(LINE_BREAK);
            }
        }
    }
}
