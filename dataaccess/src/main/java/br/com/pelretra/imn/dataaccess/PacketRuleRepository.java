/*
 * Queries packet rules through their group, returning either rule entities or only their ids, and
 * deletes them by id or by group.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.PacketRule;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PacketRuleRepository extends JpaRepository<PacketRule, Integer> {
    
    /**
     * Ids come back sorted by rule name, the same order findByPacketRuleGroupIdIn gives its
     * entities.
     */
    @Query("SELECT p.id FROM PacketRule p WHERE p.packetRuleGroup.id IN (:packetRuleGroupIds) ORDER BY p.name")
    List<Integer> findIdByPacketRuleGroupIdIn(@Param("packetRuleGroupIds") List<Integer> packetRuleGroupIds);
    
    @Query("SELECT p FROM PacketRule p WHERE p.packetRuleGroup.id IN (:packetRuleGroupIds) ORDER BY p.name")
    List<PacketRule> findByPacketRuleGroupIdIn(@Param("packetRuleGroupIds") List<Integer> packetRuleGroupIds);

    /**
     * A null oltId drops the OLT test and lists every rule; otherwise rules are reached through
     * their group's OLT.
     */
    @Query("SELECT p FROM PacketRule p WHERE (:oltId IS NULL OR p.packetRuleGroup.olt.id = :oltId) ORDER BY p.name")
    List<PacketRule> findByOltIdOrderByName(@Param("oltId") Integer oltId);

    /**
     * Single result: null when no rule has this name, and an exception if more than one does.
     */
    PacketRule findByName(String name);
    
    List<PacketRule> findByIdIn(List<Integer> ids);
    
    void deleteByIdIn(List<Integer> ids);
    
    /**
     * Derived delete that loads the rules of the listed groups and removes each one.
     */
    void deleteByPacketRuleGroupIdIn(List<Integer> packetRuleGroupIds);
}
