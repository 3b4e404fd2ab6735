/*
 * Exposes only the inherited JpaRepository CRUD, sorting and paging operations for
 * SystemConfiguration entities.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.SystemConfiguration;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface SystemConfigurationRepository extends JpaRepository<SystemConfiguration, Integer> {
}
