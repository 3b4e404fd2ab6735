/*
 * Reads IGMP proxy status and the IGMP send IP from a bridge path printout into a new BridgePath.
 * For Pelretra8820i, both come from one regex built around the given bridge interface. Other
 * models use a fixed text check and a separate "Custom IP" pattern.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.dc.BridgePath;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.text.MessageFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BridgePathParser {

  public static String IGMP_PROXY = "IGMP Proxy";
  public static String IGMP_SEND_IP = "(?<=Custom IP )[\\d.]+";
  private final String PELRETRA_IGMP_SEND_IP_REGEX = "({0} +.*IGMP SendIP *)([\\d.]+)";

  private final Pattern IGMP_SEND_IP_PATTERN = Pattern.compile(IGMP_SEND_IP);

  public BridgePath parse(OltModel oltModel, String bridgeInterface, String printout) {
    BridgePath bridgePath = new BridgePath();
    if (oltModel == OltModel.Pelretra8820i) {
      Pattern pattern = Pattern.compile(MessageFormat.format(PELRETRA_IGMP_SEND_IP_REGEX, bridgeInterface));
      final Matcher matcher = pattern.matcher(printout);
      // For this model the proxy flag is true only when a matching line exists, and the IP is set
      // only in that case.
      bridgePath.setIgmpProxy(matcher.find());
      if (bridgePath.isIgmpProxy()) {
        bridgePath.setIgmpSendIp(matcher.group(2));
      }
    } else {
      // For other models, the proxy flag and the IP are found independently, so either can be set
      // without the other.
      bridgePath.setIgmpProxy(printout.contains(IGMP_PROXY));
      Matcher matcher = IGMP_SEND_IP_PATTERN.matcher(printout);
      if (matcher.find()) {
        bridgePath.setIgmpSendIp(matcher.group());
      }
    }

    return bridgePath;
  }



}
