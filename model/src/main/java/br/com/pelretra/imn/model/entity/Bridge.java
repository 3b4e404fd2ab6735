/*
 * Maps one row of the imn.bridge table to a JPA entity with scalar columns, many-to-one links to
 * port, ONU, multicast list, encapsulation and packet rule groups, and five embedded profile
 * blocks. Objects are created empty for Hibernate, from a few explicit values, or from a
 * DeviceBridge report, optionally enriched with BridgeInfo profiles. The DeviceBridge constructor
 * copies the nested interface, path and ONU records when present and derives the service type. LAN
 * ports and WLAN APs are stored as comma-separated text and converted to and from integer lists by
 * their accessors. Equality and hashing cover every column field, but not the embedded profiles.
 */
package br.com.pelretra.imn.model.entity;

import br.com.pelretra.imn.model.entity.converter.BridgeStatusConverter;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.entity.dc.BridgeInterfaceRecord;
import br.com.pelretra.imn.model.entity.dc.BridgeOnuInfo;
import br.com.pelretra.imn.model.entity.dc.BridgePath;
import br.com.pelretra.imn.model.entity.dc.DeviceBridge;
import br.com.pelretra.imn.model.entity.dc.ProfileConfiguracao;
import br.com.pelretra.imn.model.entity.dc.ProfileFeature;
import br.com.pelretra.imn.model.entity.dc.ProfileMedia;
import br.com.pelretra.imn.model.entity.dc.ProfilesService;
import br.com.pelretra.imn.model.enumeration.BridgeStatus;
import br.com.pelretra.imn.model.enumeration.BridgeType;
import br.com.pelretra.imn.model.enumeration.IpMode;
import br.com.pelretra.imn.model.enumeration.RgMode;
import br.com.pelretra.imn.model.enumeration.ServiceType;
import br.com.pelretra.imn.model.enumeration.VlanMode;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Convert;
import javax.persistence.Embedded;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.Max;
import javax.validation.constraints.Min;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Pattern;
import javax.validation.constraints.Size;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * Bean validation annotations on the fields are only checked when a validator runs, so objects
 * built by the constructors below can hold values that would fail them.
 */
@Entity
@Table(name = "bridge", schema = "imn")
public class Bridge implements Serializable {

	

	private static final long serialVersionUID = 876876876L;
	
	/**
	 * The key comes from the database sequence pk_bridge_id_seq in steps of one and stays null
	 * until Hibernate persists the entity.
	 */
	@Id	
    @GenericGenerator(
        name = "pk_bridge_id_seq",
        parameters = {
            @Parameter(name = "table_name", value = "bridge"),
            @Parameter(name = "sequence_name", value = "pk_bridge_id_seq"),
            @Parameter(name = "increment_size", value = "1")
            }, 
        strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_bridge_id_seq")
	@Column(name = "pk_bridge_id")
	private Integer id;

	/**
	 * Stored upper-cased by setName; none of the constructors set it, so it must be assigned
	 * before validation or the not-null column accepts the row.
	 */
	@NotNull
	@Size( max = 120)
	@Column(name = "name", length = 120, nullable = false)
	private String name;

	/**
	 * Required link; no constructor sets it, so callers must call setPort before the entity can be
	 * validated or saved.
	 */
	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_port_id", nullable = false)
	private Port port;
	
	@ManyToOne
	@JoinColumn(name = "fk_onu_id", nullable = true)
	private Onu onu;

	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "type", length = 30, nullable = false)
	private BridgeType type;
	
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "service_type", length = 30, nullable = false)
	private ServiceType serviceType;
	
	/**
	 * A primitive boolean can never be null, so this constraint always holds and an unset flag
	 * persists as false.
	 */
	@NotNull
	@Column(name = "stp")
	private boolean stp;

	@ManyToOne
	@JoinColumn(name = "fk_multicast_control_list_id", nullable = true)
	private MulticastControlList multicastControlList;

	/**
	 * A positive value here makes the DeviceBridge constructor classify the bridge as video.
	 */
	@Column(name = "max_multicast_streams")
	private Integer maxMulticastStreams;
	
	@Column(name = "max_unicast")
	private Integer maxUnicast;
		
	/**
	 * When true, the DeviceBridge constructor forces the service type to video regardless of the
	 * ONU record.
	 */
	@NotNull
	@Column(name = "igmp_proxy")
	private boolean igmpProxy;
	
	@Size(min = 7, max = 15)
	@Pattern(regexp = "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?){1}(\\.)){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?){1}$")
    @Column(name = "igmp_send_ip", length = 15)
	private String igmpSendIp;
	
	@ManyToOne
	@JoinColumn(name = "fk_gpon_encapsulation_method_id", nullable = true)
	private GponEncapsulationMethod gponEncapsulationMethod;
	
	@ManyToOne
	@JoinColumn(name = "fk_i_packet_rule_group_id", nullable = true)
	private PacketRuleGroup iPacketRuleGroup;
	
	@ManyToOne
	@JoinColumn(name = "fk_e_packet_rule_group_id", nullable = true)
	private PacketRuleGroup ePacketRuleGroup;
	
	/**
	 * Written through BridgeStatusConverter instead of the enum name, so the stored text is
	 * whatever that converter produces and must fit in 10 characters.
	 */
	@NotNull
	@Convert(converter = BridgeStatusConverter.class)
	@Column(name = "status", length = 10, nullable = false)
	private BridgeStatus status;
	
	@Size(max = 50)
	@Column(name = "bridge_interface", length = 50)
	private String bridgeInterface;
	
	/**
	 * Required by validation and the column, and set by both the explicit-value and DeviceBridge
	 * constructors.
	 */
	@NotNull
	@Size(max = 50)
	@Column(name = "physical", length = 50, nullable = false)
	private String physical;
	
	@NotNull
	@Enumerated(EnumType.STRING)
	@Column(name = "vlan_mode", length = 10, nullable = false)
	private VlanMode vlanMode;
	
	@Column(name = "vlan")
	private Integer vlan;
	
	@Column(name = "cos")
	private Integer cos;
	
	@Column(name = "outcosall")
	private Integer outcosall;

	@Column(name = "slan")
	private Integer slan;
	
	@Column(name = "scos")
	private Integer scos;

	@Column(name = "soutcosall")
	private Integer soutcosall;
	
	@Enumerated(EnumType.STRING)
	@Column(name = "rg_mode", length = 15)
	private RgMode rgMode;
	
	/**
	 * Comma-separated port numbers such as "1,2,3,4"; the 7-character column fits at most four
	 * single-digit entries.
	 */
	@Column(name = "lan_ports", length = 7)
	private String lanPorts;
	
	/**
	 * Same comma-separated format and 7-character limit as lanPorts.
	 */
	@Column(name = "wlan_aps", length = 7)
	private String wlanAps;
	
	@Column(name = "uni_vlan")
	private Integer uniVlan;
	
	@Column(name = "uni_slan")
	private Integer uniSlan;

	@Enumerated(EnumType.STRING)
	@Column(name = "address_mode", length = 10)
	private IpMode ipMode;
	
	/**
	 * Same dotted-quad pattern and 7 to 15 character bounds as igmpSendIp; null is allowed.
	 */
	@Size(min = 7, max = 15)
	@Pattern(regexp = "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?){1}(\\.)){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?){1}$")
    @Column(name = "ip_address", length = 15)
	private String ipAddress;
	
	@Size(min = 7, max = 15)
	@Pattern(regexp = "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?){1}(\\.)){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?){1}$")
    @Column(name = "subnet_mask", length = 15)
	private String subnetMask;
	
	@Size(min = 7, max = 15)
	@Pattern(regexp = "^((25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?){1}(\\.)){3}(25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?){1}$")
    @Column(name = "gateway", length = 15)
	private String gateway;
	
	@Size(max = 50)
	@Column(name = "pppoe_user", length = 50)
	private String pppoeUser;
	
	/**
	 * toString masks this value, printing asterisks whenever it is non-null.
	 */
	@Size(max = 50)
	@Column(name = "pppoe_password", length = 50)
	private String pppoePassword;
	
	@Size( max = 50)
	@Column(name = "ip_profile", length = 50)
	private String ipProfile;
	
	@Min(value = 1)
	@Max(value = 254)
	@Column(name = "br_vlan_ip_network_byte")
	private Integer brVlanIpNetworkByte;
	
	/**
	 * The overrides give each embedded block its own column names so their shared property names,
	 * such as profileName and gateway, do not collide with each other or with this entity's own
	 * gateway column.
	 */
	@Embedded
	@AttributeOverrides({
        @AttributeOverride(name="profileName", column=@Column(name="cpe_profile_name")),
        @AttributeOverride(name="gateway", column=@Column(name="cpe_gateway"))
    })
	private CpeVoipProfile cpeVoipProfile;
	
	@Embedded
	@AttributeOverrides({
        @AttributeOverride(name="profileName", column=@Column(name="server_profile_name"))
    })
	private ProfilesService serverProfile;
	
	@Embedded
	@AttributeOverrides({
        @AttributeOverride(name="profileName", column=@Column(name="media_profile_name"))
    })
	private ProfileMedia mediaProfile;
	
	/**
	 * This block maps four properties to distinct columns, including a gateway and netmask kept
	 * apart from the bridge's own gateway and subnetMask columns.
	 */
	@Embedded
	@AttributeOverrides({
        @AttributeOverride(name="profileName", column=@Column(name="features_profile_name")),
        @AttributeOverride(name="gateway", column=@Column(name="configuracao_gateway")),
        @AttributeOverride(name="index", column=@Column(name="configuracao_index")),
        @AttributeOverride(name="netmask", column=@Column(name="configuracao_netmask")),
    })
	private ProfileConfiguracao featuresProfile;
	
	@Embedded
	@AttributeOverrides({
        @AttributeOverride(name="profileName", column=@Column(name="zhone_profile_name"))
    })
	private ProfileFeature zhoneFeatures;

	/**
	 * Required by JPA; every field keeps its Java default, so serviceType, status and the other
	 * required fields start null.
	 */
	public Bridge() {
		//Empty constructor for hibernate
	}
	
	/**
	 * Sets only the listed fields; name, port and serviceType stay null and must be assigned
	 * before validation.
	 */
	public Bridge(BridgeType type, Integer maxMulticastStreams, BridgeStatus status,
			String bridgeInterface, VlanMode vlanMode, Integer vlan, Integer slan, String physical) {
		super();
		this.type = type;
		this.maxMulticastStreams = maxMulticastStreams;
		this.status = status;
		this.bridgeInterface = bridgeInterface;
		this.vlanMode = vlanMode;
		this.vlan = vlan;
		this.slan = slan;
		this.physical = physical;
	}	
	
	/**
	 * A null report leaves every field at its default, including a null serviceType; otherwise the
	 * top-level values are copied first and each nested record is applied only if present.
	 */
	public Bridge(DeviceBridge deviceBridge) {
        
		if (deviceBridge != null) {
		    this.type = deviceBridge.getType();
		    this.status = deviceBridge.getStatus();
		    this.bridgeInterface = deviceBridge.getBridgeInterface();
		    this.vlanMode = deviceBridge.getVlanMode();
		    this.vlan = deviceBridge.getVlan();
		    this.slan = deviceBridge.getSlan();
		    this.physical = deviceBridge.getPhysical();
		    this.stp = deviceBridge.isStp();
		    
		    // If any data of the information about the bridge was received, then transfer it
		    BridgeInterfaceRecord bir = deviceBridge.getBridgeInterfaceRecord();
		    // Without an interface record, maxMulticastStreams stays null, which the video test
		    // below treats as not video.
		    if (bir != null) {
    		    this.maxMulticastStreams = bir.getMaxMulticastStreams();
    		    this.maxUnicast = bir.getMaxUnicast();
    		    this.cos = bir.getCos();
    		    this.outcosall = bir.getOutosall();
    		    this.scos = bir.getScos();
    		    this.soutcosall = bir.getSoutcosall();
		    }

		    // If any data of the information about the bridge path was received, then transfer it
		    BridgePath bp = deviceBridge.getBridgePath();
		    // Without a path record, igmpProxy keeps its default of false.
		    if (bp != null) {
    		    this.igmpProxy = bp.isIgmpProxy();
    		    this.igmpSendIp = bp.getIgmpSendIp();
		    }
		    
		    // If any data of the information about the bridge onu information was received, then transfer it
		    BridgeOnuInfo boi = deviceBridge.getBridgeOnuInfo();
		    if (boi != null) {
		        this.uniVlan = boi.getUniVlan();
		        this.uniSlan = boi.getUniSlan();
		        this.rgMode = boi.getRgMode();
		        // A missing ONU record or a null service type in it falls back to DATA, so a
		        // non-null report always yields a non-null service type.
		        this.serviceType = boi.getServiceType() != null ? boi.getServiceType() : ServiceType.DATA;
		        // These calls use the List overloads, so the port lists are joined into comma text
		        // and an empty list becomes null.
		        this.setLanPorts(boi.getEthPorts());
		        this.setWlanAps(boi.getWlanPorts());
		    } else {
		        this.serviceType = ServiceType.DATA;
		    }

			// If the value of MaxMulticastStreams is bigger than zero or igmpProxy is true, then the bridge is a Video Bridge
		    if ((this.maxMulticastStreams != null && this.maxMulticastStreams > 0) || this.igmpProxy) {
		        this.serviceType = ServiceType.VIDEO;
		    }
		}

	}
	
	/**
	 * Builds from the report as above, then copies the five profile blocks from bi. A null bi
	 * throws NullPointerException at the first getter, and a null db passes the delegated
	 * constructor but throws at the last line.
	 */
	public Bridge(DeviceBridge db, BridgeInfo bi) {
		this(db);
		
		ProfileMedia mp = bi.getMediaProfile();
		ProfileFeature zf = bi.getZhoneFeatures();
		CpeVoipProfile cvp = bi.getCpeVoipProfile();
		ProfilesService sp = bi.getServerProfile();
		ProfileConfiguracao fp = bi.getFeaturesProfile();
		
		this.setMediaProfile(mp);
		this.setZhoneFeatures(zf);
		this.setCpeVoipProfile(cvp);
		this.setServerProfile(sp);
		this.setFeaturesProfile(fp);
		// This overwrites the DATA or VIDEO value derived by the delegated constructor with the
		// report's own service type, which may be null.
		this.setServiceType(db.getServiceType());
	}
	
	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	/**
	 * A null argument is ignored and keeps the previous name; any other value is stored
	 * upper-cased, so "br-01" becomes "BR-01".
	 */
	public void setName(String name) {
	    if(name != null) {
	        this.name = name.toUpperCase();
		}
	}

	public Port getPort() {
		return port;
	}

	public void setPort(Port port) {
		this.port = port;
	}

	public Onu getOnu() {
		return onu;
	}

	public void setOnu(Onu onu) {
		this.onu = onu;
	}

	public BridgeType getType() {
		return type;
	}
	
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

	public void setType(BridgeType type) {
		this.type = type;
	}

	public MulticastControlList getMulticastControlList() {
		return multicastControlList;
	}

	public void setMulticastControlList(MulticastControlList multicastControlList) {
		this.multicastControlList = multicastControlList;
	}

	public Integer getMaxMulticastStreams() {
		return maxMulticastStreams;
	}

	public void setMaxMulticastStreams(Integer maxMulticastStreams) {
		this.maxMulticastStreams = maxMulticastStreams;
	}

	public boolean isIgmpProxy() {
		return igmpProxy;
	}

	public void setIgmpProxy(boolean igmpProxy) {
		this.igmpProxy = igmpProxy;
	}

	public String getIgmpSendIp() {
		return igmpSendIp;
	}

	public void setIgmpSendIp(String igmpSendIp) {
		this.igmpSendIp = igmpSendIp;
	}

	public GponEncapsulationMethod getGponEncapsulationMethod() {
		return gponEncapsulationMethod;
	}

	public void setGponEncapsulationMethod(GponEncapsulationMethod gponEncapsulationMethod) {
		this.gponEncapsulationMethod = gponEncapsulationMethod;
	}

	public PacketRuleGroup getiPacketRuleGroup() {
		return iPacketRuleGroup;
	}

	public void setiPacketRuleGroup(PacketRuleGroup iPacketRuleGroup) {
		this.iPacketRuleGroup = iPacketRuleGroup;
	}

	public PacketRuleGroup getePacketRuleGroup() {
		return ePacketRuleGroup;
	}

	public void setePacketRuleGroup(PacketRuleGroup ePacketRuleGroup) {
		this.ePacketRuleGroup = ePacketRuleGroup;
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

	public Integer getCos() {
		return cos;
	}

	public void setCos(Integer cos) {
		this.cos = cos;
	}

	public Integer getSlan() {
		return slan;
	}

	public void setSlan(Integer slan) {
		this.slan = slan;
	}

	public Integer getScos() {
		return scos;
	}

	public void setScos(Integer scos) {
		this.scos = scos;
	}

	public String getPhysical() {
		return physical;
	}

	public void setPhysical(String physical) {
		this.physical = physical;
	}

	public RgMode getRgMode() {
		return rgMode;
	}

	public void setRgMode(RgMode rgMode) {
		this.rgMode = rgMode;
	}

	public boolean isStp() {
		return stp;
	}
	
	public void setStp(boolean stp) {
		this.stp = stp;
	}

	/**
	 * Parses the stored text on every call and returns a new list, so changes to the result are
	 * not stored; null or empty text returns null rather than an empty list.
	 */
	public List<Integer> getLanPorts() {
		if(lanPorts != null && !"".equals(lanPorts)) {
			List<Integer> lanPortsList = new ArrayList<>();
			
			// Each piece must be a plain integer: "1,2,4" gives [1, 2, 4], while text such as "1,
			// 2" throws NumberFormatException because of the space.
			Arrays.asList(lanPorts.split(",")).forEach(lanPort -> lanPortsList.add(Integer.valueOf(lanPort)));
			
			return lanPortsList;
			
		} 
		return null;	
	}

	/**
	 * Joins the list back into the stored text and is the inverse of getLanPorts; null and empty
	 * lists both store null.
	 */
	public void setLanPorts(List<Integer> lanPortsList) {
		if(lanPortsList == null || lanPortsList.isEmpty()) {
			this.lanPorts = null;
		} else {
			String lanPortsListStr = "";
			// Appends a comma after every element, so [1, 2, 4] becomes "1,2,4,", and the next
			// line drops the trailing comma to give "1,2,4".
			lanPortsListStr = lanPortsList.stream().map(lanPort -> lanPort + ",")
					.reduce(lanPortsListStr, String::concat);
			lanPortsListStr = lanPortsListStr.substring(0, lanPortsListStr.length() - 1);
			this.lanPorts = lanPortsListStr;
		}
	}

	/**
	 * Same parsing rules as getLanPorts, applied to the stored WLAN AP text.
	 */
	public List<Integer> getWlanAps() {
		if(wlanAps != null && !"".equals(wlanAps)) {
			List<Integer> wlanApsList = new ArrayList<>();
			
			Arrays.asList(wlanAps.split(",")).forEach(wlanAp -> wlanApsList.add(Integer.valueOf(wlanAp)));
			
			return wlanApsList;
			
		}
		return null;
	}

	/**
	 * Same joining rules as setLanPorts; for example [1, 3] is stored as "1,3" and an empty list
	 * as null.
	 */
	public void setWlanAps(List<Integer> wlanApsList) {
		if(wlanApsList == null || wlanApsList.isEmpty()) {
			this.wlanAps = null;
		} else {
			String wlanApsListStr = "";
			wlanApsListStr = wlanApsList.stream().map(wlanAp -> wlanAp + ",")
					.reduce(wlanApsListStr, String::concat);
			wlanApsListStr = wlanApsListStr.substring(0, wlanApsListStr.length() - 1);
			this.wlanAps = wlanApsListStr;
		}
	}

	public Integer getUniVlan() {
		return uniVlan;
	}

	public void setUniVlan(Integer uniVlan) {
		this.uniVlan = uniVlan;
	}

	public Integer getUniSlan() {
		return uniSlan;
	}

	public void setUniSlan(Integer uniSlan) {
		this.uniSlan = uniSlan;
	}

	public Integer getMaxUnicast() {
		return maxUnicast;
	}

	public void setMaxUnicast(Integer maxUnicast) {
		this.maxUnicast = maxUnicast;
	}

	public Integer getOutcosall() {
		return outcosall;
	}

	public void setOutcosall(Integer outcosall) {
		this.outcosall = outcosall;
	}

	public Integer getSoutcosall() {
		return soutcosall;
	}

	public void setSoutcosall(Integer soutcosall) {
		this.soutcosall = soutcosall;
	}

	public ServiceType getServiceType() {
		return serviceType;
	}

	public void setServiceType(ServiceType serviceType) {
		this.serviceType = serviceType;
	}


	public IpMode getIpMode() {
		return ipMode;
	}

	public void setIpMode(IpMode ipMode) {
		this.ipMode = ipMode;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public String getSubnetMask() {
		return subnetMask;
	}

	public void setSubnetMask(String subnetMask) {
		this.subnetMask = subnetMask;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getPppoeUser() {
		return pppoeUser;
	}

	public void setPppoeUser(String pppoeUser) {
		this.pppoeUser = pppoeUser;
	}

	public String getPppoePassword() {
		return pppoePassword;
	}

	public void setPppoePassword(String pppoePassword) {
		this.pppoePassword = pppoePassword;
	}
	
	public String getIpProfile() {
		return ipProfile;
	}

	public void setIpProfile(String ipProfile) {
		this.ipProfile = ipProfile;
	}

	/**
	 * Stores the text as given without checking its format, so a malformed value only fails later
	 * when getLanPorts parses it. A literal null argument needs a cast, because both overloads
	 * accept it.
	 */
	public void setLanPorts(String lanPorts) {
		this.lanPorts = lanPorts;
	}

	/**
	 * Stores the text unchanged; the format is only checked when getWlanAps parses it.
	 */
	public void setWlanAps(String wlanAps) {
		this.wlanAps = wlanAps;
	}

	public Integer getBrVlanIpNetworkByte() {
		return brVlanIpNetworkByte;
	}
	
	/**
	 * Copies the same six counters as the DeviceBridge constructor but does not repeat the video
	 * check, so serviceType is unchanged. A null record throws NullPointerException on the first
	 * getter.
	 */
	public void setBridgeInterfaceRecord(BridgeInterfaceRecord bridgeInterfaceRecord) {
		this.maxMulticastStreams = bridgeInterfaceRecord.getMaxMulticastStreams();
    	this.maxUnicast = bridgeInterfaceRecord.getMaxUnicast();
    	this.cos = bridgeInterfaceRecord.getCos();
    	this.outcosall = bridgeInterfaceRecord.getOutosall();
    	this.scos = bridgeInterfaceRecord.getScos();
    	this.soutcosall = bridgeInterfaceRecord.getSoutcosall();
	}

	public void setBrVlanIpNetworkByte(Integer brVlanIpNetworkByte) {
		this.brVlanIpNetworkByte = brVlanIpNetworkByte;
	}

	/**
	 * Combines every column field, including id and the raw port text, with the usual
	 * multiply-by-31 scheme; booleans contribute 1231 or 1237 as Boolean.hashCode does. The
	 * embedded profiles are left out.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((brVlanIpNetworkByte == null) ? 0 : brVlanIpNetworkByte.hashCode());
		result = prime * result + ((bridgeInterface == null) ? 0 : bridgeInterface.hashCode());
		result = prime * result + ((cos == null) ? 0 : cos.hashCode());
		result = prime * result + ((ePacketRuleGroup == null) ? 0 : ePacketRuleGroup.hashCode());
		result = prime * result + ((gateway == null) ? 0 : gateway.hashCode());
		result = prime * result + ((gponEncapsulationMethod == null) ? 0 : gponEncapsulationMethod.hashCode());
		result = prime * result + ((iPacketRuleGroup == null) ? 0 : iPacketRuleGroup.hashCode());
		result = prime * result + ((id == null) ? 0 : id.hashCode());
		result = prime * result + (igmpProxy ? 1231 : 1237);
		result = prime * result + ((igmpSendIp == null) ? 0 : igmpSendIp.hashCode());
		result = prime * result + ((ipAddress == null) ? 0 : ipAddress.hashCode());
		result = prime * result + ((ipMode == null) ? 0 : ipMode.hashCode());
		result = prime * result + ((ipProfile == null) ? 0 : ipProfile.hashCode());
		result = prime * result + ((lanPorts == null) ? 0 : lanPorts.hashCode());
		result = prime * result + ((maxMulticastStreams == null) ? 0 : maxMulticastStreams.hashCode());
		result = prime * result + ((maxUnicast == null) ? 0 : maxUnicast.hashCode());
		result = prime * result + ((multicastControlList == null) ? 0 : multicastControlList.hashCode());
		result = prime * result + ((name == null) ? 0 : name.hashCode());
		result = prime * result + ((onu == null) ? 0 : onu.hashCode());
		result = prime * result + ((outcosall == null) ? 0 : outcosall.hashCode());
		result = prime * result + ((physical == null) ? 0 : physical.hashCode());
		result = prime * result + ((port == null) ? 0 : port.hashCode());
		result = prime * result + ((pppoePassword == null) ? 0 : pppoePassword.hashCode());
		result = prime * result + ((pppoeUser == null) ? 0 : pppoeUser.hashCode());
		result = prime * result + ((rgMode == null) ? 0 : rgMode.hashCode());
		result = prime * result + ((scos == null) ? 0 : scos.hashCode());
		result = prime * result + ((serviceType == null) ? 0 : serviceType.hashCode());
		result = prime * result + ((slan == null) ? 0 : slan.hashCode());
		result = prime * result + ((soutcosall == null) ? 0 : soutcosall.hashCode());
		result = prime * result + ((status == null) ? 0 : status.hashCode());
		result = prime * result + (stp ? 1231 : 1237);
		result = prime * result + ((subnetMask == null) ? 0 : subnetMask.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((uniSlan == null) ? 0 : uniSlan.hashCode());
		result = prime * result + ((uniVlan == null) ? 0 : uniVlan.hashCode());
		result = prime * result + ((vlan == null) ? 0 : vlan.hashCode());
		result = prime * result + ((vlanMode == null) ? 0 : vlanMode.hashCode());
		result = prime * result + ((wlanAps == null) ? 0 : wlanAps.hashCode());
		return result;
	}

	/**
	 * Two bridges are equal only when they have the same runtime class and every field used by
	 * hashCode matches, with enums compared by identity and the rest null-safely. Differing
	 * embedded profiles alone never make them unequal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		Bridge other = (Bridge) obj;
		// Compared as stored text, so the same ports in a different order, such as "1,2" and
		// "2,1", are not equal.
		if (brVlanIpNetworkByte == null) {
			if (other.brVlanIpNetworkByte != null)
				return false;
		} else if (!brVlanIpNetworkByte.equals(other.brVlanIpNetworkByte))
			return false;
		if (bridgeInterface == null) {
			if (other.bridgeInterface != null)
				return false;
		} else if (!bridgeInterface.equals(other.bridgeInterface))
			return false;
		if (cos == null) {
			if (other.cos != null)
				return false;
		} else if (!cos.equals(other.cos))
			return false;
		if (ePacketRuleGroup == null) {
			if (other.ePacketRuleGroup != null)
				return false;
		} else if (!ePacketRuleGroup.equals(other.ePacketRuleGroup))
			return false;
		if (gateway == null) {
			if (other.gateway != null)
				return false;
		} else if (!gateway.equals(other.gateway))
			return false;
		if (gponEncapsulationMethod == null) {
			if (other.gponEncapsulationMethod != null)
				return false;
		} else if (!gponEncapsulationMethod.equals(other.gponEncapsulationMethod))
			return false;
		if (iPacketRuleGroup == null) {
			if (other.iPacketRuleGroup != null)
				return false;
		} else if (!iPacketRuleGroup.equals(other.iPacketRuleGroup))
			return false;
		if (id == null) {
			if (other.id != null)
				return false;
		} else if (!id.equals(other.id))
			return false;
		if (igmpProxy != other.igmpProxy)
			return false;
		if (igmpSendIp == null) {
			if (other.igmpSendIp != null)
				return false;
		} else if (!igmpSendIp.equals(other.igmpSendIp))
			return false;
		if (ipAddress == null) {
			if (other.ipAddress != null)
				return false;
		} else if (!ipAddress.equals(other.ipAddress))
			return false;
		if (ipMode != other.ipMode)
			return false;
		if (ipProfile == null) {
			if (other.ipProfile != null)
				return false;
		} else if (!ipProfile.equals(other.ipProfile))
			return false;
		if (lanPorts == null) {
			if (other.lanPorts != null)
				return false;
		} else if (!lanPorts.equals(other.lanPorts))
			return false;
		if (maxMulticastStreams == null) {
			if (other.maxMulticastStreams != null)
				return false;
		} else if (!maxMulticastStreams.equals(other.maxMulticastStreams))
			return false;
		if (maxUnicast == null) {
			if (other.maxUnicast != null)
				return false;
		} else if (!maxUnicast.equals(other.maxUnicast))
			return false;
		if (multicastControlList == null) {
			if (other.multicastControlList != null)
				return false;
		} else if (!multicastControlList.equals(other.multicastControlList))
			return false;
		if (name == null) {
			if (other.name != null)
				return false;
		} else if (!name.equals(other.name))
			return false;
		if (onu == null) {
			if (other.onu != null)
				return false;
		} else if (!onu.equals(other.onu))
			return false;
		if (outcosall == null) {
			if (other.outcosall != null)
				return false;
		} else if (!outcosall.equals(other.outcosall))
			return false;
		if (physical == null) {
			if (other.physical != null)
				return false;
		} else if (!physical.equals(other.physical))
			return false;
		if (port == null) {
			if (other.port != null)
				return false;
		} else if (!port.equals(other.port))
			return false;
		if (pppoePassword == null) {
			if (other.pppoePassword != null)
				return false;
		} else if (!pppoePassword.equals(other.pppoePassword))
			return false;
		if (pppoeUser == null) {
			if (other.pppoeUser != null)
				return false;
		} else if (!pppoeUser.equals(other.pppoeUser))
			return false;
		if (rgMode != other.rgMode)
			return false;
		if (scos == null) {
			if (other.scos != null)
				return false;
		} else if (!scos.equals(other.scos))
			return false;
		if (serviceType != other.serviceType)
			return false;
		if (slan == null) {
			if (other.slan != null)
				return false;
		} else if (!slan.equals(other.slan))
			return false;
		if (soutcosall == null) {
			if (other.soutcosall != null)
				return false;
		} else if (!soutcosall.equals(other.soutcosall))
			return false;
		if (status != other.status)
			return false;
		if (stp != other.stp)
			return false;
		if (subnetMask == null) {
			if (other.subnetMask != null)
				return false;
		} else if (!subnetMask.equals(other.subnetMask))
			return false;
		if (type != other.type)
			return false;
		if (uniSlan == null) {
			if (other.uniSlan != null)
				return false;
		} else if (!uniSlan.equals(other.uniSlan))
			return false;
		if (uniVlan == null) {
			if (other.uniVlan != null)
				return false;
		} else if (!uniVlan.equals(other.uniVlan))
			return false;
		if (vlan == null) {
			if (other.vlan != null)
				return false;
		} else if (!vlan.equals(other.vlan))
			return false;
		if (vlanMode != other.vlanMode)
			return false;
		if (wlanAps == null) {
			if (other.wlanAps != null)
				return false;
		} else if (!wlanAps.equals(other.wlanAps))
			return false;
		return true;
	}

	/**
	 * Prints every column field and the related entities through their own toString methods,
	 * replacing a non-null PPPoE password with asterisks.
	 */
	@Override
	public String toString() {
		return "Bridge [id=" + id + ", name=" + name + ", port=" + port + ", onu=" + onu + ", type=" + type
				+ ", serviceType=" + serviceType + ", stp=" + stp + ", multicastControlList="
				+ multicastControlList + ", maxMulticastStreams=" + maxMulticastStreams + ", maxUnicast=" + maxUnicast
				+ ", igmpProxy=" + igmpProxy + ", igmpSendIp=" + igmpSendIp + ", gponEncapsulationMethod="
				+ gponEncapsulationMethod + ", iPacketRuleGroup=" + iPacketRuleGroup + ", ePacketRuleGroup="
				+ ePacketRuleGroup + ", status=" + status + ", bridgeInterface=" + bridgeInterface + ", physical="
				+ physical + ", vlanMode=" + vlanMode + ", vlan=" + vlan + ", cos=" + cos + ", outcosall=" + outcosall
				+ ", slan=" + slan + ", scos=" + scos + ", soutcosall=" + soutcosall + ", rgMode=" + rgMode
				+ ", lanPorts=" + lanPorts + ", wlanAps=" + wlanAps + ", uniVlan=" + uniVlan + ", uniSlan=" + uniSlan
				+ ", ipMode=" + ipMode + ", ipAddress=" + ipAddress + ", subnetMask=" + subnetMask + ", gateway="
				+ gateway + ", pppoeUser=" + pppoeUser + ", pppoePassword=" + (pppoePassword == null ? null : "****")
				+ ", ipProfile=" + ipProfile + ", brVlanIpNetworkByte=" + brVlanIpNetworkByte + "]";
	}
}
