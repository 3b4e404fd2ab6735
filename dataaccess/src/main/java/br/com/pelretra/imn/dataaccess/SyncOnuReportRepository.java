/*
 * Tracks ONU sync reports per OLT by their oltId column. A report whose dataFimProcessamento is
 * null counts as unfinished, and two queries select those either across all OLTs or for one OLT.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.SyncOnuReport;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SyncOnuReportRepository extends JpaRepository<SyncOnuReport, Integer> {
    
    @Query("SELECT sor FROM SyncOnuReport sor WHERE sor.dataFimProcessamento IS NULL")
    List<SyncOnuReport> findAllSyncOnuReportsNotFinished();

    @Query("SELECT sor FROM SyncOnuReport sor WHERE sor.oltId = :oltId ")
    List<SyncOnuReport> findAllByOltId(@Param("oltId") int oltId);

    /**
     * Returns report ids only, not entities.
     */
    @Query("SELECT sor.id FROM SyncOnuReport sor WHERE sor.oltId IN (:oltIds) ")
    List<Integer> findByOltIdIn(@Param("oltIds") List<Integer> oltIds);

    /**
     * Unfinished reports of one OLT; an empty list means every report of that OLT has
     * dataFimProcessamento set.
     */
    @Query("SELECT sor FROM SyncOnuReport sor WHERE sor.oltId = :oltId AND sor.dataFimProcessamento IS NULL")
    List<SyncOnuReport> findAllByOltIdNotFinished(@Param("oltId") int oltId);

    /**
     * Runs as a single bulk DELETE, bypassing entity lifecycle and cascades, so reports already
     * loaded stay in the persistence context.
     */
    @Modifying
    @Query("DELETE FROM SyncOnuReport sor WHERE sor.oltId IN (:oltIds) ")
    void deleteByOltIdIn(@Param("oltIds") List<Integer> oltIds);
}
