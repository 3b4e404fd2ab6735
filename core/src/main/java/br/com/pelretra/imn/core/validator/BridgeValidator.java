/*
 * Checks a BridgeInfo before it is created or updated, and separately checks OLT ids and lists of
 * bridge ids to delete, reporting problems as BadRequestException. validateCreate and
 * validateUpdate both hand a fresh StringBuilder to validateBridgeFields, which runs every rule
 * and appends one "<br>"-terminated message per broken rule. The exception is thrown only after
 * all rules have run, so a single response lists every problem. The numeric ranges for multicast
 * streams and VLAN-like fields are picked once per call from the OLT model. The port type then
 * routes the bridge into either GPON-only rules or rules for all other port types. validateOltId
 * and validateDeleteBridges stop at the first problem instead of collecting messages.
 */
package br.com.pelretra.imn.core.validator;

import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.enumeration.BridgeType;
import br.com.pelretra.imn.model.enumeration.IpMode;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.PortType;
import br.com.pelretra.imn.model.enumeration.RgMode;
import br.com.pelretra.imn.model.enumeration.ServiceType;
import br.com.pelretra.imn.model.enumeration.VlanMode;
import br.com.pelretra.imn.restapi.exception.BadRequestException;

import java.util.HashSet;
import java.util.List;
import java.util.Objects;

import org.springframework.util.StringUtils;

/**
 * Holds only constants and no instance state, so one instance can be reused across calls and
 * threads.
 */
public class BridgeValidator {

    private static final String AND = " and ";
    /**
     * Ends every message entry, so the joined text shows one error per line as HTML and always
     * ends with a trailing "<br>".
     */
    private static final String LINE_BREAK = "<br>";

    /**
     * Multicast stream bounds are inclusive and are checked only for GPON VIDEO bridges; all other
     * bridges must leave the field null.
     */
    private static final int MIN_MULTICAST_STREAM_VALUE_ZHONE = 1;
    private static final int MAX_MULTICAST_STREAM_VALUE_ZHONE = 210;
    private static final int MIN_MULTICAST_STREAM_VALUE_PELRETRA = 0;
    private static final int MAX_MULTICAST_STREAM_VALUE_PELRETRA = 255;
    /**
     * GEM bounds are inclusive: 256 fails, while 257 and 3828 pass. Only GPON bridges may carry a
     * GEM at all.
     */
    private static final int MIN_GEM_VALUE = 257;
    private static final int MAX_GEM_VALUE = 3828;

    /**
     * These inclusive bounds are shared by vlan, slan, uniVlan and uniSlan, so changing them moves
     * all four checks together.
     */
    private static final int MIN_LAN_VALUE_ZHONE = 0;
    private static final int MAX_LAN_VALUE_ZHONE = 4094;
    private static final int MIN_LAN_VALUE_PELRETRA = 2;
    private static final int MAX_LAN_VALUE_PELRETRA = 4090;

    /**
     * The lower COS bound of 0 is written as a literal in each check; only the upper bound is
     * named here.
     */
    private static final int MAX_COS_VALUE = 7;


    /**
     * The id is not checked here, so a bridge that already has an id passes create validation the
     * same way as one without.
     */
    public void validateCreate(BridgeInfo bridge, OltModel model) throws BadRequestException {
        StringBuilder msg = new StringBuilder();
        validateBridgeFields(bridge, msg, model);

        // An empty builder means no rule was broken; otherwise one exception carries all collected
        // messages.
        if (msg.length() > 0) {
            throw new BadRequestException(msg.toString());
        }
    }

    public void validateUpdate(BridgeInfo bridge, OltModel model) throws BadRequestException {
        StringBuilder msg = new StringBuilder();

        // Appended before the field checks so that a missing id is the first entry in the message.
        if (bridge.getId() == null) {
            msg.append("ID cannot be null when updating a bridge")
                    .append(BridgeValidator.LINE_BREAK);
        }

        validateBridgeFields(bridge, msg, model);

        if (msg.length() > 0) {
            throw new BadRequestException(msg.toString());
        }
    }

    /**
     * Fails immediately instead of collecting messages; 0 and negative ids are rejected along with
     * null.
     */
    public void validateOltId(Integer oltId) throws BadRequestException {
        if (oltId == null || oltId <= 0) throw new BadRequestException("OLT id must not be null, lower than or equal zero");
    }

    /**
     * Appends one entry to msg per broken rule and never throws, so the caller decides whether to
     * fail. Ranges depend on the model: Pelretra8820i allows multicast streams 0 to 255 and VLANs
     * 2 to 4090. Any other model, including null, allows streams 1 to 210 and VLANs 0 to 4094.
     */
    private void validateBridgeFields(BridgeInfo bridge, StringBuilder msg, OltModel model) {

        int minMulticastStreams;
        int maxMulticastStreams;
        int minLanValue;
        int maxLanValue;

        // Using equals on the constant keeps a null model from throwing and sends it to the
        // non-Pelretra8820i ranges.
        if (OltModel.Pelretra8820i.equals(model)) {
            minMulticastStreams = MIN_MULTICAST_STREAM_VALUE_PELRETRA;
            maxMulticastStreams = MAX_MULTICAST_STREAM_VALUE_PELRETRA;
            minLanValue = MIN_LAN_VALUE_PELRETRA;
            maxLanValue = MAX_LAN_VALUE_PELRETRA;
        } else {
            minMulticastStreams = MIN_MULTICAST_STREAM_VALUE_ZHONE;
            maxMulticastStreams = MAX_MULTICAST_STREAM_VALUE_ZHONE;
            minLanValue = MIN_LAN_VALUE_ZHONE;
            maxLanValue = MAX_LAN_VALUE_ZHONE;
        }

        //Common To All
        if (bridge.getName() == null || !StringContentValidator.isValidContentLengthMax(bridge.getName(), 60)) {
            // A null name short-circuits the condition, so the length check never receives null
            // and the message shows "null".
            msg.append("Name cannot be null or greater than 60 characters: ")
                    .append(bridge.getName())
                    .append(BridgeValidator.LINE_BREAK);
        }

        // With more than one LAN port on Pelretra8820i, the name limit drops to 56 and GEM must
        // be absent. A 58-character name therefore gets only the 56-character error, while a
        // 61-character name gets both errors. This check runs before the port type is known, so it
        // also applies to non-GPON bridges.
        if (model == OltModel.Pelretra8820i && bridge.getLanPorts() != null && bridge.getLanPorts().size() > 1) {
            if (!StringContentValidator.isValidContentLengthMax(bridge.getName(), 56)) {
                msg.append("Name cannot be greater than 56 characters for OLT Pelretra8820i Bridges with multiple eth ports: ")
                        .append(bridge.getName())
                        .append(BridgeValidator.LINE_BREAK);
            }
            if (bridge.getGem() != null) {
                msg.append("GEM value should not be provided for OLT Pelretra8820i Bridges with multiple eth ports.")
                        .append(BridgeValidator.LINE_BREAK);
            }
        }

        // Same rule as validateOltId, but here it is collected with the other messages instead of
        // being thrown right away.
        if (bridge.getOltId() == null || bridge.getOltId() <= 0) {
            msg.append("Invalid OLT id: ")
                    .append(bridge.getOltId())
                    .append(BridgeValidator.LINE_BREAK);
        }

        if (bridge.getType() == null) {
            msg.append("Type cannot be null")
                    .append(BridgeValidator.LINE_BREAK);
        }

        if (bridge.getServiceType() == null) {
            msg.append("Service Type cannot be null")
                    .append(BridgeValidator.LINE_BREAK);
        }

        if (bridge.getPortType() == null) {
            msg.append("Port type cannot be null.")
                    .append(BridgeValidator.LINE_BREAK);
        }else {
            // The port number is only required to be present; its value is not range-checked, and
            // it is checked only when a port type exists.
            if (bridge.getPortNumber() == null ) {
                msg.append("Invalid port number: ")
                        .append(bridge.getPortNumber())
                        .append(BridgeValidator.LINE_BREAK);
            }
            // When Bridge is GPON
            if (PortType.GPON.equals(bridge.getPortType())) {
                // A null type also fails this test, so a GPON bridge without a type gets both this
                // message and "Type cannot be null".
                if (!BridgeType.DOWNLINK.equals(bridge.getType()) && !BridgeType.TLS.equals(bridge.getType())) {
                    msg.append("GPON bridge type can only be DOWNLINK or TLS: ")
                            .append(bridge.getType())
                            .append(BridgeValidator.LINE_BREAK);
                }

                // A missing ONU and a non-positive ONU id get different messages; exactly one of
                // them is produced for a bad value.
                if (bridge.getOnuId() == null) {
                    msg.append("GPON bridges must be related to an ONU.")
                            .append(BridgeValidator.LINE_BREAK);
                }else if(bridge.getOnuId() <= 0) {
                    msg.append("Invalid ONU id: ")
                            .append(bridge.getOnuId())
                            .append(BridgeValidator.LINE_BREAK);
                }

                // The GEM is optional for GPON, and the range applies only when a value is given.
                if (bridge.getGem() != null && (bridge.getGem() < MIN_GEM_VALUE || bridge.getGem() > MAX_GEM_VALUE)) {
                    msg.append("Gem must be a value between ")
                            .append(MIN_GEM_VALUE).append(AND).append(MAX_GEM_VALUE).append(": ")
                            .append(bridge.getGem())
                            .append(BridgeValidator.LINE_BREAK);
                }

                // A null VLAN mode does not match here; it is reported later by the check that
                // applies to all bridges.
                if (VlanMode.UNTAGGED.equals(bridge.getVlanMode())) {
                   msg.append("GPON bridges cannot be UNTAGGED.")
                    .append(BridgeValidator.LINE_BREAK);
                }

                // When GPON Service Type is VIDEO
                if (ServiceType.VIDEO.equals(bridge.getServiceType())) {
                    // The list id is optional, but when present it must be positive, so 0 is
                    // rejected.
                    if (bridge.getMulticastControlListId() != null && bridge.getMulticastControlListId() <= 0) {
                        msg.append("Invalid Multicast Control List id: ")
                                .append(bridge.getMulticastControlListId())
                                .append(BridgeValidator.LINE_BREAK);
                    }
                    // The limits come from the model chosen above. For example, 0 passes on
                    // Pelretra8820i but fails elsewhere, where the minimum is 1.
                    if (bridge.getMaxMulticastStreams() != null && (bridge.getMaxMulticastStreams() < minMulticastStreams
                                                                    || bridge.getMaxMulticastStreams() > maxMulticastStreams)) {
                        msg.append("Maximum Multicast Streams must be between ").append(minMulticastStreams)
                                .append(AND).append(maxMulticastStreams).append(": ")
                                .append(bridge.getMaxMulticastStreams())
                                .append(BridgeValidator.LINE_BREAK);
                    }
                } else {
                    // Non-video GPON bridges must leave both multicast fields null; each non-null
                    // field gets its own message.
                    if (bridge.getMulticastControlListId() != null) {
                        msg.append("Only Video bridges can have Multicast Control List configured.")
                                .append(BridgeValidator.LINE_BREAK);
                    }
                    if (bridge.getMaxMulticastStreams() != null) {
                        msg.append("Only Video bridges can have Maximum Multicast Streams configured.")
                                .append(BridgeValidator.LINE_BREAK);
                    }
                }

                // Only an explicit true is rejected; null and false both pass.
                if (bridge.getIgmpProxy() != null && bridge.getIgmpProxy()) {
                    msg.append("GPON Bridges cannot have IGMP Proxy.")
                            .append(BridgeValidator.LINE_BREAK);
                }
                if (bridge.getIgmpSendIp() != null) {
                    msg.append("GPON Bridges cannot have IGMP Send IP.")
                            .append(BridgeValidator.LINE_BREAK);
                }

                // Optional, but when present the id must be positive.
                if (bridge.getGponTrafficProfileId() != null && bridge.getGponTrafficProfileId() <= 0) {
                    msg.append("Invalid Gpon Traffic Profile id: ")
                            .append(bridge.getGponTrafficProfileId())
                            .append(BridgeValidator.LINE_BREAK);
                }

                // Only an explicit true is rejected, while non-GPON bridges additionally require a
                // non-null STP.
                if (bridge.getStp() != null && bridge.getStp()) {
                    msg.append("GPON Bridges cannot have STP")
                            .append(BridgeValidator.LINE_BREAK);
                }

                // A null list skips the check, but an empty list fails inside isValidListPort. For
                // example, [1,2,2] fails because of the repeated 2.
                if (bridge.getLanPorts() != null && !isValidListPort(bridge.getLanPorts())) {
                    msg.append("Lan Port must contain numbers between 1 and 4 without repetition: ")
                            .append(bridge.getLanPorts())
                            .append(BridgeValidator.LINE_BREAK);
                }

                if (bridge.getWlanAps() != null && !isValidListPort(bridge.getWlanAps())) {
                    msg.append("Wlan Port must contain numbers between 1 and 4 without repetition: ")
                            .append(bridge.getWlanAps())
                            .append(BridgeValidator.LINE_BREAK);
                }

                // With Pelretra8820i a uniVlan of 1 fails and 2 passes; with other models 0 passes
                // and 4095 fails.
                if (bridge.getUniVlan() != null && (bridge.getUniVlan() < minLanValue
                                                    || bridge.getUniVlan() > maxLanValue)) {
                    msg.append("Uni Vlan must be a value between ").append(minLanValue)
                            .append(AND).append(maxLanValue).append(": ")
                            .append(bridge.getUniVlan())
                            .append(BridgeValidator.LINE_BREAK);
                }

                if (bridge.getUniSlan() != null && (bridge.getUniSlan() < minLanValue
                                                    || bridge.getUniSlan() > maxLanValue)) {
                    msg.append("Uni Slan must be a value between ").append(minLanValue)
                            .append(AND).append(maxLanValue).append(": ")
                            .append(bridge.getUniSlan())
                            .append(BridgeValidator.LINE_BREAK);
                }

                // Additional validations by RG mode and OLT model for GPON bridges
                var rgMode = bridge.getRgMode();
                // When no RG mode is set, none of the address, PPPoE or cross-mode checks below
                // run, so those fields are not examined at all.
                if (rgMode != null) {
                    var addressMode = bridge.getIpMode();
                    // Only two modes have their own case; any other RgMode value matches neither
                    // case and is subject only to the cross-checks after the switch.
                    switch (rgMode) {
                        // For routed mode an address mode is required. With STATIC, Pelretra8820i
                        // needs an IP, a mask and a gateway, while other models need an IP and an
                        // IP profile. With any other address mode, only Pelretra8820i rejects a
                        // supplied IP, mask or gateway.
                        case RG_BROUTED -> {
                            if (addressMode == null) {
                                msg.append("ADDRESS-MODE cannot be null for RG-MODE: ")
                                        .append(rgMode)
                                        .append(BridgeValidator.LINE_BREAK);
                            } else {
                                if (addressMode == IpMode.STATIC) {
                                    // Spring's StringUtils.isEmpty counts both null and "" as
                                    // empty, but a blank string such as " " is not empty and
                                    // passes.
                                    if (StringUtils.isEmpty(bridge.getIpAddress())) {
                                        msg.append("IP address cannot be empty for ADDRESS-MODE: ").
                                                append(addressMode).
                                                append(BridgeValidator.LINE_BREAK);
                                    }
                                    //Specific Validation for Mask and Gateway depending on OLT Model
                                    if (model == OltModel.Pelretra8820i) {
                                        if (StringUtils.isEmpty(bridge.getSubnetMask())) {
                                            msg.append("Subnet mask cannot be empty for ADDRESS-MODE: ").
                                                    append(addressMode).
                                                    append(BridgeValidator.LINE_BREAK);
                                        }
                                        if (StringUtils.isEmpty(bridge.getGateway())) {
                                            msg.append("Gateway cannot be empty for ADDRESS-MODE: ").
                                                    append(addressMode).
                                                    append(BridgeValidator.LINE_BREAK);
                                        }
                                    } else {
                                        // This branch runs for every model other than
                                        // Pelretra8820i, yet the message always names OLT8820G.
                                        if (StringUtils.isEmpty(bridge.getIpProfile())) {
                                            msg.append("IP-COM profile cannot be empty for OLT model: ")
                                                    .append(OltModel.OLT8820G)
                                                    .append(BridgeValidator.LINE_BREAK);
                                        }
                                    }
                                } else {
                                    //Specific Validation for Ip depending on OLT Model
                                    if (model == OltModel.Pelretra8820i) {
                                        // For Pelretra8820i with a non-STATIC address mode,
                                        // supplying any of IP, mask or gateway is an error; other
                                        // models accept these fields here.
                                        if (!StringUtils.isEmpty(bridge.getIpAddress())) {
                                            msg.append("Ip address is required only for ADDRESS-MODE: ")
                                                    .append(IpMode.STATIC)
                                                    .append(BridgeValidator.LINE_BREAK);
                                        }
                                        if (!StringUtils.isEmpty(bridge.getSubnetMask())) {
                                            msg.append("Subnet mask is required only for ADDRESS-MODE: ")
                                                    .append(IpMode.STATIC)
                                                    .append(BridgeValidator.LINE_BREAK);
                                        }
                                        if (!StringUtils.isEmpty(bridge.getGateway())) {
                                            msg.append("Gateway is required only for ADDRESS-MODE: ")
                                                    .append(IpMode.STATIC)
                                                    .append(BridgeValidator.LINE_BREAK);
                                        }
                                    }
                                }
                            }
                        }
                        // PPPoE mode needs both a user and a password, and each missing one gets
                        // its own message.
                        case RG_BPPPOE -> {
                            if (StringUtils.isEmpty(bridge.getPppoeUser())) {
                                msg.append("PPPOE User cannot be empty for RG-MODE: ").
                                        append(rgMode).
                                        append(BridgeValidator.LINE_BREAK);
                            }
                            if (StringUtils.isEmpty(bridge.getPppoePassword())) {
                                msg.append("PPPOE Password cannot be empty for RG-MODE: ").
                                        append(rgMode).
                                        append(BridgeValidator.LINE_BREAK);
                            }
                        }
                    }

                    // For every RG mode except RG_BROUTED, the address mode and the IP fields must
                    // be empty. For example, RG_BPPPOE with an IP address set gets the "Ip address
                    // is only required" message.
                    if (rgMode != RgMode.RG_BROUTED) {
                        if (addressMode != null) {
                            msg.append("ADDRESS-MODE is only required for RG-MODE: ")
                                    .append(RgMode.RG_BROUTED)
                                    .append(BridgeValidator.LINE_BREAK);
                        }
                        if (!StringUtils.isEmpty(bridge.getIpAddress())) {
                            msg.append("Ip address is only required for RG-MODE: ")
                                    .append(RgMode.RG_BROUTED)
                                    .append(BridgeValidator.LINE_BREAK);
                        }
                        if (!StringUtils.isEmpty(bridge.getSubnetMask())) {
                            msg.append("Subnet mask is only required for RG-MODE: ")
                                    .append(RgMode.RG_BROUTED)
                                    .append(BridgeValidator.LINE_BREAK);
                        }
                        if (!StringUtils.isEmpty(bridge.getGateway())) {
                            msg.append("Gateway is only required for RG-MODE: ")
                                    .append(RgMode.RG_BROUTED)
                                    .append(BridgeValidator.LINE_BREAK);
                        }
                    }
                    // The mirror of the rule above: PPPoE credentials may be set only in RG_BPPPOE
                    // mode.
                    if (rgMode != RgMode.RG_BPPPOE) {
                        if (!StringUtils.isEmpty(bridge.getPppoeUser())) {
                            msg.append("User is only required for RG-MODE: ")
                                    .append(RgMode.RG_BPPPOE)
                                    .append(BridgeValidator.LINE_BREAK);
                        }
                        if (!StringUtils.isEmpty(bridge.getPppoePassword())) {
                            msg.append("Password is only required for RG-MODE: ")
                                    .append(RgMode.RG_BPPPOE)
                                    .append(BridgeValidator.LINE_BREAK);
                        }
                    }
                }
            }
            else {
                // Only Pelretra8820i is refused RLINK here; the message names OLT8820G as the
                // allowed model.
                if (BridgeType.RLINK.equals(bridge.getType()) && OltModel.Pelretra8820i.equals(model)) {
                    // Applies to every non-GPON port type, and only when the model is
                    // Pelretra8820i; a null model passes.
                    msg.append("Bridge type RLINK can only be used in OLT model: ")
                            .append(OltModel.OLT8820G)
                            .append(BridgeValidator.LINE_BREAK);
                }

                // The rules from here on are for non-GPON bridges and mostly reject fields that
                // only GPON bridges may use.
                if (bridge.getOnuId() != null) {
                    msg.append("Only GPON bridges can be related to an ONU.")
                            .append(BridgeValidator.LINE_BREAK);
                }

                // A non-null traffic profile id triggers this message and also the separate
                // traffic-profile message below, so it is reported twice.
                if (bridge.getGem() != null || bridge.getGponTrafficProfileId() != null) {
                    msg.append("Only GPON bridges can have GEM/GTP values.")
                            .append(BridgeValidator.LINE_BREAK);
                }

                // When Service Type is VIDEO
                if (ServiceType.VIDEO.equals(bridge.getServiceType())) {
                    // Video bridges on non-GPON ports need igmpProxy set to true; both null and
                    // false produce this message.
                    if (bridge.getIgmpProxy() == null || !bridge.getIgmpProxy()) {
                        msg.append("IGMP Proxy cannot be null.")
                                .append(BridgeValidator.LINE_BREAK);
                    }
                    // The send IP is optional and is validated by IpAddressValidator only when
                    // present.
                    if (bridge.getIgmpSendIp() != null && !IpAddressValidator.isValidIpAddress(bridge.getIgmpSendIp())) {
                        msg.append("Invalid IGMP Send IP: ")
                                .append(bridge.getIgmpSendIp())
                                .append(BridgeValidator.LINE_BREAK);
                    }
                }
                //Service Type different from VIDEO
                else{
                    if(bridge.getIgmpProxy() != null && bridge.getIgmpProxy()){
                        msg.append("Only Video bridges can have IGMP Proxy.")
                                .append(BridgeValidator.LINE_BREAK);
                    }
                    if(bridge.getIgmpSendIp() != null){
                        msg.append("Only Video bridges can have IGMP Send IP configured.")
                                .append(BridgeValidator.LINE_BREAK);
                    }
                }

                // Voice service is rejected on every non-GPON port type regardless of model.
                if (ServiceType.VOICE.equals(bridge.getServiceType())) {
                    msg.append("Only GPON bridges can have Voice Service.")
                            .append(BridgeValidator.LINE_BREAK);
                }

                if (bridge.getFxs() != null) {
                    msg.append("Only GPON bridges can have FXS ports configured.")
                            .append(BridgeValidator.LINE_BREAK);
                }

                // The list id is appended directly after the period with no separator.
                if (bridge.getMulticastControlListId() != null) {
                    msg.append("Only GPON Bridges can have Multicast Control List.")
                            .append(bridge.getMulticastControlListId())
                            .append(BridgeValidator.LINE_BREAK);
                }
                if (bridge.getMaxMulticastStreams() != null) {
                    msg.append("Only GPON Bridges can have Maximum Multicast Streams.")
                            .append(BridgeValidator.LINE_BREAK);
                }

                if (bridge.getGponTrafficProfileId() != null) {
                    msg.append("Only GPON Bridges can have Gpon Traffic Profile.")
                            .append(BridgeValidator.LINE_BREAK);
                }

                // Non-GPON bridges must state STP explicitly, unlike GPON bridges, where only a
                // value of true is rejected.
                if(bridge.getStp() == null){
                    msg.append("STP cannot be null")
                            .append(BridgeValidator.LINE_BREAK);
                }

                // When Bridge is not GPON but have GPON fields set
                if (bridge.getRgMode() != null ||
                        bridge.getLanPorts() != null ||
                        bridge.getWlanAps() != null ||
                        bridge.getUniVlan() != null ||
                        bridge.getUniSlan() != null) {
                    // A single message covers all five ONU interface fields, whichever of them are
                    // set.
                    msg.append("Only GPON bridges can have 'Interface ONU' fields set (Rg Mode / Lan / Wlan / Uni Vlan / Uni Slan)")
                            .append(BridgeValidator.LINE_BREAK);
                }
            }
        }

        // Runs for every bridge after the port-specific rules, so its message appears after
        // theirs. The range checks that follow use the model-based bounds chosen at the start.
        if (bridge.getVlanMode() == null) {
            msg.append("Vlan Mode cannot be null")
                    .append(BridgeValidator.LINE_BREAK);
        }
        // For example, vlan 4091 fails on Pelretra8820i, whose maximum is 4090, but passes on
        // other models.
        if (bridge.getVlan() != null && (bridge.getVlan() < minLanValue || bridge.getVlan() > maxLanValue)) {
            msg.append("Vlan must be a value between ").append(minLanValue)
                    .append(AND).append(maxLanValue).append(": ")
                    .append(bridge.getVlan())
                    .append(BridgeValidator.LINE_BREAK);
        }
        // The four COS-style fields share the inclusive range 0 to 7, so 8 or -1 is reported for
        // any of them.
        if (bridge.getCos() != null && (bridge.getCos() < 0 || bridge.getCos() > MAX_COS_VALUE)) {
            msg.append("Cos must be a value between 0 and ").append(MAX_COS_VALUE).append(": ")
                    .append(bridge.getCos())
                    .append(BridgeValidator.LINE_BREAK);
        }
        if (bridge.getOutcosall() != null && (bridge.getOutcosall() < 0 || bridge.getOutcosall() > MAX_COS_VALUE)) {
            msg.append("Outcosall must be a value between 0 and ").append(MAX_COS_VALUE).append(": ")
                    .append(bridge.getOutcosall())
                    .append(BridgeValidator.LINE_BREAK);
        }
        if (bridge.getSlan() != null && (bridge.getSlan() < minLanValue || bridge.getSlan() > maxLanValue)) {
            msg.append("Slan must be a value between ").append(minLanValue)
                    .append(AND).append(maxLanValue).append(": ")
                    .append(bridge.getSlan())
                    .append(BridgeValidator.LINE_BREAK);
        }
        if (bridge.getScos() != null && (bridge.getScos() < 0 || bridge.getScos() > MAX_COS_VALUE)) {
            msg.append("Scos must be a value between 0 and ").append(MAX_COS_VALUE).append(": ")
                    .append(bridge.getScos())
                    .append(BridgeValidator.LINE_BREAK);
        }
        if (bridge.getSoutcosall() != null && (bridge.getSoutcosall() < 0 || bridge.getSoutcosall() > MAX_COS_VALUE)) {
            msg.append("Soutcosall must be a value between 0 and ").append(MAX_COS_VALUE).append(": ")
                    .append(bridge.getSoutcosall())
                    .append(BridgeValidator.LINE_BREAK);
        }
        // Packet rule group ids are optional, but when present they must be positive.
        if (bridge.getiPacketRuleGroupId() != null && bridge.getiPacketRuleGroupId() <= 0) {
            msg.append("Invalid Input Packet Rule Group id: ")
                    .append(bridge.getiPacketRuleGroupId())
                    .append(BridgeValidator.LINE_BREAK);
        }
        if (bridge.getePacketRuleGroupId() != null && bridge.getePacketRuleGroupId() <= 0) {
            msg.append("Invalid Output Packet Rule Group id: ")
                    .append(bridge.getePacketRuleGroupId())
                    .append(BridgeValidator.LINE_BREAK);
        }
        // A negative value such as -1 is reported; null is skipped.
        if (bridge.getMaxUnicast() != null &&
                (bridge.getMaxUnicast() < 0 || bridge.getMaxUnicast() > Integer.MAX_VALUE)) {
            msg.append("Max Unicast must be between 0 and ").append(Integer.MAX_VALUE).append(": ")
                    .append(bridge.getMaxUnicast())
                    .append(BridgeValidator.LINE_BREAK);
        }
    }

    /**
     * Throws on the first null id with the whole list in the message; an empty list passes without
     * error.
     */
    public void validateDeleteBridges(List<Integer> bridgeIds) throws BadRequestException {
        for (var bridgeId : bridgeIds) {
            if (bridgeId == null) {
                throw new BadRequestException("A list of valid ids should be provided: " + bridgeIds);
            }
        }
    }

    /**
     * Accepts a list of 1 to 4 distinct non-null values, each between 1 and 4. For example, [1,3]
     * passes, [] fails and [1,2,3,4,1] fails on size before any other test.
     */
    private boolean isValidListPort(List<Integer> ports){

        if (ports.isEmpty() || ports.size() > 4) {
            return false;
        }

        // Check if the list has repeated numbers
        var portsSet = new HashSet<>(ports);

        // Duplicates collapse in the set, including repeated nulls, so [null,null] fails here
        // before the null test runs.
        if (portsSet.size() < ports.size()) {
            return false;
        }

        // Test if the list has null values
        if (portsSet.stream().anyMatch(Objects::isNull)) {
            return false;
        }

        // Test if all elements in the list have numbers between 1 and 4
        return ports.stream().allMatch(port -> port >= 1 && port <= 4);
    }
}
