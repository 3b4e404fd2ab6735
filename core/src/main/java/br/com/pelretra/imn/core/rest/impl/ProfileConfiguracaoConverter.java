/*
 * Parses raw profile listing text from an OLT into ProfileConfiguracao objects and picks the regex
 * by OLT model. Pelretra8820i output yields only name and IP mode, while any other model yields
 * index, name, IP mode and gateway.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.dc.ProfileConfiguracao;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileConfiguracaoConverter {

    public static List<ProfileConfiguracao> getListaProfileConfiguracao(String retorno, Olt olt){

        List<ProfileConfiguracao> lista = new ArrayList<>();
        String regex = "";

        if(olt.getModel() == OltModel.Pelretra8820i){
           regex = "Profile name:\\s+(\\S+)\\s+(\\w+)";
            Pattern compile = Pattern.compile(regex);
            Matcher matcher = compile.matcher(retorno);
            while (matcher.find()) {
                String profileName = matcher.group(1);
                String ipMode = matcher.group(2);

                // For example, "Profile name: voip1 dhcp" gives name voip1, mode dhcp and a null
                // gateway.
                ProfileConfiguracao profile = new ProfileConfiguracao(ipMode, profileName, null);
                lista.add(profile);
            }

            return lista;
        }



        regex = "(\\d+)\\s+(\\S+)\\s+(\\w+)\\s+(\\d+\\.\\d+\\.\\d+\\.\\d+)";
        Pattern compile = Pattern.compile(regex);
        Matcher matcher = compile.matcher(retorno);
        while (matcher.find()) {

            String profileName = matcher.group(2);
            String ipMode = matcher.group(3);
            String gateway = matcher.group(4);
            // parseInt throws NumberFormatException when the matched digits exceed int range.
            int index = Integer.parseInt(matcher.group(1));

            ProfileConfiguracao profile = new ProfileConfiguracao(ipMode, profileName, gateway);
            profile.setIndex(index);
            // Rows whose index is exactly 100001 are parsed but left out of the result.
            if (index != 100001) {
                lista.add(profile);
            }

        }

        return lista;
    }
}
