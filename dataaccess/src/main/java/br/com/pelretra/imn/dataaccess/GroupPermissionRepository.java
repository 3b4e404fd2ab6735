/*
 * Spring Data JPA repository for GroupPermission rows, read as the list of permissions attached to
 * one Group id.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.GroupPermission;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GroupPermissionRepository extends JpaRepository<GroupPermission, Integer> {

    List<GroupPermission> findByGroupId(Integer id);
    
}
