/*
 * Turns ONU status printouts from two OLT output layouts into Onu entities, one per matched row.
 * parseZhone cuts the text into "Slot 1" sections and reads each row with one column regex,
 * marking an ONU online when any measurement parses. parsePelretra walks sections "GPON 1" to
 * "GPON 8" and builds each interface name from the section number and row id. parseSinglePelretra
 * applies the same row regex to a printout for one known port. No state is kept between calls, and
 * a printout with no matching rows gives an empty list.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.commandmgr.ParserUtils;
import br.com.pelretra.imn.model.entity.Onu;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OnuStatusParser
{
    /**
     * Row columns are an optional leading number, then group 1 for the port interface and group 2
     * for the status. One or two tokens are skipped, plus an optional one. Groups 3 and 4 hold the
     * two powers, each with an optional " dBm" suffix, and group 5 holds the distance.
     */
    private static final String STATS_LINE_REGEX_ZHONE = "(?:\\d+ +)?([\\d-]+) +([\\w-]+) +(?:[\\w-]+(?:[ +][\\w]+)?) +(?:[\\w-]+)? +([\\w./-]+)(?: dBm)? +([\\w./-]+)(?: dBm)? +([\\w.-]+)";
    /**
     * Groups are 1 the numeric ONU id, 2 the serial number and 3 the status word, followed by a
     * skipped token. Groups 4 and 6 hold the two powers (a negative decimal or "-"), 5 and 7 an
     * optional unit after each, and 8 the distance.
     */
    private static final String ONU_STATUS_PELRETRA_REGEX = "(\\d+)\\s+(\\w+)\\s+(\\w+)\\s+\\S+\\s+(-\\d+.\\d+|-)(\\s+\\w+\\s+|\\s+)(-\\d+.\\d+|-)(\\s+\\w+\\s+|\\s+)(\\d+.\\d+|-)";
    
    private static final Pattern STATS_LINE_PATTERN_ZHONE = Pattern.compile(STATS_LINE_REGEX_ZHONE);
    private static final Pattern ONU_STATUS_PELRETRA_PATTERN = Pattern.compile(ONU_STATUS_PELRETRA_REGEX);
    
    private static final String SLOT_PORT_IDENTIFIER = "Slot 1";
    
    /**
     * These are group numbers into STATS_LINE_PATTERN_ZHONE only; the Pelretra methods use literal
     * group numbers.
     */
    private static final int PORT_INTERFACE_ZHONE_INDEX = 1;
    private static final int OPER_STATUS_INDEX = 2;
    private static final int TX_POWER_INDEX = 3;
    private static final int RX_POWER_INDEX = 4;
    private static final int DISTANCE_INDEX = 5;
    
    public List<Onu> parseZhone(String printout) {
        final List<Onu> onus = new ArrayList<>();
        
        // Split the printout into one block per slot section, if any
        String[] oltStatusValues = new String[] { printout };
        if (printout.contains(SLOT_PORT_IDENTIFIER))
        {
            // Text before the first header is dropped. Because the remainder starts with the
            // header, the first split element is always empty, and the check below skips it.
            oltStatusValues = printout.substring(printout.indexOf(SLOT_PORT_IDENTIFIER)).split(SLOT_PORT_IDENTIFIER);
        }
        
        for (final String oltStatusValue : oltStatusValues) {
            if (oltStatusValue.isEmpty())
                continue;
            
            final Matcher statsLineMatcher = STATS_LINE_PATTERN_ZHONE.matcher(oltStatusValue);
            while (statsLineMatcher.find()) {
                final Onu onu = new Onu();
                onu.setOnline(false);
                onu.setTxPower(ParserUtils.getParseDouble(statsLineMatcher.group(TX_POWER_INDEX)));
                onu.setRxPower(ParserUtils.getParseDouble(statsLineMatcher.group(RX_POWER_INDEX)));
                onu.setDistance(ParserUtils.getParseDouble(statsLineMatcher.group(DISTANCE_INDEX)));

                // A "-" column leaves the field unset rather than storing the dash.
                if (!statsLineMatcher.group(PORT_INTERFACE_ZHONE_INDEX).equals("-"))
                    onu.setPortInterface(statsLineMatcher.group(PORT_INTERFACE_ZHONE_INDEX));
                if (!statsLineMatcher.group(OPER_STATUS_INDEX).equals("-"))
                    onu.setStatus(statsLineMatcher.group(OPER_STATUS_INDEX));

                // Online is inferred from measurements, not from the status column. A row whose
                // three values all come back null stays offline.
                if ((onu.getTxPower() != null) || (onu.getRxPower() != null) || (onu.getDistance() != null)) {
                    onu.setOnline(true);
                }

                onus.add(onu);
            }
        }

        return onus;
    }
    
    public List<Onu> parsePelretra(String printout)
    {
        List<Onu> onus = new ArrayList<>();
        
        // Only sections GPON 1 to GPON 8 are searched for.
        for (int i = 1; i <= 8; i++)
        {
            int beginning = printout.indexOf("GPON " + i);
            // The end is the next numbered header, searched over the whole printout. If that
            // header is absent, the section runs to the end of the text.
            int end = printout.indexOf("GPON " + (i + 1));
            
            if (end == -1)
            {
                end = printout.length();
            }
            
            // If a "GPON i" header is absent, that section is skipped.
            if (beginning == -1)
            {
                continue;
            }
            final String fragment = printout.substring(beginning, end);
            
            final Matcher matcher = ONU_STATUS_PELRETRA_PATTERN.matcher(fragment);
            while (matcher.find())
            {
                int id = Integer.parseInt(matcher.group(1));
                String onuSerialNumber = matcher.group(2);
                String operStatus = matcher.group(3);
                
                Onu onu = new Onu();
                // The name comes from the loop index and the row id: row id 5 in section 2 gives
                // "gpon 2 onu 5".
                onu.setPortInterface("gpon " + i + " onu " + id);
                onu.setSerialNumber(onuSerialNumber);
                // Any status other than "active" (case ignored) yields a Down ONU with null
                // measurements, whatever the row showed.
                if (operStatus.equalsIgnoreCase("active"))
                {
                    onu.setOnline(true);
                    onu.setStatus("Up");
                    onu.setTxPower(ParserUtils.getParseDouble(matcher.group(4)));
                    onu.setRxPower(ParserUtils.getParseDouble(matcher.group(6)));
                    onu.setDistance(ParserUtils.getParseDouble(matcher.group(8)));
                }
                else
                {
                    onu.setOnline(false);
                    onu.setStatus("Down");
                    onu.setTxPower(null);
                    onu.setRxPower(null);
                    onu.setDistance(null);
                }
                onus.add(onu);
            }
        }
        
        return onus;
    }

    public List<Onu> parseSinglePelretra(String printout, Integer gponPort, Integer gponSlot)
    {
        List<Onu> onus = new ArrayList<>();

        Matcher matcher = ONU_STATUS_PELRETRA_PATTERN.matcher(printout);
        while (matcher.find())
        {
            String onuSerialNumber = matcher.group(2);
            String operStatus = matcher.group(3);

            Onu onu = new Onu();
            // Every matched row gets the same interface string built from the arguments, e.g.
            // gponPort 1 and gponSlot 3 give "gpon 1 onu 3". The row's own id in group 1 is not
            // read.
            onu.setPortInterface("gpon " + gponPort + " onu " + gponSlot);
            onu.setSerialNumber(onuSerialNumber);
            if (operStatus.equalsIgnoreCase("active"))
            {
                onu.setOnline(true);
                onu.setStatus("Up");
                onu.setTxPower(ParserUtils.getParseDouble(matcher.group(4)));
                onu.setRxPower(ParserUtils.getParseDouble(matcher.group(6)));
                onu.setDistance(ParserUtils.getParseDouble(matcher.group(8)));
            }
            else
            {
                onu.setOnline(false);
                onu.setStatus("Down");
                onu.setTxPower(null);
                onu.setRxPower(null);
                onu.setDistance(null);
            }
            onus.add(onu);
        }

        return onus;
    }
    
}
