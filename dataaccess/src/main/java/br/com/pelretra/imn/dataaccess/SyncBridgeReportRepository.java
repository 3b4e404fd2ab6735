/*
 * Reads the bridge sync reports of one OLT and removes those of several OLTs in one statement.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.SyncBridgeReport;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface SyncBridgeReportRepository extends JpaRepository<SyncBridgeReport, Integer> {
    
    @Query("SELECT sbr FROM SyncBridgeReport sbr WHERE sbr.oltId = :oltId ")
    List<SyncBridgeReport> findAllByOltId(@Param("oltId") int oltId);

    /**
     * Bulk JPQL delete: a single DELETE runs in the database, skipping entity callbacks and
     * cascades and leaving any already loaded reports in the persistence context.
     */
    @Modifying
    @Query("DELETE FROM SyncBridgeReport sbr WHERE sbr.oltId IN (:oltIds) ")
    void deleteByOltIdIn(@Param("oltIds") List<Integer> oltIds);
}
