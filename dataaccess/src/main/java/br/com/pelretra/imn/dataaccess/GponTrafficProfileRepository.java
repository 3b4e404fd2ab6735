/*
 * Spring Data JPA repository for GponTrafficProfile rows scoped to an Olt. It looks profiles up by
 * id or name within an Olt and deletes them by id or by Olt.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.GponTrafficProfile;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface GponTrafficProfileRepository extends JpaRepository<GponTrafficProfile, Integer> {

    /**
     * A null oltId skips the filter and returns every profile of every Olt.
     */
    @Query("SELECT gtp FROM GponTrafficProfile gtp WHERE (:oltId IS NULL OR gtp.olt.id = :oltId)")
    List<GponTrafficProfile> findByOltId(@Param("oltId") Integer olt);

    GponTrafficProfile findByIdAndOltId(int id, int oltId);

    /**
     * Matches the name within one Olt and returns null when there is no such profile.
     */
    GponTrafficProfile findByNameAndOltId(String name, int oltId);

    List<GponTrafficProfile> findByIdIn(List<Integer> ids);

    void deleteById(Integer id);

    void deleteByOltIdIn(List<Integer> oltIds);

    void deleteByOltId(Integer oltId);

}
