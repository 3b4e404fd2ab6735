package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.Port;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.PortStatus;
import br.com.pelretra.imn.model.enumeration.PortType;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * This class provide methods for parses printouts regard to GPON ports status
 * information.
 */
@Component
public class GPONPortsStatusParser {

	/**
	 * porta and lifeStatus are instance state written for each match. Calls to parse on this
	 * shared component are serialized so concurrent callers do not overwrite each other's values.
	 */
	private final Logger log = LoggerFactory.getLogger(this.getClass());
	/**
	 * Groups 2 to 6 accept either a value or a run of dashes. Only group 1, the port digit, and
	 * group 7, the status, are read.
	 */
	private static final String PORT_SFP_STATUS_OLT_PELRETRA_REGEX = "\\s([0-9])\\s+(\\-?[0-9]+\\s+\\w|\\-+)\\s+(\\-?\\d+\\.[0-9]+\\s+[^a-z]|\\-+)"
			+ "\\s+(\\-?[0-9]*\\s\\w+|\\-+)\\s+(\\-?+\\d\\.[0-9]*\\s\\w+|\\-+)\\s*(\\-?\\d+\\.\\d+\\s\\w+|\\-+)"
			+ "\\s+(\\s\\w+\\s+\\n|\\s\\w+\\s\\w+\\s\\w+\\s\\w+)";

	/**
	 * Group 1 is the single digit after the slash, so "1/3" gives port 3.
	 */
	private static final String PORT_SFP_STATUS_OLT_ZHONE_REGEX = "\\s\\d\\/([0-9])\\s+(\\-?\\w+)\\s+(\\-?\\d\\.\\w+|\\w+)"
			+ "\\s+(\\-?\\w+)\\s+(\\-?\\d\\.\\w+|\\w+)\\s+(\\w+\\s\\w+\\s\\w+|\\w+)";

	private String porta;
	private String lifeStatus;

	public synchronized List<Port> parse(final String printout, final OltModel oltModel, final Olt olt) {
		// Every model other than Pelretra8820i, null included, uses the Zhone layout.
		return OltModel.Pelretra8820i.equals(oltModel)
				? this.processPelretraPortsFrom(printout, olt)
				: this.processOrderOltPortsFrom(printout, olt);
	}

	private List<Port> processOrderOltPortsFrom(final String printout, final Olt olt) {
		final List<Port> portsUpdate = new ArrayList<>();
		final Matcher matcher = Pattern.compile(PORT_SFP_STATUS_OLT_ZHONE_REGEX).matcher(printout);
		// A row that fails to convert is logged and skipped, so the list can be partial or empty.
		while (matcher.find()) {
			try {
				this.porta = matcher.group(1);
				this.lifeStatus = matcher.group(6).toUpperCase().trim();
				portsUpdate.add(this.getPort(olt));
			} catch (final Exception e) {
				this.log.error(e.getMessage(), e);
			}
		}

		return portsUpdate;
	}

	private Port getPort(final Olt olt) {
		Port port;
		// Any status containing "OK" counts as UP, and everything else as DOWN. The Pelretra path
		// does not uppercase the status, so "ok" counts as DOWN there.
		if (this.lifeStatus.contains("OK")) {
			port = new Port(olt, Integer.parseInt(this.porta), 1, 1, PortType.GPON, PortStatus.UP);
		} else {
			port = new Port(olt, Integer.parseInt(this.porta), 1, 1, PortType.GPON, PortStatus.DOWN);
		}

		return port;
	}

	private List<Port> processPelretraPortsFrom(final String printout, final Olt olt) {
		final List<Port> portsUpdate = new ArrayList<>();
		final Matcher matcher = Pattern.compile(PORT_SFP_STATUS_OLT_PELRETRA_REGEX).matcher(printout);
		while (matcher.find()) {
			try {
				this.porta = matcher.group(1);
				this.lifeStatus = matcher.group(7).trim();
				portsUpdate.add(this.getPort(olt));
			} catch (final Exception e) {
				this.log.error(e.getMessage(), e);
			}
		}
		return portsUpdate;
	}

}
