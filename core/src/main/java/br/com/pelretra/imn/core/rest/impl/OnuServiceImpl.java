/*
 * Serves ONU operations by passing them to one validator and one business component. Query methods
 * check their filter parameters first. Authorize, update, delete, credential and firmware
 * operations validate their input before the business call, while restart, reset, status and
 * lookup calls go straight through. Firmware update loads the target ONUs once and shares that
 * list between validation and the update, so both work on the same entities.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.OnuBusiness;
import br.com.pelretra.imn.core.validator.OnuValidator;
import br.com.pelretra.imn.model.entity.CpeMgr;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.StatusVoip;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.service.OnuService;
import br.com.pelretra.imn.restapi.vm.OltFilesVm;
import br.com.pelretra.imn.restapi.vm.OnuAuthorizedVm;
import br.com.pelretra.imn.restapi.vm.OnuCredentialsVm;
import br.com.pelretra.imn.restapi.vm.OnuFirmwareUpdateVm;
import br.com.pelretra.imn.restapi.vm.OnuUnauthorizedVm;

import java.util.List;

import org.springframework.data.domain.Page;

public class OnuServiceImpl implements OnuService {

    private final OnuBusiness business;

    private final OnuValidator validator;

    public OnuServiceImpl(OnuBusiness business, OnuValidator validator) {

        this.business = business;
        this.validator = validator;
    }

    @Override
    public Page<Onu> getAuthorizedOnus(Integer oltId, Boolean getStatus, Integer gponPort, String serialNumber, String meProfile, String name, String description, String oltName, String oltIp, String oltMac, Integer currentPage) throws BadRequestException {

        // This is the paged variant, with the same filter validation as the list variant below.
        // currentPage is forwarded and a Page is returned; oltId and description are passed on
        // without validation here.
        validator.validateQueryParams(gponPort, serialNumber, meProfile, name, oltName, oltIp, oltMac);
        return business.getAuthorizedOnus(oltId, gponPort, serialNumber, meProfile, name, description, oltName, oltIp, oltMac, currentPage);
    }

    @Override
    public List<OnuAuthorizedVm> getAuthorizedOnus(Integer oltId, Boolean getStatus, Integer gponPort, String serialNumber, String meProfile, String name, String description, String oltName, String oltIp, String oltMac) throws BadRequestException {

        // The unpaged variant returns view models and validates the same fields as the paged one.
        validator.validateQueryParams(gponPort, serialNumber, meProfile, name, oltName, oltIp, oltMac);
        return business.getAuthorizedOnus(oltId, gponPort, serialNumber, meProfile, name, description, oltName, oltIp, oltMac);
    }

    @Override
    public List<OnuUnauthorizedVm> getUnauthorizedOnus(Integer oltId, Integer gponPort, String serialNumber, String meProfile, String description, String oltName, String oltIp, String oltMac) throws BadRequestException {

        // Null is passed for the name filter because this query takes no name parameter.
        validator.validateQueryParams(gponPort, serialNumber, meProfile, null, oltName, oltIp, oltMac);
        return business.getUnauthorizedOnus();
    }

    @Override
    public List<Integer> getAvailableGponSlots(int gponPortId) throws NotFoundException, DeviceConnectionException {

        return business.getAvailableGponSlots(gponPortId);
    }

    @Override
    public List<String> getModelList() {

        return business.getModelList();
    }

    @Override
    public OnuAuthorizedVm authorizeOnu(OnuUnauthorizedVm onu) throws NotFoundException, BadRequestException, ConflictException, DeviceConnectionException {

        // Validation runs first, so a rejected request throws before authorization is attempted;
        // the authorized view model comes back from the business layer.
        validator.validateAuthorize(onu);
        return business.authorizeOnu(onu);
    }

    @Override
    public OnuAuthorizedVm updateOnu(OnuAuthorizedVm onu) throws NotFoundException, BadRequestException, ConflictException {

        validator.validateUpdate(onu);
        return business.updateOnu(onu);
    }

    @Override
    public void deleteOnu(List<Integer> onuIds) throws BadRequestException, NotFoundException, DeviceConnectionException, MultipleOperationsException {

        // The whole id list is validated before any deletion starts.
        validator.validateDeleteOnus(onuIds);
        business.deleteOnus(onuIds);
    }

    @Override
    public OnuAuthorizedVm updateOnuCredentials(OnuCredentialsVm onuCredentialsVm) throws NotFoundException, BadRequestException {

        validator.validateOnuCredentials(onuCredentialsVm);
        return business.updateOnuCredentials(onuCredentialsVm);
    }

    @Override
    public List<OltFilesVm> getOltFiles(List<Integer> onuIds) throws NotFoundException, DeviceConnectionException {

        // Takes a list of ONU ids and returns the files view models built by the business layer,
        // with no validation here.
        return business.getOltFiles(onuIds);
    }

    @Override
    public void updateOnuFirmware(OnuFirmwareUpdateVm onuFirmwareUpdateVm) throws BadRequestException, NotFoundException, MultipleOperationsException, DeviceConnectionException {

        // The ONUs are loaded before validation because the firmware checks need the entities, and
        // the same list is then reused for the update instead of being fetched twice.
        List<Onu> onus = business.findOnusByIds(onuFirmwareUpdateVm.getOnuIds());
        validator.validateUpdateFirmware(onuFirmwareUpdateVm, onus);
    business.updateOnuFirmware(onuFirmwareUpdateVm, onus);
    }

    @Override
    public void restartOnus(List<Integer> onuIds) throws NotFoundException, DeviceConnectionException, MultipleOperationsException {

        // Forwarded directly, so any NotFoundException or MultipleOperationsException comes from
        // the business layer.
        business.restartOnus(onuIds);
    }

    @Override
    public void resetOnu(int onuId) throws NotFoundException, DeviceConnectionException {

        business.resetOnu(onuId);
    }

    @Override
    public List<StatusVoip> getStatusVoip(Integer idOnu) throws BadRequestException {

        // The status and CPE manager lookups are plain pass-throughs, so the declared
        // BadRequestException can only come from the business layer.
        return business.getStatusVoip(idOnu);
    }

    @Override
    public CpeMgr getOnuCpeMgr(Integer onuId) throws BadRequestException {

        return business.getOnuCpeMgr(onuId);
    }

    @Override
    public Onu findById(Integer onuId) throws NotFoundException {

        return business.findById(onuId);
    }

    @Override
    public void deleteCpeMgr(Integer oltId) throws NotFoundException{

        business.deleteCpeMgr(oltId);
    }
}
