/*
 * Returns an OLT's stored CPU and memory history by delegating to CpuMemoryHistoryBusiness, with
 * no validation of its own, so the declared BadRequestException can come only from the business
 * call.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.CpuMemoryHistoryBusiness;
import br.com.pelretra.imn.model.entity.CpuMemoryHistory;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.service.CpuMemoryHistoryService;

import java.util.List;

public class CpuMemoryHistoryServiceImpl implements CpuMemoryHistoryService {

    private final CpuMemoryHistoryBusiness cpuMemoryHistoryBusiness;

    public CpuMemoryHistoryServiceImpl(CpuMemoryHistoryBusiness cpuMemoryHistoryBusiness) {
        this.cpuMemoryHistoryBusiness = cpuMemoryHistoryBusiness;
    }

    @Override
    public List<CpuMemoryHistory> getCpuMemoryHistory(int oltId) throws BadRequestException {
        return cpuMemoryHistoryBusiness.getCpuMemoryHistory(oltId);
    }

}
