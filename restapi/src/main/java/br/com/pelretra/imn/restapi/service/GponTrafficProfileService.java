/*
 * Declares the REST endpoints under /api/gtps for listing, reading, creating, updating and
 * deleting GPON traffic profiles, which are exchanged as GponTrafficProfileVm JSON. Each method
 * carries its own route, the authority the caller must hold and the checked exceptions it may
 * raise. The interface only fixes the HTTP contract, and the behaviour comes from whatever class
 * implements it.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.GponTrafficProfileVm;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/gtps")
public interface GponTrafficProfileService {

	/**
	 * Without the oltId query parameter the argument is null, so no OLT filter is passed. With
	 * ?oltId=3 the implementation receives 3.
	 */
	@PreAuthorize("hasAuthority('gtpList')")
	@GetMapping(produces = "application/json")
	public List<GponTrafficProfileVm> getGponTrafficProfiles(@RequestParam(value = "oltId", required = false) Integer oltId);

	/**
	 * gtpId is a primitive int, so a non-numeric segment such as /api/gtps/abc fails conversion
	 * before this method is entered.
	 */
	@PreAuthorize("hasAuthority('gtpList')")
	@GetMapping(value = { "/{gtpId}" }, produces = "application/json")
	public GponTrafficProfileVm getGponTrafficProfile(@PathVariable("gtpId") int gtpId) throws NotFoundException;

	@PreAuthorize("hasAuthority('gtpAdd')")
	@PostMapping(consumes = "application/json", produces = "application/json")
	public GponTrafficProfileVm createGtp(@RequestBody GponTrafficProfileVm gtp) throws BadRequestException, NotFoundException, ConflictException, DeviceConnectionException;

	/**
	 * The path segment is split on commas into the id list, e.g. DELETE /api/gtps/4,7 gives [4,
	 * 7]. Every deletion in one call runs inside a single transaction.
	 */
	@PreAuthorize("hasAuthority('gtpDelete')")
	@Transactional
	@DeleteMapping(value = { "/{gtpIds}" })
	public void deleteGtp(@PathVariable("gtpIds") List<Integer> gtpIds) throws BadRequestException, NotFoundException, DeviceConnectionException, MultipleOperationsException;

	/**
	 * Update uses PUT on the same base path that create uses with POST, and both take the whole
	 * profile in the body, so the profile to update is identified inside the JSON rather than in
	 * the URL.
	 */
	@PreAuthorize("hasAuthority('gtpEdit')")
	@PutMapping(consumes = "application/json", produces = "application/json")
	public GponTrafficProfileVm updateGtp(@RequestBody GponTrafficProfileVm gtp) throws BadRequestException, NotFoundException, ConflictException, DeviceConnectionException;

}
