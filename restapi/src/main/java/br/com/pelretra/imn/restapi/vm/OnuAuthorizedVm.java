/*
 * Flattens an authorized Onu entity, together with its port and OLT, into plain fields for the
 * REST layer. Three constructors share the mapping and differ only in where the live readings come
 * from. The six-argument one takes severity, GPON status, powers and distance from the caller. The
 * two-argument one takes only the severity from the caller and the rest from the Onu. The
 * one-argument one reads everything from the Onu. Each follows onu.getPort().getOlt() and
 * onu.getMeProfile(), so those must be non-null, while the no-arg constructor plus setters build
 * an instance without an Onu.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;

public class OnuAuthorizedVm {

	private Integer id;
	private String name;
	private String description;
	private String meProfile;
	private String accessUser;
	private String accessPassword;
	private AlarmSeverity mostCriticalAlarm;
	private String statusGpon;
	private Double rxPower;
	private Double txPower;
	private Double distance;
	private Integer oltId;
	private String oltName;
	private String oltModel;
	private Integer gponPort;
	private Integer gponSlot;
	private String serialNumber;
	private String portInterface;
	private String softwareVersion;
	private boolean oltOnline;

	/**
	 * Leaves reference fields null and oltOnline false; serialNumber, portInterface and oltOnline
	 * have no setters, so an instance built this way keeps those defaults.
	 */
	public OnuAuthorizedVm() {
	}

	/**
	 * Readings passed here take the place of the Onu's own getStatus(), getRxPower(), getTxPower()
	 * and getDistance(); oltId is not assigned in this constructor, so it stays null unless
	 * setOltId is called afterwards.
	 */
	public OnuAuthorizedVm(Onu onu, AlarmSeverity mostCriticalAlarm, String statusGpon, Double rxPower, Double txPower,
			Double distance) {
		super();
		this.id = onu.getId();
		this.name = onu.getName();
		this.description = onu.getDescription();
		this.serialNumber = onu.getSerialNumber();
		this.portInterface = onu.getPortInterface();
		// Keeps only the profile's getText() value, so the view holds a String rather than the
		// profile object.
		this.meProfile = onu.getMeProfile().getText();
		this.mostCriticalAlarm = mostCriticalAlarm;
		this.statusGpon = statusGpon;
		this.rxPower = rxPower;
		this.txPower = txPower;
		this.distance = distance;
		this.oltName = onu.getPort().getOlt().getName();
		// The model is stored as its toString() text.
		this.oltModel = onu.getPort().getOlt().getModel().toString();
		this.gponPort = onu.getPort().getPortNumber();
		this.gponSlot = onu.getGponSlot();
		this.accessUser = onu.getAccessUser();
		this.accessPassword = onu.getAccessPassword();
		this.softwareVersion = onu.getSoftwareVersion();
		// Copies the OLT's getOnLine() value into a primitive boolean at construction time.
		this.oltOnline = onu.getPort().getOlt().getOnLine();
	}

	/**
	 * Matches the one-argument constructor field for field except mostCriticalAlarm, which comes
	 * from the caller instead of onu.getMostCriticalAlarmSeverity(); status, powers and distance
	 * are the values stored on the Onu.
	 */
	public OnuAuthorizedVm(Onu onu, AlarmSeverity mostCriticalAlarm) {
		super();
		this.id = onu.getId();
		this.name = onu.getName();
		this.description = onu.getDescription();
		this.serialNumber = onu.getSerialNumber();
		this.portInterface = onu.getPortInterface();
		this.meProfile = onu.getMeProfile().getText();
		this.oltId = onu.getPort().getOlt().getId();
		this.oltName = onu.getPort().getOlt().getName();
		this.oltModel = onu.getPort().getOlt().getModel().toString();
		this.gponPort = onu.getPort().getPortNumber();
		this.gponSlot = onu.getGponSlot();
		this.mostCriticalAlarm = mostCriticalAlarm;
		this.statusGpon = onu.getStatus();
		this.rxPower = onu.getRxPower();
		this.txPower = onu.getTxPower();
		this.distance = onu.getDistance();
		this.accessUser = onu.getAccessUser();
		this.accessPassword = onu.getAccessPassword();
		this.softwareVersion = onu.getSoftwareVersion();
		this.oltOnline = onu.getPort().getOlt().getOnLine();
	}
	
	/**
	 * Builds the whole view from the Onu alone, including oltId and the severity from
	 * getMostCriticalAlarmSeverity(), so it reflects whatever state the entity holds when called.
	 */
	public OnuAuthorizedVm(Onu onu) {
		super();
		this.id = onu.getId();
		this.name = onu.getName();
		this.description = onu.getDescription();
		this.serialNumber = onu.getSerialNumber();
		this.portInterface = onu.getPortInterface();
		this.meProfile = onu.getMeProfile().getText();
		this.oltId = onu.getPort().getOlt().getId();
		this.oltName = onu.getPort().getOlt().getName();
		this.oltModel = onu.getPort().getOlt().getModel().toString();
		this.gponPort = onu.getPort().getPortNumber();
		this.gponSlot = onu.getGponSlot();
		this.mostCriticalAlarm = onu.getMostCriticalAlarmSeverity();
		this.statusGpon = onu.getStatus();
		this.rxPower = onu.getRxPower();
		this.txPower = onu.getTxPower();
		this.distance = onu.getDistance();
		this.accessUser = onu.getAccessUser();
		this.accessPassword = onu.getAccessPassword();
		this.softwareVersion = onu.getSoftwareVersion();
		this.oltOnline = onu.getPort().getOlt().getOnLine();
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMeProfile() {
		return meProfile;
	}

	public void setMeProfile(String meProfile) {
		this.meProfile = meProfile;
	}

	public String getAccessUser() {
		return accessUser;
	}

	public void setAccessUser(String accessUser) {
		this.accessUser = accessUser;
	}

	public String getAccessPassword() {
		return accessPassword;
	}

	public void setAccessPassword(String accessPassword) {
		this.accessPassword = accessPassword;
	}

	/**
	 * Holds whichever severity the chosen constructor or setter supplied; it is not recomputed
	 * from the Onu.
	 */
	public AlarmSeverity getMostCriticalAlarm() {
		return mostCriticalAlarm;
	}

	public void setMostCriticalAlarm(AlarmSeverity mostCriticalAlarm) {
		this.mostCriticalAlarm = mostCriticalAlarm;
	}

	public String getStatusGpon() {
		return statusGpon;
	}

	public void setStatusGpon(String statusGpon) {
		this.statusGpon = statusGpon;
	}

	public Double getRxPower() {
		return rxPower;
	}

	public void setRxPower(Double rxPower) {
		this.rxPower = rxPower;
	}

	public Double getTxPower() {
		return txPower;
	}

	public void setTxPower(Double txPower) {
		this.txPower = txPower;
	}

	public Double getDistance() {
		return distance;
	}

	public void setDistance(Double distance) {
		this.distance = distance;
	}

	public Integer getOltId() {
		return oltId;
	}

	public void setOltId(Integer oltId) {
		this.oltId = oltId;
	}

	public String getOltModel() {
		return oltModel;
	}

	public void setOltModel(String oltModel) {
		this.oltModel = oltModel;
	}

	public String getOltName() {
		return oltName;
	}

	public void setOltName(String oltName) {
		this.oltName = oltName;
	}

	public Integer getGponPort() {
		return gponPort;
	}

	public void setGponPort(Integer gponPort) {
		this.gponPort = gponPort;
	}

	public Integer getGponSlot() {
		return gponSlot;
	}

	public void setGponSlot(Integer gponSlot) {
		this.gponSlot = gponSlot;
	}

	/**
	 * serialNumber and portInterface, like oltOnline, have getters only: the constructors are the
	 * sole place they are set.
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	public String getPortInterface() {
		return portInterface;
	}

	public String getSoftwareVersion() {
		return softwareVersion;
	}

	public void setSoftwareVersion(String softwareVersion) {
		this.softwareVersion = softwareVersion;
	}

	/**
	 * Reports the OLT's online flag as copied at construction; it does not follow later changes to
	 * the OLT.
	 */
	public boolean isOltOnline() {
		return oltOnline;
	}

	@Override
	public String toString() {
		return "OnuAuthorizedVm [id=" + id + ", name=" + name + ", description=" + description + ", meProfile="
				+ meProfile + ", accessUser=" + accessUser + ", accessPassword=" + accessPassword
				+ ", mostCriticalAlarm=" + mostCriticalAlarm + ", statusGpon=" + statusGpon + ", rxPower=" + rxPower
				+ ", txPower=" + txPower + ", distance=" + distance + ", oltId=" + oltId + ", oltName=" + oltName
				+ ", oltModel=" + oltModel + ", gponPort=" + gponPort + ", gponSlot=" + gponSlot + ", serialNumber="
				+ serialNumber + ", portInterface=" + portInterface + ", softwareVersion=" + softwareVersion
				+ ", oltOnline=" + oltOnline + "]";
	}

	
}
