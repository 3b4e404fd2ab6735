/*
 * Splits a voice status printout into StatusVoip objects, one for each block the regex matches
 * from Administration State through Call Status, in printout order. Blocks whose state is Enabled
 * keep the phone number, registration status and call status. All other blocks keep only the
 * state.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.StatusVoip;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  Parser class for the output of the show voice status command
 */
public class CpeMgrStatusVoipParser {

    /**
     * The phone number must be digits, and any mix of letters and whitespace may separate it from
     * Registration Status.
     */
    private static final String SHOW_VOICE_STATUS_REGEX = "Administration State\\s+:\\s+(\\S+)\\s+Phone Number\\s[(]ID[)]\\s+:\\s+(\\d+)[\\s\\w]+Registration Status\\s+:\\s+(\\S+)\\s+Call Status\\s+:\\s+(\\S+)";
    private static final String ENABLED = "Enabled";

    public List<StatusVoip> parse(String printout) {
        Pattern pattern = Pattern.compile(SHOW_VOICE_STATUS_REGEX);
        Matcher matcher = pattern.matcher(printout);
        return getShowVoiceStatus(matcher);
    }

    private List<StatusVoip> getShowVoiceStatus(Matcher statsLineMatcher) {
        List<StatusVoip> statusVoipList = new ArrayList<>();
        while (statsLineMatcher.find()) {
            String administrationState = statsLineMatcher.group(1).trim();
            StatusVoip statusVoip;
            // Case is ignored, so ENABLED or enabled also count. A disabled block still needs all
            // four fields present in order to match at all.
            if (ENABLED.equalsIgnoreCase(administrationState)) {
                String phoneNumber = statsLineMatcher.group(2).trim();
                String registrationStatus = statsLineMatcher.group(3).trim();
                String callStatus = statsLineMatcher.group(4).trim();
                statusVoip = new StatusVoip(administrationState, phoneNumber, registrationStatus, callStatus);
            } else {
                statusVoip = new StatusVoip(administrationState);
            }
            statusVoipList.add(statusVoip);
        }
        return statusVoipList;
    }

}
