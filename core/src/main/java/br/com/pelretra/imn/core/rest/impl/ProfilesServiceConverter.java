/*
 * Turns raw OLT command output into ProfilesService entries that hold only a profile name. It
 * picks the regex by OLT model and collects group 1 of each successive match, keeping the order in
 * which the names appear in the output.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.dc.ProfilesService;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfilesServiceConverter {
    public static List<ProfilesService> getListaProfileService(String retorno, Olt olt) {
        List<ProfilesService> lista = new ArrayList();

        String regex = "";
        // One profile per match of group 1; the Pelretra8820i output labels each name, the
        // OLT8820G one is a numbered table row.
        if (olt.getModel() == OltModel.Pelretra8820i) {
            regex = "Profile name:\\s+(\\S+)";
        } else if (olt.getModel() == OltModel.OLT8820G) {
            // An OLT8820G row matches only if it has at least two whitespace characters, an index
            // number, the name, and then six more word tokens. Rows with fewer trailing columns
            // produce no entry.
            regex = "\\s+\\s+\\d+\\s+(\\S+)\\s+\\w+\\s+\\w+\\s+\\w+\\s+\\w+\\s+\\w+";
        }

        Pattern compile = Pattern.compile(regex);
        Matcher matcher = compile.matcher(retorno);
        while (matcher.find()) {
            String profileName = matcher.group(1);
            ProfilesService profile = new ProfilesService(profileName);
            lista.add(profile);
        }
        return lista;
    }
}
