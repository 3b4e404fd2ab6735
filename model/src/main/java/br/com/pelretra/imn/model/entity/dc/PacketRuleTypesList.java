/*
 * Maps each supported OLT model to the packet rule types it accepts and, for each type, the labels
 * of the values a rule of that type takes. getPacketRuleTypes is the entry point. On the first
 * call for a model, initRuleTypes takes the type list from getTypesByOltModel and the labels from
 * getRuleValueNames, and the result is cached in a static field. getRuleValueNames can also be
 * called on its own, and it checks the type against that same per-model type list.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.PacketRuleType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

public final class PacketRuleTypesList {

	/**
	 * Value labels shared by several rule types; some are reused with a numeric suffix, so
	 * ACCESS_LIST yields "Rule Value 1" and "Rule Value 2".
	 */
	public static final String VALUE_NAME_RULE_VALUE = "Rule Value";
	public static final String VALUE_NAME_DHCP_SUBNET = "DHCP Subnet";
	public static final String VALUE_NAME_MAC_ADDRESS_PREFIX = "MAC Address Prefix";
	public static final String VALUE_NAME_LOCAL_ID = "Local ID";
	public static final String VALUE_NAME_REMOTE_ID = "Remote ID";
	public static final String VALUE_NAME_OPTIONAL_TAG = "Optional Tag";
	public static final String VALUE_NAME_BEHAVIOR = "Behavior";
	public static final String VALUE_NAME_PACKETS_PER_SECOND = "Packets Per Second";
	public static final String VALUE_NAME_CONSECUTIVE_SECONDS = "Consecutive Seconds";
	public static final String VALUE_NAME_AUTO_ENABLE_INTERVAL = "Auto-Enable Interval";
	public static final String VALUE_NAME_TOTAL_PERIOD = "Total Period";
	public static final String VALUE_NAME_RATE = "Rate";
	public static final String VALUE_NAME_COMMITTED_BURST_SIZE = "Committed Burst Size";
	public static final String VALUE_NAME_EXTENDED_BURST_SIZE = "Extended Burst Size";
	public static final String VALUE_NAME_COS_GREEN = "CoS Green";
	public static final String VALUE_NAME_COS_YELLOW = "CoS Yellow";
	public static final String VALUE_NAME_PEAK_RATE = "Peak Rate";
	public static final String VALUE_NAME_YELLOW_MARK = "Yellow Mark";
	public static final String VALUE_NAME_DSCP_TO_COS = "DSCP To CoS";
	public static final String VALUE_NAME_VLAN = "VLAN";
	public static final String VALUE_NAME_TPID = "TPID";
	public static final String VALUE_NAME_COS = "CoS";
	public static final String VALUE_NAME_COLOR_AWARE = "Color Aware";
	/**
	 * Per-model caches, null until the first getPacketRuleTypes call for that model and then
	 * reused by every later call.
	 */
	private static List<PacketRuleTypeInfo> ruleTypesPelretra;
	private static List<PacketRuleTypeInfo> ruleTypesZhone;

	private PacketRuleTypesList() {
	}

	/**
	 * Only Pelretra8820i and OLT8820G are mapped; null or any other model throws
	 * IllegalArgumentException.
	 */
	public static List<PacketRuleTypeInfo> getPacketRuleTypes(OltModel model) {
		if (null == model) {
			throw new IllegalArgumentException("Invalid OLT model: " + model);
		}
		// Any OltModel constant without a case here falls to the default and throws.
		switch (model) {
		case Pelretra8820i:
			return getRuleTypesPelretra();
		case OLT8820G:
			return getRuleTypesZhone();
		default:
			throw new IllegalArgumentException("Invalid OLT model: " + model);
		}
	}

	/**
	 * Throws IllegalArgumentException when the type is not in the model's list from
	 * getTypesByOltModel. A null type is never in that list, and any model other than OLT8820G,
	 * null included, is checked against the six-type list. Non-empty results come from
	 * Arrays.asList and are fixed-size; empty results are a new ArrayList.
	 */
	public static List<String> getRuleValueNames(PacketRuleType type, OltModel model) {

		List<String> emptyList = new ArrayList<>();

		if (!isTypeFromModel(type, model)) {
			throw new IllegalArgumentException(
					"PacketRuleType: " + type + " does not belong to OLT model: " + model);
		}

		switch (type) {
		case ACCESS_LIST:
			return Arrays.asList(VALUE_NAME_RULE_VALUE + " 1", VALUE_NAME_RULE_VALUE + " 2");
		case ALLOW:
		case DENY:
		case DST_MAC_SWAP_STATIC:
		case DST_MAC_SWAP_DYNAMIC:
			return Arrays.asList(VALUE_NAME_RULE_VALUE);
		case BRIDGE_DHCP_RELAY:
			return Arrays.asList(VALUE_NAME_DHCP_SUBNET);
		case BRIDGE_FORBID_OUI:
			return Arrays.asList(VALUE_NAME_MAC_ADDRESS_PREFIX);
		case BRIDGE_INSERT_DHCP_V4_RELAY_OPTIONS:
		case BRIDGE_INSERT_DHCP_V6_RELAY_OPTIONS:
			return Arrays.asList(VALUE_NAME_LOCAL_ID, VALUE_NAME_REMOTE_ID);
		case BRIDGE_INSERT_OPTION82:
			if (OltModel.Pelretra8820i.equals(model)) {
				// Pelretra8820i takes no values for this type, though the type is still listed
				// for it.
				return emptyList;
			}
			return Arrays.asList(VALUE_NAME_LOCAL_ID, VALUE_NAME_REMOTE_ID);
		case BRIDGE_INSERT_PPPOE_VENDOR_TAG:
			// As with BRIDGE_INSERT_OPTION82, Pelretra8820i gets no values for this type, nor for
			// DSCPTOCOS below.
			if (OltModel.Pelretra8820i.equals(model)) {
				return emptyList;
			}
			return Arrays.asList(VALUE_NAME_OPTIONAL_TAG);
		case BRIDGE_STORM_DETECT:
			return Arrays.asList(VALUE_NAME_BEHAVIOR, VALUE_NAME_PACKETS_PER_SECOND,
					VALUE_NAME_CONSECUTIVE_SECONDS, VALUE_NAME_AUTO_ENABLE_INTERVAL + " 1",
					VALUE_NAME_AUTO_ENABLE_INTERVAL + " 2", VALUE_NAME_AUTO_ENABLE_INTERVAL + " 3",
					VALUE_NAME_TOTAL_PERIOD);
		case COLOR_AWARE_RATE_LIMIT_DISCARD:
			return Arrays.asList(VALUE_NAME_RATE, VALUE_NAME_COMMITTED_BURST_SIZE,
					VALUE_NAME_EXTENDED_BURST_SIZE, VALUE_NAME_COS_GREEN, VALUE_NAME_COS_YELLOW,
					VALUE_NAME_PEAK_RATE, VALUE_NAME_YELLOW_MARK);
		case DSCPTOCOS:
			if (OltModel.Pelretra8820i.equals(model)) {
				return emptyList;
			}
			return Arrays.asList(VALUE_NAME_DSCP_TO_COS);
		case FILTER_FIRST_ENCAPSULATION_VLAN:
			return Arrays.asList(VALUE_NAME_VLAN, VALUE_NAME_TPID);
		case PROMOTE_FIRST_ENCAPSULATION_VLAN:
			return Arrays.asList(VALUE_NAME_VLAN, VALUE_NAME_TPID, VALUE_NAME_COS);
		case RATE_LIMIT_DISCARD:
			// The models differ here: Pelretra8820i gets five labels ending with Color Aware,
			// while the other list has seven positions, two of them empty strings.
			if (OltModel.Pelretra8820i.equals(model)) {
				return Arrays.asList(VALUE_NAME_RATE, VALUE_NAME_PEAK_RATE,
						VALUE_NAME_COMMITTED_BURST_SIZE, VALUE_NAME_EXTENDED_BURST_SIZE,
						VALUE_NAME_COLOR_AWARE);
			}
			return Arrays.asList(VALUE_NAME_RATE, VALUE_NAME_COMMITTED_BURST_SIZE,
					VALUE_NAME_EXTENDED_BURST_SIZE, "", "", VALUE_NAME_PEAK_RATE,
					VALUE_NAME_YELLOW_MARK);
		case STORM_CONTROL:
			return Arrays.asList(VALUE_NAME_BEHAVIOR, VALUE_NAME_PACKETS_PER_SECOND);
		// A type with no case of its own gets an empty list rather than an error.
		default:
			return emptyList;
		}
	}

	/**
	 * Builds the list once, then hands out an unmodifiable view of that cached list, so callers
	 * cannot alter the cache.
	 */
	private static List<PacketRuleTypeInfo> getRuleTypesPelretra() {
		if (ruleTypesPelretra == null) {
			ruleTypesPelretra = initRuleTypes(OltModel.Pelretra8820i);
		}
		return Collections.unmodifiableList(ruleTypesPelretra);
	}

	private static List<PacketRuleTypeInfo> getRuleTypesZhone() {
		if (ruleTypesZhone == null) {
			ruleTypesZhone = initRuleTypes(OltModel.OLT8820G);
		}
		return Collections.unmodifiableList(ruleTypesZhone);
	}

	/**
	 * getRuleValueNames calls this, so initRuleTypes repeats the check for each type it took from
	 * the same list, where it always passes.
	 */
	private static boolean isTypeFromModel(PacketRuleType type, OltModel model) {
		return getTypesByOltModel(model).contains(type);
	}

	private static List<PacketRuleTypeInfo> initRuleTypes(OltModel model) {
		List<PacketRuleTypeInfo> ruleTypes = new ArrayList<>();
		List<PacketRuleType> types = getTypesByOltModel(model);
		types.forEach(packetRuleType -> {
			List<String> ruleValueNames = getRuleValueNames(packetRuleType, model);
			// RATE_LIMIT_DISCARD is the only type whose list holds empty strings, so only its
			// names are filtered. For OLT8820G the seven entries become Rate, Committed Burst
			// Size, Extended Burst Size, Peak Rate and Yellow Mark.
			if (PacketRuleType.RATE_LIMIT_DISCARD.equals(packetRuleType)) {
				ruleValueNames = ruleValueNames.stream().filter(valueName -> !valueName.isEmpty())
						.collect(Collectors.toList());
			}
			// The info identifies the type by the text from getText(), not by the enum constant's
			// name.
			ruleTypes.add(new PacketRuleTypeInfo(packetRuleType.getText(), ruleValueNames));
		});
		return ruleTypes;
	}

	/**
	 * OLT8820G accepts every PacketRuleType except ACCESS_LIST and STORM_CONTROL; every other
	 * model gets exactly the six types below. Both keep enum declaration order, which sets the
	 * order of the cached info list.
	 */
	private static List<PacketRuleType> getTypesByOltModel(OltModel model) {
		List<PacketRuleType> allTypes = Arrays.asList(PacketRuleType.values());
		if (OltModel.OLT8820G.equals(model)) {
			return allTypes.stream()
					.filter(type -> !(type.equals(PacketRuleType.ACCESS_LIST))
							&& !type.equals(PacketRuleType.STORM_CONTROL))
					.collect(Collectors.toList());
		}
		return allTypes.stream()
				.filter(type -> type.equals(PacketRuleType.ACCESS_LIST)
						|| type.equals(PacketRuleType.BRIDGE_INSERT_OPTION82)
						|| type.equals(PacketRuleType.BRIDGE_INSERT_PPPOE_VENDOR_TAG)
						|| type.equals(PacketRuleType.DSCPTOCOS)
						|| type.equals(PacketRuleType.RATE_LIMIT_DISCARD)
						|| type.equals(PacketRuleType.STORM_CONTROL))
				.collect(Collectors.toList());
	}

	/**
	 * Pairs a type's text with its value labels. getRuleValueNames returns a read-only view over
	 * the list given to the constructor, so later changes to that list show through.
	 */
	public static class PacketRuleTypeInfo {

		private final String type;
		private final List<String> ruleValueNames;

		public PacketRuleTypeInfo(String type, List<String> ruleValueNames) {
			this.type = type;
			this.ruleValueNames = ruleValueNames;
		}

		public String getType() {
			return type;
		}

		public List<String> getRuleValueNames() {
			return Collections.unmodifiableList(ruleValueNames);
		}

		@Override
		public String toString() {
			return "PacketRuleTypeInfo [type=" + type + ", ruleValueNames=" + ruleValueNames
					+ "]";
		}
	}
}
