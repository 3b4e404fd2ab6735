/*
 * Exposes one read endpoint, GET /api/ports/{oltId}, which returns the port data of the given OLT
 * as an OltPortsVm. Only callers holding the oltList authority may call it, and
 * BadRequestException is declared for a rejected id.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.vm.OltPortsVm;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/ports")
public interface PortService {
	@PreAuthorize("hasAuthority('oltList')")
	@GetMapping(value = "/{oltId}")
	public OltPortsVm getPorts(@PathVariable("oltId") int oltId) throws BadRequestException;

}
