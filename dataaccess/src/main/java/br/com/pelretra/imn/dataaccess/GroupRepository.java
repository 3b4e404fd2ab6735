/*
 * Spring Data JPA repository for Group rows, with a single-result lookup by exact name that
 * returns null when absent.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.Group;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface GroupRepository extends JpaRepository<Group, Integer> {

    Group findByName(String name);

}
