/*
 * Declares the /api/onus HTTP contract for ONUs: searching authorized and unauthorized units,
 * authorizing one, editing, restarting, resetting and deleting units, firmware update, VoIP status
 * and CPE manager data. Search filters are optional query parameters, so an absent filter arrives
 * as null. Spring prefers literal routes such as /unauthorized, /meprofilelist and /authorizedvm
 * over the /{onuId} pattern of findById, so those paths never reach findById. Only the two delete
 * methods run in a transaction.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.model.entity.CpeMgr;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.StatusVoip;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.OltFilesVm;
import br.com.pelretra.imn.restapi.vm.OnuAuthorizedVm;
import br.com.pelretra.imn.restapi.vm.OnuCredentialsVm;
import br.com.pelretra.imn.restapi.vm.OnuFirmwareUpdateVm;
import br.com.pelretra.imn.restapi.vm.OnuUnauthorizedVm;

import java.util.List;

import org.springframework.data.domain.Page;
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
@RequestMapping("/api/onus")
public interface OnuService {

	/**
	 * This paged variant sits at the base path. It adds currentPage, which is null when omitted,
	 * and returns a Spring Data Page of Onu entities, e.g. ?oltId=2&currentPage=1 passes 2 and 1.
	 * getStatus is a nullable Boolean, so absent, true and false are three distinct inputs.
	 */
	@PreAuthorize("hasAuthority('onuList')")
	@GetMapping(produces = "application/json")
	public Page<Onu> getAuthorizedOnus(@RequestParam(value = "oltId", required = false) Integer oltId,
			    		     	    @RequestParam(value = "getStatus", required = false) Boolean getStatus,
			    		     		@RequestParam(value = "gponPort", required = false) Integer gponPort,
			    		     		@RequestParam(value = "serialNumber", required = false) String serialNumber,
			    		     		@RequestParam(value = "meProfile", required = false) String meProfile,
			    		     		@RequestParam(value = "name", required = false) String name,
			    		     		@RequestParam(value = "description", required = false) String description,
			    		     		@RequestParam(value = "oltName", required = false) String oltName,
			    		     		@RequestParam(value = "oltIp", required = false) String oltIp,
			    		     		@RequestParam(value = "oltMacAddress", required = false) String oltMacAddress,
									@RequestParam(value = "currentPage", required = false) Integer currentPage)
										throws NotFoundException, BadRequestException, DeviceConnectionException;

	/**
	 * It has the same name and filters as the paged method but no currentPage, which is what lets
	 * Java overload it. Mapped to /authorizedvm, it returns the whole result as a list of
	 * OnuAuthorizedVm instead of a page.
	 */
	@PreAuthorize("hasAuthority('onuList')")
	@GetMapping(value = "/authorizedvm", produces = "application/json")
	public List<OnuAuthorizedVm> getAuthorizedOnus(@RequestParam(value = "oltId", required = false) Integer oltId,
			    		     	    @RequestParam(value = "getStatus", required = false) Boolean getStatus,
			    		     		@RequestParam(value = "gponPort", required = false) Integer gponPort,
			    		     		@RequestParam(value = "serialNumber", required = false) String serialNumber,
			    		     		@RequestParam(value = "meProfile", required = false) String meProfile,
			    		     		@RequestParam(value = "name", required = false) String name,
			    		     		@RequestParam(value = "description", required = false) String description,
			    		     		@RequestParam(value = "oltName", required = false) String oltName,
			    		     		@RequestParam(value = "oltIp", required = false) String oltIp,
			    		     		@RequestParam(value = "oltMacAddress", required = false) String oltMacAddress)
										throws NotFoundException, BadRequestException, DeviceConnectionException;
	
	/**
	 * Unlike the authorized searches, it takes no getStatus or name filter and returns
	 * OnuUnauthorizedVm items, the same type authorizeOnu takes as its body.
	 */
	@PreAuthorize("hasAuthority('onuList')")
	@GetMapping(value = "/unauthorized", produces = "application/json")
	public List<OnuUnauthorizedVm> getUnauthorizedOnus(@RequestParam(value = "oltId", required = false) Integer oltId,
			    		     	    @RequestParam(value = "gponPort", required = false) Integer gponPort,
			    		     		@RequestParam(value = "serialNumber", required = false) String serialNumber,
			    		     		@RequestParam(value = "meProfile", required = false) String meProfile,
			    		     		@RequestParam(value = "oltName", required = false) String oltName,
			    		     		@RequestParam(value = "description", required = false) String description,
			    		     		@RequestParam(value = "oltIp", required = false) String oltIp,
			    		     		@RequestParam(value = "oltMacAddress", required = false) String oltMacAddress)
										throws NotFoundException, BadRequestException, DeviceConnectionException;
	
	/**
	 * gponPortId is a required int path segment, e.g. GET /api/onus/7/availablegponslots passes 7
	 * and returns a list of integers.
	 */
	@PreAuthorize("hasAuthority('onuAuthorize')")
	@GetMapping(value = "/{gponPortId}/availablegponslots", produces = "application/json")
	public List<Integer> getAvailableGponSlots(@PathVariable("gponPortId") int gponPortId) throws NotFoundException, DeviceConnectionException;

	/**
	 * Mapped to /meprofilelist, it takes no parameters and returns plain strings. It requires
	 * onuAuthorize, not onuList.
	 */
	@PreAuthorize("hasAuthority('onuAuthorize')")
	@GetMapping(value = "/meprofilelist", produces = "application/json")
	public List<String> getModelList() throws NotFoundException, DeviceConnectionException;

	/**
	 * POST on the base path takes an OnuUnauthorizedVm body and answers with an OnuAuthorizedVm.
	 * It declares ConflictException alongside the lookup, request and device errors.
	 */
	@PreAuthorize("hasAuthority('onuAuthorize')")
	@PostMapping(produces = "application/json", consumes = "application/json")
	public OnuAuthorizedVm authorizeOnu(@RequestBody OnuUnauthorizedVm onu) throws NotFoundException, BadRequestException, ConflictException, DeviceConnectionException;

	/**
	 * PUT on the base path updates from an OnuAuthorizedVm body. Unlike authorizeOnu, it declares
	 * no DeviceConnectionException.
	 */
	@PreAuthorize("hasAuthority('onuEdit')")
	@PutMapping(produces = "application/json", consumes = "application/json")
	public OnuAuthorizedVm updateOnu(@RequestBody OnuAuthorizedVm onu) throws NotFoundException, BadRequestException, ConflictException;
	
	/**
	 * Credentials change through their own OnuCredentialsVm body, under the same onuEdit authority
	 * as updateOnu.
	 */
	@PreAuthorize("hasAuthority('onuEdit')")
	@PutMapping(value = { "/credentials" }, consumes = "application/json", produces = "application/json")
	public OnuAuthorizedVm updateOnuCredentials(@RequestBody OnuCredentialsVm credentials) throws NotFoundException, BadRequestException;
	
	/**
	 * Accepts comma-separated ids, e.g. PUT /api/onus/3,8/restart passes [3, 8], and it declares
	 * MultipleOperationsException. Restart needs onuEdit, while the single-ONU reset below needs
	 * onuFactoryReset.
	 */
	@PreAuthorize("hasAuthority('onuEdit')")
	@PutMapping(value = { "/{onuIds}/restart" })
	public void restartOnus(@PathVariable("onuIds") List<Integer> onuIds) throws NotFoundException, MultipleOperationsException, DeviceConnectionException;

	@PreAuthorize("hasAuthority('onuFactoryReset')")
	@PutMapping(value = { "/{onuId}/reset" })
	public void resetOnu(@PathVariable("onuId") int onuId) throws NotFoundException, DeviceConnectionException;

	/**
	 * Comma-separated ids all share one transaction. DELETE /api/onus/cpemgr matches the literal
	 * route of deleteCpeMgr instead of being parsed as ids.
	 */
	@PreAuthorize("hasAuthority('onuDelete')")
	@Transactional
	@DeleteMapping(value = { "/{onuIds}" })
	public void deleteOnu(@PathVariable("onuIds") List<Integer> onuIds) throws BadRequestException, NotFoundException, DeviceConnectionException, MultipleOperationsException;

	/**
	 * Takes a comma-separated ONU id list and returns a list of OltFilesVm, whereas
	 * OltService.getOltFiles takes one OLT id and returns one item.
	 */
	@PreAuthorize("hasAuthority('onuFirmwareUpdate')")
	@GetMapping(value ={"/oltfiles/{onuIds}"})
	public List<OltFilesVm> getOltFiles(@PathVariable("onuIds") List<Integer> onuIds)  throws NotFoundException, DeviceConnectionException;

	/**
	 * Everything the update needs comes in the OnuFirmwareUpdateVm body, and nothing is returned.
	 */
	@PreAuthorize("hasAuthority('onuFirmwareUpdate')")
	@PutMapping(value = { "/fwupdate" })
	public void updateOnuFirmware(@RequestBody OnuFirmwareUpdateVm firmwareUpdate) throws BadRequestException, NotFoundException, MultipleOperationsException, DeviceConnectionException;

	/**
	 * The route variable is named idOnu while the parameter is onuId. Binding uses the
	 * annotation's name, so the route must keep {idOnu}.
	 */
	@PreAuthorize("hasAuthority('onuStatusVoip')")
	@GetMapping("/{idOnu}/statusVoip")
	public List<StatusVoip> getStatusVoip(@PathVariable("idOnu") Integer onuId) throws BadRequestException;

	/**
	 * Reading an ONU's CpeMgr entity requires onuEdit rather than onuList.
	 */
	@PreAuthorize("hasAuthority('onuEdit')")
	@GetMapping("/{onuId}/cpemgr")
	public CpeMgr getOnuCpeMgr(@PathVariable("onuId") Integer onuId) throws BadRequestException;

	/**
	 * Keyed by the required oltId query parameter rather than an ONU id, e.g. DELETE
	 * /api/onus/cpemgr?oltId=2. Omitting oltId rejects the request before the method runs, and the
	 * call runs in a transaction.
	 */
	@PreAuthorize("hasAuthority('onuDelete')")
	@Transactional
	@DeleteMapping(value = {"/cpemgr" })
	public void deleteCpeMgr(@RequestParam("oltId") Integer oltId) throws BadRequestException, NotFoundException;

	/**
	 * Returns the Onu entity for the id. Since /{onuId} also matches plain words, only GET paths
	 * that no more specific mapping claims land here.
	 */
	@PreAuthorize("hasAuthority('onuList')")
	@GetMapping(value= {"/{onuId}"})
	public Onu findById(@PathVariable("onuId") Integer onuId) throws NotFoundException;
}
