/*
 * At scheduler setup, registers a PeriodicBackupRunner on "0 * * * * ?", which fires at second 0
 * of every minute. The runner gets the same ScheduledTaskRegistrar so it can add and cancel the
 * real backup cron task itself. Its starting last-known expression is the interval read from the
 * configuration at this moment.
 */
package br.com.pelretra.imn.core.scheduler;

import br.com.pelretra.imn.core.business.BackupBusiness;
import br.com.pelretra.imn.core.business.SystemConfigurationBusiness;
import br.com.pelretra.imn.model.entity.SystemConfiguration;

import org.springframework.scheduling.annotation.SchedulingConfigurer;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

public class QueuePublishScheduler implements SchedulingConfigurer {
	private final SystemConfigurationBusiness systemConfigurationBusiness;
	private final BackupBusiness backupBusiness;

	public QueuePublishScheduler(SystemConfigurationBusiness scBusiness,
								 BackupBusiness backupBusiness) {
		this.systemConfigurationBusiness = scBusiness;
		this.backupBusiness = backupBusiness;
	}

	@Override
	public void configureTasks(ScheduledTaskRegistrar taskRegistrar) {
		SystemConfiguration config = systemConfigurationBusiness.getConfig();
		taskRegistrar.addCronTask(new PeriodicBackupRunner(systemConfigurationBusiness,
				taskRegistrar, config.getSystemBackupInterval(), backupBusiness), "0 * * * * ?");
	}
}
