/*
 * Declares the sync report endpoints under /api/syncreport: PUT creates a report for an OLT, GET
 * reads it back by OLT id, and DELETE removes a report by its own id. None of the three methods
 * carries a @PreAuthorize check, and only the delete runs inside a transaction.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.SyncReportVm;

import org.springframework.http.MediaType;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping(value = "/api/syncreport")
public interface SyncReportService {

	/**
	 * The PUT takes no request body; the OLT id in the path is the only input, and the void return
	 * means the client gets no report back from this call.
	 */
	@PutMapping(value = "/{oltId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public void createSyncReport(@PathVariable("oltId") int oltId) throws BadRequestException;
	@GetMapping(value = "/{oltId}", produces = MediaType.APPLICATION_JSON_VALUE)
	public SyncReportVm getSyncReport(@PathVariable("oltId") int oltId) throws NotFoundException;
	/**
	 * The same /{x} path pattern holds a sync report id here but an OLT id for PUT and GET, so the
	 * two ids must not be mixed up by clients.
	 */
	@DeleteMapping(value = "/{syncReportId}")
	@Transactional
	public void deleteSyncReport(@PathVariable("syncReportId") Integer syncReportId);

}
