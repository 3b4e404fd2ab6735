/*
 * Keeps the Multicast Control Lists and Entries stored for an OLT in step with what the device
 * reports, and also reads or deletes them by OLT. updateMulticastControlLists loads the OLT's
 * stored lists and their entries, derives the device's lists from the entries it receives, and
 * sorts everything into delete and persist batches with the help of addMcesToPersist and
 * addMclsToPersist. Lists are matched by listId, and entries by record number within the same
 * listId. A matched device object takes over the stored id. Both bulk deletes remove entries
 * before the lists they belong to.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.MulticastControlEntryRepository;
import br.com.pelretra.imn.dataaccess.MulticastControlListRepository;
import br.com.pelretra.imn.model.entity.MulticastControlEntry;
import br.com.pelretra.imn.model.entity.MulticastControlList;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.restapi.exception.NotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class MulticastControlListBusiness {

	/**
	 * Message fragments shared by the debug log helpers below; entries are listed by IP and lists
	 * by listId.
	 */
	private static final String LOG_MULTICAST_CONTROL_ENTRIES_ON_THE_DB_I_PS = " MulticastControlEntries on the DB, IPs: ";
	private static final String LOG_MULTICAST_CONTROL_ENTRIES_ON_THE_DB = " MulticastControlEntries on the DB: ";
	private static final String LOG_MULTICAST_CONTROL_LISTS_ON_THE_DB_EQUIPMENT_IDS = " MulticastControlLists on the DB, equipment ids: ";
	private static final String LOG_MULTICAST_CONTROL_LISTS_ON_THE_DB = " MulticastControlLists on the DB: ";
	private static final String LOG_DELETING = "Deleting ";
	private static final String LOG_UPDATING_ADDING = "Updating/Adding ";
	private static final String LOG_THREAD_ID = "Thread Id: ";
	private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
	private static final String LOG_IP = " | IP: ";

	private final Logger log = LoggerFactory.getLogger(getClass());

	private final MulticastControlListRepository mclRepository;
	private final MulticastControlEntryRepository mceRepository;

	public MulticastControlListBusiness(MulticastControlListRepository mclRepository,
			MulticastControlEntryRepository mceRepository) {
		this.mclRepository = mclRepository;
		this.mceRepository = mceRepository;
	}

	public List<MulticastControlList> getMulticastControlLists(Integer oltId) {
		return this.mclRepository.findByOltId(oltId);
	}

	/**
	 * Looks the list up by its stored id and its OLT together, so an id that belongs to another
	 * OLT is reported as not found. A null result becomes a NotFoundException naming both ids.
	 */
	public MulticastControlList findByIdAndOltId(int id, int oltId) throws NotFoundException {
		MulticastControlList mcastControlList = mclRepository.findByIdAndOltId(id, oltId);
		if(mcastControlList == null) {
			throw new NotFoundException("Could not find any Multicast Control List given the id: " + id + " and OLT id: " + oltId);
		}
		
		return mcastControlList;
	}

	/**
	 * Entries are deleted before the lists they point to, and each batch is flushed at once. When
	 * the OLTs have no lists, mclIds is empty and the entry delete is skipped.
	 */
	public void deleteByOltIdIn(List<Integer> oltIds) {
		List<Integer> mclIds = this.mclRepository.findByOltIdIn(oltIds);

		if (!mclIds.isEmpty()) {
			this.mceRepository.deleteByMulticastControlListIdIn(mclIds);
			this.mceRepository.flush();
		}

		this.mclRepository.deleteByOltIdIn(oltIds);
		this.mclRepository.flush();
	}

	/**
	 * Single-OLT form: wraps the id in a one-element list and takes the same path as
	 * deleteByOltIdIn.
	 */
	public void deleteByOltId(Integer oltId) {
		deleteByOltIdIn(Arrays.asList(oltId));
	}

	/**
	 * Creates or updates the given Multicast Control Lists based on the data
	 * retrieved from the device. Besides the list id, entries are matched by the
	 * device's record number. In case there is already an inserted Multicast
	 * Control Entry with the same record number and list id, the new entry takes
	 * over its id and updates it. Otherwise, it will be persisted as a new entry.
	 * Lists and entries no longer present on the device are deleted.
	 * 
	 * @param olt
	 *            the OLT containing the Multicast Control Lists and Entries
	 * @param oltMcastCtrlEntries
	 *            the Multicast Control Entries received from the device
	 * @return the updated/new Multicast Control Lists
	 */
	@Transactional
	public List<MulticastControlList> updateMulticastControlLists(Olt olt,
			List<MulticastControlEntry> oltMcastCtrlEntries) {

		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + olt.getModel() + LOG_IP + olt.getIp()
				+ "] Update Multicast Control Lists\n\n");

		List<MulticastControlEntry> mcesToPersist = new ArrayList<>();
		List<MulticastControlList> mclsToPersist = new ArrayList<>();

		List<MulticastControlEntry> mcesToDelete = new ArrayList<>();
		List<MulticastControlList> mclsToDelete = new ArrayList<>();

		// Stored lists and entries are read up front, so both the deletions and the id matching
		// compare against the state before any write.
		List<MulticastControlList> mclsDB = this.mclRepository.findByOltId(olt.getId());
		logMclsDBIds(mclsDB);
		
		// The entry lookup keys on the lists' stored ids, not their device listIds; see
		// extractMcastCtrlListIds.
		List<MulticastControlEntry> mcesDB = this.mceRepository
				.findByMulticastControlListIdIn(extractMcastCtrlListIds(mclsDB));
		logMcesDBIds(mcesDB);

		// The device lists come only from the received entries, collapsed according to the
		// entity's equals and hashCode. A list with no entries on the device is never seen here
		// and so is deleted. With no entries at all, every stored list and entry is deleted and an
		// empty list is returned.
		Set<MulticastControlList> mclsOlt = oltMcastCtrlEntries.stream()
				.map(mcastCtrlEntry -> mcastCtrlEntry.getMulticastControlList()).collect(Collectors.toSet());
		logMclsOltIds(mclsOlt);

		// A stored list is marked for deletion when no device list has its listId; e.g. stored
		// listIds 1 and 2 against device listIds 1 and 3 deletes only list 2.
		mclsDB.stream()
				.filter(mcl -> !mclsOlt.stream().anyMatch(oltMcl -> mcl.getListId().equals(oltMcl.getListId())))
				.forEachOrdered(mcl -> mclsToDelete.add(mcl));

		// A stored entry survives only if some device entry has the same record number in a list
		// with the same listId; record 5 in list 1 and record 5 in list 2 are distinct.
		mcesDB.stream()
				.filter(mce -> !oltMcastCtrlEntries.stream()
						.anyMatch(oltMce -> mce.getRecordNumber().equals(oltMce.getRecordNumber()) && mce
								.getMulticastControlList().getListId().equals(oltMce.getMulticastControlList().getListId())))
				.forEachOrdered(mce -> mcesToDelete.add(mce));

		// Both helpers set ids on the received device objects themselves, so those objects are the
		// ones saved and returned.
		addMcesToPersist(oltMcastCtrlEntries, mcesDB, mcesToPersist);

		addMclsToPersist(mclsOlt, mclsDB, olt, mclsToPersist);

		// Writes run in a fixed order: entries are deleted before the lists they point to, then
		// lists are saved before the entries that point to them, and each step is flushed before
		// the next. An empty batch skips its repository call.
		logMcesToDeleteIPs(mcesToDelete);
		if (!mcesToDelete.isEmpty()) {
			this.mceRepository.delete(mcesToDelete);
			this.mceRepository.flush();
		}
		
		logMclsToDeleteIds(mclsToDelete);
		if (!mclsToDelete.isEmpty()) {
			this.mclRepository.delete(mclsToDelete);
			this.mclRepository.flush();
		}

		logMclsToPersistIds(mclsToPersist);
		if (!mclsToPersist.isEmpty()) {
			this.mclRepository.save(mclsToPersist);
			this.mclRepository.flush();
		}

		logMcesToPersistIPs(mcesToPersist);
		if (!mcesToPersist.isEmpty()) {
			this.mceRepository.save(mcesToPersist);
			this.mceRepository.flush();
		}

		// Returns the device's lists with this OLT set and, for matched ones, the stored id taken
		// over.
		return mclsToPersist;
	}

	/**
	 * A device entry for record 5 in list 1 finds the stored entry with that pair and takes its
	 * id, so saving updates that row. An unmatched entry is added unchanged. If several stored
	 * entries share the pair, findFirst takes the first.
	 */
	private void addMcesToPersist(List<MulticastControlEntry> oltMcastCtrlEntries, List<MulticastControlEntry> mcesDB,
			List<MulticastControlEntry> mcesToPersist) {
		oltMcastCtrlEntries.stream().map(mceToPersist -> {
			MulticastControlEntry persistedMce = mcesDB.stream()
					.filter(mceDB -> mceDB.getRecordNumber().equals(mceToPersist.getRecordNumber()) && mceDB
							.getMulticastControlList().getListId().equals(mceToPersist.getMulticastControlList().getListId()))
					.findFirst().orElse(null);

			if (persistedMce != null) {
				mceToPersist.setId(persistedMce.getId());
			}

			return mceToPersist;
		}).forEachOrdered(mceToPersist -> mcesToPersist.add(mceToPersist));
	}

	/**
	 * Matches by listId only: a device list with listId 1 takes stored list 1's id, while listId 3
	 * has no stored counterpart and keeps its id untouched. Every list, matched or not, gets this
	 * OLT set.
	 */
	private void addMclsToPersist(Set<MulticastControlList> mclsOlt, List<MulticastControlList> mclsDB, Olt olt,
			List<MulticastControlList> mclsToPersist) {
		mclsOlt.stream().map(mclToPersist -> {
			MulticastControlList persistedMcl = mclsDB.stream()
					.filter(mclDB -> mclDB.getListId().equals(mclToPersist.getListId())).findFirst().orElse(null);

			mclToPersist.setOlt(olt);
			if (persistedMcl != null) {
				mclToPersist.setId(persistedMcl.getId());
			}
			return mclToPersist;
		}).forEachOrdered(mclToPersist -> mclsToPersist.add(mclToPersist));
	}

	/**
	 * Each log helper builds a compact id list and then, only at debug level, logs the count with
	 * those ids and again with the full objects. The id list is built even when debug is off.
	 */
	private void logMclsDBIds(List<MulticastControlList> mclsDB) {
		List<Integer> mclsDBIds = mclsDB.stream().map(mcl -> mcl.getListId()).collect(Collectors.toList());

		if (log.isDebugEnabled()) {
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + " - " + mclsDB.size() + LOG_MULTICAST_CONTROL_LISTS_ON_THE_DB_EQUIPMENT_IDS + mclsDBIds);
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + " - " + mclsDB.size() + LOG_MULTICAST_CONTROL_LISTS_ON_THE_DB + mclsDB);
		}
	}

	private void logMcesDBIds(List<MulticastControlEntry> mcesDB) {
		List<String> mcesDBIds = mcesDB.stream().map(mce -> mce.getIp()).collect(Collectors.toList());

		if (log.isDebugEnabled()) {
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + " - " + mcesDB.size() + LOG_MULTICAST_CONTROL_ENTRIES_ON_THE_DB_I_PS + mcesDBIds);
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + " - " + mcesDB.size() + LOG_MULTICAST_CONTROL_ENTRIES_ON_THE_DB + mcesDB);
		}
	}

	private void logMclsOltIds(Set<MulticastControlList> mclsOlt) {
		List<Integer> mclsOltIds = mclsOlt.stream().map(mcl -> mcl.getListId()).collect(Collectors.toList());

		if (log.isDebugEnabled()) {
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + " - " + mclsOlt.size() + " MulticastControlLists on the equipment, equipment ids: " + mclsOltIds);
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + " - " + mclsOlt.size() + " MulticastControlLists on the equipment: " + mclsOlt);
		}
	}

	private void logMcesToDeleteIPs(List<MulticastControlEntry> mcesToDelete) {
		List<String> mcesToDeleteIPs = mcesToDelete.stream().map(mce -> mce.getIp()).collect(Collectors.toList());

		if (log.isDebugEnabled()) {
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + " - " + LOG_DELETING + mcesToDelete.size() + LOG_MULTICAST_CONTROL_ENTRIES_ON_THE_DB_I_PS + mcesToDeleteIPs);
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + " - " + LOG_DELETING + mcesToDelete.size() + LOG_MULTICAST_CONTROL_ENTRIES_ON_THE_DB + mcesToDelete);
		}
	}

	private void logMclsToDeleteIds(List<MulticastControlList> mclsToDelete) {
		List<Integer> mclsToDeleteIds = mclsToDelete.stream().map(mcl -> mcl.getListId()).collect(Collectors.toList());

		if (log.isDebugEnabled()) {
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + " - " + LOG_DELETING + mclsToDelete.size() + LOG_MULTICAST_CONTROL_LISTS_ON_THE_DB_EQUIPMENT_IDS + mclsToDeleteIds);
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + " - " + LOG_DELETING + mclsToDelete.size() + LOG_MULTICAST_CONTROL_LISTS_ON_THE_DB + mclsToDelete);
		}
	}

	private void logMclsToPersistIds(List<MulticastControlList> mclsToPersist) {
		List<Integer> mclsToPersistIds = mclsToPersist.stream().map(mcl -> mcl.getListId()).collect(Collectors.toList());

		if (log.isDebugEnabled()) {
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + " - " + LOG_UPDATING_ADDING + mclsToPersist.size() + LOG_MULTICAST_CONTROL_LISTS_ON_THE_DB_EQUIPMENT_IDS + mclsToPersistIds);
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + " - " + LOG_UPDATING_ADDING + mclsToPersist.size() + LOG_MULTICAST_CONTROL_LISTS_ON_THE_DB + mclsToPersist);
		}
	}

	private void logMcesToPersistIPs(List<MulticastControlEntry> mcesToPersist) {
		List<String> mcesToPersistIPs = mcesToPersist.stream().map(mce -> mce.getIp()).collect(Collectors.toList());

		if (log.isDebugEnabled()) {
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + " - " + LOG_UPDATING_ADDING + mcesToPersist.size() + LOG_MULTICAST_CONTROL_ENTRIES_ON_THE_DB_I_PS + mcesToPersistIPs);
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + " - " + LOG_UPDATING_ADDING + mcesToPersist.size() + LOG_MULTICAST_CONTROL_ENTRIES_ON_THE_DB + mcesToPersist);
		}
	}

	/**
	 * Collects stored primary keys (getId), not device listIds; an empty input yields an empty id
	 * list for the entry lookup.
	 */
	private List<Integer> extractMcastCtrlListIds(List<MulticastControlList> mcastCtrlLists) {
		return mcastCtrlLists.stream().map(mcastCtrlList -> mcastCtrlList.getId()).collect(Collectors.toList());
	}
}
