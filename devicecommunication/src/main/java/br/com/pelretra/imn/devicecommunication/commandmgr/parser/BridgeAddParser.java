/*
 * Checks the printout of a bridge-add command and, when it reports success, works out the bridge
 * interface record name that the caller gets back. Failure text makes it throw ParserException
 * before any parsing is done. The name is the last regex match in the printout, with the regex
 * chosen by port type and OLT model. When nothing matches, a fallback name is built from the
 * BridgeInfo port number and GPON slot. The result is trimmed, or is an empty string when no name
 * could be produced.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.PortType;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BridgeAddParser {

  private static final String FAILED = "FAILED";
  private static final String BRIDGE_ADD_SUCCESS = "Adding bridge";
  private static final String UNTAGGED_EXCEPTION = "An untagged connection already exists";
  private static final String ONLY_ONE_UNTAG = "% Only one untag bridge per UNI port";
  /**
   * Java requires a lookbehind to have a bounded length, hence \s{0,30}. The match is the token of
   * word characters, hyphens and slashes that follows "bridge-interface-record".
   */
  private static final String BRIDGE_INTERFACE_RECORD = "(?<=bridge-interface-record\\s{0,30})[\\w-\\/]+";
  /**
   * Group 1 takes the two tokens after "Adding bridge", group 2 the next two, and group 3 the
   * token after one skipped token. Only group 1 is read.
   */
  private static final String BRIDGE_INTERFACE_RECORD_PELRETRA = "Adding bridge\\s+(\\S+\\s+\\S+)\\s+(\\S+\\s+\\S+)\\s+\\S+\\s+(\\S+)";
  /**
   * GPON variant, where group 1 spans four whitespace-separated tokens and is the only group read.
   */
  private static final String BRIDGE_GPON_INTERFACE_RECORD_PELRETRA = "Adding bridge\\s+(\\S+\\s+\\S+\\s+\\S+\\s+\\S+)\\s+(\\S+\\s+\\S+)";
  private static final Pattern BRIDGE_INTERFACE_RECORD_PATTERN = Pattern.compile(BRIDGE_INTERFACE_RECORD);

  private final Logger log = LoggerFactory.getLogger(this.getClass());

  public String parse(String printout, OltModel oltModel, BridgeInfo bridgeInfo) {
    // The order of checks decides the message. A printout holding both the untag text and "FAILED"
    // gets the more specific untag message, and any printout without "Adding bridge" is rejected
    // with the raw printout as its message.
    if (printout.contains(ONLY_ONE_UNTAG)) {
      throw new ParserException("A porta da ONU já possui uma configuração, nao foi possivel criar a Bridge: " + printout);
    } else if (printout.contains(FAILED)) {
      throw new ParserException("Impossível adicionar a bridge: " + printout);
    } else if (printout.contains(UNTAGGED_EXCEPTION)) {
      throw new ParserException("Uma conexão untagged ja existe. ");
    } else if (!printout.contains(BRIDGE_ADD_SUCCESS)) {
      throw new ParserException(printout);
    }

    int port = bridgeInfo.getPortNumber();
    // Only GPON ports carry a slot. Every other port type uses 0 in the OLT8820G fallback.
    int slot = PortType.GPON.equals(bridgeInfo.getPortType()) ? bridgeInfo.getGponSlot() : 0;

    StringBuilder interf = new StringBuilder();
    String bridgeInterfaceRecord = null;
    
    // A null port type skips the switch, so interf stays empty and only the OLT8820G branch can
    // still yield a name.
    if (null != bridgeInfo.getPortType()) {
      Pattern bridgeInterfaceRecordPatternPelretra;
      switch (bridgeInfo.getPortType()) {
        case GPON:
          bridgeInterfaceRecordPatternPelretra = Pattern.compile(BRIDGE_GPON_INTERFACE_RECORD_PELRETRA);
          interf.append("gpon");
          if (OltModel.Pelretra8820i.equals(oltModel)) {
            Matcher bridgeInterfaceRecordMatcher = bridgeInterfaceRecordPatternPelretra.matcher(printout);
            
            // Each find overwrites the value, so the last matching "Adding bridge" line wins.
            while (bridgeInterfaceRecordMatcher.find()) {
              bridgeInterfaceRecord = bridgeInterfaceRecordMatcher.group(1);
            }
            
            if (bridgeInterfaceRecord == null) {
              // Worked example: port 3 and slot 5 give "gpon 3 onu 5".
              bridgeInterfaceRecord = interf.append(" ").append(port).append(" onu ").append(slot).toString();
            }            
          }
          break;
        case GE1:
          bridgeInterfaceRecordPatternPelretra = Pattern.compile(BRIDGE_INTERFACE_RECORD_PELRETRA);
          interf.append("eth");
          if (OltModel.Pelretra8820i.equals(oltModel)) {
            Matcher bridgeInterfaceRecordMatcher = bridgeInterfaceRecordPatternPelretra.matcher(printout);
            
            while (bridgeInterfaceRecordMatcher.find()) {
              bridgeInterfaceRecord = bridgeInterfaceRecordMatcher.group(1);
            }
            
            if (bridgeInterfaceRecord == null) {
              // The fallback here is just the prefix "eth", with no port number.
              bridgeInterfaceRecord = interf.toString();
            }            
          }
          break;
        case GE10:
          bridgeInterfaceRecordPatternPelretra = Pattern.compile(BRIDGE_INTERFACE_RECORD_PELRETRA);
          interf.append("xeth");
          if (OltModel.Pelretra8820i.equals(oltModel)) {
            Matcher bridgeInterfaceRecordMatcher = bridgeInterfaceRecordPatternPelretra.matcher(printout);
            
            while (bridgeInterfaceRecordMatcher.find()) {
              bridgeInterfaceRecord = bridgeInterfaceRecordMatcher.group(1);
            }
            
            if (bridgeInterfaceRecord == null) {
              bridgeInterfaceRecord = interf.toString();
            }            
          }
          break;
        default:
          break;
      }
    }
    
    // This branch runs after the switch. For OLT8820G the switch sets only the interf prefix, not
    // the record. Fallback example: a GPON port 2 with slot 4 gives "1-1-2-4/gpon".
    if (OltModel.OLT8820G.equals(oltModel)) {
      Matcher bridgeInterfaceRecordMatcher = BRIDGE_INTERFACE_RECORD_PATTERN.matcher(printout);
      
      while (bridgeInterfaceRecordMatcher.find()) {
        bridgeInterfaceRecord = bridgeInterfaceRecordMatcher.group();
      }
  
      if (bridgeInterfaceRecord == null) {
        bridgeInterfaceRecord = "1-1-" + port + "-" + slot + "/" + interf;
      }
    }

    log.info(
        "Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " + oltModel + "] parse\n\nbridgeInfo: \n\n"
            + bridgeInfo + "\n\nbridgeInterfaceRecord: \n\n" + bridgeInterfaceRecord + "\n\n");


    // The record stays null for OLT models other than the two handled ones, and the caller then
    // receives "".
    return bridgeInterfaceRecord != null ? bridgeInterfaceRecord.trim() : "";
  }

}
