/*
 * Reads and deletes the CPU and memory history records of OLTs through the repository. The read
 * window comes from the system configuration, and the delete methods run inside transactions.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.CpuMemoryHistoryRepository;
import br.com.pelretra.imn.model.entity.CpuMemoryHistory;

import java.util.Calendar;
import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public class CpuMemoryHistoryBusiness {

	private final CpuMemoryHistoryRepository cmhRepository;
	private final SystemConfigurationBusiness scBusiness;
	
	public CpuMemoryHistoryBusiness(
			CpuMemoryHistoryRepository cmhRepository,
			SystemConfigurationBusiness scBusiness) {

		this.cmhRepository = cmhRepository;
		this.scBusiness = scBusiness;
	}
	
	public List<CpuMemoryHistory> getCpuMemoryHistory(int oltId) {
		
		Calendar dateTime = Calendar.getInstance();

		// Goes back the configured number of days from now. For example, an interval of 7 returns
		// the records after this time a week ago, ordered by date and time.
		dateTime.add(Calendar.DATE, -scBusiness.getConfig().getHistoryShowDataInterval());

		return cmhRepository.findByOltIdAndDateTimeAfterOrderByDateTime(oltId, dateTime);
	}
	
	/**
	 * Spring Data derived delete queries need an active transaction, which this annotation
	 * provides.
	 */
	@Transactional
	public void deleteByOltIdIn(List<Integer> oltIds) {
		cmhRepository.deleteByOltIdIn(oltIds);
	}
	
	@Transactional
	public void deleteByOltId(Integer oltId) {
		cmhRepository.deleteByOltId(oltId);
	}
	
	@Transactional
	public void deleteAll() {
		cmhRepository.deleteAll();
	}

}
