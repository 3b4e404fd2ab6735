/*
 * Request bean pairing one firmware file reference with the list of ONU ids it targets; the setter
 * stores the list reference as given, and either field is null until set.
 */
package br.com.pelretra.imn.restapi.vm;

import java.util.List;

public class OnuFirmwareUpdateVm {
	
	private String file;
	private List<Integer> onuIds;
	public String getFile() {
		return file;
	}
	public void setFile(String file) {
		this.file = file;
	}
	public List<Integer> getOnuIds() {
		return onuIds;
	}
	public void setOnuIds(List<Integer> onuIds) {
		this.onuIds = onuIds;
	}
	@Override
	public String toString() {
		return "OnuFirmwareUpdate [file=" + file + ", onuIds=" + onuIds + "]";
	} 
	
	
}
