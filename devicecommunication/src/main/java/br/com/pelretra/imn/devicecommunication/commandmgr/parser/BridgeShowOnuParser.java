/*
 * Turns the text printout of a bridge listing from an OLT into a list of BridgeOnuInfo objects,
 * one per distinct ONU interface. Each public method scans the whole printout with a row regex and
 * find(). Rows that name an interface already seen are merged into the existing entry. parseOnuUni
 * and addPortNumberBridgeOnuDeviceInfo collect the ETH and WLAN port numbers for that entry. VLAN,
 * SLAN, service type and RG mode are then set from the captured columns. Nothing is kept between
 * calls apart from the logger, and each result is logged at debug level before it is returned.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.dc.BridgeOnuInfo;
import br.com.pelretra.imn.model.entity.dc.OnuPortInfo;
import br.com.pelretra.imn.model.enumeration.OnuPortType;
import br.com.pelretra.imn.model.enumeration.RgMode;
import br.com.pelretra.imn.model.enumeration.ServiceType;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeShowOnuParser
{
  private static final String LOG_BRIDGE_ONU_INFOS = "\n\nbridgeOnuInfos: \n\n";
  private static final String LOG_THREAD_ID = "Thread Id: ";
  /**
   * Group numbers within the row patterns: 12, 3, 5, 11 and 10 belong to LINE_PATTERN, and the
   * PELRETRA ones belong to LINE_PATTERN_PELRETRA; the parse methods use the same numbers as
   * literals.
   */
  private static final int ONU_INTERFACE_INDEX = 12;
  private static final int ONU_PORT_INFO_INDEX = 3;
  private static final int ONU_VLAN_SLAN_INDEX = 5;
  private static final int ONU_RG_MODE_INDEX = 11;
  private static final int ONU_SERVICE_INDEX = 10;
  private static final int ONU_INTERFACE_PELRETRA_INDEX = 1;
  private static final int ONU_UNI_PELRETRA_INDEX = 2;
  private static final int ONU_UNI_VLAN_PELRETRA_INDEX = 3;
  private static final int ONU_SERVICE_PELRETRA_INDEX = 5;
  private static final String SPACE = " ";
  private static final String DIVISOR = "/";
  private static final String LINE_REGEX = "([\\d\\/]+) *(-+|\\d+) *(-+|\\S+ ?\\d*) *(-+|\\S+) *([\\d\\/-]+) (\\S+| *) *(\\d+) *(-+|\\S+) *(-+|\\S+) *(-+|\\S+) *(-+|\\S+) *(\\S+) *(-+|\\S+)";
  private static final String LINE_REGEX_PELRETRA = "(\\w+\\s\\d\\s\\w+\\s\\d+\\s\\w+\\s\\d+)\\s+([\\w--]+\\s?\\d?)\\s+(\\S+)\\s+(\\w+\\s\\d+)\\s+(\\w+)\\s+(\\w+)";
  private static final String BLANK_REGEX = "[-/]+";
  /**
   * Has thirteen groups, and most of them accept a run of dashes so that rows with empty columns
   * still match; group 6 may capture only spaces.
   */
  private static final Pattern LINE_PATTERN = Pattern.compile("([\\d\\/]+) *(-+|\\d+) *(-+|\\S+ ?\\d*) *(-+|\\S+) *([\\d\\/-]+) (\\S+| *) *(\\d+) *(-+|\\S+) *(-+|\\S+) *(-+|\\S+) *(-+|\\S+) *(\\S+) *(-+|\\S+)");
  private static final Pattern LINE_PATTERN_PELRETRA = Pattern.compile("(\\w+\\s\\d\\s\\w+\\s\\d+\\s\\w+\\s\\d+)\\s+([\\w--]+\\s?\\d?)\\s+(\\S+)\\s+(\\w+\\s\\d+)\\s+(\\w+)\\s+(\\w+)");
  private static final String MODE_ZHONE_ITBS = "rg";
  /**
   * Firmware versions at or below this value get the older routing rule in
   * parsePelretra8820i(String, String), which compares against the same literal.
   */
  private static final double ITBS_ROUTER_PELRETRA_LAST_VERSION = 1.85D;
  private final Logger log = LoggerFactory.getLogger(getClass());

  /**
   * Port numbers build up across all rows for an interface, while VLAN, SLAN, service type and RG
   * mode are overwritten by each later row, so the last matching row decides them.
   */
  public List<BridgeOnuInfo> parseOLT8820G(String printout) { List<BridgeOnuInfo> bridgeOnuInfos = new ArrayList();

    Matcher lineMatcher = LINE_PATTERN.matcher(printout);

    while (lineMatcher.find())
    {
      String onuInterface = lineMatcher.group(12);

      // A linear search over the entries found so far, so one interface listed on several rows
      // always maps to a single object.
      BridgeOnuInfo bridgeOnuDeviceInfo = (BridgeOnuInfo)bridgeOnuInfos.stream().filter((info) -> {
        return info.getOnuInterface().equals(onuInterface);
      }).findFirst().orElse(null);

      if (bridgeOnuDeviceInfo == null)
      {
        bridgeOnuDeviceInfo = new BridgeOnuInfo(onuInterface);
        bridgeOnuInfos.add(bridgeOnuDeviceInfo);
      }

      // For example, a UNI column of "eth 1" gives ETH port 1, and "--" gives null, which adds no
      // port.
      OnuPortInfo onuPortInfo = parseOnuUni(lineMatcher.group(3));

      addPortNumberBridgeOnuDeviceInfo(bridgeOnuDeviceInfo, onuPortInfo);

      // For example, "100/200" sets VLAN 100 and SLAN 200, while "-/200" sets only SLAN 200. A
      // part that mixes digits and dashes, such as "10-", reaches parseInt and throws
      // NumberFormatException.
      String[] vlanSlan = lineMatcher.group(5).split("/");

      // Group 5 comes from [\d/-]+, so a value with no "/" gives a one-element array and the
      // SLAN is left unset. A column of dashes or slashes means the
      // value is absent and the field is left unset.
      if (!vlanSlan[0].matches("[-/]+")) {
        bridgeOnuDeviceInfo.setUniVlan(Integer.parseInt(vlanSlan[0]));
      }
      if ((vlanSlan.length > 1) && (!vlanSlan[1].matches("[-/]+"))) {
        bridgeOnuDeviceInfo.setUniSlan(Integer.parseInt(vlanSlan[1]));
      }

      // An explicit RG-mode column takes priority. Only when it is blank is routing inferred, and
      // that needs both a service column of "rg" and a UNI of RG type.
      String rgMode = lineMatcher.group(11);
      if (!rgMode.matches("[-/]+"))
      {
        bridgeOnuDeviceInfo.setRgMode(RgMode.getEnum(rgMode));
      }
      else if ((MODE_ZHONE_ITBS.equalsIgnoreCase(lineMatcher.group(10))) && (onuPortInfo != null) && (OnuPortType.RG.equals(onuPortInfo.getPortType())))
      {
        bridgeOnuDeviceInfo.setRgMode(RgMode.RG_ROTEAMENTO);
      }

      // Set on every row, including rows that gave no RG mode.
      bridgeOnuDeviceInfo.setServiceType(ServiceType.getEnum(lineMatcher.group(10)));
    }

    this.log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG] parseOLT8820G" + "\n\nbridgeOnuInfos: \n\n" + bridgeOnuInfos + "\n\n");

    return bridgeOnuInfos; }

  /**
   * Reads the Pelretra row format but never sets RG mode, SLAN or ports other than ETH and WLAN.
   */
  public List<BridgeOnuInfo> parsePelretra8820i(String printout)
  {
    List<BridgeOnuInfo> bridgeOnuInfos = new ArrayList();

    Matcher lineMatcher = LINE_PATTERN_PELRETRA.matcher(printout);

    while (lineMatcher.find())
    {
      String onuInterface = lineMatcher.group(1);

      BridgeOnuInfo bridgeOnuDeviceInfo = (BridgeOnuInfo)bridgeOnuInfos.stream().filter((info) -> {
        return info.getOnuInterface().equals(onuInterface);
      }).findFirst().orElse(null);

      if (bridgeOnuDeviceInfo == null)
      {
        bridgeOnuDeviceInfo = new BridgeOnuInfo(onuInterface);
        bridgeOnuInfos.add(bridgeOnuDeviceInfo);
      }

      OnuPortInfo onuPortInfo = parseOnuUni(lineMatcher.group(2));

      addPortNumberBridgeOnuDeviceInfo(bridgeOnuDeviceInfo, onuPortInfo);

      // Only the exact value "--" counts as no VLAN. Because group 3 is any non-space run, other
      // non-numeric text throws NumberFormatException.
      if (!"--".equalsIgnoreCase(lineMatcher.group(3))) {
        bridgeOnuDeviceInfo.setUniVlan(Integer.parseInt(lineMatcher.group(3)));
      }

      bridgeOnuDeviceInfo.setServiceType(ServiceType.getEnum(lineMatcher.group(5)));
    }

    this.log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG] parsePelretra8820i" + "\n\nbridgeOnuInfos: \n\n" + bridgeOnuInfos + "\n\n");

    return bridgeOnuInfos;
  }

  /**
   * Same as the one-argument overload, plus RG-mode inference based on the firmware version.
   * Because of short-circuiting, version is parsed only for rows whose service is not ROUTER; a
   * non-numeric version then throws NumberFormatException, and a null one throws
   * NullPointerException.
   */
  public List<BridgeOnuInfo> parsePelretra8820i(String printout, String version) {
    List<BridgeOnuInfo> bridgeOnuInfos = new ArrayList();

    Matcher lineMatcher = LINE_PATTERN_PELRETRA.matcher(printout);

    while (lineMatcher.find())
    {
      String onuInterface = lineMatcher.group(1);

      BridgeOnuInfo bridgeOnuDeviceInfo = (BridgeOnuInfo)bridgeOnuInfos.stream().filter((info) -> {
        return info.getOnuInterface().equals(onuInterface);
      }).findFirst().orElse(null);

      if (bridgeOnuDeviceInfo == null)
      {
        bridgeOnuDeviceInfo = new BridgeOnuInfo(onuInterface);
        bridgeOnuInfos.add(bridgeOnuDeviceInfo);
      }

      OnuPortInfo onuPortInfo = parseOnuUni(lineMatcher.group(2));

      addPortNumberBridgeOnuDeviceInfo(bridgeOnuDeviceInfo, onuPortInfo);

      if (!"--".equalsIgnoreCase(lineMatcher.group(3))) {
        bridgeOnuDeviceInfo.setUniVlan(Integer.parseInt(lineMatcher.group(3)));
      }

      bridgeOnuDeviceInfo.setServiceType(ServiceType.getEnum(lineMatcher.group(5)));

      // Router service, or on older firmware a data service with no UNI and no VLAN, means routing mode
      if ((ServiceType.ROUTER.equals(bridgeOnuDeviceInfo.getServiceType())) || ((Double.valueOf(version).doubleValue() <= 1.85D) && (bridgeOnuDeviceInfo.getServiceType() == ServiceType.DATA) && (onuPortInfo == null) && ("--".equalsIgnoreCase(lineMatcher.group(3)))))
      {
        bridgeOnuDeviceInfo.setRgMode(RgMode.RG_ROTEAMENTO);
      }
    }

    this.log.debug("Thread Id: " + Thread.currentThread().getId() + " - [SIG] parsePelretra8820i - version" + "\n\nbridgeOnuInfos: \n\n" + bridgeOnuInfos + "\n\n");

    return bridgeOnuInfos;
  }

  /**
   * Must check portType for null first, since a switch on a null enum throws NullPointerException.
   * RG and unknown types fall through without effect, and a port number already present is not
   * added again.
   */
  private void addPortNumberBridgeOnuDeviceInfo(BridgeOnuInfo bridgeOnuDeviceInfo, OnuPortInfo onuPortInfo)
  {
    if ((onuPortInfo != null) && (onuPortInfo.getPortType() != null))
    {
      switch (onuPortInfo.getPortType())
      {
      case ETH:
        if (!bridgeOnuDeviceInfo.getEthPorts().contains(onuPortInfo.getPortNumber())) {
          bridgeOnuDeviceInfo.addEthPort(onuPortInfo.getPortNumber());
        }
        break;
      case WLAN:
        if (!bridgeOnuDeviceInfo.getWlanPorts().contains(onuPortInfo.getPortNumber())) {
          bridgeOnuDeviceInfo.addWlanPort(onuPortInfo.getPortNumber());
        }
        break;
      }

    }
  }

  /**
   * Splits on a single space. "eth 2" gives ETH port 2 and "wlan 1" gives WLAN port 1. A two-word
   * entry whose first word is not recognised gives an OnuPortInfo with no type, which the
   * port-adding method skips. A double space would produce an empty second token, and parseInt on
   * it throws.
   */
  private OnuPortInfo parseOnuUni(String onuUni)
  {
    String[] onuUniSplit = onuUni.split(" ");

    // An entry with no space is kept only when it is "rg" (any case); other single-token entries
    // such as "--" yield null, so callers treat it as "no port". The switch below ignores case,
    // so "RG" is also given the RG port type.
    if ((onuUniSplit.length < 2) && (!"rg".equalsIgnoreCase(onuUniSplit[0])))
    {
      return null;
    }

    String uniPortType = onuUniSplit[0];

    OnuPortInfo onuPortInfo = new OnuPortInfo();

    switch (uniPortType.toLowerCase(Locale.ROOT))
    {
    case "eth":
      onuPortInfo.setPortType(OnuPortType.ETH);
      // The second token must be an integer; "eth x" throws NumberFormatException, which
      // propagates out of the public parse method.
      onuPortInfo.setPortNumber(Integer.parseInt(onuUniSplit[1]));
      break;

    case "wlan":
      onuPortInfo.setPortType(OnuPortType.WLAN);
      onuPortInfo.setPortNumber(Integer.parseInt(onuUniSplit[1]));
      break;

    case "rg":
      // No port number is read for RG, so "rg" alone and "rg 1" both give an RG port with its
      // number left unset.
      onuPortInfo.setPortType(OnuPortType.RG);
    }

    return onuPortInfo;
  }
}
