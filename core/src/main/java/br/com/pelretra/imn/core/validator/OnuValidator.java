/*
 * Validates ONU requests: credentials, optional list-query filters, authorization of a discovered
 * ONU, name updates, bulk delete ids and firmware updates. The credential, query, authorize and
 * update checks add a <br>-terminated message for every broken rule to a StringBuilder and throw
 * one BadRequestException at the end. The delete and firmware checks throw on the first failure.
 * Length and blankness rules come from StringContentValidator, and address filters go to
 * IpAddressValidator and MacAddressValidator.
 */
package br.com.pelretra.imn.core.validator;

import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.vm.OnuAuthorizedVm;
import br.com.pelretra.imn.restapi.vm.OnuCredentialsVm;
import br.com.pelretra.imn.restapi.vm.OnuFirmwareUpdateVm;
import br.com.pelretra.imn.restapi.vm.OnuUnauthorizedVm;

import com.google.common.base.Strings;

import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class OnuValidator {

    private static final String LINE_BREAK = "<br>";

    public void validateOnuCredentials(OnuCredentialsVm onuCredentialsVm) throws BadRequestException {
        StringBuilder msg = new StringBuilder();
        // Null, empty, or longer than 20 characters fails; a 21-character user is rejected, and
        // the rejected value is echoed in the message.
        if (Strings.isNullOrEmpty(onuCredentialsVm.getAccessUser()) || onuCredentialsVm.getAccessUser().length() > 20) {
            msg.append("Access User cannot be empty or greater than 20 characters: ").append(onuCredentialsVm.getAccessUser()).append(LINE_BREAK);
        }
        if (Strings.isNullOrEmpty(onuCredentialsVm.getAccessPassword()) || onuCredentialsVm.getAccessPassword().length() > 20) {
            // This message has no trailing break and does not echo the password; when both fields
            // fail, it follows the user message's break.
            msg.append("Access Password cannot be empty or greater than 20 characters");
        }
        if (msg.length() > 0) {
            throw new BadRequestException(msg.toString());
        }
    }

    /**
     * Every filter is optional and null means "not given", so it is skipped. Both helpers write
     * into the same builder, so problems from either half come back in one exception.
     */
    public void validateQueryParams(Integer gponPort, final String serialNumber, final String meProfile, final String name, String oltName, final String oltIp, final String oltMac) throws BadRequestException {
        StringBuilder msg = new StringBuilder();
        validateQueryParamsPartA(gponPort, msg, serialNumber, meProfile, name);
        validateQueryParamsPartB(oltName, msg, oltIp, oltMac);
        if (msg.length() > 0) {
            throw new BadRequestException(msg.toString());
        }
    }

    private void validateQueryParamsPartA(Integer gponPort, StringBuilder msg, String serialNumber, String meProfile, String name) {
        // Only ports 1 to 8 inclusive are accepted when a port is given; 0 and 9 fail.
        if (gponPort != null && (gponPort < 1 || gponPort > 8)) {
            msg.append("Gpon port must be between 1 and 8").append(LINE_BREAK);
        }
        // The 20-character check also rejects "" and whitespace-only text, so an empty
        // serial-number filter is an error rather than "no filter".
        if (serialNumber != null && !StringContentValidator.isValidContentLengthMax20(serialNumber)) {
            msg.append("Serial Number cannot be greater than 20 characters").append(LINE_BREAK);
        }
        // Only an empty profile string is rejected here; any non-empty text passes.
        if (meProfile != null && meProfile.isEmpty()) {
            msg.append("Invalid MeProfile: ").append(meProfile).append(LINE_BREAK);
        }
        // A given name must be non-blank and at most 35 characters.
        if (name != null && !StringContentValidator.isValidContentLengthMax35(name)) {
            msg.append("Invalid ONU name: ").append(name).append(LINE_BREAK);
        }
    }

    private void validateQueryParamsPartB(String oltName, StringBuilder msg, String oltIp, String oltMac) {
        if (oltName != null && !StringContentValidator.isValidContentLengthMax20(oltName)) {
            msg.append("Invalid OLT name: ").append(oltName).append(LINE_BREAK);
        }
        if (oltIp != null && !IpAddressValidator.isValidPartialIpAddress(oltIp)) {
            msg.append("Invalid Ip Address: ").append(oltIp).append(LINE_BREAK);
        }
        if (oltMac != null && !MacAddressValidator.isValidPartialMacAddress(oltMac)) {
            msg.append("Invalid Mac Address: ").append(oltMac).append(LINE_BREAK);
        }
    }

    public void validateAuthorize(OnuUnauthorizedVm onu) throws BadRequestException {
        StringBuilder msg = new StringBuilder();

        // Null, 0 and negative ids fail; the value is echoed, e.g. "Invalid sernoId: null".
        if (onu.getSernoId() == null || onu.getSernoId() <= 0) {
            msg.append("Invalid sernoId: ").append(onu.getSernoId()).append(LINE_BREAK);
        }
        // Besides null and length over 20, empty or whitespace-only serial numbers also fail
        // through the content check.
        if (onu.getSerialNumber() == null || !StringContentValidator.isValidContentLengthMax20(onu.getSerialNumber())) {
            msg.append("Serial Number cannot be null or greater than 20 characters").append(LINE_BREAK);
        }
        if (!isNameValid(onu.getName())) {
            msg.append("Name cannot be null or greater than 35 characters").append(LINE_BREAK);
        }
        if (Strings.isNullOrEmpty(onu.getModel())) {
            msg.append("Model cannot be null or empty").append(LINE_BREAK);
        }
        // The slot range is 1 to 128 inclusive, so 0 and 129 are rejected, and null is rejected as
        // well.
        if (onu.getGponSlot() == null || onu.getGponSlot() < 1 || onu.getGponSlot() > 128) {
            msg.append("Gpon Slot must be between 1 and 128").append(LINE_BREAK);
        }
        if (msg.length() > 0) {
            throw new BadRequestException(msg.toString());
        }
    }

    /**
     * Only the name is checked on update, with the same rule as authorization.
     */
    public void validateUpdate(OnuAuthorizedVm onu) throws BadRequestException {
        StringBuilder msg = new StringBuilder();
        if (!isNameValid(onu.getName())) {
            msg.append("Name cannot be null or greater than 35 characters").append(LINE_BREAK);
        }
        if (msg.length() > 0) {
            throw new BadRequestException(msg.toString());
        }
    }

    public void validateDeleteOnus(List<Integer> onuIds) throws BadRequestException {
        validateOnuIds(onuIds);
    }

    /**
     * commons-lang isEmpty treats only null and "" as empty, so a whitespace file name passes. The
     * onus list must hold at least one element, because get(0) on an empty list throws
     * IndexOutOfBoundsException rather than BadRequestException.
     */
    public void validateUpdateFirmware(OnuFirmwareUpdateVm onuFirmwareUpdateVm, List<Onu> onus) throws BadRequestException {
        if (StringUtils.isEmpty(onuFirmwareUpdateVm.getFile()))
            throw new BadRequestException("Firmware file name should not be empty");

        // Every ONU's OLT id is compared with the first ONU's; oltId is held as an int, so the
        // comparison is numeric.
        int oltId = onus.get(0).getPort().getOlt().getId();
        for (Onu onu : onus) {
            if (onu.getPort().getOlt().getId() != oltId)
                throw new BadRequestException("All ONUs should belong to the same OLT");
        }
    }

    /**
     * Null, empty, blank or over-35-character names are invalid.
     */
    private boolean isNameValid(String onuName) {
        return onuName != null && StringContentValidator.isValidContentLengthMax35(onuName);
    }

    /**
     * Only null entries are rejected; an empty list, negative ids or duplicates pass. The whole
     * list is echoed, e.g. "[1, null, 3]".
     */
    private void validateOnuIds(List<Integer> onuIds) throws BadRequestException {
        for (Integer onuId : onuIds) {
            if (onuId == null) {
                throw new BadRequestException("A list of valid ids should be provided: " + onuIds);
            }
        }
    }
}
