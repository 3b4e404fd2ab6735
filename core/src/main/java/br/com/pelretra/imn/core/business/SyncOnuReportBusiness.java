/*
 * Wraps the ONU sync report repository for saving, looking reports up by OLT or id, listing the
 * ones not finished, and deleting. Each delete is followed by a flush so the removal reaches the
 * database before the caller goes on.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.SyncOnuReportRepository;
import br.com.pelretra.imn.model.entity.SyncOnuReport;

import java.util.List;

public class SyncOnuReportBusiness {

  private final SyncOnuReportRepository syncOnuReportRepository;

  public SyncOnuReportBusiness(SyncOnuReportRepository syncOnuReportRepository) {
    this.syncOnuReportRepository = syncOnuReportRepository;
  }

  /**
   * saveAndFlush writes the report at once, so the scheduler that createSyncReport starts right
   * after this call can already see the new row.
   */
  public void salvarSyncOnuReport(SyncOnuReport syncOnuReport) {
    syncOnuReportRepository.saveAndFlush(syncOnuReport);
  }

  public List<SyncOnuReport> getAllSyncOnuReportsByOltId(int oltId) {
    return syncOnuReportRepository.findAllByOltId(oltId);
  }

  /**
   * Package-private, so code outside this package reaches it through SyncReportBusiness.
   */
  List<SyncOnuReport> findAllSyncOnuReportsNotFinished() {
    return syncOnuReportRepository.findAllSyncOnuReportsNotFinished();
  }

  /**
   * findOne yields null for an unknown id, and deleteSyncReport uses that null to fall back to
   * bridge reports.
   */
  public SyncOnuReport getSyncOnuReportById(Integer syncReportId) {
    return syncOnuReportRepository.findOne(syncReportId);
  }

  public void deleteSyncOnuReport(SyncOnuReport syncOnuReport) {
    syncOnuReportRepository.delete(syncOnuReport);
    flush();
  }

  public List<Integer> findByOltIdIn(List<Integer> oltIds) {
    return syncOnuReportRepository.findByOltIdIn(oltIds);
  }

  public void deleteByOltIdIn(List<Integer> oltIds) {
    syncOnuReportRepository.deleteByOltIdIn(oltIds);
    flush();
  }

  public List<SyncOnuReport> fromOlt(Integer oltId) {
    return syncOnuReportRepository.findAllByOltIdNotFinished(oltId);
  }

  public void flush() {
    syncOnuReportRepository.flush();
  }
}
