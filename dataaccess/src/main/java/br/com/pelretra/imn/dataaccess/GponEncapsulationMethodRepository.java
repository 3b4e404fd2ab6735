/*
 * Spring Data JPA repository for GponEncapsulationMethod rows tied to an Olt, found by gem port or
 * per Olt and deleted per Olt.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.GponEncapsulationMethod;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GponEncapsulationMethodRepository extends JpaRepository<GponEncapsulationMethod, Integer> {

    /**
     * oltId is a primitive int, so null cannot be passed. Returns null when no row matches.
     */
    GponEncapsulationMethod findByGemPortAndOltId(String gemPort, int oltId);

    List<GponEncapsulationMethod> findByOltId(int oltId);

    void deleteByOltIdIn(List<Integer> oltIds);

    void deleteByOltId(Integer oltId);

}
