package br.com.pelretra.imn.restapi.vm;

import java.util.List;

/**
 * The files an OLT holds; for an ONU firmware update also the ONUs of that OLT.
 */
public class OltFilesVm {

	private Integer oltId;
	private String oltName;
	/**
	 * Kept as given: callers change the list after setting it.
	 */
	private List<String> files;
	/**
	 * Stays null unless set, so an OLT with no ONU list shows null rather than an empty list.
	 */
	private List<OnuVm> onus;

	public Integer getOltId() {
		return oltId;
	}

	public void setOltId(Integer oltId) {
		this.oltId = oltId;
	}

	public String getOltName() {
		return oltName;
	}

	public void setOltName(String oltName) {
		this.oltName = oltName;
	}

	public List<String> getFiles() {
		return files;
	}

	public void setFiles(List<String> files) {
		// Keeps the caller's list itself; later changes by the caller show up here.
		this.files = files;
	}

	public List<OnuVm> getOnus() {
		return onus;
	}

	public void setOnus(List<OnuVm> onus) {
		this.onus = onus;
	}

}
