/*
 * Fills a fresh BridgeInterfaceRecord from the printout of a bridge interface record. Each field
 * has its own precompiled lookbehind pattern, built by inserting an argument name into a shared
 * template. Only the first match for each field is used. Fields absent from the printout are left
 * unset on the record. Both outgoing COS values are read only when their option word enables them.
 * The parser keeps no per-call state, so one instance can parse any number of printouts.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.dc.BridgeInterfaceRecord;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeInterfaceRecordParser {

  private final Logger log = LoggerFactory.getLogger(this.getClass());

  // Captures the digits that follow "<argument> ... -> " on a line
  private static final String LINE_BASE_REGEX = "(?<=%s[ :-]{1,30}->[ {]{1,30})\\d+";

  // Captures the option word that follows "<argument> ... -> " on a line
  private static final String OPTION_BASE_REGEX = "(?<=%s[ :-]{1,30}->[ {]{1,30})[\\w-]+";

  private static final String INGRESS_PACKET_RULE_ARGUMENT = "bridgeIfIngressPacketRuleGroupIndex";
  private static final String EGRESS_PACKET_RULE_ARGUMENT = "bridgeIfEgressPacketRuleGroupIndex";
  private static final String MULTICAST_CONTROL_LIST_ARGUMENT = "mcastControlList";
  private static final String MAX_MULTICAST_STREAMS_ARGUMENT = "maxVideoStreams";
  private static final String MAX_UNICAST_ARGUMENT = "maxUnicast";
  private static final String COS_ARGUMENT = "vlanIdCOS";
  private static final String OUTCOSALL_OPTION_ARGUMENT = "outgoingCOSOption";
  private static final String OUTCOSALL_ARGUMENT = "outgoingCOSValue";
  private static final String SCOS_ARGUMENT = "s-tagIdCOS";
  private static final String SOUTCOSALL_OPTION_ARGUMENT = "s-tagOutgoingCOSOption";
  private static final String SOUTCOSALL_ARGUMENT = "s-tagOutgoingCOSValue";

  private static final String OUT_COS_ALL_OPTION_ENABLED = "all";
  private static final String SOUT_COS_ALL_OPTION_ENABLED = "s-tagall";

  /**
   * String.format puts the argument name inside the lookbehind. The bounded {1,30} quantifiers
   * keep the lookbehind's length finite, as Java requires. Example:
   * "bridgeIfIngressPacketRuleGroupIndex: -> 7" yields 7, and a "{" after the arrow is also
   * skipped.
   */
  private static final Pattern INGRESS_PACKET_RULE_REGEX = Pattern
      .compile(String.format(LINE_BASE_REGEX, INGRESS_PACKET_RULE_ARGUMENT));

  private static final Pattern EGRESS_PACKET_RULE_REGEX = Pattern
      .compile(String.format(LINE_BASE_REGEX, EGRESS_PACKET_RULE_ARGUMENT));

  private static final Pattern MULTICAST_CONTROL_LIST_PATTERN = Pattern
      .compile(String.format(LINE_BASE_REGEX, MULTICAST_CONTROL_LIST_ARGUMENT));

  private static final Pattern MAX_MULTICAST_STREAMS_PATTERN = Pattern
      .compile(String.format(LINE_BASE_REGEX, MAX_MULTICAST_STREAMS_ARGUMENT));

  private static final Pattern MAX_UNICAST_PATTERN = Pattern.compile(String.format(LINE_BASE_REGEX, MAX_UNICAST_ARGUMENT));

  private static final Pattern COS_PATTERN = Pattern.compile(String.format(LINE_BASE_REGEX, COS_ARGUMENT));

  private static final Pattern OUTCOSALL_OPTION_PATTERN = Pattern
      .compile(String.format(OPTION_BASE_REGEX, OUTCOSALL_OPTION_ARGUMENT));

  private static final Pattern OUTCOSALL_PATTERN = Pattern.compile(String.format(LINE_BASE_REGEX, OUTCOSALL_ARGUMENT));

  private static final Pattern SCOS_PATTERN = Pattern.compile(String.format(LINE_BASE_REGEX, SCOS_ARGUMENT));

  private static final Pattern SOUTCOSALL_OPTION_PATTERN = Pattern
      .compile(String.format(OPTION_BASE_REGEX, SOUTCOSALL_OPTION_ARGUMENT));

  private static final Pattern SOUTCOSALL_PATTERN = Pattern.compile(String.format(LINE_BASE_REGEX, SOUTCOSALL_ARGUMENT));

  public BridgeInterfaceRecord parse(String printout) {

    BridgeInterfaceRecord bridgeInterfaceRecord = new BridgeInterfaceRecord();

    Matcher matcher = INGRESS_PACKET_RULE_REGEX.matcher(printout);
    // The match holds only digits, so parseInt cannot see a sign. It throws NumberFormatException
    // only when the number overflows an int.
    if (matcher.find())
      bridgeInterfaceRecord.setiPacketRuleGroup(Integer.parseInt(matcher.group()));

    matcher = EGRESS_PACKET_RULE_REGEX.matcher(printout);
    if (matcher.find())
      bridgeInterfaceRecord.setePacketRuleGroup(Integer.parseInt(matcher.group()));

    matcher = MULTICAST_CONTROL_LIST_PATTERN.matcher(printout);
    if (matcher.find())
      bridgeInterfaceRecord.setMulticastControlList(Integer.parseInt(matcher.group()));

    matcher = MAX_MULTICAST_STREAMS_PATTERN.matcher(printout);
    if (matcher.find())
      bridgeInterfaceRecord.setMaxMulticastStreams(Integer.parseInt(matcher.group()));

    matcher = MAX_UNICAST_PATTERN.matcher(printout);
    if (matcher.find())
      bridgeInterfaceRecord.setMaxUnicast(Integer.parseInt(matcher.group()));

    matcher = MAX_UNICAST_PATTERN.matcher(printout);
    if (matcher.find())
      bridgeInterfaceRecord.setMaxUnicast(Integer.parseInt(matcher.group()));

    matcher = COS_PATTERN.matcher(printout);
    if (matcher.find())
      bridgeInterfaceRecord.setCos(Integer.parseInt(matcher.group()));

    matcher = OUTCOSALL_OPTION_PATTERN.matcher(printout);
    // The option word follows the arrow; the outgoing COS value is read only when it equals
    // "all".
    if (matcher.find() && OUT_COS_ALL_OPTION_ENABLED.equals(matcher.group())) {
      // The value pattern searches the whole printout from the start, independently of where the
      // option was found.
      matcher = OUTCOSALL_PATTERN.matcher(printout);
      if (matcher.find())
        bridgeInterfaceRecord.setOutosall(Integer.parseInt(matcher.group()));
    }

    matcher = SCOS_PATTERN.matcher(printout);
    if (matcher.find())
      bridgeInterfaceRecord.setScos(Integer.parseInt(matcher.group()));

    matcher = SOUTCOSALL_OPTION_PATTERN.matcher(printout);
    // Same as the outgoing COS check: the s-tag value is read only when the option equals
    // "s-tagall".
    if (matcher.find() && SOUT_COS_ALL_OPTION_ENABLED.equals(matcher.group())) {
      matcher = SOUTCOSALL_PATTERN.matcher(printout);
      if (matcher.find())
        bridgeInterfaceRecord.setSoutcosall(Integer.parseInt(matcher.group()));
    }

    // The guard skips building the concatenated message when debug logging is off.
    if (log.isDebugEnabled())
      log.debug("Thread Id: " + Thread.currentThread().getId()
          + " - [SIG] addBridgeInterfaceRecord - parse\n\nbridgeInterfaceRecord: \n\n" + bridgeInterfaceRecord
          + "\n\n");

    return bridgeInterfaceRecord;
  }

}
