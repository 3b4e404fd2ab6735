/*
 * Carries out device operations on OLTs and their ONUs (backups and restores, firmware, alarm
 * settings, ONU authorization, bridges, packet rules, traffic profiles and console commands) by
 * handing each one to CoreCommandManager and turning device failures into REST-layer exceptions.
 * Many public methods pass credentials straight through. Others open a Connection from
 * ConnectionFactory in try-with-resources, so several commands share one session that closes on
 * exit. Methods that receive a Connection leave closing it to the caller. A caught
 * DeviceCommunicationException is routed to catchException, which picks a REST exception by type
 * or direct cause and throws it wrapped in a DeviceConnectionException tagged with an equipment
 * name. That name comes from the OLT repository (by IP or id), from an entity already at hand, or
 * from the ONU credentials when the ONU login failed.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.OltRepository;
import br.com.pelretra.imn.devicecommunication.commandmgr.CoreCommandManager;
import br.com.pelretra.imn.devicecommunication.exception.AuthenticationFailException;
import br.com.pelretra.imn.devicecommunication.exception.ConnectionTimeoutException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.exception.GenericCommandException;
import br.com.pelretra.imn.devicecommunication.exception.OnuAuthenticationFailException;
import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.devicecommunication.exception.TooManyUsersException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.devicecommunication.protocolimpl.OltConnection;
import br.com.pelretra.imn.model.entity.Bridge;
import br.com.pelretra.imn.model.entity.CpeVoipProfile;
import br.com.pelretra.imn.model.entity.GponEncapsulationMethod;
import br.com.pelretra.imn.model.entity.GponTrafficProfile;
import br.com.pelretra.imn.model.entity.MulticastControlEntry;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.PacketRule;
import br.com.pelretra.imn.model.entity.PacketRuleValue;
import br.com.pelretra.imn.model.entity.Port;
import br.com.pelretra.imn.model.entity.SystemConfiguration;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.entity.dc.DeviceBridge;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.entity.dc.DeviceDetails;
import br.com.pelretra.imn.model.entity.dc.DeviceGemPortsAndGtps;
import br.com.pelretra.imn.model.entity.dc.DevicePacketRuleGroup;
import br.com.pelretra.imn.model.entity.dc.DevicePacketRuleValue;
import br.com.pelretra.imn.model.entity.dc.GponOltOnuConfigStatus;
import br.com.pelretra.imn.model.entity.dc.IpComProfile;
import br.com.pelretra.imn.model.entity.dc.OnuCredentials;
import br.com.pelretra.imn.model.entity.dc.OnuFirmwareUpdateInfo;
import br.com.pelretra.imn.model.entity.dc.OnuRestartInfo;
import br.com.pelretra.imn.model.entity.dc.OnuWirelessConfiguration;
import br.com.pelretra.imn.model.entity.dc.SipProfiles;
import br.com.pelretra.imn.model.entity.dc.UpdateSystemStatus;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.OnuRogue;
import br.com.pelretra.imn.model.enumeration.PortType;
import br.com.pelretra.imn.model.enumeration.ServiceType;
import br.com.pelretra.imn.model.enumeration.Vendor;
import br.com.pelretra.imn.restapi.exception.AuthenticationRequestException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.DeviceGenericException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.exception.OnuAuthenticationRequestException;
import br.com.pelretra.imn.restapi.exception.RequestTimeoutException;
import br.com.pelretra.imn.restapi.exception.TooManyRequestsException;
import br.com.pelretra.imn.restapi.vm.BridgeVoiceProfilesModel;
import br.com.pelretra.imn.restapi.vm.OltAlarmConfigurationVm;
import br.com.pelretra.imn.restapi.vm.OnuAlarmConfigurationVm;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.transaction.annotation.Transactional;

/**
 * Keeps no mutable state of its own between calls; the fields are injected collaborators and
 * constant log fragments.
 */
@SuppressWarnings("OverlyCoupledClass")
public class DeviceCommunicationBusiness {

    /**
     * These fragments build the log prefix used by the bridge methods and the OltConnection
     * readers, for example "Thread Id: 42 - [SIG - OLT: <model> | IP: <host>] " followed by the
     * step being logged.
     */
    private static final String LOG_THREAD_ID = "Thread Id: ";
    private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
    private static final String LOG_IP = " | IP: ";

    /**
     * Used only by getBridgeData, to fetch the voice profiles that bridge parsing is given.
     */
    @Autowired
    public ProfilesVoiceBusiness profilesVoiceBusiness;
    private final Logger log = LoggerFactory.getLogger(getClass());
    /**
     * Optional injection: without a ConsoleSessionManager bean this stays null, and only
     * endSession and sendCmd use it.
     */
    @Autowired(required = false)
    private ConsoleSessionManager consoleSessionManager;
    /**
     * Does the device work for almost every method here; deleteVoipService is the exception and
     * sends raw commands on the caller's connection.
     */
    private final CoreCommandManager commandManager;
    /**
     * Used only to resolve an OLT name for error reports, by IP or by id.
     */
    private final OltRepository oltRepository;

    /**
     * Collaborators needed by every method arrive through the constructor; the two Autowired
     * fields are filled in by Spring afterwards.
     */
    public DeviceCommunicationBusiness(CoreCommandManager commandManager, OltRepository oltRepository) {
        this.commandManager = commandManager;
        this.oltRepository = oltRepository;
    }

    /**
     * On OLT8820G the backup is first generated on the device under fileName and then retrieved
     * using serverAddress, so the two calls must stay in this order. Other models produce and
     * transfer the dump in a single call.
     */
    @SuppressWarnings("squid:S2095")
    public void generateOltBackup(DeviceCredentials credentials, String fileName, String serverAddress,
                                  SystemConfiguration systemConfiguration)
            throws DeviceConnectionException {
        try {
            if (credentials.getModel() == OltModel.OLT8820G) {
                commandManager.generateOltBackup(credentials, fileName);
                commandManager.getBackupFromOLT8820G(
                        credentials, fileName, serverAddress, systemConfiguration);
            } else {
                commandManager.dumpBackupFromOltPelretra(
                        credentials, fileName, serverAddress, systemConfiguration);
            }
        } catch (DeviceCommunicationException e) {
            // getOltName searches by the credentials' hostname, so a host that is not registered
            // gives a null equipment name on the thrown exception.
            catchException(e, getOltName(credentials));
        }
    }

    /**
     * The backup file is sent first; if that send throws, neither the reboot nor the restore
     * command is issued. OLT8820G then gets a restore reboot, and other models get a restore
     * command naming the same file.
     */
    public void restoreOltBackup(DeviceCredentials credentials, String fileName, SystemConfiguration systemConfiguration)
            throws DeviceConnectionException {
        try {
            commandManager.sendBackupToOlt(credentials, fileName, systemConfiguration);
            if (credentials.getModel() == OltModel.OLT8820G) {
                commandManager.rebootSystemRestore(credentials);
            } else {
                commandManager.restoreBackupOnOltPelretra(credentials, fileName);
            }
        } catch (DeviceCommunicationException e) {
            catchException(e, getOltName(credentials));
        }
    }

    /**
     * Same sequence as restoreOltBackup, except that the transfer uses the ForFile variant; the
     * follow-up reboot or restore step is identical.
     */
    public void restoreOltBackupToFile(DeviceCredentials credentials, String fileName,
                                       SystemConfiguration systemConfiguration) throws DeviceConnectionException {
        try {
            commandManager.sendBackupToOltForFile(credentials, fileName, systemConfiguration);
            if (credentials.getModel() == OltModel.OLT8820G) {
                commandManager.rebootSystemRestore(credentials);
            } else {
                commandManager.restoreBackupOnOltPelretra(credentials, fileName);
            }
        } catch (DeviceCommunicationException e) {
            catchException(e, getOltName(credentials));
        }
    }

    public void setToDefault(DeviceCredentials credentials) throws DeviceConnectionException {
        try {
            commandManager.setToDefault(credentials);
        } catch (DeviceCommunicationException e) {
            catchException(e, getOltName(credentials));
        }
    }

    public void sendFilesToOlt(DeviceCredentials credentials, List<String> fileNames,
                               SystemConfiguration systemConfiguration) throws DeviceConnectionException {
        try {
            sendFilesNameToOlt(credentials, fileNames, systemConfiguration);
        } catch (DeviceCommunicationException e) {
            catchException(e, getOltName(credentials));
        }
    }

    private void sendFilesNameToOlt(DeviceCredentials credentials, List<String> fileNames,
                                    SystemConfiguration systemConfiguration) throws DeviceConnectionException {
        // One connection serves the whole list and is closed after the last file. Files go in list
        // order, and an exception from one file stops the rest. An empty list opens and closes the
        // connection without sending anything.
        try (Connection olt = ConnectionFactory.getInstance(credentials)) {
            fileNames.forEach(fileName ->
                    commandManager.sendFileToOlt(olt, fileName, systemConfiguration));
        } catch (DeviceCommunicationException e) {
            catchException(e, getOltName(credentials));
        }
    }

    public void sendTftpFileNameToOlt(DeviceCredentials credentials, String fileName,
                                      SystemConfiguration systemConfiguration) throws DeviceConnectionException {
        try {
            sendTftpFileToOlt(credentials, fileName, systemConfiguration);
        } catch (DeviceCommunicationException e) {
            catchException(e, getOltName(credentials));
        }
    }

    private void sendTftpFileToOlt(DeviceCredentials credentials, String fileName,
                                   SystemConfiguration systemConfiguration) throws DeviceConnectionException {
        // A connection is opened just for this single transfer and closed when it ends.
        try (Connection olt = ConnectionFactory.getInstance(credentials)) {
            commandManager.sendFileToOlt(olt, fileName, systemConfiguration);
        } catch (DeviceCommunicationException e) {
            catchException(e, getOltName(credentials));
        }
    }

    public void rebootSystem(DeviceCredentials credentials) throws DeviceConnectionException {
        try {
            commandManager.rebootSystem(credentials);
        } catch (DeviceCommunicationException e) {
            catchException(e, getOltName(credentials));
        }
    }

    /**
     * Closes the persistent console session held for this OLT id. The name for any error report is
     * looked up by id, so an unknown id gives a null name.
     */
    public void endSession(int oltId) throws DeviceConnectionException, NotFoundException {
        try {
            consoleSessionManager.closeSession(oltId);
        } catch (DeviceCommunicationException e) {
            catchException(e, getOltName(oltId));
        }
    }

    public String sendCmd(int oltId, String cmd) throws DeviceConnectionException {
        String result = "";
        try {
            // The session is not opened in try-with-resources, so this call leaves it open for
            // later sendCmd calls; endSession is the path that closes it.
            final Connection persistentConnection = consoleSessionManager.getSession(oltId);
            result = commandManager.sendCmd(persistentConnection, cmd);
        } catch (DeviceCommunicationException e) {
            catchException(e, getOltName(oltId));
        }
        return result;
    }

    public void setDateTime(DeviceCredentials credentials, Calendar calendar) throws DeviceConnectionException {
        try {
            commandManager.setDateTime(credentials, calendar);
        } catch (DeviceCommunicationException e) {
            catchException(e, getOltName(credentials));
        }
    }

    /**
     * Makes three separate reads with the same credentials and no exception translation, so a
     * failure in any read propagates unchanged and no partly filled DeviceDetails is returned.
     */
    public DeviceDetails getDeviceDetails(DeviceCredentials credentials) {
        final DeviceDetails deviceDetails = new DeviceDetails();
        deviceDetails.setDeviceCardStatsStatus(commandManager.getDeviceCardStatsStatus(credentials));
        deviceDetails.setDeviceShelfCtrlMonitorStatus(commandManager.getDeviceShelfCtrlMonitorStatus(credentials));
        deviceDetails.setDeviceShowDateTimeStatus(commandManager.getDeviceShowDateTimeStatus(credentials));
        return deviceDetails;
    }

    /**
     * Errors are named after the OLT reached through the ONU's port, so onu.getPort().getOlt()
     * must be set.
     */
    public void getOnuStatus(Onu onu) throws DeviceConnectionException {
        try {
            commandManager.getOnuStatus(onu);
        } catch (DeviceCommunicationException e) {
            catchException(e, onu.getPort().getOlt().getName());
        }
    }

    /**
     * All three reads share one connection and run in order. The first failure throws out of the
     * method, so the model is returned only when every step completed. Only the ports passed in
     * are queried, and the helpers tell GPON, GE1 and GE10 ports apart by type.
     */
    public OltAlarmConfigurationVm getOltAlarmConfig(Olt olt, List<Port> ports) throws DeviceConnectionException {

        final OltAlarmConfigurationVm configVm = new OltAlarmConfigurationVm();
        configVm.setOltId(olt.getId());

        try (Connection connection = ConnectionFactory.getInstance(olt.getCredentials())) {
            updateFieldsWithUpdateSystemStatus(connection, configVm, olt);
            updateFieldsWithGponOltConfig(connection, ports, configVm, olt);
            updateFieldsWithPortShowAlarmSeverity(connection, olt, ports, configVm);
        } catch (DeviceCommunicationException e) {
            catchException(e, olt.getName());
        }
        return configVm;
    }

    public OnuAlarmConfigurationVm getOnuAlarmConfig(Olt olt, Onu onu) throws DeviceConnectionException {

        final OnuAlarmConfigurationVm configVm = new OnuAlarmConfigurationVm();
        configVm.setOltId(olt.getId());
        configVm.setOnuId(onu.getId());

        // The ONU is addressed by its port number and GPON slot, using the OLT's credentials
        // rather than a shared connection.
        final GponOltOnuConfigStatus status =
                getGponOltOnuConfig(olt.getCredentials(), onu.getPort().getPortNumber(), onu.getGponSlot());
        // requireNonNull turns a null status from the command manager into a NullPointerException
        // instead of building an empty model. Max power maps to the high upstream RX threshold and
        // min power to the low one.
        configVm.setLinkDown(Objects.requireNonNull(status).getLinkDownSeverity());
        configVm.setMaxPower(status.getUsRxPowerHighThreshold());
        configVm.setMinPower(status.getUsRxPowerLowThreshold());
        return configVm;

    }

    /**
     * Every write goes over one connection in a fixed order. First come the system alarm levels
     * and temperature thresholds, then link-down severity for GE1 ports 1 to 8 and GE10 ports 1
     * and 2, then the rogue-ONU setting for GPON ports 1 to 8. A failure stops the sequence, and
     * writes already sent are not undone here.
     */
    @SuppressWarnings({"squid:S3776", "squid:S2095"})
    public void setOltAlarmConfiguration(DeviceCredentials credentials, OltAlarmConfigurationVm oltConfig)
            throws DeviceConnectionException {

        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            commandManager.setUpdateSystemLevelsAndTemperature(
                    connection,
                    oltConfig.getSeverity(),
                    oltConfig.getMaxTemperature(),
                    oltConfig.getMinTemperature());
            // The boolean selects the port family (false for GE1, true for GE10), and numbering
            // restarts at 1 in each family, so GE1 port 1 and GE10 port 1 are different ports.
            commandManager.setPortAlarmSeverity(connection, false, 1,
                    oltConfig.getPortLinkDownSeverityGE1().getPort1());
            commandManager.setPortAlarmSeverity(connection, false, 2,
                    oltConfig.getPortLinkDownSeverityGE1().getPort2());
            commandManager.setPortAlarmSeverity(connection, false, 3,
                    oltConfig.getPortLinkDownSeverityGE1().getPort3());
            commandManager.setPortAlarmSeverity(connection, false, 4,
                    oltConfig.getPortLinkDownSeverityGE1().getPort4());
            commandManager.setPortAlarmSeverity(connection, false, 5,
                    oltConfig.getPortLinkDownSeverityGE1().getPort5());
            commandManager.setPortAlarmSeverity(connection, false, 6,
                    oltConfig.getPortLinkDownSeverityGE1().getPort6());
            commandManager.setPortAlarmSeverity(connection, false, 7,
                    oltConfig.getPortLinkDownSeverityGE1().getPort7());
            commandManager.setPortAlarmSeverity(connection, false, 8,
                    oltConfig.getPortLinkDownSeverityGE1().getPort8());
            commandManager.setPortAlarmSeverity(connection, true, 1,
                    oltConfig.getPortLinkDownSeverityGE10().getPort1());
            commandManager.setPortAlarmSeverity(connection, true, 2,
                    oltConfig.getPortLinkDownSeverityGE10().getPort2());
            // Rogue-ONU settings are written for all eight GPON port numbers, whatever ports the
            // OLT record lists.
            commandManager.setGponOltConfigOnuRogue(connection, 1,
                    oltConfig.getOnuRogueGpon().getPort1());
            commandManager.setGponOltConfigOnuRogue(connection, 2,
                    oltConfig.getOnuRogueGpon().getPort2());
            commandManager.setGponOltConfigOnuRogue(connection, 3,
                    oltConfig.getOnuRogueGpon().getPort3());
            commandManager.setGponOltConfigOnuRogue(connection, 4,
                    oltConfig.getOnuRogueGpon().getPort4());
            commandManager.setGponOltConfigOnuRogue(connection, 5,
                    oltConfig.getOnuRogueGpon().getPort5());
            commandManager.setGponOltConfigOnuRogue(connection, 6,
                    oltConfig.getOnuRogueGpon().getPort6());
            commandManager.setGponOltConfigOnuRogue(connection, 7,
                    oltConfig.getOnuRogueGpon().getPort7());
            commandManager.setGponOltConfigOnuRogue(connection, 8,
                    oltConfig.getOnuRogueGpon().getPort8());
        } catch (DeviceCommunicationException e) {
            catchException(e, getOltName(credentials));
        }
    }

    /**
     * Writes link-down severity and the max and min power thresholds in one call. The ONU is
     * addressed by port number and GPON slot; these are the same fields getOnuAlarmConfig reads
     * back.
     */
    public void setOnuAlarmConfiguration(DeviceCredentials credentials, Onu onu, OnuAlarmConfigurationVm onuConfig)
            throws DeviceConnectionException {
        try {
            commandManager.setGponOltOnuConfigAlarmSeverityAndPower(
                    credentials,
                    onu.getPort().getPortNumber(),
                    onu.getGponSlot(),
                    onuConfig.getLinkDown(),
                    onuConfig.getMaxPower(),
                    onuConfig.getMinPower());
        } catch (DeviceCommunicationException e) {
            catchException(e, onu.getPort().getOlt().getName());
        }
    }

    @SuppressWarnings("squid:S2095")
    public void authorizeOnu(Onu onu, Integer sernoId, String serialNumber) throws DeviceConnectionException {
        try (Connection connection = ConnectionFactory.getInstance(onu.getPort().getOlt().getCredentials())) {
            // meProfile is the ONU's profile mapped for this OLT's model, and its text is sent in
            // both branches.
            final MeProfile meProfile = MeProfile.obterMeProfile(onu.getPort().getOlt().getModel(),
                    onu.getMeProfile());

            // The first branch applies only on OLT8820G, when the profile passes isOnuItbs or when
            // the vendor passes isITBS and the profile passes isOnu110. It sends the ONU's stored
            // serial number plus both the mapped and the raw profile text, and no sernoId. Every
            // other case uses the caller's sernoId and serialNumber with the mapped profile only.
            if (onu.getPort().getOlt().getModel().equals(OltModel.OLT8820G) &&
                    (MeProfile.isOnuItbs(onu.getMeProfile().getText()) ||
                            (Vendor.isITBS(onu.getVendor().getText()) &&
                                    MeProfile.isOnu110(onu.getMeProfile().getText())))) {
                commandManager.authorizeOnu(
                        connection,
                        onu.getPort().getPortNumber(),
                        onu.getGponSlot(),
                        onu.getSerialNumber(),
                        meProfile.getText(),
                        onu.getMeProfile().getText());
            } else {
                commandManager.authorizeOnu(
                        connection,
                        onu.getPort().getPortNumber(),
                        onu.getGponSlot(),
                        sernoId,
                        serialNumber,
                        meProfile.getText());
            }
        } catch (DeviceCommunicationException e) {
            catchException(e, onu.getPort().getOlt().getName());
        }
    }

    @SuppressWarnings("squid:S2095")
    @Transactional
    public String checkSerialNumberForDeleteOnu(Onu onu) throws DeviceConnectionException {
        // Uses its own connection and returns, unchanged, the string the command manager reports
        // for this port and slot.
        try (Connection connection = ConnectionFactory.getInstance(onu.getPort().getOlt().getCredentials())) {
            return commandManager.checkSerialBeforeDeleteOnu(connection, onu.getPort().getPortNumber(),
                    onu.getGponSlot());
        } catch (DeviceCommunicationException e) {
            catchException(e, onu.getPort().getOlt().getName());
            throw e;
        }
    }

    @SuppressWarnings("squid:S2095")
    @Transactional
    public void deleteOnu(Onu onu) throws DeviceConnectionException {
        // The device is addressed only by port number and GPON slot; no serial number is passed
        // with the delete.
        try (Connection connection = ConnectionFactory.getInstance(onu.getPort().getOlt().getCredentials())) {
            commandManager.deleteOnu(connection, onu.getPort().getPortNumber(), onu.getGponSlot());
        } catch (DeviceCommunicationException e) {
            catchException(e, onu.getPort().getOlt().getName());
        }
    }

    public void restoreFactoryDefaultONT(Onu onu) throws DeviceConnectionException {
        try {
            commandManager.restoreFactoryDefaultONT(onu);
        } catch (DeviceCommunicationException e) {
            // An ONU login failure is reported under the ONU's device name and any other failure
            // under the OLT's name, so the exception names the device that rejected access.
            final String deviceName = instanceOfOnuAuthFail(e) ?
                    onu.getCredentials().getDeviceName() :
                    getOltName(onu.getPort().getOlt().getCredentials());
            catchException(e, deviceName);
        }
    }

    public OnuWirelessConfiguration getOnuWifiConfiguration(DeviceCredentials credentials, OnuCredentials onuCredentials)
            throws DeviceConnectionException {
        try {
            return commandManager.getOnuWifiConfiguration(credentials, onuCredentials);
        } catch (DeviceCommunicationException e) {
            // Device name chosen the same way as in restoreFactoryDefaultONT, here from the
            // separately passed ONU credentials.
            final String deviceName = instanceOfOnuAuthFail(e) ? onuCredentials.getDeviceName() :
                    getOltName(credentials);
            catchException(e, deviceName);
        }
        return null;
    }

    public void configureOnuWireless(DeviceCredentials credentials, OnuCredentials onuCredentials,
                                     OnuWirelessConfiguration onuWirelessConfiguration)
            throws DeviceConnectionException {
        try {
            commandManager.configureOnuWireless(credentials, onuCredentials, onuWirelessConfiguration);
        } catch (DeviceCommunicationException e) {
            final String deviceName = instanceOfOnuAuthFail(e) ? onuCredentials.getDeviceName() :
                    getOltName(credentials);
            catchException(e, deviceName);
        }
    }

    /**
     * Uses the caller's connection and does not close it, so the caller owns its lifetime. Returns
     * the DeviceBridge produced by addBridge for the given ONU port interface.
     */
    public DeviceBridge createBridge(Connection connection, BridgeInfo bridgeInfo, String onuPortInterface)
            throws DeviceConnectionException {
        this.log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
                .concat(String.valueOf(connection.getCredentials().getModel()))
                .concat(LOG_IP).concat(connection.getCredentials().getHostname()).concat("] ")
                .concat("rollbackPreviousBridge | createBridgeONTandOLT | createBridge - createBridge\n\n"));

        DeviceBridge deviceBridge = null;

        try {
            deviceBridge = commandManager.addBridge(connection, bridgeInfo, onuPortInterface);
        } catch (DeviceCommunicationException e) {
            catchException(e, getOltName(connection.getCredentials()));
        }
        return deviceBridge;
    }

    /**
     * Removes the bridge by its interface name and passes its STP flag along. The caller's
     * connection stays open, and errors are named after the bridge's OLT rather than through a
     * hostname lookup.
     */
    public void deleteBridge(Bridge bridge, Connection connection) throws DeviceConnectionException {
        this.log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
                .concat(String.valueOf(connection.getCredentials().getModel()))
                .concat(LOG_IP).concat(connection.getCredentials().getHostname()).concat("] ")
                .concat("recreateBridgeAndUpdate | deleteBridge | deleteBridges - deleteBridge\n\n"));

        try {
            commandManager.deleteBridge(connection, bridge.getBridgeInterface(), bridge.isStp());
        } catch (DeviceCommunicationException e) {
            catchException(e, bridge.getPort().getOlt().getName());
        }
    }

    private void updateFieldsWithUpdateSystemStatus(Connection connection, OltAlarmConfigurationVm configVm, Olt olt)
            throws DeviceConnectionException {
        // Copies the alarm levels and outlet temperature thresholds, high to maxTemperature and
        // low to minTemperature; requireNonNull rejects a null status before any field is set.
        final UpdateSystemStatus updateSystem = getUpdateSystemStatus(connection, olt);
        configVm.setSeverity(Objects.requireNonNull(updateSystem).getAlarmLevelsEnabled());
        configVm.setMaxTemperature(updateSystem.getOutletTemperatureHighThreshold());
        configVm.setMinTemperature(updateSystem.getOutletTemperatureLowThreshold());
    }

    private void updateFieldsWithGponOltConfig(Connection connection, List<Port> ports, OltAlarmConfigurationVm
            configVm, Olt olt) throws DeviceConnectionException {
        // OnuRogueGpon is an inner class, so the holder is created through configVm.
        final OltAlarmConfigurationVm.OnuRogueGpon onuRogueGpon = configVm.new OnuRogueGpon();
        // Each GPON port in the list costs one device query, and other port types are skipped
        // without a query. Numbers outside 1 to 8 are queried, but the default branch drops their
        // result. Ports missing from the list leave their field unset.
        for (final Port port : ports) {
            if (PortType.GPON.equals(port.getType())) {
                final OnuRogue onuRogue = getGponOltConfig(connection, port.getPortNumber(), olt);
                switch (port.getPortNumber()) {
                    case 1:
                        onuRogueGpon.setPort1(onuRogue);
                        break;
                    case 2:
                        onuRogueGpon.setPort2(onuRogue);
                        break;
                    case 3:
                        onuRogueGpon.setPort3(onuRogue);
                        break;
                    case 4:
                        onuRogueGpon.setPort4(onuRogue);
                        break;
                    case 5:
                        onuRogueGpon.setPort5(onuRogue);
                        break;
                    case 6:
                        onuRogueGpon.setPort6(onuRogue);
                        break;
                    case 7:
                        onuRogueGpon.setPort7(onuRogue);
                        break;
                    case 8:
                        onuRogueGpon.setPort8(onuRogue);
                        break;
                    default:
                        break;
                }
            }
        }
        // The holder is attached even when no GPON port was found, which replaces any previous
        // value on the model.
        configVm.setOnuRogueGpon(onuRogueGpon);
    }

    @SuppressWarnings("squid:S3776")
    private void updateFieldsWithPortShowAlarmSeverity(Connection connection, Olt olt, List<Port> ports,
                                                       OltAlarmConfigurationVm configVm)
            throws DeviceConnectionException {

        // Both severity holders are inner instances created through configVm. They are attached
        // after the loop even when no matching port exists.
        final OltAlarmConfigurationVm.PortLinkDownSeverityGE1 portLinkDownSeverityGE1 =
                configVm.new PortLinkDownSeverityGE1();
        final OltAlarmConfigurationVm.PortLinkDownSeverityGE10 portLinkDownSeverityGE10 =
                configVm.new PortLinkDownSeverityGE10();

        for (final Port port : ports) {
            if (PortType.GE1.equals(port.getType()) || PortType.GE10.equals(port.getType())) {
                // is10GE is true only for GE10 ports, so GE1 ports are queried with false; each GE
                // port costs one device query.
                AlarmSeverity portAlarmSeverity = getPortAlarmSeverity(connection, PortType.GE10.equals(port.getType()),
                        port.getPortNumber(), olt);

                // GE1 results go to slots 1 to 8 and GE10 results to slots 1 and 2; other numbers
                // are queried but their result is discarded.
                if (PortType.GE1.equals(port.getType())) {
                    setPortLinkDownSeverityGE1(port, portLinkDownSeverityGE1, portAlarmSeverity);
                } else {
                    setPortLinkDownSeverityGE10(port, portLinkDownSeverityGE10, portAlarmSeverity);
                }
            }
        }
        configVm.setPortLinkDownSeverityGE1(portLinkDownSeverityGE1);
        configVm.setPortLinkDownSeverityGE10(portLinkDownSeverityGE10);
    }

    /**
     * Maps port number n to setPortn; for example, GE1 port 3 sets port3 and port 9 changes
     * nothing.
     */
    private void setPortLinkDownSeverityGE1(Port port,
                                            OltAlarmConfigurationVm.PortLinkDownSeverityGE1 portLinkDownSeverityGE1,
                                            AlarmSeverity portAlarmSeverity) {
        switch (port.getPortNumber()) {
            case 1:
                portLinkDownSeverityGE1.setPort1(portAlarmSeverity);
                break;
            case 2:
                portLinkDownSeverityGE1.setPort2(portAlarmSeverity);
                break;
            case 3:
                portLinkDownSeverityGE1.setPort3(portAlarmSeverity);
                break;
            case 4:
                portLinkDownSeverityGE1.setPort4(portAlarmSeverity);
                break;
            case 5:
                portLinkDownSeverityGE1.setPort5(portAlarmSeverity);
                break;
            case 6:
                portLinkDownSeverityGE1.setPort6(portAlarmSeverity);
                break;
            case 7:
                portLinkDownSeverityGE1.setPort7(portAlarmSeverity);
                break;
            case 8:
                portLinkDownSeverityGE1.setPort8(portAlarmSeverity);
                break;
            default:
                break;
        }
    }

    /**
     * Only ports 1 and 2 have a GE10 slot; for example, a GE10 port 3 leaves the holder unchanged.
     */
    private void setPortLinkDownSeverityGE10(Port port,
                                             OltAlarmConfigurationVm.PortLinkDownSeverityGE10
                                                     portLinkDownSeverityGE10,
                                             AlarmSeverity portAlarmSeverity) {
        switch (port.getPortNumber()) {
            case 1:
                portLinkDownSeverityGE10.setPort1(portAlarmSeverity);
                break;
            case 2:
                portLinkDownSeverityGE10.setPort2(portAlarmSeverity);
                break;
            default:
                break;
        }
    }

    /**
     * Errors are named with the OLT's stored name, because the Olt is already at hand and no
     * hostname lookup is needed.
     */
    private UpdateSystemStatus getUpdateSystemStatus(Connection connection, Olt olt) throws DeviceConnectionException {
        try {
            return commandManager.getUpdateSystemStatus(connection);
        } catch (DeviceCommunicationException e) {
            catchException(e, olt.getName());
        }
        return null;
    }

    /**
     * Same error naming as getUpdateSystemStatus; is10GE selects the port family that portNumber
     * is counted in.
     */
    private AlarmSeverity getPortAlarmSeverity(Connection connection, boolean is10GE, int portNumber, Olt olt)
            throws DeviceConnectionException {
        try {
            return commandManager.getPortAlarmSeverity(connection, is10GE, portNumber);
        } catch (DeviceCommunicationException e) {
            catchException(e, olt.getName());
        }
        return null;
    }

    /**
     * Reads the rogue-ONU setting of a single GPON port over the shared connection.
     */
    private OnuRogue getGponOltConfig(Connection connection, int gponPortNumber, Olt olt)
            throws DeviceConnectionException {
        try {
            return commandManager.getGponOltConfig(connection, gponPortNumber);
        } catch (DeviceCommunicationException e) {
            catchException(e, olt.getName());
        }
        return null;
    }

    /**
     * Unlike the connection-based helpers above, this takes credentials and names errors through a
     * hostname lookup.
     */
    private GponOltOnuConfigStatus getGponOltOnuConfig(DeviceCredentials credentials, int gponPortNumber, int slotGpon)
            throws DeviceConnectionException {
        try {
            return commandManager.getGponOltOnuConfig(credentials, gponPortNumber, slotGpon);
        } catch (DeviceCommunicationException e) {
            catchException(e, this.getOltName(credentials));
        }
        return null;
    }

    public List<DevicePacketRuleValue> createPacketRule(PacketRule rule, List<PacketRuleValue> ruleValues)
            throws DeviceConnectionException {
        // The target OLT is the OLT of the rule's group. The rule is created through that OLT's
        // credentials, and the result is the list of rule values the device reports back.
        final Olt olt = rule.getPacketRuleGroup().getOlt();
        try {
            return commandManager.createPacketRule(olt.getCredentials(), rule, ruleValues);
        } catch (DeviceCommunicationException e) {
            catchException(e, olt.getName());
        }
        return Collections.emptyList();
    }

    /**
     * Replaces a rule on one connection in three steps: delete the current rule (a missing one is
     * tolerated), create the updated rule, and on failure put the current rule back before
     * rethrowing. The connection comes from the current rule's OLT. If the create fails with X and
     * the restore succeeds, X reaches catchException. If the restore then fails with Y, an
     * exception with Y's message and X as cause is thrown instead.
     */
    @SuppressWarnings("squid:S2095")
    public List<DevicePacketRuleValue> recreatePacketRule(PacketRule currentRule, List<PacketRuleValue>
            currentRuleValues, PacketRule ruleToUpdate, List<PacketRuleValue> ruleValues)
            throws DeviceConnectionException {

        List<DevicePacketRuleValue> deviceRuleValues = null;
        try (Connection connection = ConnectionFactory.getInstance(currentRule.getPacketRuleGroup().getOlt().getCredentials())) {
            // Deletion runs before creation; if it throws anything other than a not-found reply,
            // creation is never attempted.
            deletePacketRule(currentRule, connection);

            deviceRuleValues = createPacketRule(currentRule, currentRuleValues, ruleToUpdate, ruleValues, connection);
        } catch (DeviceCommunicationException e) {
            catchException(e, getOltName(currentRule.getPacketRuleGroup().getOlt().getCredentials()));
        }
        return deviceRuleValues;
    }

    /**
     * Works on the caller's connection and addresses the rule by its group id and member number.
     * The tolerance test is a substring match on the exception message.
     */
    private void deletePacketRule(PacketRule currentRule, Connection connection) {
        try {
            commandManager.deletePacketRule(connection, currentRule.getPacketRuleGroup().getGroupId(),
                    currentRule.getMember());
        } catch (DeviceCommunicationException e) {
            // A rule that no longer exists on the device is not an error here
            if (!e.getMessage().contains("not found")) {
                throw e;
            }
        }
    }

    /**
     * On failure the previous rule is recreated first and the original exception is rethrown
     * afterwards, so the caller sees the create failure rather than the restore result.
     */
    private List<DevicePacketRuleValue> createPacketRule(PacketRule currentRule, List<PacketRuleValue>
            currentRuleValues, PacketRule ruleToUpdate, List<PacketRuleValue> ruleValues, Connection connection) {
        try {
            return commandManager.createPacketRule(connection, ruleToUpdate, ruleValues);
        } catch (DeviceCommunicationException e) {
            restoreCreatePacketRule(currentRule, currentRuleValues, connection, e);
            throw e;
        }
    }

    /**
     * Recreates currentRule with its old values. If that also fails, the new exception carries the
     * restore failure's message, with the original create failure as cause, so both errors
     * survive.
     */
    private void restoreCreatePacketRule(PacketRule currentRule, List<PacketRuleValue> currentRuleValues, Connection
            connection, DeviceCommunicationException e) {
        try {
            commandManager.createPacketRule(connection, currentRule, currentRuleValues);
        } catch (DeviceCommunicationException de) {
            throw new DeviceCommunicationException(de.getMessage(), e);
        }
    }

    /**
     * Credential-based delete. Unlike the private overload, a not-found reply is not tolerated
     * here and is translated like any other failure.
     */
    public void deletePacketRule(PacketRule rule) throws DeviceConnectionException {
        final Olt olt = rule.getPacketRuleGroup().getOlt();
        try {
            commandManager.deletePacketRule(olt.getCredentials(), rule.getPacketRuleGroup().getGroupId(),
                    rule.getMember());
        } catch (DeviceCommunicationException e) {
            catchException(e, olt.getName());
        }
    }

    public List<Onu> getOnusStatus(DeviceCredentials credentials) throws DeviceConnectionException {
        try {
            return commandManager.getOnusStatus(credentials);
        } catch (DeviceCommunicationException e) {
            catchException(e, this.getOltName(credentials));
        }
        return Collections.emptyList();
    }

    public List<Integer> getAvailableGponSlots(DeviceCredentials credentials, int portNumber)
            throws DeviceConnectionException {
        try {
            return commandManager.getAvailableGponSlots(credentials, portNumber);
        } catch (DeviceCommunicationException e) {
            catchException(e, this.getOltName(credentials));
        }
        return Collections.emptyList();
    }

    /**
     * Returns an empty list without contacting the device when there is no connection or it has no
     * credentials. Otherwise it opens a new connection from those credentials instead of using the
     * one passed in, and closes it afterwards. Any failure, checked ones included, is rewrapped as
     * a DeviceCommunicationException without catchException's name lookup.
     */
    public List<Onu> getAuthorizedOnus(Connection deviceConnection) {
        if (deviceConnection == null || deviceConnection.getCredentials() == null) {
            return Collections.emptyList();
        }
        try (Connection connection = ConnectionFactory.getInstance(deviceConnection.getCredentials())) {
            return commandManager.getAuthorizedOnus(connection);
        } catch (Exception e) {
            throw new DeviceCommunicationException(e.getMessage(), e);
        }
    }

    /**
     * Unlike getAuthorizedOnus, this reads over the passed connection itself, with no null guard
     * and no error translation.
     */
    public List<Onu> getUnauthorizedOnus(Connection deviceConnection) {
        return commandManager.getUnauthorizedOnus(deviceConnection);
    }

    /**
     * Sends every field of the traffic profile. A null traffic class is sent as null, while the
     * extra upstream bandwidth type is converted with toString and therefore must be set.
     */
    public void createGtp(GponTrafficProfile gtp) throws DeviceConnectionException {
        final Olt olt = gtp.getOlt();
        try {
            commandManager.createGtp(olt.getCredentials(),
                    gtp.getGtpId(),
                    gtp.getGuaranteedUpstreamBw(),
                    gtp.getTrafficClass() != null ? gtp.getTrafficClass()
                            .toString() : null,
                    gtp.isCompensated(),
                    gtp.isShared(),
                    gtp.isDbaEnabled(),
                    gtp.getDbaFixedUsUbrBw(),
                    gtp.getDbaFixedUsCbrBw(),
                    gtp.getDbaAssuredUsBw(),
                    gtp.getDbaMaxUsBw(),
                    gtp.getDbaExtraUsBwType().toString());
        } catch (DeviceCommunicationException e) {
            catchException(e, olt.getName());
        }
    }

    public void updateGtp(GponTrafficProfile gtp) throws DeviceConnectionException {
        final Olt olt = gtp.getOlt();
        try {
            // Only OLT8820G receives the update; for any other model the method returns without
            // contacting the device.
            if (OltModel.OLT8820G.equals(olt.getModel())) {
                commandManager.updateGtp(olt.getCredentials(),
                        gtp.getGtpId(),
                        gtp.getGuaranteedUpstreamBw(),
                        gtp.getTrafficClass() != null ? gtp.getTrafficClass().toString() : null,
                        gtp.isCompensated(),
                        gtp.isShared(),
                        gtp.isDbaEnabled(),
                        gtp.getDbaFixedUsUbrBw(),
                        gtp.getDbaFixedUsCbrBw(),
                        gtp.getDbaAssuredUsBw(),
                        gtp.getDbaMaxUsBw(),
                        gtp.getDbaExtraUsBwType().toString());
            }
        } catch (DeviceCommunicationException e) {
            catchException(e, olt.getName());
        }
    }

    public void deleteGtp(GponTrafficProfile gtp) throws DeviceConnectionException {
        // Opens its own connection to delete by GTP id, and names errors after the profile's OLT.
        try (Connection connection = ConnectionFactory.getInstance(gtp.getOlt().getCredentials())) {
            commandManager.deleteGtp(connection, gtp.getGtpId());
        } catch (DeviceCommunicationException e) {
            catchException(e, gtp.getOlt().getName());
        }
    }

    public void createBridgeONT(Connection connection, BridgeInfo bridgeInfo) throws DeviceConnectionException {
        try {
            commandManager.addBridgeONT(connection, bridgeInfo);
        } catch (DeviceCommunicationException e) {
            // On an ONU login failure the name comes from the connection's ONU credentials;
            // otherwise it comes from the OLT hostname lookup. The connection is left open for the
            // caller.
            final String deviceName = instanceOfOnuAuthFail(e) ? connection.getOnuCredentials().getDeviceName() :
                    getOltName(connection.getCredentials());
            catchException(e, deviceName);
        }
    }

    public void deleteBridgeONT(Connection connection, Integer vlan) throws DeviceConnectionException {
        try {
            // Removes the ONU-side bridge identified by VLAN; error naming follows
            // createBridgeONT.
            commandManager.deleteBridgeONT(connection, vlan);
        } catch (DeviceCommunicationException e) {
            final String deviceName = instanceOfOnuAuthFail(e) ? connection.getOnuCredentials().getDeviceName() :
                    getOltName(connection.getCredentials());
            catchException(e, deviceName);
        }
    }

    /**
     * This reader and the two after it differ only in the command manager call; each names errors
     * through a hostname lookup.
     */
    public List<IpComProfile> getIpComProfiles(DeviceCredentials credentials) throws DeviceConnectionException {
        try {
            return commandManager.getIpComProfiles(credentials);
        } catch (DeviceCommunicationException e) {
            catchException(e, this.getOltName(credentials));
        }
        return Collections.emptyList();
    }

    public SipProfiles getSipProfiles(DeviceCredentials credentials) throws DeviceConnectionException {
        try {
            return commandManager.getSipProfiles(credentials);
        } catch (DeviceCommunicationException e) {
            catchException(e, this.getOltName(credentials));
        }
        return null;
    }

    public List<String> getOltFiles(DeviceCredentials credentials) throws DeviceConnectionException {
        try {
            return commandManager.listOltFiles(credentials);
        } catch (DeviceCommunicationException e) {
            catchException(e, this.getOltName(credentials));
        }
        return Collections.emptyList();
    }

    /**
     * Reboots the ONUs of each entry in turn and collects per-interface failures. A failure that
     * escapes rebootOnus for one entry is translated and stops the entries after it.
     */
    public Map<String, DeviceCommunicationException> restartOnus(List<OnuRestartInfo> onuRestartInfos) throws DeviceConnectionException {
        final Map<String, DeviceCommunicationException> unsuccessfulInterfaces = new HashMap<>();
        for (final OnuRestartInfo onuRestartInfo : onuRestartInfos) {
            try {
                // putAll keeps one entry per key, so an interface key repeated across entries is
                // counted once.
                unsuccessfulInterfaces.putAll(commandManager.rebootOnus(onuRestartInfo));
            } catch (DeviceCommunicationException e) {
                catchException(e, getOltName(onuRestartInfo.getDeviceCredentials()));
            }
        }

        // Throws only when the failure count equals the total number of interfaces requested. For
        // example, entries with 3 and 2 interfaces give 5: exactly 5 failures throw, while 4 are
        // returned to the caller. An empty input gives 0 and 0, which also throws.
        if (unsuccessfulInterfaces.size() == onuRestartInfos.stream()
                .map(OnuRestartInfo::getOnuInterfaces)
                .mapToLong(List::size)
                .sum()) {
            final DeviceConnectionException exception = new DeviceConnectionException("An error ocurred while " +
                    "trying to reboot the ONUs");
            // The printout joins the failure messages with commas, in the map's iteration order.
            exception.setPrintout(unsuccessfulInterfaces.values().stream().map(Throwable::getMessage)
                    .collect(Collectors.joining(",")));
            throw exception;
        }
        return unsuccessfulInterfaces;
    }

    public Map<String, DeviceCommunicationException> updateOnuFirmware(OnuFirmwareUpdateInfo onuFirmwareUpdateInfo)
            throws DeviceConnectionException {
        try {
            // Returns the failure map reported by the command manager; unlike restartOnus, there
            // is no all-failed check here.
            return commandManager.updateOnuFirmware(onuFirmwareUpdateInfo);
        } catch (DeviceCommunicationException e) {
            catchException(e, this.getOltName(onuFirmwareUpdateInfo.getDeviceCredentials()));
        }
        return Collections.emptyMap();
    }

    public void updateOltFirmware(DeviceCredentials credentials, List<String> files) throws DeviceConnectionException {
        try {
            commandManager.updateOltFirmware(credentials, files);
        } catch (DeviceCommunicationException e) {
            catchException(e, this.getOltName(credentials));
        }
    }

    /**
     * Finds the OLT whose stored IP equals the credentials' hostname. A null hostname or no match
     * gives null, which becomes the equipment name on the error.
     */
    private String getOltName(DeviceCredentials credentials) {
        if (credentials.getHostname() != null) {
            final Olt olt = oltRepository.findByIp(credentials.getHostname());
            if (olt != null) {
                return olt.getName();
            }
        }
        return null;
    }

    /**
     * Looks the OLT up by id and returns null when it is missing or has no name.
     */
    private String getOltName(int oltId) {
        final Olt olt = oltRepository.findOne(oltId);
        if (olt != null && olt.getName() != null) {
            return olt.getName();
        }
        return null;
    }

    // Always throws: wraps the device error in the matching REST exception
    private void catchException(Exception e, String name) throws DeviceConnectionException {

        // Picks one REST exception from the first test that matches, checked in this order:
        // timeout, too many users, OLT login failure, ONU login failure, generic command failure.
        // Each test looks at the exception and its direct cause only.
        final Throwable causeException = e.getCause();
        final String messageException = e.getMessage();
        Exception newException = null;

        // A timeout is also recognized by this exact connect-timeout message text, for failures
        // that arrive with that text rather than as ConnectionTimeoutException.
        if (e instanceof ConnectionTimeoutException ||
                causeException instanceof ConnectionTimeoutException ||
                messageException.equals("java.net.ConnectException: Connection timed out: connect")) {
            newException = new RequestTimeoutException(e);
        } else if (e instanceof TooManyUsersException ||
                causeException instanceof TooManyUsersException) {
            newException = new TooManyRequestsException(e);
        } else if (e instanceof AuthenticationFailException ||
                causeException instanceof AuthenticationFailException) {
            newException = new AuthenticationRequestException(e);
        } else if (instanceOfOnuAuthFail(e)) {
            newException = new OnuAuthenticationRequestException(e);
        } else if (e instanceof GenericCommandException ||
                causeException instanceof GenericCommandException) {
            newException = new DeviceGenericException(e);
        }

        // When no test matched, the original exception becomes the cause, so the
        // DeviceConnectionException carries either the mapped REST exception or the device error,
        // with the device error's message.
        final DeviceConnectionException dce = new DeviceConnectionException(e.getMessage(),
                newException != null ? newException : e);
        dce.setEquipmentName(name);

        // A parser failure also copies its message into the printout field.
        if (e instanceof  ParserException) {
            dce.setPrintout(e.getMessage());
        }
        throw dce;
    }

    /**
     * Checks one level of cause only. The same test drives catchException's mapping and the choice
     * between ONU and OLT name in the ONU methods.
     */
    private boolean instanceOfOnuAuthFail(Exception e) {
        return e instanceof OnuAuthenticationFailException ||
                e.getCause() instanceof OnuAuthenticationFailException;
    }

    public List<DeviceBridge> getBridgeData(Connection connection) {
        // The voice profiles are read first over the same connection, and only their configuration
        // profiles are passed on to bridge parsing.
        final BridgeVoiceProfilesModel profiles = profilesVoiceBusiness.getBridgeVoiceProfiles(connection);
        return commandManager.getBridgeData(connection, profiles.getProfilesConfiguracao());
    }

    /**
     * Reads GEM ports and GTPs in one device call over the OltConnection's device connection.
     * Everything after that only logs, and the object is returned unchanged.
     */
    public DeviceGemPortsAndGtps getDeviceGemPortsAndGtps(OltConnection oltConnection) {
        this.log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + oltConnection.getOlt().getModel()
                + LOG_IP + oltConnection.getOlt().getIp() + "] " +
                "Get Device Gem Ports And Gtps\n\n");

        final DeviceGemPortsAndGtps deviceGemPortsAndGtps = getGemPortsAndGTPs(oltConnection.getDeviceConnection());

        final List<GponEncapsulationMethod> deviceGems = deviceGemPortsAndGtps.getGponEncapsulationMethods();
        final List<String> deviceGemsPort = deviceGems.stream().map(GponEncapsulationMethod::getGemPort).collect(Collectors.toList());
        // At debug level it logs the GEM count with the gem port list, then the full GEM objects;
        // the same pair follows for GTPs, with their ids.
        if (this.log.isDebugEnabled()) {
            this.log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(" - ")
                    .concat(String.valueOf(deviceGems.size())).concat(" GEMs on the device, gem ports: ")
                    .concat(String.valueOf(deviceGemsPort)).concat("\n"));
            this.log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(" - ")
                    .concat(String.valueOf(deviceGems.size())).concat(" GEMs on the device: ")
                    .concat(String.valueOf(deviceGems)));
        }

        final List<GponTrafficProfile> deviceGtps = deviceGemPortsAndGtps.getGponTrafficProfiles();
        final List<Integer> deviceGtpsId = deviceGtps.stream().map(GponTrafficProfile::getGtpId).collect(Collectors.toList());
        if (this.log.isDebugEnabled()) {
            this.log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(" - ")
                    .concat(String.valueOf(deviceGtps.size())).concat(" GTPs on the device, equipment ids: ")
                    .concat(String.valueOf(deviceGtpsId)).concat("\n"));
            this.log.debug(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(" - ")
                    .concat(String.valueOf(deviceGtps.size())).concat(" GTPs on the device: ")
                    .concat(String.valueOf(deviceGtps)));
        }
        return deviceGemPortsAndGtps;
    }

    private DeviceGemPortsAndGtps getGemPortsAndGTPs(Connection deviceConnection) {
        return commandManager.getGemPortsAndGTPs(deviceConnection);
    }

    @Transactional
    public List<MulticastControlEntry> getMulticastCtrlEntries(OltConnection oltConnection) {

        // A missing OltConnection or OLT is logged as an error and answered with an empty list
        // instead of an exception, so an empty result can also mean there was no connection.
        if (oltConnection == null || oltConnection.getOlt() == null) {
            this.log.error("::::::::::::::::::::::::::::::::::::::::::::::::::::::::::");
            this.log.error("Não há conexão!");
            this.log.error("::::::::::::::::::::::::::::::::::::::::::::::::::::::::::");
            return Collections.emptyList();
        }

        this.log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + oltConnection.getOlt().getModel()
                + LOG_IP + oltConnection.getOlt().getIp() + "] " +
                "Get Multicast Ctrl Entries\n\n");

        // Reads over the OltConnection's device connection, which this method does not close.
        final List<MulticastControlEntry> mces = commandManager.getMulticastControlEntries(oltConnection.getDeviceConnection());
        this.log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + oltConnection.getOlt().getModel()
                + LOG_IP + oltConnection.getOlt().getIp() + "] " +
                mces.size() + " MulticastControlEntries on the device\n");
        return mces;
    }

    @Transactional
    public List<DevicePacketRuleGroup> getPacketRuleGroups(OltConnection oltConnection) {

        // Unlike getMulticastCtrlEntries there is no null check; oltConnection and its OLT are
        // used for the log line before the read.
        this.log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + oltConnection.getOlt().getModel()
                + LOG_IP + oltConnection.getOlt().getIp() + "] " +
                "Get Packet Rule Groups\n");

        final List<DevicePacketRuleGroup> prgsDevice = commandManager.getPacketRules(oltConnection.getDeviceConnection());

        this.log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + oltConnection.getOlt().getModel()
                + LOG_IP + oltConnection.getOlt().getIp() + "] " +
                prgsDevice.size() + " Packet Rule Groups on the device\n");

        return prgsDevice;
    }

    /**
     * This method and the delegates at the end of the class pass straight to the command manager
     * without error translation, so device failures reach the caller untranslated.
     */
    public List<CpeVoipProfile> getCpeVoipProfiles(DeviceCredentials credentials) {
        return commandManager.getCpeVoipProfiles(credentials);
    }

    public void deleteVoipService(Bridge bridge, Connection connection) {
        final Olt olt = bridge.getPort().getOlt();
        final OltModel model = olt.getModel();
        final ServiceType serviceType = bridge.getServiceType();

        // Nothing happens unless the bridge is a VOICE service. The three delete commands go in
        // one sendCmd call on the caller's connection: first the CPE VoIP IP, then FXS ports 1 and
        // 2.
        if (serviceType == ServiceType.VOICE) {
            final String cpeVoipDelete = "cpe voip delete ";

            // Pelretra8820i addresses the ONU by its own port interface and names FXS ports with
            // fxsport. For example, interface X gives "cpe voip ip delete X", "cpe voip delete X
            // fxsport 1" and "cpe voip delete X fxsport 2".
            if (model == OltModel.Pelretra8820i) {
                final String onuInterface = bridge.getOnu().getPortInterface();
                final String deleteCpeIp = "cpe voip ip delete " + onuInterface;
                final String deleteCpeVoipFXS1 = cpeVoipDelete + onuInterface + " fxsport 1";
                final String deleteCpeVoipFXS2 = cpeVoipDelete + onuInterface + " fxsport 2";
                connection.sendCmd(deleteCpeIp, deleteCpeVoipFXS1 , deleteCpeVoipFXS2);
            } else {
                final Integer gponSlot = bridge.getOnu().getGponSlot();
                final Integer portNumber = bridge.getPort().getPortNumber();
                // Other models build the interface as 1/port/slot. For example, port 3 and slot 5
                // give "cpe voip ip delete 1/3/5", "cpe voip delete 1/3/5/1" and "cpe voip delete
                // 1/3/5/2".
                final String serviceInterface = "1" + "/" + portNumber + "/" + gponSlot;
                final String deleteCpeIp = "cpe voip ip delete " + serviceInterface;
                final String deleteCpeVoipFXS1 = cpeVoipDelete + serviceInterface + "/1";
                final String deleteCpeVoipFXS2 = cpeVoipDelete + serviceInterface + "/2";
                connection.sendCmd(deleteCpeIp, deleteCpeVoipFXS1 , deleteCpeVoipFXS2);
            }
        }
    }

    /**
     * Package-private, so only code in this package can ask for the alarm history to be cleared.
     */
    void clearAlarmHistory(Olt olt) {
        commandManager.clearAlarmHistory(olt);
    }

    /**
     * Connection-based overload; the credential-based automatedProvisioning and autoService
     * overloads below take only credentials and delegate the same way.
     */
    public void automatedProvisioning(Connection deviceConnection, Olt olt) {
        commandManager.automatedProvisioning(deviceConnection, olt);
    }

    public List<Onu> getOnuShowOLT8820G(Connection deviceConnection, OltModel model) {
        return commandManager.getOnuShowOLT8820G(deviceConnection, model);
    }

    public void autoService(OltConnection oltConnection) {
        commandManager.autoService(oltConnection);
    }

    public boolean isAutoService(DeviceCredentials credentials) {
        return commandManager.isAutoService(credentials);
    }

    public Boolean isAutomatedProvisioning(DeviceCredentials credentials) {
        return commandManager.isAutomatedProvisioning(credentials);
    }

    public void automatedProvisioning(DeviceCredentials credentials) {
        commandManager.automatedProvisioning(credentials);
    }

    public void autoService(DeviceCredentials credentials) {
        commandManager.autoService(credentials);
    }
}
