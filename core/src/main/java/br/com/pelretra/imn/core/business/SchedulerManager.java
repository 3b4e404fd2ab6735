/*
 * Runs periodic work against every OLT: a 30-minute synchronisation, a 15-minute CPU and memory
 * fetch and a 5-second reachability check, plus an on-demand sync of one OLT. Each job loads the
 * OLTs from the repository and turns each into a Runnable submitted to one shared cached thread
 * pool. The scheduled jobs then wait on every Future through handleFuture before returning, so
 * with fixedDelay a run never overlaps its own previous run. A task opens a Connection from the
 * OLT's credentials, works through QueueManager or update, and closes the connection when its try
 * block ends. update wraps the connection in an OltConnection and runs the port, ONU and bridge
 * steps in that order between schedulerState.begin and end.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.core.queuetask.QueueManager;
import br.com.pelretra.imn.core.state.SchedulerState;
import br.com.pelretra.imn.core.util.CheckUpdateSystem;
import br.com.pelretra.imn.dataaccess.OltRepository;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.devicecommunication.protocolimpl.OltConnection;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.SyncOnuReport;
import br.com.pelretra.imn.model.entity.SystemConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

@Component
public class SchedulerManager {
    
    /**
     * These fragments are joined into the log lines, so entries from concurrent OLT tasks can be
     * told apart by thread id, model and IP.
     */
    private static final String LOG_THREAD_ID = "Thread Id: ";
    private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
    private static final String LOG_IP = " | IP: ";
    private static final String LOG_DIVISOR = "::::::::::::::::::::::::::::::::::::::::::::::::::::::::::";
    private static final String NAO_HA_CONEXAO = "Não há conexão! ";
    private static final String LOG_RECONNECTION = "Reconnection\n\n";

    /**
     * All four entry points share this pool. A cached pool starts a new thread whenever none is
     * idle, so a run can have one thread per OLT working at the same time.
     */
    private final ExecutorService threadPool = Executors.newCachedThreadPool();
    private final Logger log = LoggerFactory.getLogger(getClass());

    @Autowired
    private SchedulerState schedulerState;
    @Autowired
    private OltRepository oltRepository;
    @Autowired
    private BridgeBusiness bridgeBusiness;
    @Autowired
    private OnuBusiness onuBusiness;
    @Autowired
    private PortBusiness portBusiness;
    @Autowired
    private QueueManager queueManager;
    @Autowired
    private SystemConfigurationBusiness systemConfigurationBusiness;
    @Autowired
    private SyncReportBusiness syncReportBusiness;

    /**
     * Both static hooks only call SchedulerState.invalidate, so code without a reference to this
     * bean can still signal a change.
     */
    public static void bridgeModified(){
        SchedulerState.invalidate();
    }

    public static void oltModified(){
        SchedulerState.invalidate();
    }
    /*-------------------------------------------------------------------------------------
     *| Roda a cada 30min e realiza a sincronização com cada OLT do sistema.
     *--------------------------------------------------------------------------------------
     */
    @Transactional
    @Scheduled(fixedDelay = 30 * 60 * 1000)
    public void onuScheduler() {
        // With fixedDelay the next run starts 1,800,000 ms (30 × 60 × 1000) after this one
        // returns, and this one returns only after sync has waited on every task.
        List<Olt> olts = oltRepository.findAll();
        List<Future<?>> futures = new ArrayList<>();

        SystemConfiguration systemConfiguration = systemConfigurationBusiness.getSystemConfiguration();
        // Every OLT task of this run gets the same number: a stored value of 41 gives 42 to all of
        // them. The stored value is only incremented at the end of sync.
        int nextHistoryFetchNumber = systemConfiguration.getHistoryLastFetchNumber() + 1;

        this.sync(olts, nextHistoryFetchNumber, futures);
    }
    /**
     * All tasks are submitted before any is waited on, so the OLTs sync in parallel. It then
     * blocks on each future in list order and increments the fetch number once for the whole
     * batch.
     */
    private void sync(List<Olt> olts, int nextHistoryFetchNumber, List<Future<?>> futures) {
        olts.stream()
            .map(olt -> (Runnable) () -> {
                // If there is still this pid, the process has not finished and therefore cannot be re-executed.
                SchedulerState.validate();

                // getInstance may return null. Try-with-resources skips close for a null resource,
                // so the null branch below is reached without an exception.
                try (Connection connection = ConnectionFactory.getInstance(olt.getCredentials());) {

                    if (connection == null) {
                        log.error(LOG_DIVISOR);
                        log.error(NAO_HA_CONEXAO + LOG_SIG_OLT + olt.getModel() + LOG_IP + olt.getIp() + "]");
                        log.error(LOG_DIVISOR);
                    } else {

                        // Links the credentials back to this OLT before any later step uses them.
                        olt.getCredentials().setOlt(olt);
                        // Alarm history is fetched on every run, before the change check below and
                        // whatever its result.
                        queueManager.processUpdateAlarmHistory(connection, nextHistoryFetchNumber);
                        // If a report exists for this OLT, the update is forced and the report is
                        // passed down to the ONU and bridge steps. Without a report, the update
                        // runs only when the OLT reports a change.
                        SyncOnuReport syncOnuReport = syncReportBusiness.fromOlt(olt.getId());

                        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getOlt().getIp() + "] " + LOG_DIVISOR);
                        if (syncOnuReport != null) {
                            log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getOlt().getIp() + "] onuScheduler - Sincronização Forçada\n\n");
                            updateSystem(olt, connection, syncOnuReport);
                        } else {
                            log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getOlt().getIp() + "] onuScheduler - Sincronização\n\n");
                            // The result is a double negative: checar returning true makes this
                            // false, so the update runs; checar returning false makes this true,
                            // and the sync is skipped.
                            boolean oltNaoFoiAlterada = verificaSeAOltNaoFoiAlterada(olt, connection);
                            
                            if (!oltNaoFoiAlterada)
                                updateSystem(olt, connection, null);
                            else {
                                log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getOlt().getIp() + "] onuScheduler - OLT não foi alterada, cancelando Sync...\n\n");
                            }
                        }
                    }
                }
                catch (Exception e) {
                    // A failure on one OLT is logged and contained here, so its future completes
                    // normally and the other OLTs are unaffected. CheckUpdateSystem is then reset
                    // for this OLT.
                    log.error(e.getMessage(), e);                    

                    CheckUpdateSystem checkUpdateSystem = CheckUpdateSystem.getInstance();
                    checkUpdateSystem.reset(olt);

                }

            })
            .map(threadPool::submit)
            .forEachOrdered(futures::add);

        // Blocks the scheduler thread until every OLT task has ended. This keeps fixedDelay runs
        // from overlapping and makes the increment below follow all the tasks.
        futures.forEach(this::handleFuture);

        // increase alarms and metrics fetch number.
        systemConfigurationBusiness.incrementFetchNumber();
    }

    /*-------------------------------------------------------------------------------------
     *| Método utilizado para fazer o processo asynchronous para sync manual de uma OLT específica.
     *--------------------------------------------------------------------------------------
     */
    @Transactional
    public void syncByOlt(Olt savedOlt) {
        // The OLT is reloaded by id, so only the id of the passed object is used. The task works
        // on the reloaded entity.
        Olt olt = oltRepository.findById(savedOlt.getId());
        SystemConfiguration systemConfiguration = systemConfigurationBusiness.getSystemConfiguration();
        // The number is computed on the calling thread before the task is submitted, as in
        // onuScheduler.
        int nextHistoryFetchNumber = systemConfiguration.getHistoryLastFetchNumber() + 1;

        Runnable runnable = () -> {
            // If there is still this pid, the process has not finished and therefore cannot be re-executed.
            SchedulerState.validate();

            // Unlike the scheduled path, a manual sync also fetches CPU and memory history before
            // alarm history. It then always runs update with no report and no change check.
            try(Connection connection = ConnectionFactory.getInstance(olt.getCredentials());) {

                if (connection != null) {
                    olt.getCredentials().setOlt(olt);
                    log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getOlt().getIp() + "] " + LOG_DIVISOR);
                    log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getOlt().getIp() + "] Update CPU Memory\n\n");
                    queueManager.processUpdateCpuMemoryHistory(connection);
                    log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getOlt().getIp() + "] " + LOG_DIVISOR);
                    log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getOlt().getIp() + "] Update Alarm History\n\n");
                    queueManager.processUpdateAlarmHistory(connection, nextHistoryFetchNumber);
                    log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getOlt().getIp() + "] " + LOG_DIVISOR);
                    log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getOlt().getIp() + "] Sincronização\n\n");
                    // Runs synchronously here, as on the scheduled path, so the connection is
                    // still open for the whole update.
                    update(olt, connection, null);

                }
                else {
                    log.error(LOG_DIVISOR);
                    log.error(NAO_HA_CONEXAO + LOG_SIG_OLT + olt.getModel() + LOG_IP + olt.getIp() + "]");
                    log.error(LOG_DIVISOR);
                }
            } 
            catch (Exception e) {
                log.error(e.getMessage(), e);

                CheckUpdateSystem checkUpdateSystem = CheckUpdateSystem.getInstance();
                checkUpdateSystem.reset(olt);

            }
        };

        // The future is not kept, and submit returns at once, so the caller is not blocked. The
        // increment below runs while the task may still be working. A failure is seen only through
        // the catch inside the task.
        threadPool.submit(runnable);

        // increase alarms and metrics fetch number.
        systemConfigurationBusiness.incrementFetchNumber();
    }
    
    /*-------------------------------------------------------------------------------------
     *| Roda a cada 15min e realiza a sincronização de memória e CPU para cada OLT do sistema.
     *--------------------------------------------------------------------------------------
     */
    @Transactional
    @Scheduled(fixedDelay = 15 * 60 * 1000)
    public void updateCpuMemoryScheduler() {
        // Uses the same fan-out and wait as onuScheduler but fetches only CPU and memory history.
        // Runs are 900,000 ms (15 × 60 × 1000) apart. Failures are only logged, with no
        // CheckUpdateSystem reset and no change to the fetch number.
        List<Future<?>> futures = new ArrayList<>();
        List<Olt> olts = oltRepository.findAll();

        olts.stream()
                .map(olt -> (Runnable) () -> {
                    try (Connection connection = ConnectionFactory.getInstance(olt.getCredentials());){
                        if (connection != null) {
                            log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getOlt().getIp() + "] " + LOG_DIVISOR);

                            log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getOlt().getIp() + "] Update CPU Memory Scheduler\n\n");
                            olt.getCredentials().setOlt(olt);
                            queueManager.processUpdateCpuMemoryHistory(connection);

                        }
                        else {
                            log.error(LOG_DIVISOR);
                            log.error(NAO_HA_CONEXAO + LOG_SIG_OLT + olt.getModel() + LOG_IP + olt.getIp() + "]");
                            log.error(LOG_DIVISOR);
                        }
                    } 
                    catch (Exception e) {
                        log.error(e.getMessage(), e);
                    }
                })
                .map(threadPool::submit)
                .forEachOrdered(futures::add);

        futures.forEach(this::handleFuture);
    }
    
    /*-------------------------------------------------------------------------------------
     *| Roda a cada 5seg e realiza a atualização do status de uma OLT (online/offline).
     *--------------------------------------------------------------------------------------
     */
    @Scheduled(fixedDelay = 5 * 1000)
    @Transactional
    public void keepAlive() {
        // The next run starts 5,000 ms after this one returns. This job does not call
        // SchedulerState.validate.
        List<Future<?>> futures = new ArrayList<>();
        List<Olt> olts = oltRepository.findAll();

        olts.stream()
                .map(olt -> (Runnable) () -> {
                    // Any exception, whether from getInstance, the ping or close, marks the OLT
                    // offline. A null connection also ends there, because sendCmd on null throws
                    // NullPointerException.
                    try(Connection connection = ConnectionFactory.getInstance(olt.getCredentials());) {
                        this.pingOlt(olt, connection);
                    } catch (Exception e) {
                        this.failedToPing(olt);
                    }
                })
                .map(threadPool::submit)
                .forEach(futures::add);

        futures.forEach(this::handleFuture);

    }

    /**
     * Reloads the OLT by id, marks it offline and flushes at once. It then marks each of its ONUs
     * Down, clears TX power, RX power and distance, and saves them all in one saveAll call.
     */
    private void failedToPing(Olt olt)
    {
        Olt savedOlt = oltRepository.findById(olt.getId());
        savedOlt.setOnLine(false);
        oltRepository.saveAndFlush(savedOlt);

        List<Onu> oltOnus = onuBusiness.findByOltId(savedOlt.getId());

        for (Onu onu : oltOnus) {
            onu.setOnline(false);
            onu.setStatus("Down");
            onu.setTxPower(null);
            onu.setRxPower(null);
            onu.setDistance(null);

        }
        onuBusiness.saveAll(oltOnus);
    }

    private void pingOlt(Olt olt, Connection connection)
    {
        // An empty command serves as the ping. Any exception from it propagates to keepAlive's
        // catch, so the OLT is marked online only after the send and the buffer clear both
        // succeed.
        connection.sendCmd(new String[]{""});
        connection.clearBuffer();
        // The OLT is reloaded rather than saving the entity passed in, so the online flag is
        // written onto a freshly read row.
        Olt savedOlt = oltRepository.findById(olt.getId());
        savedOlt.setOnLine(true);
        oltRepository.saveAndFlush(savedOlt);
    }

    /**
     * Waits for one task. A failed task is logged; only a real interrupt sets the interrupt flag
     * on the calling thread again.
     */
    private void handleFuture(Future<?> future) {
        try {
            // Blocks until the task ends. Once the interrupt flag is set again, a later get on a
            // task not yet done throws InterruptedException at once, so the remaining futures are
            // no longer waited for.
            future.get();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // This occurs only when a task throws past its own catch, for example from
            // failedToPing inside keepAlive's catch.
            log.error(e.getMessage(), e);
        }
    }

    /*-------------------------------------------------------------------------------------
     *| Método para atualização dos dados de um uma OLT na Thread de quem chama.
     *--------------------------------------------------------------------------------------
     */
    @Transactional
    public void updateSystem(Olt olt, Connection connection, SyncOnuReport syncOnuReportSolicitado) {
        // Runs in the caller's pool thread, as syncByOlt does, so the connection stays the
        // caller's until the update ends: the caller returns it to the pool right afterwards.
        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getOlt().getIp() + "] Update System\n\n");
        this.update(olt, connection, syncOnuReportSolicitado);
    }

    /*-------------------------------------------------------------------------------------
     *| Método para atualização dos dados de um uma OLT.
     *--------------------------------------------------------------------------------------
     */
    @Transactional
    public void update(Olt olt, Connection connection, SyncOnuReport syncOnuReportSolicitado) {
        // The wrapper is built once. Each step below checks its device connection on its own and
        // opens a fresh connection when that is null.
        OltConnection oltConnection = new OltConnection(olt, connection);

        // Marks this OLT as busy only when it is really updated. end() below releases it even
        // when a step throws, and stores what the steps before it left in the state.
        schedulerState.begin(olt.getId());
        // begin sits outside the try, so end runs only after begin succeeds.
        try {
            // The order is fixed: port status, then ONUs, then bridges and components, each
            // receiving the same report. An exception skips the later steps and reaches the caller
            // after end has run.
            this.connectionUpdatePortStatus(oltConnection, olt);
            this.connectionUpdateOnus(oltConnection, syncOnuReportSolicitado, olt);
            this.connectionUpdateBridgesAndComponents(oltConnection, syncOnuReportSolicitado, olt);
        } finally {
            // release pid to be added to a new process.
            schedulerState.end(olt.getId());
        }
    }

    private void connectionUpdatePortStatus(OltConnection oltConnection, Olt olt)
    {

        // When the wrapper holds no device connection, a new connection is opened from the OLT's
        // credentials for this step only and closed when the step returns.
        if (oltConnection.getDeviceConnection() != null) {
            portBusiness.updatePortStatus(oltConnection);
        }
        else {
            try (Connection reconnection = ConnectionFactory.getInstance(olt.getCredentials());) {
                log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + reconnection.getCredentials().getModel() + LOG_IP + reconnection.getCredentials().getOlt().getIp() + "] " + LOG_RECONNECTION);
                OltConnection oltReConnection = new OltConnection(olt, reconnection);
                portBusiness.updatePortStatus(oltReConnection);
            }
        }

    }
    private void connectionAutomatedProvisioning(OltConnection oltConnection, Olt olt)
    {

        if (oltConnection.getDeviceConnection() != null) {
            onuBusiness.automatedProvisioning(oltConnection);
        }
        else {
            try (Connection reconnection = ConnectionFactory.getInstance(olt.getCredentials());) {
                log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + reconnection.getCredentials().getModel() + LOG_IP + reconnection.getCredentials().getOlt().getIp() + "] " + LOG_RECONNECTION);
                OltConnection oltReConnection = new OltConnection(olt, reconnection);
                onuBusiness.automatedProvisioning(oltReConnection);
            }
        }

    }
    /**
     * Uses the same fallback as connectionUpdatePortStatus and passes the report to updateOnus
     * unchanged.
     */
    private void connectionUpdateOnus(OltConnection oltConnection, SyncOnuReport syncOnuReportSolicitado, Olt olt)
    {

        if (oltConnection.getDeviceConnection() != null) {
            onuBusiness.updateOnus(oltConnection, syncOnuReportSolicitado);
        }
        else {
            try (Connection reconnection = ConnectionFactory.getInstance(olt.getCredentials());) {
                log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + reconnection.getCredentials().getModel() + LOG_IP + reconnection.getCredentials().getOlt().getIp() + "] " + LOG_RECONNECTION);
                OltConnection oltReConnection = new OltConnection(olt, reconnection);
                onuBusiness.updateOnus(oltReConnection, syncOnuReportSolicitado);
            }
        }

    }
    private void connectionAutoService(OltConnection oltConnection, Olt olt)
    {

        if (oltConnection.getDeviceConnection() != null) {
            bridgeBusiness.autoService(oltConnection);
        }
        else {
            try (Connection reconnection = ConnectionFactory.getInstance(olt.getCredentials());) {
                log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + reconnection.getCredentials().getModel() + LOG_IP + reconnection.getCredentials().getOlt().getIp() + "] " + LOG_RECONNECTION);
                OltConnection oltReConnection = new OltConnection(olt, reconnection);
                bridgeBusiness.autoService(oltReConnection);
            }
        }

    }
    /**
     * Uses the same fallback again and passes the report to updateBridgesAndComponents unchanged.
     */
    private void connectionUpdateBridgesAndComponents(OltConnection oltConnection, SyncOnuReport syncOnuReportSolicitado, Olt olt)
    {

        if (oltConnection.getDeviceConnection() != null) {
            bridgeBusiness.updateBridgesAndComponents(oltConnection, syncOnuReportSolicitado);
        }
        else {
            try (Connection reconnection = ConnectionFactory.getInstance(olt.getCredentials());) {
                log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + reconnection.getCredentials().getModel() + LOG_IP + reconnection.getCredentials().getOlt().getIp() + "] " + LOG_RECONNECTION);
                OltConnection oltReConnection = new OltConnection(olt, reconnection);
                bridgeBusiness.updateBridgesAndComponents(oltReConnection, syncOnuReportSolicitado);
            }
        }
    }

    private boolean verificaSeAOltNaoFoiAlterada(Olt olt, Connection connection) {
        
        // This is the same process-wide singleton that the catch blocks reset for each OLT.
        CheckUpdateSystem checkUpdateSystem = CheckUpdateSystem.getInstance();
        boolean foiAlterada = checkUpdateSystem.checar(connection, olt);
        return !foiAlterada;
    }
}
