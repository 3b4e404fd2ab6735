package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.dc.ProfileFeature;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileFeatureConverter {
	
	
	
	 /**
	  * Pulls one ProfileFeature per "Name:" entry out of the raw device output, in the order they
	  * appear.
	  */
	 public static List<ProfileFeature> getListaProfileFeature(String retorno, Olt olt) {
	        final List<ProfileFeature> lista = new ArrayList<>();
	        String name = "";


	        // For Pelretra8820i the pattern stays empty, which matches at every position and has
	        // no group 1, so matcher.group(1) throws; callers return an empty list for that model
	        // before getting here.
	        if(olt.getModel() == OltModel.Pelretra8820i) {

	        }else if(olt.getModel() == OltModel.OLT8820G) {
	        	 // Captures the first run of non-whitespace after "Name:", so a name containing
	        	 // spaces is cut at its first space, e.g. "Name:  voz 1" yields "voz".
	        	 name = "Name:\\s+(\\S+)";
	        }

	        // The pattern is compiled on every call; any model other than the two listed also
	        // keeps the empty pattern.
	        Pattern compile = Pattern.compile(name);
	        Matcher matcher = compile.matcher(retorno);
	        while (matcher.find()) {
	            String profileName = matcher.group(1);
	            ProfileFeature profile = new ProfileFeature(profileName);
	            lista.add(profile);
	        }
	        return lista;
	    }
	
	

}
