/*
 * Exposes GPON traffic profile operations by joining a validator and a business component: reads
 * go straight to the business layer and are wrapped in view models, while create, update and
 * delete pass validation first. Create and update follow the same order. They check the
 * identifier, ask the business layer for the OLT model, then run model-specific validation before
 * writing, so the validation rules can differ per OLT model.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.GponTrafficProfileBusiness;
import br.com.pelretra.imn.core.validator.GponTrafficProfileValidator;
import br.com.pelretra.imn.model.entity.GponTrafficProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.service.GponTrafficProfileService;
import br.com.pelretra.imn.restapi.vm.GponTrafficProfileVm;

import java.util.List;
import java.util.stream.Collectors;

public class GponTrafficProfileServiceImpl implements GponTrafficProfileService {

    private final GponTrafficProfileBusiness business;

    private final GponTrafficProfileValidator validator;

    public GponTrafficProfileServiceImpl(GponTrafficProfileBusiness business,
                                         GponTrafficProfileValidator validator) {

        this.business = business;
        this.validator = validator;
    }

    @Override
    public List<GponTrafficProfileVm> getGponTrafficProfiles(Integer oltId) {

        List<GponTrafficProfile> gponTrafficProfile = business.findByOltId(oltId);
        // Each entity is wrapped one-to-one in a view model; an empty result gives an empty list.
        return gponTrafficProfile.stream()
                .map(gtp -> new GponTrafficProfileVm(gtp))
                .collect(Collectors.toList());
    }

    @Override
    public GponTrafficProfileVm getGponTrafficProfile(int gtpId) throws NotFoundException {

        return new GponTrafficProfileVm(business.findByGtpId(gtpId));
    }

    @Override
    public GponTrafficProfileVm createGtp(GponTrafficProfileVm gtp) throws BadRequestException, NotFoundException, ConflictException, DeviceConnectionException {

        // The OLT id is validated first because the model lookup on the next line depends on it,
        // and the create-specific checks need that model.
        validator.validateOltId(gtp.getOltId());
        OltModel model = business.getOltModel(gtp.getOltId());
        validator.validateCreateGtp(gtp, model);
        return business.createGtp(gtp);
    }

    @Override
    public void deleteGtp(List<Integer> gtpIds) throws BadRequestException, NotFoundException, DeviceConnectionException, MultipleOperationsException {

        validator.validateDeleteGtps(gtpIds);
        business.deleteGtps(gtpIds);
    }

    @Override
    public GponTrafficProfileVm updateGtp(GponTrafficProfileVm gtp) throws BadRequestException, NotFoundException, ConflictException, DeviceConnectionException {

        // This follows the same three-step order as creation, but the model is resolved from the
        // existing profile id rather than from an OLT id in the request.
        validator.validateGtpId(gtp.getId());
        OltModel model = business.getOltModelByGtpId(gtp.getId());
        validator.validateUpdateGtp(gtp, model);
        return business.updateGtp(gtp);
    }
}
