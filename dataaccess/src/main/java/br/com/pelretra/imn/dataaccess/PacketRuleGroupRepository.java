/*
 * Reads and deletes packet rule groups scoped to an OLT, by primary key, by groupId, or in bulk by
 * id or OLT lists.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.PacketRuleGroup;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.data.jpa.repository.Query;
import org.springframework.data.repository.query.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface PacketRuleGroupRepository extends JpaRepository<PacketRuleGroup, Integer> {

    /**
     * Pairing id with oltId returns null when the group belongs to another OLT.
     */
    PacketRuleGroup findByIdAndOltId(int id, int oltId);

    PacketRuleGroup findByGroupIdAndOltId(int groupId, int oltId);

    List<PacketRuleGroup> findByOltId(int oltId);

    /**
     * Selects group ids rather than entities, which suits the id-list deletes and the rule lookups
     * by group id.
     */
    @Query("SELECT p.id FROM PacketRuleGroup p WHERE p.olt.id IN (:oltIds)")
    List<Integer> findByOltIdIn(@Param("oltIds") List<Integer> oltIds);

    List<PacketRuleGroup> findByOltId(Integer oltId);

    void deleteByIdIn(List<Integer> id);

    void deleteByOltIdIn(List<Integer> oltIds);
}
