/*
 * Reads and maintains the ports of an OLT. It builds per-port alarm and online-ONU summaries,
 * looks ports up, deletes ports with their dependent records, and refreshes port status from the
 * device. updatePortStatus reads the general and GPON port lists through the command manager and
 * overlays the GPON status onto the general list. It then attaches the OLT and the stored ids to
 * each port and saves the result.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.BridgeRepository;
import br.com.pelretra.imn.dataaccess.FxsRepository;
import br.com.pelretra.imn.dataaccess.OnuRepository;
import br.com.pelretra.imn.dataaccess.PortRepository;
import br.com.pelretra.imn.devicecommunication.commandmgr.CoreCommandManager;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.OltConnection;
import br.com.pelretra.imn.model.entity.AlarmHistory;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.Port;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;
import br.com.pelretra.imn.model.enumeration.PortType;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.OltPortsVm;
import br.com.pelretra.imn.restapi.vm.PortVm;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.transaction.annotation.Transactional;

public class PortBusiness {

    private static final String LOG_THREAD_ID = "Thread Id: ";
    private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
    private static final String LOG_IP = " | IP: ";

    private final Logger log;

    private final PortRepository portRepository;
    private final OnuRepository onuRepository;
    private final BridgeRepository bridgeRepository;
    private final FxsRepository fxsRepository;
    private final AlarmHistoryBusiness alarmHistoryBusiness;
    private final CoreCommandManager commandManager;

    public PortBusiness(PortRepository portRepository, OnuRepository onuRepository,
            AlarmHistoryBusiness alarmHistoryBusiness, BridgeRepository bridgeRepository, FxsRepository fxsRepository, CoreCommandManager commandManager) {
        this.log = LoggerFactory.getLogger(getClass());
        this.portRepository = portRepository;
        this.onuRepository = onuRepository;
        this.alarmHistoryBusiness = alarmHistoryBusiness;
        this.bridgeRepository = bridgeRepository;
        this.fxsRepository = fxsRepository;
        this.commandManager = commandManager;
    }

    /**
     * For each stored port, counts the recent OLT alarms tied to it, takes the highest severity by
     * AlarmSeverity's declaration order, and counts its online ONUs. A port without alarms reports
     * 0 and NONE. Example: two alarms whose severities are declared third and fifth give a total
     * of 2 and the fifth severity. One ONU query runs per port.
     */
    public OltPortsVm listOltPortsWithAlarmStatus(int oltId) {
        List<AlarmHistory> oltAlarms = alarmHistoryBusiness.getRecentAlarmHistory(oltId);
        List<Port> oltPorts = portRepository.findByOltId(oltId);
        List<PortVm> portsAndStatus = new ArrayList<>();
        oltPorts.forEach((port) -> {
            List<AlarmHistory> portAlarms = oltAlarms.stream()
                    .filter(alarm -> (alarm.getPort() != null) && alarm.getPort().getId().equals(port.getId()))
                    .collect(Collectors.toList());
            int totalActiveAlarms = 0;
            AlarmSeverity mostCriticalAlarm = AlarmSeverity.NONE;
            if (!portAlarms.isEmpty()) {
                totalActiveAlarms = portAlarms.size();
                mostCriticalAlarm = portAlarms.stream()
                        .map(AlarmHistory::getSeverity)
                        .max(Comparator.naturalOrder())
                        .get();
            }
            List<Onu> authorizedOnus = onuRepository.findByPortId(port.getId());
            List<Onu> onlineAuthorizedOnus = authorizedOnus.stream()
                    .filter(Onu::isOnline)
                    .collect(Collectors.toList());
            portsAndStatus.add(new PortVm(port, totalActiveAlarms, mostCriticalAlarm, onlineAuthorizedOnus.size()));
        });
        return new OltPortsVm(portsAndStatus);
    }

    /**
     * Turns a missing port into NotFoundException instead of returning null.
     */
    public Port getPort(int portId) throws NotFoundException {
        Port port = portRepository.findOne(portId);
        if (port == null) {
            throw new NotFoundException("No port found with id = " + portId);
        }
        return port;
    }

    public Port findByOltIdAndPortNumberAndType(int oltId, int portNumber, PortType portType) throws NotFoundException {
        Port port = portRepository.findByOltIdAndPortNumberAndType(oltId, portNumber, portType);
        if (port == null) {
            throw new NotFoundException("Could not find any Port given the OLT id: " + oltId + ", Port Number: " + portNumber + " and Port Type: " + portType);
        }
        return port;
    }

    public List<Port> findByOltId(Integer oltId) {
        return portRepository.findByOltId(oltId);
    }

    /**
     * Flushes at once so the writes reach the database inside the surrounding transaction.
     */
    @Transactional
    public List<Port> save(List<Port> ports) {
        List<Port> savedPorts = portRepository.save(ports);
        portRepository.flush();
        return savedPorts;
    }

    @Transactional
    public void deleteByOltId(Integer oltId) {
        deleteByOltIdIn(Collections.singletonList(oltId));
    }

    /**
     * Deletes the records tied to the ports (alarm history, FXS, bridges, ONUs) before the ports
     * themselves, then flushes in that same order. When the OLTs have no ports, nothing is deleted
     * or flushed.
     */
    @Transactional
    public void deleteByOltIdIn(List<Integer> oltIds) {
        List<Integer> portIds = portRepository.findByOltIdIn(oltIds);
        if (!portIds.isEmpty()) {

            alarmHistoryBusiness.deleteByPortIdIn(portIds);

            fxsRepository.deleteByPortIdIn(portIds);

            bridgeRepository.deleteByPortIdIn(portIds);

            onuRepository.deleteByPortIdIn(portIds);

            portRepository.deleteByOltIdIn(oltIds);

            alarmHistoryBusiness.flush();

            fxsRepository.flush();

            bridgeRepository.flush();

            onuRepository.flush();

            portRepository.flush();
        }
    }

    @Transactional
    @Cacheable(value = "ports", sync = true)
    public void updatePortStatus(OltConnection oltConnection) {

        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + oltConnection.getOlt().getModel() + LOG_IP + oltConnection.getOlt().getIp() + "] ::::::::::::::::::::::::::::::::::::::::::::::::::::::::::");
        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + oltConnection.getOlt().getModel() + LOG_IP + oltConnection.getOlt().getIp() + "] (1/5) Update Port Status\n\n");

        // Stored ports supply the ids; the two device reads supply the status.
        List<Port> ports = findByOltId(oltConnection.getOlt().getId());
        List<Port> portsWithStatus = getPortStatus(oltConnection.getDeviceConnection());
        List<Port> portsGPONWithStatus = getGPONPortStatus(oltConnection.getDeviceConnection());

        // The merged list is the general device list itself, changed in place.
        List<Port> updateListStatus = updateStatusPortGPON(portsWithStatus, portsGPONWithStatus);

        updateListStatus.forEach((portWithStatus) -> {
            portWithStatus.setOlt(oltConnection.getOlt());
        });

        // Each device port takes the id of the stored port that Port.equals matches. Optional.get
        // throws NoSuchElementException when none matches, so every reported port must already be
        // stored.
        updateListStatus.forEach((port) -> {
            port.setId(ports.stream()
                    .filter((portInDb) -> (portInDb != null && portInDb.equals(port)))
                    .findFirst().get().getId());
        });

        // Because each port carries a stored id, saving writes the new status onto the existing
        // port rows.
        save(updateListStatus);

    }

    /**
     * Only GPON entries of the full list are touched. Each one takes, in turn, the status of every
     * GPON-list entry with the same port number, so with duplicates the last one wins. Example: if
     * the full list has GPON port 3 with status A and the GPON list has port 3 with status B, port
     * 3 ends with B.
     */
    private List<Port> updateStatusPortGPON(List<Port> listaCompleta, List<Port> listaPortasGPON) {

        listaCompleta.stream().filter((port) -> (PortType.GPON.equals(port.getType()))).forEachOrdered((port) -> {
            listaPortasGPON.stream().filter((portupdate) -> (port.getPortNumber().equals(portupdate.getPortNumber()))).forEachOrdered((portupdate) -> {
                port.setStatus(portupdate.getStatus());
            });
        });

        return listaCompleta;
    }

    /**
     * Both status readers pass the connection straight to the command manager.
     */
    public List<Port> getPortStatus(Connection connection) {
        return commandManager.getPortStatus(connection);
    }

    public List<Port> getGPONPortStatus(Connection connection) {
        return commandManager.getGPONPortsStatus(connection);
    }

}
