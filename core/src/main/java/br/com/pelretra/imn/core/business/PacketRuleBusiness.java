/*
 * Manages packet rules on an OLT and keeps the database in step with the device. Create and update
 * first build the rule's value list from the per-model value-name template. They then send the
 * rule to the device through deviceBusiness and copy back the values the device reports before
 * saving the rule and its values. Groups are created on demand when a rule names none and are
 * removed once their last rule is deleted. Deletion handles each rule on its own and gathers
 * per-rule failures into one MultipleOperationsException. Reads pair each rule with its stored
 * values and hide values whose name is empty.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.PacketRuleRepository;
import br.com.pelretra.imn.dataaccess.PacketRuleValueRepository;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.PacketRule;
import br.com.pelretra.imn.model.entity.PacketRuleGroup;
import br.com.pelretra.imn.model.entity.PacketRuleValue;
import br.com.pelretra.imn.model.entity.dc.DevicePacketRuleValue;
import br.com.pelretra.imn.model.entity.dc.PacketRuleTypesList;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.PacketRuleType;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.PacketRuleGroupVm;
import br.com.pelretra.imn.restapi.vm.PacketRuleValueVm;
import br.com.pelretra.imn.restapi.vm.PacketRuleVm;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.dao.DataIntegrityViolationException;
import org.springframework.transaction.annotation.Transactional;

public class PacketRuleBusiness {
	private static final String ERROR_MSG_PACKET_RULE_DELETE_ALL = "Packet Rules not found, could not delete any Packet Rule given the ids: ";
	private static final String NOT_ALL_PACKET_RULES_COULD_BE_DELETED = "Not all Packet Rules could be deleted successfully.";
	private static final String ERROR_MSG_PACKET_RULE_NOT_FOUND = "Packet Rule not found";
	/**
	 * Substring looked for in a device or conflict error message during deletion; when present,
	 * the rule is treated as already gone from the OLT and only the local records are removed.
	 */
	private static final String RULE_NOT_FOUND = "not found";

	private final OltBusiness oltBusiness;
	private final PacketRuleGroupBusiness prgBusiness;
	private final DeviceCommunicationBusiness deviceBusiness;
	private final BridgeBusiness bridgeBusiness;
	private final PacketRuleRepository prRepository;
	private final PacketRuleValueRepository prvRepository;

	public PacketRuleBusiness(OltBusiness oltBusiness, PacketRuleGroupBusiness prgBusiness,
			PacketRuleRepository prRepository, PacketRuleValueRepository prvRepository,
			DeviceCommunicationBusiness deviceBusiness, BridgeBusiness bridgeBusiness) {
		this.oltBusiness = oltBusiness;
		this.prgBusiness = prgBusiness;
		this.prRepository = prRepository;
		this.prvRepository = prvRepository;
		this.deviceBusiness = deviceBusiness;
		this.bridgeBusiness = bridgeBusiness;
	}

	public List<PacketRuleTypesList.PacketRuleTypeInfo> getPacketRuleTypes(int oltId) throws NotFoundException {
		Olt olt = findOltById(oltId);

		return PacketRuleTypesList.getPacketRuleTypes(olt.getModel());
	}

	public List<PacketRuleGroupVm> getPacketRuleGroups(int oltId) throws NotFoundException {
		validateOlt(oltId);
		return prgBusiness.findByOltId(oltId).stream().map(group -> new PacketRuleGroupVm(group))
				.collect(Collectors.toList());
	}

	/**
	 * All values for every rule of the OLT are fetched in one query and then matched to their rule
	 * in memory by rule id. For each rule the whole value list is scanned once.
	 */
	public List<PacketRuleVm> getPacketRules(Integer oltId) {
		List<PacketRule> packetRules = prRepository.findByOltIdOrderByName(oltId);
		List<PacketRuleValue> packetRuleValues = prvRepository.findByPacketRuleIdIn(extractPktRuleIds(packetRules));
		List<PacketRuleVm> packetRuleVms = packetRules.stream().map(packetRule -> new PacketRuleVm(packetRule))
				.collect(Collectors.toList());

		packetRuleVms.forEach(packetRuleVm -> {
			// Values with an empty name are left out of the view, and the remaining ones are
			// ordered by the natural ordering of PacketRuleValueVm.
			packetRuleVm.setValues(packetRuleValues.stream()
					.filter(pktRuleValue -> packetRuleVm.getId().equals(pktRuleValue.getPacketRule().getId())
							&& !pktRuleValue.getName().isEmpty())
					.map(pktRuleValue -> new PacketRuleValueVm(pktRuleValue)).sorted().collect(Collectors.toList()));
		});

		return packetRuleVms;
	}

	public PacketRuleVm getPacketRule(int id) throws NotFoundException {
		PacketRule packetRule = findById(id);
		PacketRuleVm packetRuleVm = new PacketRuleVm(packetRule);

		packetRuleVm.setValues(prvRepository.findByPacketRuleId(id).stream()
				.filter(pktRuleValue -> !pktRuleValue.getName().isEmpty())
				.map(pktRuleValue -> new PacketRuleValueVm(pktRuleValue)).sorted().collect(Collectors.toList()));

		return packetRuleVm;
	}

	/**
	 * Spring rolls back only on unchecked exceptions by default, so rollbackFor is what makes a
	 * device failure also undo writes made earlier in this call, such as a newly created group.
	 */
	@Transactional(rollbackFor = DeviceConnectionException.class)
	public PacketRuleVm createPacketRule(PacketRuleVm packetRuleVm)
			throws NotFoundException, ConflictException, DeviceConnectionException {
		Olt olt = findOltById(packetRuleVm.getOltId());
		PacketRuleGroup ruleGroup = null;
		PacketRule rule = null;

		// The name check is across all rules in the database, not only those of this OLT.
		if (prRepository.findByName(packetRuleVm.getName()) != null) {
			throw new ConflictException(
					"Packet Rule with name '" + packetRuleVm.getName() + "' already exists in database");
		}

		// An explicit groupId must refer to a group of the same OLT as the rule; otherwise the
		// request is rejected before anything is written.
		if (packetRuleVm.getGroupId() != null) {
			ruleGroup = prgBusiness.findById(packetRuleVm.getGroupId());
			if (!ruleGroup.getOlt().getId().equals(olt.getId())) {
				throw new ConflictException("Packet Rule group with id: " + ruleGroup.getId()
						+ " does not belong to the Olt with id: " + olt.getId());
			}
		}

		try {
			// With no groupId, a new group is created from groupIdEquipment, and it is rejected if
			// that equipment group id is already registered for this OLT.
			if (ruleGroup == null) {
				Integer packetRuleGroupId = packetRuleVm.getGroupIdEquipment();

				if (prgBusiness.findByGroudIdAndOltId(packetRuleGroupId, olt.getId()) != null) {
					throw new ConflictException("A Packet Rule group with id: " + packetRuleGroupId
							+ " already exists for OLT: " + olt.getName());
				}
				ruleGroup = new PacketRuleGroup(packetRuleVm.getGroupIdEquipment(), olt);
				prgBusiness.createPacketRuleGroup(ruleGroup);
			}

			rule = new PacketRule(ruleGroup, packetRuleVm.getMember(), PacketRuleType.fromText(packetRuleVm.getType()),
					packetRuleVm.getName());

			List<PacketRuleValue> ruleValues = getRuleValues(packetRuleVm.getValues(), olt.getModel(), rule);
			// The device is written before the database. Values it returns then overwrite the
			// requested values, matched by index, so the stored values reflect what the OLT
			// actually holds.
			List<DevicePacketRuleValue> deviceRuleValues = deviceBusiness.createPacketRule(rule, ruleValues);

			setValuesFromOLT(ruleValues, deviceRuleValues);

			// The rule is flushed before its values are saved so that the values' reference to the
			// rule points at a persisted row.
			prRepository.saveAndFlush(rule);
			prvRepository.save(ruleValues);
			prvRepository.flush();

			return new PacketRuleVm(rule, ruleValues.stream().map(ruleValue -> new PacketRuleValueVm(ruleValue))
					.sorted().collect(Collectors.toList()));
		} catch (DataIntegrityViolationException e) {
			throw new ConflictException(e.getMessage(), e);
		}
	}

	@Transactional
	public PacketRuleVm updatePacketRule(PacketRuleVm packetRuleVm)
			throws NotFoundException, ConflictException, DeviceConnectionException {
		PacketRule currentRule = findById(packetRuleVm.getId());
		OltModel oltModel = currentRule.getPacketRuleGroup().getOlt().getModel();
		List<PacketRuleValue> currentRuleValues = prvRepository.findByPacketRuleId(currentRule.getId());
		PacketRule sameName = prRepository.findByName(packetRuleVm.getName());

		if (sameName != null && !sameName.getId().equals(currentRule.getId())) {
			throw new ConflictException("Packet Rule with name " + packetRuleVm.getName() + " already exists in database");
		}

		// Group and member always come from the stored rule; only type, name and values are taken
		// from the request. Copying the id makes the save update the existing row instead of
		// inserting a new one.
		PacketRule ruleToUpdate = new PacketRule(currentRule.getPacketRuleGroup(), currentRule.getMember(),
				PacketRuleType.fromText(packetRuleVm.getType()), packetRuleVm.getName());
		ruleToUpdate.setId(currentRule.getId());
		
		List<PacketRuleValue> ruleValues = getRuleValues(packetRuleVm.getValues(), oltModel, ruleToUpdate);

		// When only the name differs, the device is not touched and the stored values are kept.
		// Otherwise the rule is recreated on the device, and its stored values are deleted and
		// inserted again from the rebuilt list.
		boolean onlyNameChanged = onlyNameHasChanged(currentRule, currentRuleValues, ruleToUpdate, ruleValues);
		if (!onlyNameChanged) {
			recreatePacketRule(currentRule, currentRuleValues, ruleToUpdate, ruleValues);
			prvRepository.deleteByPacketRuleId(ruleToUpdate.getId());
		}

		try {
			prRepository.saveAndFlush(ruleToUpdate);
			if (!onlyNameChanged) {
				prvRepository.save(ruleValues);
				prvRepository.flush();
			}

			return new PacketRuleVm(ruleToUpdate, ruleValues.stream().map(ruleValue -> new PacketRuleValueVm(ruleValue))
					.sorted().collect(Collectors.toList()));
		} catch (DataIntegrityViolationException e) {
			throw new ConflictException(e.getMessage(), e);
		}
	}

	public void deletePacketRules(List<Integer> packetRuleIds)
			throws NotFoundException, DeviceConnectionException, MultipleOperationsException, ConflictException {
		List<PacketRule> packetRules = prRepository.findByIdIn(packetRuleIds);
		// A lookup that finds none of the ids fails the whole call; if at least one rule is found,
		// the missing ids are recorded as individual errors instead.
		if (packetRules.isEmpty()) {
			throw new NotFoundException(ERROR_MSG_PACKET_RULE_DELETE_ALL + packetRuleIds);
		}

		MultipleOperationsException mde = new MultipleOperationsException(NOT_ALL_PACKET_RULES_COULD_BE_DELETED);
		validateRuleNotFound(packetRuleIds, packetRules, mde);

		for (PacketRule packetRule : packetRules) {
			try {   
				// A group referenced by a bridge must keep at least one rule. Deleting its only
				// remaining rule is refused with a ConflictException, which is then handled like a
				// device error below.
				boolean ruleIsUsed = bridgeBusiness.existsByPacketRuleGroupId(packetRule.getPacketRuleGroup().getId());
				if(ruleIsUsed) {
					List<PacketRule> groupPacketRules = prRepository.findByPacketRuleGroupIdIn(Arrays.asList(packetRule.getPacketRuleGroup().getId()));
					if(groupPacketRules.size() <= 1) {
					throw new ConflictException(MessageFormat.format("Packet Rule Member {0} cannot be deleted since it is the last member of the Group {1} which is referenced by a Bridge", 
							Integer.toString(packetRule.getMember()), Integer.toString(packetRule.getPacketRuleGroup().getGroupId())));
					}
				}
				deviceBusiness.deletePacketRule(packetRule);
				deleteValuesRuleAndGroup(packetRule);
			} catch (DeviceConnectionException | ConflictException e) {
				// An error whose message says the rule was not found on the OLT still leads to
				// local deletion.
				if (isRuleAlreadyDeletedOnOLT(e.getMessage())) {
					deleteValuesRuleAndGroup(packetRule);
				} else if (packetRules.size() == 1 && mde.getExceptions().isEmpty()) {
					throw e;
				} else {
					mde.addException(packetRule.getId(), packetRule.getName(), e);
				}
			}
		}

		// The aggregate is thrown only after every rule has been tried, so rules that succeeded
		// stay deleted.
		if (!mde.getExceptions().isEmpty()) {
			throw mde;
		}
	}

	public OltModel getOltModel(int oltId) throws NotFoundException {
		Olt olt = findOltById(oltId);

		return olt.getModel();
	}
	
	public OltModel getOltModelByRule(int ruleId) throws NotFoundException {
		PacketRule rule = findById(ruleId);
		
		return rule.getPacketRuleGroup().getOlt().getModel();
	}

	/**
	 * Values go first, then the rule, and the group is removed last, only if it no longer has
	 * rules.
	 */
	private void deleteValuesRuleAndGroup(PacketRule rule) {
		prvRepository.deleteByPacketRuleId(rule.getId());
		prRepository.delete(rule.getId());
		prgBusiness.deleteIfEmptyGroup(rule.getPacketRuleGroup());
	}

	/**
	 * Builds one value per non-empty name in the template for the rule type and OLT model. Request
	 * values whose names are not in the template are ignored.
	 */
	private List<PacketRuleValue> getRuleValues(List<PacketRuleValueVm> ruleValuesVm, OltModel oltModel,
			PacketRule rule) {
		// The index counts template positions, including empty names, so each value keeps its slot
		// number. For example, names ["a", "", "b"] give a index 1 and b index 3.
		int index = 1;
		List<PacketRuleValue> ruleValues = new ArrayList<>();
		List<String> ruleValueNames = PacketRuleTypesList.getRuleValueNames(rule.getType(), oltModel);

		for (String ruleValueName : ruleValueNames) {
			if (!ruleValueName.isEmpty()) {
				PacketRuleValueVm ruleValueVm = ruleValuesVm.stream()
						.filter(ruleValue -> ruleValueName.equals(ruleValue.getName())).findFirst().orElse(null);
				// A template name with no matching request value, or with a null value, is stored
				// as an empty string.
				String value = (ruleValueVm != null && ruleValueVm.getValue() != null) ? ruleValueVm.getValue() : "";

				ruleValues.add(new PacketRuleValue(rule, index, ruleValueName, value));
			}

			index++;
		}

		return ruleValues;
	}

	/**
	 * Device values are matched to local values by index. A device value with no matching index is
	 * dropped, and local values without a device counterpart keep the value the user requested.
	 */
	private void setValuesFromOLT(List<PacketRuleValue> ruleValues, List<DevicePacketRuleValue> deviceRuleValues) {
		deviceRuleValues.forEach(deviceRuleValue -> {
			PacketRuleValue ruleValue = ruleValues.stream()
					.filter(rValue -> rValue.getIndex().equals(deviceRuleValue.getIndex())).findFirst().orElse(null);

			if (ruleValue != null) {
				ruleValue.setValue(deviceRuleValue.getValue());
			}
		});
	}

	/**
	 * True only if the type is equal, the value counts are equal and every new value has a stored
	 * value with the same name and an equal value. For example, the same type with values {a=1,
	 * b=2} stored and {a=1, b=3} requested gives false.
	 */
	private boolean onlyNameHasChanged(PacketRule currentRule, List<PacketRuleValue> currentRuleValues,
			PacketRule ruleToUpdate, List<PacketRuleValue> ruleValues) {
		if (!currentRule.getType().equals(ruleToUpdate.getType())) {
			return false;
		}

		if (currentRuleValues.size() != ruleValues.size()) {
			return false;
		}

		for (PacketRuleValue ruleValue : ruleValues) {
			PacketRuleValue currentValue = currentRuleValues.stream()
					.filter(cValue -> cValue.getName().equals(ruleValue.getName())).findFirst().orElse(null);

			if (currentValue != null) {
				if (!currentValue.getValue().equals(ruleValue.getValue())) {
					return false;
				}
			} else {
				return false;
			}
		}

		return true;
	}

	private void recreatePacketRule(PacketRule currentRule, List<PacketRuleValue> currentRuleValues,
			PacketRule ruleToUpdate, List<PacketRuleValue> ruleValues) throws DeviceConnectionException {
		List<DevicePacketRuleValue> deviceRuleValues = deviceBusiness.recreatePacketRule(currentRule, currentRuleValues,
				ruleToUpdate, ruleValues);

		// A null result from the device means there are no device-reported values to copy, and the
		// requested values are kept.
		if (deviceRuleValues != null) {
			setValuesFromOLT(ruleValues, deviceRuleValues);
		}

	}

	private void validateRuleNotFound(List<Integer> ruleIds, List<PacketRule> rulesOnDB,
			MultipleOperationsException mde) {
		List<Integer> ruleIdsOnDB = rulesOnDB.stream().map(rule -> rule.getId()).collect(Collectors.toList());
		// forEachOrdered keeps the missing ids in request order inside the aggregate exception.
		ruleIds.stream().filter(ruleId -> !ruleIdsOnDB.contains(ruleId)).forEachOrdered(
				ruleId -> mde.addException(ruleId, null, new NotFoundException(ERROR_MSG_PACKET_RULE_NOT_FOUND)));
	}

	private PacketRule findById(int id) throws NotFoundException {
		PacketRule packetRule = prRepository.findOne(id);
		if (packetRule == null) {
			throw new NotFoundException("Could not find any Packet Rule given the id: " + id);
		}

		return packetRule;
	}

	private boolean isRuleAlreadyDeletedOnOLT(String exceptionMessage) {
		// Plain substring match on the message text, case-sensitive.
		return exceptionMessage.contains(RULE_NOT_FOUND);
	}

	private void validateOlt(int oltId) throws NotFoundException {
		findOltById(oltId);
	}

	private Olt findOltById(int oltId) throws NotFoundException {
		return oltBusiness.findById(oltId);
	}
	
	private List<Integer> extractPktRuleIds(List<PacketRule> packetRules) {
		return packetRules.stream().map(pktRule -> pktRule.getId()).collect(Collectors.toList());
	}
}
