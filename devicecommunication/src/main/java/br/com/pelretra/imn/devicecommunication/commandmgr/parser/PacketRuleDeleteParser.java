/*
 * Checks the device reply to a packet-rule deletion command, throwing ParserException when the
 * model is unknown or the reply shows failure.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PacketRuleDeleteParser
{
    private static final String ZHONE_PACKET_RULE_DELETED = "packet-rule-record \\d+\\/\\d+ deleted completely";
    
    public void parse(String printout, OltModel oltModel)
    {
        // This check comes before the switch, because a null enum in a switch throws
        // NullPointerException rather than the ParserException callers get for other bad models.
        if (null == oltModel) {
            throw new ParserException("Invalid OLT Model: " + oltModel + ". Details: \n" + printout);
        }
        
        switch (oltModel)
        {
            case OLT8820G:
                Pattern zhonePacketRulePattern = Pattern.compile(ZHONE_PACKET_RULE_DELETED);
                Matcher zhonePacketRuleMatcher = zhonePacketRulePattern.matcher(printout);
                // OLT8820G must report e.g. "packet-rule-record 50/1 deleted completely" somewhere
                // in the reply; the search is case-sensitive.
                if (!zhonePacketRuleMatcher.find())
                {
                    throw new ParserException("Error deleting Packet Rule: " + printout);
                }
                break;
            
            case Pelretra8820i:
                Pattern pelretraPacketRulePattern = Pattern.compile("%+");
                Matcher pelretraPacketRuleMatcher = pelretraPacketRulePattern.matcher(printout);
                // Pelretra8820i marks failure with "%", so any occurrence throws, and a reply
                // without one passes.
                if (pelretraPacketRuleMatcher.find())
                {
                    throw new ParserException("Error deleting Packet Rule: " + printout);
                }
                break;
                
            // WARN: try to parse packet rule delete for an unknown olt model
            default:
                throw new ParserException("Invalid OLT Model: " + oltModel + ". Details: \n" + printout);
        }
    }
}
