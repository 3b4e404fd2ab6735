/*
 * Catalogue of device profiles, each with a short model id and a longer text. Lookups scan
 * values() in declared order, compare ignoring case, and return the first match, falling back to
 * Default when none matches. The boolean helpers test a raw string against fixed groups of
 * constants. obterMeProfile collapses a profile to a representative one depending on the OLT
 * model.
 */
package br.com.pelretra.imn.model.enumeration;

import java.util.ArrayList;
import java.util.List;

/**
 * Each profile has a short model id and a longer text; PelretraR1 and PelretraR1v2 share the
 * same text.
 */
public enum MeProfile {
	
	Unknown("-", "--"),
	Pelretra110("110", 		"pelretra-110"),
	Pelretra110b("110B", 		"pelretra-110b"),
	Pelretra110g("110G", 		"pelretra-110g"),
	Pelretra110gb("110GB", 	"pelretra-110gb"),
	Pelretra110gi("110Gi", 	"pelretra-110gi"),
	Pelretra120ac("120AC", 	"pelretra-120ac"),	
	Pelretra121ac("121AC", 	"pelretra-121ac"),
	Pelretra121w("121W", 		"pelretra-121w"),			
	Pelretra1200r("1200R", 	"pelretra-1200r"),			
	Pelretra1420g("1420G", 	"pelretra-1420g"),
	Intelbrasax1800("AX1800", 	"pelretra-ax1800"),
	Intelbrasax1800v("AX1800V", "pelretra-ax1800v"),
	Pelretra142ng("142NG", 	"pelretra-142ng"),			
	Pelretra142nw("142NW", 	"pelretra-142nw"),
	PelretraR1("R1", 			"pelretra-r1"),
	PelretraR1v2("R1v2", 		"pelretra-r1"),
	Default("Default", 			"pelretra-default"),
	None("", "");

	private final String modelId;
	private final String text;

	private MeProfile(String modelId, String text) {
		this.modelId = modelId;
		this.text = text;
	}

	public String getModelId() {
		return modelId;
	}
	
	public String getText() {
		return text;
	}

	/**
	 * Null matches nothing and returns Default. "" matches None's empty id and returns None, not
	 * Default, and "r1V2" returns PelretraR1v2.
	 */
	public static MeProfile fromModelId(String modelId) {
		for (MeProfile meProfile : values()) {
			if (meProfile.modelId.equalsIgnoreCase(modelId)) {
				return meProfile;
			}
		}
		return MeProfile.Default;
	}
	
	/**
	 * Because R1 and R1v2 share text, "pelretra-r1" always resolves to PelretraR1, the earlier
	 * constant.
	 */
	public static MeProfile fromText(String meProfileText) {
		// Unmatched or null text returns Default, while "" returns None because None's text is
		// empty.
		for (MeProfile meProfile : values()) {
			if (meProfile.text.equalsIgnoreCase(meProfileText)) {
				return meProfile;
			}
		}
		return MeProfile.Default;
	}
	
	/**
	 * Builds a new list on every call holding every model id in declared order, including
	 * Unknown's "-" and None's empty string.
	 */
	public static List<String> getModelList() {
		List<String> modelList = new ArrayList<>();
		for (MeProfile meProfile : values()) {
			modelList.add(meProfile.getModelId());
		}
		return modelList;
	}
	
	public static Boolean isMeProfile(String profile) {
		for (MeProfile meProfile : values()) {
			// The null/empty guard stops an empty profile from matching None's model id. An empty
			// profile still matches None's empty text, so isMeProfile("") is TRUE while
			// isMeProfile(null) is FALSE.
			if((profile != null && !profile.isEmpty() && meProfile.modelId.equalsIgnoreCase(profile)) || meProfile.text.equalsIgnoreCase(profile)) {
				return Boolean.TRUE;
			}
		}
		
		return Boolean.FALSE;
	}
	
	/**
	 * Verifica se é ME Profile 110
	 */
	public static Boolean isOnu110(String meProfile) {
		// Accepts either form of the five 110-family profiles, ignoring case, such as "110gb" or
		// "pelretra-110GI". Null gives false.
		return isTextOnu110(meProfile) || isModelIdOnu110(meProfile);
	}
	
	public static Boolean isTextOnu110(String meProfile) {
		return Pelretra110.getText().equalsIgnoreCase(meProfile)
				|| Pelretra110g.getText().equalsIgnoreCase(meProfile)
				|| Pelretra110gi.getText().equalsIgnoreCase(meProfile)
				|| Pelretra110b.getText().equalsIgnoreCase(meProfile)
				|| Pelretra110gb.getText().equalsIgnoreCase(meProfile);
	}
	
	public static Boolean isModelIdOnu110(String meProfile) {
		return Pelretra110.getModelId().equalsIgnoreCase(meProfile)
				|| Pelretra110g.getModelId().equalsIgnoreCase(meProfile)
				|| Pelretra110gi.getModelId().equalsIgnoreCase(meProfile)
				|| Pelretra110b.getModelId().equalsIgnoreCase(meProfile)
				|| Pelretra110gb.getModelId().equalsIgnoreCase(meProfile);
	}
	
	public static Boolean isOnt142NG(String meProfile) {
		// Unlike the other helpers, this compares text case-sensitively and never checks model
		// ids, so "142NG" or "PELRETRA-142NG" gives false.
		return MeProfile.Pelretra142ng.getText().equals(meProfile) || MeProfile.Pelretra142nw.getText().equals(meProfile);
	}

	public static MeProfile obterMeProfile(OltModel oltModel, MeProfile meProfile) {
	
		// For Pelretra8820i most profiles map to themselves, and only variants merge: 110gi into
		// 110, 110gb into 110b, and R1v2 into R1.
		if(OltModel.Pelretra8820i.equals(oltModel)) {
			if(null != meProfile) {
				switch(meProfile) {
				case Pelretra110:		
				case Pelretra110gi:	
				  return Pelretra110;
				case Pelretra110b:	
				case Pelretra110gb:		
				  return Pelretra110b;
				case Pelretra110g:
				  return Pelretra110g;
				case Pelretra120ac:	
				  return Pelretra120ac;
				case Pelretra121ac:
				  return Pelretra121ac;
				case Pelretra121w:
				  return Pelretra121w;
				case Pelretra1200r:
				  return Pelretra1200r;
				case Pelretra1420g:
				  return Pelretra1420g;
				case Pelretra142ng:
				  return Pelretra142ng;
				case Intelbrasax1800:
				  return Intelbrasax1800;
				case Intelbrasax1800v:
                  return Intelbrasax1800v;
				case Pelretra142nw:
				  return Pelretra142nw;
				case PelretraR1:	
				case PelretraR1v2:		
				  return PelretraR1;
				case Default:
				  return Default;				
				default:
					break;
				}
			}
		} else {	
			// Any other OLT model, a null oltModel included, keeps the 110 family as is but merges
			// more. 120AC, 121AC, 121W and 1200R become 1420G, and AX1800, AX1800V and 142NW
			// become 142NG.
			if(null != meProfile) {
				switch(meProfile) {
				case Pelretra110:	
				  return Pelretra110;
				case Pelretra110gi:	
				  return Pelretra110gi;
				case Pelretra110b:
				  return Pelretra110b;	
				case Pelretra110gb:
				  return Pelretra110gb;
				case Pelretra110g:
				  return Pelretra110g;

				case Pelretra120ac:
				case Pelretra121ac:
				case Pelretra121w:
				case Pelretra1200r:
				case Pelretra1420g:
				  return Pelretra1420g;

				case Pelretra142ng:
				case Intelbrasax1800:
				case Intelbrasax1800v:
				case Pelretra142nw:
				  return Pelretra142ng;
				case PelretraR1:
				case PelretraR1v2:	  	
				  return PelretraR1;
				case Default:	  	
				  return Default;
				default:
					break;
				}
			}
		}
		
		// Reached for null, Unknown and None, which no case lists, so they come back as given.
		return meProfile;
	}
	
	/**
	 * Matches by text only, ignoring case, so model ids such as "120AC" give false.
	 */
	public static Boolean isOnuItbs(String meProfile) {
		// @formatter:off
		return  Pelretra110b.getText().equalsIgnoreCase(meProfile) || 
				Pelretra110gb.getText().equalsIgnoreCase(meProfile) ||
				PelretraR1.getText().equalsIgnoreCase(meProfile) ||
				PelretraR1v2.getText().equalsIgnoreCase(meProfile) ||
				Pelretra120ac.getText().equalsIgnoreCase(meProfile) || 
				Pelretra121ac.getText().equalsIgnoreCase(meProfile) ||
				Pelretra121w.getText().equalsIgnoreCase(meProfile) ||
				Pelretra1200r.getText().equalsIgnoreCase(meProfile) ||
				Intelbrasax1800.getText().equalsIgnoreCase(meProfile) ||
				Intelbrasax1800v.getText().equalsIgnoreCase(meProfile) ||
				Pelretra142nw.getText().equalsIgnoreCase(meProfile);
		// @formatter:on
	}

	/**
	 * Both constants share "pelretra-r1", so this is true for that text in any case and false for
	 * the model id "R1".
	 */
	public static Boolean isOnuR1(String meProfile) {
		return PelretraR1.getText().equalsIgnoreCase(meProfile) || PelretraR1v2.getText().equalsIgnoreCase(meProfile);
	}
}
