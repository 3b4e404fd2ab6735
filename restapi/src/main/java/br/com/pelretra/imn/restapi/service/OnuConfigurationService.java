/*
 * Reads and writes the wireless settings of a single ONU under /api/onuconfig. The GET takes the
 * ONU id from the path, and the PUT sends an OnuWirelessConfiguration back in the JSON body. Both
 * require onuConfig and declare NotFound, DeviceConnection and BadRequest exceptions.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.model.entity.dc.OnuWirelessConfiguration;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/onuconfig")
public interface OnuConfigurationService {

	@PreAuthorize("hasAuthority('onuConfig')")
	@GetMapping(value = { "/{onuId}/wifi" }, produces = "application/json")
	public OnuWirelessConfiguration getWifiConfiguration(@PathVariable("onuId") int onuId) throws NotFoundException, DeviceConnectionException, BadRequestException;

	/**
	 * The PUT path /wifi carries no id, so the ONU to be written must be identified by the body
	 * itself. The call returns nothing on success.
	 */
	@PreAuthorize("hasAuthority('onuConfig')")
	@PutMapping(value = { "/wifi" })
	public void setWifiConfiguration(@RequestBody OnuWirelessConfiguration wifiConfiguration) throws NotFoundException, DeviceConnectionException, BadRequestException;
	
}
