/*
 * Declares a Spring REST endpoint, GET /api/profiles/{oltId}/ipvoip, that returns the VoIP
 * profiles of the OLT identified by the path segment, or throws NotFoundException.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.model.entity.CpeVoipProfile;
import br.com.pelretra.imn.restapi.exception.NotFoundException;

import java.util.List;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RestController;

@RestController
public interface ProfileService {
  @GetMapping({"/api/profiles/{oltId}/ipvoip"})
  List<CpeVoipProfile> getCpeVoipProfiles(@PathVariable(value="oltId") int oltId) throws NotFoundException;
}
