/*
 * Flattens a persisted Bridge entity and its related port, OLT, ONU, GEM encapsulation, traffic
 * profile, multicast list and packet rule groups into one record of ids, names and settings that
 * Jackson can serialize. The single-argument Bridge constructor reads each value through the
 * entity graph. The two-argument variant runs it and then adds the FXS list. The copy constructor
 * splits one bridge into per-LAN instances. Fields marked @JsonIgnore are left out of JSON, and
 * neither Bridge constructor fills them, so callers set them through setters after construction or
 * get them from a copied source.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.entity.Bridge;
import br.com.pelretra.imn.model.entity.CpeVoipProfile;
import br.com.pelretra.imn.model.entity.GponEncapsulationMethod;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.enumeration.BridgeStatus;
import br.com.pelretra.imn.model.enumeration.BridgeType;
import br.com.pelretra.imn.model.enumeration.IpMode;
import br.com.pelretra.imn.model.enumeration.PortType;
import br.com.pelretra.imn.model.enumeration.RgMode;
import br.com.pelretra.imn.model.enumeration.ServiceType;
import br.com.pelretra.imn.model.enumeration.VlanMode;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Arrays;
import java.util.List;

/**
 * Declared final, so it cannot be subclassed; it has no equals or hashCode, so two instances
 * compare by identity.
 */
public final class BridgeInfo {

  private Integer id;
  private String name;
  private String oltName;
  private String onuName;
  private Integer oltId;
  private Integer portNumber;
  private PortType portType;
  private Integer onuId;
  private Integer gponSlot;
  private BridgeType type;
  private BridgeStatus status;
  private Boolean stp;
  private ServiceType serviceType;
  private Integer multicastControlListId;
  /**
   * Ignored by Jackson and never set by the Bridge constructors. It is null until
   * setMulticastControlListDeviceId runs or the copy constructor takes it from a source that
   * already has it; the other device ids below follow the same rule.
   */
  @JsonIgnore
  private Integer multicastControlListDeviceId;
  private Integer maxMulticastStreams;
  private Boolean igmpProxy;
  private String igmpSendIp;
  /**
   * Numeric GEM port taken from the last dash-separated part of the encapsulation method's gem
   * port string; null when the bridge has no encapsulation method.
   */
  private Integer gem;
  private Integer gponTrafficProfileId;
  private Integer gponTrafficProfileGtpId;
  @JsonIgnore
  private Integer gponTrafficProfileDeviceId;
  private Integer maxUnicast;
  private Integer iPacketRuleGroupId;
  @JsonIgnore
  private Integer iPacketRuleDeviceGroupId;
  private Integer ePacketRuleGroupId;
  @JsonIgnore
  private Integer ePacketRuleDeviceGroupId;
  private VlanMode vlanMode;
  private Integer vlan;
  private Integer cos;
  private Integer outcosall;
  private Integer slan;
  private Integer scos;
  private Integer soutcosall;

  private RgMode rgMode;
  /**
   * Set only when the bridge has an ONU; the per-LAN copy replaces it with a one-element list
   * holding just its LAN.
   */
  private List<Integer> lanPorts;
  private List<Integer> wlanAps;
  private Integer uniVlan;
  private Integer uniSlan;

  private IpMode ipMode;
  private String ipAddress;
  private String subnetMask;
  private String gateway;
  private String pppoeUser;
  /**
   * Serialized like any other field but masked in toString.
   */
  private String pppoePassword;
  private String ipProfile;

  /**
   * Null after the single-argument Bridge constructor; filled by the two-argument one, by setFxs,
   * or taken from the source in a copy.
   */
  private List<FxsInfo> fxs;

  private CpeVoipProfile cpeVoipProfile;

  private ProfilesService serverProfile;
  private ProfileMedia mediaProfile;
  private ProfileConfiguracao featuresProfile;
  private ProfileFeature zhoneFeatures;

  @JsonIgnore
  private String oltVersion;
  @JsonIgnore
  private boolean onuFirstBridge;
  @JsonIgnore
  private Integer brVlanIpNetworkByte;

  /**
   * Text of the ONU's ME profile; stays null when the bridge has no ONU.
   */
  private String meProfile;

  /**
   * Leaves every reference field null and onuFirstBridge false, so an instance can be built empty
   * and filled through setters, as Jackson deserialization needs.
   */
  public BridgeInfo() {

  }

  /**
   * This builds a per-LAN copy of an existing bridge. The name gets " - " and the LAN number
   * appended, and lanPorts holds only that LAN. Lists and profile objects are shared with the
   * source, not duplicated. onuFirstBridge and brVlanIpNetworkByte are not copied, so they stay
   * null or false.
   */
  public BridgeInfo(
      BridgeInfo br,
      int lan) {

    // Every copy keeps the source id, so ids alone don't tell per-LAN copies apart.
    this.id = br.id;
    // Assigned directly instead of through setName, so no upper-casing runs here. A source name
    // "BR" with lan 3 gives "BR - 3", and a null source name gives "null - 3" instead of throwing.
    this.name = br.name + " - " + lan;
    this.oltName = br.oltName;
    this.onuName = br.onuName;
    this.oltId = br.oltId;
    this.portNumber = br.portNumber;
    this.portType = br.portType;
    this.onuId = br.onuId;
    this.gponSlot = br.gponSlot;
    this.type = br.type;
    this.status = br.status;
    this.stp = br.stp;
    this.serviceType = br.serviceType;
    this.multicastControlListId = br.multicastControlListId;
    this.multicastControlListDeviceId = br.multicastControlListDeviceId;
    this.maxMulticastStreams = br.maxMulticastStreams;
    this.igmpProxy = br.igmpProxy;
    this.igmpSendIp = br.igmpSendIp;
    this.gem = br.gem;
    this.gponTrafficProfileId = br.gponTrafficProfileId;
    this.gponTrafficProfileGtpId = br.gponTrafficProfileGtpId;
    this.gponTrafficProfileDeviceId = br.gponTrafficProfileDeviceId;
    this.maxUnicast = br.maxUnicast;
    this.iPacketRuleGroupId = br.iPacketRuleGroupId;
    this.iPacketRuleDeviceGroupId = br.iPacketRuleDeviceGroupId;
    this.ePacketRuleGroupId = br.ePacketRuleGroupId;
    this.ePacketRuleDeviceGroupId = br.ePacketRuleDeviceGroupId;
    this.vlanMode = br.vlanMode;
    this.vlan = br.vlan;
    this.cos = br.cos;
    this.outcosall = br.outcosall;
    this.slan = br.slan;
    this.scos = br.scos;
    this.soutcosall = br.soutcosall;

    this.rgMode = br.rgMode;
    // Arrays.asList returns a fixed-size list: set works, but add or remove throw
    // UnsupportedOperationException.
    this.lanPorts = Arrays.asList(lan);
    this.wlanAps = br.wlanAps;
    this.uniVlan = br.uniVlan;
    this.uniSlan = br.uniSlan;

    this.ipMode = br.ipMode;
    this.ipAddress = br.ipAddress;
    this.subnetMask = br.subnetMask;
    this.gateway = br.gateway;
    this.pppoeUser = br.pppoeUser;
    this.pppoePassword = br.pppoePassword;
    this.ipProfile = br.ipProfile;

    this.fxs = br.fxs;

    this.meProfile = br.meProfile;

    this.cpeVoipProfile = br.cpeVoipProfile;

    this.serverProfile = br.serverProfile;
    this.mediaProfile = br.mediaProfile;
    this.featuresProfile = br.featuresProfile;
    this.zhoneFeatures = br.zhoneFeatures;

    // Copied even though Jackson ignores it, so per-LAN copies keep whatever version was set on
    // the source.
    this.oltVersion = br.oltVersion;
  }

  /**
   * Runs the single-argument constructor first, then replaces the null fxs it leaves with the
   * given list.
   */
  public BridgeInfo(
      Bridge br,
      List<FxsInfo> fxs) {
    this(br);
    this.fxs = fxs;
  }

  /**
   * br.getName(), br.getPort() and the port's OLT are dereferenced without checks, so any of them
   * being null throws NullPointerException partway through construction.
   */
  public BridgeInfo(
      Bridge br) {

    setId(br.getId());
    // Goes through setName, so the stored name is upper-cased: "br1" becomes "BR1".
    setName(br.getName());

    // Profile objects are stored as returned, while the other related entities below are reduced
    // to their ids.
    this.cpeVoipProfile = br.getCpeVoipProfile();

    this.serverProfile = br.getServerProfile();
    this.mediaProfile = br.getMediaProfile();
    this.featuresProfile = br.getFeaturesProfile();
    this.zhoneFeatures = br.getZhoneFeatures();

    setOltId(br.getPort().getOlt().getId());
    setOltName(br.getPort().getOlt().getName());
    setStatus(br.getStatus());
    setPortType(br.getPort().getType());
    setPortNumber(br.getPort().getPortNumber());
    setType(br.getType());
    setServiceType(br.getServiceType());
    setStp(br.isStp());
    setVlanMode(br.getVlanMode());
    setVlan(br.getVlan());
    setSlan(br.getSlan());
    setCos(br.getCos());
    setOutcosall(br.getOutcosall());
    setScos(br.getScos());
    setSoutcosall(br.getSoutcosall());
    setIgmpProxy(br.isIgmpProxy());
    setIgmpSendIp(br.getIgmpSendIp());
    setMaxMulticastStreams(br.getMaxMulticastStreams());
    setMaxUnicast(br.getMaxUnicast());
    setIpMode(br.getIpMode());
    setIpAddress(br.getIpAddress());
    setSubnetMask(br.getSubnetMask());
    setGateway(br.getGateway());
    setPppoeUser(br.getPppoeUser());
    setPppoePassword(br.getPppoePassword());
    setIpProfile(br.getIpProfile());

    // Encapsulation is optional: when absent, gem and both traffic profile ids stay null.
    final GponEncapsulationMethod gponEncapMet = br.getGponEncapsulationMethod();
    if (gponEncapMet != null) {
      // The gem port string is split on '-' and its last part parsed: "1-2-500" gives parts [1, 2,
      // 500] and gem 500, and "500" alone also gives 500. A null gem port throws
      // NullPointerException, and a non-numeric last part throws NumberFormatException.
      final var portParts = br.getGponEncapsulationMethod().getGemPort().split("-");
      setGem(Integer.valueOf(portParts[portParts.length - 1]));
      // A traffic profile is optional inside the encapsulation; without one, gem is still set but
      // both profile ids stay null.
      if (gponEncapMet.getGponTrafficProfile() != null) {
        setGponTrafficProfileId(gponEncapMet.getGponTrafficProfile().getId());
        setGponTrafficProfileGtpId(gponEncapMet.getGponTrafficProfile().getGtpId());
      }
    }
    // Each related group contributes only its id, and only when present, so a missing one leaves
    // its id null.
    if (br.getMulticastControlList() != null)
      setMulticastControlListId(br.getMulticastControlList().getId());

    if (br.getiPacketRuleGroup() != null)
      setiPacketRuleGroupId(br.getiPacketRuleGroup().getId());

    if (br.getePacketRuleGroup() != null)
      setePacketRuleGroupId(br.getePacketRuleGroup().getId());

    final Onu onu = br.getOnu();

    // Without an ONU, the ONU id, name, GPON slot, ME profile, RG mode, LAN ports, WLAN APs, UNI
    // VLAN and UNI SLAN all stay null, even though the last five are read from the bridge itself.
    if (onu != null) {
      setOnuId(onu.getId());
      setOnuName(onu.getName());
      setGponSlot(onu.getGponSlot());

      // Requires the ME profile to be non-null whenever the ONU is present, since it is
      // dereferenced without a check.
      this.meProfile = onu.getMeProfile().getText();

      setRgMode(br.getRgMode());
      setLanPorts(br.getLanPorts());
      setWlanAps(br.getWlanAps());
      setUniVlan(br.getUniVlan());
      setUniSlan(br.getUniSlan());
    }
  }

  public Integer getId() {
    return id;
  }

  public void setId(final Integer id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  /**
   * Upper-cases using the default locale, so "br1" becomes "BR1"; a null name throws
   * NullPointerException.
   */
  public void setName(final String name) {
    this.name = name.toUpperCase();
  }

  public String getOltName() {
    return oltName;
  }

  public void setOltName(final String oltName) {
    this.oltName = oltName;
  }

  public CpeVoipProfile getCpeVoipProfile() {
    return cpeVoipProfile;
  }

  public void setCpeVoipProfile(final CpeVoipProfile cpeVoipProfile) {
    this.cpeVoipProfile = cpeVoipProfile;
  }

  public String getOnuName() {
    return onuName;
  }

  public void setOnuName(final String onuName) {
    this.onuName = onuName;
  }

  public Integer getOltId() {
    return oltId;
  }

  public void setOltId(final Integer oltId) {
    this.oltId = oltId;
  }

  public Integer getPortNumber() {
    return portNumber;
  }

  public void setPortNumber(final Integer portNumber) {
    this.portNumber = portNumber;
  }

  public PortType getPortType() {
    return portType;
  }

  public void setPortType(final PortType portType) {
    this.portType = portType;
  }

  public Integer getOnuId() {
    return onuId;
  }

  public Integer getGponSlot() {
    return gponSlot;
  }

  public void setGponSlot(final Integer gponSlot) {
    this.gponSlot = gponSlot;
  }

  public void setOnuId(final Integer onuId) {
    this.onuId = onuId;
  }

  public BridgeType getType() {
    return type;
  }

  public void setType(final BridgeType type) {
    this.type = type;
  }

  public BridgeStatus getStatus() {
    return status;
  }

  public void setStatus(final BridgeStatus status) {
    this.status = status;
  }

  public Boolean getStp() {
    return stp;
  }

  public void setStp(final Boolean stp) {
    this.stp = stp;
  }

  public ServiceType getServiceType() {
    return serviceType;
  }

  public void setServiceType(final ServiceType serviceType) {
    this.serviceType = serviceType;
  }

  public Integer getMulticastControlListId() {
    return multicastControlListId;
  }

  public void setMulticastControlListId(final Integer multicastControlListId) {
    this.multicastControlListId = multicastControlListId;
  }

  public Integer getMulticastControlListDeviceId() {
    return multicastControlListDeviceId;
  }

  public void setMulticastControlListDeviceId(final Integer multicastControlListDeviceId) {
    this.multicastControlListDeviceId = multicastControlListDeviceId;
  }

  public Integer getMaxMulticastStreams() {
    return maxMulticastStreams;
  }

  public void setMaxMulticastStreams(final Integer maximumMulticastStreams) {
    this.maxMulticastStreams = maximumMulticastStreams;
  }

  public Boolean getIgmpProxy() {
    return igmpProxy;
  }

  public void setIgmpProxy(final Boolean igmpProxy) {
    this.igmpProxy = igmpProxy;
  }

  public String getIgmpSendIp() {
    return igmpSendIp;
  }

  public void setIgmpSendIp(final String igmpSendIp) {
    this.igmpSendIp = igmpSendIp;
  }

  public Integer getGem() {
    return gem;
  }

  public void setGem(final Integer gem) {
    this.gem = gem;
  }

  public Integer getGponTrafficProfileId() {
    return gponTrafficProfileId;
  }

  public void setGponTrafficProfileId(final Integer gponTrafficProfileId) {
    this.gponTrafficProfileId = gponTrafficProfileId;
  }

  public Integer getGponTrafficProfileGtpId() {
    return gponTrafficProfileGtpId;
  }

  public void setGponTrafficProfileGtpId(final Integer gponTrafficProfileGtpId) {
    this.gponTrafficProfileGtpId = gponTrafficProfileGtpId;
  }

  public Integer getGponTrafficProfileDeviceId() {
    return gponTrafficProfileDeviceId;
  }

  public void setGponTrafficProfileDeviceId(final Integer gponTrafficProfileDeviceId) {
    this.gponTrafficProfileDeviceId = gponTrafficProfileDeviceId;
  }

  public Integer getMaxUnicast() {
    return maxUnicast;
  }

  public void setMaxUnicast(final Integer maxUnicast) {
    this.maxUnicast = maxUnicast;
  }

  public Integer getiPacketRuleGroupId() {
    return iPacketRuleGroupId;
  }

  public void setiPacketRuleGroupId(final Integer iPacketRuleGroupId) {
    this.iPacketRuleGroupId = iPacketRuleGroupId;
  }

  public Integer getiPacketRuleDeviceGroupId() {
    return iPacketRuleDeviceGroupId;
  }

  public void setiPacketRuleDeviceGroupId(final Integer iPacketRuleDeviceGroupId) {
    this.iPacketRuleDeviceGroupId = iPacketRuleDeviceGroupId;
  }

  public Integer getePacketRuleGroupId() {
    return ePacketRuleGroupId;
  }

  public void setePacketRuleGroupId(final Integer ePacketRuleGroupId) {
    this.ePacketRuleGroupId = ePacketRuleGroupId;
  }

  public Integer getePacketRuleDeviceGroupId() {
    return ePacketRuleDeviceGroupId;
  }

  public void setePacketRuleDeviceGroupId(final Integer ePacketRuleDeviceGroupId) {
    this.ePacketRuleDeviceGroupId = ePacketRuleDeviceGroupId;
  }

  public VlanMode getVlanMode() {
    return vlanMode;
  }

  public void setVlanMode(final VlanMode vlanMode) {
    this.vlanMode = vlanMode;
  }

  public Integer getVlan() {
    return vlan;
  }

  public void setVlan(final Integer vlan) {
    this.vlan = vlan;
  }

  public Integer getCos() {
    return cos;
  }

  public void setCos(final Integer cos) {
    this.cos = cos;
  }

  public Integer getOutcosall() {
    return outcosall;
  }

  public void setOutcosall(final Integer outcosall) {
    this.outcosall = outcosall;
  }

  public Integer getSlan() {
    return slan;
  }

  public void setSlan(final Integer slan) {
    this.slan = slan;
  }

  public Integer getScos() {
    return scos;
  }

  public void setScos(final Integer scos) {
    this.scos = scos;
  }

  public Integer getSoutcosall() {
    return soutcosall;
  }

  public void setSoutcosall(final Integer soutcosall) {
    this.soutcosall = soutcosall;
  }

  public RgMode getRgMode() {
    return rgMode;
  }

  public void setRgMode(final RgMode rgMode) {
    this.rgMode = rgMode;
  }

  public List<Integer> getLanPorts() {
    return lanPorts;
  }

  public void setLanPorts(final List<Integer> lanPorts) {
    this.lanPorts = lanPorts;
  }

  public List<Integer> getWlanAps() {
    return wlanAps;
  }

  public void setWlanAps(final List<Integer> wlanAps) {
    this.wlanAps = wlanAps;
  }

  public Integer getUniVlan() {
    return uniVlan;
  }

  public void setUniVlan(final Integer uniVlan) {
    this.uniVlan = uniVlan;
  }

  public Integer getUniSlan() {
    return uniSlan;
  }

  public void setUniSlan(final Integer uniSlan) {
    this.uniSlan = uniSlan;
  }

  public IpMode getIpMode() {
    return ipMode;
  }

  public void setIpMode(final IpMode ipMode) {
    this.ipMode = ipMode;
  }

  public String getIpAddress() {
    return ipAddress;
  }

  public void setIpAddress(final String ipAddress) {
    this.ipAddress = ipAddress;
  }

  public String getSubnetMask() {
    return subnetMask;
  }

  public void setSubnetMask(final String subnetMask) {
    this.subnetMask = subnetMask;
  }

  public String getGateway() {
    return gateway;
  }

  public void setGateway(final String gateway) {
    this.gateway = gateway;
  }

  public String getPppoeUser() {
    return pppoeUser;
  }

  public void setPppoeUser(final String pppoeUser) {
    this.pppoeUser = pppoeUser;
  }

  public String getPppoePassword() {
    return pppoePassword;
  }

  public void setPppoePassword(final String pppoePassword) {
    this.pppoePassword = pppoePassword;
  }

  public String getIpProfile() {
    return ipProfile;
  }

  public void setIpProfile(final String ipProfile) {
    this.ipProfile = ipProfile;
  }

  public List<FxsInfo> getFxs() {
    return fxs;
  }

  public void setFxs(final List<FxsInfo> fxs) {
    this.fxs = fxs;
  }

  /**
   * No constructor sets this flag, so callers must set it after construction for it to be true.
   */
  public boolean isOnuFirstBridge() {
    return onuFirstBridge;
  }

  public void setOnuFirstBridge(final boolean onuFirstBridge) {
    this.onuFirstBridge = onuFirstBridge;
  }

  public Integer getBrVlanIpNetworkByte() {
    return brVlanIpNetworkByte;
  }

  public void setBrVlanIpNetworkByte(final Integer brVlanIpNetworkByte) {
    this.brVlanIpNetworkByte = brVlanIpNetworkByte;
  }

  public String getMeProfile() {
    return meProfile;
  }

  public void setMeProfile(String meProfile) {
    this.meProfile = meProfile;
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

  public String getOltVersion() {
    return oltVersion;
  }

  public void setOltVersion(String oltVersion) {
    this.oltVersion = oltVersion;
  }

  @Override
  public String toString() {
    // Covers every field except cpeVoipProfile, the four profile objects and oltVersion.
    // pppoePassword prints as "****" when set and "null" when not, so the output never carries the
    // password; lists print through their own toString.
    return "BridgeInfo [id=" + id
        + ", name=" + name
        + ", oltName=" + oltName
        + ", onuName=" + onuName
        + ", oltId=" + oltId
        + ", portNumber=" + portNumber
        + ", portType=" + portType
        + ", onuId=" + onuId
        + ", gponSlot=" + gponSlot
        + ", type=" + type
        + ", status=" + status
        + ", stp=" + stp
        + ", serviceType=" + serviceType
        + ", multicastControlListId=" + multicastControlListId
        + ", multicastControlListDeviceId=" + multicastControlListDeviceId
        + ", maxMulticastStreams=" + maxMulticastStreams
        + ", igmpProxy=" + igmpProxy
        + ", igmpSendIp=" + igmpSendIp
        + ", gem=" + gem
        + ", gponTrafficProfileId=" + gponTrafficProfileId
        + ", gponTrafficProfileGtpId=" + gponTrafficProfileGtpId
        + ", gponTrafficProfileDeviceId=" + gponTrafficProfileDeviceId
        + ", maxUnicast=" + maxUnicast
        + ", iPacketRuleGroupId=" + iPacketRuleGroupId
        + ", iPacketRuleDeviceGroupId=" + iPacketRuleDeviceGroupId
        + ", ePacketRuleGroupId=" + ePacketRuleGroupId
        + ", ePacketRuleDeviceGroupId=" + ePacketRuleDeviceGroupId
        + ", vlanMode=" + vlanMode
        + ", vlan=" + vlan
        + ", cos=" + cos
        + ", outcosall=" + outcosall
        + ", slan=" + slan
        + ", scos=" + scos
        + ", soutcosall=" + soutcosall
        + ", rgMode=" + rgMode
        + ", lanPorts=" + lanPorts
        + ", wlanAps=" + wlanAps
        + ", uniVlan=" + uniVlan
        + ", uniSlan=" + uniSlan
        + ", ipMode=" + ipMode
        + ", ipAddress=" + ipAddress
        + ", subnetMask=" + subnetMask
        + ", gateway=" + gateway
        + ", pppoeUser=" + pppoeUser
        + ", pppoePassword=" + (pppoePassword == null ? null : "****")
        + ", ipProfile=" + ipProfile
        + ", fxs=" + fxs
        + ", onuFirstBridge=" + onuFirstBridge
        + ", brVlanIpNetworkByte=" + brVlanIpNetworkByte
        + ", meProfile=" + meProfile
        + "]";
  }

}
