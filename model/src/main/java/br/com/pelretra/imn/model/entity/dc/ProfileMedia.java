package br.com.pelretra.imn.model.entity.dc;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Embeddable;

/**
 * The name of a VoIP media profile, embedded in Bridge, which names its column.
 */
@Embeddable
@Access(AccessType.PROPERTY)
public class ProfileMedia implements Serializable {

	/**
	 * Change this only when serialized copies of the older form must stop being read.
	 */
	private static final long serialVersionUID = 5712596838272765194L;

	private String profileName;

	/**
	 * Needed by JPA, which creates the object empty and then sets profileName through its setter,
	 * as access is by property.
	 */
	public ProfileMedia() {
	}

	public ProfileMedia(String profileName) {
		this.profileName = profileName;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

}
