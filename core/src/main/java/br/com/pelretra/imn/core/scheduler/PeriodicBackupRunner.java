/*
 * Keeps at most one cron-scheduled BackupScheduler in step with the system configuration. Each run
 * reads the backup interval and the periodic-active flag. It creates the task when backups are
 * active and none exists, replaces it when the cron expression has changed, and cancels it when
 * backups are switched off. While BackupBusiness reports a restore in progress, run does nothing.
 */
package br.com.pelretra.imn.core.scheduler;

import br.com.pelretra.imn.core.business.BackupBusiness;
import br.com.pelretra.imn.core.business.SystemConfigurationBusiness;

import org.springframework.scheduling.config.CronTask;
import org.springframework.scheduling.config.ScheduledTask;
import org.springframework.scheduling.config.ScheduledTaskRegistrar;

public class PeriodicBackupRunner implements Runnable{
	private final SystemConfigurationBusiness scBusiness;
	private final ScheduledTaskRegistrar taskRegistrar;
	private String currentCronExpression;
	private String lastCronExpression;
	/**
	 * Handle of the scheduled backup task. A null value means no task exists, which is how run
	 * chooses between creating and rescheduling.
	 */
	private ScheduledTask scheduleTask;
	private final BackupBusiness backupBusiness;

	public PeriodicBackupRunner(SystemConfigurationBusiness scBusiness,
								ScheduledTaskRegistrar taskRegistrar,
								String lastCronExpression,
								BackupBusiness backupBusiness) {
		this.scBusiness = scBusiness;
		this.taskRegistrar = taskRegistrar;
		this.lastCronExpression = lastCronExpression;
		this.backupBusiness = backupBusiness;
	}

	@Override
	public void run() {
		if(!backupBusiness.getRestoreInProcess()){
			currentCronExpression = scBusiness.getConfig().getSystemBackupInterval();
			if(this.scBusiness.getConfig().isSystemBackupPeriodicActive()) {
				if(scheduleTask == null) {
					createTask(currentCronExpression);
				} else if(!lastCronExpression.equals(currentCronExpression)) {
					// The old task is cancelled before the new one is registered, so two backup
					// schedules never run side by side.
					scheduleTask.cancel();
					createTask(currentCronExpression);
				}
			}else if(scheduleTask != null){
				scheduleTask.cancel();
				scheduleTask = null;
			}
		}
	}

	private void createTask(String currentCronExpression) {
		CronTask cronTask = new CronTask(new BackupScheduler(scBusiness, backupBusiness), currentCronExpression);
		scheduleTask = taskRegistrar.scheduleCronTask(cronTask);
		// Recording the expression here lets the next run detect a later interval change.
		lastCronExpression = currentCronExpression;
	}

}
