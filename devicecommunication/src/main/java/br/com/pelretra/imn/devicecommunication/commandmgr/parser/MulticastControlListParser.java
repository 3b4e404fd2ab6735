package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.entity.MulticastControlEntry;
import br.com.pelretra.imn.model.entity.MulticastControlList;
import br.com.pelretra.imn.model.enumeration.MulticastControlEntryType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MulticastControlListParser {

	private final Logger log = LoggerFactory.getLogger(getClass());
	
	/**
	 * Only the list number before the slash is taken, and one list appears once per entry, which
	 * is why parseList removes duplicates.
	 */
	private static final String LIST_MCL_REGEX = "(?<=mcast-control-entry\\s{2})\\d+(?=\\/\\d+)";
	/**
	 * Groups: 1 record number, 2 IP address, 3 type; the three lines have to appear consecutively
	 * in this layout to match.
	 */
	private static final String GET_MCL_REGEX = "(?:mcast-control-entry\\s{2}\\d{1,5}/)(\\d+)[\\r\\n]+(?:ip-address:\\s->\\s{2}\\{)([\\w.]+)\\}[\\r\\n]+(?:type:\\s-{7}>\\s{2}\\{)([\\w.-]+)\\}";
	private static final String SHOW_MCL_REGEX = "(?:MCAST\\sCONTROL\\sLIST\\s:\\s)(\\d{1,4})(?:[\\r\\n]+)((?:(?:\\d{1,3}\\.){3}\\d{1,3}\\s{0,2}|[\\d. ]+)+)";
	/**
	 * Accepts a dotted quad, or a whole token made only of digits and dots that starts and ends
	 * with a digit.
	 */
	private static final String SHOW_GET_IP_REGEX = "(?:\\d{1,3}\\.){3}\\d{1,3}|^(\\d|)[\\d.]*\\d$";
	private static final String PIPE_REPLACE = "|";
	
	private static final Pattern listMclPattern = Pattern.compile(LIST_MCL_REGEX);
	private static final Pattern getMclPattern = Pattern.compile(GET_MCL_REGEX);
	private static final Pattern showMclPattern = Pattern.compile(SHOW_MCL_REGEX);

	public MulticastControlListParser() {
		super();
	}

	/**
	 * This method parses the responses of show all MCL commands for the identifier
	 * of all MCLs. It returns a list of MCL objects with the identifier of all
	 * MCLs.
	 *
	 * @param printout with the response of the list MCL Show All Command
	 * @return a list of MCL objects with the identifier of all MCLs.
	 */
	public List<MulticastControlList> parseList(String printout) {

		MulticastControlList mcl = null;
		List<MulticastControlList> mcls = new ArrayList<>();
		Matcher listMclsMatcher = listMclPattern.matcher(printout);
	
		try {
	
			while (listMclsMatcher.find()) {
				String mclId = listMclsMatcher.group();
	
				mcl = new MulticastControlList(Integer.parseInt(mclId));
				
				// This relies on MulticastControlList equality so that one list with several
				// entries is added only once.
				if (!mcls.contains(mcl)) {
					mcls.add(mcl);
				}
			}
		} catch (NumberFormatException e) {
			throw new ParserException(e.getMessage() + ". Details: \n" + printout, e);
		}
		
		return mcls;
	}

	/**
	 * This method parses the responses of the get the IPs of a MCL. Each entry has
	 * a record number, an IP and a type. It returns a list of the defined entries.
	 *
	 * @param printout with the response of the get MCL Command
	 * @param mcl      the MCL the entries belong to
	 * @return the list of the defined entries of the MCL
	 */
	public List<MulticastControlEntry> parseGet(String printout, MulticastControlList mcl) {
	
		Matcher getMclsMatcher = getMclPattern.matcher(printout);
		List<MulticastControlEntry> mces = new ArrayList<>();
		
		Integer recordNumber = null;
		String ip = null;
		MulticastControlEntryType type = null;
		
		while (getMclsMatcher.find()) {

			try {
				recordNumber = Integer.parseInt(getMclsMatcher.group(1));
				ip = getMclsMatcher.group(2);
				// Hyphens are removed before the enum lookup, so a type written with a hyphen maps
				// to the constant name without it.
				type = MulticastControlEntryType.valueOf(getMclsMatcher.group(3).replace("-", "").toUpperCase());				
				
				mces.add(new MulticastControlEntry(mcl, recordNumber, ip, type));
				
			} catch (Exception e) {
				log.error(e.getMessage(), e);			
			}
			
		}
		
		return mces;

	}

	/**
	 * This method parses the responses of show all MCL commands and returns the
	 * IP entries of all MCLs, numbered from 1 within each MCL.
	 *
	 * @param printout with the response of the get all MCLs Command
	 * @return a list of MCL entries of all MCLs
	 */
	public List<MulticastControlEntry> parseShow(String printout) {
	
		Matcher showMclsMatcher = showMclPattern.matcher(printout);
	
		MulticastControlList mcl = null;
		List<MulticastControlEntry> mces = new ArrayList<>();
		String ipList = null;
		Integer mclId = null;
		Integer recordNumber = null;
	
		while (showMclsMatcher.find()) {
			
			try {
				ipList = showMclsMatcher.group(2);
	
				if (ipList != null && !ipList.isEmpty()) {
					
					mclId = Integer.parseInt(showMclsMatcher.group(1));
					mcl = new MulticastControlList(mclId);
	
					// Runs of spaces become a single delimiter, so the IPs split into separate
					// tokens.
					ipList = ipList.replaceAll(" +", PIPE_REPLACE);
	
					String[] values = ipList.split("[|]");
	
					// Record numbers restart at 1 for each list and count only the tokens that
					// pass the IP check.
					recordNumber = 1;
	
					for (String value : values) {
	
						if (value.matches(SHOW_GET_IP_REGEX)) {
							mces.add(new MulticastControlEntry(mcl, recordNumber++, value, null));
						}
	
					}
	
				}
			} catch( Exception e ) {
				log.error(e.getMessage(), e);
			}
		}
	
		return mces;
	}

}
