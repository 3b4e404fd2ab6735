package br.com.pelretra.imn.restapi.vm;

import java.util.List;

/**
 * Request body naming the OLT and the firmware files, already on it, to update it with.
 */
public class OltFirmwareUpdateVm {

	private Integer oltId;
	private List<String> files;

	public Integer getOltId() {
		return oltId;
	}

	public void setOltId(Integer oltId) {
		this.oltId = oltId;
	}

	public List<String> getFiles() {
		return files;
	}

	public void setFiles(List<String> files) {
		this.files = files;
	}

	@Override
	public String toString() {
		// A field left out of the request body is null and prints as null here.
		return "OltFirmwareUpdateVm [oltId=" + oltId + ", files=" + files + "]";
	}

}
