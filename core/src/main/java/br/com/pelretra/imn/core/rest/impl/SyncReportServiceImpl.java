/*
 * Implements the sync-report service by passing each call unchanged to SyncReportBusiness: create
 * a report for an OLT id, fetch the report for an OLT id, and delete a report by its own id. It
 * keeps no state beyond that injected collaborator.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.SyncReportBusiness;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.service.SyncReportService;
import br.com.pelretra.imn.restapi.vm.SyncReportVm;

public class SyncReportServiceImpl implements SyncReportService {

	private final SyncReportBusiness syncReportBusiness;


	public SyncReportServiceImpl(SyncReportBusiness syncReportBusiness) {
		this.syncReportBusiness = syncReportBusiness;
	}

	@Override
	public void createSyncReport(int oltId) throws BadRequestException {
		 this.syncReportBusiness.createSyncReport(oltId);
	}

	@Override
	public SyncReportVm getSyncReport(int oltId) {
		return this.syncReportBusiness.getSyncReport(oltId);
	}

	@Override
	public void deleteSyncReport(Integer syncReportId) {
		 this.syncReportBusiness.deleteSyncReport(syncReportId);
	}

}
