/*
 * Lists and removes a user's favorites, all at once or by feature.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.UserFavorite;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserFavoriteRepository extends JpaRepository<UserFavorite, Integer> {
    
    List<UserFavorite> findByUserId(Integer userId);
    
    void deleteByUserId(Integer userId);
    
    /**
     * Removes only the listed features of that user, leaving their other favorites and other
     * users' rows in place.
     */
    void deleteByUserIdAndFeatureIdIn(Integer userId, List<Integer> featureId);
}
