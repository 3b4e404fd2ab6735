/*
 * Exposes a read-only endpoint that returns the recorded CPU and memory history for one OLT,
 * selected by its numeric path id.
 */
package br.com.pelretra.imn.restapi.service;

import br.com.pelretra.imn.model.entity.CpuMemoryHistory;
import br.com.pelretra.imn.restapi.exception.BadRequestException;

import java.util.List;

import org.springframework.http.MediaType;
import org.springframework.security.access.prepost.PreAuthorize;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/api/history")
public interface CpuMemoryHistoryService {

    /**
     * Guarded by the OLT listing authority rather than a dedicated one. A bad request is reported
     * as a 400 through the known-exceptions mapper.
     */
    @PreAuthorize("hasAuthority('oltList')")
    @GetMapping(value = "/{oltId}", produces = MediaType.APPLICATION_JSON_VALUE)
    List<CpuMemoryHistory> getCpuMemoryHistory(@PathVariable("oltId") int oltId) throws BadRequestException;
}
