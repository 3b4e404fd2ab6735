/*
 * Turns a tabular printout of routed ONU data into a list with one entry per row that matches
 * LINE_REGEX. Rows that don't match are skipped without error. An empty list is returned when no
 * row matches.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.BridgeShowOnuDataRoutedInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BridgeShowOnuDataRoutedParse {

  /**
   * These are capture-group indexes into LINE_REGEX: group 1 is the location triple, group 2 the
   * VLAN/SLAN column, group 4 a word or dotted IP, and group 8 a numeric column.
   */
  private static final int CPE = 1;
  private static final int VLAN_SLAN = 2;
  private static final int IP_PROFILE = 8;
  private static final int IP_MODE = 4;
  
	/**
	 * Each part of the location in the first group may have one or more digits, so locations with
	 * multi-digit parts are matched as well.
	 */
	private static final String LINE_REGEX = "(\\d+\\/\\d+\\/\\d+)\\s+([0-9]+\\/-+|\\d+\\/\\d+)\\s+(\\w\\-\\w+)\\s+(\\w+|\\d+\\.\\d+\\.\\d+\\.\\d+)\\s+(\\-+)\\s+(\\-+)\\s+(\\d+|\\-+)\\s+(\\d+)\\s+(\\d+)\\s+(\\-+)";
	
  private static final Pattern LINE_PATTERN = Pattern.compile(LINE_REGEX);
  
  
  public List<BridgeShowOnuDataRoutedInfo> parseOlt8820G(String printout) {
  	
  	List<BridgeShowOnuDataRoutedInfo> informacoesBridgeShowRouteds = new ArrayList<>();
  	BridgeShowOnuDataRoutedInfo informacoesBridgeShowRouted;
		Matcher lineMatcher = LINE_PATTERN.matcher(printout);
		
		while (lineMatcher.find()) {
			informacoesBridgeShowRouted = new BridgeShowOnuDataRoutedInfo();
			
			informacoesBridgeShowRouted.setCpe(lineMatcher.group(CPE));
			// Group 2 is either "n/n" or a number followed by "/" and dashes, such as "100/---".
			informacoesBridgeShowRouted.setVlan(lineMatcher.group(VLAN_SLAN));
			// Group 8 matches only digits, so parseInt fails only on int overflow.
			informacoesBridgeShowRouted.setIpcomprofile(Integer.parseInt(lineMatcher.group(IP_PROFILE)));
			informacoesBridgeShowRouted.setIpMode(lineMatcher.group(IP_MODE));
			
			informacoesBridgeShowRouteds.add(informacoesBridgeShowRouted);
		}
	
	  return informacoesBridgeShowRouteds;
  }

}
