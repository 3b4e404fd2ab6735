/*
 * Loads a user's permissions and deletes all of them at once by user id.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.UserPermission;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface UserPermissionRepository extends JpaRepository<UserPermission, Integer> {
    
    List<UserPermission> findByUserId(Integer userId);
    
    void deleteByUserId(Integer userId);
}
