/*
 * Exposes GET /api/mcls, which returns MulticastControlList entities as JSON to callers holding
 * either bridgeAdd or bridgeEdit.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.model.entity.MulticastControlList;
import br.com.pelretra.imn.restapi.exception.BadRequestException;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/mcls")
public interface MulticastControlListService {
	
	/**
	 * oltId is optional and arrives as null when absent, e.g. ?oltId=5 passes 5 and no parameter
	 * passes null. The implementation then decides what an unfiltered list means.
	 */
	@PreAuthorize("hasAuthority('bridgeAdd') OR hasAuthority('bridgeEdit')")
	@GetMapping(produces = "application/json")
	public List<MulticastControlList> getMulticastControlLists(@RequestParam(value = "oltId", required = false) Integer oltId) throws BadRequestException;

}
