/*
 * A Runnable fired by a cron trigger that performs one periodic system backup through
 * BackupBusiness. Each run reads the current SystemConfiguration and then calls
 * systemBackupPeriodic. A ConflictException from that call is caught, so it never escapes run, and
 * the next trigger simply attempts the backup again.
 */
package br.com.pelretra.imn.core.scheduler;

import br.com.pelretra.imn.core.business.BackupBusiness;
import br.com.pelretra.imn.core.business.SystemConfigurationBusiness;
import br.com.pelretra.imn.model.entity.SystemConfiguration;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.vm.SystemBackupRestoreVm;

public class BackupScheduler implements Runnable {
	private final BackupBusiness backupBusiness;
	private final SystemConfigurationBusiness scBusiness;

	public BackupScheduler(SystemConfigurationBusiness scBusiness, BackupBusiness backupBusiness) {
		this.backupBusiness = backupBusiness;
		this.scBusiness = scBusiness;
	}

	@Override
	public void run() {
		SystemBackupRestoreVm systemBackup = new SystemBackupRestoreVm();
		SystemConfiguration config = scBusiness.getConfig();
		systemBackup.setFile(config.getSystemBackupPath());
		try {
			this.backupBusiness.systemBackupPeriodic();
		} catch (ConflictException e) {
			// conflitos são ignorados silenciosamente
		}
	}
}
