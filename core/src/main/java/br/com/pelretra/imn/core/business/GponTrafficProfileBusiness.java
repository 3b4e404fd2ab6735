/*
 * Keeps GTP records for OLTs in step with the device. Create and update send the profile to the
 * device through the device-communication business before saving, and delete removes it from the
 * device before removing the row. Before a GTP row is deleted, an OLT that points at it has that
 * link cleared and flushed first. updateGponTrafficProfiles reconciles stored rows against a list
 * read from the device: rows whose equipment id is absent are deleted, then every device GTP is
 * saved, reusing the stored id and name where equipment ids match.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.GponTrafficProfileRepository;
import br.com.pelretra.imn.dataaccess.OltRepository;
import br.com.pelretra.imn.model.entity.GponTrafficProfile;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.dc.DeviceGemPortsAndGtps;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.GponTrafficProfileVm;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.transaction.annotation.Transactional;

public class GponTrafficProfileBusiness {

	private static final String ERROR_MSG_GTP_DELETE_ALL = "GTPs not found, could not delete any GTP given the ids: ";
	private static final String ERROR_MSG_GTP_DELETE_NOT_FOUND_EXCEPTION = "GTP not found";
	private static final String NOT_ALL_GTPS_COULD_BE_DELETED = "Not all GTPs could be deleted successfully.";
	/**
	 * Substring of a device error message that recreateGtp treats as meaning the entry is already
	 * gone, so the delete step can be skipped.
	 */
	private static final String GTP_ENTRY_NOT_FOUND = "gtp entry not found";
	private static final String LOG_DELETING = "Deleting ";
	private static final String LOG_GT_PS_ON_THE_DB = " GTPs on the DB: ";
	private static final String LOG_GT_PS_ON_THE_DB_EQUIPMENT_IDS = " GTPs on the DB, equipment ids: ";
	private static final String LOG_THREAD_ID = "Thread Id: ";
	private static final String LOG_UPDATING_ADDING = "Updating/Adding ";
	
	private final GponTrafficProfileRepository gtpRepository;
	private final OltRepository oltRepository;
	private final DeviceCommunicationBusiness deviceBusiness;
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	public GponTrafficProfileBusiness(final GponTrafficProfileRepository gtpRepository,
			final OltRepository oltRepository, final DeviceCommunicationBusiness deviceBusiness) {
		this.gtpRepository = gtpRepository;
		this.oltRepository = oltRepository;
		this.deviceBusiness = deviceBusiness;
	}

	/**
	 * Checks that the OLT exists and that the name is free on that OLT, builds the entity for the
	 * OLT's model, creates it on the device, and only then saves and flushes the row.
	 */
	@Transactional
	public GponTrafficProfileVm createGtp(final GponTrafficProfileVm gtpVm)
			throws NotFoundException, ConflictException, DeviceConnectionException {
		final Olt olt = findOltById(gtpVm.getOltId());

		GponTrafficProfile gtp = null;

		if (gtpRepository.findByNameAndOltId(gtpVm.getName(), olt.getId()) != null) {
			throw new ConflictException("GTP with name " + gtpVm.getName() + " already exists for OLT id: " + olt.getId());
		}
		
        // One model takes the full field set, including guaranteed bandwidth, traffic class and
        // three flags, where a null flag becomes false. Every other model gets only the five DBA
        // bandwidth fields.
        if (OltModel.OLT8820G.equals(olt.getModel())) {
        	gtp = new GponTrafficProfile(
    				gtpVm.getGtpId(),
    				gtpVm.getName(),
    				olt,
    				gtpVm.getGuaranteedUpstreamBw(),
    				gtpVm.getTrafficClass(),
    				(gtpVm.getCompensated() != null ? gtpVm.getCompensated() : Boolean.FALSE),
    				(gtpVm.getShared() != null ? gtpVm.getShared() : Boolean.FALSE),
    				(gtpVm.getDbaEnabled() != null ? gtpVm.getDbaEnabled() : Boolean.FALSE),
    				gtpVm.getDbaFixedUsUbrBw(),
    				gtpVm.getDbaFixedUsCbrBw(),
    				gtpVm.getDbaAssuredUsBw(),
    				gtpVm.getDbaMaxUsBw(),
    				gtpVm.getDbaExtraUsBwType()
    			);
        } else {
        	gtp = new GponTrafficProfile(
    				gtpVm.getGtpId(),
    				gtpVm.getName(),
    				olt,
    				gtpVm.getDbaFixedUsUbrBw(),
    				gtpVm.getDbaFixedUsCbrBw(),
    				gtpVm.getDbaAssuredUsBw(),
    				gtpVm.getDbaMaxUsBw(),
    				gtpVm.getDbaExtraUsBwType()
    			);
        }

		// The device call comes before the save, so if the device throws, no row is written.
		deviceBusiness.createGtp(gtp);

		try {
			return new GponTrafficProfileVm(gtpRepository.saveAndFlush(gtp));
		} catch (final DataIntegrityViolationException e) {
			throw new ConflictException(e.getMessage(), e);
		}
	}

	/**
	 * Filters by both primary id and OLT id, so an id that belongs to another OLT is reported as
	 * not found.
	 */
	public GponTrafficProfile findByIdAndOltId(final int id, final int oltId) throws NotFoundException {
		final GponTrafficProfile gponTrafficProfile = gtpRepository.findByIdAndOltId(id, oltId);

		if (gponTrafficProfile == null) {
			throw new NotFoundException(
					"Could not find any GPON Traffic Profile given the id: " + id + " and OLT id: " + oltId);
		} else {
			return gponTrafficProfile;
		}
	}

	/**
	 * Looks the row up by repository key and throws NotFoundException when there is none.
	 */
	public GponTrafficProfile findByGtpId(final int gtpId) throws NotFoundException {
		final GponTrafficProfile gponTrafficProfile = gtpRepository.findOne(gtpId);

		if (gponTrafficProfile == null) {
			throw new NotFoundException("Could not find any GPON Traffic Profile given the id: " + gtpId);
		} else {
			return gtpRepository.findOne(gtpId);
		}

	}

	public List<GponTrafficProfile> findByOltId(final Integer oltId) {
		return gtpRepository.findByOltId(oltId);
	}

	/**
	 * Clears the GTP link on each OLT that was found and flushes before the bulk delete, so no OLT
	 * row still points at a deleted GTP. Ids with no OLT row are skipped in the first step but are
	 * still passed to the delete.
	 */
	@Transactional
	public void deleteByOltIdIn(final List<Integer> oltIds) {
		final List<Olt> olts = oltRepository.findByIdIn(oltIds);
		if (!olts.isEmpty()) {
			olts.forEach(olt -> olt.setGponTrafficProfile(null));
			oltRepository.save(olts);
			flushOlt();
		}
		gtpRepository.deleteByOltIdIn(oltIds);
		flush();
	}

	/**
	 * A missing OLT only skips the unlinking step; the delete of its GTPs still runs.
	 */
	@Transactional
	public void deleteByOltId(final Integer oltId) {
		final Olt olt = oltRepository.findOne(oltId);

		if (olt != null) {
			olt.setGponTrafficProfile(null);
			oltRepository.save(olt);
			flushOlt();
		}

		gtpRepository.deleteByOltId(oltId);
		flush();
	}

	/**
	 * Throws NotFoundException only when none of the ids exist. Otherwise each missing id is
	 * recorded in the aggregate exception, and each found GTP is deleted from the device, unlinked
	 * from its OLT and deleted from the DB, with a flush after each. Example: with ids [1,2,3],
	 * where 3 is missing and the device fails on 2, GTP 1 is deleted and the exception is thrown
	 * with two entries.
	 */
	@Transactional
	public void deleteGtps(List<Integer> gtpIds) throws NotFoundException, DeviceConnectionException, MultipleOperationsException {
		final List<GponTrafficProfile> gtps = gtpRepository.findByIdIn(gtpIds);

		if (gtps.isEmpty()) {
			throw new NotFoundException(ERROR_MSG_GTP_DELETE_ALL + gtpIds);
		} else {
			MultipleOperationsException mde = new MultipleOperationsException(NOT_ALL_GTPS_COULD_BE_DELETED);
			validateGtpNotFound(gtpIds, gtps, mde);

			for(GponTrafficProfile gtp : gtps) {
				try {
					// The device delete comes first; if it throws, the OLT link and the row of
					// that GTP stay untouched.
					deviceBusiness.deleteGtp(gtp);
					final Olt olt = oltRepository.findByGponTrafficProfileId(gtp.getId());
					if (olt != null) {
						olt.setGponTrafficProfile(null);
						oltRepository.save(olt);
						flushOlt();
					}
					gtpRepository.deleteById(gtp.getId());
					flush();
				} catch(DeviceConnectionException e) {
					// Counts the requested ids, not the rows found, so ids [5,5] take the
					// aggregate path even if only one row is processed.
					if(gtpIds.size() == 1) { //only one GTP to delete
						throw e;
					} else { //we try to delete many GTPs
						mde.addException(gtp.getId(), gtp.getName(), e);
					}
				}
			}

			if(!mde.getExceptions().isEmpty()) {
				throw mde;
			}
		}
	}

	/**
	 * Allows a GTP to keep its own name but rejects a name used by another GTP on the same OLT. It
	 * then builds a replacement entity, and touches the device only when a field other than the
	 * name changed: one model is updated in place, other models are deleted and recreated. The
	 * save runs only after the device work succeeds.
	 */
	@Transactional
	public GponTrafficProfileVm updateGtp(GponTrafficProfileVm gtpVm)
			throws NotFoundException, ConflictException, DeviceConnectionException {
		GponTrafficProfile gtpDB = findGtpById(gtpVm.getId());
		final Olt olt = gtpDB.getOlt();
		
		String newName = gtpVm.getName();
		GponTrafficProfile gtpSameName = gtpRepository.findByNameAndOltId(newName, olt.getId());
		if(gtpSameName != null && !gtpDB.getId().equals(gtpSameName.getId())) {
			throw new ConflictException("GTP with name: " + newName + " already exists for OLT with id: " + olt.getId());
		}

		final GponTrafficProfile gtpToUpdate = fillGtp(gtpDB, gtpVm);

		if(!onlyNameHasChanged(gtpDB, gtpVm, olt.getModel())) {
			if (OltModel.OLT8820G.equals(olt.getModel())) {
				deviceBusiness.updateGtp(gtpToUpdate);
			} else {
				recreateGtp(gtpDB, gtpToUpdate);
			}
		}

		try {
			return new GponTrafficProfileVm(gtpRepository.saveAndFlush(gtpToUpdate));
		} catch (final DataIntegrityViolationException e) {
			throw new ConflictException(e.getMessage(), e);
		}
	}

	public OltModel getOltModel(Integer oltId) throws NotFoundException {
		Olt olt = findOltById(oltId);
		return olt.getModel();
	}

	/**
	 * Throws NotFoundException when the GTP id is unknown, before the OLT is read.
	 */
	public OltModel getOltModelByGtpId(Integer gtpId) throws NotFoundException {
		GponTrafficProfile gtp = findGtpById(gtpId);
		return gtp.getOlt().getModel();
	}

	private GponTrafficProfile findGtpById(Integer gtpId) throws NotFoundException {
		final GponTrafficProfile gtp = gtpRepository.findOne(gtpId);

		if(gtp == null) {
			throw new NotFoundException("Could not find any GTP given the id: " + gtpId);
		} else {
			return gtp;
		}
	}

	private Olt findOltById(final Integer oltId) throws NotFoundException {
		final Olt olt = oltRepository.findOne(oltId);

		if (olt == null) {
			throw new NotFoundException("Could not find any OLT given the id: " + oltId);
		} else {
			return olt;
		}
	}

	/**
	 * Adds a NotFoundException with a null name for each requested id that has no loaded row, in
	 * request order. A missing id listed twice is recorded twice.
	 */
	private void validateGtpNotFound(List<Integer> gtpIds, List<GponTrafficProfile> gtpsOnDB,
			MultipleOperationsException mde) {
		List<Integer> gtpIdsOnDB = gtpsOnDB.stream()
				.map(gtp -> gtp.getId())
				.collect(Collectors.toList());

		gtpIds.stream().
			filter(gtpId -> !gtpIdsOnDB.contains(gtpId))
			.forEachOrdered(gtpId -> mde.addException(gtpId, null, new NotFoundException(ERROR_MSG_GTP_DELETE_NOT_FOUND_EXCEPTION)));
	}

	/**
	 * Takes the equipment id and the OLT from the stored row and ignores any equipment id in the
	 * request. One model gets only the DBA fields; every other model gets the full set, with flags
	 * passed as given. Setting the stored primary key makes saveAndFlush update the row rather
	 * than insert one.
	 */
	private GponTrafficProfile fillGtp(final GponTrafficProfile gtpDB, final GponTrafficProfileVm gtpVm) {
		GponTrafficProfile gtp;

		final Olt olt = gtpDB.getOlt();
        if (OltModel.Pelretra8820i.equals(olt.getModel())) {
        	gtp = new GponTrafficProfile(
    				gtpDB.getGtpId(),
    				gtpVm.getName(),
    				olt,
    				gtpVm.getDbaFixedUsUbrBw(),
    				gtpVm.getDbaFixedUsCbrBw(),
    				gtpVm.getDbaAssuredUsBw(),
    				gtpVm.getDbaMaxUsBw(),
    				gtpVm.getDbaExtraUsBwType()
    			);
        } else {
        	gtp = new GponTrafficProfile(
    				gtpDB.getGtpId(),
    				gtpVm.getName(),
    				olt,
    				gtpVm.getGuaranteedUpstreamBw(),
    				gtpVm.getTrafficClass(),
    				gtpVm.getCompensated(),
    				gtpVm.getShared(),
    				gtpVm.getDbaEnabled(),
    				gtpVm.getDbaFixedUsUbrBw(),
    				gtpVm.getDbaFixedUsCbrBw(),
    				gtpVm.getDbaAssuredUsBw(),
    				gtpVm.getDbaMaxUsBw(),
    				gtpVm.getDbaExtraUsBwType()
    			);
        }

        gtp.setId(gtpDB.getId());
        return gtp;
	}

	/**
	 * Deletes the profile from the device, then creates it with the new values. If the create
	 * fails, it tries to restore the previous profile and then rethrows the create error.
	 */
	private void recreateGtp(final GponTrafficProfile gtpDB, final GponTrafficProfile gtpToUpdate) throws DeviceConnectionException {
		try {
			// The entity passed here has the stored equipment id, which is the slot the old
			// profile occupies on the device.
			deviceBusiness.deleteGtp(gtpToUpdate);
		} catch(final DeviceConnectionException e) {
			// Any other delete failure stops the update before anything is created.
			if (!e.getMessage().contains(GTP_ENTRY_NOT_FOUND)) {
				throw e;
			}
		}
        try {
        	deviceBusiness.createGtp(gtpToUpdate);
        } catch(final DeviceConnectionException e) {
        	rollbackPreviousGtp(gtpDB);
        	throw e;
        }
	}

	/**
	 * Tries to recreate the previous profile up to 5 times, pausing 2 seconds after each failure,
	 * so it can block for about 10 seconds. After the last failure it returns without throwing.
	 */
	private void rollbackPreviousGtp(final GponTrafficProfile previousGtp) {
		int repeat = 5;
		
		for(int i = 0; i < repeat; i++) {
			try {
				deviceBusiness.createGtp(previousGtp);
			} catch(DeviceConnectionException dce) { //retry to rollback after few seconds
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
					// Restores the interrupt flag; the loop still goes on to the next attempt.
					Thread.currentThread().interrupt();
				}
				
				continue;
			}
			
			break; //rollback succeeded, stop retrying
		}
	}

	/**
	 * Returns false at the first field that differs. For one model it first compares guaranteed
	 * bandwidth, traffic class and three flags; then every model compares the five DBA fields. The
	 * stored values are the receivers of equals, so they must not be null.
	 */
	private boolean onlyNameHasChanged(GponTrafficProfile gtpToUpdate, GponTrafficProfileVm gtpVm, OltModel model) {
		if(OltModel.OLT8820G.equals(model)) { 
			if(!gtpToUpdate.getGuaranteedUpstreamBw().equals(gtpVm.getGuaranteedUpstreamBw())) {
				return false;
			} else if (!gtpToUpdate.getTrafficClass().equals(gtpVm.getTrafficClass())) {
				return false;
			} else if (gtpToUpdate.isCompensated() != gtpVm.getCompensated()) {
				return false;
			} else if (gtpToUpdate.isShared() != gtpVm.getShared()) {
				return false;
			} else if (gtpToUpdate.isDbaEnabled() != gtpVm.getDbaEnabled()) {
				return false;
			}
		}
		if(!gtpToUpdate.getDbaFixedUsUbrBw().equals(gtpVm.getDbaFixedUsUbrBw())) {
			return false;
		} else if (!gtpToUpdate.getDbaFixedUsCbrBw().equals(gtpVm.getDbaFixedUsCbrBw())) {
			return false;
		} else if (!gtpToUpdate.getDbaAssuredUsBw().equals(gtpVm.getDbaAssuredUsBw())) {
			return false;
		} else if (!gtpToUpdate.getDbaMaxUsBw().equals(gtpVm.getDbaMaxUsBw())) {
			return false;
		} else if (!gtpToUpdate.getDbaExtraUsBwType().equals(gtpVm.getDbaExtraUsBwType())) {
			return false;
		}

		return true;
	}

	@Transactional
	public void delete(List<GponTrafficProfile> gtpsToDelete) {
		gtpRepository.delete(gtpsToDelete);
	}

	@Transactional
	public void flush() {
		gtpRepository.flush();
	}

	@Transactional
	public void save(List<GponTrafficProfile> gtpsToPersist) {
		gtpRepository.save(gtpsToPersist);
	}

	/**
	 * Writes to the database at once, unlike save, which waits for the next flush.
	 */
	@Transactional
	public void saveOlt(Olt olt) {
		oltRepository.saveAndFlush(olt);
	}
	
	@Transactional
	public void flushOlt() {
		oltRepository.flush();
	}

    /**
     * Deletes before saving, and both steps use the same snapshot of stored rows. Example: stored
     * equipment ids [1,2] and device ids [2,3] delete 1, update 2 with its id and name kept, and
     * insert 3 named "GTP 3".
     */
    @Transactional
	public void updateGponTrafficProfiles(final Olt olt, final DeviceGemPortsAndGtps deviceGemPortsAndGtps) {
		List<GponTrafficProfile> gtpsDB = findByOltId(olt.getId());
		logGtpsDBGtpId(gtpsDB);
		deleteGtp(gtpsDB, deviceGemPortsAndGtps.getGponTrafficProfiles(), olt);
		saveGtps(deviceGemPortsAndGtps.getGponTrafficProfiles(), gtpsDB, olt);
	}

	private void deleteGtp(List<GponTrafficProfile> gtpsDB, List<GponTrafficProfile> oltGTPs, final Olt olt) {
		List<GponTrafficProfile> gtpsToDelete = new ArrayList<>();

		// A stored row is kept when any device GTP has the same equipment id.
		gtpsDB.stream().
		filter(gtp -> !oltGTPs.stream().anyMatch(oltGtp -> gtp.getGtpId().equals(oltGtp.getGtpId()))).
		forEachOrdered(gtp -> gtpsToDelete.add(gtp));

		List<Integer> gtpsToDeleteGtpId = gtpsToDelete.stream().map(gtp -> gtp.getGtpId()).collect(Collectors.toList());
		logGtpsToDeleteGtpId(gtpsToDelete, gtpsToDeleteGtpId);

		if(!gtpsToDelete.isEmpty()) {
			// If the OLT's current GTP is among those being removed, its link is cleared and
			// flushed first, so the OLT does not keep a reference to a deleted row.
			if(olt.getGponTrafficProfile() != null && gtpsToDeleteGtpId.contains(olt.getGponTrafficProfile().getGtpId())) {
				olt.setGponTrafficProfile(null);
				oltRepository.save(olt);
				oltRepository.flush();
			}

			gtpRepository.delete(gtpsToDelete);
			gtpRepository.flush();
		}
	}

	private void saveGtps(List<GponTrafficProfile> oltGTPs, List<GponTrafficProfile> gtpsDB, final Olt olt) {
		List<GponTrafficProfile> gtpsToPersist = new ArrayList<>();

		addGtpToPersist(oltGTPs, gtpsDB, olt, gtpsToPersist);
		logGtpsToPersistGtpId(gtpsToPersist);

		if(!gtpsToPersist.isEmpty()) {
			gtpRepository.save(gtpsToPersist);
			gtpRepository.flush();
		}
	}

	private void addGtpToPersist(List<GponTrafficProfile> oltGTPs, List<GponTrafficProfile> gtpsDB, final Olt olt,
			List<GponTrafficProfile> gtpsToPersist) {
		// Changes the device entities in place: each one gets the OLT and either the stored id and
		// name or a default name.
		oltGTPs.stream()
		.map(gtpToPersist -> {
			GponTrafficProfile persistedGtp = gtpsDB.stream()
					.filter(gtpDB -> gtpDB.getGtpId().equals(gtpToPersist.getGtpId()))
					.findFirst()
					.orElse(null);

			gtpToPersist.setOlt(olt);
			if(persistedGtp != null) { //if already persisted, update name and id
				gtpToPersist.setId(persistedGtp.getId());
				// The stored name is kept over the device's, so a name set through updateGtp lasts
				// through this sync.
				gtpToPersist.setName(persistedGtp.getName()); 
			} else {
				gtpToPersist.setName("GTP " + gtpToPersist.getGtpId());
			}

			return gtpToPersist;
		})
		.forEachOrdered(gtpToPersist -> gtpsToPersist.add(gtpToPersist));
	}

	/**
	 * Builds the id list even when debug is off; both lines are logged only at debug level.
	 */
	private void logGtpsDBGtpId(List<GponTrafficProfile> gtpsDB) {
		List<Integer> gtpsDBGtpId = gtpsDB.stream().map(gtp -> gtp.getGtpId()).collect(Collectors.toList());
		if(log.isDebugEnabled()) {
			log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(" - ")
					.concat(String.valueOf(gtpsDB.size())).concat(LOG_GT_PS_ON_THE_DB_EQUIPMENT_IDS).concat(String.valueOf(gtpsDBGtpId)));
			log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(" - ")
					.concat(String.valueOf(gtpsDB.size())).concat(LOG_GT_PS_ON_THE_DB).concat(String.valueOf(gtpsDB)));
		}
	}

	private void logGtpsToDeleteGtpId(List<GponTrafficProfile> gtpsToDelete, List<Integer> gtpsToDeleteGtpId) {
		if(log.isDebugEnabled()) {
			log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(" - ")
					.concat(LOG_DELETING).concat(String.valueOf(gtpsToDelete.size())).concat(LOG_GT_PS_ON_THE_DB_EQUIPMENT_IDS)
					.concat(String.valueOf(gtpsToDeleteGtpId)));
			log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(" - ")
					.concat(LOG_DELETING).concat(String.valueOf(gtpsToDelete.size())).concat(LOG_GT_PS_ON_THE_DB)
					.concat(String.valueOf(gtpsToDelete)));
		}
	}

	private void logGtpsToPersistGtpId(List<GponTrafficProfile> gtpsToPersist) {
		List<Integer> gtpsToPersistGtpId = gtpsToPersist.stream().map(gtp -> gtp.getGtpId()).collect(Collectors.toList());
		if(log.isDebugEnabled()) {
			log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(" - ")
					.concat(LOG_UPDATING_ADDING).concat(String.valueOf(gtpsToPersist.size())).concat(LOG_GT_PS_ON_THE_DB_EQUIPMENT_IDS)
					.concat(String.valueOf(gtpsToPersistGtpId)));
			log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(" - ")
					.concat(LOG_UPDATING_ADDING).concat(String.valueOf(gtpsToPersist.size())).concat(LOG_GT_PS_ON_THE_DB)
					.concat(String.valueOf(gtpsToPersist)));
		}
	}

}
