/*
 * Acts as the single entry point for talking to OLT devices. Each operation sends commands through
 * a composer, which returns the device's printout text, and then passes that text to the matching
 * parser, which turns it into model objects or checks that the command succeeded. The OLT model on
 * the connection credentials, mostly OLT8820G or Pelretra8820i, decides which composer method,
 * parser method or path is used. Methods that take a Connection work inside the caller's session.
 * Methods that take DeviceCredentials obtain their own connection from ConnectionFactory and close
 * it with try-with-resources. Backup and file-transfer operations also move files under the local
 * application data directory and wait fixed five-second pauses between steps.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr;

import br.com.pelretra.imn.devicecommunication.commandmgr.composer.AlarmClearHistoryComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.AlarmShowComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.AutoServiceComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.AutomatedProvisioningComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CardStatsComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.DumpFileComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.DumpNetworkComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.FileCopyComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.FileShowComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.FileTransferComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.GPONPortsStatusComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.GponOltConfigComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.GponOltOnuConfigComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.GponTrafficProfileAddComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.GponTrafficProfileComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.GponTrafficProfileDeleteComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.GponTrafficProfileUpdateComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.ImageVerifyComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.ListOltFilesComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.MulticastControlListComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.OnuBeforeDeleteComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.OnuDeleteComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.OnuGtpListComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.OnuInventoryComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.OnuPortDescriptionComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.OnuPortDescriptionPelretraComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.OnuProfileComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.OnuRebootComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.OnuSet2DefaultComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.OnuSetComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.OnuShowComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.OnuShowallComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.OnuStatusComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.PacketRuleAddComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.PacketRuleComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.PacketRuleDeleteComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.PortAlarmComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.PortStatsComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.RestoreComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.SetDateTimeComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.SetToDefaultComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.ShelfCtrlMonitorComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.ShowDateTimeComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.SystemRebootComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.UpdateOltFirmwareComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.UpdateOnuFirmwareComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.UpdateSystemComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.AlarmShowParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.AutoServiceParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.AutomatedProvisioningParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CardStatsParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CardStatsParserPelretra;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeVoipProfileParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeVoipProfileParserZhone;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.DumpFileParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.DumpNetworkParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.FileCopyParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.FileShowParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.FileTransferParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.GPONPortsStatusParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.GponOltConfigParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.GponOltOnuConfigParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.GponTrafficProfileAddParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.GponTrafficProfileDeleteParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.GponTrafficProfileParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.GponTrafficProfileUpdateParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.ImageVerifyParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.ListOltFilesParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.MulticastControlListParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.OnuBeforeDeleteParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.OnuDeleteParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.OnuGtpListParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.OnuInventoryParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.OnuPortDescriptionPelretraParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.OnuPortDescriptionParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.OnuRebootParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.OnuSetParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.OnuShowParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.OnuShowallParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.OnuStatusParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.PacketRuleAddParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.PacketRuleDeleteParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.PacketRuleParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.PortAlarmParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.PortStatsParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.SetDateTimeParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.ShelfCtrlMonitorParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.ShowDateTimeParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.UpdateOnuFirmwareParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.UpdateSystemParser;
import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.exception.GenericCommandException;
import br.com.pelretra.imn.devicecommunication.exception.ParserException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.devicecommunication.protocolimpl.OltConnection;
import br.com.pelretra.imn.model.entity.Constants;
import br.com.pelretra.imn.model.entity.CpeVoipProfile;
import br.com.pelretra.imn.model.entity.CpuMemoryHistory;
import br.com.pelretra.imn.model.entity.GponEncapsulationMethod;
import br.com.pelretra.imn.model.entity.GponTrafficProfile;
import br.com.pelretra.imn.model.entity.MulticastControlEntry;
import br.com.pelretra.imn.model.entity.MulticastControlList;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.PacketRule;
import br.com.pelretra.imn.model.entity.PacketRuleValue;
import br.com.pelretra.imn.model.entity.Port;
import br.com.pelretra.imn.model.entity.SystemConfiguration;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.entity.dc.DeviceAlarmsHistory;
import br.com.pelretra.imn.model.entity.dc.DeviceBridge;
import br.com.pelretra.imn.model.entity.dc.DeviceCardStatsStatus;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.entity.dc.DeviceGemPortsAndGtps;
import br.com.pelretra.imn.model.entity.dc.DevicePacketRule;
import br.com.pelretra.imn.model.entity.dc.DevicePacketRuleGroup;
import br.com.pelretra.imn.model.entity.dc.DevicePacketRuleValue;
import br.com.pelretra.imn.model.entity.dc.DeviceShelfCtrlMonitorStatus;
import br.com.pelretra.imn.model.entity.dc.DeviceShowDateTimeStatus;
import br.com.pelretra.imn.model.entity.dc.GponOltOnuConfigStatus;
import br.com.pelretra.imn.model.entity.dc.IpComProfile;
import br.com.pelretra.imn.model.entity.dc.OnuCredentials;
import br.com.pelretra.imn.model.entity.dc.OnuFirmwareUpdateInfo;
import br.com.pelretra.imn.model.entity.dc.OnuRestartInfo;
import br.com.pelretra.imn.model.entity.dc.OnuWirelessConfiguration;
import br.com.pelretra.imn.model.entity.dc.ProfileConfiguracao;
import br.com.pelretra.imn.model.entity.dc.SipProfiles;
import br.com.pelretra.imn.model.entity.dc.UpdateSystemStatus;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.OnuRogue;
import br.com.pelretra.imn.model.enumeration.PortType;

import java.io.File;
import java.io.IOException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Keeps no per-call state in fields. Every field is a collaborator set at construction or by field
 * injection, so concurrent calls share only those collaborators and the devices they reach.
 */
public class CoreCommandManager {

    /**
     * Fragments joined into log lines of the form "Thread Id: n - [SIG - OLT: model | IP: host]
     * method". The file-name prefix starts with two line breaks so the extra detail sits below the
     * header.
     */
    private static final String LOG_FILE_NAME = "\n\nfileName: ";
    private static final String LOG_THREAD_ID = "Thread Id: ";
    private static final String LOG_IP = " | IP: ";
    private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
    /**
     * Named after the runtime class, so a subclass logs under its own name.
     */
    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Bridge and CPE operations are delegated to these managers unchanged, apart from the log line
     * some wrappers add.
     */
    private final BridgeCommandManager bridgeCommandManager;
    private final CpeCommandManager cpeCommandManager;

    /**
     * The composer is shared by both models. The parser is chosen per call: the Pelretra variant
     * for Pelretra8820i and the plain one for every other model.
     */
    private final CardStatsComposer cardStatsComposer;
    private final CardStatsParser cardStatsParser;
    private final CardStatsParserPelretra cardStatsParserPelretra;

    private final ShowDateTimeComposer showDateTimeComposer;
    private final ShowDateTimeParser showDateTimeParser;

    private final ShelfCtrlMonitorComposer shelfCtrlMonitorComposer;
    private final ShelfCtrlMonitorParser shelfCtrlMonitorParser;

    private final SetDateTimeComposer setDateTimeComposer;
    private final SetDateTimeParser setDateTimeParser;

    private final PortStatsComposer portStatsComposer;
    private final PortStatsParser portStatsParser;
    private final SystemRebootComposer systemRebootComposer;

    private final FileTransferComposer fileTransferComposer;
    private final FileTransferParser fileTransferParser;

    private final DumpFileComposer dumpFileComposer;
    private final DumpFileParser dumpFileParser;

    private final SetToDefaultComposer setToDefaultComposer;

    private final AlarmShowComposer alarmShowComposer;

    private final AlarmClearHistoryComposer alarmClearHistoryComposer;

    private final AlarmShowParser alarmShowParser;

    private final UpdateSystemComposer updateSystemComposer;
    private final UpdateSystemParser updateSystemParser;

    private final PortAlarmComposer portAlarmComposer;
    private final PortAlarmParser portAlarmParser;

    private final GponOltConfigComposer gponOltConfigComposer;
    private final GponOltConfigParser gponOltConfigParser;

    private final GponOltOnuConfigComposer gponOltOnuConfigComposer;
    private final GponOltOnuConfigParser gponOltOnuConfigParser;

    private final GponTrafficProfileComposer gponTrafficProfileComposer;
    private final GponTrafficProfileParser gponTrafficProfileParser;

    private final PacketRuleComposer packetRuleComposer;
    private final PacketRuleParser packetRuleParser;

    private final PacketRuleAddComposer packetRuleAddComposer;
    private final PacketRuleAddParser packetRuleAddParser;

    private final PacketRuleDeleteComposer packetRuleDeleteComposer;
    private final PacketRuleDeleteParser packetRuleDeleteParser;

    private final OnuInventoryComposer onuInventoryComposer;
    private final OnuInventoryParser onuInventoryParser;

    private final OnuShowallComposer onuShowallComposer;
    private final OnuShowallParser onuShowallParser;

    /**
     * Field-injected by Spring after the constructor runs, unlike the final constructor-injected
     * fields. It is therefore still null inside the constructor and usable only once injection
     * completes.
     */
    @Autowired
    private OnuBeforeDeleteComposer onuBeforeDeleteComposer;

    private final OnuPortDescriptionParser onuPortDescriptionParser;
    private final OnuPortDescriptionPelretraComposer onuPortDescriptionPelretraComposer;
    private final OnuPortDescriptionPelretraParser onuPortDescriptionPelretraParser;
    private final OnuPortDescriptionComposer onuPortDescriptionComposer;

    private final OnuStatusParser onuStatusParser;
    private final OnuStatusComposer onuStatusComposer;

    private final MulticastControlListComposer multicastControlListComposer;
    private final MulticastControlListParser multicastControlListParser;

    private final DumpNetworkComposer dumpNetworkComposer;
    private final FileShowComposer fileShowComposer;
    private final FileShowParser fileShowParser;
    private final RestoreComposer restoreComposer;
    private final OnuGtpListComposer onuGtpListComposer;
    private final OnuGtpListParser onuGtpListParser;
    private final OnuDeleteComposer onuDeleteComposer;
    private final OnuDeleteParser onuDeleteParser;
    private final OnuSetComposer onuSetComposer;
    private final OnuSetParser onuSetParser;
    private final OnuShowComposer onuShowComposer;
    private final OnuShowParser onuShowParser;
    private final GponTrafficProfileAddComposer gponTrafficProfileAddComposer;
    private final GponTrafficProfileAddParser gponTrafficProfileAddParser;
    private final GponTrafficProfileDeleteComposer gponTrafficProfileDeleteComposer;
    private final GponTrafficProfileDeleteParser gponTrafficProfileDeleteParser;
    private final GponTrafficProfileUpdateComposer gponTrafficProfileUpdateComposer;
    private final GponTrafficProfileUpdateParser gponTrafficProfileUpdateParser;
    private final UpdateOnuFirmwareComposer updateOnuFirmwareComposer;
    private final UpdateOnuFirmwareParser updateOnuFirmwareParser;
    private final UpdateOltFirmwareComposer updateOltFirmwareComposer;
    private final ListOltFilesComposer listOltFilesComposer;
    private final ListOltFilesParser listOltFilesParser;
    private final OnuRebootComposer onuRebootComposer;
    private final OnuRebootParser onuRebootParser;
    private final FileCopyComposer fileCopyComposer;
    private final FileCopyParser fileCopyParser;
    private final DumpNetworkParser dumpNetworkParser;
    private final OnuSet2DefaultComposer onuSet2DefaultComposer;
    private final AutomatedProvisioningComposer automatedProvisioningComposer;
    private final AutomatedProvisioningParser automatedProvisioningParser;

    private final AutoServiceComposer autoServiceComposer;
    private final AutoServiceParser autoServiceParser;
    /**
     * Field-injected like onuBeforeDeleteComposer, so it is null until Spring has finished
     * building the bean.
     */
    @Autowired
    private GPONPortsStatusParser gponPortsStatusParser;

    @Autowired
    private GPONPortsStatusComposer gponPortsStatusComposer;

    @Autowired
    private ImageVerifyComposer imageVerifyComposer;

    @Autowired
    private ImageVerifyParser imageVerifyParser;

    @Autowired
    private OnuProfileComposer onuProfileComposer;

    @Autowired
    private OnuBeforeDeleteParser onuBeforeDeleteParser;

    /**
     * Only stores collaborators and sends nothing to any device. The port-alarm pair arrives under
     * the portShowAlarmSeverity parameter names and is kept in the portAlarm fields.
     */
    public CoreCommandManager(CardStatsComposer cardStatsComposer, CardStatsParser cardStatsParser,
            CardStatsParserPelretra cardStatsParserPelretra, ShowDateTimeComposer showDateTimeComposer,
            ShowDateTimeParser showDateTimeParser, ShelfCtrlMonitorComposer shelfCtrlMonitorComposer,
            ShelfCtrlMonitorParser shelfCtrlMonitorParser,
            SetDateTimeComposer setDateTimeComposer, SetDateTimeParser setDateTimeParser,
            PortStatsComposer portStatsComposer, PortStatsParser portStatsParser,
            SystemRebootComposer systemRebootComposer, FileTransferComposer fileTransferComposer,
            FileTransferParser fileTransferParser, DumpFileComposer dumpFileComposer,
            DumpFileParser dumpFileParser, SetToDefaultComposer setToDefaultComposer,
            AlarmShowComposer alarmShowComposer,
            AlarmClearHistoryComposer alarmClearHistoryComposer,
            AlarmShowParser alarmShowParser,
            UpdateSystemComposer updateSystemComposer, UpdateSystemParser updateSystemParser,
            PortAlarmComposer portShowAlarmSeverityComposer,
            PortAlarmParser portShowAlarmSeverityParser, GponOltConfigComposer gponOltConfigComposer,
            GponOltConfigParser gponOltConfigParser, GponOltOnuConfigComposer gponOltOnuConfigComposer,
            GponOltOnuConfigParser gponOltOnuConfigParser, GponTrafficProfileComposer gponTrafficProfileComposer,
            GponTrafficProfileParser gponTrafficProfileParser, PacketRuleComposer packetRuleComposer,
            PacketRuleParser packetRuleParser, OnuInventoryComposer onuInventoryComposer,
            OnuInventoryParser onuInventoryParser, OnuShowallComposer onuShowallComposer,
            OnuShowallParser onuShowallParser, OnuStatusComposer onuStatusComposer,
            OnuStatusParser onuStatusParser, MulticastControlListComposer multicastControlListComposer,
            MulticastControlListParser multicastControlListParser, DumpNetworkComposer dumpNetworkComposer,
            FileShowComposer fileShowComposer, FileShowParser fileShowParser, RestoreComposer restoreComposer,
            OnuGtpListComposer onuGtpListComposer, OnuGtpListParser onuGtpListParser,
            OnuDeleteComposer onuDeleteComposer, OnuDeleteParser onuDeleteParser,
            OnuSetComposer onuSetComposer, OnuSetParser onuSetParser,
            OnuShowComposer onuShowComposer, OnuShowParser onuShowParser,
            GponTrafficProfileAddComposer gponTrafficProfileAddComposer,
            GponTrafficProfileAddParser gponTrafficProfileAddParser,
            GponTrafficProfileDeleteComposer gponTrafficProfileDeleteComposer,
            GponTrafficProfileDeleteParser gponTrafficProfileDeleteParser,
            GponTrafficProfileUpdateComposer gponTrafficProfileUpdateComposer,
            GponTrafficProfileUpdateParser gponTrafficProfileUpdateParser,
            PacketRuleAddComposer packetRuleAddComposer, PacketRuleAddParser packetRuleAddParser,
            PacketRuleDeleteComposer packetRuleDeleteComposer, PacketRuleDeleteParser packetRuleDeleteParser,
            BridgeCommandManager bridgeCommandManager, UpdateOnuFirmwareComposer updateOnuFirmwareComposer,
            UpdateOnuFirmwareParser updateOnuFirmwareParser, UpdateOltFirmwareComposer updateOltFirmwareComposer,
            ListOltFilesComposer listOltFilesComposer, ListOltFilesParser listOltFilesParser,
            OnuRebootComposer onuRebootComposer, OnuRebootParser onuRebootParser,
            FileCopyComposer fileCopyComposer, FileCopyParser fileCopyParser,
            CpeCommandManager cpeCommandManager, DumpNetworkParser dumpNetworkParser,
            OnuSet2DefaultComposer onuSet2DefaultComposer, OnuPortDescriptionParser onuPortDescriptionParser,
            OnuPortDescriptionComposer onuPortDescriptionComposer,
            OnuPortDescriptionPelretraComposer onuPortDescriptionPelretraComposer,
            OnuPortDescriptionPelretraParser onuPortDescriptionPelretraParser,
            AutomatedProvisioningComposer automatedProvisioningComposer,
            AutomatedProvisioningParser automatedProvisioningParser,
            AutoServiceComposer autoServiceComposer,
            AutoServiceParser autoServiceParser) {

        this.onuPortDescriptionPelretraComposer = onuPortDescriptionPelretraComposer;
        this.onuPortDescriptionPelretraParser = onuPortDescriptionPelretraParser;
        this.onuPortDescriptionComposer = onuPortDescriptionComposer;
        this.onuPortDescriptionParser = onuPortDescriptionParser;
        this.cardStatsComposer = cardStatsComposer;
        this.cardStatsParser = cardStatsParser;
        this.cardStatsParserPelretra = cardStatsParserPelretra;
        this.showDateTimeComposer = showDateTimeComposer;
        this.showDateTimeParser = showDateTimeParser;
        this.shelfCtrlMonitorComposer = shelfCtrlMonitorComposer;
        this.shelfCtrlMonitorParser = shelfCtrlMonitorParser;
        this.setDateTimeComposer = setDateTimeComposer;
        this.setDateTimeParser = setDateTimeParser;
        this.portStatsComposer = portStatsComposer;
        this.portStatsParser = portStatsParser;
        this.systemRebootComposer = systemRebootComposer;
        this.fileTransferComposer = fileTransferComposer;
        this.fileTransferParser = fileTransferParser;
        this.dumpFileComposer = dumpFileComposer;
        this.dumpFileParser = dumpFileParser;
        this.setToDefaultComposer = setToDefaultComposer;
        this.alarmShowComposer = alarmShowComposer;
        this.alarmClearHistoryComposer = alarmClearHistoryComposer;
        this.alarmShowParser = alarmShowParser;
        this.updateSystemComposer = updateSystemComposer;
        this.updateSystemParser = updateSystemParser;
        // The parameter is named for alarm severity but is stored as the general port alarm
        // composer used by both the get and set severity methods.
        this.portAlarmComposer = portShowAlarmSeverityComposer;
        this.portAlarmParser = portShowAlarmSeverityParser;
        this.gponOltConfigComposer = gponOltConfigComposer;
        this.gponOltConfigParser = gponOltConfigParser;
        this.gponOltOnuConfigComposer = gponOltOnuConfigComposer;
        this.gponOltOnuConfigParser = gponOltOnuConfigParser;
        this.gponTrafficProfileComposer = gponTrafficProfileComposer;
        this.gponTrafficProfileParser = gponTrafficProfileParser;
        this.packetRuleComposer = packetRuleComposer;
        this.packetRuleParser = packetRuleParser;
        this.packetRuleAddComposer = packetRuleAddComposer;
        this.packetRuleAddParser = packetRuleAddParser;
        this.packetRuleDeleteComposer = packetRuleDeleteComposer;
        this.packetRuleDeleteParser = packetRuleDeleteParser;
        this.onuInventoryComposer = onuInventoryComposer;
        this.onuInventoryParser = onuInventoryParser;
        this.onuShowallComposer = onuShowallComposer;
        this.onuShowallParser = onuShowallParser;
        this.onuStatusComposer = onuStatusComposer;
        this.onuStatusParser = onuStatusParser;
        this.multicastControlListComposer = multicastControlListComposer;
        this.multicastControlListParser = multicastControlListParser;
        this.dumpNetworkComposer = dumpNetworkComposer;
        this.fileShowComposer = fileShowComposer;
        this.fileShowParser = fileShowParser;
        this.restoreComposer = restoreComposer;
        this.onuGtpListComposer = onuGtpListComposer;
        this.onuGtpListParser = onuGtpListParser;
        this.onuDeleteComposer = onuDeleteComposer;
        this.onuDeleteParser = onuDeleteParser;
        this.onuSetComposer = onuSetComposer;
        this.onuSetParser = onuSetParser;
        this.onuShowComposer = onuShowComposer;
        this.onuShowParser = onuShowParser;
        this.gponTrafficProfileAddComposer = gponTrafficProfileAddComposer;
        this.gponTrafficProfileAddParser = gponTrafficProfileAddParser;
        this.gponTrafficProfileDeleteComposer = gponTrafficProfileDeleteComposer;
        this.gponTrafficProfileDeleteParser = gponTrafficProfileDeleteParser;
        this.gponTrafficProfileUpdateComposer = gponTrafficProfileUpdateComposer;
        this.gponTrafficProfileUpdateParser = gponTrafficProfileUpdateParser;
        this.bridgeCommandManager = bridgeCommandManager;
        this.updateOltFirmwareComposer = updateOltFirmwareComposer;
        this.updateOnuFirmwareComposer = updateOnuFirmwareComposer;
        this.updateOnuFirmwareParser = updateOnuFirmwareParser;
        this.listOltFilesComposer = listOltFilesComposer;
        this.listOltFilesParser = listOltFilesParser;
        this.onuRebootComposer = onuRebootComposer;
        this.onuRebootParser = onuRebootParser;
        this.fileCopyComposer = fileCopyComposer;
        this.fileCopyParser = fileCopyParser;
        this.cpeCommandManager = cpeCommandManager;
        this.dumpNetworkParser = dumpNetworkParser;
        this.onuSet2DefaultComposer = onuSet2DefaultComposer;
        this.automatedProvisioningComposer = automatedProvisioningComposer;
        this.automatedProvisioningParser = automatedProvisioningParser;
        this.autoServiceComposer = autoServiceComposer;
        this.autoServiceParser = autoServiceParser;
    }

    /**
     * Sends the raw command text on the caller's persistent session and returns the reply
     * unparsed, with no composer or parser involved.
     */
    public String sendCmd(Connection persistentConnection, String cmd) {
        return persistentConnection.sendSessionCmd(cmd);
    }

    /**
     * Reads the alarm list with one composer call. The model then decides which parser interprets
     * the printout, and that parser also receives the model.
     */
    public DeviceAlarmsHistory getAlarmHistory(Connection deviceConnection) {
        if (!log.isDebugEnabled()) {
            log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT +
                    deviceConnection.getCredentials().getModel() + LOG_IP +
                    deviceConnection.getCredentials().getHostname() + "] updateAlarmHistory - getAlarmHistory\n\n");
        }
        // The composer runs before the model check, so both parser branches work on the same
        // printout.
        String printout = alarmShowComposer.compose(deviceConnection);
        // Only Pelretra8820i uses the Pelretra alarm parser; every other model goes through the
        // Zhone parser.
        if (deviceConnection.getCredentials().getModel() == OltModel.Pelretra8820i) {
            return alarmShowParser.parsePelretra(printout, deviceConnection.getCredentials().getModel());
        }
        return alarmShowParser.parseZhone(printout, deviceConnection.getCredentials().getModel());
    }

    /**
     * Passes straight to the bridge manager, which receives the ME profile configurations along
     * with the connection.
     */
    public List<DeviceBridge> getBridgeData(Connection deviceConnection, List<ProfileConfiguracao> profiles) {
        return bridgeCommandManager.getBridgeData(deviceConnection, profiles);
    }

    /**
     * Logs the target OLT at info level before delegating, so the bridge creation can be traced
     * per thread and host.
     */
    public DeviceBridge addBridge(Connection connection, BridgeInfo bridgeInfo, String onuPortInterface) {
        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT +
                connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getHostname()
                + "] createBridge >> addBridge\n\n");
        return bridgeCommandManager.addBridge(connection, bridgeInfo, onuPortInterface);
    }

    public void addBridgeONT(Connection connection, BridgeInfo bridgeInfo) {
        bridgeCommandManager.addBridgeONT(connection, bridgeInfo);
    }

    /**
     * The string argument is handed to the bridge manager as the bridge to remove, and the stp
     * flag is passed along unchanged.
     */
    public void deleteBridge(Connection connection, String bridgeInfo, boolean stp) {
        log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT +
                connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getHostname()
                + "] deleteBridge\n\n");
        bridgeCommandManager.deleteBridge(connection, bridgeInfo, stp);
    }

    /**
     * Removes the ONT-side bridge identified by the VLAN number through the bridge manager.
     */
    public void deleteBridgeONT(Connection connection, Integer vlan) {
        if (!log.isDebugEnabled()) {
            log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT +
                    connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getHostname()
                    + "] deleteBridgeONT - deleteBridgeONT\n\n");
        }
        bridgeCommandManager.deleteBridgeONT(connection, vlan);
    }

    /**
     * Hands the credentials and file name to the restore composer; nothing is parsed afterwards.
     */
    public void restoreBackupOnOltPelretra(DeviceCredentials credentials, String fileName) {
        restoreComposer.compose(credentials, fileName);
    }

    /**
     * Asks the device to dump its configuration to the given server and waits five seconds. When
     * the call originates from SIG, it then moves the dumped file from the data directory into the
     * olt_backup folder.
     */
    public void dumpBackupFromOltPelretra(DeviceCredentials credentials, String fileName, String serverAddress,
            SystemConfiguration systemConfiguration) {
        // For fileName "a.cfg" this resolves to the data directory followed by a separator and
        // "a.cfg", which is where the dumped file is looked for.
        Path movefrom = FileSystems.getDefault()
                .getPath(Constants.APPLICATION_DATA_DIRECTORY + File.separator + fileName);
        // The destination keeps the same file name under the olt_backup subfolder of the data
        // directory, the folder that existOltBackupFolder creates.
        Path target = FileSystems.getDefault()
                .getPath(Constants.APPLICATION_DATA_DIRECTORY + "/olt_backup/" + File.separator + fileName);

        try {
            if (!log.isDebugEnabled()) {
                log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT +
                        credentials.getModel() + LOG_IP + credentials.getHostname()
                        + "] dumpBackupFromOltPelretra" +
                        LOG_FILE_NAME + fileName + "\nmovefrom: " + movefrom + "\ntarget: " + target + "\n\n");
            }

            // The parser runs before the pause, so a dump the device rejects throws before any
            // waiting or file move happens.
            String printout = dumpNetworkComposer.compose(credentials, fileName, serverAddress);
            dumpNetworkParser.parse(printout);

            // Espera o processamento do comando na interface em milisegundos
            Thread.sleep(5000);

            // Boolean.TRUE.equals treats a null flag as false, so without an explicit SIG origin
            // the file stays where the dump left it.
            if (Boolean.TRUE.equals(systemConfiguration.isFromSig())) {
                existOltBackupFolder();
                // Move o arquivo para a pasta de backup
                Files.move(movefrom, target, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException | InterruptedException e) {
            // Both IOException and InterruptedException are rethrown as
            // DeviceCommunicationException with the original as cause, after the thread's
            // interrupt flag is set.
            Thread.currentThread().interrupt();
            throw new DeviceCommunicationException(e.getMessage(), e);
        }
    }

    /**
     * Asks the device to write its configuration to fileName on the device and checks the reply
     * with the dump-file parser. No local file is moved.
     */
    public void generateOltBackup(DeviceCredentials credentials, String fileName) {
        if (!log.isDebugEnabled()) {
            log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT +
                    credentials.getModel() + LOG_IP + credentials.getHostname()
                    + "] generateOltBackup" +
                    LOG_FILE_NAME + fileName + "\n\n");
        }
        String printout = dumpFileComposer.compose(credentials, fileName);
        dumpFileParser.parse(printout);
    }

    /**
     * Uploads a backup already present on the OLT8820G's public card area to the TFTP server
     * through uploadFile.
     */
    public void getBackupFromOLT8820G(DeviceCredentials credentials, String fileName, String serverAddress,
            SystemConfiguration systemConfiguration) {

        // The device-side source is fixed: for "b.cfg" it is "/card1/pub/b.cfg".
        String srcPath = "/card1/pub/" + fileName;
        String tftpFilePath;
        // SIG-originated requests land in the server's olt_backup folder, for example
        // "/olt_backup/b.cfg", while other requests use the bare file name at the server root.
        if (Boolean.TRUE.equals(systemConfiguration.isFromSig())) {
            tftpFilePath = "/olt_backup/" + fileName;
        } else {
            tftpFilePath = fileName;
        }

        // uploadFile creates the local olt_backup folder before composing the upload, so the SIG
        // target directory exists first.
        uploadFile(credentials, srcPath, tftpFilePath, serverAddress);
    }

    /**
     * Pushes a stored backup from the local olt_backup folder to the OLT. OLT8820G fetches it by
     * TFTP path, and other models first get a temporary copy in the data directory.
     */
    public void sendBackupToOlt(DeviceCredentials credentials, String fileName,
            SystemConfiguration systemConfiguration) {
        // Ensures the local olt_backup folder exists on both branches before any path under it is
        // used.
        existOltBackupFolder();
        // OLT8820G is served "/olt_backup/" plus the name, and the download helper stores it on
        // the device at "/card1/onreboot/restore".
        if (credentials.getModel() == OltModel.OLT8820G) {
            // Faz o download do arquivo para o olt
            downloadFileOLT8820G(credentials, "/olt_backup/" + fileName, systemConfiguration);
        } else {
            // Total wall time is at least ten seconds here: five inside downloadFilePelretra
            // before the file listing and five more before the temporary copy is deleted.
            try {
                // The temporary copy sits where downloadFilePelretra expects the file by name
                // alone, so it must exist before the download starts.
                Path temporaryPath = Paths
                        .get(Constants.APPLICATION_DATA_DIRECTORY + File.separator + fileName);
                // Copia o aquivo para restaurar no Olt para a pasta de configuração
                Files.copy(Paths.get(Constants.APPLICATION_DATA_DIRECTORY + "/olt_backup/" + fileName),
                        temporaryPath, StandardCopyOption.REPLACE_EXISTING);
                // Faz o download do arquivo para o olt
                downloadFilePelretra(credentials, fileName, systemConfiguration);

                // Espera o processamento do comando na interface em milisegundos
                Thread.sleep(5000);
                // Remove o arquivo de backup da pasta de configuração
                Files.delete(temporaryPath);
                // The log is written only after the temporary copy is deleted, so a failure in the
                // copy, download or delete leaves no entry from this block.
                if (!log.isDebugEnabled()) {
                    log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT +
                            credentials.getModel() + LOG_IP + credentials.getHostname()
                            + "] restoreOltBackup - sendBackupToOlt" +
                            "\n\ntemporaryPath: " + temporaryPath + "\nAPPLICATION_DATA_DIRECTORY: "
                            + Constants.APPLICATION_DATA_DIRECTORY +
                            "\nOLT_BACKUP_PATH: " + "/olt_backup/" + "\nfileName: " + fileName + "\n\n");
                }
            } catch (IOException | InterruptedException e) {
                // The same handler serves copy, delete and sleep failures. Each becomes a
                // DeviceCommunicationException carrying the cause.
                Thread.currentThread().interrupt();
                throw new DeviceCommunicationException(e.getMessage(), e);
            }
        }
    }

    /**
     * Sends a file the caller names directly, with no copy to or from olt_backup. For OLT8820G the
     * name is used as the TFTP path.
     */
    public void sendBackupToOltForFile(DeviceCredentials credentials, String fileName,
            SystemConfiguration systemConfiguration) {

        // OLT8820G uses the credentials-based Zhone download, which writes to the fixed restore
        // path; every other model uses the credentials-based Pelretra download with its wait and
        // listing check.
        if (credentials.getModel() == OltModel.OLT8820G) {
            // Faz o download do arquivo para o olt
            downloadFileOLT8820G(credentials, fileName, systemConfiguration);
        } else {
            downloadFilePelretra(credentials, fileName, systemConfiguration);
        }
    }

    /**
     * Every model except Pelretra8820i is sent the Zhone-style download, with the same name used
     * as source and destination path.
     */
    public void sendFileToOlt(Connection connection, String fileName,
            SystemConfiguration systemConfiguration) {
        // Unlike sendBackupToOltForFile, this runs inside the caller's session. The
        // Connection-based Pelretra download neither waits nor lists files afterwards.
        if (connection.getCredentials().getModel() != OltModel.Pelretra8820i) {
            // Faz o download do arquivo para o olt
            downloadFileOLT8820G(connection, fileName, fileName, systemConfiguration);
        } else {
            downloadFilePelretra(connection, fileName, systemConfiguration);
        }
    }

    /**
     * Reboots through the composer using only credentials; nothing is parsed from the reply.
     */
    public void rebootSystem(DeviceCredentials credentials) {
        systemRebootComposer.compose(credentials);
    }

    /**
     * Uses the composer's restore-specific reboot variant instead of the plain reboot.
     */
    public void rebootSystemRestore(DeviceCredentials credentials) {
        systemRebootComposer.composeRestore(credentials);
    }

    /**
     * Reboots each listed ONU interface on one shared connection and returns the interfaces that
     * failed, each mapped to its exception. An empty result means every reboot was accepted.
     */
    public Map<String, DeviceCommunicationException> rebootOnus(OnuRestartInfo onuRestartInfo) {
        Map<String, DeviceCommunicationException> unsuccessfulInterfaces = new HashMap<>();
        // One connection serves every interface and is closed after the last one, even if an
        // unchecked exception other than DeviceCommunicationException escapes the loop.
        try (Connection connection = ConnectionFactory.getInstance(onuRestartInfo.getDeviceCredentials())) {
            OltModel oltModel = connection.getCredentials().getModel();
            // Interfaces are handled in list order, and a failure on one does not stop the rest.
            onuRestartInfo.getOnuInterfaces().forEach(onuInterface -> {
                try {
                    String printout = onuRebootComposer.compose(connection, onuInterface);
                    onuRebootParser.parser(printout, oltModel);
                } catch (DeviceCommunicationException e) {
                    // Only DeviceCommunicationException is collected, so its subtypes are
                    // collected too, while other exceptions end the whole batch.
                    unsuccessfulInterfaces.put(onuInterface, e);
                }
            });
        }
        return unsuccessfulInterfaces;
    }

    /**
     * Restores the OLT to defaults through the composer with credentials only; no reply is parsed.
     */
    public void setToDefault(DeviceCredentials credentials) {
        setToDefaultComposer.compose(credentials);
    }

    /**
     * Queries three port ranges and parses the joined printouts in one pass.
     */
    public List<Port> getPortStatus(Connection connection) {
        StringBuilder printout = new StringBuilder();
        OltModel oltModel = null;
        // With a null connection or credentials nothing is sent, and the parser receives an empty
        // string and a null model.
        if (connection != null && connection.getCredentials() != null) {
            oltModel = connection.getCredentials().getModel();
            // The GPON range is read first for every model. Only the Ethernet ranges differ by
            // model.
            printout.append(portStatsComposer.compose(connection, Constants.GPON_PORT_RANGE, PortType.GPON));
            // OLT8820G uses the Zhone GE1 and GE10 ranges; every other model uses the Pelretra
            // ranges.
            if (OltModel.OLT8820G.equals(oltModel)) {
                printout.append(portStatsComposer.compose(connection, Constants.ZHONE_GE1_PORT_RANGE, PortType.GE1));
                printout.append(portStatsComposer.compose(connection, Constants.ZHONE_GE10_PORT_RANGE, PortType.GE10));
            } else {
                printout.append(portStatsComposer.compose(connection, Constants.PELRETRA_GE1_PORT_RANGE, PortType.GE1));
                printout.append(
                        portStatsComposer.compose(connection, Constants.PELRETRA_GE10_PORT_RANGE, PortType.GE10));
            }
        }
        // The three printouts are concatenated without separators, so the parser sees one
        // continuous text for GPON, GE1 and GE10 ports in that order.
        return portStatsParser.parse(printout.toString(), oltModel);
    }

    /**
     * Reads GPON port status and gives the parser the OLT entity as well as the model, so the
     * parsed ports can relate to that OLT.
     */
    public List<Port> getGPONPortsStatus(Connection connection) {
        OltModel oltModel = null;
        Olt olt = null;
        StringBuilder printout = new StringBuilder();
        if (connection != null && connection.getCredentials() != null) {
            oltModel = connection.getCredentials().getModel();
            olt = connection.getCredentials().getOlt();
            printout.append(gponPortsStatusComposer.compose(connection));
        }

        // As in getPortStatus, a missing connection or credentials yields an empty printout with
        // null model and OLT.
        return gponPortsStatusParser.parse(printout.toString(), oltModel, olt);
    }

    /**
     * One card-stats printout serves two purposes: the CPU and memory sample and, when requested,
     * the OLT software version, so no second command is sent.
     */
    public CpuMemoryHistory getCpuMemory(Connection connection, boolean getOltSwVersion) {
        if (!log.isDebugEnabled()) {
            log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT +
                    connection.getCredentials().getModel() + LOG_IP +
                    connection.getCredentials().getHostname() + "] getCpuMemory\n\n");
        }
        // The composer is model-neutral; only parsing differs between Pelretra8820i and the rest.
        String printout = cardStatsComposer.compose(connection);
        OltModel model = connection.getCredentials().getModel();
        CpuMemoryHistory cpuMemoryHistory;
        if (model == OltModel.Pelretra8820i) {
            cpuMemoryHistory = cardStatsParserPelretra.parseCpuMemoryHistory(printout);
        } else {
            cpuMemoryHistory = cardStatsParser.parseCpuMemoryHistory(printout);
        }
        // The software version comes from a device-status parse of the same printout through the
        // same model switch used by getDeviceCardStatsStatus.
        if (getOltSwVersion) {
            DeviceCardStatsStatus dcss = getParseDeviceCardStatsStatus(printout, model);
            cpuMemoryHistory.setOltSoftwareVersion(dcss.getSoftwareVersion());
        }
        return cpuMemoryHistory;
    }

    /**
     * Opens its own connection for one card-stats read.
     */
    public DeviceCardStatsStatus getDeviceCardStatsStatus(DeviceCredentials credentials) {
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            String printout = cardStatsComposer.compose(connection);
            return getParseDeviceCardStatsStatus(printout, connection.getCredentials().getModel());
        } catch (DeviceCommunicationException e) {
            // Failures from the command, the parse or closing the connection are rethrown as
            // ComposerException with "getDeviceCardStatsStatus - " prefixed to the message, so
            // "timeout" becomes "getDeviceCardStatsStatus - timeout".
            throw new ComposerException("getDeviceCardStatsStatus - " + e.getMessage(), e);
        }
    }

    /**
     * Shared by getCpuMemory and getDeviceCardStatsStatus so both choose the parser by the same
     * rule: Pelretra8820i gets the Pelretra parser and anything else the default one.
     */
    private DeviceCardStatsStatus getParseDeviceCardStatsStatus(String cardStatsPrintout, OltModel oltModel) {
        if (oltModel == OltModel.Pelretra8820i) {
            return cardStatsParserPelretra.parseDeviceStatus(cardStatsPrintout);
        } else {
            return cardStatsParser.parseDeviceStatus(cardStatsPrintout);
        }
    }

    /**
     * Both composer and parser receive the model, since the date and time command and its output
     * format are model-dependent.
     */
    public DeviceShowDateTimeStatus getDeviceShowDateTimeStatus(DeviceCredentials credentials) {
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            String printout = showDateTimeComposer.compose(connection, connection.getCredentials().getModel());
            return showDateTimeParser.parseDateTime(printout, connection.getCredentials().getModel());
        } catch (DeviceCommunicationException e) {
            throw new ComposerException("getDeviceShowDateTimeStatus - " + e.getMessage(), e);
        }
    }

    /**
     * Reads shelf controller monitoring data on a dedicated connection; errors get the method-name
     * prefix, as in getDeviceCardStatsStatus.
     */
    public DeviceShelfCtrlMonitorStatus getDeviceShelfCtrlMonitorStatus(DeviceCredentials credentials) {
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            String printout = shelfCtrlMonitorComposer.compose(connection);
            return shelfCtrlMonitorParser.parse(printout, connection.getCredentials().getModel());
        } catch (DeviceCommunicationException e) {
            throw new ComposerException("getDeviceShelfCtrlMonitorStatus - " + e.getMessage(), e);
        }
    }

    /**
     * Authorizes an ONU by serial number into an explicit slot id under one ME profile. The parser
     * gets the printout without the model.
     */
    public void authorizeOnu(Connection connection, Integer gponPort, Integer gponSlot,
            Integer sernoId, String serialNumber, String meprof) {
        String printout = onuSetComposer.compose(connection, gponPort, gponSlot, sernoId, serialNumber, meprof);
        onuSetParser.parse(printout);
    }

    /**
     * Variant without a slot id that passes two profile strings through to the composer. Its reply
     * is checked by the same parser.
     */
    public void authorizeOnu(Connection connection, Integer gponPort, Integer gponSlot,
            String serialNumber, String meProfile, String onuMeProfile) {
        String printout = onuSetComposer.compose(connection, gponPort, gponSlot, serialNumber, meProfile, onuMeProfile);
        onuSetParser.parse(printout);
    }

    /**
     * Returns whatever string the parser extracts from the pre-delete query for that port and
     * slot.
     */
    public String checkSerialBeforeDeleteOnu(Connection connection, Integer gponPort, Integer gponSlot) {

        String printout = onuBeforeDeleteComposer.compose(connection, gponPort, gponSlot);
        return onuBeforeDeleteParser.parse(printout, connection.getCredentials().getModel());

    }

    /**
     * Deletes the ONU at the port and slot. The model is passed to the parser to interpret the
     * reply.
     */
    public void deleteOnu(Connection connection, Integer gponPort, Integer gponSlot) {
        String printout = onuDeleteComposer.compose(connection, gponPort, gponSlot);
        onuDeleteParser.parse(printout, connection.getCredentials().getModel());
    }

    /**
     * The requested calendar goes to the composer to set the clock, and the same calendar and
     * model go to the parser with the reply.
     */
    public void setDateTime(DeviceCredentials credentials, Calendar calendar) {
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            String printout = setDateTimeComposer.compose(connection, calendar);
            setDateTimeParser.parseDateTime(printout, calendar, credentials.getModel());
        } catch (DeviceCommunicationException e) {
            throw new ComposerException("setDateTime - " + e.getMessage(), e);
        }
    }

    /**
     * Reads the system update settings inside the caller's session.
     */
    public UpdateSystemStatus getUpdateSystemStatus(Connection connection) {
        String printout = updateSystemComposer.composeGetData(connection);
        return updateSystemParser.parseGetData(printout);
    }

    /**
     * Sends the alarm severity levels together with the high and low temperature limits in one
     * composed command, then checks the reply.
     */
    public void setUpdateSystemLevelsAndTemperature(Connection connection, List<AlarmSeverity> severities, int highTemp,
            int lowTemp) {
        String printout = updateSystemComposer.composeSetLevelsAndTemperature(connection, severities, highTemp,
                lowTemp);
        updateSystemParser.parseSetLevelsAndTemperature(printout);
    }

    /**
     * is10GE selects between the 10GE and 1GE port families for the given port number.
     */
    public AlarmSeverity getPortAlarmSeverity(Connection connection, boolean is10GE, int portNumber) {
        String printout = portAlarmComposer.composeGetData(connection, is10GE, portNumber);
        return portAlarmParser.parseGetData(printout);
    }

    /**
     * Writes the severity for one Ethernet port and lets the parser check the reply.
     */
    public void setPortAlarmSeverity(Connection connection, boolean is10GE, int portNumber, AlarmSeverity severity) {
        String printout = portAlarmComposer.composeSetSeverity(connection, is10GE, portNumber, severity);
        portAlarmParser.parseSetSeverity(printout);
    }

    /**
     * Only OLT8820G is queried. Other models return OnuRogue.NONE without sending anything.
     */
    public OnuRogue getGponOltConfig(Connection connection, int gponPortNumber) {
        if (OltModel.OLT8820G.equals(connection.getCredentials().getModel())) {
            String printout = gponOltConfigComposer.composeGetData(connection, gponPortNumber);
            return gponOltConfigParser.parseGetDataOnuRogue(printout);
        }
        // NONE here is a fixed answer for non-OLT8820G devices, not a value read from the device.
        return OnuRogue.NONE;
    }

    /**
     * Silently does nothing for models other than OLT8820G.
     */
    public void setGponOltConfigOnuRogue(Connection connection, int gponPortNumber, OnuRogue onuRogue) {
        if (OltModel.OLT8820G.equals(connection.getCredentials().getModel())) {
            String printout = gponOltConfigComposer.composeSetRogueOnuDetection(connection, gponPortNumber, onuRogue);
            gponOltConfigParser.parseSetOnuRogueDetection(printout);
        }
    }

    /**
     * Reads ONU alarm settings for one GPON port and slot using credentials passed to the
     * composer.
     */
    public GponOltOnuConfigStatus getGponOltOnuConfig(DeviceCredentials credentials, int gponPortNumber, int slotGpon) {
        String printout = gponOltOnuConfigComposer.composeGetData(credentials, gponPortNumber, slotGpon);
        return gponOltOnuConfigParser.parseGetDataAlarmSeverity(printout);
    }

    /**
     * Sends severity together with the high and low power limits in a single composed command.
     */
    public void setGponOltOnuConfigAlarmSeverityAndPower(DeviceCredentials credentials, int gponPortNumber, int slotGpon,
            AlarmSeverity severity, int highPower, int lowPower) {
        String printout = gponOltOnuConfigComposer.composeSetAlarmSeverityAndPower(credentials, gponPortNumber,
                slotGpon, severity, highPower, lowPower);
        gponOltOnuConfigParser.parseSetAlarmSeverityAndPower(printout);
    }

    /**
     * Lists the multicast control lists, then reads the entries of each list. Only OLT8820G is
     * queried; other models return an empty list.
     */
    public List<MulticastControlEntry> getMulticastControlEntries(Connection deviceConnection) {

        List<MulticastControlEntry> mces = new ArrayList<>();

        // Any model other than OLT8820G skips both commands entirely.
        if (deviceConnection.getCredentials().getModel() == OltModel.OLT8820G) {
            String printout = multicastControlListComposer.composeList(deviceConnection);
            List<MulticastControlList> mcls = multicastControlListParser.parseList(printout);

            // One extra command per list: three lists cost one list command plus three get
            // commands. Each list object is handed to the parser so its entries can refer to it.
            for (MulticastControlList mcl : mcls) {
                printout = multicastControlListComposer.composeGet(deviceConnection, mcl.getListId());
                List<MulticastControlEntry> mce = multicastControlListParser.parseGet(printout, mcl);
                mces.addAll(mce);
            }
        }

        // The entries of all lists are flattened into one list in list order.
        return mces;
    }

    /**
     * Collects the GPON traffic profiles and the GEM ports attached to each, and returns both
     * together.
     */
    public DeviceGemPortsAndGtps getGemPortsAndGTPs(Connection deviceConnection) {

        List<GponTrafficProfile> gtps;

        // OLT8820G needs a list command followed by one get per profile. Other models return full
        // profiles from a single show command.
        if (deviceConnection.getCredentials().getModel() == OltModel.OLT8820G) {
            String printout = gponTrafficProfileComposer.composeList(deviceConnection);
            gtps = gponTrafficProfileParser.parseList(printout);

            for (GponTrafficProfile gtp : gtps) {
                printout = gponTrafficProfileComposer.composeGet(deviceConnection, gtp.getGtpId());
                // parseGet fills the existing profile object in place rather than returning a new
                // one, so the gtps list is already complete after this loop.
                gponTrafficProfileParser.parseGet(printout, gtp);
            }
        } else {
            // For other models the show printout alone yields the profiles.
            String printout = gponTrafficProfileComposer.composeShow(deviceConnection);
            gtps = gponTrafficProfileParser.parseShow(printout);
        }

        // Runs one more command per profile on both paths, so n profiles cost n GEM-port queries
        // on top of the profile reads.
        List<GponEncapsulationMethod> gemPorts = getGemPortsByGTPs(deviceConnection, gtps);

        return new DeviceGemPortsAndGtps(gemPorts, gtps);
    }

    /**
     * Adds the rule, then reads back the record for its group and member. The returned values are
     * those the device reports, not the ones passed in.
     */
    public List<DevicePacketRuleValue> createPacketRule(Connection deviceConnection, PacketRule rule,
            List<PacketRuleValue> ruleValues) {

        String printout = packetRuleAddComposer.compose(deviceConnection, rule, ruleValues);
        packetRuleAddParser.parse(printout, deviceConnection.getCredentials().getModel());

        // The read-back relies on the rule's group id and member number, so both must be set on
        // the rule before this call.
        printout = packetRuleComposer.composeGetPacketRuleRecord(
                deviceConnection, rule.getPacketRuleGroup().getGroupId(), rule.getMember());

        // The rule type tells the parser how to read the record's values.
        return packetRuleParser.parseGetPacketRuleRecord(printout, rule.getType());
    }

    /**
     * Convenience overload that opens and closes a dedicated connection around the
     * Connection-based version.
     */
    public List<DevicePacketRuleValue> createPacketRule(DeviceCredentials credentials, PacketRule rule,
            List<PacketRuleValue> ruleValues) {

        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            return createPacketRule(connection, rule, ruleValues);
        }
    }

    /**
     * Opens a dedicated connection and delegates to the Connection-based delete.
     */
    public void deletePacketRule(DeviceCredentials credentials, Integer groupId, Integer memberId) {
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            deletePacketRule(connection, groupId, memberId);
        }
    }

    /**
     * Removes one member from a packet rule group; the parser uses the model to judge the reply.
     */
    public void deletePacketRule(Connection connection, Integer groupId, Integer memberId) {
        String printout = packetRuleDeleteComposer.compose(connection, groupId, memberId);
        packetRuleDeleteParser.parse(printout, connection.getCredentials().getModel());
    }

    /**
     * Reads all packet rule groups with their members, then fetches the values of each member.
     * This takes one show command plus one record command per rule.
     */
    public List<DevicePacketRuleGroup> getPacketRules(Connection deviceConnection) {

        String printout = packetRuleComposer.composeRuleShow(deviceConnection);
        List<DevicePacketRuleGroup> packetRuleGroups = packetRuleParser.parseRuleShow(printout);

        // Two groups holding three rules and one rule cost one show plus four record reads.
        for (DevicePacketRuleGroup packetRuleGroup : packetRuleGroups) {

            int groupId = packetRuleGroup.getGroupId();

            for (DevicePacketRule packetRule : packetRuleGroup.getPacketRules()) {
                printout = packetRuleComposer.composeGetPacketRuleRecord(deviceConnection, groupId,
                        packetRule.getMemberId());
                // The values are attached to the parsed rule objects in place, so the returned
                // groups carry them.
                packetRule.setPacketRuleValues(packetRuleParser.parseGetPacketRuleRecord(printout, packetRule.getType()));
            }
        }

        return packetRuleGroups;
    }

    /**
     * Merges the inventory of authorized ONUs with those the offline listing reports, then fills
     * in descriptions for the model.
     */
    public List<Onu> getAuthorizedOnus(Connection deviceConnection) {
        log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT +
                deviceConnection.getCredentials().getModel() + LOG_IP +
                deviceConnection.getCredentials().getHostname() + "] getAuthorizedOnus - getAuthorizedOnus\n\n");
        OltModel model = deviceConnection.getCredentials().getModel();
        String printout = onuInventoryComposer.compose(deviceConnection);
        // Stays null if the offline listing fails, so a failed offline query does not stop the
        // inventory.
        String offLineOnusPrintout = null;
        try {
            // Only ComposerException is tolerated here. Other failures from this command propagate
            // to the caller.
            offLineOnusPrintout = onuShowallComposer.composeOffLineOnus(deviceConnection);
        } catch (ComposerException e) {
            log.error("Failed to get offline ONUs: ".concat(e.getMessage()));
        }
        // The inventory printout is parsed even when the offline listing failed.
        List<Onu> authorizedOnus = onuInventoryParser.parse(printout, model);
        // When the offline composer failed, this parser receives null as its printout.
        List<Onu> offLineAuthorizedOnus = onuShowallParser.parseOffLineOnus(offLineOnusPrintout, model);

        // A null inventory result is returned as is, with no merge and no description lookup.
        if (authorizedOnus != null) {

            // Only offline ONUs whose port interface is not already in the inventory are appended;
            // matching ones may instead update the inventory ONU's ME profile.
            authorizedOnus.addAll(checkOffLineOnus(offLineAuthorizedOnus, authorizedOnus, deviceConnection));

            setOnuDescription(model, deviceConnection, authorizedOnus);
        }
        return authorizedOnus;
    }

    /**
     * Reads the description table for the matching model only, then applies it to every authorized
     * ONU.
     */
    private void setOnuDescription(OltModel model, Connection deviceConnection, List<Onu> authorizedOnus) {
        // The printout for the other model stays an empty string, and both parsers are still
        // called, one of them on "".
        String printoutOnus8820i = "";
        if (model.equals(OltModel.Pelretra8820i)) {
            printoutOnus8820i = onuPortDescriptionPelretraComposer.compose(deviceConnection);
        }
        String printoutOnus8820G = "";
        if (model.equals(OltModel.OLT8820G)) {
            printoutOnus8820G = onuPortDescriptionComposer.compose(deviceConnection);
        }

        // Both parsed lists exist, but only the one matching the model is read by the setters
        // below.
        List<Onu> onusDescriptionOlt8820G = onuPortDescriptionParser.parser(printoutOnus8820G);
        List<Onu> onusDescriptionOlt8820Pelretra = onuPortDescriptionPelretraParser.parser(printoutOnus8820i);

        // Each ONU is passed to both setters. Each setter returns at once unless the model is its
        // own.
        for (Onu onuOnLine : authorizedOnus) {
            setDescriptionOLT8820G(model, onusDescriptionOlt8820G, onuOnLine);
            setDescriptionOLT8820I(model, onusDescriptionOlt8820Pelretra, onuOnLine);
        }
    }

    /**
     * Matches OLT8820G description entries to an ONU by the part of the port interface before the
     * first slash.
     */
    private void setDescriptionOLT8820G(OltModel model, List<Onu> onusDescriptionOlt8820G, Onu onuOnLine) {
        if (model.equals(OltModel.OLT8820G)) {
            for (Onu onudescription8820G : onusDescriptionOlt8820G) {
                String onuInfo8820G = onudescription8820G.getPortInterface();
                // An entry interface "a/b" is compared as "a"; an interface without a slash is
                // used whole.
                onuInfo8820G = onuInfo8820G.split("/")[0];
                String descriptionInfo = onudescription8820G.getDescription();
                descriptionInfo = descriptionInfo.toUpperCase();

                // An entry whose description is "-" is skipped in this branch. The comparison
                // ignores case.
                if (!descriptionInfo.equals("-") && onuInfo8820G.equalsIgnoreCase(onuOnLine.getPortInterface())) {
                    onuOnLine.setDescription(onudescription8820G.getDescription().toUpperCase());
                    onuOnLine.setName(onudescription8820G.getDescription().toUpperCase());
                    // The first entry with a real description wins and ends the search, and that
                    // description is stored upper-cased as both description and name.
                    break;
                } else if (onudescription8820G.getName() != null && !onudescription8820G.getName().equals("-")
                        && onuInfo8820G.equalsIgnoreCase(onuOnLine.getPortInterface())) {
                    // A name-only match sets just the description and keeps searching, so a later
                    // entry with a real description can still replace it.
                    onuOnLine.setDescription(onudescription8820G.getName());
                }
            }
        }
    }

    /**
     * Same matching as the OLT8820G setter, but the whole port interface is compared without
     * splitting at a slash.
     */
    private void setDescriptionOLT8820I(OltModel model, List<Onu> onusDescriptionOlt8820Pelretra, Onu onuOnLine) {
        if (model.equals(OltModel.Pelretra8820i)) {
            for (Onu onudescription8820I : onusDescriptionOlt8820Pelretra) {
                String onuInfo8820I = onudescription8820I.getPortInterface();
                String descriptionInfo = onudescription8820I.getDescription();
                descriptionInfo = descriptionInfo.toUpperCase();

                if (!descriptionInfo.equals("-") && onuInfo8820I.equalsIgnoreCase(onuOnLine.getPortInterface())) {
                    onuOnLine.setDescription(onudescription8820I.getDescription().toUpperCase());
                    // Unlike the OLT8820G path, the name keeps the description's original case;
                    // only the description is upper-cased.
                    onuOnLine.setName(onudescription8820I.getDescription());
                    break;
                } else if (onudescription8820I.getName() != null && !onudescription8820I.getPortInterface().equals("-")
                        && onuInfo8820I.equalsIgnoreCase(onuOnLine.getPortInterface())) {
                    // Fallback match on the entry's name; the search continues, so a later entry
                    // with a description can replace it.
                    onuOnLine.setDescription(onudescription8820I.getName());
                }
            }
        }
    }

    /**
     * Reconciles offline ONUs against the online inventory by port interface. It returns the
     * offline ONUs absent from the inventory and may correct ME profiles on the online ones in
     * place.
     */
    private List<Onu> checkOffLineOnus(List<Onu> offlines, List<Onu> onlines, Connection connection) {
        // With no online ONUs, nothing can match, so every offline ONU is returned in its own list
        // object.
        if (onlines == null || onlines.isEmpty()) {
            return offlines;
        }
        OltModel model = connection.getCredentials().getModel();
        List<Onu> checkedOffLines = new ArrayList<>();
        for (Onu onuOffline : offlines) {
            boolean exists = false;
            for (Onu onuOnline : onlines) {
                // The port interface comparison is exact and case-sensitive, unlike the
                // description matching.
                if (!onuOnline.getPortInterface().equals(onuOffline.getPortInterface())) {
                    continue;
                }
                // A model id of "-" on the online ONU marks its ME profile as incomplete, which
                // lets the offline record supply one.
                boolean modelIdIncomplete = onuOnline.getMeProfile().getModelId().equals("-");
                // For OLT8820G, a real model reported offline takes priority. For example, with
                // offline profile X and real model Y, the online ONU gets Y even when its own
                // profile is complete.
                if (model.equals(OltModel.OLT8820G)) {
                    // The real model is used only when present and different from the offline ME
                    // profile; otherwise the incomplete-profile rule applies.
                    if (onuOffline.getModeloReal() != null &&
                            !onuOffline.getMeProfile().equals(onuOffline.getModeloReal())) {
                        onuOnline.setMeProfile(onuOffline.getModeloReal());
                    } else if (modelIdIncomplete) {
                        onuOnline.setMeProfile(onuOffline.getMeProfile());
                    }
                } else {
                    // Other models fill the profile only when the online one is incomplete.
                    if (modelIdIncomplete) {
                        onuOnline.setMeProfile(onuOffline.getMeProfile());
                    }
                }
                // Only the first online ONU with the same interface is considered.
                exists = true;
                break;
            }
            // With online interfaces 1 and 2 and offline 2 and 3, only offline 3 is returned.
            if (!exists) {
                checkedOffLines.add(onuOffline);
            }
        }
        return checkedOffLines;
    }

    /**
     * Synchronized on this manager, so concurrent status sweeps run one after another even for
     * different OLTs.
     */
    public synchronized List<Onu> getOnusStatus(DeviceCredentials credentials) {
        List<Onu> authorizedOnusWithStatus;
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT +
                    credentials.getModel() + LOG_IP + credentials.getHostname()
                    + "] getOnusStatus - getOnusStatus\n\n");
            OltModel model = credentials.getModel();
            // The composer gets the model, and the model then selects the Pelretra or Zhone status
            // parser.
            String printout = onuStatusComposer.compose(connection, model);
            if (OltModel.Pelretra8820i.equals(model)) {
                authorizedOnusWithStatus = onuStatusParser.parsePelretra(printout);
            } else {
                authorizedOnusWithStatus = onuStatusParser.parseZhone(printout);
            }
        }
        return authorizedOnusWithStatus;
    }

    public void getOnuStatus(Onu onu) {
        // Opens a connection with the credentials of the OLT that owns the ONU's port, so the ONU
        // must be linked through its port to an OLT.
        try (Connection connection = ConnectionFactory.getInstance(onu.getPort().getOlt().getCredentials())) {
            log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT +
                    connection.getCredentials().getModel() + LOG_IP +
                    connection.getCredentials().getHostname() + "] getOnuStatus - getOnuStatus\n\n");
            OltModel model = connection.getCredentials().getModel();
            // Queries only this ONU's interface. The Pelretra parser also needs the ONU's GPON
            // port and slot to pick the right row.
            String printout = onuStatusComposer.composeSingle(connection, onu.getPortInterface(), model);
            List<Onu> authorizedOnus;
            if (OltModel.Pelretra8820i.equals(model)) {
                authorizedOnus = onuStatusParser.parseSinglePelretra(printout, onu.getGponPort(), onu.getGponSlot());
            } else {
                authorizedOnus = onuStatusParser.parseZhone(printout);
            }
            // Only the first parsed entry is used. An empty or null result leaves the ONU's fields
            // unchanged.
            if (authorizedOnus != null && !authorizedOnus.isEmpty()) {
                Onu authorizedOnu = authorizedOnus.get(0);
                onu.setOnline(authorizedOnu.isOnline());
                onu.setRxPower(authorizedOnu.getRxPower());
                onu.setTxPower(authorizedOnu.getTxPower());
                onu.setDistance(authorizedOnu.getDistance());
                onu.setStatus(authorizedOnu.getStatus());
            }
        }
    }

    /**
     * Uses the ONU listing to find free slots on one GPON port number; the parser receives the
     * port and model.
     */
    public List<Integer> getAvailableGponSlots(DeviceCredentials credentials, int portNumber) {
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            String printout = onuShowComposer.compose(connection, credentials.getModel());
            return onuShowParser.parseFreeOnuSlots(printout, connection.getCredentials().getModel(), portNumber);
        }
    }

    /**
     * Lists ONUs the OLT reports without authorization and attaches descriptions for OLT8820G.
     */
    public List<Onu> getUnauthorizedOnus(Connection deviceConnection) {

        OltModel model = deviceConnection.getCredentials().getModel();
        String printout = onuShowComposer.compose(deviceConnection, model);
        // Stays "" for other models, so their description list is parsed from an empty string.
        String printout2 = "";
        if (model.equals(OltModel.OLT8820G)) {
            printout2 = onuPortDescriptionComposer.compose(deviceConnection);
        }

        List<Onu> unauthorizedOnus = new ArrayList<>();
        // The description lookup happens before the ONU parse, and both lists are ready before the
        // matching step.
        List<Onu> descriptionOnus = onuPortDescriptionParser.parser(printout2);

        // OLT8820G uses the Zhone parser; every other model uses the Pelretra parser on the same
        // printout.
        if (OltModel.OLT8820G.equals(model)) {
            unauthorizedOnus.addAll(onuShowParser.parseOltZhone(printout));
        } else {
            unauthorizedOnus.addAll(onuShowParser.parseOltPelretra(printout));
        }

        // Visits every pair of description entry and ONU. A match sets description and name, any
        // other pair sets the description to the serial number, and the value left is the one from
        // the last entry visited.
        descriptionOnus.forEach(descriptionOnu -> unauthorizedOnus.forEach(unauthorizedOnu -> {
            String onuInfo = descriptionOnu.getPortInterface();
            onuInfo = onuInfo.split("/")[0];
            if (descriptionOnu.getDescription() != null && onuInfo.equals(unauthorizedOnu.getPortInterface())) {
                unauthorizedOnu.setDescription(descriptionOnu.getDescription());
                unauthorizedOnu.setName(descriptionOnu.getDescription());
            } else {
                unauthorizedOnu.setDescription(unauthorizedOnu.getSerialNumber());
            }

        }));
        return unauthorizedOnus;
    }

    /**
     * Creates a GPON traffic profile on a dedicated connection. Every bandwidth and DBA argument
     * is passed to the composer unchanged.
     */
    public void createGtp(DeviceCredentials credentials, Integer gtpId, Integer guaranteedUpstreamBw,
            String trafficClass, boolean compensated, boolean shared, boolean dbaEnabled, Integer dbaFixedUsUbrBw,
            Integer dbaFixedUsCbrBw, Integer dbaAssuredUsBw, Integer dbaMaxUsBw, String dbaExtraUsBwType) {
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            String printout = gponTrafficProfileAddComposer.compose(connection, gtpId, guaranteedUpstreamBw,
                    trafficClass, compensated, shared, dbaEnabled, dbaFixedUsUbrBw, dbaFixedUsCbrBw, dbaAssuredUsBw,
                    dbaMaxUsBw, dbaExtraUsBwType);
            gponTrafficProfileAddParser.parse(printout);
        }
    }

    /**
     * Same arguments as createGtp, routed to the update composer and parser.
     */
    public void updateGtp(DeviceCredentials credentials, Integer gtpId, Integer guaranteedUpstreamBw,
            String trafficClass, boolean compensated, boolean shared, boolean dbaEnabled, Integer dbaFixedUsUbrBw,
            Integer dbaFixedUsCbrBw, Integer dbaAssuredUsBw, Integer dbaMaxUsBw, String dbaExtraUsBwType) {
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            String printout = gponTrafficProfileUpdateComposer.compose(connection, gtpId, guaranteedUpstreamBw,
                    trafficClass, compensated, shared, dbaEnabled, dbaFixedUsUbrBw, dbaFixedUsCbrBw, dbaAssuredUsBw,
                    dbaMaxUsBw, dbaExtraUsBwType);
            gponTrafficProfileUpdateParser.parse(printout);
        }
    }

    /**
     * Deletes a traffic profile by id in the caller's session; the model goes to the parser.
     */
    public void deleteGtp(Connection connection, Integer gtpId) {
        String printout = gponTrafficProfileDeleteComposer.compose(connection, gtpId);
        gponTrafficProfileDeleteParser.parse(printout, connection.getCredentials().getModel());
    }

    /**
     * Delegated to the CPE manager, which handles its own device access from the credentials.
     */
    public List<IpComProfile> getIpComProfiles(DeviceCredentials credentials) {
        return cpeCommandManager.getIpComProfiles(credentials);
    }

    public SipProfiles getSipProfiles(DeviceCredentials credentials) {
        return cpeCommandManager.getSipProfiles(credentials);
    }

    /**
     * Queries the GEM ports for each traffic profile and links every port to the profile it came
     * from.
     */
    private List<GponEncapsulationMethod> getGemPortsByGTPs(Connection deviceConnection,
            List<GponTrafficProfile> gponTrafficProfiles) {

        List<GponEncapsulationMethod> gemPorts = new ArrayList<>();

        // One command per profile. forEachOrdered keeps the profile order in the combined result.
        gponTrafficProfiles.stream().map(gtp -> {
            List<GponEncapsulationMethod> deviceGemPorts = onuGtpListParser.parse(
                    onuGtpListComposer.compose(deviceConnection, gtp.getGtpId()),
                    deviceConnection.getCredentials().getModel());
            // The back-reference lets callers tell which profile owns each GEM port after the
            // lists are merged.
            deviceGemPorts.forEach(devGemPort -> devGemPort.setGponTrafficProfile(gtp));
            return deviceGemPorts;
        }).forEachOrdered(gemPorts::addAll);

        return gemPorts;
    }

    /**
     * Credentials-based Pelretra download: send, check the reply, wait five seconds, then fetch
     * the file listing and parse it against the expected name.
     */
    private void downloadFilePelretra(DeviceCredentials credentials, String fileName,
            SystemConfiguration systemConfiguration) {

        String printout = fileTransferComposer.composeDownloadPelretra(credentials, fileName, systemConfiguration);
        fileTransferParser.parsePelretra(printout);

        // The pause comes before the listing, giving the device time to finish the transfer before
        // the file is looked up.
        waitForFileTransfer();

        // The listing and the expected file name both go to the parser, so the device's view of
        // the file is checked against that name.
        printout = fileShowComposer.compose(credentials);
        fileShowParser.parse(printout, fileName);
    }

    /**
     * Session-based variant that only sends the download and checks the immediate reply, with no
     * wait or listing.
     */
    private void downloadFilePelretra(Connection connection, String fileName,
            SystemConfiguration systemConfiguration) {

        String printout = fileTransferComposer.composeDownloadPelretra(connection, fileName, systemConfiguration);
        fileTransferParser.parsePelretra(printout);

    }

    /**
     * Credentials-based Zhone download whose device destination is fixed to the restore location
     * used on reboot.
     */
    private void downloadFileOLT8820G(DeviceCredentials credentials, String tftpFilePath,
            SystemConfiguration systemConfiguration) {

        // For sendBackupToOlt the TFTP path is "/olt_backup/" plus the name;
        // sendBackupToOltForFile passes the name unchanged.
        String printout = fileTransferComposer.composeDownloadZhone(credentials, tftpFilePath,
                "/card1/onreboot/restore", systemConfiguration);
        fileTransferParser.parseOLT8820G(printout);
    }

    /**
     * Session-based Zhone download with a caller-chosen destination; sendFileToOlt uses the file
     * name for both paths.
     */
    private void downloadFileOLT8820G(Connection connection, String tftpFilePath, String destPath,
            SystemConfiguration systemConfiguration) {

        String printout = fileTransferComposer.composeDownloadZhone(connection, tftpFilePath, destPath,
                systemConfiguration);
        fileTransferParser.parseOLT8820G(printout);
    }

    /**
     * Sends a device file to the TFTP server and checks the reply with the OLT8820G parser.
     */
    private void uploadFile(DeviceCredentials credentials, String srcPath, String tftpFilePath, String serverAddress) {
        // existe o diretório olt_backup
        existOltBackupFolder();
        String printout = fileTransferComposer.composeUpload(credentials, srcPath, tftpFilePath, serverAddress);
        fileTransferParser.parseOLT8820G(printout);
    }

    /**
     * Delegated to the CPE manager, which receives both the OLT and ONU credentials.
     */
    public OnuWirelessConfiguration getOnuWifiConfiguration(DeviceCredentials credentials,
            OnuCredentials onuCredentials) {
        return cpeCommandManager.getOnuWifiConfiguration(credentials, onuCredentials);
    }

    public void configureOnuWireless(DeviceCredentials credentials, OnuCredentials onuCredentials,
            OnuWirelessConfiguration onuWirelessConfiguration) {
        cpeCommandManager.configureOnuWireless(credentials, onuCredentials, onuWirelessConfiguration);
    }

    /**
     * Pelretra110gi is reset through the CPE manager; every other ME profile uses the
     * set-to-default command.
     */
    public void restoreFactoryDefaultONT(Onu onu) {
        if (MeProfile.Pelretra110gi.equals(onu.getMeProfile())) {
            cpeCommandManager.restoreFactoryDefaultONT(onu);
        } else {
            onuSet2DefaultComposer.compose(onu);
        }
    }

    /**
     * Lists files stored on the OLT using a dedicated connection; the model selects how the
     * listing is read.
     */
    public List<String> listOltFiles(DeviceCredentials credentials) {
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            String printout = listOltFilesComposer.compose(connection);
            return listOltFilesParser.parse(printout, credentials.getModel());
        }
    }

    /**
     * OLT8820G: find the first file that passes image verification, copy every file, then reboot.
     * Other models: only the first file is sent to the firmware composer.
     */
    public void updateOltFirmware(DeviceCredentials credentials, List<String> files) {
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            // The connection stays open across verification, copy and reboot, and is closed after
            // the reboot command.
            if (credentials.getModel() == OltModel.OLT8820G) {
                String binFile = "";
                // Files are verified in list order, and the search stops at the first one the
                // parser accepts.
                for (String file : files) {
                    String imgVerifyPrintout = imageVerifyComposer.compose(connection, file);
                    try {
                        imageVerifyParser.parse(imgVerifyPrintout);
                        // Reaching this line means the parser did not throw, which is how a file
                        // is recognized as the bootable image.
                        binFile = file;
                        break;
                    } catch (ParserException e) {
                        log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT +
                                credentials.getOlt().getModel() + LOG_IP + credentials.getOlt().getIp()
                                + "] updateOltFirmware - " + e.getMessage(), e);
                    }
                }

                // An empty file list also ends here, since binFile keeps its empty starting value.
                if (binFile.isEmpty()) {
                    throw new GenericCommandException("image.verify.failed");
                }

                // Every file is copied, including any that failed verification; only the verified
                // one uses the bin-file copy.
                for (String file : files) {
                    String printout;
                    // With files A, B and C where only B verifies, B goes through composeBinFile
                    // and A and C through composeHttpFile.
                    if (file.equals(binFile)) {
                        printout = fileCopyComposer.composeBinFile(connection, file);
                    } else {
                        printout = fileCopyComposer.composeHttpFile(connection, file);
                    }
                    fileCopyParser.parse(printout);
                }
                // The reboot is sent only after all copies were parsed without error. A failing
                // copy throws and skips the reboot.
                systemRebootComposer.compose(connection);
            } else {
                // Only the first entry is used, and an empty list makes files.get(0) throw
                // IndexOutOfBoundsException.
                updateOltFirmwareComposer.compose(connection, files.get(0));
            }
        }
    }

    /**
     * Commits the firmware image on each listed ONU. It returns the interfaces that failed, or
     * throws the last error when every interface failed.
     */
    public Map<String, DeviceCommunicationException> updateOnuFirmware(OnuFirmwareUpdateInfo onuFirmwareUpdateInfo) {
        Map<String, DeviceCommunicationException> unsuccessfulInterfaces = new HashMap<>();
        try (Connection connection = ConnectionFactory.getInstance(onuFirmwareUpdateInfo.getDeviceCredentials())) {
            // Interfaces run in list order on one shared connection, and a single failure does not
            // stop the others.
            onuFirmwareUpdateInfo.getOnuInterfaces().forEach(onuInterface -> {
                try {
                    updateOnuFirmwareComposer.composeImageCommit(connection, onuInterface,
                            onuFirmwareUpdateInfo.getFile());

                    // Pelretra8820i has no image-show check after the commit; the other models
                    // confirm the commit by parsing the image-show printout.
                    if (!OltModel.Pelretra8820i.equals(connection.getCredentials().getModel())) {
                        String printout = updateOnuFirmwareComposer.composeImageShow(connection, onuInterface);
                        updateOnuFirmwareParser.parseImageShow(printout);
                    }
                } catch (DeviceCommunicationException e) {
                    unsuccessfulInterfaces.put(onuInterface, e);
                    // With three interfaces: two failures return a map of two; three failures
                    // throw the third exception after it has been recorded.
                    if (unsuccessfulInterfaces.size() == onuFirmwareUpdateInfo.getOnuInterfaces().size()) {
                        throw e;
                    }
                }
            });
        }
        return unsuccessfulInterfaces;
    }

    /**
     * Fixed five-second pause used after the credentials-based Pelretra download.
     */
    private void waitForFileTransfer() {
        try {
            // Espera o processamento do comando na interface em milisegundos
            Thread.sleep(5000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before rethrowing, so code further up can still see the
            // thread was interrupted.
            Thread.currentThread().interrupt();
            throw new DeviceCommunicationException(e.getMessage(), e);
        }
    }

    /**
     * Creates the local olt_backup folder under the data directory if it is absent. The backup and
     * upload paths rely on it existing.
     */
    private void existOltBackupFolder() {
        File oltBackupPath = new File(Constants.APPLICATION_DATA_DIRECTORY + "/olt_backup/");
        if (!oltBackupPath.exists()) {
            // mkdirs also creates any missing parent folders of the data directory.
            oltBackupPath.mkdirs();
        }
        if (!log.isDebugEnabled()) {
            log.info(LOG_THREAD_ID + Thread.currentThread().getId() +
                    " - [SIG] dumpBackupFromOltPelretra | sendBackupToOlt | uploadFile - existOltBackupFolder"
                    + "\n\noltBackupPath: " + oltBackupPath + "\nexists: " + oltBackupPath.exists() + "\n\n");
        }
    }

    /**
     * Reads VoIP IP profiles with a raw session command, bypassing the composer layer.
     */
    public List<CpeVoipProfile> getCpeVoipProfiles(DeviceCredentials credentials) {
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            // The command text is sent as is, and its reply is parsed regardless of OLT model.
            String printout = connection.sendCmd("cpe voip ip ip-com show all");
            // The Zhone parser is used for every model; a new instance is created per call.
            CpeVoipProfileParser parser = new CpeVoipProfileParserZhone();
            return parser.parse(printout);
        }
    }

    /**
     * Creates the pelretra-110b ME profile by exporting the pelretra-110g profile under the "110b"
     * name and then creating it.
     */
    public void createMeProfile110B(Connection connection) {
        try {
            // The export must succeed before the create runs, because both sit in one try block.
            onuProfileComposer.composeExport(connection, "pelretra-110g", "110b");
            onuProfileComposer.composeCreate(connection,
                    "pelretra-110b", "110b");
        } catch (ComposerException e) {
            // Failures are only logged; the caller gets no exception and cannot tell the profile
            // is missing.
            log.error("Fail to create meProfile pelretra-110b.\n"
                    .concat(e.getMessage()).concat("\n\n"));
        }
    }

    /**
     * Same two-step export-then-create as createMeProfile110B, based on pelretra-1420g with the
     * "110gb" name.
     */
    public void createMeProfile110Gb(Connection connection) {
        try {
            onuProfileComposer.composeExport(connection, "pelretra-1420g", "110gb");
            onuProfileComposer.composeCreate(connection,
                    "pelretra-110gb", "110gb");
        } catch (ComposerException e) {
            log.error("Fail to create meProfile pelretra-110gb.\n"
                    .concat(e.getMessage()).concat("\n\n"));
        }
    }

    /**
     * Export from pelretra-1420g, then create pelretra-r1 under "R1"; failures are logged only.
     */
    public void createMeProfileR1(Connection connection) {
        try {
            onuProfileComposer.composeExport(connection, "pelretra-1420g", "R1");
            onuProfileComposer.composeCreate(connection, "pelretra-r1", "R1");
        } catch (ComposerException e) {
            log.error("Fail to create meProfile pelretra-r1.\n"
                    .concat(e.getMessage()).concat("\n\n"));
        }
    }

    /**
     * Export from pelretra-1420g, then create pelretra-121ac under "121ac"; failures are logged
     * only.
     */
    public void createMeProfile121AC(Connection connection) {
        try {
            onuProfileComposer.composeExport(connection, "pelretra-1420g", "121ac");
            onuProfileComposer.composeCreate(connection, "pelretra-121ac", "121ac");
        } catch (ComposerException e) {
            log.error("Fail to create meProfile pelretra-121ac.\n"
                    .concat(e.getMessage()).concat("\n\n"));
        }
    }

    /**
     * Export from pelretra-1420g, then create pelretra-121w under "121w"; failures are logged
     * only.
     */
    public void createMeProfile121W(Connection connection) {
        try {
            onuProfileComposer.composeExport(connection, "pelretra-1420g", "121w");
            onuProfileComposer.composeCreate(connection, "pelretra-121w", "121w");
        } catch (ComposerException e) {
            log.error("Fail to create meProfile pelretra-121w.\n"
                    .concat(e.getMessage()).concat("\n\n"));
        }
    }

    /**
     * The base here is pelretra-142ng rather than pelretra-1420g; failures are logged only.
     */
    public void createMeProfile142Nw(Connection connection) {
        try {
            onuProfileComposer.composeExport(connection, "pelretra-142ng", "142nw");
            onuProfileComposer.composeCreate(connection, "pelretra-142nw", "142nw");
        } catch (ComposerException e) {
            log.error("Fail to create meProfile pelretra-142nw.\n"
                    .concat(e.getMessage()).concat("\n\n"));
        }
    }

    /**
     * Uses the OLT entity's own credentials for a dedicated connection; nothing is parsed from the
     * reply.
     */
    public void clearAlarmHistory(Olt olt) {
        try (Connection connection = ConnectionFactory.getInstance(olt.getCredentials())) {
            alarmClearHistoryComposer.compose(connection);
        }
    }

    /**
     * Pelretra8820i sets global auto-provisioning and then commits per GPON port; other models
     * use the auto-activation command only.
     */
    public void automatedProvisioning(Connection deviceConnection, Olt olt) {
        OltModel model = deviceConnection.getCredentials().getModel();
        if (OltModel.Pelretra8820i.equals(model)) {
            automatedProvisioningComposer.composeAutoprovisionamentoGlobal(deviceConnection, olt);
            // The per-port commits come after the global setting, and the model is passed along
            // for the ONU listing.
            automatedProvisioningGponPortOLT8820I(olt, deviceConnection, model);
        } else {
            automatedProvisioningComposer.composeAutoativacao(deviceConnection, olt);
        }
    }

    /**
     * Sends one auto-provisioning commit per GPON port the ONU listing reports, but only when the
     * OLT has automated provisioning turned on.
     */
    private void automatedProvisioningGponPortOLT8820I(Olt olt, Connection deviceConnection, OltModel model) {
        // A null flag counts as off, so no listing or commits are sent.
        if (Boolean.TRUE.equals(olt.isAutomatedProvisioning())) {
            String printout = onuShowComposer.compose(deviceConnection, model);
            // The parser splits the ONU listing into per-port chunks; empty chunks can occur and
            // are skipped below.
            String[] gponPortValues = onuShowParser.getGponPortValues(printout);

            for (String gponPortValue : gponPortValues) {
                // Blank chunks carry no port and would give the composer nothing to commit.
                if (gponPortValue.isEmpty()) {
                    continue;
                }
                // Extracts the port identifier from the chunk in the form the commit composer
                // expects.
                String gponPort = onuShowParser.getUnauthorizedOnuGponPort8820i(gponPortValue);
                automatedProvisioningComposer.composeAutoprovisionamentoCommitOnuShow(deviceConnection, olt, gponPort);
            }
        }
    }

    /**
     * Reads the ONU listing with the Zhone parser regardless of the model passed in; that model
     * only steers the composer.
     */
    public List<Onu> getOnuShowOLT8820G(Connection deviceConnection, OltModel model) {
        String printout = onuShowComposer.compose(deviceConnection, model);
        return onuShowParser.parseOltZhone(printout);
    }

    /**
     * Only Pelretra8820i is configured; the current auto-service state is read first and the
     * global and commit commands are sent with that same value.
     */
    public void autoService(OltConnection oltConnection) {
        OltModel model = oltConnection.getDeviceConnection().getCredentials().getModel();
        if (OltModel.Pelretra8820i.equals(model)) {
            // Reads the state before writing, so the global and commit commands both carry the
            // value currently on the device.
            boolean isAutoService = isAutoService(oltConnection);
            autoServiceComposer.composeAutoServiceGlobal(oltConnection.getDeviceConnection(), oltConnection.getOlt(), isAutoService);
            autoServiceComposer.composeAutoServiceCommit(oltConnection.getDeviceConnection(), oltConnection.getOlt(), isAutoService);
        }
    }

    /**
     * Sends the auto-service show command in the existing session and returns the parser's boolean
     * reading of it.
     */
    public boolean isAutoService(OltConnection oltConnection) {
        return autoServiceParser.parserAutoServiceShow(autoServiceComposer.composeAutoServiceShow(oltConnection.getDeviceConnection()));
    }

    /**
     * Credentials-based version that wraps a new connection in an OltConnection built from the
     * credentials' OLT.
     */
    public boolean isAutoService(DeviceCredentials credentials) {
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            // The OLT comes from the connection's credentials, so those credentials must reference
            // an OLT entity.
            OltConnection oltConnection = new OltConnection(connection.getCredentials().getOlt(), connection);
            return autoServiceParser.parserAutoServiceShow(autoServiceComposer.composeAutoServiceShow(oltConnection.getDeviceConnection()));
        } catch (DeviceCommunicationException e) {
            // Connection, command and close failures become ComposerException with "isAutoService
            // - " prefixed to the message.
            throw new ComposerException("isAutoService - " + e.getMessage(), e);
        }
    }

    /**
     * Reports whether the device has automated provisioning active by parsing the ONU auto
     * listing.
     */
    public boolean isAutomatedProvisioning(DeviceCredentials credentials) {
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            OltConnection oltConnection = new OltConnection(connection.getCredentials().getOlt(), connection);
            // The OltConnection wrapper only carries the connection here; the composer receives
            // its device connection.
            return automatedProvisioningParser.parserIsAutoProvisioning(automatedProvisioningComposer.composeOnuShowAuto(oltConnection.getDeviceConnection()));
        } catch (DeviceCommunicationException e) {
            throw new ComposerException("isAutomatedProvisioning - " + e.getMessage(), e);
        }
    }

    /**
     * Opens a connection from the credentials and runs the Connection-based automatedProvisioning
     * against the credentials' OLT.
     */
    public void automatedProvisioning(DeviceCredentials credentials) {
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            // The first line is a colon separator and the second names the operation, both tagged
            // with the OLT model and IP from the OLT entity.
            log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
                    .concat(String.valueOf(credentials.getOlt().getModel())).concat(LOG_IP)
                    .concat(credentials.getOlt().getIp()).concat("] ")
                    .concat("::::::::::::::::::::::::::::::::::::::::::::::::::::::::::"));
            log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
                    .concat(String.valueOf(credentials.getOlt().getModel())).concat(LOG_IP)
                    .concat(credentials.getOlt().getIp()).concat("] ").concat("Automated Provisioning\n\n"));
            // The OLT passed on is taken from the connection's credentials, so the model-specific
            // branch reads the flags of that entity.
            automatedProvisioning(connection, connection.getCredentials().getOlt());
        } catch (DeviceCommunicationException e) {
            throw new ComposerException("automatedProvisioning - " + e.getMessage(), e);
        }
    }

    /**
     * Opens a connection and runs the OltConnection-based autoService. For models other than
     * Pelretra8820i this only logs and closes the connection.
     */
    public void autoService(DeviceCredentials credentials) {
        try (Connection connection = ConnectionFactory.getInstance(credentials)) {
            log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
                    .concat(String.valueOf(credentials.getOlt().getModel())).concat(LOG_IP)
                    .concat(credentials.getOlt().getIp()).concat("] ")
                    .concat("::::::::::::::::::::::::::::::::::::::::::::::::::::::::::"));
            log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
                    .concat(String.valueOf(credentials.getOlt().getModel())).concat(LOG_IP)
                    .concat(credentials.getOlt().getIp()).concat("] ").concat("AutoService\n\n"));
            // A new OltConnection is built here so the read-then-write sequence in autoService
            // shares this one connection.
            autoService(new OltConnection(connection.getCredentials().getOlt(), connection));
        } catch (DeviceCommunicationException e) {
            throw new ComposerException("autoService - " + e.getMessage(), e);
        }
    }
}
