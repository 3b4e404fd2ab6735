/*
 * Turns OLT printouts of ONU inventory into Onu objects. It uses the Zhone-style regexes for
 * OLT8820G and the Pelretra-style ones for any other model. parse matches every row of a full
 * listing, and getInventory builds one Onu per matched row. parseSingle puts a known ONU's port
 * interface into a one-row regex and fills a single Onu. Both paths pad serial numbers to eight
 * characters, take the GPON slot from the fourth field of the port interface, and share buildOnu
 * for the profile, name and online flag.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Parses ONU inventory printouts from the OLT; the OLT8820G model uses the Zhone layout and every
 * other model uses the Pelretra layout.
 */
public class OnuInventoryParser {

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Group 1 is a port interface of four hyphen-joined numbers such as 1-1-3-12, and group 2 is
	 * the serial. getInventory reads group 4 as the model id and group 6 as the software version.
	 * The three trailing groups accept "-", "error" or a value, the first two of them in dBm.
	 */
	private static final String ZHONE_REGEX = "(\\d(?:-\\d+){3}) +([\\w-]+) +((?:[\\w-]+) *?)\\s+(\\S+)\\s+(\\S+)\\s+(\\S+)\\s+(-|error|-?\\d+\\.\\d+\\sdBm)\\s+(-|error|-?\\d+\\.\\d+\\sdBm)\\s+(-|error|[\\d\\.]+)";
	/**
	 * Group 1 is four tokens, word number word number, split by whitespace. Groups 5 and 6 include
	 * leading whitespace, so callers trim them.
	 */
	private static final String PELRETRA_REGEX = "(\\w+\\s+\\d+\\s+\\w+\\s+\\d+)\\s+(\\w+)\\s+(\\w+)\\s+(\\w+)\\s+(\\s+\\S+)\\s+(\\s+\\S+)";
	/**
	 * {0} is replaced by MessageFormat in parseSingle. Groups 3 and 4 sit inside repeated groups,
	 * so each keeps only its last repetition.
	 */
	private static final String ZHONE_SINGLE_REGEX = "({0}) +([\\w-]+) +((?:[\\w-]+) *?){2}(\\S+\\s){2}";
	/**
	 * The leading newline makes the port interface match only at the start of a line.
	 */
	private static final String PELRETRA_SINGLE_REGEX = "\n({0})\\s+(\\w+)\\s+\\w+\\s+(\\w+)(\\s+\\S+){2}";

	public List<Onu> parse(final String printout, final OltModel oltModel) {
		Pattern pattern = oltModel.equals(OltModel.OLT8820G) ? Pattern.compile(ZHONE_REGEX)
				: Pattern.compile(PELRETRA_REGEX);

		final Matcher matcher = pattern.matcher(printout);
		return getInventory(matcher, oltModel);
	}

	public Onu parseSingle(final String printout, final OltModel oltModel, final Onu onuToParse) {

		String regex = oltModel.equals(OltModel.OLT8820G) ? ZHONE_SINGLE_REGEX : PELRETRA_SINGLE_REGEX;

		// The port interface is inserted as raw regex text, not quoted.
		Pattern pattern = Pattern.compile(MessageFormat.format(regex, onuToParse.getPortInterface()));
		final Matcher matcher = pattern.matcher(printout);

		// When no row matches, this empty Onu is returned rather than null.
		Onu onu = new Onu();
		if (matcher.find()) {
			final String portInterface = matcher.group(1).trim();
			// Only this single-row path uppercases the serial before padding.
			final String serialNumber = this.completeSerialNumber(matcher.group(2).trim().toUpperCase());
			String modelId = matcher.group(3).trim().toUpperCase();
			// On the Pelretra8820i, a model id that is not a known ME profile is replaced by the
			// default profile's model id.
			if(OltModel.Pelretra8820i.equals(oltModel) && !MeProfile.isMeProfile(modelId)) {
				modelId = MeProfile.Default.getModelId();
			}
			final String softwareVersion = matcher.group(4).trim();
			// The fourth field is the slot, e.g. "1-1-3-12" gives 12. A non-numeric field throws
			// here, uncaught.
			final int gponSlot = Integer.parseInt(portInterface.split("[- ]")[3]);

			// Unlike getInventory, this keeps the name of the ONU being looked up.
			onu = this.buildOnu(portInterface, serialNumber, modelId, gponSlot, softwareVersion, onuToParse.getName());
		}
		
		return onu;
	}

	private List<Onu> getInventory(final Matcher statsLineMatcher, final OltModel oltModel) {
		List<Onu> onus = new ArrayList<>();
		while (statsLineMatcher.find()) {
			try {

				final String portInterface = statsLineMatcher.group(1).trim();
				final String serialNumber = this.completeSerialNumber(statsLineMatcher.group(2).trim());
				final String modelId = statsLineMatcher.group(4).trim();
				final String softwareVersion = statsLineMatcher.group(6).trim();
				final int gponSlot = Integer.parseInt(portInterface.split("[- ]")[3]);
				final Onu onu = this.buildOnlineOnu(portInterface, serialNumber, modelId, gponSlot, softwareVersion);

				onus.add(onu);
			} catch (NumberFormatException e) {
				log.error(e.getMessage(), e);
			}
		}
		return onus;
	}

	/**
	 * Left-pads with zeros to eight characters, e.g. "1A2B" becomes "00001A2B". Longer values are
	 * returned unchanged.
	 */
	private String completeSerialNumber(final String serialNumber) {
		if (serialNumber.length() >= 8) {
			return serialNumber;
		} else {
			return String.format("%8s", serialNumber).replace(' ', '0');
		}
	}

	private Onu buildOnu(final String portInterface, final String serialNumber, final String modelId,
			final int gponSlot, final String softwareVersion, final String onuName) {

		final Onu onu = new Onu();

		this.setOnuMeProfile(onu, modelId);

		// Without a given name, it is built from the serial with an "ONU " prefix for ONU110 model
		// ids and "ONT " otherwise.
		if (onuName != null) {
			onu.setName(onuName);
		} else {
			if (!MeProfile.isOnu110(modelId)) {
				onu.setName("ONT " + serialNumber);
			} else {
				onu.setName("ONU " + serialNumber);
			}
		}

		onu.setSerialNumber(serialNumber);
		onu.setPortInterface(portInterface);
		onu.setGponSlot(gponSlot);
		onu.setSoftwareVersion(softwareVersion);
		onu.setOnline(true);
		return onu;
	}

	private Onu buildOnlineOnu(final String portInterface, final String serialNumber, final String modelId,
			final int gponSlot, final String softwareVersion) {
		final Onu onu = this.buildOnu(portInterface, serialNumber, modelId, gponSlot, softwareVersion, null); 
		// A model column of "-" marks the ONU offline, overriding the true set by buildOnu.
		if (modelId == null || modelId.equals("-")) {
			onu.setOnline(false);
		} else {
			onu.setOnline(true);
		}
		return onu;
	}

	/**
	 * The profile comes from the model id, and ONU110 profiles also get a fixed access password.
	 */
	private void setOnuMeProfile(final Onu onu, final String modelId) {
		onu.setMeProfile(MeProfile.fromModelId(modelId));
		if (MeProfile.isOnu110(onu.getMeProfile().getText())) {
			onu.setAccessPassword("lockinet");
		}
	}
}
