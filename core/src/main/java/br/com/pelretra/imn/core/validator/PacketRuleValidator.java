/*
 * Validates packet rule requests for creation, update and deletion, plus standalone OLT and rule
 * id checks. Create and update both reject a null rule and then share validateFields. There the
 * isCreation flag decides whether the id must be absent or present and whether OLT id, group and
 * member are required. Group and member index limits depend on the OLT model. The rule type text
 * and the names of its values are checked against PacketRuleType and PacketRuleTypesList for that
 * model. Field problems are joined with <br> into one BadRequestException, while id presence
 * errors throw at once.
 */
package br.com.pelretra.imn.core.validator;

import br.com.pelretra.imn.model.entity.dc.PacketRuleTypesList;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.PacketRuleType;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.vm.PacketRuleValueVm;
import br.com.pelretra.imn.restapi.vm.PacketRuleVm;

import com.google.common.base.Strings;

import java.util.List;
import java.util.stream.Collectors;

public class PacketRuleValidator {

    private static final String LINE_BREAK = "<br>";
    /**
     * For Pelretra8820i the bound is inclusive, so indexes 0 to 32 are allowed for both group and
     * member.
     */
    private static final int PELRETRA_MAX_GROUP_MEMBER_INDEX = 32;
    /**
     * Integer.MAX_VALUE works as "no upper bound" for models other than Pelretra8820i.
     */
    private static final int ZHONE_MAX_GROUP_MEMBER_INDEX = Integer.MAX_VALUE;


    /**
     * The null check must come first because validateFields dereferences the rule without checking
     * it.
     */
    public void validateCreatePacketRule(PacketRuleVm packetRule, OltModel model) throws BadRequestException {
        validatePacketRule(packetRule);
        validateFields(packetRule, model, true);
    }

    public void validateUpdatePacketRule(PacketRuleVm packetRule, OltModel model) throws BadRequestException {
        validatePacketRule(packetRule);
        validateFields(packetRule, model, false);
    }

    public void validateDeletePacketRules(List<Integer> packetRuleIds) throws BadRequestException {
        for (Integer packetRuleId : packetRuleIds) {
            if (packetRuleId == null) {
                throw new BadRequestException("A list of valid ids should be provided: " + packetRuleIds);
            }
        }
    }

    /**
     * The id must be positive; null, 0 and negative values are rejected.
     */
    public void validateOltId(Integer oltId) throws BadRequestException {
        if (!isValidId(oltId)) {
            throw new BadRequestException("OLT id must not be null, lower than or equal zero");
        }
    }

    public void validateRuleId(Integer ruleId) throws BadRequestException {
        if (!isValidId(ruleId)) {
            throw new BadRequestException("Id must not be null, lower than or equal zero");
        }
    }

    private void validateFields(PacketRuleVm packetRule, OltModel model, boolean isCreation) throws BadRequestException {
        StringBuilder msg = new StringBuilder();

        int maxMemberIndex;
        int maxGroupIndex;

        // The equals call is made on the enum constant, so a null model takes the else branch
        // instead of throwing.
        if (OltModel.Pelretra8820i.equals(model)) {
            maxMemberIndex = PELRETRA_MAX_GROUP_MEMBER_INDEX;
            maxGroupIndex = PELRETRA_MAX_GROUP_MEMBER_INDEX;
        }
        // other models: no effective upper limit
        else {
            maxMemberIndex = ZHONE_MAX_GROUP_MEMBER_INDEX;
            maxGroupIndex = ZHONE_MAX_GROUP_MEMBER_INDEX;
        }

        // These id checks throw while the message builder is still empty, so a wrong id presence
        // hides any other field errors in that response.
        if (isCreation) {
            if (packetRule.getId() != null) {
                throw new BadRequestException("Id should not be provided at creation: " + packetRule.getId());
            }
        } else {
            if (packetRule.getId() == null) {
                throw new BadRequestException("Id should be provided at update: " + packetRule.getId());
            }
        }

        // An OLT id is required only at creation; update ignores it.
        if (isCreation && !isValidId(packetRule.getOltId())) {
            msg.append("OLT id must not be null, equal or lower than zero").append(LINE_BREAK);
        }

        // At creation, either a positive groupId or an equipment group index from 0 to max is
        // needed. For Pelretra8820i that is 0..32.
        if (isCreation) {
            if (packetRule.getGroupId() == null) {
                if (packetRule.getGroupIdEquipment() == null || packetRule.getGroupIdEquipment() < 0 || packetRule.getGroupIdEquipment() > maxGroupIndex) {
                    msg.append("Group equipment id must be between 0 and ").append(maxGroupIndex).append(LINE_BREAK);
                }
            }
            else if (!isValidId(packetRule.getGroupId())) {
                // This branch is reached only with a non-null groupId, so it fails only for 0 or
                // negative values.
                msg.append("Group id must not be null, equal or lower than zero").append(LINE_BREAK);
            }
        }
        // This holds for both create and update: sending both fields is an error even when each
        // value is valid on its own.
        if (packetRule.getGroupId() != null && packetRule.getGroupIdEquipment() != null) {
            msg.append("GroupId and GroupIdEquipment are mutually exclusive, please inform only one of them").append(LINE_BREAK);
        }
        // The name must be non-null, not blank, and at most 120 characters.
        if (!StringContentValidator.isValidContentLengthMax(packetRule.getName(), 120)) {
            msg.append("Name cannot be null, empty or greater than 120 characters").append(LINE_BREAK);
        }
        // The member is required only at creation. For Pelretra8820i, 33 fails with "Member must
        // be between 0 and 32"; other models accept any non-negative value.
        if (isCreation && (packetRule.getMember() == null || (packetRule.getMember() < 0 || packetRule.getMember() > maxMemberIndex))) {
            msg.append("Member must be between 0 and ").append(maxMemberIndex).append(LINE_BREAK);
        }

        if (Strings.isNullOrEmpty(packetRule.getType())) {
            msg.append("Rule Type cannot be null or empty").append(LINE_BREAK);
        } else {
            try {
                // An IllegalArgumentException from parsing the type or looking up its value names
                // is caught below, and its message becomes the error text.
                PacketRuleType type = PacketRuleType.fromText(packetRule.getType());
                List<String> ruleValueNames = PacketRuleTypesList.getRuleValueNames(type, model);
                // Blank entries are removed from the allowed names for this type, so a value with
                // an empty name is not accepted.
                if (PacketRuleType.RATE_LIMIT_DISCARD.equals(type)) {
                    ruleValueNames = ruleValueNames.stream().filter(valueName -> !valueName.isEmpty()).collect(Collectors.toList());
                }

                // Null values skip all value checks, so values are optional for every type.
                if (packetRule.getValues() != null) {
                    // The loop runs when the value list is empty (doing nothing) or when the type
                    // has allowed names. Non-empty values for a type with no allowed names go to
                    // the else branch and produce the "does not has values" message.
                    if (packetRule.getValues().isEmpty() || !ruleValueNames.isEmpty()) {
                        for (PacketRuleValueVm ruleValue : packetRule.getValues()) {
                            // every value name must be one of the names allowed for this rule type
                            if (ruleValue == null || ruleValue.getName() == null || !ruleValueNames.contains(ruleValue.getName())) {
                                msg.append("Rule Type: ").append(type)
                                        .append(" of OLT model: ").append(model)
                                        .append(" valid values names are: ")
                                        .append(ruleValueNames).append(LINE_BREAK);
                                break; // one report is enough
                            }
                        }
                    } else {
                        msg.append("Rule Type: ").append(type)
                                .append(" of OLT model: ").append(model)
                                .append(" does not has values")
                                .append(LINE_BREAK);
                    }
                }
            } catch (IllegalArgumentException e) {
                // The exception's own message is used as the error text.
                msg.append(e.getMessage()).append(LINE_BREAK);
            }
        }

        // All collected field errors are sent together in one exception.
        if (msg.length() > 0) {
            throw new BadRequestException(msg.toString());
        }

    }

    private void validatePacketRule(PacketRuleVm packetRule) throws BadRequestException {
        if (packetRule == null) {
            throw new BadRequestException("Packet rule cannot be null");
        }
    }

    /**
     * Positive means at least 1, so 0 is rejected along with null and negatives.
     */
    private boolean isValidId(Integer id) {
        return id != null && id > 0;
    }

}
