/*
 * Describes one bridge on a device: its type, status, interface, VLAN mode, VLAN and SLAN tags,
 * GPON encapsulation method, physical port and ONU GPON port. It also links to other objects: the
 * path, the ONU details, the OLT, FXS lines and VoIP-related profiles. The constructor fills the
 * basic values. The linked objects, the service type and the profiles are attached later through
 * setters. toString prints the basic values plus the interface record, path, ONU info and OLT.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.entity.CpeVoipProfile;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.enumeration.BridgeStatus;
import br.com.pelretra.imn.model.enumeration.BridgeType;
import br.com.pelretra.imn.model.enumeration.ServiceType;
import br.com.pelretra.imn.model.enumeration.VlanMode;

import java.util.List;

public class DeviceBridge {
	private BridgeType type;
	private BridgeStatus status;
	private String bridgeInterface;
	private VlanMode vlanMode;
	private Integer vlan;
	private Integer slan;
	private String gponEncapsulationMethod;
	private String physical;
	/**
	 * Integer rather than int, so it is null when the constructor receives null.
	 */
	private Integer onuGponPort;
	/**
	 * The constructor does not set this; it stays null until setServiceType is called.
	 */
	private ServiceType serviceType;
	/**
	 * Created eagerly, so getBridgeInterfaceRecord returns an instance even without a prior set,
	 * unless setBridgeInterfaceRecord is called with null; the other object fields start null.
	 */
	private BridgeInterfaceRecord bridgeInterfaceRecord = new BridgeInterfaceRecord();
	private BridgePath bridgePath;
	private BridgeOnuInfo bridgeOnuInfo;
	private Olt olt;
	/**
	 * Held as passed, and null until set.
	 */
	private List<FxsInfo> fxs;
	private CpeVoipProfile cpeVoipProfile;
	/**
	 * The four profile fields are independent of each other and of cpeVoipProfile; setting one
	 * leaves the rest unchanged.
	 */
	private ProfilesService serverProfile;
	private ProfileMedia mediaProfile;
	private ProfileConfiguracao featuresProfile;
	private ProfileFeature zhoneFeatures;
	/**
	 * Primitive boolean set in the constructor; unlike the boxed fields it can never be null.
	 */
	private boolean stp;

	public CpeVoipProfile getCpeVoipProfile() {
		return cpeVoipProfile;
	}

	public void setCpeVoipProfile(CpeVoipProfile cpeVoipProfile) {
		this.cpeVoipProfile = cpeVoipProfile;
	}

	public ProfilesService getServerProfile() {
		return serverProfile;
	}

	public void setServerProfile(ProfilesService serverProfile) {
		this.serverProfile = serverProfile;
	}

	public ProfileMedia getMediaProfile() {
		return mediaProfile;
	}

	public void setMediaProfile(ProfileMedia mediaProfile) {
		this.mediaProfile = mediaProfile;
	}

	public ProfileConfiguracao getFeaturesProfile() {
		return featuresProfile;
	}

	public void setFeaturesProfile(ProfileConfiguracao featuresProfile) {
		this.featuresProfile = featuresProfile;
	}

	public ProfileFeature getZhoneFeatures() {
		return zhoneFeatures;
	}

	public void setZhoneFeatures(ProfileFeature zhoneFeatures) {
		this.zhoneFeatures = zhoneFeatures;
	}

	/**
	 * Takes the ten basic values in the order the fields are declared, skipping serviceType, with
	 * stp last. Swapping vlan and slan, or bridgeInterface and physical, still compiles because
	 * the types match, so argument order matters.
	 */
	public DeviceBridge(BridgeType type, BridgeStatus status, String bridgeInterface, VlanMode vlanMode, Integer vlan,
			Integer slan, String gponEncapsulationMethod, String physical, Integer onuGponPort, boolean stp) {
		super();
		this.type = type;
		this.status = status;
		this.bridgeInterface = bridgeInterface;
		this.vlanMode = vlanMode;
		this.vlan = vlan;
		this.slan = slan;
		this.gponEncapsulationMethod = gponEncapsulationMethod;
		this.physical = physical;
		this.onuGponPort = onuGponPort;
		this.stp = stp;
	}

	public BridgeType getType() {
		return type;
	}

	public void setType(BridgeType type) {
		this.type = type;
	}

	public BridgeStatus getStatus() {
		return status;
	}

	public void setStatus(BridgeStatus status) {
		this.status = status;
	}

	public String getBridgeInterface() {
		return bridgeInterface;
	}

	public void setBridgeInterface(String bridgeInterface) {
		this.bridgeInterface = bridgeInterface;
	}

	public VlanMode getVlanMode() {
		return vlanMode;
	}

	public void setVlanMode(VlanMode vlanMode) {
		this.vlanMode = vlanMode;
	}

	public Integer getVlan() {
		return vlan;
	}

	public void setVlan(Integer vlan) {
		this.vlan = vlan;
	}

	public Integer getSlan() {
		return slan;
	}

	public void setSlan(Integer slan) {
		this.slan = slan;
	}

	public String getPhysical() {
		return physical;
	}
	
	public String getGponEncapsulationMethod() {
		return gponEncapsulationMethod;
	}

	public void setGponEncapsulationMethod(String gponEncapsulationMethod) {
		this.gponEncapsulationMethod = gponEncapsulationMethod;
	}

	public void setPhysical(String physical) {
		this.physical = physical;
	}

	public BridgeInterfaceRecord getBridgeInterfaceRecord() {
		return bridgeInterfaceRecord;
	}

	public void setBridgeInterfaceRecord(BridgeInterfaceRecord bridgeInterfaceRecord) {
		this.bridgeInterfaceRecord = bridgeInterfaceRecord;
	}

	public BridgePath getBridgePath() {
		return bridgePath;
	}

	public void setBridgePath(BridgePath bridgePath) {
		this.bridgePath = bridgePath;
	}

	public Integer getOnuGponPort() {
		return onuGponPort;
	}

	public void setOnuGponPort(Integer onuGponPort) {
		this.onuGponPort = onuGponPort;
	}

	public BridgeOnuInfo getBridgeOnuInfo() {
		return bridgeOnuInfo;
	}

	public void setBridgeOnuInfo(BridgeOnuInfo bridgeOnuInfo) {
		this.bridgeOnuInfo = bridgeOnuInfo;
	}

	public Olt getOlt() {
		return olt;
	}

	public void setOlt(Olt olt) {
		this.olt = olt;
	}

	public boolean isStp() {
		return stp;
	}

	public void setStp(boolean stp) {
		this.stp = stp;
	}

	public List<FxsInfo> getFxs() {
		return fxs;
	}

	public void setFxs(List<FxsInfo> fxs) {
		this.fxs = fxs;
	}

	/**
	 * Uses the nested objects' own toString output, so bridgeInterfaceRecord, bridgePath and
	 * bridgeOnuInfo print in full, and a null one prints as null.
	 */
	@Override
	public String toString() {
		return "DeviceBridge [type=" + type + ", status=" + status + ", bridgeInterface=" + bridgeInterface
				+ ", vlanMode=" + vlanMode + ", vlan=" + vlan + ", slan=" + slan + ", gponEncapsulationMethod="
				+ gponEncapsulationMethod + ", physical=" + physical + ", onuGponPort=" + onuGponPort
				+ ", bridgeInterfaceRecord=" + bridgeInterfaceRecord + ", bridgePath=" + bridgePath + ", bridgeOnuInfo="
				+ bridgeOnuInfo + ", olt=" + olt + ", stp=" + stp + "]";
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}

	
}
