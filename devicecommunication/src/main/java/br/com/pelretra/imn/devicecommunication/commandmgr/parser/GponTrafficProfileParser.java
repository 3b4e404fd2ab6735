package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.entity.GponTrafficProfile;
import br.com.pelretra.imn.model.enumeration.GponTrafficProfileClass;
import br.com.pelretra.imn.model.enumeration.GponTrafficProfileDbaExtraUsBwType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is responsible for parsing all the GPON Traffic Profile Commands
 * responses.
 */
public class GponTrafficProfileParser {

    /**
     * Java lookbehind needs a bounded length, so the whitespace after "gpon-traffic-profile" is
     * capped at nine characters instead of using \s*.
     */
    private static final String LIST_GTP_REGEX = "(?<=gpon-traffic-profile\\s{0,9})\\d+";
    private static final String GET_GTP_REGEX = "(?<=\\{)\\w+";
    /**
     * The first alternative captures the profile id and the second captures each value after "->",
     * with an optional brace and a leading minus so that negative numbers keep their sign.
     */
    private static final String SHOW_GTP_REGEX = "(?<=gpon-traffic-profile\\s{0,9})\\d+"
	    + "|(?<=-> \\{?)-?\\w+";

    /**
     * Positions of fields in the order they appear in the printout; fillGtp switches on these, and
     * the reset in parseShow relies on DBA_EXTRA_US_BW_TYPE_INDEX being the last one.
     */
    private static final int GTP_ID_INDEX = 0;
    private static final int GUARANTEED_UPSTREAM_BANDWIDTH_INDEX = 1;
    private static final int TRAFFIC_CLASS_INDEX = 2;
    private static final int COMPENSATED_INDEX = 3;
    private static final int SHARED_INDEX = 4;
    private static final int DBA_ENABLED_INDEX = 5;
    private static final int DBA_FIXED_US_UBR_BW_INDEX = 6;
    private static final int DBA_FIXED_US_CBR_BW_INDEX = 7;
    private static final int DBA_ASSURED_US_BW_INDEX = 8;
    private static final int DBA_MAX_US_BW_INDEX = 9;
    private static final int DBA_EXTRA_US_BW_TYPE_INDEX = 10;

    private static final Pattern listGtpPattern = Pattern.compile(LIST_GTP_REGEX);
    private static final Pattern getGtpPattern = Pattern.compile(GET_GTP_REGEX);
    private static final Pattern showGtpPattern = Pattern.compile(SHOW_GTP_REGEX);

    public GponTrafficProfileParser() {
	super();
    }

    /**
     * This method parses the responses of show all GTP commands for the identifier
     * of all GTPs. It returns a list of GTP objects with the identifier of all
     * GTPs.
     * 
     * @param printout with the response of the list GTP Show All Command
     * @return a list of GTPs objects with the identifier of all GTPs.
     */
    public List<GponTrafficProfile> parseList(String printout) {
	GponTrafficProfile gtp = null;
	List<GponTrafficProfile> gtps = new ArrayList<>();
	Matcher listGtpsMatcher = listGtpPattern.matcher(printout);

	try {
	    while (listGtpsMatcher.find()) {
		String gtpId = listGtpsMatcher.group();
		gtp = new GponTrafficProfile(Integer.valueOf((Integer.parseInt(gtpId))));
		gtps.add(gtp);
	    }
	} catch (NumberFormatException e) {
	    throw new ParserException(e.getMessage(), e);
	}

	return gtps;
    }

    /**
     * This method parses the responses of the get a GTP and fill the GTP object
     * attributes with the proper values. The attributes that are not returned are
     * not changed.
     * 
     * @param printout with the response of the get GTP Show All Command
     * @param gtp      with the objects with the attributes to be filled
     */
    public void parseGet(String printout, GponTrafficProfile gtp) {
	Matcher getGtpsMatcher = getGtpPattern.matcher(printout);
	// Values are assigned positionally, so a missing or extra brace token in the printout shifts
	// every later field onto the wrong attribute.
	int index = 1; // Index 0 is the id, which was already filled

	while (getGtpsMatcher.find()) {
	    fillGtp(gtp, getGtpsMatcher.group(), index++, printout);
	}
    }

    /**
     * This method parses the responses of show all GTP commands and fill the
     * returned attributes of all GTPs. It returns a list of GTP objects with
     * those attributes filled.
     * 
     * @param printout with the response of the get all GTPs Command
     * @return a list of GTP objects with the returned attributes of all GTPs filled
     */
    public List<GponTrafficProfile> parseShow(String printout) {
	GponTrafficProfile gtp = new GponTrafficProfile();
	List<GponTrafficProfile> gtps = new ArrayList<>();
	Matcher showGtpMatcher = showGtpPattern.matcher(printout);
	int index = 0;

	while (showGtpMatcher.find()) {

	    // Each profile block in the show printout starts with its id, and every value after it
	    // belongs to that profile until the next id is read.
	    if (index == 0) { // The first word of the each line is the GTP ID

		// A non-numeric id throws NumberFormatException, which is not caught here, unlike in
		// fillGtp.
		gtp = new GponTrafficProfile(Integer.valueOf(Integer.parseInt(showGtpMatcher.group())));
		gtps.add(gtp);
		// Together with the increment below, this makes the first value after the id land on index
		// 6, DBA_FIXED_US_UBR_BW_INDEX; for example id, 6, 7, 8, 9, 10, then back to 0.
		index = 5; // Skip the next fields, which are not returned by the get all GTP
	    } else {
		fillGtp(gtp, showGtpMatcher.group(), index, printout);
	    }

	    // After the dbaExtraBwType, the index starts again from the beginning
	    index = index >= DBA_EXTRA_US_BW_TYPE_INDEX ? 0 : ++index;

	}

	return gtps;
    }

    /**
     * This method fill the values in the attributes of the GTP object.
     * 
     * @param gtp     the GTP object with the attributes to be filled
     * @param value   the value to fill the attributes
     * @param index   the index of the attribute to be filled
     * @param printout the command response that was parsed
     */
    private void fillGtp(GponTrafficProfile gtp, String value, int index, String printout) {
	
	try {
	    switch (index) {
	    // Index 0 (the id) and any index past 10 fall through to the default branch and are
	    // ignored.
	    case GUARANTEED_UPSTREAM_BANDWIDTH_INDEX:
		gtp.setGuaranteedUpstreamBw(Integer.parseInt(value));
		break;

	    case TRAFFIC_CLASS_INDEX:
		// An unknown class name throws IllegalArgumentException, which is not caught here and
		// propagates to the caller.
		gtp.setTrafficClass(GponTrafficProfileClass.valueOf(value.toUpperCase()));
		break;

	    case COMPENSATED_INDEX:
		gtp.setCompensated(Boolean.parseBoolean(value));
		break;

	    case SHARED_INDEX:
		gtp.setShared(Boolean.parseBoolean(value));
		break;

	    case DBA_ENABLED_INDEX:
		gtp.setDbaEnabled(Boolean.parseBoolean(value));
		break;

	    case DBA_FIXED_US_UBR_BW_INDEX:
		gtp.setDbaFixedUsUbrBw(Integer.parseInt(value));
		break;

	    case DBA_FIXED_US_CBR_BW_INDEX:
		gtp.setDbaFixedUsCbrBw(Integer.parseInt(value));
		break;

	    case DBA_ASSURED_US_BW_INDEX:
		gtp.setDbaAssuredUsBw(Integer.parseInt(value));
		break;

	    case DBA_MAX_US_BW_INDEX:
		gtp.setDbaMaxUsBw(Integer.parseInt(value));
		break;

	    case DBA_EXTRA_US_BW_TYPE_INDEX:
		// An unrecognised extra bandwidth type does not fail the parse and falls back to
		// NONASSURED.
		try {		
		    gtp.setDbaExtraUsBwType(GponTrafficProfileDbaExtraUsBwType.valueOf(value.toUpperCase()));
		} catch (IllegalArgumentException e) {
		    gtp.setDbaExtraUsBwType(GponTrafficProfileDbaExtraUsBwType.NONASSURED);
		}
		break;

	    default:
		// Do nothing by design
		break;
	    }
	} catch (NumberFormatException e) {
	    // The full printout is appended so that the failing response can be seen in the error.
	    throw new ParserException(e.getMessage() + ". Details: \n" + printout, e);
	}
    }

}
