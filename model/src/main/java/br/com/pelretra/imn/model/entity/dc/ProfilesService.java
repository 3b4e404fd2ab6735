package br.com.pelretra.imn.model.entity.dc;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Embeddable;

/**
 * The name of a VoIP server (SIP) profile, embedded in Bridge, which names its column.
 */
@Embeddable
@Access(AccessType.PROPERTY)
public class ProfilesService implements Serializable {

	/**
	 * Change this only when serialized copies of the older form must stop being read.
	 */
	private static final long serialVersionUID = 627612455333919485L;

	private String profileName;

	/**
	 * JPA calls this empty constructor and then the setter, because the access type is property,
	 * not field.
	 */
	public ProfilesService() {
	}

	public ProfilesService(String profileName) {
		this.profileName = profileName;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

}
