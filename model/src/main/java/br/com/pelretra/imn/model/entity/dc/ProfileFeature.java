package br.com.pelretra.imn.model.entity.dc;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Embeddable;

/**
 * The name of a VoIP feature profile, embedded in Bridge, which names its column.
 */
@Embeddable
@Access(AccessType.PROPERTY)
public class ProfileFeature implements Serializable {

	/**
	 * Change this only when serialized copies of the older form must stop being read.
	 */
	private static final long serialVersionUID = 4353054748031237877L;

	private String profileName;

	/**
	 * JPA builds the embeddable with this constructor and fills it through the setters, since
	 * access is by property.
	 */
	public ProfileFeature() {
	}

	public ProfileFeature(String profileName) {
		this.profileName = profileName;
	}

	public String getProfileName() {
		return profileName;
	}

	public void setProfileName(String profileName) {
		this.profileName = profileName;
	}

}
