/*
 * Spring Data JPA repository for Fxs rows, each of which belongs to a Bridge. Deletes by bridge
 * are derived, while deletes by Onu or Port reach Fxs through its bridge with bulk JPQL
 * statements.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.Fxs;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Modifying;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface FxsRepository extends JpaRepository<Fxs, Integer> {

    Fxs findByFxsPortNumberAndBridgeId(Integer fxsPortNumber, Integer bridgeId);

    List<Fxs> findByBridgeId(Integer bridgeId);

    void deleteByBridgeId(Integer bridgeId);

    /**
     * Bulk delete in which a correlated subquery finds the Onu id of each Fxs's bridge and
     * compares it with onuId. It runs as one statement, skips cascades, and leaves any Fxs
     * entities already loaded in the persistence context unchanged.
     */
    @Modifying
    @Query("DELETE FROM Fxs f WHERE "
            + "(SELECT o.id FROM Bridge b JOIN b.onu o "
            + "WHERE f.bridge.id = b.id) = :onuId")
    void deleteByOnuId(@Param(value = "onuId") Integer onuId);

    void deleteByBridgeIdIn(List<Integer> bridgeIds);

    @Modifying
    @Query("DELETE FROM Fxs f WHERE "
            + "(SELECT o.id FROM Bridge b JOIN b.onu o "
            + "WHERE f.bridge.id = b.id) IN (:onuIds)")
    void deleteByOnuIdIn(@Param(value = "onuIds") List<Integer> ids);

    /**
     * Uses the same correlated pattern, but checks the bridge's Port id against the given list.
     */
    @Modifying
    @Query("DELETE FROM Fxs f WHERE "
            + "(SELECT p.id FROM Bridge b JOIN b.port p "
            + "WHERE f.bridge.id = b.id) IN (:portIds)")
    void deleteByPortIdIn(@Param(value = "portIds") List<Integer> ids);

}
