/*
 * Returns the bridge voice profiles for an OLT through an injected business component. It is a
 * Spring REST controller using field injection, and the oltId path variable binds to the userOlt
 * parameter.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.ProfilesVoiceBusiness;
import br.com.pelretra.imn.restapi.service.VoiceService;
import br.com.pelretra.imn.restapi.vm.BridgeVoiceProfilesModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
public class PelretraVoiceServiceImpl implements VoiceService {

    @Autowired
    private ProfilesVoiceBusiness profileVoipeBusiness;

    @Override
    public BridgeVoiceProfilesModel getBridgeVoiceProfiles(@PathVariable("oltId") int userOlt) {

        return profileVoipeBusiness.getBridgeVoiceProfiles(userOlt);
    }
}
