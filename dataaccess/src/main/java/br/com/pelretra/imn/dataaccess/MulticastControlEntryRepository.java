/*
 * Spring Data JPA repository for MulticastControlEntry rows, each owned by a MulticastControlList,
 * found and deleted in batches by list id.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.MulticastControlEntry;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface MulticastControlEntryRepository extends JpaRepository<MulticastControlEntry, Integer> {

    /**
     * Derived delete that loads each matching entry and then removes it.
     */
    void deleteByMulticastControlListIdIn(List<Integer> multicastControlListIds);

    List<MulticastControlEntry> findByMulticastControlListIdIn(List<Integer> multicastControlListIds);

}
