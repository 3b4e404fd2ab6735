/*
 * Exposes GET /api/groups, which returns Group entities as JSON to callers holding either userAdd
 * or userEdit, so reading groups is gated by user-management rights rather than by a list
 * authority of its own.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.model.entity.Group;
import br.com.pelretra.imn.restapi.exception.BadRequestException;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/groups")
public interface GroupService {
	
	@PreAuthorize("hasAuthority('userAdd') OR hasAuthority('userEdit')")
	@GetMapping(produces = "application/json")
	public List<Group> getGroups() throws BadRequestException;

}
