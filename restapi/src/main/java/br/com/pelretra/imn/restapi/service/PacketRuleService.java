/*
 * Declares the REST endpoints under api/packetrules for listing packet rule types, groups and
 * rules, reading one rule, and creating, updating and deleting rules. Each method carries a Spring
 * Security authority check that runs before the method body. The type and group lookups are keyed
 * by an OLT id in the path. A single rule is read by its own id, and the rule list takes an
 * optional OLT filter. The three write operations are marked @Transactional, so database work done
 * during one call commits or rolls back as a unit.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.model.entity.dc.PacketRuleTypesList;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.PacketRuleGroupVm;
import br.com.pelretra.imn.restapi.vm.PacketRuleVm;

import java.util.List;

import org.springframework.http.MediaType;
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
@RequestMapping(value = "api/packetrules")
public interface PacketRuleService {

	/**
	 * Types are looked up per OLT, so the same oltId may yield a different type list than another
	 * device; NotFoundException is declared for an id that can't be resolved.
	 */
	@PreAuthorize("hasAuthority('packetRuleList')")
	@GetMapping(value = "/{oltId}/types", produces = MediaType.APPLICATION_JSON_VALUE)
	public List<PacketRuleTypesList.PacketRuleTypeInfo> getPacketRuleTypes(@PathVariable("oltId") int oltId) throws NotFoundException;
	@PreAuthorize("hasAuthority('packetRuleList')")
	@GetMapping(value = "/{oltId}/groups", produces = MediaType.APPLICATION_JSON_VALUE)
	public List<PacketRuleGroupVm> getPacketRuleGroups(@PathVariable("oltId") int oltId) throws NotFoundException;
	/**
	 * With no path of its own, this GET shares the base path with create and update, which Spring
	 * tells apart by HTTP verb.
	 */
	@PreAuthorize("hasAuthority('packetRuleList')")
	@GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
	public List<PacketRuleVm> getPacketRules(@RequestParam(value = "oltId", required = false) Integer oltId);
	@PreAuthorize("hasAuthority('packetRuleList')")
	@GetMapping(value = "/{packetRuleId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public PacketRuleVm getPacketRule(@PathVariable("packetRuleId") int packetRuleId) throws NotFoundException;
	@PreAuthorize("hasAuthority('packetRuleAdd')")
	@PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@Transactional
	public PacketRuleVm createPacketRule(@RequestBody PacketRuleVm packetRuleVm) throws BadRequestException, NotFoundException, ConflictException, DeviceConnectionException;
	/**
	 * The rule id travels in the request body, not in the path, so the PUT URL is the bare base
	 * path.
	 */
	@PreAuthorize("hasAuthority('packetRuleEdit')")
	@PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	@Transactional
	public PacketRuleVm updatePacketRule(@RequestBody PacketRuleVm packetRuleVm) throws BadRequestException, NotFoundException, ConflictException, DeviceConnectionException;
	@PreAuthorize("hasAuthority('packetRuleDelete')")
	@DeleteMapping("/{packetRuleIds}")
	@Transactional
	public void deletePacketRules(@PathVariable("packetRuleIds") List<Integer> packetRuleIds) throws BadRequestException, NotFoundException, DeviceConnectionException, MultipleOperationsException, ConflictException;

}
