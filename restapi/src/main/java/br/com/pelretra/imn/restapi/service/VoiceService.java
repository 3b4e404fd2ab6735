/*
 * Serves GET /api/profiles/{oltId}/sip, which returns the voice profile lists of one OLT bundled
 * in a BridgeVoiceProfilesModel. No authority check or declared exception applies to it.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.restapi.vm.BridgeVoiceProfilesModel;

import org.springframework.http.MediaType;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/profiles")
public interface VoiceService {

	@GetMapping(value = "/{oltId}/sip", produces = MediaType.APPLICATION_JSON_VALUE)
	public BridgeVoiceProfilesModel getBridgeVoiceProfiles(@PathVariable("oltId") int oltId);

}
