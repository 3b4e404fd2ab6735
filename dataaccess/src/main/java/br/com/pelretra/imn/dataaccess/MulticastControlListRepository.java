/*
 * Spring Data JPA repository for the MulticastControlList rows of each Olt.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.MulticastControlList;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface MulticastControlListRepository extends JpaRepository<MulticastControlList, Integer> {

    MulticastControlList findByIdAndOltId(int id, int oltId);

    /**
     * Returns only the ids of the lists on the given Olts, not the entities. These are the same
     * list ids that deleteByIdIn and the entry repository's list-id methods take.
     */
    @Query("SELECT m.id FROM MulticastControlList m WHERE m.olt.id IN (:oltIds)")
    List<Integer> findByOltIdIn(@Param("oltIds") List<Integer> oltIds);

    /**
     * A null oltId skips the filter and returns every list.
     */
    @Query("SELECT m FROM MulticastControlList m WHERE :oltId IS NULL OR m.olt.id = :oltId")
    List<MulticastControlList> findByOltId(@Param("oltId") Integer olt);

    void deleteByIdIn(List<Integer> ids);

    void deleteByOltIdIn(List<Integer> oltIds);
    
}
