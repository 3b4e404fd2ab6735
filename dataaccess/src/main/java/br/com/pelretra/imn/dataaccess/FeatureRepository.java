/*
 * Spring Data JPA repository for Feature rows, looked up by action text or by a batch of ids.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.Feature;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface FeatureRepository extends JpaRepository<Feature, Integer> {

    /**
     * Returns a single result, or null when no feature has this action.
     */
    Feature findByAction(String action);

    List<Feature> findByIdIn(List<Integer> ids);

}
