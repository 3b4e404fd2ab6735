/*
 * Serves both ways. The entity constructor copies an Olt into a response bean, and the empty
 * constructor with the setters lets a request body be bound into it. Every field is a boxed type,
 * so anything not given stays null. No field holds the access password, and the traffic profile
 * appears only as its id.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.enumeration.AccessType;
import br.com.pelretra.imn.model.enumeration.OltModel;

/**
 * One OLT as stored, without its access password. Also the request body that chooses the GPON
 * traffic profile of the OLT's CPE-MGR interfaces (id and gtpCpeMgrId).
 */
public class OltVm {

	private Integer id;
	private String name;
	private String ip;
	private Integer port;
	private String mac;
	private AccessType accessType;
	private String accessUser;
	private OltModel model;
	private String softwareVersion;
	private Boolean onLine;
	private Boolean autoService;
	private Boolean automatedProvisioning;
	/**
	 * The database id of the profile, left null when the OLT has none.
	 */
	private Integer gtpCpeMgrId;

	/**
	 * Leaves every field null, so a body that sends only id and gtpCpeMgrId yields a bean with
	 * everything else null.
	 */
	public OltVm() {
	}

	/**
	 * A null olt throws NullPointerException on the first read.
	 */
	public OltVm(Olt olt) {
		this.id = olt.getId();
		this.name = olt.getName();
		this.ip = olt.getIp();
		this.port = olt.getPort();
		this.mac = olt.getMac();
		this.accessType = olt.getAccessType();
		this.accessUser = olt.getAccessUser();
		this.model = olt.getModel();
		this.softwareVersion = olt.getSoftwareVersion();
		this.onLine = olt.getOnLine();
		this.autoService = olt.isAutoService();
		this.automatedProvisioning = olt.isAutomatedProvisioning();
		// Without a traffic profile the id stays null instead of failing on getId. With one, only
		// its id is kept, not the profile entity.
		if (olt.getGponTrafficProfile() != null) {
			this.gtpCpeMgrId = olt.getGponTrafficProfile().getId();
		}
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

	public void setName(String name) {
		this.name = name;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public Integer getPort() {
		return port;
	}

	public void setPort(Integer port) {
		this.port = port;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public AccessType getAccessType() {
		return accessType;
	}

	public void setAccessType(AccessType accessType) {
		this.accessType = accessType;
	}

	public String getAccessUser() {
		return accessUser;
	}

	public void setAccessUser(String accessUser) {
		this.accessUser = accessUser;
	}

	public OltModel getModel() {
		return model;
	}

	public void setModel(OltModel model) {
		this.model = model;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	public Boolean getOnLine() {
		return onLine;
	}

	public void setOnLine(Boolean onLine) {
		this.onLine = onLine;
	}

	public Boolean getAutoService() {
		return autoService;
	}

	public void setAutoService(Boolean autoService) {
		this.autoService = autoService;
	}

	public Boolean getAutomatedProvisioning() {
		return automatedProvisioning;
	}

	public void setAutomatedProvisioning(Boolean automatedProvisioning) {
		this.automatedProvisioning = automatedProvisioning;
	}

	public Integer getGtpCpeMgrId() {
		return gtpCpeMgrId;
	}

	public void setGtpCpeMgrId(Integer gtpCpeMgrId) {
		this.gtpCpeMgrId = gtpCpeMgrId;
	}

	/**
	 * Prints only id, name, ip, model and gtpCpeMgrId; access user, MAC, version and the state
	 * flags are left out.
	 */
	@Override
	public String toString() {
		return "OltVm [id=" + id + ", name=" + name + ", ip=" + ip + ", model=" + model + ", gtpCpeMgrId=" + gtpCpeMgrId + "]";
	}

}
