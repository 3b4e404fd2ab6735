/*
 * Reads alarm-related device output. parseGetData finds the severity on the first Ethernet port
 * line that names one. parseSetSeverity checks the reply to a severity change. Both throw
 * ParserException when the expected text is absent.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;

public class PortAlarmParser
{
    private static final String BREAK_LINE = "\n";
    private static final String ETH_LINE = "-0/eth";
    private static final String XETH_LINE = "-0/xeth";

    public AlarmSeverity parseGetData(String printout) {
        return getAlarmSeverity(printout);
    }

    public void parseSetSeverity(String printout) {
        boolean ok = false;
        
        // All checks are case-sensitive substring tests over the whole reply, so the words need
        // not share a line.
        if (printout.contains("Status Trap") && printout.contains("disabled"))
        {
            ok = true;
        }
        else if (printout.contains("Status Trap") && printout.contains("enabled") &&
                 printout.contains("Alarm severity level") && printout.contains("set for"))
        {
            ok = true;
        }
        
        if (!ok)
        {
            throw new ParserException("Alarm severity not set with success. Details: \n" + printout);
        }
    }

    private AlarmSeverity getAlarmSeverity(String printout) {
        String[] lines = getLines(printout);
        AlarmSeverity severity = null;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            // Only lines with "-0/eth" or "-0/xeth" are inspected. Both are needed because
            // "-0/xeth" does not contain "-0/eth".
            if ((line.contains(ETH_LINE) || line.contains(XETH_LINE))) {
                // Order matters: a line carrying "DISABLED" and another level yields NONE, and
                // "CRITICAL" wins over "MAJOR".
                if (line.contains("DISABLED")) {
                    severity = AlarmSeverity.NONE;
                }
                else if (line.contains("CRITICAL")) {
                    severity = AlarmSeverity.CRITICAL;
                }
                else if (line.contains("MAJOR")) {
                    severity = AlarmSeverity.MAJOR;
                }
                else if (line.contains("MINOR")) {
                    severity = AlarmSeverity.MINOR;
                }
                else if (line.contains("WARNING")) {
                    severity = AlarmSeverity.WARNING;
                }

                // A port line with no known keyword leaves severity null, and scanning continues
                // with the next line.
                if (severity != null) {
                    break;
                }
            }
        }
        
        if (severity == null)
        {
            throw new ParserException("Could not find AlarmSeverity. Details: \n" + printout);
        }
        
        return severity;
    }

    private String[] getLines(String printout) {
        // This splits on "\n" only; a trailing "\r" stays on each line and does not affect the
        // substring tests.
        return printout.split(BREAK_LINE);
    }

}
