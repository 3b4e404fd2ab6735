/*
 * Collects CPU/memory samples and active alarm lists from an OLT over a device connection and
 * stores them through the repositories. Each of the two public transactional entry points hands
 * off to a private overload. The CPU path reads one sample, saves the OLT again only when its
 * reported software version changed, then saves the sample. The alarm path checks the system
 * configuration, deletes this OLT's rows for the given fetch number, turns each device alarm into
 * an entity linked to its port and ONU, reuses rows from the previous fetch that match, and saves
 * the list. Exceptions inside either path are logged rather than thrown; the alarm path also marks
 * its transaction rollback-only.
 */
package br.com.pelretra.imn.core.queuetask;

import br.com.pelretra.imn.dataaccess.AlarmHistoryRepository;
import br.com.pelretra.imn.dataaccess.CpuMemoryHistoryRepository;
import br.com.pelretra.imn.dataaccess.OltRepository;
import br.com.pelretra.imn.dataaccess.OnuRepository;
import br.com.pelretra.imn.dataaccess.PortRepository;
import br.com.pelretra.imn.dataaccess.SystemConfigurationRepository;
import br.com.pelretra.imn.devicecommunication.commandmgr.CommandManagerUtils;
import br.com.pelretra.imn.devicecommunication.commandmgr.CoreCommandManager;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.OltConnection;
import br.com.pelretra.imn.model.entity.AlarmHistory;
import br.com.pelretra.imn.model.entity.CpuMemoryHistory;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.Port;
import br.com.pelretra.imn.model.entity.SystemConfiguration;
import br.com.pelretra.imn.model.entity.dc.DeviceAlarmsHistory;
import br.com.pelretra.imn.model.entity.dc.PortInfo;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.function.Predicate;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

public class QueueManager {
	
	private final Logger log = LoggerFactory.getLogger(getClass());
	/**
	 * Log fragments joined into prefixes such as "Thread Id: 12 - [SIG - OLT: <model> | IP:
	 * <host>]".
	 */
	private static final String LOG_PROCESS_UPDATE_CPU_MEMORY_HISTORY = "process - updateCpuMemoryHistory";
	private static final String LOG_IP = " | IP: ";
	private static final String LOG_THREAD_ID = "Thread Id: ";
	private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
	
	private final OltRepository oltRepository;
	private final CpuMemoryHistoryRepository cpuMemoryHistoryRepository;
	private final AlarmHistoryRepository alarmHistoryRepository;
	private final PortRepository portRepository;
	private final SystemConfigurationRepository systemConfigurationRepository;
	private final OnuRepository onuRepository;
	/**
	 * Issues the device commands that return the CPU/memory sample and the alarm list.
	 */
	private final CoreCommandManager cmdManager;

	
	public QueueManager(OltRepository oltRepository, CpuMemoryHistoryRepository cpuMemoryHistoryRepository,
			PortRepository portRepository, CoreCommandManager cmdManager,
			AlarmHistoryRepository alarmHistoryRepository, SystemConfigurationRepository systemConfigurationRepository,
			OnuRepository onuRepository) {
		this.oltRepository = oltRepository;
		this.cpuMemoryHistoryRepository = cpuMemoryHistoryRepository;
		this.portRepository = portRepository;
		this.alarmHistoryRepository = alarmHistoryRepository;
		this.systemConfigurationRepository = systemConfigurationRepository;
		this.onuRepository = onuRepository;
		this.cmdManager = cmdManager;
	}
	
	/**
	 * Transaction boundary for one alarm sync; nextHistoryFetchNumber labels every row saved in
	 * this run, and that number minus one selects the earlier fetch used for recurrence matching.
	 */
	@Transactional
	public void processUpdateAlarmHistory(Connection connection, int nextHistoryFetchNumber) {
		updateAlarmHistory(connection, nextHistoryFetchNumber);
	}

	/**
	 * Transaction boundary for one CPU/memory sync; failures are caught inside, so no exception
	 * reaches the transactional proxy.
	 */
	@Transactional
	public void processUpdateCpuMemoryHistory(Connection connection) {
		updateCpuMemoryHistory(connection);
	}

	/**
	 * Logs start and end around the sync; any exception is caught and logged with the OLT's model,
	 * IP and name, so the caller never sees it.
	 */
	private void updateCpuMemoryHistory(Connection connection) {
		try {
			log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP
					+ connection.getCredentials().getHostname() + "] ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::");
			log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP
					+ connection.getCredentials().getHostname() + "] " 
					+ LOG_PROCESS_UPDATE_CPU_MEMORY_HISTORY + "\n\n- Starting synch CPU and Memory History for OLT: "
					+ connection.getCredentials().getOlt().getName() + "\n\n");
			
	    	// The OltConnection argument selects the other overload, so this is not a recursive
	    	// call to this method.
	    	updateCpuMemoryHistory(new OltConnection(connection.getCredentials().getOlt(), connection));

			log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP
					+ connection.getCredentials().getHostname() + "] " 
					+ LOG_PROCESS_UPDATE_CPU_MEMORY_HISTORY + "\n\n- End synch CPU and Memory History for OLT: "
					+ connection.getCredentials().getOlt().getName() + "\n\n");

		} catch (Exception e) {
			log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getOlt().getModel() + LOG_IP
					+ connection.getCredentials().getOlt().getIp() + "] " 
					+ LOG_PROCESS_UPDATE_CPU_MEMORY_HISTORY + "\n\n" + e.getMessage()
					+ " - Error in synchronize of CPU and Memory History for OLT: \n\n"
					+ connection.getCredentials().getOlt().getName() + "\n\n" + e + "\n\n");
		}
	}

	/**
	 * Reads one sample from the device, ties it to the OLT and saves it as a history row.
	 */
	private void updateCpuMemoryHistory(OltConnection oltConnection) {
		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + oltConnection.getConnection().getCredentials().getModel() 
				+ LOG_IP + oltConnection.getConnection().getCredentials().getHostname()
				+ "] updateCpuMemoryHistory - updateCpuMemoryHistory\n\n");
		CpuMemoryHistory cpuMemoryHistory = cmdManager.getCpuMemory(oltConnection.getDeviceConnection(), true);
		Olt olt = oltConnection.getOlt();
		cpuMemoryHistory.setOlt(olt);
		String oltSoftwareVersion = cpuMemoryHistory.getOltSoftwareVersion();
		// Null-safe comparison: the OLT is saved only when the reported version differs from the
		// stored one, including a change to or from null; equal values skip the save.
		if (!(oltSoftwareVersion == null ? olt.getSoftwareVersion() == null : oltSoftwareVersion.equals(olt.getSoftwareVersion()))) {
			olt.setSoftwareVersion(oltSoftwareVersion);
			oltRepository.save(olt);
		}

		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + oltConnection.getOlt().getModel() +
				"] updateCpuMemoryHistory - updateCpuMemoryHistory \n\n- Updating CPU/Memory History on the DB: "
				+ cpuMemoryHistory + "\n\n");
		// Saved after any OLT update so that the sample refers to the OLT in its current state.
		cpuMemoryHistoryRepository.save(cpuMemoryHistory);
	}
	
	/**
	 * Runs one alarm sync, or nothing at all when alarm sync is switched off in the configuration.
	 */
	private void updateAlarmHistory(Connection connection, int nextHistoryFetchNumber) {

		// Uses the first configuration row; with an empty table get(0) throws before the try
		// block, so that exception reaches the caller.
		SystemConfiguration systemConfiguration = systemConfigurationRepository.findAll().get(0);
		List<AlarmHistory> alarmesNaOLT = new ArrayList<>();
		try {
			// Only an explicit false stops the sync; any other value lets it go on.
			if (Boolean.FALSE.equals(systemConfiguration.isSincronizarAlarme())) {
				return;
			}
			// Without a connection that carries an OLT, nothing is fetched, deleted or saved, and
			// nothing is logged.
			if ((connection != null) && (connection.getCredentials() != null) && (connection.getCredentials().getOlt() != null)) {
				Olt olt = connection.getCredentials().getOlt();
				// Rows this OLT already has under this fetch number are deleted before the new
				// fetch, while earlier fetches stay as history; inside the transaction a later
				// failure rolls this back.
				alarmHistoryRepository.deleteByOltIdAndFetchNumber(olt.getId(), nextHistoryFetchNumber);

				updateAlarmHistory(nextHistoryFetchNumber, alarmesNaOLT, connection);
				// Recurrence lookups by previous fetch number find that fetch's rows, which the
				// delete above leaves in place.
				List<AlarmHistory> treatedAlarmsHistories = treatRecurrentAlarmHistory(alarmesNaOLT, olt);
				alarmHistoryRepository.save(treatedAlarmsHistories);
				log.info(LOG_THREAD_ID + Thread.currentThread().getId() + " - [SIG] process - updateAlarmHistory \n\n- Updating/Adding: " + treatedAlarmsHistories.size() + " Alarm Histories on the DB" + "\n\n");
				log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + " - [SIG] process - updateAlarmHistory \n\n- Updating/Adding " + treatedAlarmsHistories.size() +  " Alarm Histories on the DB: \n\n" + treatedAlarmsHistories + "\n\n"
						+ "fetchNumber: " + nextHistoryFetchNumber + "\n\n" 
						+ "systemConfiguration: " + systemConfiguration + "\n\n");					}
		} catch (Exception e) {
			// Undoes the delete and any saves of this run; this needs the active transaction that
			// processUpdateAlarmHistory opens.
			TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
			log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection  + LOG_IP
					+ connection  + "] " 
					+ "process - updateAlarmHistory \n\n" + e.getMessage()
					+ " - Error in synchronize of Alarm History for OLT: \n\n"
					+ connection  + "\n\n" + e + "\n\n");
		}
	}

	/**
	 * Asks the device for its alarm history and appends one entity per active alarm to
	 * alarmsHistories, in device order, stamping each with the current time, the OLT and the fetch
	 * number.
	 */
	private void updateAlarmHistory(int nextHistoryFetchNumber, List<AlarmHistory> alarmsHistories, Connection connection) {

        DeviceAlarmsHistory deviceAlarmsHistory = cmdManager.getAlarmHistory(connection);
        deviceAlarmsHistory.getActive().stream().map(deviceAlarmHistory -> {
            AlarmHistory alarmHistory = new AlarmHistory(deviceAlarmHistory);
            Olt olt = connection.getCredentials().getOlt();
            alarmHistory.setDateTime(Calendar.getInstance());
            alarmHistory.setOlt(connection.getCredentials().getOlt());
            alarmHistory.setFetchNumber(nextHistoryFetchNumber);
            // When the resource id parses to a port, the stored port with the same OLT, number and
            // type is linked; a null parse leaves both port and ONU unset.
            PortInfo portInfo = CommandManagerUtils.parsePortInfo(alarmHistory.getResourceId());
            if(portInfo != null) {
                // A port missing from the database gives null, which also leaves the ONU unset.
                Port port = portRepository.findByOltIdAndPortNumberAndType(olt.getId(), portInfo.getPortNumber(), portInfo.getPortType());
                alarmHistory.setPort(port);
                Integer onuGponPort = deviceAlarmHistory.getOnuGponPort();
                if(onuGponPort != null && port != null) {
                    // The ONU link is set only when a port matched.
                    Onu onu = onuRepository.findByPortIdAndGponSlot(port.getId(), onuGponPort);
                    alarmHistory.setOnu(onu);

                }
            }
            return alarmHistory;
        }).forEachOrdered(alarmsHistories::add);
    }

	/**
	 * Quando não há mudança na hora de coletar o dado, o dado se repete a cada coleta.
	 * Se um alarme é igual a um da coleta anterior (baseado em fetchNumber), o alarme anterior
	 * é reaproveitado e somente o FetchNumber é atualizado.
	 **/
	private List<AlarmHistory> treatRecurrentAlarmHistory(List<AlarmHistory> alarmsHistory, Olt olt) {
		List<AlarmHistory> treatedAlarmsHistory = new ArrayList<>();
		// Alarms belonging to another OLT are dropped from the result and so are never saved.
		Predicate<AlarmHistory> mesmaOlt = 
				alarm -> (alarm.getOlt().getId().equals(olt.getId()));

		alarmsHistory
			.stream()
			.filter(mesmaOlt)
			.map(alarmHistory -> {

				// Alarms from the Pelretra8820i model skip recurrence matching and are always
				// stored as new rows.
				if (!OltModel.Pelretra8820i.equals(alarmHistory.getOlt().getModel())) {
					// pega a Fetch Number anterior
					int fetch = alarmHistory.getFetchNumber();
					// For fetch 7 the lookup searches rows saved under fetch 6 that share the OLT,
					// port, resource id, type and severity; a null port id is passed as it is.
					int previousFetch = fetch - 1;

					Integer portId = ((alarmHistory.getPort() != null) ? alarmHistory.getPort().getId(): null);

					List<AlarmHistory> previousAlarms = alarmHistoryRepository
							.findByOltIdAndFetchNumberAndPortIdAndResourceIdAndAlarmTypeAndSeverity(
									alarmHistory.getOlt().getId(), 
									previousFetch, 
									portId,
									alarmHistory.getResourceId(),
									alarmHistory.getAlarmType(),
									alarmHistory.getSeverity());

					// se os alarmes forem iguais, somente atualiza o FetchNumber
					if ((previousAlarms != null) && (!previousAlarms.isEmpty()) ) {
						// The first earlier match is kept and only its fetch number moves to the
						// current one, so the new entity is discarded and the earlier row keeps
						// its original time and links.
						alarmHistory = previousAlarms.get(0);
						alarmHistory.setFetchNumber(fetch);
					}

				}
				return alarmHistory;
			}).forEachOrdered(treatedAlarmsHistory::add);
		return treatedAlarmsHistory;
	}
	
	
}
