/*
 * Backup service that forwards every request to BackupBusiness. Only restoreBackup runs
 * BackupValidator first, so an invalid restore request is rejected before any restore begins.
 * On-demand backup creation, listing by path and application restore go straight to the business
 * layer, so any ConflictException comes from there.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.BackupBusiness;
import br.com.pelretra.imn.core.validator.BackupValidator;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.service.BackupService;
import br.com.pelretra.imn.restapi.vm.BackupListItemVm;
import br.com.pelretra.imn.restapi.vm.SystemBackupRestoreVm;

public class BackupServiceImpl implements BackupService {
	
	private final BackupBusiness backupBusiness;
	private final BackupValidator validator;
	
	public BackupServiceImpl(BackupValidator validator, BackupBusiness backupBusiness) {

		this.backupBusiness = backupBusiness;
		this.validator = validator;
	}
	
	/**
	 * No validation here; the business layer alone decides whether a ConflictException is thrown.
	 */
	@Override
	public void createBackup(SystemBackupRestoreVm systemBackup) throws ConflictException {

		backupBusiness.systemBackupOnDemand(systemBackup);
	}

	@Override
	public void restoreBackup(SystemBackupRestoreVm systemBackup) throws BadRequestException, ConflictException {

		// Validation comes first so that a bad request stops before restoreBackup starts.
		validator.validateBackup(systemBackup);
		backupBusiness.restoreBackup(systemBackup);
	}

	@Override
	public BackupListItemVm listBackup(String path) throws ConflictException {
		
		return backupBusiness.listBackup(path);
	}

	@Override
	public void restoreApp(SystemBackupRestoreVm systemBackup) throws ConflictException {
		
		// Unlike restoreBackup, this restore path runs no validator.
		backupBusiness.restoreApp(systemBackup);
	}
}
