/*
 * Collects interface names from an STP bind printout: each match of the dashed digit pattern
 * ending in "-eth" is kept, in order, with that suffix rewritten to "/eth", and the whole list is
 * logged at debug level before it is returned.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListStpBindParser {

    private final Logger log = LoggerFactory.getLogger(getClass());

    private static final String LIST_STP_BIND_REGEX = "\\d-\\d-\\d+-\\d-eth";

    private static final Pattern LIST_STP_BIND_PATTERN = Pattern.compile(LIST_STP_BIND_REGEX);

    public ListStpBindParser() {
	super();

    }

    public List<String> parse(String printout) {
	Matcher matcher = LIST_STP_BIND_PATTERN.matcher(printout);
	List<String> stpBindedInterfaces = new ArrayList<>();
	while (matcher.find()) {
	    // For example 1-1-3-1-eth becomes 1-1-3-1/eth; duplicates are kept.
	    stpBindedInterfaces.add(matcher.group().replace("-eth", "/eth"));
	}

	log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG ] parse\n\n"
		+ "stpBindedInterfaces: " + "\n\n" + stpBindedInterfaces + "\n\n");

	return stpBindedInterfaces;
    }

}
