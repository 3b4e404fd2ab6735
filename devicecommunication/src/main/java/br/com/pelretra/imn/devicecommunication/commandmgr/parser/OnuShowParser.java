/*
 * Reads OLT listings of ONUs awaiting authorization, and separately the free ONU numbers of a GPON
 * port. The printout is cut at each "Free" into per-port chunks. In each chunk the port number
 * comes from a header line and the rows after "Discovered serial numbers" come from
 * STATS_LINE_PATTERN. Each row is split on whitespace into serno id, vendor, serial and model
 * columns. parseOltZhone and parseOltPelretra differ in where they find the port and in the
 * profile given to rows without a known model.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.Vendor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe responsável por realizar o parser da consulta de onus pendentes de autorização
 * 
 *
 */
public class OnuShowParser {

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * A row is a line break, up to nine spaces, a serno id of digits or hyphens, one to nine
     * spaces, then word characters, spaces, colons, dots or hyphens. Newlines are excluded, so a
     * match ends at the line's end.
     */
    private static final String STATS_LINE_REGEX = "([\n\r]\\s{0,9}[\\d-]+\\s{1,9})[\\w :.-]+[\r]?";
    private static final Pattern STATS_LINE_PATTERN = Pattern.compile(STATS_LINE_REGEX);

    /**
     * Every occurrence of this word starts a new chunk in getGponPortValues.
     */
    private static final String FREE_SLOT_IDENTIFIER = "Free";
    private static final String DISCOVERED_IDENTIFIER = "Discovered serial numbers";
    private static final String PORT_GPON_OLT_INITIAL_IDENTIFIER = "olt";
    private static final String PORT_GPON_OLT_LINK_INITIAL_IDENTIFIER = "Link";

    private static final String FREE_SLOTS_PELRETRA = "Free slots in GPON Link ";
    private static final String FREE_SLOTS_ZHONE = "Free ONUs for slot 1 olt ";

    private static final String DOIS_PONTOS = ":";
    private static final String PORT_GPON_OLT_FINAL_IDENTIFIER = "\n";


    /**
     * Column positions after trimming and splitting a matched row on whitespace.
     */
    private static final int SERNO_ID_INDEX = 0;
    private static final int VENDOR = 1;
    private static final int SERIAL_NUMBER_INDEX = 2;
    private static final int MODEL_INDEX = 3;

    /**
     * Método responsável por realizar o parse da dados de um GPON Port para modelos Zhone.
     * @param printout {@link String}
     * @return List<Onu>
     */
    public List<Onu> parseOltZhone(final String printout) {

	final List<Onu> onus = new ArrayList<Onu>();

	// The first element is always empty, because the text handed to split starts with "Free".
	final String[] gponPortValues = getGponPortValues(printout);

	for(String gponPortValue : gponPortValues) {

	    if(!gponPortValue.isEmpty()) {

    		// Keeps only the text after the first "Discovered serial numbers". A chunk without it
    		// throws.
    		gponPortValue = gponPortValue.substring(gponPortValue.indexOf(DISCOVERED_IDENTIFIER));
    		gponPortValue = gponPortValue.split(DISCOVERED_IDENTIFIER)[1];

    		// The port is read from " olt " up to the first newline of the remaining text, e.g. "
    		// olt 3:" gives "3".
    		final String gponPort = getGponPort8820G(gponPortValue);

        	final Matcher statsLineMatcher = STATS_LINE_PATTERN.matcher(gponPortValue);

        	while (statsLineMatcher.find()) {
        	    final String[] values = statsLineMatcher.group().trim().split("\\s+");

        	    final Onu onu = new Onu();
        	    // E.g. port 3 gives "1-1-3-0".
        	    onu.setPortInterface("1-1-" + gponPort + "-0");

        	    if (!values[SERNO_ID_INDEX].equals("-")) {
        		// A serno id other than "-" that is not numeric throws NumberFormatException,
        		// which is not caught.
        		onu.setSernoId(Integer.parseInt(values[SERNO_ID_INDEX]));
        	    }
        	    if (!values[VENDOR].equals("-")) {
        		onu.setVendor(Vendor.fromVendorId(values[VENDOR]));
        	    }
        	    if (!values[SERIAL_NUMBER_INDEX].equals("-")) {
        		onu.setSerialNumber(values[SERIAL_NUMBER_INDEX]);
        	    }
        	    // The model is read only when a fourth column exists and is a known profile. If
        	    // fromModelId still rejects it, the whole row is skipped.
        	    if (values.length > 3 && MeProfile.isMeProfile(values[MODEL_INDEX])) {
        		try {
        		    onu.setMeProfile(MeProfile.fromModelId(values[MODEL_INDEX]));
        		    if (MeProfile.isOnu110(onu.getMeProfile().getText())) {
        			onu.setAccessPassword("lockinet");
        		    }
        		} catch (final IllegalArgumentException e) {
        		    log.warn(
        			    "Unauthorized ONU parsing skipped as a result of invalid model: " + values[MODEL_INDEX]);
        		    continue;
        		}
        	    } else {
        		// Zhone rows without a valid model get MeProfile.None, while Pelretra rows get
        		// Default.
        		onu.setMeProfile(MeProfile.None);
        	    }
        	    onus.add(onu);
        	}

	    }
	}
	return onus;
    }

    /**
     * Método responsável por realizar o parser dos dados de um GPON Port para modelos Pelretra.
     * @param printout
     */
    public List<Onu> parseOltPelretra(final String printout) {
	final List<Onu> onus = new ArrayList<Onu>();

	final String[] unauthorizedOnusValues = getGponPortValues(printout);

	for(String unauthorizedOnu : unauthorizedOnusValues) {
	    if(!unauthorizedOnu.isEmpty()) {
		// The port is read from " Link " up to the first newline of the whole chunk, e.g. " Link
		// 2:" gives "2".
		final String gponPort = getGponPort8820i(unauthorizedOnu);
		// Rows are taken from the text after the first "Discovered serial numbers". A chunk
		// without it throws ArrayIndexOutOfBoundsException.
		final Matcher statsLineMatcher = STATS_LINE_PATTERN.matcher(unauthorizedOnu.split(DISCOVERED_IDENTIFIER)[1]);

		while (statsLineMatcher.find()) {
		    final String[] values = statsLineMatcher.group().trim().split("\\s+");

		    final Onu onu = new Onu();
		    onu.setPortInterface("1-1-" + gponPort + "-0");

		    if (!values[SERNO_ID_INDEX].equals("-")) {
			onu.setSernoId(Integer.parseInt(values[SERNO_ID_INDEX]));
		    }
		    if (!values[VENDOR].equals("-")) {
			onu.setVendor(Vendor.fromVendorId(values[VENDOR]));
		    }
		    if (!values[SERIAL_NUMBER_INDEX].equals("-")) {
			onu.setSerialNumber(values[SERIAL_NUMBER_INDEX]);
		    }
		    if (values.length > 3 && MeProfile.isMeProfile(values[MODEL_INDEX])) {
			try {
			    onu.setMeProfile(MeProfile.fromModelId(values[MODEL_INDEX]));
			    if (MeProfile.isOnu110(onu.getMeProfile().getText())) {
				onu.setAccessPassword("lockinet");
			    }
			} catch (final IllegalArgumentException e) {
			    log.warn(
				    "Unauthorized ONU parsing skipped as a result of invalid model: " + values[MODEL_INDEX]);
			    continue;
			}
		    } else {
			// Rows without a known model get the Default profile.
			onu.setMeProfile(MeProfile.Default);
		    }
		    onus.add(onu);
		}
	    }

	}
	return onus;
    }

    /**
     * Método responsável por realizar o parser da porta de livre uso de um gPON Port
     * @param printout
     * @param oltModel
     * @param slot
     */
    public List<Integer> parseFreeOnuSlots(final String printout, final OltModel oltModel, final int slot) {
	String phrase = "";
	String portsRegex = "";

	if(oltModel.equals(OltModel.Pelretra8820i)) {
	    // E.g. slot 2 gives "Free slots in GPON Link 2:".
	    phrase = FREE_SLOTS_PELRETRA + slot + DOIS_PONTOS;
	    // Pelretra lists numbers followed by whitespace, while the Zhone pattern needs two
	    // whitespace characters before each number.
	    portsRegex = "(\\d+)\\s";
	} else {
	    phrase = FREE_SLOTS_ZHONE + slot + DOIS_PONTOS;
	    portsRegex = "\\s\\s(\\d+)";
	}

	final Pattern pattern = Pattern.compile(portsRegex);

	// Only text after the slot's header is scanned, so earlier slots' numbers are ignored.
	String fragmentedPrintout = printout.substring(printout.indexOf(phrase) + phrase.length());

	return getFreePorts(pattern, fragmentedPrintout);
    }

    private List<Integer>  getFreePorts(final Pattern pattern, final String printout) {
	final List<Integer> freeOnuSlots = new ArrayList<Integer>();

	// When the header is followed directly by the discovered section, the port has no free numbers
	// and the list stays empty.
	if(!printout.trim().startsWith(DISCOVERED_IDENTIFIER)) {
	    final Matcher matcher = pattern.matcher(printout);

	    int lastPort = 0;

	    while(matcher.find()) {
		final int port = Integer.parseInt(matcher.group(1));

		// Numeração decrescente indica o fim da listagem das portas livres
		if(port < lastPort) {
		    return freeOnuSlots;
		}

		lastPort = port;

		freeOnuSlots.add(port);
	    }
	}
	return freeOnuSlots;
    }

    public String[] getGponPortValues(final String printout) {
	// Text before the first "Free" is dropped, and a printout without it throws. Splitting the
	// remainder yields an empty first element and then one chunk per GPON port.
	final String sub = printout.substring(printout.indexOf(FREE_SLOT_IDENTIFIER));

	return sub.split(FREE_SLOT_IDENTIFIER);
    }

    private String getGponPort8820G(final String unauthorizedOnusValue) {

	// Cuts from " olt " to the first newline, then removes every "olt" and ":" and trims.
	String sub = unauthorizedOnusValue.substring(unauthorizedOnusValue.indexOf(" " + PORT_GPON_OLT_INITIAL_IDENTIFIER + " "), unauthorizedOnusValue.indexOf(PORT_GPON_OLT_FINAL_IDENTIFIER));
	sub = sub.replace(PORT_GPON_OLT_INITIAL_IDENTIFIER, "").replace(DOIS_PONTOS, "").trim();

	return sub;
    }

    private String getGponPort8820i(final String unauthorizedOnu) {
	// Same as the Zhone variant but keyed on " Link ".
	String sub = unauthorizedOnu.substring(unauthorizedOnu.indexOf(" " + PORT_GPON_OLT_LINK_INITIAL_IDENTIFIER + " "), unauthorizedOnu.indexOf(PORT_GPON_OLT_FINAL_IDENTIFIER));
	sub = sub.replace(PORT_GPON_OLT_LINK_INITIAL_IDENTIFIER, "").replace(DOIS_PONTOS, "").trim();
	return sub;
    }

    public String getUnauthorizedOnuGponPort8820i(final String unauthorizedOnu) {
	final String gponPort = getGponPort8820i(unauthorizedOnu);

	// Throws if the chunk lacks "Discovered serial numbers".
	final Matcher statsLineMatcher = STATS_LINE_PATTERN.matcher(unauthorizedOnu.split(DISCOVERED_IDENTIFIER)[1]);

	// The port is returned only when at least one row follows the identifier; otherwise null.
	if(statsLineMatcher.find()) {
	    return gponPort;
	}

	return null;
    }

}
