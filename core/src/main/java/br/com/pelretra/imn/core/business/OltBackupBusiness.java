/*
 * Thin layer over the OLT backup repository. Each delete and save runs in a transaction and
 * flushes at once, while lookups by OLT id or backup id pass straight through.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.OltBackupRepository;
import br.com.pelretra.imn.model.entity.OltBackup;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class OltBackupBusiness {

	private final OltBackupRepository oltBackupRepository;

	public OltBackupBusiness(OltBackupRepository oltBackupRepository) {
		this.oltBackupRepository = oltBackupRepository;
	}

	@Transactional
	public void deleteByOltIdIn(List<Integer> oltIds) {
		this.oltBackupRepository.deleteByOltIdIn(oltIds);
		this.oltBackupRepository.flush();
	}

	@Transactional
	public void deleteByOltId(Integer oltId) {
		this.oltBackupRepository.deleteByOltId(oltId);
		this.oltBackupRepository.flush();
	}

	public List<OltBackup> findByOltId(Integer oltId) {
		return this.oltBackupRepository.findByOltId(oltId);
	}

	@Transactional
	public OltBackup save(OltBackup oltBackup) {
		// saveAndFlush writes the backup immediately and returns the instance the repository saved
		// rather than the argument.
		return this.oltBackupRepository.saveAndFlush(oltBackup);
	}

	public OltBackup findOne(Integer oltBackupId) {
		return this.oltBackupRepository.findOne(oltBackupId);
	}
}
