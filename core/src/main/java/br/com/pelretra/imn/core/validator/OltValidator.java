/*
 * Validates OLT requests: create and update payloads, bulk id lists, date-time input, firmware and
 * upload files, search parameters and console commands. Most checks collect every problem into one
 * message joined by <br> and throw a single BadRequestException at the end. Null payloads,
 * misplaced ids and missing file lists throw at once. File rules depend on the model: OLT8820G
 * allows spaces in names and two firmware files, while Pelretra8820i gets one file and a stricter
 * name pattern.
 */
package br.com.pelretra.imn.core.validator;

import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.vm.DeviceDateTimeVm;
import br.com.pelretra.imn.restapi.vm.OltFirmwareUpdateVm;
import br.com.pelretra.imn.restapi.vm.OltVm;

import com.google.common.base.Strings;

import java.text.MessageFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;
import org.springframework.web.multipart.MultipartFile;

public class OltValidator {
	private static final String LINE_BREAK = "<br>";
    /**
     * Used by validateConsoleCmd to reject commands that span more than one line.
     */
    private static final String CARRIAGE_RETURN = "\r";
    private static final String LINE_FEED = "\n";
    
    /**
     * The Zhone file name pattern matches any character outside letters, digits, dot, underscore,
     * hyphen and space; Pelretra also rejects spaces.
     */
    private static final String INVALID_FILE_NAME_ZHONE_REGEX = "[^a-z0-9._\\- ]";
    /**
     * Compiled once with case-insensitive matching, so find() flags a name if any single character
     * falls outside the set, e.g. "fw#1.bin" fails on the #.
     */
    private static final Pattern INVALID_FILE_NAME_ZHONE_PATTERN = Pattern.compile(INVALID_FILE_NAME_ZHONE_REGEX, Pattern.CASE_INSENSITIVE);
    
    /**
     * Same set without the space, e.g. "fw v2.bin" passes the Zhone pattern but fails this one.
     */
    private static final String INVALID_FILE_NAME_PELRETRA_REGEX = "[^a-z0-9._\\-]";
    private static final Pattern INVALID_FILE_NAME_PELRETRA_PATTERN = Pattern.compile(INVALID_FILE_NAME_PELRETRA_REGEX, Pattern.CASE_INSENSITIVE);
    
    private static final String INVALID_FILE_NAME_ERROR_MSG_ZHONE = "OLT 8820G does not accept file names containing special characters";
    private static final String INVALID_FILE_NAME_ERROR_MSG_PELRETRA = "OLT Pelretra does not accept file names containing special character or spaces";
    
    /**
     * MessageFormat fills {0} with the limit and {1} with the total, so validateLoadFiles passes
     * the limit first.
     */
    private static final String INVALID_FILE_SIZE_ERROR_MSG = "Total files size is {1} and should not be greater than {0} MB";
    
    private static final String FILE_PREFIX_MSG = "File: ";
    private static final String PIPE = " | ";
    private static final String MB = "MB";

    /**
     * Equals 200 times MB_SIZE; the check compares raw bytes, and MAX_FILES_SIZE_MB is used only
     * in the message.
     */
    private static final long MAX_FILES_SIZE_BYTES = 209715200;  // 200 MB
    private static final long MB_SIZE = 1048576;  // 1 MB in bytes
    private static final long MAX_FILES_SIZE_MB = 200;
	
	/**
	 * A null OLT or a preset id throws at once, before the field checks that collect all their
	 * errors.
	 */
	public void validateCreateOlt(Olt olt) throws BadRequestException {		
		validateOlt(olt);
		
		if (olt.getId() != null) {
			throw new BadRequestException("Id should not be provided at creation: " + olt.getId());
		}
		
		validateOltFields(olt);		
	}

	public void validateUpdateOlt(Olt olt) throws BadRequestException {
		validateOlt(olt);
		
		if (olt.getId() == null) {
			throw new BadRequestException("Id should be provided at update: " + olt.getId());
		}				
		
		validateOltFields(olt);
	}	
	
	/**
	 * The view model does the parsing; a ParseException becomes a bad request that quotes the raw
	 * date and time and keeps the cause.
	 */
	public Calendar validateSetDateTime(DeviceDateTimeVm deviceDateTimeVm) throws BadRequestException {
		try {
			return deviceDateTimeVm.toCalendar();
		} catch (ParseException e) {
			throw new BadRequestException("Valid values for date and time should be provided: " + deviceDateTimeVm.getDate() + " " + deviceDateTimeVm.getTime(), e);
		}
	}
	
	/**
	 * Only null entries are rejected; an empty list passes, and ids are not checked for being
	 * positive.
	 */
	public void validateDeleteOlts(List<Integer> oltIds) throws BadRequestException {
		validateOltIds(oltIds);
	}

	public void validateRestartOlts(List<Integer> oltIds) throws BadRequestException {
		validateOltIds(oltIds);
	}
	
	public void validateBackupOlts(List<Integer> oltIds) throws BadRequestException {
		validateOltIds(oltIds);
	}

	/**
	 * Wraps the primitive id in a one-element list to reuse the shared id-list check.
	 */
	public void validateResetOlt(int oltId) throws BadRequestException {
		validateOltIds(Collections.singletonList(oltId));
	}
	
	/**
	 * Checks only the presence and count of file names, not the names themselves.
	 */
	public void validateOltFirmwareUpdate(OltFirmwareUpdateVm oltFirmwareUpdateVm, OltModel oltModel) throws BadRequestException {
		List<String> fileNames = oltFirmwareUpdateVm.getFiles();
		
		if (fileNames == null || fileNames.isEmpty()) {
			throw new BadRequestException("A list of valid files should be provided");
		}
		
		// Pelretra8820i accepts one firmware file and OLT8820G up to two; other models have no
		// count limit.
		if (oltModel == OltModel.Pelretra8820i && fileNames.size() > 1) {
			throw new BadRequestException("Only one file should be provided in order to update the firmware of OLT model: " + OltModel.Pelretra8820i);
		}
		
		if (oltModel == OltModel.OLT8820G && fileNames.size() > 2) {
			throw new BadRequestException("A maximum of 2 files should be provided in order to update the firmware of OLT model: " + OltModel.OLT8820G);
		}
	}
	
	/**
	 * A null or empty list throws at once; otherwise every offending file name and then any size
	 * problem go into one exception.
	 */
	public void validateLoadFiles(List<MultipartFile> files, OltModel oltModel) throws BadRequestException {
		if (files == null || files.isEmpty()) {
			
				throw new BadRequestException("Valid files must be provided at load file.");
		}
		
		StringBuilder errorMsg = new StringBuilder();
		String fileName;
		
		// Every model except OLT8820G uses the stricter Pelretra name pattern.
		Pattern invalidFileNamePattern = oltModel == OltModel.OLT8820G ? INVALID_FILE_NAME_ZHONE_PATTERN : INVALID_FILE_NAME_PELRETRA_PATTERN;
		// Summed across all files, so the 200 MB limit applies to the whole upload, e.g. two 150
		// MB files give 314572800 bytes and fail.
		long totalFilesSize = 0;
		
		for (MultipartFile file : files) {
			fileName = file.getOriginalFilename();
			
			// find() looks for a disallowed character anywhere in the name rather than matching
			// the whole name.
			if (invalidFileNamePattern.matcher(fileName).find()) {
				errorMsg.append(FILE_PREFIX_MSG).append(fileName).append(PIPE)
					.append((oltModel == OltModel.OLT8820G) ? INVALID_FILE_NAME_ERROR_MSG_ZHONE : INVALID_FILE_NAME_ERROR_MSG_PELRETRA);
			}
			
			totalFilesSize += file.getSize();
		}
		
		if (totalFilesSize > MAX_FILES_SIZE_BYTES) {
			// Integer division truncates the total, e.g. 262656000 bytes shows as 250MB.
			errorMsg.append(
					MessageFormat.format(INVALID_FILE_SIZE_ERROR_MSG, MAX_FILES_SIZE_MB + MB, (totalFilesSize / MB_SIZE) + MB));	
		}
		
		// Reached only when every file is empty, since the sizes are summed.
		if (totalFilesSize == 0) {
			errorMsg.append("Arquivo deve ser maior que 0 bytes");
		}
		
		if (errorMsg.length() > 0) {
			throw new BadRequestException(errorMsg.toString());
		}
	}
	
	/**
	 * Null or empty names fail; a name made only of spaces passes.
	 */
	public void validateLoadFileName(String fileName) throws BadRequestException {
		if (StringUtils.isEmpty(fileName)) {
			throw new BadRequestException("Valid file must be provided at load file.");
		}
	}

	/**
	 * Both parameters are optional filters: a null name skips its check, and a null or partial IP
	 * such as "10.0." passes because IpAddressValidator accepts null and prefixes.
	 */
	public void validateQueryParams(String name, String ip) throws BadRequestException {
		StringBuilder msg = new StringBuilder();
		
		if (name != null && !StringContentValidator.isValidContentLengthMax20(name)) {
			msg.append("Invalid Name: ").append(name);
		}
		
		if (!IpAddressValidator.isValidPartialIpAddress(ip)) {
			if (msg.length() > 0) {
				msg.append(LINE_BREAK);
			}
			msg.append("Invalid Ip Address: ").append(ip);
		}
		
		if (msg.length() > 0) {
			throw new BadRequestException(msg.toString());
		}		
	}
	
	/**
	 * An empty command passes; only null or an embedded CR or LF is rejected, which keeps the
	 * command to a single line.
	 */
	public void validateConsoleCmd(String cmd) throws BadRequestException {
		boolean isInvalid = cmd == null || cmd.contains(CARRIAGE_RETURN)
				|| cmd.contains(LINE_FEED);
		
		if (isInvalid) {
			throw new BadRequestException("Command cannot be null, contain carriage return or line feed");
		}
	}
	
	/**
	 * The OLT id must be present and positive, while the GtpCpeMgr id may be null but must be
	 * positive when given, e.g. id 3 with GtpCpeMgr id 0 fails.
	 */
	public void validateOltAndGtpCpeMgrId(OltVm olt) throws BadRequestException {
		StringBuilder msg = new StringBuilder();
		
		if (olt.getId() == null || olt.getId() <= 0) {
			msg.append("Invalid olt Id: ").append(olt.getId()).append(LINE_BREAK);
		}
		
		if (olt.getGtpCpeMgrId() != null && olt.getGtpCpeMgrId() <= 0) {
			msg.append("Invalid GtpCpeMgr Id: ").append(olt.getGtpCpeMgrId());
		}
		
		if (msg.length() > 0) {
			throw new BadRequestException(msg.toString());
		}
	}
	
	/**
	 * Shared by the delete, restart, backup and reset checks; it throws on the first null and
	 * shows the whole list.
	 */
	private void validateOltIds(List<Integer> oltIds) throws BadRequestException {
		for (Integer oltId : oltIds) {
			if (oltId == null) {
				throw new BadRequestException("A list of valid ids should be provided: " + oltIds);
			}
		}
	}
	
	private void validateOlt(Olt olt) throws BadRequestException {
		if (olt == null) {
			throw new BadRequestException("OLT cannot be null.");			
		}
	}

	/**
	 * Name and MAC are checked only when non-empty, while IP, port, access type, user and password
	 * are required; every failure is appended before one exception is thrown.
	 */
	private void validateOltFields(Olt olt) throws BadRequestException {
		StringBuilder msg = new StringBuilder();
		
		if (!Strings.isNullOrEmpty(olt.getName()) 
				&& !StringContentValidator.isValidContentLengthMax20(olt.getName())) {
			
				msg.append("Invalid Name: ").append(olt.getName());
		}
		
		if (!Strings.isNullOrEmpty(olt.getMac()) 
				&& !MacAddressValidator.isValidMacAddress(olt.getMac())) {
			
				msg.append("Invalid mac address: ").append(olt.getMac()).append(LINE_BREAK);
		}
		
		// A full four-octet address is required here, unlike the partial form accepted in queries.
		if (olt.getIp() == null || !IpAddressValidator.isValidIpAddress(olt.getIp())) {
			msg.append("Invalid IP: ").append(olt.getIp()).append(LINE_BREAK);
		}
		
		if (olt.getPort() == null || !ProtocolPortValidator.isValidProtocolPort(olt.getPort())) {
			msg.append("Invalid protocol port: ").append(olt.getPort()).append(LINE_BREAK);
		}
		
		if (olt.getAccessType() == null) {
			msg.append("Access Type cannot be null").append(LINE_BREAK);
		}		
		
		if (Strings.isNullOrEmpty(olt.getAccessUser()) || olt.getAccessUser().length() > 20) {
			msg.append("Access User cannot be null or greater than 20 characters: ").append(olt.getAccessUser()).append(LINE_BREAK);
		}
		
		if (Strings.isNullOrEmpty(olt.getAccessPassword()) || olt.getAccessPassword().length() > 20) {
			msg.append("Access Password cannot be null or greater than 20 characters");
		}
		
		if (msg.length() > 0) {
			throw new BadRequestException(msg.toString());
		}
	}
	
}
