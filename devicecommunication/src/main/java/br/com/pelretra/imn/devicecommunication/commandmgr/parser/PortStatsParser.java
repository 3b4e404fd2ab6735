/*
 * Builds Port entries from port-statistics printouts. For most models, parse runs four regex
 * matchers over the same text, pairs the nth port number with the nth type, status and speed, and
 * maps them through getPortTypeFromArgument and getPortStatusFromArguments. For Pelretra8820i,
 * processPelretraPortsFrom reads interface blocks and then a run of GPON status lines, each
 * through createPort. A port whose values fail to parse is logged and dropped instead of ending
 * the parse.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.entity.Constants;
import br.com.pelretra.imn.model.entity.Port;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.PortStatus;
import br.com.pelretra.imn.model.enumeration.PortType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortStatsParser
{
    /**
     * For example, "stats 1-1-3-0/eth" gives "3"; the port number has one or two digits.
     */
    private static final String PORT_STATS_REGEX = "(?<=stats 1-1-)\\d{1,2}(?=-0/)";
    /**
     * Uses the same anchor as the port regex and returns the word after "-0/", e.g. "eth" or
     * "xeth".
     */
    private static final String PORT_STATS_TYPE_REGEX = "(?<=stats 1-1-\\d{1,2}-0/)\\w+";
    /**
     * Up to 80 spaces or colons may sit between label and value; Java lookbehind must have a
     * bounded length. The label match is case-sensitive.
     */
    private static final String STATUS_REGEX = "(?<=Operational Status[\\s:]{0,80})\\w+";
    private static final String SPEED_REGEX = "(?<=Speed Megabits per Second[\\s:]{0,80})\\d+";
    private static final Pattern statusPattern = Pattern.compile(STATUS_REGEX);
    private static final Pattern portPattern = Pattern.compile(PORT_STATS_REGEX);
    private static final Pattern portTypePattern = Pattern.compile(PORT_STATS_TYPE_REGEX);
    private static final Pattern portSpeedPattern = Pattern.compile(SPEED_REGEX);
    private static final String PORT_UP = "UP";
    private static final String PORT_DOWN = "DOWN";
    private static final String ERROR_MSG_INVALID_PORT_SPEED = "Invalid port speed";
    private static final String ERROR_MSG_INVALID_PORT_TYPE = "Invalid port type";
    private static final String ERROR_MSG_INVALID_PORT_STATUS = "Invalid port status";
    
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    
    /**
     * Parses the port stats printout into a list of ports.
     * @param printout
     * @param oltModel
     * @return List<Port>
     */
    public List<Port> parse(final String printout, final OltModel oltModel)
    {
        // Pelretra8820i takes its own path, and every other model, null included, goes through the
        // stats-line matchers.
        if (OltModel.Pelretra8820i.equals(oltModel))
        {
            return processPelretraPortsFrom(printout);
        }
        
        final List<Port> ports = new ArrayList<>();
        
        // The four matchers advance independently. Pairing relies on each port block holding every
        // field in the same order, so a block lacking one field shifts all later pairs.
        final Matcher portMatcher = portPattern.matcher(printout);
        final Matcher portTypeMatcher = portTypePattern.matcher(printout);
        final Matcher portStatusMatcher = statusPattern.matcher(printout);
        final Matcher portSpeedMatcher = portSpeedPattern.matcher(printout);
        
        while (portMatcher.find())
        {
            try
            {
                // find() results are ignored: an exhausted matcher makes group() throw
                // IllegalStateException, which the catch logs, skipping that port. All three
                // advance even for GE10 ports whose speed is not read, so later ports stay
                // aligned.
                portTypeMatcher.find();
                portStatusMatcher.find();
                portSpeedMatcher.find();

                int portNumber = Integer.parseInt(portMatcher.group());

                int portSpeed;
                PortType portType;
                // WARN: para as portas GE10 sobrescreve o valor da velocidade para 10G e ignora o valor do speed
                Integer finalPortNumber = portNumber;
                // Ports listed in Constants.ZHONE_GE10_PORT_RANGE are forced to 10000 Mb/s and
                // GE10, whatever their type and speed lines say.
                if (IntStream.of(Constants.ZHONE_GE10_PORT_RANGE).anyMatch(x -> x == finalPortNumber))
                {
                    portSpeed = 10_000;
                    portType = PortType.GE10;
                }
                // WARN: para as demais portas span eth, o speed entre 1G, 100M e 10G eh identificado normalmente
                else
                {
                    portSpeed = Integer.parseInt(portSpeedMatcher.group());
                    portType = getPortTypeFromArgument(portTypeMatcher.group(), portSpeed, printout);
                }
                
                // Only OLT8820G renumbers, and it does so for every GE10 port, including eth ports
                // reported at 10000. The modulus is one less than the first range entry: were that
                // entry 21, port 22 would become 22 % 20 = 2.
                if (oltModel == OltModel.OLT8820G && portType == PortType.GE10)
                {
                    // WARN: subtrair a quantidade de portas do primeiro segmento (0/1) 
                    portNumber = portNumber % (Constants.ZHONE_GE10_PORT_RANGE[0] - 1);
                }
                
                // Status is resolved after type because an up status depends on both type and
                // speed.
                PortStatus portStatus = getPortStatusFromArguments(portType, portStatusMatcher.group(), portSpeed, printout);

                ports.add(new Port(null, portNumber, 1, 1, portType, portStatus));
            }
            catch (Exception e)
            {
                log.error(e.getMessage(), e);
            }
        }

        return ports;
    }
    
    /**
     * Parses the Pelretra port stats printout into a list of ports.
     * @param printout
     * @return List<Port>
     */
    private List<Port> processPelretraPortsFrom(final String printout)
    {
        List<Port> ports = new ArrayList<>();

        final Matcher interfaceNameMatcher = Pattern.compile("Interface Name\\s+:\\s(\\w+ \\d+)").matcher(printout);
        final Matcher operationalStatusMatcher = Pattern.compile("Operational Status\\s+:\\s(\\w+)").matcher(printout);
        final Matcher megabitsPerSecondMatcher = Pattern.compile("Speed Megabits per Second\\D+(\\d+)").matcher(printout);
        // Each pass takes the next interface, status and speed. Because && short-circuits, the
        // loop ends at the first exhausted matcher, and leftover entries in the others are
        // ignored.
        while (interfaceNameMatcher.find() && operationalStatusMatcher.find() && megabitsPerSecondMatcher.find())
        {
            try
            {
                String interfaceName = interfaceNameMatcher.group(1);
                // "eth 3" gives type text "eth" and port 3; the regex only admits a word, a space
                // and a number.
                String[] interfaceFragments = interfaceName.split(" ");
                String argument = interfaceFragments[0];
                int portNumber = Integer.parseInt(interfaceFragments[1]);
                int speed = Integer.parseInt(megabitsPerSecondMatcher.group(1));
                String status = operationalStatusMatcher.group(1);

                Port port = createPort(printout, argument, portNumber, speed, status);
                ports.add(port);
            }
            catch (Exception e)
            {
                log.error(e.getMessage(), e);
            }
        }

        // The lowercase "status" keeps this regex from matching the "Operational Status" lines
        // read above, since matching is case-sensitive.
        final Matcher administrativeStatusMatcher = Pattern.compile("Operational status\\s+:\\s+(\\w+)").matcher(printout);
        final Matcher rateInMbpsMatcher = Pattern.compile("Rate in Mbps\\s+:\\s+(\\d+)").matcher(printout);
        // GPON ports are numbered 1, 2, 3 in the order their status lines appear. The counter also
        // advances for entries whose parse fails.
        int gponPort = 1;
        while (administrativeStatusMatcher.find())
        {
            try
            {
                String interfaceName = "gpon";
                int portNumber = gponPort++;
                String status = administrativeStatusMatcher.group(1);
                int speed = 0;
                if (status.equalsIgnoreCase(PORT_UP))
                {
                    // Only query rate when the port is up
                    rateInMbpsMatcher.find();
                    speed = Integer.parseInt(rateInMbpsMatcher.group(1));
                    
                }
                
                Port port = createPort(printout, interfaceName, portNumber, speed, status);
                ports.add(port);
            }
            catch (Exception e)
            {
                log.error(e.getMessage(), e);
            }
        }
        
        return ports;
    }

    /**
     * Type is resolved first because the status mapping depends on it. Either lookup may throw
     * ParserException, which both callers catch and log.
     */
    private Port createPort(String printout, String interfaceName, int portNumber, int speed, String status) {
        PortType portType = getPortTypeFromArgument(interfaceName, speed, printout);
        PortStatus portStatus = getPortStatusFromArguments(portType, status, speed, printout);
        return new Port(null, portNumber, 1, 1, portType, portStatus);
    }
    
    private PortType getPortTypeFromArgument(final String portTypeValue, final int portSpeed, final String printout)
    {
        PortType portType;
        // The match is case-sensitive. "gpon" and "gponolt" give GPON at any speed, while "eth"
        // and "xeth" are typed by speed: 100 or 1000 gives GE1, 10000 gives GE10, and any other
        // speed throws.
        switch (portTypeValue)
        {
            case "gponolt":
            case "gpon":
                portType = PortType.GPON;
                break;
            case "eth":
            case "xeth":
                switch (portSpeed)
                {
                    case 100:
                    case 1000:
                        portType = PortType.GE1;
                        break;
                    case 10000:
                        portType = PortType.GE10;
                        break;
                    default:
                        throw new ParserException("Invalid port speed. Details: \n" + printout);
                }
                break;
            default:
                throw new ParserException("Invalid port type. Details: \n" + printout);
        }
        
        return portType;
    }

    private PortStatus getPortStatusFromArguments(final PortType portType, final String portStatusValue, final int portSpeed, final String printout)
    {
        PortStatus portStatus;
        // Status is compared in upper case, so "up" and "Up" both count. DOWN ignores type and
        // speed. UP yields UP for GPON and GE10, and GE1 splits by speed, e.g. 1000 gives UP_1G; a
        // GE1 port at another speed throws.
        switch (portStatusValue.toUpperCase())
        {
            case PORT_DOWN:
                portStatus = PortStatus.DOWN;
                break;
            case PORT_UP:
                if (portType == PortType.GPON || portType == PortType.GE10)
                {
                    portStatus = PortStatus.UP;
                }
                else
                {
                    switch (portSpeed)
                    {
                        case 100:
                            portStatus = PortStatus.UP_100M;
                            break;
                        case 1000:
                            portStatus = PortStatus.UP_1G;
                            break;
                        default:
                            throw new ParserException("Invalid port speed. Details: \n" + printout);
                    }
                }
                
                break;
            default:
                throw new ParserException("Invalid port status. Details: \n" + printout);
        }
        
        return portStatus;
    }
}
