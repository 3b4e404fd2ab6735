/*
 * Embeddable value describing a VoIP profile entry by index, name and gateway, stored inside
 * whichever entity embeds it. Property access means the persistence layer reads and writes through
 * the getters and setters rather than the fields.
 */
package br.com.pelretra.imn.model.entity;

import java.io.Serializable;

import javax.persistence.Access;
import javax.persistence.AccessType;
import javax.persistence.Embeddable;

@Embeddable
@Access(AccessType.PROPERTY)
public class CpeVoipProfile implements Serializable {

    private static final long serialVersionUID = 1047482116939451183L;
    private Integer index;
    private String profileName;
    private String gateway;

    public CpeVoipProfile() {
        super();
    }

    public CpeVoipProfile(Integer index, String profileName, String gateway) {
        super();
        this.index = index;
        this.profileName = profileName;
        this.gateway = gateway;
    }

    public Integer getIndex() {
        return index;
    }

    public String getProfileName() {
        return profileName;
    }

    public String getGateway() {
        return gateway;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * Integer overload matching the type that getIndex returns, so a null index can be set through
     * it. The public int overload cannot take null.
     */
    @SuppressWarnings("unused")
    private void setIndex(Integer index) {
        this.index = index;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

}
