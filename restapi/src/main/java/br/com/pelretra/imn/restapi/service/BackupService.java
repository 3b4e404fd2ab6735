/*
 * Declares the system backup REST endpoints under /api/systembackups: creating a backup, listing
 * backups, and two restore operations. All of them except the listing require an authority.
 * Conflict, file and bad-request exceptions are turned by the known-exceptions mapper into 409,
 * 403 and 400 responses.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.FileException;
import br.com.pelretra.imn.restapi.vm.BackupListItemVm;
import br.com.pelretra.imn.restapi.vm.SystemBackupRestoreVm;

import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/systembackups")
public interface BackupService {

    /**
     * Creating a backup needs systemBackup, while both restore endpoints need the separate
     * systemBackupRestore authority.
     */
    @PreAuthorize("hasAuthority('systemBackup')")
    @PostMapping(consumes = MediaType.APPLICATION_JSON_VALUE)
    void createBackup(@RequestBody SystemBackupRestoreVm systemBackupRestore) throws FileException, ConflictException;

    @PreAuthorize("hasAuthority('systemBackupRestore')")
    @PostMapping(value = "/restore", consumes = MediaType.APPLICATION_JSON_VALUE)
    void restoreBackup(@RequestBody SystemBackupRestoreVm systemBackupRestore) throws FileException, BadRequestException, ConflictException;

    /**
     * Carries no PreAuthorize guard. The path query parameter is optional and arrives as null when
     * absent.
     */
    @GetMapping(produces = MediaType.APPLICATION_JSON_VALUE)
    BackupListItemVm listBackup(@RequestParam(value = "path", required = false) String path) throws ConflictException;

    /**
     * Restores from the same request body type as /restore, but only conflicts are declared as
     * failures.
     */
    @PreAuthorize("hasAuthority('systemBackupRestore')")
    @PostMapping(value = "/restoreApp", consumes = MediaType.APPLICATION_JSON_VALUE)
    void restoreApp(@RequestBody SystemBackupRestoreVm systemBackupRestore) throws ConflictException;

}
