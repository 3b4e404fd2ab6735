/*
 * Buffers, per OLT id, every entity change found during one OLT synchronization cycle and writes
 * them to the database in one fixed order at the end. begin(oltId) adds an OltState to the shared
 * static list in State. The static recording methods then find that entry by id and store on it
 * lists of ONUs, bridges, FXS, GEM ports, traffic profiles, multicast lists and entries, packet
 * rule parts, the OLT itself and sync reports. end(oltId) reads them back inside a transaction,
 * saves and flushes each group in its own try block, and then drops the entry. The static
 * validState flag decides whether end() writes anything, and every OLT cycle shares it.
 */
package br.com.pelretra.imn.core.state;

import br.com.pelretra.imn.dataaccess.AlarmHistoryRepository;
import br.com.pelretra.imn.dataaccess.BridgeRepository;
import br.com.pelretra.imn.dataaccess.FxsRepository;
import br.com.pelretra.imn.dataaccess.GponEncapsulationMethodRepository;
import br.com.pelretra.imn.dataaccess.GponTrafficProfileRepository;
import br.com.pelretra.imn.dataaccess.MulticastControlEntryRepository;
import br.com.pelretra.imn.dataaccess.MulticastControlListRepository;
import br.com.pelretra.imn.dataaccess.OltRepository;
import br.com.pelretra.imn.dataaccess.OnuRepository;
import br.com.pelretra.imn.dataaccess.PacketRuleGroupRepository;
import br.com.pelretra.imn.dataaccess.PacketRuleRepository;
import br.com.pelretra.imn.dataaccess.PacketRuleValueRepository;
import br.com.pelretra.imn.dataaccess.SyncBridgeReportRepository;
import br.com.pelretra.imn.dataaccess.SyncOnuReportRepository;
import br.com.pelretra.imn.model.entity.Bridge;
import br.com.pelretra.imn.model.entity.Fxs;
import br.com.pelretra.imn.model.entity.GponEncapsulationMethod;
import br.com.pelretra.imn.model.entity.GponTrafficProfile;
import br.com.pelretra.imn.model.entity.MulticastControlEntry;
import br.com.pelretra.imn.model.entity.MulticastControlList;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.PacketRule;
import br.com.pelretra.imn.model.entity.PacketRuleGroup;
import br.com.pelretra.imn.model.entity.PacketRuleValue;
import br.com.pelretra.imn.model.entity.SyncBridgeReport;
import br.com.pelretra.imn.model.entity.SyncOnuReport;

import java.util.Calendar;
import java.util.List;
import java.util.stream.Collectors;

import javax.transaction.Transactional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Esta classe é a representação de um Estado usado para o salvamento das
 * alterações em Olt, Onu, PacketRule ao longo de um ciclo de sincronização de
 * Olt. O estado deve ser iniciado através do metodo begin(), assim permitindo
 * a evolução do estado modificando entidades Olt, Onu, PacketRule. Ao chamar a
 * finalização do estado, através do metodo end(), é feita a persistência das
 * alterações na base de dados.
 */
@Component
public class SchedulerState {

    /**
     * Flag que permite controlar se o estado atual é valido. Somente com a flag
     * definida como true as alteracoes sao persistidas ao chamar o end
     */
    private static volatile boolean validState = true;
    /**
     * Together with the thread id these build the prefix of each log line. For example, thread 17
     * and OLT 5 give "Thread Id: 17 - [SIG - OLT: 5 ] " followed by the message.
     */
    private static final String SIG_OLT = " - [SIG - OLT: ";
    private static final String THREAD_ID = "Thread Id: ";
    private final Logger log = LoggerFactory.getLogger(this.getClass());
    /**
     * Spring injects the repositories below, and only end() uses them; the static recording
     * methods never touch the database.
     */
    @Autowired
    private OnuRepository onuRepository;
    @Autowired
    private BridgeRepository bridgeRepository;
    @Autowired
    private FxsRepository fxsRepository;
    @Autowired
    private GponEncapsulationMethodRepository gemRepository;
    @Autowired
    private OltRepository oltRepository;
    @Autowired
    private GponTrafficProfileRepository gtpRepository;
    @Autowired
    private MulticastControlEntryRepository mcesRepository;
    @Autowired
    private MulticastControlListRepository mclsRepository;
    @Autowired
    private PacketRuleRepository packetRepository;
    @Autowired
    private PacketRuleValueRepository packetValueRepository;
    @Autowired
    private PacketRuleGroupRepository packetGroupRepository;
    @Autowired
    private SyncOnuReportRepository syncOnuReportRepository;
    @Autowired
    private SyncBridgeReportRepository syncBridgeReportRepository;
    /**
     * Used only to remove the alarm history rows of the ONUs being deleted, in the same step as
     * the ONU delete.
     */
    @Autowired
    private AlarmHistoryRepository alarmHistoryRepository;

    /**
     * Invalida manualmente o estado de um sincronizacao Impedindo salvar as
     * modificacoes na base de dados
     */
    public static void invalidate() {
        // Because the flag is static, this reaches every OLT cycle: any end() that reads it while
        // it is false skips all persistence but still removes its OltState. It stays false until
        // validate() is called, because end() never resets it.
        validState = false;
    }

    /**
     * Valida manualmente o estado de um sincronizacao Permitindo salvar as
     * modificacoes na base de dados
     */
    public static void validate() {
        // Required after invalidate() before any later end() will persist again.
        validState = true;
    }

    /**
     * Registra no estado o relatorio das bridges antes de apagar as bridges
     */
    public static void saveReportBeforeDeleteBridges(List<Bridge> bridgesToDelete, Integer idOlt) {

        // Precondition for every recording method: begin(idOlt) must have run and end(idOlt) must
        // not have run yet. indexOf yields -1 when no entry equals a new OltState(idOlt), and
        // State.get(-1) then throws an IndexOutOfBoundsException to the caller.
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        // The bridges are handed over with the OLT id; end() later reads the resulting reports
        // through getSyncBridgeReports() and saves them before anything is deleted.
        oltState.setSyncBridgeReport(bridgesToDelete, idOlt);
    }

    /**
     * Registra no estado o relatorio das onus antes de apagar as onus
     */
    public static void saveReportBeforeDeleteOnus(List<Onu> deleteOnus, Integer idOlt, SyncOnuReport syncOnuReportSolicitado) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        // The requested report travels with the ONUs about to be deleted; end() saves the ONU
        // reports right after the bridge reports and before the ONU delete step.
        oltState.setSyncOnuReport(deleteOnus, syncOnuReportSolicitado);
    }

    /**
     * Registra no estado o relatorio das onus. Esse metodo eh chamado para salvar
     * esse relatorio caso NENHUMA onu seja apagada
     */
    public static void saveReportAfterWithoutDeleteOnus(Integer idOlt, SyncOnuReport syncOnuReportSolicitado) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        // Same entry point as the method above, for a cycle with no ONU deletions, so only the
        // requested report is passed.
        oltState.setSyncOnuReport(syncOnuReportSolicitado);
    }

    public static void deleteOnus(List<Onu> deleteOnus, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        // Only recorded here; end() later removes these ONUs, clearing their alarm history in the
        // same step.
        State.get(index).setDeleteOnus(deleteOnus);
    }

    public static void addUpdatedOnus(List<Onu> updatedOnus, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        // end() saves this list only after the ONU deletions have been flushed.
        State.get(index).setUpdatedOnus(updatedOnus);
    }

    public static void addBridgesToClearPacketRule(List<Bridge> bridgesToClearPacketRule, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        // end() saves these bridges before any FXS, bridge or packet rule row is deleted.
        State.get(index).setBridgesToClearPacketRule(bridgesToClearPacketRule);
    }

    public static void deleteFxsByBridgeId(List<Integer> bridgeIdToDelete, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        // The ids let end() delete FXS rows by bridge id before it deletes the bridges themselves.
        oltState.setBridgeIdToDelete(bridgeIdToDelete);
    }

    public static void deleteBridges(List<Bridge> bridgesToDelete, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        oltState.setBridgesToDelete(bridgesToDelete);
    }

    public static void deleteGemPorts(List<GponEncapsulationMethod> gemPortsToDelete, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        oltState.setGemPortsToDelete(gemPortsToDelete);
    }

    public static void saveOlt(Olt olt, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        // end() saves the OLT after the bridge deletions and before the traffic profile and GEM
        // port changes.
        oltState.setOlt(olt);
    }

    public static void deleteGtp(List<GponTrafficProfile> gtpsToDelete, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        oltState.setGtpsToDelete(gtpsToDelete);
    }

    public static void saveGtps(Olt olt, List<GponTrafficProfile> gtpsToPersist, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        oltState.setGtpsToPersist(gtpsToPersist);
    }

    public static void saveGemPorts(List<GponEncapsulationMethod> gemPortsToPersist, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        // end() deletes the recorded GEM ports before it saves these.
        oltState.setGemPortsToPersist(gemPortsToPersist);
    }

    public static void deleteMulticastEntries(List<MulticastControlEntry> mcesToDelete, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        // In end(), multicast entries are deleted before multicast lists, and lists are saved
        // before entries.
        oltState.setMcesToDelete(mcesToDelete);
    }

    public static void deleteMulticastList(List<MulticastControlList> mclsToDelete, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        oltState.setMclsToDelete(mclsToDelete);
    }

    public static void saveMulticastList(List<MulticastControlList> mclsToPersist, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        oltState.setMclsToPersist(mclsToPersist);
    }

    public static void saveMulticastEntries(List<MulticastControlEntry> mcesToPersist, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        oltState.setMcesToPersist(mcesToPersist);
    }

    public static void deletePacketRuleValues(List<PacketRuleValue> prvsToDelete, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        oltState.setPrvsToDelete(prvsToDelete);
    }

    public static void deletePacketRule(List<PacketRule> prsToDelete, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        oltState.setPrsToDelete(prsToDelete);
    }

    public static void deletePacketRuleGroups(List<PacketRuleGroup> prgsToDelete, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        oltState.setPrgsToDelete(prgsToDelete);
    }

    public static void savePacketRuleValues(List<PacketRuleValue> prvsToSave, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        oltState.setPrvsToSave(prvsToSave);
    }

    public static void savePacketRule(List<PacketRule> prsToSave, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        oltState.setPrsToSave(prsToSave);
    }

    public static void savePacketRuleGroups(List<PacketRuleGroup> prgsToSave, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        oltState.setPrgsToSave(prgsToSave);
    }

    public static void saveBridgesAndFxs(List<Bridge> bridgesToPersist, List<Fxs> fxsToSave, Integer idOlt) {
        int index = State.indexOf(new OltState(idOlt));
        OltState oltState = State.get(index);
        // end() saves these bridges and then these FXS as its last two steps, after all packet
        // rule changes.
        oltState.setBridgesToPersist(bridgesToPersist);
        oltState.setFxsToSave(fxsToSave);
    }

    /**
     * Inicializa o estado da sincronizacao da Olt informada
     */
    public void begin(Integer oltId) {
        // A new entry is added on every call without checking for an existing one, so end() must
        // run for the id before begin is called again; lookups through indexOf reach only the
        // first equal entry.
        OltState oltState = new OltState(oltId);
        State.add(oltState);
        log.info(THREAD_ID + Thread.currentThread().getId() + SIG_OLT + oltId + " ] "
                + "::::::::::::::::::::::::::::::::::::::::::::::::::::::::::");
        log.info(THREAD_ID + Thread.currentThread().getId() + SIG_OLT + oltId + " ] "
                + "Scheduler State Iniciado..." + "\n" + "\n");
    }

    /**
     * Finaliza o estado persistindo todas as entidades referenciadas pelo estado
     * seguindo uma ordem pré estabelecida e remove o estado da Olt. A persistencia
     * so ocorre se o estado for valido.
     */
    @Transactional
    public void end(Integer oltId) {
        // A failed lookup, such as end() without a matching begin(), lands in the outer catch and
        // is only logged.
        try {
            int index = State.indexOf(new OltState(oltId));
            OltState state = State.get(index);
            log.info(THREAD_ID + Thread.currentThread().getId() + SIG_OLT + oltId + " ] "
                    + "::::::::::::::::::::::::::::::::::::::::::::::::::::::::::");
            // The current validState value goes into the log, so the log shows whether this end()
            // will persist.
            log.info(THREAD_ID + Thread.currentThread().getId() + SIG_OLT + oltId + " ] "
                    + "Aguarde... Finalizando Scheduler State: " + validState + "\n" + "\n");
            // Persistir os dados caso o State esteja valido
            if (validState) {

                // Each step below has its own try/catch, so a failure is logged and the next step
                // still runs. The two report steps skip null or empty lists, while the later steps
                // skip only null lists and pass an empty one to the repository.
                try { // Salvar o Report das BRIDGES antes de apagar FXS
                    List<SyncBridgeReport> syncBridgeReports = state.getSyncBridgeReports();
                    if (syncBridgeReports != null && !syncBridgeReports.isEmpty()) {
                        for (SyncBridgeReport syncBridgeReport : syncBridgeReports) {
                            // The end-of-processing time is stamped when the report is saved, not
                            // when it was recorded.
                            syncBridgeReport.setDataFimProcessamento(Calendar.getInstance());
                            syncBridgeReportRepository.save(syncBridgeReport);
                            // Bridge reports are written before the ONU step, which links them
                            // to their ONU report.
                            syncBridgeReportRepository.flush();

                        }
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                try { // Salvar o Report das ONUS antes de apagar as ONUS
                    List<SyncOnuReport> syncOnuReports = state.getSyncOnuReports();
                    if (syncOnuReports != null && !syncOnuReports.isEmpty()) {
                        // Only this run's bridge reports are matched by ONU id, so reports from
                        // earlier runs keep their own ONU report and dates.
                        List<SyncBridgeReport> bridgeReports = state.getSyncBridgeReports();
                        // For each ONU report every bridge report of this cycle is scanned, so the
                        // work grows with ONU reports times bridge reports.
                        for (SyncOnuReport syncOnuReport : syncOnuReports) {

                            for (SyncBridgeReport bridgeReport : bridgeReports) {
                                // Both ids must be non-null and equal. Example: an ONU report with
                                // onuId 7 and bridge reports with onuIds 7, 7 and 9 links the two
                                // 7s, copies its request date to them and saves them again; the 9
                                // keeps what the first step saved.
                                if (bridgeReport.getOnuId() != null && syncOnuReport.getOnuId() != null && bridgeReport.getOnuId().equals(syncOnuReport.getOnuId())) {
                                    bridgeReport.setDataSolicitacao(syncOnuReport.getDataSolicitacao());
                                    bridgeReport.setSyncOnuReport(syncOnuReport);
                                    bridgeReport.setDataFimProcessamento(Calendar.getInstance());
                                    syncBridgeReportRepository.save(bridgeReport);
                                    syncBridgeReportRepository.flush();
                                }
                            }

                            // The ONU report is saved after its bridge reports have been linked to
                            // it.
                            syncOnuReport.setDataFimProcessamento(Calendar.getInstance());
                            syncOnuReportRepository.save(syncOnuReport);
                            syncOnuReportRepository.flush();
                        }
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                // Apagar as Onus
                try {
                    // Null means no ONU deletions were recorded for this cycle.
                    List<Onu> deletedOnus = state.getDeleteOnus();
                    if (deletedOnus != null) {

                        // The ids are collected so alarm history can be removed by ONU id with a
                        // single repository call before the ONU entities are deleted.
                        List<Integer> deleteOnuIds = deletedOnus.stream().map(onu -> onu.getId()).collect(Collectors.toList());
                        // excluir os historicos de alarme das onus

                        alarmHistoryRepository.deleteByOnuIdIn(deleteOnuIds);
                        onuRepository.delete(deletedOnus);
                        // Both repositories are flushed here so the deletes reach the database
                        // inside this step's try, before the later steps run.
                        alarmHistoryRepository.flush();
                        onuRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                // salvar atualizacoes das onus
                try {
                    // Updated ONUs are saved in one batch call, after the deletions.
                    List<Onu> updatedOnus = state.getUpdatedOnus();
                    if (updatedOnus != null) {
                        onuRepository.save(updatedOnus);
                        onuRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                // Persistir as alteracoes nas Bridges
                try {
                    // Bridges whose packet rule is being cleared are saved here, before the FXS
                    // and bridge deletes and before any packet rule is deleted.
                    List<Bridge> bridgesToClearPacketRule = state.getBridgesToClearPacketRule();
                    if (bridgesToClearPacketRule != null) {
                        bridgeRepository.save(bridgesToClearPacketRule);
                        bridgeRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                try {
                    List<Integer> bridgeIdToDelete = state.getBridgeIdToDelete();
                    if (bridgeIdToDelete != null) {
                        // FXS rows are removed by bridge id here, one step before the bridges
                        // themselves.
                        fxsRepository.deleteByBridgeIdIn(bridgeIdToDelete);
                        fxsRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                try {
                    List<Bridge> bridgesToDelete = state.getBridgesToDelete();
                    if (bridgesToDelete != null) {
                        bridgeRepository.delete(bridgesToDelete);
                        bridgeRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                try {
                    // A single entity, so the only check is for null.
                    Olt olt = state.getOlt();
                    if (olt != null) {
                        oltRepository.save(olt);
                        oltRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                try {
                    // Old traffic profiles are deleted before the new ones are saved, and GEM
                    // ports follow the same delete-then-save pattern.
                    List<GponTrafficProfile> gtpsToDelete = state.getGtpsToDelete();
                    if (gtpsToDelete != null) {
                        gtpRepository.delete(gtpsToDelete);
                        gtpRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                try {
                    List<GponTrafficProfile> gtpsToPersist = state.getGtpsToPersist();
                    if (gtpsToPersist != null) {
                        gtpRepository.save(gtpsToPersist);
                        gtpRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                try {
                    List<GponEncapsulationMethod> gemPortsToDelete = state.getGemPortsToDelete();
                    if (gemPortsToDelete != null) {
                        gemRepository.delete(gemPortsToDelete);
                        gemRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                try {
                    List<GponEncapsulationMethod> gemPortsToPersist = state.getGemPortsToPersist();
                    if (gemPortsToPersist != null) {
                        gemRepository.save(gemPortsToPersist);
                        gemRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                try {
                    // Entries are deleted before their lists here, while at save time lists go
                    // before entries.
                    List<MulticastControlEntry> mcesToDelete = state.getMcesToDelete();
                    if (mcesToDelete != null) {
                        mcesRepository.delete(mcesToDelete);
                        mcesRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                try {
                    List<MulticastControlList> mclsToDelete = state.getMclsToDelete();
                    if (mclsToDelete != null) {
                        mclsRepository.delete(mclsToDelete);
                        mclsRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                try {
                    List<MulticastControlList> mclsToPersist = state.getMclsToPersist();
                    if (mclsToPersist != null) {
                        mclsRepository.save(mclsToPersist);
                        mclsRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                try {
                    List<MulticastControlEntry> mcesToPersist = state.getMcesToPersist();
                    if (mcesToPersist != null) {
                        mcesRepository.save(mcesToPersist);
                        mcesRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                // ordem de salvar e apagar os elementos de PacketRule percorre a seguinte
                // ordem, Valor, Regra , Grupo
                try {
                    List<PacketRuleValue> prvsToDelete = state.getPrvsToDelete();
                    if (prvsToDelete != null) {
                        packetValueRepository.delete(prvsToDelete);
                        packetValueRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                try {
                    List<PacketRule> prsToDelete = state.getPrsToDelete();
                    if (prsToDelete != null) {
                        packetRepository.delete(prsToDelete);
                        packetRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                try {
                    List<PacketRuleGroup> prgsToDelete = state.getPrgsToDelete();
                    if (prgsToDelete != null) {
                        packetGroupRepository.delete(prgsToDelete);
                        packetGroupRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }
                // Saving runs in the reverse of the delete order: groups, then rules, then values.
                try {
                    List<PacketRuleGroup> prgsToSave = state.getPrgsToSave();
                    if (prgsToSave != null) {
                        packetGroupRepository.save(prgsToSave);
                        packetGroupRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                try {
                    List<PacketRule> prsToSave = state.getPrsToSave();
                    if (prsToSave != null) {
                        packetRepository.save(prsToSave);
                        packetRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                try {
                    List<PacketRuleValue> prvsToSave = state.getPrvsToSave();
                    if (prvsToSave != null) {
                        packetValueRepository.save(prvsToSave);
                        packetValueRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                // persistir modificacoes nas Bridges e Fxs
                try {
                    // Bridges and FXS are written last, after the OLT, traffic profiles, GEM
                    // ports, multicast data and packet rules have been saved and flushed.
                    List<Bridge> bridgesToPersist = state.getBridgesToPersist();
                    if (bridgesToPersist != null) {
                        bridgeRepository.save(bridgesToPersist);
                        bridgeRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                try {
                    // FXS are saved after the bridges of the previous step.
                    List<Fxs> fxsToSave = state.getFxsToSave();
                    if (fxsToSave != null) {
                        fxsRepository.save(fxsToSave);
                        fxsRepository.flush();
                    }
                } catch (Exception e) {
                    log.error(e.getMessage(), e);
                }

                // These completion lines are logged only when persistence ran.
                log.info(THREAD_ID + Thread.currentThread().getId() + SIG_OLT + oltId + " ] "
                        + "Scheduler State Finalizado!");
                log.info(THREAD_ID + Thread.currentThread().getId() + SIG_OLT + oltId + " ] "
                        + "::::::::::::::::::::::::::::::::::::::::::::::::::::::::::" + "\n" + "\n");
            }

            // Reached whether or not validState allowed persistence, so this OLT's entry is
            // dropped either way and a new begin(oltId) starts empty. It uses the index found at
            // the start of end().
            State.clear(index);

        } catch (Exception e) {
            // Logged and swallowed, so end() returns normally to its caller.
            log.error(e.getMessage(), e);
        }

    }

}
