/*
 * Spring Data JPA repository for Olt rows, with substring searches on name and ip and exact
 * single-result lookups.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.Olt;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface OltRepository extends JpaRepository<Olt, Integer> {

    List<Olt> findByNameContainsIgnoreCase(String name);

    List<Olt> findByIpContains(String ip);

    /**
     * AllIgnoreCase makes both substring tests case-insensitive, unlike findByIpContains.
     */
    List<Olt> findByNameContainsAndIpContainsAllIgnoreCase(String name, String IP);

    List<Olt> findByIdIn(List<Integer> ids);

    /**
     * Matches the ip exactly and returns null when no Olt has it.
     */
    Olt findByIp(String ip);

    Olt findById(Integer id);

    Olt findByGponTrafficProfileId(Integer gponTrafficProfileId);

}
