/*
 * Turns a shelf monitor printout into a DeviceShelfCtrlMonitorStatus holding one temperature and
 * three fan flags, with the parsing chosen by OLT model. For Pelretra8820i, regexes find the
 * number after "Sensor 2" and a status for fans 1 to 3, and a fan counts as working unless its
 * status reads "Not detected". Other models are read by position: the temperature comes from the
 * ninth line's tab-separated fields, and fans "Fan A" to "Fan C" are working unless their second
 * field is exactly "failure". Runtime errors from slicing or number parsing are rethrown as
 * ParserException with the printout appended.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.commandmgr.ParserUtils;
import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.entity.dc.DeviceShelfCtrlMonitorStatus;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class ShelfCtrlMonitorParser {
	
  private final static String STATUS_FAILURE = "failure";
  private final static String STATUS_NOT_DETECTED = "Not detected";

  private final static int LINE_TEMPERATURE_INDEX = 8;
  private final static int TEMPERATURE_INDEX = 1;
  private final static int FAN_STATUS_INDEX = 1;
  private final static String BREAK_LINE = "\n";
  private final static String PIPE = "|";
  private final static String FAN_A_TEXT = "Fan A";
  private final static String FAN_B_TEXT = "Fan B";
  private final static String FAN_C_TEXT = "Fan C";
  /**
   * Java lookbehinds need a bounded length, so the spaces after "Sensor 2" are capped at 80; only
   * the digits and dots after them are matched.
   */
  private final static String TEMPERATURE_REGEX = "(?<=Sensor 2 {0,80})[\\d.]+";
  /**
   * Filled in with each fan number; [\\w ]+ cannot cross a line break, so the match ends with that
   * fan's line.
   */
  private final static String BASE_FAN_REGEX = "(Fan %d {0,80})[\\w ]+";
  private final static int[] PELRETRA_FANS = {1, 2, 3};
  private static final Pattern TEMPERATURE_PATTERN = Pattern.compile(TEMPERATURE_REGEX);
  
  public DeviceShelfCtrlMonitorStatus parse(String printout, OltModel oltModel) throws ParserException {

	  try {

		  if (oltModel == OltModel.Pelretra8820i) {
			  Matcher temperatureMatcher = TEMPERATURE_PATTERN.matcher(printout);
			  if (!temperatureMatcher.find()) {
				  throw new ParserException(printout);
			  }
			  Double temperature = ParserUtils.getParseDouble(temperatureMatcher.group());
			  boolean[] fansOk = new boolean[PELRETRA_FANS.length];
			  
			  for (int fanNumber : PELRETRA_FANS) {
    				Pattern fanPattern = Pattern.compile(String.format(BASE_FAN_REGEX, fanNumber));
    				Matcher fanMatcher = fanPattern.matcher(printout);
    				
    				if (!fanMatcher.find()) {
    				  throw new ParserException(printout);				  
    				}
    				String pairFanMatcher = fanMatcher.group().trim();
    				// Keeps the last 12 characters, the length of "Not detected"; e.g. "Fan 3
    				// Not detected" gives "Not detected" and a false flag. A match shorter than 12
    				// characters makes substring throw, and the catch turns that into
    				// ParserException.
    				String fanStatus = pairFanMatcher.substring(pairFanMatcher.length() - 12).trim();
    				fansOk[fanNumber - 1] = !fanStatus.equalsIgnoreCase(STATUS_NOT_DETECTED); 
			  }
			  return new DeviceShelfCtrlMonitorStatus(temperature, fansOk[0], fansOk[1], fansOk[2]);

		  } else {
			  
			  boolean isCoolerAOk = true;
			  boolean isCoolerBOk = true;
			  boolean isCoolerCOk = true;
			  
			  String[] lines = printout.split(BREAK_LINE);
			  // Tabs become pipes so the split below yields fields; e.g. "x\t\t42.5\tC" becomes
			  // "x|42.5|C" and field 1 is "42.5".
			  String lineTemperature = lines[LINE_TEMPERATURE_INDEX].trim().replaceAll("[\t]+", PIPE);
			  
			  Double temperature = ParserUtils.getParseDouble(lineTemperature.split("[|]")[TEMPERATURE_INDEX]);

			  isCoolerAOk = getFanStatus(FAN_A_TEXT, lines);
			  isCoolerBOk = getFanStatus(FAN_B_TEXT, lines);
			  isCoolerCOk = getFanStatus(FAN_C_TEXT, lines);

			  return new DeviceShelfCtrlMonitorStatus(temperature, isCoolerAOk, isCoolerBOk, isCoolerCOk);
		  }

          
	  } catch (NullPointerException | PatternSyntaxException | IndexOutOfBoundsException | NumberFormatException e) {
		  throw new ParserException(e.getMessage() + ". Details: \n" + printout, e);
	  }
  }
  
  /**
   * Only the first line containing fanText is checked, and a fan with no such line is reported as
   * working.
   */
  private boolean getFanStatus(String fanText, String[] lines) {
    
    for (int i = 0; i < lines.length; i++) {
      if (lines[i].contains(fanText)) {
        String[] fanLine = lines[i].trim().split("[\t]+");
        return (!fanLine[FAN_STATUS_INDEX].equals(STATUS_FAILURE));
      }
    }
    
    return true;
	  
  }

}
