/*
 * Fetches and deletes the values that belong to packet rules, either for one rule or for a list of
 * rule ids.
 */
package br.com.pelretra.imn.dataaccess;

import br.com.pelretra.imn.model.entity.PacketRuleValue;

import java.util.List;

import org.springframework.data.jpa.repository.JpaRepository;
import org.springframework.stereotype.Repository;

@Repository
public interface PacketRuleValueRepository extends JpaRepository<PacketRuleValue, Integer> {
    
    List<PacketRuleValue> findByPacketRuleIdIn(List<Integer> packetRuleIds);
    
    List<PacketRuleValue> findByPacketRuleId(Integer packetRuleId);

    /**
     * Derived deletes load the matching values and remove them one by one inside the caller's
     * transaction.
     */
    void deleteByPacketRuleIdIn(List<Integer> packetRuleIds);
    
    void deleteByPacketRuleId(Integer packetRuleId);
}
