/*
 * Exposes the system configuration as one resource at /api/systemconfig. GET returns the current
 * SystemConfigurationVm and PUT accepts a replacement in the body. Both require the
 * systemConfiguration authority, and no id is involved, so there is a single configuration object.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.vm.SystemConfigurationVm;

import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/systemconfig")
public interface SystemConfigurationService {
	@PreAuthorize("hasAuthority('systemConfiguration')")
	@GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
	public SystemConfigurationVm getSystemConfiguration();
	/**
	 * The PUT returns a SystemConfigurationVm, so the client can read the outcome from the same
	 * response; BadRequestException is declared for a body that gets rejected.
	 */
	@PreAuthorize("hasAuthority('systemConfiguration')")
	@PutMapping(consumes = MediaType.APPLICATION_JSON_VALUE, produces = MediaType.APPLICATION_JSON_VALUE)
	public SystemConfigurationVm updateSystemConfiguration(@RequestBody SystemConfigurationVm systemConfigurationVm) throws BadRequestException;

}
