/*
 * Exposes packet rule operations. Reads of rule types, groups and rules go straight to the
 * business layer, while create, update and delete validate first. Create and update resolve the
 * OLT model between a basic id check and the full validation, because the allowed rule contents
 * depend on the model. Delete validates the whole id list before the business layer removes the
 * rules.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.PacketRuleBusiness;
import br.com.pelretra.imn.core.validator.PacketRuleValidator;
import br.com.pelretra.imn.model.entity.dc.PacketRuleTypesList;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.service.PacketRuleService;
import br.com.pelretra.imn.restapi.vm.PacketRuleGroupVm;
import br.com.pelretra.imn.restapi.vm.PacketRuleVm;

import java.util.List;

public class PacketRuleServiceImpl implements PacketRuleService {

    private final PacketRuleBusiness business;
    private final PacketRuleValidator validator;

    public PacketRuleServiceImpl(PacketRuleBusiness business,
                                 PacketRuleValidator validator) {

        this.business = business;
        this.validator = validator;
    }

    @Override
    public List<PacketRuleTypesList.PacketRuleTypeInfo> getPacketRuleTypes(int oltId) throws NotFoundException {

        return business.getPacketRuleTypes(oltId);
    }

    @Override
    public List<PacketRuleGroupVm> getPacketRuleGroups(int oltId) throws NotFoundException {

        return business.getPacketRuleGroups(oltId);
    }

    @Override
    public List<PacketRuleVm> getPacketRules(Integer oltId) {

        // Takes a nullable OLT id and, unlike the other reads, declares no exception.
        return business.getPacketRules(oltId);
    }

    @Override
    public PacketRuleVm getPacketRule(int packetRuleId) throws NotFoundException {

        return business.getPacketRule(packetRuleId);
    }

    @Override
    public PacketRuleVm createPacketRule(PacketRuleVm packetRule) throws BadRequestException, NotFoundException, ConflictException, DeviceConnectionException {

        // The OLT id is checked before the model lookup that relies on it, so an unknown OLT is
        // reported here or in getOltModel before the rule is validated.
        validator.validateOltId(packetRule.getOltId());
        OltModel model = business.getOltModel(packetRule.getOltId());
        validator.validateCreatePacketRule(packetRule, model);
        return business.createPacketRule(packetRule);
    }

    @Override
    public PacketRuleVm updatePacketRule(PacketRuleVm packetRule) throws BadRequestException, NotFoundException, ConflictException, DeviceConnectionException {

        validator.validateRuleId(packetRule.getId());
        // On update the model comes from the existing rule's id, so the request's own OLT id is
        // not used to pick the validation rules.
        OltModel model = business.getOltModelByRule(packetRule.getId());
        validator.validateUpdatePacketRule(packetRule, model);
        return business.updatePacketRule(packetRule);
    }

    @Override
    public void deletePacketRules(List<Integer> packetRuleIds) throws BadRequestException, NotFoundException, DeviceConnectionException, MultipleOperationsException, ConflictException {

        // All ids are validated together before any rule is deleted.
        validator.validateDeletePacketRules(packetRuleIds);
        business.deletePacketRules(packetRuleIds);
    }
}
