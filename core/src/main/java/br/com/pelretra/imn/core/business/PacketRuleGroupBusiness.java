/*
 * Keeps the stored packet rule groups of an OLT, their rules and each rule's values in step with
 * what the device reports, and offers lookups and cascading deletes over the same three
 * repositories. updatePacketRules drives the sync. addDevicePacketRuleGroup turns device data into
 * linked entities, the three ...ToDelete helpers pick stored rows with no device counterpart, and
 * the three ...ToPersist helpers copy stored ids onto matching new entities. Rows are matched by
 * natural keys, not row ids: a group by groupId, a rule by member plus groupId, and a value by
 * index plus member plus groupId. Deletes run children first and saves run parents first, and each
 * step is flushed at once.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.PacketRuleGroupRepository;
import br.com.pelretra.imn.dataaccess.PacketRuleRepository;
import br.com.pelretra.imn.dataaccess.PacketRuleValueRepository;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.PacketRule;
import br.com.pelretra.imn.model.entity.PacketRuleGroup;
import br.com.pelretra.imn.model.entity.PacketRuleValue;
import br.com.pelretra.imn.model.entity.dc.DevicePacketRuleGroup;
import br.com.pelretra.imn.model.entity.dc.DevicePacketRuleValue;
import br.com.pelretra.imn.model.entity.dc.PacketRuleTypesList;
import br.com.pelretra.imn.restapi.exception.NotFoundException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.transaction.annotation.Transactional;

public class PacketRuleGroupBusiness {

    /**
     * Log text fragments; LOG_THREAD_ID, LOG_SIG_OLT and LOG_IP build the thread, OLT model and IP
     * prefix of the log lines written by the update methods.
     */
    private static final String LOG_PACKET_RULE_GROUPS_ON_THE_DB_EQUIPMENT_IDS = " Packet Rule Groups on the DB, equipment ids: ";
    private static final String LOG_PACKET_RULE_GROUPS_ON_THE_DB = " Packet Rule Groups on the DB: ";
    private static final String LOG_PACKET_RULE_VALUES_ON_THE_DB_END = " Packet Rule Values on the DB.";
    private static final String LOG_PACKET_RULE_VALUES_ON_THE_DB = " Packet Rule Values on the DB: ";
    private static final String LOG_PACKET_RULES_ON_THE_DB_GROUP_MEMBER = " Packet Rules on the DB, group/member: ";
    private static final String LOG_PACKET_RULES_ON_THE_DB = " Packet Rules on the DB: ";
    private static final String LOG_DELETING = "Deleting ";
    private static final String LOG_UPDATING_ADDING = "Updating/Adding ";
    private static final String LOG_THREAD_ID = "Thread Id: ";
    private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
    private static final String LOG_IP = " | IP: ";

    private final Logger log;

    private final PacketRuleGroupRepository prgRepository;
    private final PacketRuleRepository prRepository;
    private final PacketRuleValueRepository prvRepository;

    public PacketRuleGroupBusiness(PacketRuleGroupRepository prgRepository, PacketRuleRepository prRepository,
            PacketRuleValueRepository prvRepository) {
        this.log = LoggerFactory.getLogger(getClass());
        this.prgRepository = prgRepository;
        this.prRepository = prRepository;
        this.prvRepository = prvRepository;
    }

    /**
     * Looks up by row id limited to one OLT and turns a null result into NotFoundException, so
     * callers never receive null.
     */
    public PacketRuleGroup findByIdAndOltId(int id, int oltId) throws NotFoundException {
        PacketRuleGroup packetRuleGroup = prgRepository.findByIdAndOltId(id, oltId);
        if (packetRuleGroup == null) {
            throw new NotFoundException("Could not find any Packet Rule Group given the id: " + id + " and OLT id: " + oltId);
        }
        return packetRuleGroup;
    }

    /**
     * Matches on the device-side group number rather than the row id, and returns the repository
     * result as is, with no not-found check.
     */
    public PacketRuleGroup findByGroudIdAndOltId(int groupId, int oltId) {
        return prgRepository.findByGroupIdAndOltId(groupId, oltId);
    }

    public List<PacketRuleGroup> findByOltId(int oltId) {
        return prgRepository.findByOltId(oltId);
    }

    /**
     * Same null-to-NotFoundException rule as findByIdAndOltId, without the OLT restriction.
     */
    public PacketRuleGroup findById(int id) throws NotFoundException {
        PacketRuleGroup ruleGroup = prgRepository.findOne(id);
        if (ruleGroup == null) {
            throw new NotFoundException("Could not find any Packet Rule Group given the id: " + id);
        }
        return ruleGroup;
    }

    /**
     * saveAndFlush pushes the insert to the database inside this transaction before the entity is
     * returned.
     */
    @Transactional
    public PacketRuleGroup createPacketRuleGroup(PacketRuleGroup ruleGroup) {
        return prgRepository.saveAndFlush(ruleGroup);
    }

    /**
     * Removes everything tied to the given OLTs in child-to-parent order: the values of their
     * rules, then the rules, then the groups. Each step is flushed so the rows that point to a
     * parent are gone from the database before that parent is deleted.
     */
    public void deleteByOltIdIn(List<Integer> oltIds) {

        // These are group row ids; rules refer to groups by row id, not by group number.
        List<Integer> prgIds = prgRepository.findByOltIdIn(oltIds);
        // With no groups the rule and value queries are skipped; the group delete below still runs
        // and finds nothing.
        if (!prgIds.isEmpty()) {

            List<Integer> prIds = prRepository.findIdByPacketRuleGroupIdIn(prgIds);
            if (!prIds.isEmpty()) {
                prvRepository.deleteByPacketRuleIdIn(prIds);
                prvRepository.flush();
            }

            prRepository.deleteByPacketRuleGroupIdIn(prgIds);
            prRepository.flush();

        }
        prgRepository.deleteByOltIdIn(oltIds);

        prgRepository.flush();
    }

    /**
     * Single-OLT form of deleteByOltIdIn.
     */
    public void deleteByOltId(Integer oltId) {
        deleteByOltIdIn(Arrays.asList(oltId));
    }

    /**
     * Deletes the group only when no rule points at its id; a group with any rule left is kept.
     */
    public void deleteIfEmptyGroup(PacketRuleGroup ruleGroup) {
        List<PacketRule> packetRules = prRepository.findByPacketRuleGroupIdIn(Arrays.asList(ruleGroup.getId()));
        if (packetRules.isEmpty()) {
            prgRepository.delete(ruleGroup.getId());
            prgRepository.flush();
        }
    }

    /**
     * Returns every group built from the device list, with stored ids copied onto the ones that
     * already existed, not only the groups that changed.
     */
    @Transactional
    public List<PacketRuleGroup> updatePacketRules(Olt olt, List<DevicePacketRuleGroup> oltPacketRuleGroups) {

        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + olt.getModel() + LOG_IP + olt.getIp() + "] Update Packet Rules\n\n");

        List<PacketRuleGroup> prgsToPersist = new ArrayList<>();
        List<PacketRule> prsToPersist = new ArrayList<>();
        List<PacketRuleValue> prvsToPersist = new ArrayList<>();
        List<PacketRuleGroup> prgsToDelete = new ArrayList<>();
        List<PacketRule> prsToDelete = new ArrayList<>();
        List<PacketRuleValue> prvsToDelete = new ArrayList<>();
        List<PacketRuleGroup> prgs = new ArrayList<>();
        List<PacketRule> prs = new ArrayList<>();
        List<PacketRuleValue> prvs = new ArrayList<>();

        // Builds the desired state from device data; prgs, prs and prvs are filled in place and
        // linked to each other by object reference.
        addDevicePacketRuleGroup(oltPacketRuleGroups, olt, prgs, prs, prvs);

        // Loads the stored state for this OLT. Each level is queried only when the level above has
        // rows, so an OLT with no groups costs one query.
        List<PacketRuleGroup> prgsDB = prgRepository.findByOltId(olt.getId());
        List<PacketRule> prsDB = new ArrayList<>();
        if (!prgsDB.isEmpty()) {
            prsDB = prRepository.findByPacketRuleGroupIdIn(extractGroupIds(prgsDB));
        }
        List<PacketRuleValue> prvsDB = new ArrayList<>();
        if (!prsDB.isEmpty()) {
            prvsDB = prvRepository.findByPacketRuleIdIn(extractRuleIds(prsDB));
        }

        // The delete lists depend only on natural keys, so the id copying done later by the
        // persist helpers cannot change what is selected here.
        packetRuleGroupToDelete(prgsDB, prgs, prgsToDelete);
        packetRuleToDelete(prsDB, prs, prsToDelete);
        packetRuleValueToDelete(prvsDB, prvs, prvsToDelete);

        packetRuleGroupToPersist(prgs, prgsDB, prgsToPersist);
        packetRuleToPersist(prs, prsDB, prsToPersist);
        packetRuleValueToPersist(prvs, prvsDB, prvsToPersist);

        // Children are deleted before parents: values, then rules, then groups.
        if (!prvsToDelete.isEmpty()) {
            prvRepository.delete(prvsToDelete);
            prvRepository.flush();
        }

        if (!prsToDelete.isEmpty()) {
            prRepository.delete(prsToDelete);
            prRepository.flush();
        }

        if (!prgsToDelete.isEmpty()) {
            prgRepository.delete(prgsToDelete);
            prgRepository.flush();
        }

        // Saves run parent first, so groups are written before the rules that reference them and
        // rules before their values. Every device-derived entity is saved. Matched ones carry the
        // stored row id and unmatched ones carry none.
        if (!prgsToPersist.isEmpty()) {
            prgRepository.save(prgsToPersist);
            prgRepository.flush();
        }
        if (!prsToPersist.isEmpty()) {
            prRepository.save(prsToPersist);
            prRepository.flush();
        }
        if (!prvsToPersist.isEmpty()) {
            prvRepository.save(prvsToPersist);
            prvRepository.flush();
        }

        return prgsToPersist;
    }

    /**
     * Turns each device group into a PacketRuleGroup and each of its rules into a named
     * PacketRule. Each rule gets exactly one PacketRuleValue per value name that
     * PacketRuleTypesList returns for the rule type and the OLT model.
     */
    private void addDevicePacketRuleGroup(List<DevicePacketRuleGroup> oltPacketRuleGroups, Olt olt,
            List<PacketRuleGroup> prgs, List<PacketRule> prs, List<PacketRuleValue> prvs) {

        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + olt.getModel() + LOG_IP + olt.getIp() + "] Add Device Packet Rule Group\n");
        oltPacketRuleGroups.stream()
                .map((oltPacketRuleGroup) -> {
                    // The OLT is set on the device group before the PacketRuleGroup is built from
                    // it.
                    oltPacketRuleGroup.setOlt(olt);
                    return oltPacketRuleGroup;
                }).forEachOrdered((oltPacketRuleGroup) -> {

                    PacketRuleGroup pktRuleGroup = new PacketRuleGroup(oltPacketRuleGroup);

                    prgs.add(pktRuleGroup);

                    oltPacketRuleGroup.getPacketRules().forEach((oltPacketRule) -> {

                        PacketRule pktRule = new PacketRule(oltPacketRule);

                        pktRule.setPacketRuleGroup(pktRuleGroup);

                        // Example: group 2, member 5 on an OLT named X gives "RULE 2/5 - OLT X".
                        String namePr = "RULE " + pktRuleGroup.getGroupId() + "/" + oltPacketRule.getMemberId() + " - OLT " + olt.getName();
                        pktRule.setName(namePr);

                        prs.add(pktRule);

                        // The value name list, not the device data, decides how many values a rule
                        // gets and which positions they fill.
                        List<String> ruleValueNames = PacketRuleTypesList.getRuleValueNames(oltPacketRule.getType(),
                                olt.getModel());

                        List<DevicePacketRuleValue> dprvs = oltPacketRule.getPacketRuleValues();

                        // Positions are 1-based: the first name pairs with index 1.
                        int index = 1;

                        for (String ruleValueName : ruleValueNames) {

                            // Effectively final copy of index so the lambda below can read it.
                            int i = index;

                            // Takes the first device value whose index equals this position. A
                            // device value whose index has no name position is never picked up.
                            DevicePacketRuleValue rule = dprvs.stream()
                                    .filter((dprv) -> dprv.getIndex().equals(i))
                                    .findFirst()
                                    .orElse(null);

                            PacketRuleValue pktRuleValue;

                            if (rule != null) {

                                pktRuleValue = new PacketRuleValue(rule);
                                pktRuleValue.setPacketRule(pktRule);
                                pktRuleValue.setName(ruleValueName);

                            } else {

                                // With no device value at this position, a placeholder with an
                                // empty value is stored, so every position from 1 to the name
                                // count exists. Example: three names and device indexes 1 and 3
                                // give values 1 and 3 copied from the device and value 2 blank.
                                pktRuleValue = new PacketRuleValue();
                                pktRuleValue.setIndex(index);
                                pktRuleValue.setValue("");
                                pktRuleValue.setPacketRule(pktRule);
                                pktRuleValue.setName(ruleValueName);
                            }

                            prvs.add(pktRuleValue);

                            index++;
                        }
                    });
                });
    }

    /**
     * Selects stored groups whose groupId appears in no device group; each check scans the whole
     * device list.
     */
    private void packetRuleGroupToDelete(List<PacketRuleGroup> prgsDB, List<PacketRuleGroup> prgs, List<PacketRuleGroup> prgsToDelete) {

        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + "] Packet Rule Group to Delete\n");
        prgsDB.stream()
                .filter((pktRuleGroupDB) -> (!prgs.stream()
                .anyMatch((pktRuleGroup) -> (pktRuleGroupDB.getGroupId().equals(pktRuleGroup.getGroupId())))))
                .forEachOrdered((pktRuleGroupDB) -> {
                    prgsToDelete.add(pktRuleGroupDB);
                });
    }

    /**
     * A stored rule is kept only if some device rule has the same member in a group with the same
     * groupId. The same member under another group does not count.
     */
    private void packetRuleToDelete(List<PacketRule> prsDB, List<PacketRule> prs, List<PacketRule> prsToDelete) {

        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + "] Packet Rule to Delete\n");
        for (PacketRule pktRuleDB : prsDB) {
            if (!prs.stream()
                    .anyMatch((pktRule) -> (pktRuleDB.getMember().equals(pktRule.getMember())
                    && pktRuleDB.getPacketRuleGroup().getGroupId().equals(pktRule.getPacketRuleGroup().getGroupId())))) {
                prsToDelete.add(pktRuleDB);
            }
        }
    }

    /**
     * A stored value is kept only when a device value shares its index, its rule's member and that
     * rule's groupId.
     */
    private void packetRuleValueToDelete(List<PacketRuleValue> prvsDB, List<PacketRuleValue> prvs, List<PacketRuleValue> prvsToDelete) {

        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + "] Packet Rule Value to Delete\n");
        for (PacketRuleValue pktRuleValueDB : prvsDB) {
            if (!prvs.stream()
                    .anyMatch((pktRuleValue) -> (pktRuleValueDB.getIndex().equals(pktRuleValue.getIndex())
                    && pktRuleValueDB.getPacketRule().getMember().equals(pktRuleValue.getPacketRule().getMember())
                    && pktRuleValueDB.getPacketRule().getPacketRuleGroup().getGroupId().equals(pktRuleValue.getPacketRule().getPacketRuleGroup().getGroupId()))
                    )) {
                prvsToDelete.add(pktRuleValueDB);
            }
        }
    }

    /**
     * For each device group, copies the row id of the first stored group with the same groupId.
     * Groups with no match are added unchanged.
     */
    private void packetRuleGroupToPersist(List<PacketRuleGroup> prgs, List<PacketRuleGroup> prgsDB, List<PacketRuleGroup> prgsToPersist) {

        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + "] Packet Rule Group to Persist\n");
        prgs.stream().map((pktRuleGroupToPersist) -> {
            PacketRuleGroup persistedPktRuleGroup = prgsDB.stream()
                    .filter((pktRuleGroupDB) -> (pktRuleGroupDB.getGroupId().equals(pktRuleGroupToPersist.getGroupId())))
                    .findFirst()
                    .orElse(null);
            if (persistedPktRuleGroup != null) {
                pktRuleGroupToPersist.setId(persistedPktRuleGroup.getId());
            }
            return pktRuleGroupToPersist;
        }).forEachOrdered((pktRuleGroupToPersist) -> {
            prgsToPersist.add(pktRuleGroupToPersist);
        });
    }

    /**
     * Uses the same matching as packetRuleToDelete. A matched rule takes both the stored id and
     * the stored name, so the generated "RULE ..." name applies only to rules not yet stored.
     */
    private void packetRuleToPersist(List<PacketRule> prs, List<PacketRule> prsDB, List<PacketRule> prsToPersist) {

        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + "] Packet Rule to Persist\n");
        for (PacketRule pktRuleToPersist : prs) {
            PacketRule peristedPktRule = prsDB.stream()
                    .filter((pktRuleDB) -> (pktRuleDB.getMember().equals(pktRuleToPersist.getMember())
                    && pktRuleDB.getPacketRuleGroup().getGroupId().equals(pktRuleToPersist.getPacketRuleGroup().getGroupId())))
                    .findFirst()
                    .orElse(null);
            if (peristedPktRule != null) {
                pktRuleToPersist.setId(peristedPktRule.getId());
                pktRuleToPersist.setName(peristedPktRule.getName());
            }
            prsToPersist.add(pktRuleToPersist);
        }
    }

    /**
     * Matches on index, member and groupId as in packetRuleValueToDelete and copies only the
     * stored id; name and value still come from the device side.
     */
    private void packetRuleValueToPersist(List<PacketRuleValue> prvs, List<PacketRuleValue> prvsDB, List<PacketRuleValue> prvsToPersist) {

        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + "] Packet Rule Value to Persist\n");
        for (PacketRuleValue pktRuleValueToPersist : prvs) {
            PacketRuleValue persistedPktRuleValue = prvsDB.stream()
                    .filter((pktRuleValueDB) -> (pktRuleValueDB.getIndex().equals(pktRuleValueToPersist.getIndex())
                    && pktRuleValueDB.getPacketRule().getMember().equals(pktRuleValueToPersist.getPacketRule().getMember())
                    && pktRuleValueDB.getPacketRule().getPacketRuleGroup().getGroupId().equals(pktRuleValueToPersist.getPacketRule().getPacketRuleGroup().getGroupId())))
                    .findFirst()
                    .orElse(null);
            if (persistedPktRuleValue != null) {
                pktRuleValueToPersist.setId(persistedPktRuleValue.getId());
            }
            prvsToPersist.add(pktRuleValueToPersist);
        }
    }

    /**
     * Collects row ids, not groupId numbers, because the rule query looks rules up by group row
     * id.
     */
    private List<Integer> extractGroupIds(List<PacketRuleGroup> packetRuleGroups) {
        return packetRuleGroups
                .stream()
                .map(pktRuleGroup -> pktRuleGroup.getId()).collect(Collectors.toList());
    }

    /**
     * Row ids of the rules, used to load their values.
     */
    private List<Integer> extractRuleIds(List<PacketRule> packetRules) {
        return packetRules
                .stream()
                .map(pktRule -> pktRule.getId()).collect(Collectors.toList());
    }
}
