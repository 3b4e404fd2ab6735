/*
 * Hands the request for an OLT's CPE VoIP profiles straight to ProfileBusiness and returns its
 * list unchanged; any NotFoundException it throws passes through.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.ProfileBusiness;
import br.com.pelretra.imn.model.entity.CpeVoipProfile;
import br.com.pelretra.imn.restapi.exception.NotFoundException;

import java.util.List;

public class ProfileServiceImpl implements ProfileService {

    private final ProfileBusiness business;

    public ProfileServiceImpl(ProfileBusiness profileBusiness) {
        this.business = profileBusiness;
    }

    @Override
    public List<CpeVoipProfile> getCpeVoipProfiles(int oltId) throws NotFoundException {
        return business.getCpeVoipProfiles(oltId);
    }
}
