/*
 * Combines ONU and bridge sync reports per OLT behind one entry point. createSyncReport stores a
 * new ONU report stamped with the request time and then starts the ONU scheduler. Reads merge both
 * report kinds into one view model. Deletes go to both report stores, or pick one of them by id.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.model.entity.SyncOnuReport;
import br.com.pelretra.imn.restapi.vm.SyncReportVm;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;

public class SyncReportBusiness {

  private final SyncOnuReportBusiness syncOnuReportBusiness;
  private final SyncBridgeReportBusiness syncBridgeReportBusiness;

  /**
   * Set by field injection after the constructor runs, so createSyncReport needs the container to
   * have filled it.
   */
  @Autowired
  private SchedulerManager schedulerManager;

  public SyncReportBusiness(SyncOnuReportBusiness syncOnuReportBusiness,
      SyncBridgeReportBusiness syncBridgeReportBusiness) {
    this.syncOnuReportBusiness = syncOnuReportBusiness;
    this.syncBridgeReportBusiness = syncBridgeReportBusiness;
  }

  public void createSyncReport(int oltId) {
    Calendar dataSolicitacao = Calendar.getInstance();

    SyncOnuReport syncOnuReport = new SyncOnuReport();
    syncOnuReport.setOltId(oltId);
    syncOnuReport.setDataSolicitacao(dataSolicitacao);
    syncOnuReportBusiness.salvarSyncOnuReport(syncOnuReport);

    // Starts only after the report is saved and flushed, so the scheduler finds it among the
    // unfinished reports.
    schedulerManager.onuScheduler();
  }

  public SyncReportVm getSyncReport(int oltId) {
    SyncReportVm syncReportVm = new SyncReportVm();

    syncReportVm.setOnuReports(syncOnuReportBusiness.getAllSyncOnuReportsByOltId(oltId));
    syncReportVm.setBridgeReports(syncBridgeReportBusiness.getAllSyncBridgeReportsByOltId(oltId));

    return syncReportVm;
  }

  public void deleteSyncReport(Integer syncReportId) {
    SyncOnuReport syncOnuReport = syncOnuReportBusiness.getSyncOnuReportById(syncReportId);
    // An id not found among ONU reports is taken as a bridge report id. An id matching neither
    // goes to the bridge delete anyway.
    if (syncOnuReport != null) {
      syncOnuReportBusiness.deleteSyncOnuReport(syncOnuReport);
    } else {
      syncBridgeReportBusiness.deleteSyncBridgeReportById(syncReportId);
    }
  }

  public List<SyncOnuReport> findAllSyncOnuReportsNotFinished() {
    return syncOnuReportBusiness.findAllSyncOnuReportsNotFinished();
  }

  public void deleteByOltId(Integer oltId) {
    deleteByOltIdIn(Arrays.asList(oltId));
  }

  public void deleteByOltIdIn(List<Integer> oltIds) {
    syncOnuReportBusiness.deleteByOltIdIn(oltIds);
    syncBridgeReportBusiness.deleteByOltIdIn(oltIds);
  }

  /**
   * Returns the first unfinished ONU report in repository order for the OLT, or null when there is
   * none.
   */
  public SyncOnuReport fromOlt(Integer oltId) {
    List<SyncOnuReport> reports = syncOnuReportBusiness.fromOlt(oltId);
    return (reports.isEmpty()) ? null : reports.get(0);
  }
}
