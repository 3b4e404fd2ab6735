/*
 * Parses raw OLT command output into a list of ProfileMedia objects, one for each regex match,
 * taking the profile name from group 1 and choosing the pattern by the OLT model.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.dc.ProfileMedia;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileMediaConverter {
    public static List<ProfileMedia> getListaProfileMidia(String retorno, Olt olt) {
        List<ProfileMedia> lista = new ArrayList();

        String regex = "";
        // For Pelretra8820i, group 1 is a non-space token followed by two enabled/disabled states
        // on the same line. For OLT8820G, it is the token after a leading number and before three
        // more words.
        if (olt.getModel() == OltModel.Pelretra8820i) {
            regex = "(\\S+)\\s+(enabled|disabled).+(enabled|disabled)";
        } else if (olt.getModel() == OltModel.OLT8820G) {
            regex = "\\d+\\s+(\\S+)\\s+\\w+\\s+\\w+\\s+\\w+";
        }
        Pattern compile = Pattern.compile(regex);
        Matcher matcher = compile.matcher(retorno);
        while (matcher.find()) {
            String profileName = matcher.group(1);
            ProfileMedia profile = new ProfileMedia(profileName);
            lista.add(profile);
        }
        return lista;
    }
}
