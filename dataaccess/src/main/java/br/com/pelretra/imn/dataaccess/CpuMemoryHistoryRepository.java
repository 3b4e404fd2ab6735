/*
 * Spring Data JPA repository for CpuMemoryHistory samples keyed by Long ids, read for one Olt
 * after a cutoff and deleted per Olt.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.CpuMemoryHistory;

import java.util.Calendar;
import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface CpuMemoryHistoryRepository extends JpaRepository<CpuMemoryHistory, Long> {

    /**
     * Derived delete that returns the entities it removed.
     */
    List<CpuMemoryHistory> deleteByOltIdIn(List<Integer> oltIds);

    /**
     * Keeps samples strictly after limitDate, in ascending dateTime order, so a sample taken
     * exactly at the cutoff is left out.
     */
    List<CpuMemoryHistory> findByOltIdAndDateTimeAfterOrderByDateTime(Integer oltId, Calendar limitDate);

    void deleteByOltId(Integer oltId);

}
