/*
 * Keeps the database record of ONUs in line with what each OLT reports, and carries out the ONU
 * operations requested through the REST layer. The sync path, updateOnus, reads the authorized
 * ONUs and their live status from the device. It then deletes rows whose serial number and port
 * interface pair is gone, and saves the rows that changed plus the new ones, matching ONUs by
 * trimmed, case-insensitive serial number together with port interface. The other public methods
 * search, authorize, rename, delete, restart, reset and upgrade ONUs, sending device commands
 * through DeviceCommunicationBusiness and persistence through OnuRepository, and turning failures
 * into the REST exception types.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.core.state.SchedulerState;
import br.com.pelretra.imn.core.util.CheckUpdateSystem;
import br.com.pelretra.imn.core.util.SearchUtils;
import br.com.pelretra.imn.dataaccess.OnuRepository;
import br.com.pelretra.imn.devicecommunication.commandmgr.CommandManagerUtils;
import br.com.pelretra.imn.devicecommunication.commandmgr.CpeCommandManager;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.devicecommunication.protocolimpl.OltConnection;
import br.com.pelretra.imn.model.entity.CpeMgr;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.Port;
import br.com.pelretra.imn.model.entity.StatusVoip;
import br.com.pelretra.imn.model.entity.SyncOnuReport;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.entity.dc.OnuFirmwareUpdateInfo;
import br.com.pelretra.imn.model.entity.dc.OnuRestartInfo;
import br.com.pelretra.imn.model.entity.dc.PortInfo;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.PortType;
import br.com.pelretra.imn.model.enumeration.Vendor;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.OltFilesVm;
import br.com.pelretra.imn.restapi.vm.OnuAuthorizedVm;
import br.com.pelretra.imn.restapi.vm.OnuCredentialsVm;
import br.com.pelretra.imn.restapi.vm.OnuFirmwareUpdateVm;
import br.com.pelretra.imn.restapi.vm.OnuUnauthorizedVm;
import br.com.pelretra.imn.restapi.vm.OnuVm;

import com.google.common.collect.Sets;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.context.annotation.SessionScope;

/**
 * Spring keeps one instance of this class per HTTP session, so the synchronized methods below only
 * serialize calls that share a session.
 */
@SessionScope
public class OnuBusiness {
	
	/**
	 * Fragments joined into the sync log lines, which read as thread id, then the OLT model and IP
	 * inside brackets, then the message.
	 */
	private static final String LOG_INTERFACES = "\n\nONU(s) Interfaces: ";
	private static final String LOG_IP = " | IP: ";
	private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
	private static final String LOG_THREAD_ID = "Thread Id: ";
	
	/**
	 * Used by deleteOnus: the first message when none of the ids exist, the second for each single
	 * id that is missing.
	 */
	private static final String ERROR_MSG_ONU_DELETE_ALL = "ONUs not found, could not delete any ONU given the ids: ";
	private static final String ERROR_MSG_ONU_DELETE_NOT_FOUND_EXCEPTION = "ONU not found";
	
	private static final String ONUS = ":::: ONU(s) ::::\n\n"; 

	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * Process-wide singleton; the firmware poller calls reset on it for the OLT once polling ends.
	 */
	private final CheckUpdateSystem checkUpdateSystem = CheckUpdateSystem.getInstance();

	/**
	 * Set once by the constructor; oltBusiness and cpeCommandManager below are field-injected
	 * instead, so they are still null while the constructor runs.
	 */
	private final OnuRepository onuRepository;
	private final BridgeBusiness bridgeBusiness;
	private final AlarmHistoryBusiness alarmHistoryBusiness;
	private final PortBusiness portBusiness;
	private final DeviceCommunicationBusiness deviceBusiness;
	private final SystemConfigurationBusiness systemConfigurationBusiness;

	@Autowired
	private OltBusiness oltBusiness;
	@Autowired
	private CpeCommandManager cpeCommandManager;
	
	

	public OnuBusiness(OnuRepository onuRepository, AlarmHistoryBusiness alarmHistoryBusiness, PortBusiness portBusiness,
			DeviceCommunicationBusiness deviceBusiness, BridgeBusiness bridgeBusiness, 
			SystemConfigurationBusiness systemConfigurationBusiness) {
		this.onuRepository = onuRepository;
		this.alarmHistoryBusiness = alarmHistoryBusiness;
		this.portBusiness = portBusiness;
		this.deviceBusiness = deviceBusiness;
		this.bridgeBusiness = bridgeBusiness;
		this.systemConfigurationBusiness = systemConfigurationBusiness;
	}

	/**
	 * saveAndFlush writes at once, so a constraint error surfaces inside this call rather than at
	 * commit.
	 */
	@Transactional
	public Onu save(Onu onu) {
		return onuRepository.saveAndFlush(onu);
	}

	/**
	 * findOne yields null for an unknown id, which is turned into NotFoundException, so callers
	 * never receive null.
	 */
	public Onu findById(Integer id) throws NotFoundException {
		Onu onu = onuRepository.findOne(id);
		if (onu == null) {
			throw new NotFoundException("Could not find any ONU given the id: " + id);
		}
		return onu;
	}

	/**
	 * Results are cached under "authorizedOnus", keyed on all arguments, and sync=true lets only
	 * one caller compute a missing entry while the others wait. Nothing in this class evicts that
	 * cache.
	 */
	@Cacheable(value = "authorizedOnus", sync = true)
	public synchronized Page<Onu> getAuthorizedOnus(Integer oltId, Integer gponPort, String serialNumber,
			String meProfile, String name, String description, String oltName, String oltIp, String oltMac,
			Integer currentPage) {

		// Only the free-text filters go through SearchUtils.escapeQuerySearch; oltIp and oltMac
		// are passed to the query unchanged.
		serialNumber = SearchUtils.escapeQuerySearch(serialNumber);

		name = SearchUtils.escapeQuerySearch(name);

		description = SearchUtils.escapeQuerySearch(description);

		meProfile = SearchUtils.escapeQuerySearch(meProfile);

		oltName = SearchUtils.escapeQuerySearch(oltName);
		// The second PageRequest argument is the page size, so each page holds up to 50 ONUs; a
		// null page number means the first page, index 0.
		int totalOfPages = 50;
		if (currentPage == null) {
			currentPage = 0;
		}
		PageRequest pageRequest = new PageRequest(currentPage, totalOfPages);
		return onuRepository.findFiltered(oltId, gponPort, serialNumber, meProfile, name, description, oltName, oltIp,
				oltMac, pageRequest);
	}

	/**
	 * Unpaged and uncached variant: the same escaping and the same filters, with every match
	 * mapped to OnuAuthorizedVm.
	 */
	public synchronized List<OnuAuthorizedVm> getAuthorizedOnus(Integer oltId, Integer gponPort, String serialNumber,
			String meProfile, String name, String description, String oltName, String oltIp, String oltMac) {

		serialNumber = SearchUtils.escapeQuerySearch(serialNumber);

		name = SearchUtils.escapeQuerySearch(name);

		description = SearchUtils.escapeQuerySearch(description);

		meProfile = SearchUtils.escapeQuerySearch(meProfile);

		oltName = SearchUtils.escapeQuerySearch(oltName);

		List<Onu> authorizedOnus = onuRepository.findFiltered(oltId, gponPort, serialNumber, meProfile, name,
				description, oltName, oltIp, oltMac);

		return authorizedOnus.stream().map(OnuAuthorizedVm::new).collect(Collectors.toList());
	}

	/**
	 * Reads lastFetchNumber once and gives each ONU the most critical alarm severity recorded for
	 * it; ONUs without an id are skipped, since the lookup is by id.
	 */
	private void setAlarmsInOnus(List<Onu> authorizedOnus) {
		 int lastFetchNumber = systemConfigurationBusiness.getLastFetchNumber();
		authorizedOnus
		        .forEach(authorizedOnu -> {
		            if (authorizedOnu.getId() != null) {
		                authorizedOnu.setMostCriticalAlarmSeverity(alarmHistoryBusiness.getOnuMostCriticalAlarmSeverity(authorizedOnu.getId(), lastFetchNumber));
		            }
		        });
	}

	/*
	 * Retira do select os dispositivos excluidos(existentes no banco porem nao
	 * presentes no device) da aplicacao e entao faz a verificacao se o onu existe
	 * no banco de dados, caso ele exista atualiza as informacoes, caso ele nao
	 * exista cria uma nova entidade onu.
	 */
	@Transactional
	@Cacheable(value = "sync", sync = true)
	public void updateOnus(OltConnection oltConnection, SyncOnuReport syncOnuReportSolicitado) {
		try {
			
			log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
					.concat(String.valueOf(oltConnection.getOlt().getModel())).concat(LOG_IP).concat(oltConnection.getOlt().getIp())
					.concat("] ")
					.concat("::::::::::::::::::::::::::::::::::::::::::::::::::::::::::"));
			log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
					.concat(String.valueOf(oltConnection.getOlt().getModel())).concat(LOG_IP).concat(oltConnection.getOlt().getIp())
					.concat("] ")
					.concat("(3/5) Update ONU(s)\n\n"));
			// Live status must be merged into the device list before any comparison, because
			// addAndUpdateOnus decides what changed by comparing rx, tx and distance.
			List<Onu> deviceOnus = deviceBusiness.getAuthorizedOnus(oltConnection.getDeviceConnection());
			adicionarOnusStatus(deviceOnus, Sets.newHashSet(oltConnection.getOlt()));
			logDeviceOnusInterface(deviceOnus, oltConnection);
			List<Onu> oltOnus = findByOltId(oltConnection.getOlt().getId());
			logOnusInterface(oltOnus, oltConnection);
			// Order matters: stale rows are deleted before new ONUs are collected and saved. An
			// ONU whose serial number shows up on a different port interface has its old row
			// deleted here, and updateNewOnus then copies that row's id, name and credentials onto
			// the new entry.
			deleteOnusFromDB(oltOnus, deviceOnus, syncOnuReportSolicitado, oltConnection);
			List<Onu> addNewOnus = addNewOnusToList(deviceOnus, oltOnus, oltConnection);
			addAndUpdateOnus(oltOnus, deviceOnus, addNewOnus, oltConnection);

		} catch (DeviceConnectionException e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Collects the DB ONUs that have no device ONU with the same trimmed, case-insensitive serial
	 * number and port interface. Example: the DB holds SN1 on P1 and SN2 on P2 and the device
	 * reports only SN1 on P1, so only the SN2 row is deleted. With no report object the rows are
	 * deleted without logging; with a report, the deletion or the absence of one is recorded
	 * through SchedulerState.
	 */
	private void deleteOnusFromDB(List<Onu> oltOnus, List<Onu> deviceOnus, SyncOnuReport syncOnuReportSolicitado, 
			OltConnection oltConnection) {
		List<Onu> deleteOltOnus = oltOnus.stream().filter(onu -> {
			boolean notContains = deviceOnus.stream().noneMatch(deviceOnu -> deviceOnu.getSerialNumber().trim()
					.equalsIgnoreCase(onu.getSerialNumber().trim())
					&& deviceOnu.getPortInterface().trim().equalsIgnoreCase(onu.getPortInterface().trim()));
			return notContains;
		}).collect(Collectors.toList());
		if (!deleteOltOnus.isEmpty() && syncOnuReportSolicitado == null) {
			deleteOnu(deleteOltOnus);
		} else if (!deleteOltOnus.isEmpty()) {
			log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
					.concat(String.valueOf(oltConnection.getOlt().getModel())).concat(LOG_IP)
					.concat(oltConnection.getOlt().getIp()).concat("] ")
					.concat(ONUS).concat("Deleting ")
					.concat(String.valueOf(deleteOltOnus))
					.concat(" ONU(s) on the DB!\n\n"));
			// Called before deleteOnu, so SchedulerState receives the rows while they still exist
			// in the DB.
			SchedulerState.saveReportBeforeDeleteOnus(deleteOltOnus, oltConnection.getOlt().getId(), syncOnuReportSolicitado);
			
			deleteOnu(deleteOltOnus);
		} else {
			SchedulerState.saveReportAfterWithoutDeleteOnus(oltConnection.getOlt().getId(), syncOnuReportSolicitado);
		}

	}

	/**
	 * Alarm history for the ids is removed before the ONU rows, and both are flushed so the
	 * deletions reach the DB before the saves later in the same transaction.
	 */
	private void deleteOnu(List<Onu> deleteOltOnus) {
		List<Integer> deleteOnuIds = deleteOltOnus.stream().map(Onu::getId).collect(Collectors.toList());
		alarmHistoryBusiness.deleteByOnuIdIn(deleteOnuIds);
		onuRepository.delete(deleteOltOnus);
		alarmHistoryBusiness.flush();
		onuRepository.flush();
	}

	/**
	 * Keeps the device ONUs with no DB row of the same key; distinct() drops duplicates according
	 * to Onu.equals. Every kept ONU is flagged as having no first bridge and gets its Port entity
	 * looked up.
	 */
	private List<Onu> addNewOnusToList(List<Onu> deviceOnus, List<Onu> oltOnus, OltConnection oltConnection) {
		List<Onu> addNewOnus = deviceOnus.stream().filter(
				deviceOnu -> oltOnus.stream()
				.noneMatch(onu -> onu.getSerialNumber().trim().equalsIgnoreCase(deviceOnu.getSerialNumber().trim()) &&
						onu.getPortInterface().trim().equalsIgnoreCase(deviceOnu.getPortInterface().trim()))).distinct()
				.collect(Collectors.toList());
		
		addNewOnus.stream()
		.peek(addNewOnu -> addNewOnu.setFirstBridgeCreated(Boolean.FALSE))
		.forEachOrdered(addNewOnu -> setPortInDeviceOnu(addNewOnu, oltConnection));
		
		return addNewOnus;
	}
	

	
	/**
	 * Appends "/gpon" to the port interface, resolves it into a resource id for the OLT model and
	 * parses the port number and type from it to find the Port row. A missing port is rethrown
	 * unchecked with only the message.
	 */
	private void setPortInDeviceOnu(Onu deviceOnu, OltConnection oltConnection) {
		PortInfo portInfo;
		try {
			portInfo = CommandManagerUtils.parsePortInfo(
					CommandManagerUtils.parseResourceId
					(deviceOnu.getPortInterface() + "/" + "gpon", oltConnection.getOlt().getModel()));
			Port port = portBusiness.findByOltIdAndPortNumberAndType(oltConnection.getOlt().getId(),
					portInfo.getPortNumber(), portInfo.getPortType());
			deviceOnu.setPort(port);
		} catch (NotFoundException e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * For each DB ONU, every device ONU with the same key whose rx, tx or distance differs copies
	 * its live fields onto the DB entity. A change in online state, status, version or description
	 * alone, with those three values equal, leaves the row untouched. The LinkedHashSet keeps
	 * first-seen order and adds a DB ONU only once even when several device entries match.
	 */
	private void addAndUpdateOnus(List<Onu> oltOnus, List<Onu> deviceOnus, List<Onu> addNewOnus, OltConnection oltConnection) throws DeviceConnectionException {
		int lastFetchNumber = systemConfigurationBusiness.getLastFetchNumber();
		LinkedHashSet<Onu> linkedHashUpdatedOnus = new LinkedHashSet<>();
		oltOnus.forEach(onu -> {
			for (Onu deviceOnu : deviceOnus) {
				
				if (deviceOnu.getSerialNumber().trim().equalsIgnoreCase(onu.getSerialNumber().trim())
						&& deviceOnu.getPortInterface().trim().equalsIgnoreCase(onu.getPortInterface().trim())
						&& (seStatusDiferente(deviceOnu, onu))) {
					
					onu.setOnline(deviceOnu.isOnline());
					onu.setSoftwareVersion(deviceOnu.getSoftwareVersion());
					onu.setDescription(deviceOnu.getDescription());
					onu.setVendor(deviceOnu.getVendor());
					onu.setStatus(deviceOnu.getStatus());
					onu.setRxPower(deviceOnu.getRxPower());
					onu.setTxPower(deviceOnu.getTxPower());
					onu.setDistance(deviceOnu.getDistance());
					if (onu.getId() != null) {
						onu.setMostCriticalAlarmSeverity(
								alarmHistoryBusiness.getOnuMostCriticalAlarmSeverity(onu.getId(), lastFetchNumber));
					}
					linkedHashUpdatedOnus.add(onu);
				}
			}
		});
		List<Onu> updatedOnus = new ArrayList<>(linkedHashUpdatedOnus);
		// New ONUs are appended after the updated ones, so one save call below writes both.
		updateNewOnus(addNewOnus, oltOnus, updatedOnus);
		logUpdateOnusInterface(updatedOnus, oltConnection);
		// The severity is recomputed here for every entry, which also covers new ONUs that took an
		// id from an old row.
		if (!updatedOnus.isEmpty()) {
			setAlarmsInOnus(updatedOnus);
			onuRepository.save(updatedOnus);
			onuRepository.flush();
			log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
					.concat(String.valueOf(oltConnection.getOlt().getModel())).concat(LOG_IP)
					.concat(oltConnection.getOlt().getIp()).concat("] ")
					.concat(ONUS).concat("Saved ")
					.concat(String.valueOf(updatedOnus.size()))
					.concat(" ONU(s) on the DB!\n\n"));
		}
	}
	
	/**
	 * True when any of rx, tx or distance differs. Each helper treats null against a value as
	 * different and two nulls as equal.
	 */
	private boolean seStatusDiferente(Onu deviceOnu, Onu onu) {
		return seStatusRxDiferente(deviceOnu, onu) ||
				seStatusTxDiferente(deviceOnu, onu) ||
					seStatusDistanciaDiferente(deviceOnu, onu);
	}

	/**
	 * Uses Double.compare, so -0.0 and 0.0 count as different while two NaN values count as equal.
	 * Example: device -21.5 against DB -21.4 gives true.
	 */
	private boolean seStatusRxDiferente(Onu deviceOnu, Onu onu) {
		return ((deviceOnu.getRxPower() != null && onu.getRxPower() == null) || (deviceOnu.getRxPower() == null && onu.getRxPower() != null)
				|| (deviceOnu.getRxPower() != null && onu.getRxPower() != null && Double.compare(deviceOnu.getRxPower(), onu.getRxPower()) != 0));
	}

	private boolean seStatusTxDiferente(Onu deviceOnu, Onu onu) {
		return ((deviceOnu.getTxPower() != null && onu.getTxPower() == null) ||
				(deviceOnu.getTxPower() == null && onu.getTxPower() != null) ||
				(deviceOnu.getTxPower() != null && onu.getTxPower() != null && Double.compare(deviceOnu.getTxPower(), onu.getTxPower()) != 0));
	}

	private boolean seStatusDistanciaDiferente(Onu deviceOnu, Onu onu) {
		return ((deviceOnu.getDistance() != null && onu.getDistance() == null) ||
				(deviceOnu.getDistance() == null && onu.getDistance() != null) ||
				(deviceOnu.getDistance() != null && onu.getDistance() != null && Double.compare(deviceOnu.getDistance(), onu.getDistance()) != 0));
	}

	/**
	 * Looks for the first DB ONU with exactly the same serial number, case-sensitive, untrimmed
	 * and ignoring the port. When one is found, the new ONU takes its id, name, credentials,
	 * online flag and description, so saving it updates that row instead of inserting a new one.
	 * Every new ONU is appended whether matched or not.
	 */
	private void updateNewOnus(List<Onu> addNewOnus, List<Onu> oltOnus, List<Onu> updatedOnus) {
		addNewOnus.forEach(newOnu -> {
			Onu oltOnu = oltOnus.stream().filter(onu -> onu.getSerialNumber().equals(newOnu.getSerialNumber()))
					.findFirst().orElse(null);
			if (oltOnu != null) {
				newOnu.setId(oltOnu.getId());
				newOnu.setName(oltOnu.getName());
				newOnu.setAccessUser(oltOnu.getAccessUser());
				newOnu.setAccessPassword(oltOnu.getAccessPassword());
				newOnu.setOnline(oltOnu.isOnline());
				newOnu.setDescription(oltOnu.getDescription());
			}
			updatedOnus.add(newOnu);
		});
	}

	/**
	 * Only counts are logged; the collected interface list adds its size and not its values.
	 */
	private void logOnusInterface(List<Onu> oltOnus, OltConnection oltConnection) {
		List<String> onusInterface = oltOnus.stream().map(Onu::getPortInterface).collect(Collectors.toList());
		log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
				.concat(String.valueOf(oltConnection.getOlt().getModel())).concat(LOG_IP).concat(oltConnection.getOlt().getIp())
				.concat("] ")
				.concat(ONUS)
				.concat(String.valueOf(oltOnus.size())).concat(" ONUs on the DB.\n")
				.concat(LOG_INTERFACES)
				.concat(String.valueOf(onusInterface.size())).concat("\n\n"));
	}
	
	/**
	 * Same format as the DB-side log, with the counts taken from the device list.
	 */
	private void logDeviceOnusInterface(List<Onu> deviceOnus, OltConnection oltConnection) {
		List<String> deviceOnusInterface = deviceOnus.stream().map(Onu::getPortInterface).collect(Collectors.toList());
		log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
				.concat(String.valueOf(oltConnection.getOlt().getModel())).concat(LOG_IP).concat(oltConnection.getOlt().getIp())
				.concat("] ")
				.concat(ONUS)
				.concat(String.valueOf(deviceOnus.size())).concat(" ONUs on the device.\n")
				.concat(LOG_INTERFACES)
				.concat(String.valueOf(deviceOnusInterface.size())).concat("\n\n"));
	}
	
	/**
	 * Logs how many ONUs go to the save step, the updated and the new ones together.
	 */
	private void logUpdateOnusInterface(List<Onu> updatedOnus, OltConnection oltConnection) {
		List<String> updatedOnusInterface = updatedOnus.stream().map(Onu::getPortInterface).collect(Collectors.toList());
		log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
				.concat(String.valueOf(oltConnection.getOlt().getModel())).concat(LOG_IP).concat(oltConnection.getOlt().getIp())
				.concat("] ")
				.concat(ONUS)
				.concat("Updating/Adding ")
				.concat(String.valueOf(updatedOnus.size())).concat(" ONUs on the DB.\n")
				.concat(LOG_INTERFACES)
				.concat(String.valueOf(updatedOnusInterface.size())).concat("\n\n"));
	}

	/**
	 * Extrai do device as informacoes do status online, nivel rx e
	 * tx(o dbm por onu) e distancia(distancia da onu ate a olt).
	 * 
	 * @throws DeviceConnectionException
	 */
	private void adicionarOnusStatus(List<Onu> deviceAuthorizedOnus,
			Set<Olt> olts) throws DeviceConnectionException 
	{
		// Makes one status query per OLT and copies online, status, rx, tx and distance onto the
		// matching device ONUs in place. When several status entries match one ONU, the last one's
		// values remain.
		for (Olt olt : olts) {
			List<Onu> onusStatus = deviceBusiness.getOnusStatus(olt.getCredentials());
			// For this model, a status entry matches only if serial number and port interface are
			// both non-null on both sides and equal after trimming, ignoring case.
			if (OltModel.Pelretra8820i.equals(olt.getModel())) {
				deviceAuthorizedOnus.forEach(deviceAuthorizedOnu -> {
					onusStatus.stream()
						.filter(onuStatus -> (deviceAuthorizedOnu.getSerialNumber() != null && onuStatus.getSerialNumber() != null &&
							deviceAuthorizedOnu.getPortInterface() != null && onuStatus.getPortInterface() != null) && 
							(deviceAuthorizedOnu.getSerialNumber().trim()
							.equalsIgnoreCase(onuStatus.getSerialNumber().trim())
							&& deviceAuthorizedOnu.getPortInterface().trim()
							.equalsIgnoreCase(onuStatus.getPortInterface().trim())))
							.peek(onuStatus -> deviceAuthorizedOnu.setOnline(onuStatus.isOnline()))
							.peek(onuStatus -> deviceAuthorizedOnu.setStatus(onuStatus.getStatus()))
							.peek(onuStatus -> deviceAuthorizedOnu.setRxPower(onuStatus.getRxPower()))
							.peek(onuStatus -> deviceAuthorizedOnu.setTxPower(onuStatus.getTxPower()))
							.forEachOrdered(onuStatus -> deviceAuthorizedOnu.setDistance(onuStatus.getDistance()));
				}); 
			} else {
			// For every other model, only the port interface is compared, so the serial number
			// plays no part in the match.
			deviceAuthorizedOnus.forEach(deviceAuthorizedOnu -> {
				onusStatus.stream()
				.filter(onuStatus -> deviceAuthorizedOnu.getPortInterface().trim().equalsIgnoreCase(onuStatus.getPortInterface().trim()))
				.peek(onuStatus -> deviceAuthorizedOnu.setOnline(onuStatus.isOnline()))
				.peek(onuStatus -> deviceAuthorizedOnu.setStatus(onuStatus.getStatus()))
				.peek(onuStatus -> deviceAuthorizedOnu.setRxPower(onuStatus.getRxPower()))
				.peek(onuStatus -> deviceAuthorizedOnu.setTxPower(onuStatus.getTxPower()))
				.forEachOrdered(onuStatus -> deviceAuthorizedOnu.setDistance(onuStatus.getDistance()));
			});
			}
		}
	}

	/**
	 * Opens a connection to every known OLT in turn, closing it through try-with-resources. A
	 * failure on one OLT is logged and skipped so the others still contribute. The merged list is
	 * sorted by OnuUnauthorizedVm's natural order and cached under one entry, since the method
	 * takes no arguments.
	 */
	@Cacheable(value = "unauthorizedOnus", sync = true)
	public List<OnuUnauthorizedVm> getUnauthorizedOnus() {
		List<OnuUnauthorizedVm> allOnus = new ArrayList<>();
		List<Olt> olts = oltBusiness.findAll();
		olts.forEach(olt -> {
			try (Connection connection = ConnectionFactory.getInstance(olt.getCredentials())){
			
						OltConnection oltConnection = new OltConnection(olt, connection);
						List<OnuUnauthorizedVm> onus = getUnauthorizedOnus(oltConnection);
						allOnus.addAll(onus);
						
					} catch (Exception e) {
				log.error(LOG_THREAD_ID
						.concat(String.valueOf(Thread.currentThread().getId()))
						.concat(LOG_SIG_OLT)
						.concat(String.valueOf(olt.getModel())).concat(LOG_IP)
						.concat(olt.getIp())
						.concat("] ")
						.concat("getUnauthorizedOnus - Unable to establish connection with OLT: {}"), e.getMessage());
			}
		});
		
		return allOnus.stream().sorted().collect(Collectors.toList());
	}
	
	/**
	 * Each unauthorized ONU is paired with the GPON Port derived from its port interface and
	 * combined with the OLT's identity fields into a view model.
	 */
	private List<OnuUnauthorizedVm> getUnauthorizedOnus(OltConnection oltConnection) {

		List<Onu> unauthorizedOnus = deviceBusiness.getUnauthorizedOnus(oltConnection.getDeviceConnection());

		List<OnuUnauthorizedVm> onus = unauthorizedOnus.stream()
				.map(unauthorizedOnu -> {
					Port port = getPort(unauthorizedOnu.getPortInterface(), oltConnection.getOlt().getId());
					// The assertion is checked only when the JVM runs with assertions enabled.
					assert port != null;
					return new OnuUnauthorizedVm(
							port.getId(), 
							oltConnection.getOlt().getName(),
							oltConnection.getOlt().getModel(), 
							oltConnection.getOlt().getId(), 
							oltConnection.getOlt().getIp(), 
							oltConnection.getOlt().getMac(), port.getPortNumber(),
							unauthorizedOnu.getSerialNumber(), 
							unauthorizedOnu.getSernoId(), 
							unauthorizedOnu.getMeProfile().getModelId(),
							unauthorizedOnu.getVendor(), 
							unauthorizedOnu.getDescription(),
							unauthorizedOnu.getPortInterface());
				})
				.collect(Collectors.toList());
		
		log.debug(LOG_THREAD_ID
				.concat(String.valueOf(Thread.currentThread().getId()))
				.concat(" ---> [Unauthorized ONUs] ")
				.concat("\n\nONUs: ")
				.concat(String.valueOf(onus)).concat("\n\n"));
		
		return onus;
	}

	/**
	 * A port that exists but is not GPON is reported as NotFoundException; otherwise the free
	 * slots are read from the device using the OLT's credentials and the port number.
	 */
	public List<Integer> getAvailableGponSlots(int gponPortId) throws NotFoundException, DeviceConnectionException {
		Port port = portBusiness.getPort(gponPortId);
		validateIsGponPort(gponPortId, port.getType());
		return deviceBusiness.getAvailableGponSlots(port.getOlt().getCredentials(), port.getPortNumber());
	}

	public List<String> getModelList() {
		return MeProfile.getModelList();
	}

	/**
	 * The ids that were found are processed even when some are missing; each missing id is
	 * recorded in mde. The device is asked which serial number sits at the ONU's position, and the
	 * delete command is sent only if it matches ignoring case. The alarm history, bridges and DB
	 * row are deleted either way. Example: ids 1, 2 and 3, where 3 is missing and 2 fails on the
	 * device, ends with mde holding entries for 2 and 3.
	 */
	@Transactional
	public void deleteOnus(List<Integer> onuIds) throws NotFoundException, DeviceConnectionException, MultipleOperationsException {
		List<Onu> onus = onuRepository.findByIdIn(onuIds);
		if (onus.isEmpty()) {
			throw new NotFoundException(
					ERROR_MSG_ONU_DELETE_ALL + onuIds);
		}
		MultipleOperationsException mde = new MultipleOperationsException("Not all ONUs could be deleted successfully.");
		validateOnuNotFound(onuIds, onus, mde);

		for (Onu onu : onus) {
			try {
				String serialNumber = deviceBusiness.checkSerialNumberForDeleteOnu(onu);
				
				if (!StringUtils.isAllEmpty(serialNumber) && onu.getSerialNumber().equalsIgnoreCase(serialNumber))
					deviceBusiness.deleteOnu(onu);
				
				alarmHistoryBusiness.deleteByOnuId(onu.getId());
				bridgeBusiness.deleteByOnuId(onu.getId());
				onuRepository.deleteById(onu.getId());
			} catch (DeviceConnectionException e) {
				// With a single requested id, the device error is thrown as is rather than wrapped
				// in MultipleOperationsException.
				if (onuIds.size() == 1) {
					throw e;
				} else {
					mde.addException(onu.getId(), onu.getName(), e);
				}
			}
		}
		if (!mde.getExceptions().isEmpty()) {
			throw mde;
		}
	}

	/**
	 * Validates the port and the slot, builds the ONU with a port interface formatted from the
	 * model, port number and slot, authorizes it on the device and reads its status, and only then
	 * saves it. A Conflict raised by the save therefore comes after the device has already
	 * accepted the ONU. An IllegalArgumentException from these steps becomes BadRequest.
	 */
	@Transactional
	public OnuAuthorizedVm authorizeOnu(OnuUnauthorizedVm onuVm)
			throws NotFoundException, BadRequestException, ConflictException, DeviceConnectionException {
		Port port = portBusiness.getPort(onuVm.getGponPortId());
		validateIsGponPort(port.getId(), port.getType());
		validateGponSlotNumber(onuVm.getGponSlot(), port.getOlt().getModel());
		Onu onu;
		try {
			onu = new Onu(port, MeProfile.fromModelId(onuVm.getModel()), onuVm.getName(), onuVm.getSerialNumber(),
					onuVm.getGponSlot(), onuVm.getVendor(), onuVm.getDescription(), onuVm.getPortInterface());
			onu.setPortInterface(onu.getFormatPortInterface(port.getOlt().getModel(), port.getPortNumber(), onuVm.getGponSlot()));
			deviceBusiness.authorizeOnu(onu, onuVm.getSernoId(), onuVm.getSerialNumber());
			deviceBusiness.getOnuStatus(onu);
			onuRepository.saveAndFlush(onu);
		} catch (IllegalArgumentException e) {
			throw new BadRequestException(e.getMessage(), e);
		} catch (DataIntegrityViolationException e) {
			throw new ConflictException(e.getMessage(), e);
		}
		// A newly authorized ONU is reported with severity NONE instead of being looked up in the
		// alarm history.
		return new OnuAuthorizedVm(onu, AlarmSeverity.NONE);
	}

	/**
	 * Only the name and description are taken from the view model; a unique-constraint violation
	 * on save becomes ConflictException.
	 */
	@Transactional
	public OnuAuthorizedVm updateOnu(OnuAuthorizedVm onuVm) throws NotFoundException, ConflictException {
		Onu onu = onuRepository.findOne(onuVm.getId());
		if (onu == null) {
			throw new NotFoundException("No Onu found with id = " + onuVm.getId());
		}

		onu.setName(onuVm.getName());
		onu.setDescription(onuVm.getDescription());
		try {
			onuRepository.saveAndFlush(onu);
		} catch (DataIntegrityViolationException e) {
			throw new ConflictException(e.getMessage(), e);
		}
		return new OnuAuthorizedVm(onu, alarmHistoryBusiness.getOnuMostCriticalAlarmSeverity(onu.getId().intValue(),
				systemConfigurationBusiness.getLastFetchNumber()));
	}

	/**
	 * findById raises NotFoundException for an unknown id; only the access user and password are
	 * changed.
	 */
	@Transactional
	public OnuAuthorizedVm updateOnuCredentials(OnuCredentialsVm onuCredentialsVm) throws NotFoundException {
		Onu onu = this.findById(onuCredentialsVm.getId());

		onu.setAccessUser(onuCredentialsVm.getAccessUser());
		onu.setAccessPassword(onuCredentialsVm.getAccessPassword());
		onuRepository.saveAndFlush(onu);
		return new OnuAuthorizedVm(onu, alarmHistoryBusiness.getOnuMostCriticalAlarmSeverity(onu.getId().intValue(),
				systemConfigurationBusiness.getLastFetchNumber()));
	}

	/**
	 * Collects the distinct OLTs by id in first-seen order, then lists the files of each OLT once,
	 * together with its ONUs. Example: ONUs on OLTs 5, 7 and 5 give two entries, with OLT 5
	 * holding two ONUs.
	 */
	public List<OltFilesVm> getOltFiles(List<Integer> onuIds) throws DeviceConnectionException, NotFoundException {
		List<Onu> onus = findOnusByIds(onuIds);
		List<Olt> olts = new ArrayList<>();
		onus.stream().map(onu -> onu.getPort().getOlt())
				.filter(onuOlt -> olts.stream().noneMatch(olt -> Objects.equals(olt.getId(), onuOlt.getId())))
				.forEachOrdered(olts::add);
		List<OltFilesVm> oltFilesVms = new ArrayList<>();
		for (Olt olt : olts) {
			OltFilesVm oltFilesVm = new OltFilesVm();
			oltFilesVm.setOltId(olt.getId());
			oltFilesVm.setOltName(olt.getName());
			oltFilesVm.setFiles(deviceBusiness.getOltFiles(olt.getCredentials()));
			oltFilesVm.setOnus(onus.stream().filter(onu -> Objects.equals(onu.getPort().getOlt().getId(), olt.getId()))
					.map(OnuVm::new).collect(Collectors.toList()));
			oltFilesVms.add(oltFilesVm);
		}
		return oltFilesVms;
	}

	/**
	 * Precondition: the list is non-empty and every ONU sits on the OLT of the first one, since
	 * only that OLT's credentials are used. Each ONU is marked as updating and gets its own poller
	 * before the firmware command is sent. Interfaces that fail are mapped back to their ONUs.
	 */
	@Transactional
	public void updateOnuFirmware(OnuFirmwareUpdateVm onuFirmwareUpdateVm, List<Onu> onus)
			throws MultipleOperationsException, DeviceConnectionException {
		OnuFirmwareUpdateInfo onuFirmwareUpdateInfo = new OnuFirmwareUpdateInfo();
		Olt olt = onus.get(0).getPort().getOlt();
		onuFirmwareUpdateInfo.setDeviceCredentials(olt.getCredentials());
		onuFirmwareUpdateInfo.setFile(onuFirmwareUpdateVm.getFile());
		onus.forEach(onu -> {
			onuFirmwareUpdateInfo.addOnuInterface(onu.getPortInterface());
			checkIfUploadedHasFinishedAsync(onu);
		});
		Map<String, DeviceCommunicationException> unsuccessfulInterfaces = deviceBusiness
				.updateOnuFirmware(onuFirmwareUpdateInfo);
		handleUnsuccessfulInterfaces(unsuccessfulInterfaces, onus,
				"An error occurred while trying to initialize a firmware update process");
	}

	/**
	 * Saves the placeholder version before polling starts. Each round waits first, so the first
	 * check comes 30 s after the start, and 21 rounds give at most 630 s, about 10.5 minutes. The
	 * reset runs whether the upload finished or the rounds ran out.
	 */
	private void checkIfUploadedHasFinishedAsync(Onu onu) {
		Olt olt = onu.getPort().getOlt();
		onu.setSoftwareVersion("Updating Version");
		onuRepository.saveAndFlush(onu);
		ExecutorService singleThread = Executors.newSingleThreadExecutor();
		// Polls the ONU image status every 30 seconds, up to 21 times
		singleThread.execute(
				() -> {
					for (int i = 0; i <= 20; i++) {
						waitFor();
						boolean finished = checkIfUploadHasFinished(onu);
						if (finished) {
							break;
						}
					}
					checkUpdateSystem.reset(olt);
				});
	}

	/**
	 * Opens a new connection for each check and reads the text after "Download status:". "Upload
	 * Finished", "Complete" and "Error" end the polling. Any exception, including find() finding
	 * no match so that group(1) throws, also returns true so the poller stops. Example: "Download
	 * Status: In Progress" captures "In Progress" and returns false.
	 */
	private boolean checkIfUploadHasFinished(Onu onu) {
		DeviceCredentials deviceCredentials = onu.getPort().getOlt().getCredentials();

		try (Connection asyncConnection = ConnectionFactory.getInstance(deviceCredentials)) {
			String commandImageShow = "onu image {0} show";

			String printout = asyncConnection.sendCmd(MessageFormat.format(commandImageShow, onu.getPortInterface()));

			// The capture ends on a word character, so trailing spaces after the status are not
			// included.
			Matcher matcher = Pattern.compile("Download [sS]tatus:\\s+([\\w ]+\\w)").matcher(printout);
			matcher.find();
			String downloadStatus = matcher.group(1);
			if (downloadStatus.equals("Upload Finished") || downloadStatus.equals("Complete")
					|| downloadStatus.equals("Error")) {
				return true;
			}
		} catch (Exception e) {
			return true;
		}
		return false;
	}

	/**
	 * Sleeps 30 s. On interrupt the flag is restored, after which every later sleep fails at once,
	 * so the remaining rounds run without delay.
	 */
	private void waitFor() {
		try {
			Thread.sleep(30000);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Groups the ONU interfaces into one OnuRestartInfo per OLT id, found by a linear search.
	 * Example: A on OLT 1, B on OLT 2 and C on OLT 1 give two entries, OLT 1 holding A and C.
	 */
	public void restartOnus(List<Integer> onuIds)
			throws NotFoundException, MultipleOperationsException, DeviceConnectionException {
		List<Onu> onus = findOnusByIds(onuIds);
		List<OnuRestartInfo> onuRestartInfos = new ArrayList<>();
		onus.forEach(onu -> {
			Olt olt = onu.getPort().getOlt();
			OnuRestartInfo onuRestartInfo = onuRestartInfos.stream()
					.filter(oRI -> oRI.getOltId() == olt.getId().intValue()).findFirst().orElse(null);
			if (onuRestartInfo != null) {
				onuRestartInfo.addOnuInterface(onu.getPortInterface());
			} else {
				onuRestartInfo = new OnuRestartInfo(olt.getId(), olt.getCredentials());
				onuRestartInfo.addOnuInterface(onu.getPortInterface());
				onuRestartInfos.add(onuRestartInfo);
			}
		});

		Map<String, DeviceCommunicationException> unsuccessfulInterfaces = deviceBusiness.restartOnus(onuRestartInfos);
		handleUnsuccessfulInterfaces(unsuccessfulInterfaces, onus,
				"An error ocurred while trying to reboot the ONUs");
	}

	/**
	 * findById never returns null, so the guard only matters for a missing port or OLT, in which
	 * case nothing is sent and no error is raised.
	 */
	public void resetOnu(int onuId) throws NotFoundException, DeviceConnectionException {
		Onu onu = findById(onuId);
		if (onu != null && onu.getPort() != null && onu.getPort().getOlt() != null) {
			deviceBusiness.restoreFactoryDefaultONT(onu);
		}
	}

	/**
	 * Throws only when none of the ids exist; a partial result is returned as is.
	 */
	public List<Onu> findOnusByIds(List<Integer> onuIds) throws NotFoundException {
		List<Onu> onus = onuRepository.findByIdIn(onuIds);

		if (onus.isEmpty()) {
			throw new NotFoundException("No ONUs where found given the ids: " + onuIds);
		}
		return onus;
	}

	/**
	 * Each requested id absent from the DB is recorded with a null name; a missing id given twice
	 * is recorded twice.
	 */
	private void validateOnuNotFound(List<Integer> onuIds, List<Onu> onusOnDB,
			MultipleOperationsException mde) {
		List<Integer> onuIdsOnDB = onusOnDB.stream().map(Onu::getId).collect(Collectors.toList());
		onuIds.stream().filter(onuId -> !onuIdsOnDB.contains(onuId))
				.forEachOrdered(onuId -> mde.addException(onuId, null, new NotFoundException(
						ERROR_MSG_ONU_DELETE_NOT_FOUND_EXCEPTION)));
	}

	/**
	 * A non-GPON port is reported as not found rather than as a bad request.
	 */
	private void validateIsGponPort(int gponPortId, PortType portType) throws NotFoundException {
		if (!PortType.GPON.equals(portType)) {
			throw new NotFoundException("Gpon port with id: " + gponPortId + " not found");
		}
	}

	/**
	 * The slot is unboxed for the comparison; the range is 1 to 128 for the model checked and 1 to
	 * 64 otherwise, so slot 100 is rejected on other models.
	 */
	private void validateGponSlotNumber(Integer gponSlot, OltModel model) throws BadRequestException {
		if (OltModel.Pelretra8820i.equals(model)) {
			if (gponSlot < 1 || gponSlot > 128) {
				throw new BadRequestException("Gpon slot must be between 1 and 128");
			}
		} else {
			if (gponSlot < 1 || gponSlot > 64) {
				throw new BadRequestException("Gpon slot must be between 1 and 64");
			}
		}
	}

	/**
	 * Takes the third "-"-separated field of the port interface as the GPON port number, so
	 * "x-y-5" gives port 5, and returns the first GPON port of the OLT with that number, or null.
	 * Fewer than three fields or a non-numeric field throws.
	 */
	private Port getPort(String portInterface, Integer oltId) {
		Integer gponPort = Integer.parseInt(portInterface.split("-")[2]);
		List<Port> ports = portBusiness.findByOltId(oltId);
		Port port;
	
		for (int y = 0; y < ports.size(); y++) {
			if (PortType.GPON.equals(ports.get(y).getType())
					&& ports.get(y).getPortNumber().equals(gponPort)) {
				port = ports.get(y);
				return port;
			}
		}
		return null;
	}

	/**
	 * Returns normally for an empty map. Each failed interface must match the port interface of
	 * some ONU in the list, or get() throws NoSuchElementException. Every failure is wrapped with
	 * the OLT name and the message as printout, and all of them are thrown together.
	 */
	private void handleUnsuccessfulInterfaces(Map<String, DeviceCommunicationException> unsuccessfulInterfaces,
			List<Onu> onus, String errorMessage) throws MultipleOperationsException {
		if (!unsuccessfulInterfaces.isEmpty()) {
			MultipleOperationsException multipleOperationsException = new MultipleOperationsException(errorMessage);
			unsuccessfulInterfaces.forEach((key, value) -> {
				Onu errorOnu = onus.stream()
						.filter(onu -> onu.getPortInterface() == null ? key == null : onu.getPortInterface().equals(key))
						.findFirst().get();
				DeviceConnectionException deviceConnectionException = new DeviceConnectionException(value.getMessage(),
						value);
				deviceConnectionException.setEquipmentName(errorOnu.getPort().getOlt().getName());
				deviceConnectionException.setPrintout(value.getMessage());
				multipleOperationsException.addException(errorOnu.getId(), errorOnu.getName(),
						deviceConnectionException);
			});
			throw multipleOperationsException;
		}
	}

	/**
	 * Any exception, including one caused by an unknown id, is logged and replaced by
	 * BadRequestException with a fixed message, without the original cause attached.
	 */
	public List<StatusVoip> getStatusVoip(Integer idOnu) throws BadRequestException {

		try {
			Onu onu = onuRepository.findOne(idOnu);
			return cpeCommandManager.getStatusVoipONT(onu);
		} catch (Exception e) {
			log.error(LOG_THREAD_ID
					.concat(String.valueOf(Thread.currentThread().getId()))
					.concat(" \n\n---- [Status Voip ONT] Error ao buscar status voip da ONT: ")
					.concat(e.getMessage())
					.concat("\n\n"));
			throw new BadRequestException("A ONU encontra-se desligada.");
		}
	}
	
	/**
	 * Same handling as getStatusVoip: every failure becomes BadRequestException with a fixed
	 * message, and the cause is only logged.
	 */
	public CpeMgr getOnuCpeMgr(Integer onuId) throws BadRequestException {

		try {
			Onu onu = onuRepository.findOne(onuId);
			return cpeCommandManager.getOnuCpeMgr(onu);
		} catch (Exception e) {
			log.error(
					LOG_THREAD_ID
							+ Thread.currentThread().getId()
							+ " \n\n---- [ONU CPE-MGR] Fail to get ONU CPE-MGR: {}", e.getMessage());
			throw new BadRequestException("Falha ao habilitar gerenciamento remoto.");
		}
	}
	
	/**
	 * findById raises NotFoundException for an unknown OLT before anything is scheduled.
	 */
	public void deleteCpeMgr(Integer oltId) throws NotFoundException {
		Olt olt = oltBusiness.findById(oltId);
		deleteAllCpeMgrs(olt);
	}

	/**
	 * Returns as soon as the task is submitted. The catch only covers submitting it; failures
	 * while fetching or deleting happen on the worker thread and are not caught here.
	 */
	public void deleteAllCpeMgrs(Olt olt) {
		try {
			ExecutorService deleteCpeMgrsThread = Executors.newSingleThreadExecutor();
			deleteCpeMgrsThread.execute(() -> {
				List<CpeMgr> cpeMgrs = cpeCommandManager.getOltCpeMgrs(olt);
				cpeCommandManager.deleteCpeMgr(cpeMgrs, olt);
			});
		} catch (Exception e) {
			log.error("Fail to delete CPE-MGRS in OLT: "
					.concat(String.valueOf(olt.getModel()))
					.concat(LOG_IP)
					.concat(olt.getIp())
					.concat("]\n ")
					.concat(e.getMessage())
					.concat("\n\n"));
		}
	}
	
	/**
	 * Step 2 of the sync. The model is read from the connection's credentials; for the model
	 * checked, the local authorization pass runs first, and the device-level provisioning always
	 * runs afterwards.
	 */
	public void automatedProvisioning(OltConnection oltConnection) {
		
		log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
				.concat(String.valueOf(oltConnection.getOlt().getModel())).concat(LOG_IP).concat(oltConnection.getOlt().getIp())
				.concat("] ")
				.concat("::::::::::::::::::::::::::::::::::::::::::::::::::::::::::"));
		log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
				.concat(String.valueOf(oltConnection.getOlt().getModel())).concat(LOG_IP).concat(oltConnection.getOlt().getIp())
				.concat("] ")
				.concat("(2/5) Automated Provisioning\n\n"));
		Connection deviceConnection = oltConnection.getDeviceConnection();
		OltModel model = deviceConnection.getCredentials().getModel();
		if (OltModel.OLT8820G.equals(model)) {
			automatedProvisioningComnectOLT8820G(oltConnection.getOlt(), deviceConnection, model);
		}
		deviceBusiness.automatedProvisioning(deviceConnection, oltConnection.getOlt());
	}

	/**
	 * Runs only when the OLT's flag is Boolean.TRUE, so null counts as off. Each ONU's device
	 * failure is logged so that the rest are still tried.
	 */
	private void automatedProvisioningComnectOLT8820G(Olt olt, Connection deviceConnection, OltModel model) {
		if (Boolean.TRUE.equals(olt.isAutomatedProvisioning())) {
			List<Onu> onus = deviceBusiness.getOnuShowOLT8820G(deviceConnection, model);
			for (Onu onu : onus) {
				try {
					authorizeOnusComnectOL8820G(onu, deviceConnection);
				} catch (DeviceConnectionException e) {
					log.error(e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Only ONUs whose vendor text passes the Vendor check are handled. A failed slot query is
	 * logged and leaves the list empty, so the ONU is skipped, as it is when no port is found.
	 * Otherwise the first free slot is used, so slots 3, 4 and 9 give slot 3.
	 */
	private void authorizeOnusComnectOL8820G(Onu onu, Connection deviceConnection)
			throws DeviceConnectionException {
		if (Vendor.isITBS(onu.getVendor().getText())) {
			Port port = getPort(onu.getPortInterface(), deviceConnection.getCredentials().getOlt().getId());
			List<Integer> gponSlots = Collections.emptyList();
			try {
				if (port != null && port.getOlt() != null)
					gponSlots = deviceBusiness.getAvailableGponSlots(port.getOlt().getCredentials(),
							port.getPortNumber());
			} catch (DeviceConnectionException e) {
				log.error(LOG_THREAD_ID
						.concat(String.valueOf(Thread.currentThread().getId()))
						.concat(LOG_SIG_OLT)
						.concat(String.valueOf(deviceConnection.getCredentials().getOlt().getModel()))
						.concat(LOG_IP)
						.concat(deviceConnection.getCredentials().getOlt().getIp())
						.concat("] authorizeOnusComnectOL8820G - ")
						.concat(e.getPrintout())
						.concat("\n\n"));
			}
			if (port != null && !gponSlots.isEmpty()) {
				onu.setPort(port);
				onu.setGponSlot(gponSlots.get(0));
				deviceBusiness.authorizeOnu(onu, onu.getSernoId(), onu.getSerialNumber());
			}
		}
	}

	/**
	 * Returns every ONU row linked to the given OLT id; updateOnus uses it as the DB side of the
	 * comparison.
	 */
	public List<Onu> findByOltId(Integer id) {
		return onuRepository.findByOltId(id);
	}

	/**
	 * Saves the whole list in one call and flushes at once, so write errors surface here.
	 */
	public void saveAll(List<Onu> onus) {
		onuRepository.save(onus);
		onuRepository.flush();
	}
}
