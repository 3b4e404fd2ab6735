/*
 * Thin service over SyncBridgeReportRepository that lists and deletes an OLT's bridge sync
 * reports; the repository is passed in through the constructor.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.SyncBridgeReportRepository;
import br.com.pelretra.imn.model.entity.SyncBridgeReport;

import java.util.List;

public class SyncBridgeReportBusiness {

    private final SyncBridgeReportRepository syncBridgeReportRepository;

    public SyncBridgeReportBusiness(SyncBridgeReportRepository syncBridgeReportRepository) {
        this.syncBridgeReportRepository = syncBridgeReportRepository;
    }

    public List<SyncBridgeReport> getAllSyncBridgeReportsByOltId(Integer oltId) {
        return this.syncBridgeReportRepository.findAllByOltId(oltId);
    }

    /**
     * Both delete methods flush right away, so the delete statements are sent before the method
     * returns rather than at a later flush.
     */
    public void deleteSyncBridgeReportById(Integer syncReportId) {
        this.syncBridgeReportRepository.delete(syncReportId);
        this.flush();
    }

    public void deleteByOltIdIn(List<Integer> oltIds) {
        this.syncBridgeReportRepository.deleteByOltIdIn(oltIds);
        this.flush();
    }

    public void flush() {
        this.syncBridgeReportRepository.flush();
    }
}
