/*
 * Serves OLT operations for the REST layer by passing each call through a validator and then a
 * business component. Requests carrying user input, id lists or console commands are validated
 * before the business call, so an invalid request fails before anything is stored or sent to a
 * device. Operations whose checks depend on the device model, such as file loading and firmware
 * update, first load the OLT entity, validate against its model, then pass that same entity on.
 * Create and update share one persistence call and differ only in which validation runs.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.OltBusiness;
import br.com.pelretra.imn.core.validator.OltValidator;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.service.OltService;
import br.com.pelretra.imn.restapi.vm.DeviceDateTimeVm;
import br.com.pelretra.imn.restapi.vm.OltBackupVm;
import br.com.pelretra.imn.restapi.vm.OltDetailsVm;
import br.com.pelretra.imn.restapi.vm.OltFilesVm;
import br.com.pelretra.imn.restapi.vm.OltFirmwareUpdateVm;
import br.com.pelretra.imn.restapi.vm.OltListItemVm;
import br.com.pelretra.imn.restapi.vm.OltVm;

import java.util.Calendar;
import java.util.List;

import org.springframework.web.multipart.MultipartFile;

public class OltServiceImpl implements OltService {

    private final OltBusiness business;
    private final OltValidator validator;

    public OltServiceImpl(OltValidator validator, OltBusiness business) {

        this.validator = validator;
        this.business = business;
    }

    @Override
    public List<OltListItemVm> getOlts(String name, String ip) throws BadRequestException {

        // The name and IP filters are checked before querying; a failing check throws
        // BadRequestException and no query runs.
        validator.validateQueryParams(name, ip);
        return business.getOltVms(name, ip);
    }

    @Override
    public OltVm getOlt(int oltId) throws NotFoundException {

        return business.getOlt(oltId);
    }

    @Override
    public OltDetailsVm getOltDetails(int oltId) throws NotFoundException {

        return business.getOltDetails(oltId);
    }

    @Override
    public OltVm createOlt(Olt olt) throws BadRequestException {

        validator.validateCreateOlt(olt);
        // Creation and update both end in createOrUpdateOlt, so only the validation before it
        // tells the two cases apart; the saved entity is wrapped in a view model.
        return new OltVm(business.createOrUpdateOlt(olt));
    }

    @Override
    public OltVm updateOlt(Olt olt) throws BadRequestException {

        validator.validateUpdateOlt(olt);
        return new OltVm(business.createOrUpdateOlt(olt));
    }

    @Override
    public void setDateTime(int oltId, DeviceDateTimeVm deviceDateTimeVm) throws BadRequestException, DeviceConnectionException {

        // The validator both checks the request and produces the Calendar that the business layer
        // applies to the device, so the date is derived only once.
        Calendar calendar = validator.validateSetDateTime(deviceDateTimeVm);
        business.setDateTime(oltId, calendar);
    }

    @Override
    public List<OltBackupVm> getOltBackup(int oltId) throws NotFoundException {

        return business.getOltBackup(oltId);
    }

    @Override
    public void backupOlts(List<Integer> oltIds) throws BadRequestException, NotFoundException, DeviceConnectionException {

        validator.validateBackupOlts(oltIds);
        business.generateBackups(oltIds);
    }

    @Override
    public void restoreOlt(int oltId, int oltBackupId) throws NotFoundException, BadRequestException, DeviceConnectionException {

        // Restores a stored backup by its id; the restoreBackup overloads for an uploaded file and
        // for a file name are used further down.
        business.restoreBackup(oltId, oltBackupId);
    }

    @Override
    public void disconnectOlt(int oltId) throws DeviceConnectionException, NotFoundException {

        business.endSession(oltId);
    }

    @Override
    public String sendCmdOlt(int oltId, String cmd) throws DeviceConnectionException, NotFoundException, BadRequestException {

        validator.validateConsoleCmd(cmd);
        // The command is checked by the validator before it is sent, and the device's reply is
        // returned as a string.
        return business.sendCmd(oltId, cmd);
    }

    @Override
    public void deleteOlt(List<Integer> oltIds) throws BadRequestException, NotFoundException, ConflictException, MultipleOperationsException {

        validator.validateDeleteOlts(oltIds);
        business.deleteOlts(oltIds);
    }

    @Override
    public void restartOlts(List<Integer> oltIds) throws BadRequestException, NotFoundException, DeviceConnectionException {

        validator.validateRestartOlts(oltIds);
        business.restartOlts(oltIds);
    }

    @Override
    public void resetOlt(int oltId) throws BadRequestException, NotFoundException, ConflictException, DeviceConnectionException {

        validator.validateResetOlt(oltId);
        business.resetOlt(oltId);
    }

    @Override
    public void loadFiles(int oltId, List<MultipartFile> files) throws BadRequestException, NotFoundException, DeviceConnectionException {

        // The OLT is loaded first because file validation depends on its model, so an unknown id
        // fails with NotFoundException before any file is inspected.
        Olt olt = business.findById(oltId);
        validator.validateLoadFiles(files, olt.getModel());
        business.loadFiles(olt, files);
    }

    @Override
    public void loadTftpFileName(int oltId, String fileName) throws BadRequestException, NotFoundException, DeviceConnectionException {

        // Loading the OLT before checking the file name means an unknown id is reported ahead of
        // an invalid name.
        Olt olt = business.findById(oltId);
        validator.validateLoadFileName(fileName);
        business.loadTftpFileName(olt, fileName);
    }

    @Override
    public OltVm setOltGtpCpeMgr(OltVm olt) throws BadRequestException, NotFoundException {

        validator.validateOltAndGtpCpeMgrId(olt);
        return business.setOltGtpCpeMgr(olt);
    }

    @Override
    public OltFilesVm getOltFiles(int oltId) throws NotFoundException, DeviceConnectionException {

        return business.getOltFiles(oltId);
    }

    @Override
    public void updateOltFirmware(OltFirmwareUpdateVm oltFirmwareUpdateVm) throws BadRequestException, NotFoundException, DeviceConnectionException {

        // This uses the same load-validate-apply order as loadFiles. The OLT id comes from the
        // request body, and only the files from that body are handed on with the loaded entity.
        Olt olt = business.findById(oltFirmwareUpdateVm.getOltId());
        validator.validateOltFirmwareUpdate(oltFirmwareUpdateVm, olt.getModel());
        business.updateOltFirmware(olt, oltFirmwareUpdateVm.getFiles());
    }

    @Override
    public void restoreOltToFile(int oltId, MultipartFile file) throws NotFoundException, BadRequestException, DeviceConnectionException {

        business.restoreBackup(oltId, file);
    }

    @Override
    public void restoreOltToFileName(int oltId, String fileName) throws BadRequestException, NotFoundException, DeviceConnectionException {

        business.restoreBackup(oltId, fileName);
    }

    @Override
    public void setAutoConfig(OltDetailsVm oltVm) {

        // The view model is passed through without validation and with no declared exceptions.
        business.setAutoConfig(oltVm);

    }
}
