/*
 * Scans CLI output line by line for VoIP profile rows and maps each row to a CpeVoipProfile built
 * from its index, name and gateway address.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.CpeVoipProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpeVoipProfileParserZhone implements CpeVoipProfileParser {

    /**
     * Captures index, profile name, a word column and a dotted address. The third column is
     * matched but not stored.
     */
    private final String CPE_VOID_IP_COM_SHOW = "(\\d+)\\s+(\\S+)\\s+(\\w+)\\s+(\\d+.\\d+.\\d+.\\d+)";

    @Override
    public List<CpeVoipProfile> parse(String printout) {

        List<CpeVoipProfile> voipProfiles = new ArrayList<>();

        Matcher profileMatcher = Pattern.compile(CPE_VOID_IP_COM_SHOW).matcher(printout);

        // Text that does not fit the row shape is skipped, and output with no rows yields an empty
        // list.
        while (profileMatcher.find()) {

            int index = Integer.parseInt(profileMatcher.group(1));
            String profileName = profileMatcher.group(2);
            String gateway = profileMatcher.group(4);

            CpeVoipProfile cpeVoipProfile = new CpeVoipProfile(index, profileName, gateway);

            voipProfiles.add(cpeVoipProfile);

        }

        return voipProfiles;
    }

}
