/*
 * Groups the ONU and bridge synchronization reports into one bean; both lists are null until set,
 * and each setter stores the list reference it is given.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.SyncBridgeReport;
import br.com.pelretra.imn.model.entity.SyncOnuReport;

import java.util.List;

public class SyncReportVm {

	private List<SyncOnuReport> onuReports;
	private List<SyncBridgeReport> bridgeReports;
	
	/**
	 * Leaves both lists null.
	 */
	public SyncReportVm() {
		
	}

	public List<SyncOnuReport> getOnuReports() {
		return onuReports;
	}

	public void setOnuReports(List<SyncOnuReport> onuReports) {
		this.onuReports = onuReports;
	}

	public List<SyncBridgeReport> getBridgeReports() {
		return bridgeReports;
	}

	public void setBridgeReports(List<SyncBridgeReport> bridgeReports) {
		this.bridgeReports = bridgeReports;
	}
	
	
}
