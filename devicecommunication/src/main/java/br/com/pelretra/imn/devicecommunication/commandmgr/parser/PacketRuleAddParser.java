/*
 * Checks the device reply to a packet-rule creation command and throws ParserException when the
 * model is unknown or the reply shows failure. It returns nothing on success.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PacketRuleAddParser
{
    private static final String ZHONE_PACKET_RULE_CREATED = "Created packet-rule-record \\d+\\/\\d+ \\(\\w+\\)";
    
    public void parse(String printout, OltModel oltModel)
    {
        // Null is rejected here because a switch on a null enum throws NullPointerException
        // instead of ParserException.
        if (null == oltModel) {
            throw new ParserException("Invalid OLT Model: " + oltModel + ". Details: \n" + printout);
        }
        
        switch (oltModel)
        {
            case OLT8820G:
                Pattern zhonePacketRulePattern = Pattern.compile(ZHONE_PACKET_RULE_CREATED);
                Matcher zhonePacketRuleMatcher = zhonePacketRulePattern.matcher(printout);
                // OLT8820G must print a creation line such as "Created packet-rule-record 50/1
                // (abc)" somewhere in the reply.
                if (!zhonePacketRuleMatcher.find())
                {
                    throw new ParserException("Error creating Packet Rule: " + printout);
                }
                break;
            
            case Pelretra8820i:
                Pattern pelretraPacketRulePattern = Pattern.compile("%+");
                Matcher pelretraPacketRuleMatcher = pelretraPacketRulePattern.matcher(printout);
                // For Pelretra8820i any "%" counts as an error, so a reply without one, empty
                // included, passes.
                if (pelretraPacketRuleMatcher.find())
                {
                    throw new ParserException("Error creating Packet Rule: " + printout);
                }
                break;
                
            // WARN: try to parse packet rule add for an unknown olt model
            default:
                throw new ParserException("Invalid OLT Model: " + oltModel + ". Details: \n" + printout);
        }
    }
}
