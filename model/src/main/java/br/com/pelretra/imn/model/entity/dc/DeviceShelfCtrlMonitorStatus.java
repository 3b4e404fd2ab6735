/*
 * Carries one shelf controller reading: a temperature and an ok/failed flag for each of three
 * coolers. It is filled either through the four-argument constructor or through the no-argument
 * constructor plus setters.
 */
package br.com.pelretra.imn.model.entity.dc;

public class DeviceShelfCtrlMonitorStatus {

	/**
	 * Boxed Double, so it stays null after the no-argument constructor, while the three cooler
	 * flags default to false.
	 */
	private Double temperature;
	private boolean isCoolerAOk;
	private boolean isCoolerBOk;
	private boolean isCoolerCOk;

	public DeviceShelfCtrlMonitorStatus() {
		super();
	}

	public DeviceShelfCtrlMonitorStatus(Double temperature, boolean isCoolerAOk, boolean isCoolerBOk,
			boolean isCoolerCOk) {
		this.temperature = temperature;
		this.isCoolerAOk = isCoolerAOk;
		this.isCoolerBOk = isCoolerBOk;
		this.isCoolerCOk = isCoolerCOk;
	}

	public Double getTemperature() {
		return temperature;
	}

	public void setTemperature(Double temperature) {
		this.temperature = temperature;
	}

	public boolean isCoolerAOk() {
		return isCoolerAOk;
	}

	/**
	 * The setters drop the "is" of the field names, giving the bean properties coolerAOk,
	 * coolerBOk and coolerCOk.
	 */
	public void setCoolerAOk(boolean isCoolerAOk) {
		this.isCoolerAOk = isCoolerAOk;
	}

	public boolean isCoolerBOk() {
		return isCoolerBOk;
	}

	public void setCoolerBOk(boolean isCoolerBOk) {
		this.isCoolerBOk = isCoolerBOk;
	}

	public boolean isCoolerCOk() {
		return isCoolerCOk;
	}

	public void setCoolerCOk(boolean isCoolerCOk) {
		this.isCoolerCOk = isCoolerCOk;
	}

	@Override
	public String toString() {
		return "DeviceShelfCtrlMonitorStatus [temperature=" + temperature + ", isCoolerAOk=" + isCoolerAOk
				+ ", isCoolerBOk=" + isCoolerBOk + ", isCoolerCOk=" + isCoolerCOk + "]";
	}

}
