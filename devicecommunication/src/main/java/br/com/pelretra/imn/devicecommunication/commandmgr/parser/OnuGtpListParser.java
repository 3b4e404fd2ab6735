/*
 * Lists the GEM ports in an ONU printout, choosing a regex by OLT model: OLT8820G has its own
 * layout, and every other model, null included, uses the other. Each match's second group becomes
 * one GponEncapsulationMethod, logged at info level; a failure building one is logged and skipped,
 * so the rest still parse.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.GponEncapsulationMethod;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnuGtpListParser {

	private final Logger log = LoggerFactory.getLogger(getClass());

	/**
	 * Group 2 is the port after a four-part dashed address, optionally prefixed by three dashed
	 * digits: "1-1-1-5 1-1-1-1025" yields 1-1-1-1025, and "1-1-1-5 1025" yields 1025.
	 */
	private static final String GEM_PORT_REGEX_OLT_8820G = "(\\d-\\d-\\d-\\d+) *((\\d-\\d-\\d-)?(\\d+))[\\n\\r]?";
	/**
	 * Group 2 is the number that follows two word-and-number pairs.
	 */
	private static final String GEM_PORT_REGEX_OLT_8820I = "(\\S+\\s+\\d+\\s\\S+\\s+\\d+)\\s+(\\d+)";
	
	private static final Pattern GEM_PORT_PATTERN_OLT_8820G = Pattern.compile(GEM_PORT_REGEX_OLT_8820G);
	private static final Pattern GEM_PORT_PATTERN_OLT_8820I = Pattern.compile(GEM_PORT_REGEX_OLT_8820I);
		
	public OnuGtpListParser() {
		super();
	}
	
	public List<GponEncapsulationMethod> parse(String printout, OltModel oltModel) {
		
		Pattern pattern = null;
		List<GponEncapsulationMethod> gemPorts = new ArrayList<>();
		
		if (OltModel.OLT8820G.equals(oltModel)) {
			pattern = GEM_PORT_PATTERN_OLT_8820G;
			Matcher matcher = pattern.matcher(printout);
			while (matcher.find()) {
				try {
					log.info("Thread Id: " + Thread.currentThread().getId() + ": parse >> " + "gemPort OLT 8820G - " + matcher.group(2) + "\n\n");
					gemPorts.add(new GponEncapsulationMethod(matcher.group(2)));
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
		} else {
			pattern = GEM_PORT_PATTERN_OLT_8820I;
			Matcher matcher = pattern.matcher(printout);
			while (matcher.find()) {
				try {
					log.info("Thread Id: " + Thread.currentThread().getId() + ": parse >> " + "gemPort OLT 8820i - " + matcher.group(2) + "\n\n");
					gemPorts.add(new GponEncapsulationMethod(matcher.group(2)));
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
		}
		
		return gemPorts;
	}

}
