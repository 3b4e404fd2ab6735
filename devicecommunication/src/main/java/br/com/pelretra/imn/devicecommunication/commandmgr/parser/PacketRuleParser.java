/*
 * Reads packet-rule listings and record dumps into model objects. parseRuleShow scans each
 * "group/member type" token and gathers members under their group through getGroup. getGroup
 * searches and extends the packetRuleGroups field, which parseRuleShow resets when it starts.
 * parseGetPacketRuleRecord pulls each value in braces after a packetRuleValue label, numbers the
 * values by position and turns the first storm-detect value from its code into text.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.dc.DevicePacketRule;
import br.com.pelretra.imn.model.entity.dc.DevicePacketRuleGroup;
import br.com.pelretra.imn.model.entity.dc.DevicePacketRuleValue;
import br.com.pelretra.imn.model.enumeration.PacketRuleType;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.util.StringUtils;

public class PacketRuleParser {
    /**
     * Codes and texts pair by suffix: "1" is discard, "3" is discard+alarm and "7" is
     * discard+alarm+block. toDiscardAlarmBlockText reads them.
     */
    private static final String DISCARD_TEXT = "discard";
    private static final String DISCARD_ALARM_TEXT = "discard+alarm";
    private static final String DISCARD_ALARM_BLOCK_TEXT = "discard+alarm+block";
    
    private static final String DISCARD_VALUE = "1";
    private static final String DISCARD_ALARM_VALUE = "3";
    private static final String DISCARD_ALARM_BLOCK_VALUE = "7";

    // Group Id/Member Id pattern, e.g. "50/1 L2_DST_MAC_BROADCAST"
    private static final String GROUP_MEMBER_TYPE_REGEX = "\\d+\\/\\d+\\)?[ ]+[a-zA-Z0-9]+";
    /**
     * The optional ")" after the member id is part of the match so that it can be stripped before
     * splitting.
     */
    private static final Pattern groupMemberTypePattern = Pattern.compile(GROUP_MEMBER_TYPE_REGEX);

    // Packet Rule Value pattern for get-packet-rule-record command, e.g. "packetRuleValue: -> {1}" or "packetRuleValue0: -> {discard}"
    private static final String PACKET_RULE_VALUE_REGEX = "(?<=packetRuleValue\\d?:\\s-{1,2}>\\s{1,2}\\{)[\\w\\s:.-]*";
    /**
     * The lookbehind keeps the label out of the match, so group() is only the text inside the
     * braces. That text may be empty, as in "{}".
     */
    private static final Pattern packetRuleValuePattern = Pattern.compile(PACKET_RULE_VALUE_REGEX);

    private static final String CLOSE_PARENTHESIS = ")";
    private static final String FORWARD_SLASH = "/";

    /**
     * Filled by parseRuleShow and searched by getGroup. Each parseRuleShow call replaces it with a
     * new list, so a list returned earlier is not touched by later calls.
     */
    private List<DevicePacketRuleGroup> packetRuleGroups;

    public List<DevicePacketRuleGroup> parseRuleShow(String printout) {
        packetRuleGroups = new ArrayList<>();

        final Matcher groupMemberTypeMatcher = groupMemberTypePattern.matcher(printout);
        while (groupMemberTypeMatcher.find()) {
            // For example, "50/1) L2_DST_MAC_BROADCAST" becomes "50/1 L2_DST_MAC_BROADCAST",
            // giving group 50, member 1 and the type text.
            final String removeCloseParenthesis = groupMemberTypeMatcher.group().replace(CLOSE_PARENTHESIS, "");
            final String[] values = removeCloseParenthesis.split(" +");
            final String groupId = values[0].split(FORWARD_SLASH)[0];
            final String memberId = values[0].split(FORWARD_SLASH)[1];
            final String type = values[1];
            // Members sharing a group id land in one group, and groups keep the order in which
            // their id first appears.
            DevicePacketRuleGroup packetRuleGroup = getGroup(Integer.parseInt(groupId));
            DevicePacketRule packetRule = new DevicePacketRule(Integer.parseInt(memberId), PacketRuleType.fromText(type));
            packetRuleGroup.addPacketRule(packetRule);
        }

        return packetRuleGroups;
    }
    
    public List<DevicePacketRuleValue> parseGetPacketRuleRecord(String printout, PacketRuleType type) {
        List<DevicePacketRuleValue> packetRuleValues = new ArrayList<>();
        
        final Matcher packetRuleValueMatcher = packetRuleValuePattern.matcher(printout);
        // The index counts every match, empty ones too, so positions stay tied to label order.
        // Values {discard}, {} and {5} are stored as indexes 1 and 3.
        int index = 1;
        while (packetRuleValueMatcher.find()) {
            String value = packetRuleValueMatcher.group();
            if (!StringUtils.isEmpty(value))
            {
                // Only the first value of a BRIDGE_STORM_DETECT record is translated; other types
                // and positions keep the raw text.
                if (type == PacketRuleType.BRIDGE_STORM_DETECT && index == 1) {
                    // convert from discard value bits to discard text equivalent
                    value = toDiscardAlarmBlockText(value);
                }
                
                packetRuleValues.add(new DevicePacketRuleValue(index, value));
            }
            index++;
        }
        
        return packetRuleValues;
    }

    private DevicePacketRuleGroup getGroup(Integer groupId) {
        DevicePacketRuleGroup group;
        try {
            // get() on an empty Optional throws NoSuchElementException. The catch uses that to
            // create a new group and append it when the id is not yet listed.
            group = packetRuleGroups.stream().filter(g -> g.getGroupId().equals(groupId)).findFirst().get();
        } catch (NoSuchElementException e) {
            group = new DevicePacketRuleGroup(groupId);
            packetRuleGroups.add(group);
        }
        return group;
    }
    
    private String toDiscardAlarmBlockText(String value) {
        switch (value) {
            case DISCARD_VALUE:
                return DISCARD_TEXT;
                
            case DISCARD_ALARM_VALUE:
                return DISCARD_ALARM_TEXT;
                
            case DISCARD_ALARM_BLOCK_VALUE:
                return DISCARD_ALARM_BLOCK_TEXT;
                
            default:
                // Unlisted codes, e.g. "5", come back unchanged.
                return value;
        }
    }
}
