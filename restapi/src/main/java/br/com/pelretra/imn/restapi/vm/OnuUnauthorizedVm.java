/*
 * Bundles an ONU's serial number, model, vendor and description with the OLT and GPON port data it
 * belongs to. Instances sort by serial number through compareTo, so a list of them can be ordered
 * with Collections.sort or kept in a sorted collection. The full constructor fills thirteen of the
 * fifteen fields. name and gponSlot are left null and can only be set afterwards through their
 * setters.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.Vendor;

public class OnuUnauthorizedVm implements Comparable<OnuUnauthorizedVm> {

	private Integer gponPortId;
	private String oltName;
	private OltModel oltModel;
	private Integer oltId;
	private String oltIp;
	private String oltMacAddress;
	private Integer gponPort;
	private String serialNumber;
	private Integer sernoId;
	private String model;
	private String name;
	private Integer gponSlot;
	private Vendor vendor;
	private String description;
	private String portInterface;
	
	/**
	 * Leaves every field null; the values then come only through the setters.
	 */
	public OnuUnauthorizedVm() {
		
	}
	
	/**
	 * Assigns thirteen fields straight from the arguments without checks; name and gponSlot are
	 * absent from the parameter list and remain null.
	 */
	public OnuUnauthorizedVm(Integer gponPortId, String oltName, OltModel oltModel, Integer oltId, String oltIp,
			String oltMacAddress, Integer gponPort, String serialNumber, Integer sernoId, String model, Vendor vendor,
			String description, String portInterface) {
		super();
		this.gponPortId = gponPortId;
		this.oltName = oltName;
		this.oltModel = oltModel;
		this.oltId = oltId;
		this.oltIp = oltIp;
		this.oltMacAddress = oltMacAddress;
		this.gponPort = gponPort;
		this.serialNumber = serialNumber;
		this.sernoId = sernoId;
		this.model = model;
		this.vendor = vendor;
		this.description = description;
		this.portInterface = portInterface;
	}

	public Integer getGponPortId() {
		return gponPortId;
	}

	public void setGponPortId(Integer gponPortId) {
		this.gponPortId = gponPortId;
	}

	public String getOltName() {
		return oltName;
	}

	public void setOltName(String oltName) {
		this.oltName = oltName;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public OltModel getOltModel() {
		return oltModel;
	}

	public void setOltModel(OltModel oltModel) {
		this.oltModel = oltModel;
	}

	public Integer getOltId() {
		return oltId;
	}

	public void setOltId(Integer oltId) {
		this.oltId = oltId;
	}

	public String getOltIp() {
		return oltIp;
	}

	public void setOltIp(String oltIp) {
		this.oltIp = oltIp;
	}

	public String getOltMacAddress() {
		return oltMacAddress;
	}

	public void setOltMacAddress(String oltMacAddress) {
		this.oltMacAddress = oltMacAddress;
	}

	public Integer getGponPort() {
		return gponPort;
	}

	public void setGponPort(Integer gponPort) {
		this.gponPort = gponPort;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public Integer getSernoId() {
		return sernoId;
	}

	public void setSernoId(Integer sernoId) {
		this.sernoId = sernoId;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Integer getGponSlot() {
		return gponSlot;
	}

	public void setGponSlot(Integer gponSlot) {
		this.gponSlot = gponSlot;
	}

	public Vendor getVendor() {
		return vendor;
	}

	public void setVendor(Vendor vendor) {
		this.vendor = vendor;
	}

	public void setPortInterface(String portInterface) {
		this.portInterface = portInterface;
	}

	public String getPortInterface() {
		return portInterface;
	}

	@Override
	public String toString() {
		return "OnuUnauthorizedVm [gponPortId=" + gponPortId + ", oltName=" + oltName + ", oltModel=" + oltModel
				+ ", oltId=" + oltId + ", oltIp=" + oltIp + ", oltMacAddress=" + oltMacAddress + ", gponPort="
				+ gponPort + ", serialNumber=" + serialNumber + ", sernoId=" + sernoId + ", model=" + model + ", name="
				+ name + ", gponSlot=" + gponSlot + ", vendor=" + vendor + ", description=" + description
				+ ", portInterface=" + portInterface + "]";
	}

	/**
	 * Natural order is by serialNumber alone, using String.compareTo, so it is lexicographic and
	 * case-sensitive: comparing "ABC1" with "abc0" gives a negative result because 'A' (65) is
	 * below 'a' (97). A null serialNumber on either side throws NullPointerException. Two views
	 * with the same serial number compare as 0, so a TreeSet or TreeMap keeps only one of them
	 * even if other fields differ.
	 */
	@Override
	public int compareTo(OnuUnauthorizedVm onuUnauthorizedVm) {
		return serialNumber.compareTo(onuUnauthorizedVm.getSerialNumber());
	}
	
}
