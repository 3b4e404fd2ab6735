/*
 * Serves alarm history queries and alarm configuration for OLTs and ONUs, combining the alarm,
 * OLT, ONU and port repositories with the system configuration and device communication services.
 * Alarms count as recent when their fetch number equals the last fetch number held by the system
 * configuration. The two public getAlarms overloads fill in defaults for missing filters and
 * delegate to the private getAlarmsFiltered variants, which choose between a separate
 * date-and-time query and a combined date-time range query. Configuration reads and writes resolve
 * the entities first and throw NotFoundException before the device is contacted.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.AlarmHistoryRepository;
import br.com.pelretra.imn.dataaccess.OltRepository;
import br.com.pelretra.imn.dataaccess.OnuRepository;
import br.com.pelretra.imn.dataaccess.PortRepository;
import br.com.pelretra.imn.model.entity.AlarmHistory;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.Port;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.AlarmVm;
import br.com.pelretra.imn.restapi.vm.AlarmsVm;
import br.com.pelretra.imn.restapi.vm.OltAlarmConfigurationVm;
import br.com.pelretra.imn.restapi.vm.OnuAlarmConfigurationVm;

import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageRequest;
import org.springframework.transaction.annotation.Transactional;

public class AlarmHistoryBusiness {

    private final AlarmHistoryRepository alarmRepository;
    private final OltRepository oltRepository;
    private final OnuRepository onuRepository;
    private final PortRepository portRepository;
    private final SystemConfigurationBusiness systemConfigurationBusiness;
    private final DeviceCommunicationBusiness deviceCommunicationBusiness;

    public AlarmHistoryBusiness(AlarmHistoryRepository alarmRepository,
                                OltRepository oltRepository,
                                OnuRepository onuRepository,
                                PortRepository portRepository,
                                SystemConfigurationBusiness systemConfigurationBusiness,
                                DeviceCommunicationBusiness deviceCommunicationBusiness) {
        this.alarmRepository = alarmRepository;
        this.oltRepository = oltRepository;
        this.onuRepository = onuRepository;
        this.portRepository = portRepository;
        this.systemConfigurationBusiness = systemConfigurationBusiness;
        this.deviceCommunicationBusiness = deviceCommunicationBusiness;
    }

    /**
     * Returns only this OLT's alarms from the latest fetch, as identified by the last fetch number
     * in the system configuration.
     */
    public List<AlarmHistory> getRecentAlarmHistory(int oltId) {
        return alarmRepository.findByOltIdAndFetchNumber(oltId, systemConfigurationBusiness.getLastFetchNumber());
    }

    public List<AlarmHistory> getRecentAlarmHistory() {
        return alarmRepository.findByFetchNumber(systemConfigurationBusiness.getLastFetchNumber());
    }

    /**
     * Reads the OLT's alarms from the latest fetch and reduces them to the highest severity. With
     * no such alarms, the result is NONE.
     */
    public AlarmSeverity getOltMostCriticalAlarmSeverity(int oltId) {
        List<AlarmHistory> recentAlarms = alarmRepository.findByOltIdAndFetchNumber(oltId,
                systemConfigurationBusiness.getLastFetchNumber());

        return getMostCriticalAlarmSeverity(recentAlarms);
    }

    /**
     * The caller passes the fetch number instead of it being read from the system configuration,
     * so it can be compared against an older or cached value.
     */
    public AlarmSeverity getOnuMostCriticalAlarmSeverity(int onuId, int lastFetchNumber) {
        List<AlarmHistory> recentAlarms = alarmRepository.findByOnuIdAndFetchNumber(onuId, lastFetchNumber);

        return getMostCriticalAlarmSeverity(recentAlarms);
    }

    /**
     * Paged variant: the value in totalOfPages is used as the page size (50), and a null page
     * defaults to page 0, the first page. The last fetch number is passed to the repository
     * together with the filters.
     */
    public Page<AlarmHistory> getAlarms(Integer oltId, Integer onuId, List<String> resourceId,
                                String initialDate, String initialTime, String endDate, String endTime,
                                Boolean withinTimeOnly, List<String> alarmType, List<AlarmSeverity> severity, Integer currentPage) {
        int totalOfPages = 50;
        if (currentPage == null) {
            currentPage = 0;
        }

        PageRequest pageRequest = new PageRequest(currentPage, totalOfPages);

        if (withinTimeOnly == null) {
            withinTimeOnly = false;
        }
        // Empty filter lists are replaced with null, so an empty list and a missing list reach the
        // repository in the same form.
        if (resourceId != null && resourceId.isEmpty()) {
            resourceId = null;
        }
        if (alarmType != null && alarmType.isEmpty()) {
            alarmType = null;
        }
        if (severity != null && severity.isEmpty()) {
            severity = null;
        }
        // Missing bounds default to a wide window, from 1980-01-01 00:00:00 to 23:59:59 one year
        // after today.
        if (initialDate == null) {
            initialDate = "1980-01-01";
        }
        if (initialTime == null) {
            initialTime = "00:00:00";
        }
        if (endDate == null) {
            Calendar futureDate = Calendar.getInstance();
            futureDate.add(Calendar.YEAR, 1); // Add one year to hoy's date

            // Calendar months are zero-based, hence the +1. The parts are not zero-padded, so
            // month index 2 (March) and day 5 give a string ending in "-3-5".
            endDate = futureDate.get(Calendar.YEAR) + "-"
                    + (futureDate.get(Calendar.MONTH) + 1) + "-"
                    + futureDate.get(Calendar.DAY_OF_MONTH);
        }
        if (endTime == null) {
            endTime = "23:59:59";
        }
        int lastFetchNumber = systemConfigurationBusiness.getLastFetchNumber();

        return getAlarmsFiltered(oltId, onuId, resourceId, initialDate, initialTime,
                endDate, endTime, withinTimeOnly, alarmType, severity, lastFetchNumber, pageRequest);
    }

    /**
     * Non-paged variant that returns a view model. It applies the same defaults as the paged one,
     * but its query carries no fetch number. The result is then narrowed in memory to alarms whose
     * fetch number equals the last one, and only the active list of the AlarmsVm is filled.
     */
    public AlarmsVm getAlarms(Integer oltId, Integer onuId, List<String> resourceId,
                              String initialDate, String initialTime, String endDate, String endTime,
                              Boolean withinTimeOnly, List<String> alarmType, List<AlarmSeverity> severity) {
        if (withinTimeOnly == null) {
            withinTimeOnly = false;
        }
        if (resourceId != null && resourceId.isEmpty()) {
            resourceId = null;
        }
        if (alarmType != null && alarmType.isEmpty()) {
            alarmType = null;
        }
        if (severity != null && severity.isEmpty()) {
            severity = null;
        }
        if (initialDate == null) {
            initialDate = "1980-01-01";
        }
        if (initialTime == null) {
            initialTime = "00:00:00";
        }
        if (endDate == null) {
            Calendar futureDate = Calendar.getInstance();
            futureDate.add(Calendar.YEAR, 1); // Add one year to hoy's date

            endDate = futureDate.get(Calendar.YEAR) + "-"
                    + (futureDate.get(Calendar.MONTH) + 1) + "-"
                    + futureDate.get(Calendar.DAY_OF_MONTH);
        }
        if (endTime == null) {
            endTime = "23:59:59";
        }

        List<AlarmHistory> alarms = getAlarmsFiltered(oltId, onuId, resourceId, initialDate, initialTime,
                endDate, endTime, withinTimeOnly, alarmType, severity);
        int lastFetchNumber = systemConfigurationBusiness.getLastFetchNumber();
        AlarmsVm alarmsVm = new AlarmsVm();
        alarmsVm.setActive(alarms.stream()
                            .filter(alarm -> alarm.getFetchNumber().intValue() == lastFetchNumber)
                            .map(alarm -> new AlarmVm(alarm))
                            .collect(Collectors.toList()));

        return alarmsVm;
    }

    public List<String> getAlarmTypes() {
        return alarmRepository.getAlarmTypes();
    }

    public List<String> getResourceIds() {
        return alarmRepository.getResourceIds();
    }

    /**
     * Resolves the OLT, loads its ports, and asks the device layer for the current alarm
     * configuration. An unknown OLT id throws NotFoundException before any device contact.
     */
    public OltAlarmConfigurationVm getOltAlarmConfig(int oltId) throws NotFoundException, DeviceConnectionException {
        Olt olt = getOlt(oltId);
        List<Port> ports = portRepository.findByOltId(olt.getId());

        return deviceCommunicationBusiness.getOltAlarmConfig(olt, ports);
    }

    /**
     * The OLT must exist, and the ONU must both exist and belong to that OLT, before the device is
     * queried.
     */
    public OnuAlarmConfigurationVm getOnuAlarmConfig(int oltId, int onuId) throws NotFoundException, DeviceConnectionException {
        Olt olt = getOlt(oltId);
        Onu onu = getOnu(oltId, onuId);

        return deviceCommunicationBusiness.getOnuAlarmConfig(olt, onu);
    }

    /**
     * Only the OLT id in the view model is checked here. The device layer receives the OLT's
     * credentials and the whole configuration.
     */
    public void updateOltAlarmConfiguration(OltAlarmConfigurationVm oltConfig) throws NotFoundException, DeviceConnectionException {
        Olt olt = getOlt(oltConfig.getOltId());

        deviceCommunicationBusiness.setOltAlarmConfiguration(olt.getCredentials(), oltConfig);
    }

    /**
     * The OLT's credentials are reached through the ONU's port, so the OLT id inside the view
     * model is not consulted.
     */
    public void updateOnuAlarmConfiguration(OnuAlarmConfigurationVm onuConfig) throws NotFoundException, DeviceConnectionException {
        int onuId = onuConfig.getOnuId();
        Onu onu = onuRepository.findOne(onuId);
        if (onu == null) {
            throw new NotFoundException("Could not find an ONU with id: " + onuId);
        }

        deviceCommunicationBusiness.setOnuAlarmConfiguration(onu.getPort().getOlt().getCredentials(), onu, onuConfig);
    }

    public void deleteByOltIdIn(List<Integer> oltIds) {
        alarmRepository.deleteByOltIdIn(oltIds);
        // Flushing right after the delete pushes the pending removals to the database immediately
        // instead of leaving them queued in the persistence context.
        this.flush();
    }

    public void deleteByOltId(Integer oltId) {
        alarmRepository.deleteByOltId(oltId);
        this.flush();
    }

    @Transactional
    public void deleteByOnuId(Integer onuId) {
        alarmRepository.deleteByOnuId(onuId);
        this.flush();
    }

    @Transactional
    public void deleteByOnuIdIn(List<Integer> onuIds) {
        alarmRepository.deleteByOnuIdIn(onuIds);
        this.flush();
    }

    public void deleteByPortIdIn(List<Integer> portIds) {
        alarmRepository.deleteByPortIdIn(portIds);
        this.flush();
    }

    @Transactional
    public void flush() {
        alarmRepository.flush();
    }

    /**
     * With withinTimeOnly, dates and times go to the repository as four separate values. Otherwise
     * they are joined into two "date time" strings, such as "1980-01-01 00:00:00".
     */
    private List<AlarmHistory> getAlarmsFiltered(Integer oltId, Integer onuId, List<String> resourceId,
                                                 String initialDate, String initialTime, String endDate, String endTime,
                                                 boolean withinTimeOnly, List<String> alarmType, List<AlarmSeverity> severity) {
        List<AlarmHistory> alarms;
        if (withinTimeOnly) {
            alarms = alarmRepository.findFilteredWithinTimeOnly(oltId, onuId, resourceId,
                    initialDate, initialTime, endDate, endTime,
                    alarmType, severity);
        } else {
            String initialDateTime = initialDate + " " + initialTime;
            String endDateTime = endDate + " " + endTime;
            // trim removes the joining space when a part is empty; for example, an initial time of
            // "" turns "1980-01-01 " into "1980-01-01".
            alarms = alarmRepository.findFiltered(oltId, onuId, resourceId,
                    initialDateTime.trim(), endDateTime.trim(),
                    alarmType, severity);
        }

        return alarms;
    }

    /**
     * Uses the same branching as the list variant, adding the fetch number and page request to
     * each query.
     */
    private Page<AlarmHistory> getAlarmsFiltered(Integer oltId, Integer onuId, List<String> resourceId,
                                                 String initialDate, String initialTime, String endDate, String endTime,
                                                 boolean withinTimeOnly, List<String> alarmType, List<AlarmSeverity> severity,
                                                 Integer fetchNumber, PageRequest pageRequest) {
        Page<AlarmHistory> alarms;
        if (withinTimeOnly) {
            alarms = alarmRepository.findFilteredWithinTimeOnly(oltId, onuId, resourceId,
                    initialDate, initialTime, endDate, endTime,
                    alarmType, severity, fetchNumber, pageRequest);
        } else {
            String initialDateTime = initialDate + " " + initialTime;
            String endDateTime = endDate + " " + endTime;
            alarms = alarmRepository.findFiltered(oltId, onuId, resourceId,
                    initialDateTime.trim(), endDateTime.trim(),
                    alarmType, severity, fetchNumber, pageRequest);
        }

        return alarms;
    }

    /**
     * Enum natural order is declaration order, so the most critical severity is the constant
     * declared last among those present. An empty list yields NONE.
     */
    private AlarmSeverity getMostCriticalAlarmSeverity(List<AlarmHistory> recentAlarms) {
        return recentAlarms.stream().map(AlarmHistory::getSeverity).max(Comparator.naturalOrder()).orElse(AlarmSeverity.NONE);
    }

    private Olt getOlt(int oltId) throws NotFoundException {
        Olt olt = oltRepository.findOne(oltId);
        if (olt == null) {
            throw new NotFoundException("Could not find an OLT with id: " + oltId);
        }

        return olt;
    }

    /**
     * First checks that the ONU exists at all, then that it is attached to the given OLT, so the
     * two failures get distinct messages. The result of the second lookup is what gets returned.
     */
    private Onu getOnu(int oltId, int onuId) throws NotFoundException {
        Onu onu = onuRepository.findOne(onuId);
        if (onu == null) {
            throw new NotFoundException("Could not find an ONU with id: " + onuId);
        }

        onu = onuRepository.findByOltIdAndOnuId(oltId, onuId);
        if (onu == null) {
            throw new NotFoundException("ONU id: " + onuId + " does not belong to OLT id: " + oltId);
        }

        return onu;
    }

    /**
     * For each OLT, clears the history on the device and then deletes that OLT's stored alarms.
     * The stream is collected only so that map runs for every OLT, and the list is discarded. If a
     * call throws, the remaining OLTs are not processed.
     */
    @Transactional
    public void clearAlarmHistory() {
        List<Olt> olts = oltRepository.findAll();

        olts.stream().map(olt -> {
            deviceCommunicationBusiness.clearAlarmHistory(olt);

            this.deleteByOltId(olt.getId());

            return olt;
        }).collect(Collectors.toList());
    }
}
