/*
 * Builds one statistics or GPON show command per port in the array and sends them all in a single
 * session call, returning the combined printout. generatePattern chooses the template from the
 * model and port type. getPortTypeArgument supplies the interface word. A
 * DeviceCommunicationException is wrapped in a ComposerException.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.PortType;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortStatsComposer {

	private static final String CMD_PORT_STATS_ZHONE = "port stats 1-1-{0}-0/{1}";
	/**
	 * This template puts the type argument {1} before the port {0}, for example "port stats eth
	 * 5". The GPON template uses only {0}.
	 */
	private static final String CMD_PORT_STATS_PELRETRA = "port stats {1} {0}";
	private static final String CMD_PORT_SHOW_GPON = "port show gpon {0}";
	
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	public String compose(Connection connection, int[] ports, PortType portType) {

		try {
			final List<String> commands = new ArrayList<String>();
			final OltModel oltModel = connection.getCredentials().getModel();
			String pattern = "";
			pattern = generatePattern(portType, oltModel);
			for (int port : ports) {
				// The port is passed as a String, so MessageFormat inserts it as is and does not
				// apply number formatting. Example: the Zhone pattern with port 3 and GE10 on a
				// model other than OLT8820G gives "port stats 1-1-3-0/xeth".
				commands.add(MessageFormat.format(pattern, Integer.toString(port), getPortTypeArgument(portType, oltModel)));
			}
			
			String printout = connection.sendSessionCmd(commands.toArray(new String[commands.size()]));
			
			log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + connection.getCredentials().getModel()
					+ " | IP: " + connection.getCredentials().getHostname() + "] " + "compose" + "\n\n" + "command: " + "\n\n"
					+ Arrays.toString(commands.toArray(new String[commands.size()])) + "\n\n" + "printout: " + "\n\n" + printout + "\n\n");
			
			return printout;
		} catch (DeviceCommunicationException e) {
			throw new ComposerException(e.getMessage(), e);
		}
	}

	private String generatePattern(PortType portType, final OltModel oltModel) {
		String pattern;
		// GPON uses "port show gpon" only on Pelretra8820i; on other models GPON falls through to
		// the generic stats pattern.
		if (portType == PortType.GPON && oltModel == OltModel.Pelretra8820i) {
			pattern = CMD_PORT_SHOW_GPON;
		} else if (oltModel == OltModel.Pelretra8820i) {
			pattern = CMD_PORT_STATS_PELRETRA;
		} else {
			pattern = CMD_PORT_STATS_ZHONE;
		}
		return pattern;
	}
	
	private String getPortTypeArgument(PortType portType, final OltModel model) {
		String portTypeArgument;
		// A null port type falls back to "eth", just like the default case.
		if (null == portType) {
			portTypeArgument = "eth";
		} else {
			switch (portType) {
			case GPON:
				portTypeArgument = "gponolt";
				break;
			case GE10:
				// OLT8820G addresses 10GE ports with plain "eth", which matches the suffix rule in
				// PortAlarmComposer.
				portTypeArgument = (model == OltModel.OLT8820G) ? "eth" : "xeth";
				break;
			default:
				portTypeArgument = "eth";
				break;
			}
		}
		return portTypeArgument;
	}

}
