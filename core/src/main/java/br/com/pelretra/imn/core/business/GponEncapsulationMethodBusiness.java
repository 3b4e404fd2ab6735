/*
 * Keeps the GEM rows stored for an OLT in step with the GEM ports read from the device, and offers
 * plain lookups, saves and deletes of those rows. updateGponEncapsulationMethod drives the sync.
 * It reads GEM ports and traffic profiles through deviceBusiness and hands them to
 * gponTrafficProfileBusiness. It then loads the OLT's stored GEMs, deletes those the device no
 * longer reports, and saves the device's GEMs through saveGems and addGemPortsToPersist. Stored
 * and device GEMs are matched only by equal gemPort strings.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.GponEncapsulationMethodRepository;
import br.com.pelretra.imn.devicecommunication.protocolimpl.OltConnection;
import br.com.pelretra.imn.model.entity.GponEncapsulationMethod;
import br.com.pelretra.imn.model.entity.GponTrafficProfile;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.dc.DeviceGemPortsAndGtps;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.restapi.exception.NotFoundException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class GponEncapsulationMethodBusiness {
	/**
	 * Message fragments joined by the log calls below, where each debug line starts with the
	 * current thread id.
	 */
	private static final String LOG_UPDATING_ADDING = "Updating/Adding ";
	private static final String LOG_DELETING = "Deleting ";
	private static final String LOG_GE_MS_ON_THE_DB = " GEMs on the DB: ";
	private static final String LOG_GE_MS_ON_THE_DB_GEM_PORTS = " GEMs on the DB, gem ports: ";
	private static final String LOG_THREAD_ID = "Thread Id: ";
	private static final String LOG_IP = " | IP: ";
	private static final String LOG_SIG_OLT = " - [SIG - OLT: ";

	private final Logger log = LoggerFactory.getLogger(getClass());
	private final GponEncapsulationMethodRepository gemRepository;
	private final GponTrafficProfileBusiness gponTrafficProfileBusiness;
	private final DeviceCommunicationBusiness deviceBusiness;

	public GponEncapsulationMethodBusiness(GponEncapsulationMethodRepository gemRepository, GponTrafficProfileBusiness gponTrafficProfileBusiness,
			DeviceCommunicationBusiness deviceBusiness) {
		this.gemRepository = gemRepository;
		this.gponTrafficProfileBusiness = gponTrafficProfileBusiness;
		this.deviceBusiness = deviceBusiness;
	}

	/**
	 * Throws NotFoundException naming the gem port and OLT id when no row matches;
	 * getByGemPortAndOltId below returns null in that case instead.
	 */
	public GponEncapsulationMethod findByGemPortAndOltId(String gemPort, int oltId) throws NotFoundException {
		GponEncapsulationMethod gponEncapsulationMethod = gemRepository.findByGemPortAndOltId(gemPort, oltId);
		if (gponEncapsulationMethod == null) {
			throw new NotFoundException("Could not find any GEM given the interface: ".concat(gemPort).concat(" and OLT id: ").concat(String.valueOf(oltId)));
		}
		return gponEncapsulationMethod;
	}

	public GponEncapsulationMethod getByGemPortAndOltId(String gemPort, int oltId) {
		return gemRepository.findByGemPortAndOltId(gemPort, oltId);
	}

	@Transactional
	public void save(GponEncapsulationMethod gponEncapsulationMethod) {
		gemRepository.save(gponEncapsulationMethod);
	}

	@Transactional
	public void deleteByOltIdIn(List<Integer> oltIds) {
		gemRepository.deleteByOltIdIn(oltIds);
		// Flush makes the bulk delete reach the database before the method returns.
		gemRepository.flush();
	}

	@Transactional
	public void deleteByOltId(Integer oltId) {
		gemRepository.deleteByOltId(oltId);
		gemRepository.flush();
	}

	/**
	 * Runs the whole sync in one transaction: device read, traffic-profile update, deletion of
	 * stale GEMs, then saving the device GEMs. A null connection, or a connection without an OLT,
	 * only logs an error and returns an empty list, leaving the database untouched.
	 */
	@Transactional
	List<GponEncapsulationMethod> updateGponEncapsulationMethod(OltConnection oltConnection) {
		if (oltConnection != null && oltConnection.getOlt() != null) {
			log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT).concat(String.valueOf(oltConnection.getOlt().getModel()))
					.concat(LOG_IP).concat(String.valueOf(oltConnection.getOlt().getIp())).concat("] Update Gpon Encapsulation Method\n\n"));

			Olt olt = oltConnection.getOlt();
			DeviceGemPortsAndGtps deviceGemPortsAndGtps = deviceBusiness.getDeviceGemPortsAndGtps(oltConnection);
			// Traffic profiles from the same device read are updated before any GEM is deleted or
			// saved.
			gponTrafficProfileBusiness.updateGponTrafficProfiles(olt, deviceGemPortsAndGtps);

			List<GponEncapsulationMethod> gemPortsDB = gemRepository.findByOltId(olt.getId());

			logGemPortsDBGemPort(gemPortsDB);

			deleteGemPorts(gemPortsDB, deviceGemPortsAndGtps.getGponEncapsulationMethods(), olt);
			// Returns the device GEM objects as saved, after saveGems has set their OLT and any
			// reused ids.
			return saveGems(deviceGemPortsAndGtps.getGponEncapsulationMethods(), gemPortsDB, olt);
		} else {
			log.error("::::::::::::::::::::::::::::::::::::::::::::::::::::::::::");
			log.error("Não há conexão!");
			log.error("::::::::::::::::::::::::::::::::::::::::::::::::::::::::::");
			return Collections.emptyList();
		}
	}

	/**
	 * A stored GEM is deleted when no device GEM has an equal gemPort string. For example, stored
	 * ports 1 and 2 with device ports 2 and 3 delete only 1, and an empty device list deletes
	 * every stored GEM of this OLT.
	 */
	private void deleteGemPorts(List<GponEncapsulationMethod> gemPortsDB, List<GponEncapsulationMethod> oltGemPorts, Olt olt) {
		Set<GponEncapsulationMethod> gemPortsToDelete = new HashSet<>();
		gemPortsDB.stream()
				.filter(gemPort -> !oltGemPorts.stream()
						.anyMatch(oltGem -> gemPort.getGemPort().equals(oltGem.getGemPort())))
				.forEachOrdered(gemPort -> gemPortsToDelete.add(gemPort));

		// The repository delete is skipped when no stored GEM is stale.
		if (!gemPortsToDelete.isEmpty()) {
			gemRepository.delete(gemPortsToDelete);
		}
	}

	/**
	 * Returns the list it saved, which is empty when the device reported no GEMs; the save call is
	 * skipped in that case.
	 */
	private List<GponEncapsulationMethod> saveGems(List<GponEncapsulationMethod> oltGemPorts,
			List<GponEncapsulationMethod> gemPortsDB, Olt olt) {
		List<GponEncapsulationMethod> gemPortsToPersist = new ArrayList<>();
		addGemPortsToPersist(oltGemPorts, gemPortsDB, olt, gemPortsToPersist);

		logGemPortsToPersistGemPort(gemPortsToPersist);

		if (!gemPortsToPersist.isEmpty()) {
			gemRepository.save(gemPortsToPersist);
		}

		return gemPortsToPersist;
	}

	/**
	 * Changes the device objects in place instead of copying them. Each gets the OLT and, when a
	 * stored GEM has the same gemPort, that row's id, so the save updates the existing row rather
	 * than inserting a new one. A device GEM with no stored match gets no copied id; for example,
	 * a new port 3 is saved as a fresh row.
	 */
	private void addGemPortsToPersist(List<GponEncapsulationMethod> oltGemPorts,
			List<GponEncapsulationMethod> gemPortsDB, Olt olt,
			List<GponEncapsulationMethod> gemPortsToPersist) {
		oltGemPorts
				.stream()
				.map(gemToPersist -> {
					// If several stored rows share a gemPort, only the first one's id is reused.
					GponEncapsulationMethod persistedGemPort = gemPortsDB
							.stream()
							.filter(gemDB -> gemDB.getGemPort().equals(gemToPersist.getGemPort()))
							.findFirst().orElse(null);

					GponTrafficProfile gemGtp = gemToPersist.getGponTrafficProfile();
					// On the Pelretra8820i model, a traffic profile with a gtpId outside 1..128
					// is dropped. The GEM is still saved, but with no profile. For example, gtpId
					// 0 or 129 is dropped.
					if (olt.getModel() == OltModel.Pelretra8820i && gemGtp != null && (gemGtp.getGtpId() < 1 || gemGtp.getGtpId() > 128)) {
						gemToPersist.setGponTrafficProfile(null);
					}

					gemToPersist.setOlt(olt);
					if (persistedGemPort != null) {
						gemToPersist.setId(persistedGemPort.getId());
					}

					return gemToPersist;
				})
				.forEachOrdered(gemToPersist -> gemPortsToPersist.add(gemToPersist));
	}

	/**
	 * The gem port list is built even when debug logging is off. Two lines are logged: one with
	 * only the gem port strings and one with the full entities.
	 */
	private void logGemPortsDBGemPort(List<GponEncapsulationMethod> gemPortsDB) {
		List<String> gemPortsDBGemPort = gemPortsDB.stream()
				.map(gem -> gem.getGemPort())
				.collect(Collectors.toList());

		if (log.isDebugEnabled()) {
			log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId()))
					.concat(" - ")
					.concat(String.valueOf(gemPortsDB.size()))
					.concat(LOG_GE_MS_ON_THE_DB_GEM_PORTS).concat(String.valueOf(gemPortsDBGemPort)));

			log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId()))
					.concat(" - ")
					.concat(String.valueOf(gemPortsDB.size()))
					.concat(LOG_GE_MS_ON_THE_DB).concat(String.valueOf(gemPortsDB)));
		}
	}

	@SuppressWarnings("unused")
	private void logGemPortsToDeleteGemPort(List<GponEncapsulationMethod> gemPortsToDelete) {
		List<String> gemPortsToDeleteGemPort = gemPortsToDelete.stream()
				.map(gem -> gem.getGemPort())
				.collect(Collectors.toList());

		if (log.isDebugEnabled()) {
			log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId()))
					.concat(" - ")
					.concat(LOG_DELETING)
					.concat(String.valueOf(gemPortsToDelete.size()))
					.concat(LOG_GE_MS_ON_THE_DB_GEM_PORTS).concat(String.valueOf(gemPortsToDeleteGemPort)));

			log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId()))
					.concat(" - ")
					.concat(LOG_DELETING)
					.concat(String.valueOf(gemPortsToDelete.size()))
					.concat(LOG_GE_MS_ON_THE_DB).concat(String.valueOf(gemPortsToDelete)));
		}
	}

	private void logGemPortsToPersistGemPort(List<GponEncapsulationMethod> gemPortsToPersist) {
		List<String> gemPortsToPersistGemPort = gemPortsToPersist.stream()
				.map(gem -> gem.getGemPort())
				.collect(Collectors.toList());
		if (log.isDebugEnabled()) {
			log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId()))
					.concat(" - ").concat(LOG_UPDATING_ADDING)
					.concat(String.valueOf(gemPortsToPersist.size()))
					.concat(LOG_GE_MS_ON_THE_DB_GEM_PORTS).concat(String.valueOf(gemPortsToPersistGemPort)));

			log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId()))
					.concat(" - ").concat(LOG_UPDATING_ADDING)
					.concat(String.valueOf(gemPortsToPersist.size()))
					.concat(LOG_GE_MS_ON_THE_DB).concat(String.valueOf(gemPortsToPersist)));
		}
	}
}
