/*
 * Resolves an OLT by id through OltBusiness, then fetches its voice-related profile lists from the
 * device through DeviceCommunicationBusiness using that OLT's credentials. The three lookups
 * follow the same two steps, and only the IP-COM lookup checks the model first.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.model.entity.CpeVoipProfile;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.dc.IpComProfile;
import br.com.pelretra.imn.model.entity.dc.SipProfiles;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;

import java.util.List;

public class ProfileBusiness {
	private final OltBusiness oltBusiness;
	private final DeviceCommunicationBusiness deviceCommunicationBusiness;
	
	/**
	 * Both collaborators are supplied by the caller, and the class keeps no other state.
	 */
	public ProfileBusiness(final DeviceCommunicationBusiness deviceCommunicationBusiness,
			final OltBusiness oltBusiness) {
		this.deviceCommunicationBusiness = deviceCommunicationBusiness;
		this.oltBusiness = oltBusiness;
	}

	/**
	 * Rejects every model except OLT8820G with BadRequestException before any device call, so no
	 * other model is sent the IP-COM query.
	 */
	public List<IpComProfile> getIpComProfiles(final int oltId) throws NotFoundException, DeviceConnectionException, BadRequestException {
		final Olt olt = this.oltBusiness.findById(oltId);
		
		if (olt.getModel() != OltModel.OLT8820G)
			throw new BadRequestException("Invalid OLT Model for IP-COM profiles: "+ olt.getModel());
		
		return this.deviceCommunicationBusiness.getIpComProfiles(olt.getCredentials());
	}
	
	/**
	 * Unlike the IP-COM lookup, this makes no model check, and the credentials go straight to the
	 * device layer.
	 */
	public SipProfiles getSipProfiles(final int oltId)
			throws DeviceConnectionException, NotFoundException {
		final Olt olt = this.oltBusiness.findById(oltId);
		return this.deviceCommunicationBusiness.getSipProfiles(olt.getCredentials());
	}

	public List<CpeVoipProfile> getCpeVoipProfiles(final int oltId) throws NotFoundException {
		final Olt olt = this.oltBusiness.findById(oltId);
		return this.deviceCommunicationBusiness.getCpeVoipProfiles(olt.getCredentials());
	}
}
