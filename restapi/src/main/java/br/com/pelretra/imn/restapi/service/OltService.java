/*
 * Declares the /api/olts HTTP contract for OLT devices: listing and reading them, creating,
 * editing and deleting them, and acting on the device through backup and restore, restart, factory
 * reset, date and time, file loading, firmware update and a web console. Each method names its
 * required authority in @PreAuthorize, and separate authorities split reading, editing and device
 * actions; oltList alone grants just getOlts, getOlt and getOltDetails. DeviceConnectionException
 * is declared on most methods, but not on getOlts, getOlt, getOltBackup, deleteOlt or
 * setAutoConfig. Only deleteOlt and resetOlt run in a transaction.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.DeviceDateTimeVm;
import br.com.pelretra.imn.restapi.vm.OltBackupVm;
import br.com.pelretra.imn.restapi.vm.OltDetailsVm;
import br.com.pelretra.imn.restapi.vm.OltFilesVm;
import br.com.pelretra.imn.restapi.vm.OltFirmwareUpdateVm;
import br.com.pelretra.imn.restapi.vm.OltListItemVm;
import br.com.pelretra.imn.restapi.vm.OltVm;

import java.util.List;

import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/api/olts")
public interface OltService {
	
	@PreAuthorize("hasAuthority('oltList')")
	@GetMapping(produces = "application/json")
	public List<OltListItemVm> getOlts(@RequestParam(value = "name", required = false) String name,
									   @RequestParam(value = "ip", required = false) String ip) throws BadRequestException;
	
	@PreAuthorize("hasAuthority('oltList')")
	@GetMapping(value = { "/{oltId}" }, produces = "application/json")
	public OltVm getOlt(@PathVariable("oltId") int oltId) throws NotFoundException;
	
	/**
	 * Unlike getOlt, this details route also declares DeviceConnectionException. It shares the
	 * oltList authority, and the extra /details segment keeps it apart from GET /{oltId}.
	 */
	@PreAuthorize("hasAuthority('oltList')")
	@GetMapping(value = { "/{oltId}/details" }, produces = "application/json")
	public OltDetailsVm getOltDetails(@PathVariable("oltId") int oltId) throws NotFoundException, DeviceConnectionException;
	
	/**
	 * The Olt entity is bound directly from the JSON body rather than from a view model, and the
	 * answer is an OltVm.
	 */
	@PreAuthorize("hasAuthority('oltAdd')")
	@PostMapping(consumes = "application/json", produces = "application/json")
	public OltVm createOlt(@RequestBody Olt olt) throws BadRequestException, DeviceConnectionException, ConflictException;
	
	/**
	 * PUT on the base path carries no id, so the OLT to change is identified inside the Olt body,
	 * the same type that createOlt accepts.
	 */
	@PreAuthorize("hasAuthority('oltEdit')")
	@PutMapping(consumes = "application/json", produces = "application/json")
	public OltVm updateOlt(@RequestBody Olt olt) throws BadRequestException, DeviceConnectionException, ConflictException;
	
	/**
	 * The new date and time arrive as a DeviceDateTimeVm body, and nothing is returned on success.
	 */
	@PreAuthorize("hasAuthority('oltSetDateTime')")
	@PutMapping(value = {"/{oltId}/setdatetime"}, consumes = "application/json")
	public void setDateTime(@PathVariable("oltId") int oltId, @RequestBody DeviceDateTimeVm dateTime) throws BadRequestException, DeviceConnectionException;

	/**
	 * oltIds is a comma-separated path segment, e.g. DELETE /api/olts/2,5 yields [2, 5]. The whole
	 * batch runs in one transaction, which under Spring's default rules rolls back on unchecked
	 * exceptions.
	 */
	@PreAuthorize("hasAuthority('oltDelete')")
	@Transactional
	@DeleteMapping(value = { "/{oltIds}" })
	public void deleteOlt(@PathVariable("oltIds") List<Integer> oltIds) throws BadRequestException, NotFoundException, ConflictException, MultipleOperationsException;
	
	/**
	 * GET on /{oltId}/backup lists stored backups, while POST on /{oltIds}/backup below starts new
	 * ones; the HTTP method selects the handler even though the path shapes match. Listing needs
	 * oltBackupRestore, while creating needs only oltBackup.
	 */
	@PreAuthorize("hasAuthority('oltBackupRestore')")
	@GetMapping(value = { "/{oltId}/backup" }, produces = "application/json")
	public List<OltBackupVm> getOltBackup(@PathVariable("oltId") int oltId) throws NotFoundException;

	@PreAuthorize("hasAuthority('oltBackup')")
	@PostMapping(value = { "/{oltIds}/backup" })
	public void backupOlts(@PathVariable("oltIds") List<Integer> oltIds) throws BadRequestException, NotFoundException, DeviceConnectionException;

	/**
	 * Both ids come from the path, e.g. PUT /api/olts/3/restore/12 passes oltId 3 and oltBackupId
	 * 12.
	 */
	@PreAuthorize("hasAuthority('oltBackupRestore')")
	@PutMapping(value = { "/{oltId}/restore/{oltBackupId}" })
	public void restoreOlt(@PathVariable("oltId") int oltId, @PathVariable("oltBackupId") int oltBackupId) throws NotFoundException, BadRequestException, DeviceConnectionException;

	/**
	 * Takes a comma-separated id list like backupOlts, so PUT /api/olts/1,2/restart passes [1, 2].
	 * Unlike deleteOlt, it is not transactional.
	 */
	@PreAuthorize("hasAuthority('oltRestart')")
	@PutMapping(value = { "/{oltIds}/restart" })
	public void restartOlts(@PathVariable("oltIds") List<Integer> oltIds) throws BadRequestException, NotFoundException, DeviceConnectionException;

	/**
	 * Acts on a single OLT. It is the only device operation in this interface wrapped in a
	 * transaction, which spans the whole implementation call.
	 */
	@PreAuthorize("hasAuthority('oltFactoryReset')")
	@Transactional
	@PutMapping(value = { "/{oltId}/reset" })
	public void resetOlt(@PathVariable("oltId") int oltId) throws BadRequestException, NotFoundException, ConflictException, DeviceConnectionException;
	
	/**
	 * Expects a multipart request whose parts are named file. The parameter is required by
	 * default, so a request without such a part is rejected before the method runs.
	 */
	@PreAuthorize("hasAuthority('oltLoadFiles')")
	@PutMapping(value = { "/{oltId}/loadfiles" })
	public void loadFiles(@PathVariable("oltId") int oltId, @RequestParam("file") List<MultipartFile> files) throws BadRequestException, NotFoundException, DeviceConnectionException;


	/**
	 * Passes only a file name as a path segment instead of uploaded content, e.g. PUT
	 * /api/olts/4/fw.bin/loadTftpfileName. The literal segment is spelled loadTftpfileName, and
	 * clients must match it exactly.
	 */
	@PreAuthorize("hasAuthority('oltLoadFiles')")
	@PutMapping(value = { "/{oltId}/{fileName}/loadTftpfileName" })
	public void loadTftpFileName(@PathVariable("oltId") int oltId, @PathVariable("fileName") String fileName) throws BadRequestException, NotFoundException, DeviceConnectionException;



	/**
	 * The body is bound as a raw String, so the command text is taken as-is rather than parsed as
	 * JSON, and the returned String becomes the response body. Console routes start with /console,
	 * so they do not overlap the /{oltId}/... routes.
	 */
	@PreAuthorize("hasAuthority('consoleWeb')")
	@PostMapping(value = { "/console/{oltId}/sendcmd" })
	public String sendCmdOlt(@PathVariable("oltId") int oltId, @RequestBody String command) throws BadRequestException, NotFoundException, DeviceConnectionException;
	
	/**
	 * Pairs with sendCmdOlt under the same consoleWeb authority and returns nothing.
	 */
	@PreAuthorize("hasAuthority('consoleWeb')")
	@PostMapping(value = { "/console/{oltId}/disconnect" })
	public void disconnectOlt(@PathVariable("oltId") int oltId) throws NotFoundException, DeviceConnectionException;

	/**
	 * The path /gtpcpemgr carries no id, so the OLT is named inside the OltVm body, and the
	 * updated OltVm is returned.
	 */
	@PreAuthorize("hasAuthority('oltEdit')")
	@PutMapping(value={"/gtpcpemgr"},consumes = "application/json", produces = "application/json")
	public OltVm setOltGtpCpeMgr(@RequestBody OltVm olt) throws BadRequestException, NotFoundException, DeviceConnectionException;

	/**
	 * The literal oltfiles segment comes before the id, so this GET does not collide with GET
	 * /{oltId}.
	 */
	@PreAuthorize("hasAuthority('oltFirmwareUpdate')")
	@GetMapping(value ={"/oltfiles/{oltId}"})
	public OltFilesVm getOltFiles (@PathVariable("oltId") int oltId)  throws NotFoundException, DeviceConnectionException;


	/**
	 * The target and every parameter of the update come only from the OltFirmwareUpdateVm body. It
	 * shares the oltFirmwareUpdate authority with getOltFiles.
	 */
	@PreAuthorize("hasAuthority('oltFirmwareUpdate')")
	@PutMapping(value = { "/fwupdate" })
	public void updateOltFirmware(@RequestBody OltFirmwareUpdateVm firmwareUpdate) throws BadRequestException, NotFoundException, DeviceConnectionException;

	/**
	 * Uploads a single multipart part named file, whereas restoreOlt picks a stored backup by id.
	 * Both need oltBackupRestore.
	 */
	@PreAuthorize("hasAuthority('oltBackupRestore')")
	@PutMapping(value = {"/{oltId}/restoreFile"})
	public void restoreOltToFile(@PathVariable("oltId") int oltId, @RequestParam(value = "file") MultipartFile file) throws NotFoundException, BadRequestException, DeviceConnectionException;

	/**
	 * Restores from a file named in the path. It is guarded by oltLoadFiles, the same authority as
	 * loadFiles and loadTftpFileName.
	 */
	@PreAuthorize("hasAuthority('oltLoadFiles')")
	@PutMapping(value = { "/{oltId}/{fileName}/restoreFileName" })
	public void restoreOltToFileName(@PathVariable("oltId") int oltId, @PathVariable("fileName") String fileName) throws BadRequestException, NotFoundException, DeviceConnectionException;

	/**
	 * Declared without public and without a throws clause, so no checked exception may escape an
	 * implementation. It binds an OltDetailsVm body and returns nothing.
	 */
	@PreAuthorize("hasAuthority('oltEdit')")
	@PutMapping(value = {"/autoConfig"}, consumes = "application/json", produces = "application/json")
	void setAutoConfig(@RequestBody OltDetailsVm olt);

}
