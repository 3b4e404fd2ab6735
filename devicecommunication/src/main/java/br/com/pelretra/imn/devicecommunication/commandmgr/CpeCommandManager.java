/*
 * Runs CPE manager operations on an OLT and on the CPE behind one of its ONUs. Each operation
 * pairs a composer with a parser. The composer is given a Connection and returns a printout, and
 * the parser checks that printout or extracts data from it. Operations that reach an ONU's CPE
 * first call getCpeTelnetPort. That call runs verifyPublicInterface and then verifyLocalInterface,
 * which may create the local CPE-MGR interface and poll until it answers. The operation then opens
 * a CPE session with connectCpe, composes its command, and closes the session with disconnectCpe.
 * Some methods open and close their own Connection through ConnectionFactory, while others work on
 * a connection the caller owns. Several paths also write a default GtpCpeMgrId into the
 * connection's credentials, and later calls that share those credentials see that value.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr;

import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CpeMgrBridgeComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CpeMgrOnuRestoreFactoryDefaultComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CpeMgrProfileComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CpeMgrRgWanModifyComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CpeMgrStatusVoipComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CpeMgrVoipComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CpeMgrWifiComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeMgrBridgeParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeMgrOnuRestoreFactoryDefaultParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeMgrProfileParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeMgrRgWanModifyParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeMgrStatusVoipParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeMgrVoipParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeMgrWifiParser;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.model.entity.CpeMgr;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.StatusVoip;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.entity.dc.IpComProfile;
import br.com.pelretra.imn.model.entity.dc.OnuCredentials;
import br.com.pelretra.imn.model.entity.dc.OnuWirelessConfiguration;
import br.com.pelretra.imn.model.entity.dc.SipProfiles;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.ServiceType;

import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Holds one composer and one parser per command family, all supplied through the constructor. The
 * class keeps no other mutable state of its own, but several methods change the GtpCpeMgrId on the
 * connection's credentials.
 */
public class CpeCommandManager {

    /**
     * These fragments are joined into every log prefix, which always carries the thread id and the
     * OLT model and, in some messages, the host name.
     */
    private static final String LOG_THREAD_ID = "Thread Id: ";
    private static final String LOG_IP = " | IP: ";
    private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
    
    private final Logger log = LoggerFactory.getLogger(this.getClass());

    private final CpeMgrBridgeComposer cpeMgrBridgeComposer;
    private final CpeMgrBridgeParser cpeMgrBridgeParser;

    private final CpeMgrOnuRestoreFactoryDefaultComposer cpeMgrOnuRestoreFactoryDefaultComposer;
    private final CpeMgrOnuRestoreFactoryDefaultParser cpeMgrOnuRestoreFactoryDefaultParser;

    private final CpeMgrRgWanModifyComposer cpeMgrRgWanModifyComposer;
    private final CpeMgrRgWanModifyParser cpeMgrRgWanModifyParser;

    private final CpeMgrProfileComposer cpeMgrProfileComposer;
    private final CpeMgrProfileParser cpeMgrProfileParser;

    private final CpeMgrVoipComposer cpeMgrVoipComposer;
    private final CpeMgrVoipParser cpeMgrVoipParser;

    private final CpeMgrWifiComposer cpeMgrWifiComposer;
    private final CpeMgrWifiParser cpeMgrWifiParser;

    private final CpeMgrStatusVoipComposer cpeMgrStatusVoipComposer;
    private final CpeMgrStatusVoipParser cpeMgrStatusVoipParser;

    /**
     * Only stores each dependency, with no null checks, so a null composer or parser shows up only
     * as a NullPointerException when its operation is first used.
     */
    public CpeCommandManager(CpeMgrBridgeComposer cpeMgrBridgeComposer, CpeMgrBridgeParser cpeMgrBridgeParser, CpeMgrWifiComposer cpeMgrWifiComposer,
            CpeMgrWifiParser cpeMgrWifiParser, CpeMgrStatusVoipComposer cpeMgrStatusVoipComposer, CpeMgrStatusVoipParser cpeMgrStatusVoipParser,
            CpeMgrRgWanModifyComposer cpeMgrRgWanModifyComposer, CpeMgrRgWanModifyParser cpeMgrRgWanModifyParser, CpeMgrProfileComposer cpeMgrProfileComposer,
            CpeMgrProfileParser cpeMgrProfileParser, CpeMgrVoipComposer cpeMgrVoipComposer, CpeMgrVoipParser cpeMgrVoipParser,
            CpeMgrOnuRestoreFactoryDefaultComposer cpeMgrOnuRestoreFactoryDefaultComposer, CpeMgrOnuRestoreFactoryDefaultParser cpeMgrOnuRestoreFactoryDefaultParser) {

        this.cpeMgrBridgeComposer = cpeMgrBridgeComposer;
        this.cpeMgrBridgeParser = cpeMgrBridgeParser;
        this.cpeMgrWifiComposer = cpeMgrWifiComposer;
        this.cpeMgrWifiParser = cpeMgrWifiParser;
        this.cpeMgrStatusVoipComposer = cpeMgrStatusVoipComposer;
        this.cpeMgrStatusVoipParser = cpeMgrStatusVoipParser;
        this.cpeMgrRgWanModifyComposer = cpeMgrRgWanModifyComposer;
        this.cpeMgrRgWanModifyParser = cpeMgrRgWanModifyParser;
        this.cpeMgrProfileComposer = cpeMgrProfileComposer;
        this.cpeMgrProfileParser = cpeMgrProfileParser;
        this.cpeMgrVoipComposer = cpeMgrVoipComposer;
        this.cpeMgrVoipParser = cpeMgrVoipParser;
        this.cpeMgrOnuRestoreFactoryDefaultComposer = cpeMgrOnuRestoreFactoryDefaultComposer;
        this.cpeMgrOnuRestoreFactoryDefaultParser = cpeMgrOnuRestoreFactoryDefaultParser;
    }

    /**
     * Works on the caller's open connection and opens no CPE session. Nothing is returned, so a
     * failure can reach the caller only through cpeMgrRgWanModifyParser.parse.
     */
    public void definePppoeLogin(Connection deviceConnection, BridgeInfo bridgeInfo, final String onuInterface) {

        final String printout = cpeMgrRgWanModifyComposer.composePppoeLogin(deviceConnection, bridgeInfo, onuInterface);
        cpeMgrRgWanModifyParser.parse(printout);
    }

    /**
     * Follows the same pattern as definePppoeLogin: one RG WAN modify command on the caller's
     * connection, checked by the same parser.
     */
    public void setProfileToRgWan(Connection deviceConnection, BridgeInfo bridgeInfo, final String onuInterface) {

        final String printout = cpeMgrRgWanModifyComposer.composeSetProfileToRgWan(deviceConnection, bridgeInfo, onuInterface);
        cpeMgrRgWanModifyParser.parse(printout);
    }

    /**
     * Configures each FXS entry of bridgeInfo in list order. Each entry is first sent as an add
     * command. When the parser rejects the add with a message containing "already exists", the
     * entry is replaced instead. Any other ParserException is rethrown, which stops the loop, so
     * entries already handled stay configured and later ones are not attempted.
     */
    public void setVoipConfiguration(Connection deviceConnection, BridgeInfo bridgeInfo, String onuInterface) {

        OltModel oltModel = deviceConnection.getCredentials().getModel();
        bridgeInfo.getFxs().forEach(fxs -> {

            // A null, empty or whitespace username skips only this FXS entry, because return
            // leaves the lambda and not the loop.
            if (StringUtils.isBlank(fxs.getUsername()))
                return;

            String printout = cpeMgrVoipComposer.composeAdd(deviceConnection, fxs, onuInterface, bridgeInfo);
            try {

                cpeMgrVoipParser.parse(printout, oltModel);

            } catch (ParserException parserException) {
                // Every ParserException from the add is logged here before the code decides
                // whether to recover or rethrow.
                log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + "] "
                        + "setVoipConfiguration - ParserException: \n\n" + "\n\n");

                // Relies on the exception message being non-null, since contains is called on it
                // directly.
                if (!parserException.getMessage().contains("already exists")) {

                    throw parserException;

                } else {

                    // Pelretra8820i replaces an existing VoIP entry by deleting it and adding it
                    // again; other models change it in place with a modify command.
                    if (oltModel == OltModel.Pelretra8820i) {

                        // The delete must parse successfully before the add is retried; if the
                        // delete parse throws, the second add never runs.
                        printout = cpeMgrVoipComposer.composeDelete(deviceConnection, fxs, onuInterface);
                        cpeMgrVoipParser.parse(printout, oltModel);

                        printout = cpeMgrVoipComposer.composeAdd(deviceConnection, fxs, onuInterface, bridgeInfo);
                        cpeMgrVoipParser.parse(printout, oltModel);

                    } else {

                        // Models other than Pelretra8820i send a modify command built from the
                        // same fxs, interface and bridgeInfo as the failed add.
                        printout = cpeMgrVoipComposer.composeModify(deviceConnection, fxs, onuInterface, bridgeInfo);
                        cpeMgrVoipParser.parse(printout, oltModel);
                    }
                }
            }
        });
    }

    /**
     * Makes two round trips on one connection. The first fetches the IP COM profile names, and the
     * second fetches the details for exactly those names. The final parse runs after
     * try-with-resources has closed the connection.
     */
    public List<IpComProfile> getIpComProfiles(DeviceCredentials credentials) {

        String printout;

        try (Connection connection = ConnectionFactory.getInstance(credentials)) {

            printout = cpeMgrProfileComposer.composeGetIpComNames(connection);
            final List<String> ipComProfileNames = cpeMgrProfileParser.parseGetIpComNames(printout);
            printout = cpeMgrProfileComposer.composeGetIpComInfo(connection, ipComProfileNames);
        }

        return cpeMgrProfileParser.parseGetIpComInfo(printout);
    }

    /**
     * Creates one SipProfiles and passes it to each parse call, which fills it in. All commands
     * share a single connection.
     */
    public SipProfiles getSipProfiles(DeviceCredentials credentials) {
        final SipProfiles sipProfiles = new SipProfiles();

        try (Connection connection = ConnectionFactory.getInstance(credentials)) {

            String printout = cpeMgrProfileComposer.composeGetServerNames(connection);

            cpeMgrProfileParser.parseGetServerNames(printout, sipProfiles);

            printout = cpeMgrProfileComposer.composeGetMediaNames(connection);

            cpeMgrProfileParser.parseGetMediaNames(printout, sipProfiles);

            // Pelretra8820i is not asked for SIP feature names, so its SipProfiles carries only
            // server and media names.
            if (credentials.getModel() != OltModel.Pelretra8820i) {
                printout = cpeMgrProfileComposer.composeGetFeaturesNames(connection);

                cpeMgrProfileParser.parseGetFeaturesNames(printout, sipProfiles);
            }

            return sipProfiles;
        }
    }

    /**
     * Makes sure the ONU's local CPE-MGR interface exists, then reads the wireless configuration
     * inside a CPE session. The printout is parsed only after the connection is closed.
     */
    public OnuWirelessConfiguration getOnuWifiConfiguration(DeviceCredentials credentials, OnuCredentials onuCredentials) {

        String printout;

        try (Connection deviceConnection = ConnectionFactory.getInstance(credentials, onuCredentials)) {

            final CpeMgrInterfaceCmd cpeInterfaceCmd = getCpeMgrCmdInstance(credentials.getOlt());
            // The returned port is ignored. The call is made for its side effects, which are
            // creating the interface if needed and waiting for it to come up. A null ME profile is
            // passed.
            getCpeTelnetPort(deviceConnection, null, cpeInterfaceCmd);
            deviceConnection.connectCpe();

            printout = cpeMgrWifiComposer.composeGetConfig(deviceConnection);
            deviceConnection.disconnectCpe();
        }

        return cpeMgrWifiParser.parseGetConfig(printout);
    }

    /**
     * Follows the same sequence as getOnuWifiConfiguration, but sends a set command.
     * parseSetConfig, run after the connection closes, decides whether the change is accepted.
     */
    public void configureOnuWireless(DeviceCredentials credentials, OnuCredentials onuCredentials, OnuWirelessConfiguration onuWirelessConfiguration) {

        String printout;

        try (Connection deviceConnection = ConnectionFactory.getInstance(credentials, onuCredentials)) {

            final CpeMgrInterfaceCmd cpeInterfaceCmd = getCpeMgrCmdInstance(credentials.getOlt());
            getCpeTelnetPort(deviceConnection, null, cpeInterfaceCmd);
            deviceConnection.connectCpe();

            printout = cpeMgrWifiComposer.composeSetConfig(deviceConnection, onuWirelessConfiguration);
            deviceConnection.disconnectCpe();
        }

        cpeMgrWifiParser.parseSetConfig(printout);
    }

    /**
     * The OLT credentials are reached through onu.getPort().getOlt(), so the ONU must have a port
     * with an OLT. The ONU's own credentials select the target CPE.
     */
    public void restoreFactoryDefaultONT(Onu onu) {

        DeviceCredentials deviceCredentials = onu.getPort().getOlt().getCredentials();
        String printout;

        try (Connection deviceConnection = ConnectionFactory.getInstance(deviceCredentials, onu.getCredentials())) {

            final CpeMgrInterfaceCmd cpeInterfaceCmd = getCpeMgrCmdInstance(deviceCredentials.getOlt());
            getCpeTelnetPort(deviceConnection, null, cpeInterfaceCmd);
            deviceConnection.connectCpe();

            printout = cpeMgrOnuRestoreFactoryDefaultComposer.compose(deviceConnection);
            deviceConnection.disconnectCpe();
        }

        cpeMgrOnuRestoreFactoryDefaultParser.parse(printout);
    }

    /**
     * Works on the caller's connection. It can send a first-bridge setup, then composes the bridge
     * command chosen by service type or RG mode. Failures inside the try are logged and not
     * thrown. parseAddBridge then runs on whatever printout holds, which is the empty string when
     * nothing was composed.
     */
    public void addBridgeONT(Connection deviceConnection, BridgeInfo bridgeInfo) {

        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + LOG_IP
                + deviceConnection.getCredentials().getHostname() + "] " + "addBridgeONT" + "\n\n" + "bridgeInfo: " + bridgeInfo + "\n\n");

        /** Certificar que sempre teremos CPE-MGR local para podermos criar o bridge. */
        final CpeMgrInterfaceCmd cpeInterfaceCmd = getCpeMgrCmdInstance(deviceConnection.getCredentials().getOlt());
        // Called outside the try, so failures while creating or polling the CPE-MGR interface
        // reach the caller unlogged by this method.
        getCpeTelnetPort(deviceConnection, bridgeInfo.getMeProfile(), cpeInterfaceCmd);
        String printout = "";

        try {

            deviceConnection.connectCpe();

            // Boolean.FALSE.equals lets the first-bridge setup run only when isOnu110 returns an
            // explicit false; a null or true result skips it.
            if (bridgeInfo.isOnuFirstBridge() && Boolean.FALSE.equals(MeProfile.isOnu110(bridgeInfo.getMeProfile()))) {

                // configurar primeiro bridge
                printout = cpeMgrBridgeComposer.composeFirstBridgeConfig(deviceConnection);
                // The first-bridge printout is checked by its own parser; if it fails, the
                // exception is caught below and no bridge command is composed.
                cpeMgrBridgeParser.parseFirstBridgeConfig(printout);

            }

            // A VOICE service always takes the SIP bridge path, whatever the RG mode.
            if (bridgeInfo.getServiceType() != null && bridgeInfo.getServiceType() == ServiceType.VOICE) {
                printout = cpeMgrBridgeComposer.composeBridgeSip(deviceConnection, bridgeInfo);

            } else {

                // A null RG mode makes this switch throw NullPointerException, which the catch
                // below logs.
                switch (bridgeInfo.getRgMode()) {

                    case RG_BPPPOE:
                        printout = cpeMgrBridgeComposer.composeBridgeRgPppoe(deviceConnection, bridgeInfo);
                        break;

                    case RG_BRIDGED:
                        printout = cpeMgrBridgeComposer.composeBridgeRgBridged(deviceConnection, bridgeInfo);
                        break;

                    case RG_BROUTED:
                        printout = cpeMgrBridgeComposer.composeBridgeRgBrouted(deviceConnection, bridgeInfo);
                        break;
                    // RG modes with no case leave printout at its earlier value, either "" or the
                    // first-bridge printout.
                    default:
                        break;
                }
            }

            deviceConnection.disconnectCpe();

        } catch (Exception exception) {
            log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + "] "
                    + "addBridgeONT \n\n", exception);
        }

        // Runs even after a logged exception, so the parser alone decides what the caller sees.
        cpeMgrBridgeParser.parseAddBridge(printout);

    }

    /**
     * Before the CPE session, sets a default GtpCpeMgrId on the shared credentials when none is
     * set. Only the RG_BPPPOE and RG_BRIDGED modes compose a command. Any exception inside the try
     * is wrapped in a DeviceCommunicationException.
     */
    public void configureBridgeONU(Connection deviceConnection, BridgeInfo bridgeInfo) {

        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + LOG_IP
                + deviceConnection.getCredentials().getHostname() + "] " + "addBridge - configureBridgeONU\n\n");
        
        // The test is on getGponTrafficProfileId, but the value copied is
        // getGponTrafficProfileGtpId. For example, with no id on the credentials and a traffic
        // profile id on bridgeInfo, the credentials take bridgeInfo's GTP id.
        if (deviceConnection.getCredentials().getGtpCpeMgrId() == null && bridgeInfo.getGponTrafficProfileId() != null) {
            
            // Writing to the credentials means that verifyLocalInterface, reached through
            // getCpeTelnetPort below, sees a non-null id and may create the local interface.
            deviceConnection.getCredentials().setGtpCpeMgrId(bridgeInfo.getGponTrafficProfileGtpId());
            
        } else if (deviceConnection.getCredentials().getGtpCpeMgrId() == null && bridgeInfo.getGponTrafficProfileId() == null) {
            
            /** default OLT8820G */
            deviceConnection.getCredentials().setGtpCpeMgrId(1100000000); 
        }

        // Certificar que sempre teremos CPE-MGR local para podermos criar o bridge.
        final CpeMgrInterfaceCmd cpeInterfaceCmd = getCpeMgrCmdInstance(deviceConnection.getCredentials().getOlt());
        
        // Called outside the try, so its exceptions propagate unwrapped. The port is kept because
        // it decides below whether a session is opened.
        final Integer cpeTelnetPort = getCpeTelnetPort(deviceConnection, bridgeInfo.getMeProfile(), cpeInterfaceCmd);

        try {
            
            // With a null port no CPE session is opened and nothing is composed; the method
            // returns quietly. Exceptions below are logged and rethrown, so the caller is told the
            // bridge was not configured.
            if (cpeTelnetPort != null) {

                deviceConnection.connectCpe();

                // A null service type is treated like any non-VOICE type and goes to the RG mode
                // switch.
                if (bridgeInfo.getServiceType() == null || bridgeInfo.getServiceType() != ServiceType.VOICE) {

                    switch (bridgeInfo.getRgMode()) {
                        case RG_BPPPOE:
                            cpeMgrBridgeParser.parseAddBridge(cpeMgrBridgeComposer.composeBridgeRgPppoe(deviceConnection, bridgeInfo));
                            break;

                        case RG_BRIDGED:
                            cpeMgrBridgeParser.parseAddBridge(cpeMgrBridgeComposer.composeBridgeRgBridged(deviceConnection, bridgeInfo));
                            break;

                        default:
                            break;
                    }
                }

                deviceConnection.disconnectCpe();
            }

        } catch (Exception exception) {
            log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + LOG_IP
                    + deviceConnection.getCredentials().getHostname() + "] " + "addBridge - configureBridgeONU\n\n", exception);
            // Wraps parser failures too, so the caller gets one exception type for any failure
            // inside the session.
            throw new DeviceCommunicationException("An error occured while configuring the bridge", exception);
        }
    }

    /**
     * Uses the caller's connection. It makes sure the local interface exists, then composes the
     * bridge delete for the given VLAN inside a CPE session. Exceptions are not caught here.
     */
    public void deleteBridgeONT(Connection deviceConnection, Integer vlan) {

        // configurar CPE-MGR local
        final CpeMgrInterfaceCmd cpeInterfaceCmd = getCpeMgrCmdInstance(deviceConnection.getCredentials().getOlt());
        getCpeTelnetPort(deviceConnection, null, cpeInterfaceCmd);

        // configurar bridging
        deviceConnection.connectCpe();
        cpeMgrBridgeComposer.composeDelete(deviceConnection, vlan);
        deviceConnection.disconnectCpe();
    }

    /**
     * Follows the same sequence as restoreFactoryDefaultONT. The VoIP status printout is parsed
     * into a list after the connection closes.
     */
    public List<StatusVoip> getStatusVoipONT(Onu onu) {

        DeviceCredentials deviceCredentials = onu.getPort().getOlt().getCredentials();
        String printout;

        try (Connection connection = ConnectionFactory.getInstance(deviceCredentials, onu.getCredentials())) {

            final CpeMgrInterfaceCmd cpeInterfaceCmd = getCpeMgrCmdInstance(deviceCredentials.getOlt());
            getCpeTelnetPort(connection, null, cpeInterfaceCmd);

            connection.connectCpe();
            printout = cpeMgrStatusVoipComposer.composer(connection);
            connection.disconnectCpe();
        }

        return cpeMgrStatusVoipParser.parse(printout);
    }

    /**
     * Returns the CPE-MGR record for the ONU's local interface and creates the interface if it is
     * missing. This path never polls or sleeps, unlike getCpeTelnetPort.
     */
    public CpeMgr getOnuCpeMgr(Onu onu) {

        // Checks the chain from ONU to OLT before any connection is opened; the OLT's credentials
        // and the ONU's credentials are not checked.
        if (onu == null || onu.getPort() == null || onu.getPort().getOlt() == null) {
            throw new DeviceCommunicationException("An error occured while to get ONU CPE-MGR");
        }

        DeviceCredentials deviceCredentials = onu.getPort().getOlt().getCredentials();

        try (Connection connection = ConnectionFactory.getInstance(deviceCredentials, onu.getCredentials())) {

            final CpeMgrInterfaceCmd cpeInterfaceCmd = getCpeMgrCmdInstance(deviceCredentials.getOlt());
            final String showInterfacePrintout = verifyPublicInterface(connection, cpeInterfaceCmd);

            // A null ME profile is passed as null text through to verifyOnuCpeMgr and
            // createLocalCpeMgr.
            String meProfile = null;
            if (onu.getMeProfile() != null) {
                meProfile = onu.getMeProfile().getText();
            }

            return verifyOnuCpeMgr(connection, showInterfacePrintout, meProfile, cpeInterfaceCmd);
        }
    }

    /**
     * Runs a single show command and parses every CPE-MGR in it. Nothing is created, even when the
     * public interface is absent.
     */
    public List<CpeMgr> getOltCpeMgrs(Olt olt) {

        try (Connection connection = ConnectionFactory.getInstance(olt.getCredentials())) {

            final CpeMgrInterfaceCmd cpeInterfaceCmd = getCpeMgrCmdInstance(olt);
            final String showInterfacePrintout = cpeInterfaceCmd.composeShow(connection);

            return cpeInterfaceCmd.parseShowGetOltCpeMgrs(showInterfacePrintout);
        }
    }

    /**
     * Deletes each entry separately on one connection. A failed delete is logged with its ONU
     * interface and message, and the loop goes on. An empty list only opens and closes the
     * connection.
     */
    public void deleteCpeMgr(List<CpeMgr> cpeMgrs, Olt olt) {

        try (Connection connection = ConnectionFactory.getInstance(olt.getCredentials())) {

            final CpeMgrInterfaceCmd cpeInterfaceCmd = getCpeMgrCmdInstance(olt);

            cpeMgrs.forEach(cpeMgr -> {
                try {
                    String deletePrintout = cpeInterfaceCmd.composeDeleteLocal(connection, cpeMgr);
                    cpeInterfaceCmd.parseDeleteLocal(deletePrintout);

                } catch (Exception deleteException) {
                    log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + connection.getCredentials().getModel() + LOG_IP
                            + connection.getCredentials().getHostname() + "]\n" + "Fail to delete cpe-mgr: " + cpeMgr.getOnuInterface() + "\n" + "Error: "
                            + deleteException.getMessage());
                }
            });
        }
    }

    /**
     * Returns the local CPE telnet port, or null. It may block for several 5-second waits while a
     * new interface comes up.
     */
    private Integer getCpeTelnetPort(final Connection deviceConnection, final String meProfile, final CpeMgrInterfaceCmd cpeInterfaceCmd) {

        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + LOG_IP
                + deviceConnection.getCredentials().getHostname() + "] " + "getCpeTelnetPort" + "\n\n");

        // The public-interface check runs first because its show printout is reused for the local
        // lookup. When a public interface is created, that printout predates the creation.
        final String showInterfacePrintout = verifyPublicInterface(deviceConnection, cpeInterfaceCmd);
        return verifyLocalInterface(deviceConnection, showInterfacePrintout, meProfile, cpeInterfaceCmd);
    }

    private String verifyPublicInterface(Connection deviceConnection, final CpeMgrInterfaceCmd cpeInterfaceCmd) {
        final String showInterfacePrintout = cpeInterfaceCmd.composeShow(deviceConnection);
        // A true result means the public interface already appears in the show output.
        boolean publicInterfaceCreated = cpeInterfaceCmd.parseShow(showInterfacePrintout);

        // Only OLT8820G gets a public interface created here; other models go on without one.
        if (!publicInterfaceCreated && OltModel.OLT8820G.equals(deviceConnection.getCredentials().getModel())) {
            final String printout = cpeInterfaceCmd.composeCreatePublic(deviceConnection);
            cpeInterfaceCmd.parseCreatePublic(printout);
        }

        return showInterfacePrintout;
    }

    /**
     * Has three outcomes. If the lookup throws ParserException, it polls for the port. If the
     * lookup returns null and the credentials hold a GtpCpeMgrId, it creates the interface and
     * then polls. If the lookup returns null and no id is set, it returns null with nothing
     * created.
     */
    private Integer verifyLocalInterface(Connection deviceConnection, final String showInterfacePrintout, final String meProfile,
            final CpeMgrInterfaceCmd cpeInterfaceCmd) {

        final OltModel oltModel = deviceConnection.getCredentials().getModel();
        final String cpeInterface = CommandManagerUtils.onuToCpeInterface(deviceConnection.getOnuCredentials().getOnuInterface(), oltModel);
        Integer cpeTelnetPort = null;
        boolean cpeDown = false;

        try {
            cpeTelnetPort = cpeInterfaceCmd.parseShowGetLocalPort(showInterfacePrintout, cpeInterface, deviceConnection, meProfile);
        } catch (ParserException parserException) {
            cpeDown = true;
            log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceConnection.getCredentials().getModel() + "] verifyLocalInterface: \n\n",
                    parserException);
        }

        // This branch needs a non-null GtpCpeMgrId, so the model defaults inside createLocalCpeMgr
        // never apply on this path. They apply only when it is reached from verifyOnuCpeMgr.
        if (cpeTelnetPort == null && !cpeDown && deviceConnection.getCredentials().getGtpCpeMgrId() != null) {
            createLocalCpeMgr(deviceConnection, cpeInterface, meProfile, cpeInterfaceCmd);
            cpeDown = true;
        }

        if (cpeDown) {
            // After polling, one more fixed 5-second sleep follows, so this branch always waits at
            // least 10 seconds.
            cpeTelnetPort = waitCpeInterfaceUpAndGetLocalPort(deviceConnection, cpeInterface, meProfile, cpeInterfaceCmd);
            waitCpeInterfaceUp();
        }

        return cpeTelnetPort;
    }

    /**
     * Creates the local CPE-MGR interface for cpeInterface using the GtpCpeMgrId from the
     * credentials, writing a model default into the credentials first when none is set. Callers
     * must read the show output again to see the new interface.
     */
    private void createLocalCpeMgr(final Connection deviceConnection, final String cpeInterface, final String meProfile, final CpeMgrInterfaceCmd cpeInterfaceCmd) {

        // When no GPON traffic profile id is set, each model gets its default: 0 for
        // Pelretra8820i and 1100000000 for OLT8820G. Other models keep null and reach the
        // exception below.
        if (deviceConnection.getCredentials().getGtpCpeMgrId() == null && OltModel.Pelretra8820i.equals(deviceConnection.getCredentials().getModel())) {
           
            // Default 8820i
            deviceConnection.getCredentials().setGtpCpeMgrId(0);
            
        } else if (deviceConnection.getCredentials().getGtpCpeMgrId() == null && OltModel.OLT8820G.equals(deviceConnection.getCredentials().getModel())) {
            
            /** default OLT8820G */
            deviceConnection.getCredentials().setGtpCpeMgrId(1100000000); 
        }
       
        // Read back after the defaults so that a value just written is used.
        final Integer gtpCpeMgrId = deviceConnection.getCredentials().getGtpCpeMgrId();

        if (gtpCpeMgrId != null) {
            final String printout = cpeInterfaceCmd.composeCreateLocal(deviceConnection, cpeInterface, gtpCpeMgrId, meProfile);
            cpeInterfaceCmd.parseCreateLocal(printout);
        } else {
            throw new DeviceCommunicationException("No Gpon Traffic Profile configured in CPE Manager.");
        }
    }

    /**
     * Sleeps 5 seconds, then shows the interfaces and looks up the port, retrying after another 5
     * seconds on each ParserException. The fifth failure makes timeoutCount 5, which is greater
     * than 4, and rethrows. That means five attempts and six sleeps, about 30 seconds of waiting.
     * Other exception types propagate on the first failure.
     */
    private Integer waitCpeInterfaceUpAndGetLocalPort(Connection deviceConnection, final String cpeInterface, final String meProfile,
            final CpeMgrInterfaceCmd cpeInterfaceCmd) {

        boolean cpeDown = true;
        Integer cpeTelnetPort = null;
        int timeoutCount = 0;

        waitCpeInterfaceUp();

        while (cpeDown) {
            try {
                final String printout = cpeInterfaceCmd.composeShow(deviceConnection);
                cpeTelnetPort = cpeInterfaceCmd.parseShowGetLocalPort(printout, cpeInterface, deviceConnection, meProfile);
                // A lookup that returns null without throwing also ends the loop, so the method
                // can return null.
                cpeDown = false;

            } catch (ParserException parserException) {

                waitCpeInterfaceUp();

                timeoutCount++;
                if (timeoutCount > 4) {
                    throw parserException;
                }
            }
        }

        return cpeTelnetPort;
    }

    /**
     * Fixed 5000 ms pause. On interrupt it restores the thread's interrupt flag before wrapping
     * the exception.
     */
    private void waitCpeInterfaceUp() {
        try {
            Thread.sleep(5000);
        } catch (InterruptedException interruptedException) {
            Thread.currentThread().interrupt();
            throw new DeviceCommunicationException("An error occured while waiting to check CPE connection creation", interruptedException);
        }
    }

    /**
     * Creates the local interface when the show output lacks it, then fetches a fresh show
     * printout. firstCreate tells the parser that the interface was just created.
     */
    private CpeMgr verifyOnuCpeMgr(Connection deviceConnection, String showInterfacePrintout, final String meProfile, final CpeMgrInterfaceCmd cpeInterfaceCmd) {

        final OltModel oltModel = deviceConnection.getCredentials().getModel();
        final String cpeInterface = CommandManagerUtils.onuToCpeInterface(deviceConnection.getOnuCredentials().getOnuInterface(), oltModel);
        boolean firstCreate = false;

        if (!cpeInterfaceCmd.parseLocalInterfaceExists(showInterfacePrintout, cpeInterface)) {
            createLocalCpeMgr(deviceConnection, cpeInterface, meProfile, cpeInterfaceCmd);
            showInterfacePrintout = cpeInterfaceCmd.composeShow(deviceConnection);
            firstCreate = true;
        }

        return cpeInterfaceCmd.parseShowGetOnuCpeMgr(showInterfacePrintout, cpeInterface, firstCreate);
    }

    /**
     * The command set is chosen from both the OLT model and its software version.
     */
    private CpeMgrInterfaceCmd getCpeMgrCmdInstance(final Olt olt) {
        return CpeMgrInterfaceCmd.getInstance(olt.getModel(), olt.getSoftwareVersion());
    }

}
