/*
 * Builds the device-communication object graph as Spring singleton beans: many composer and parser
 * beans, each made with a no-argument constructor, plus four command managers that receive them as
 * factory-method parameters. Spring resolves each parameter by its type and falls back to the
 * parameter name only when several beans share that type. The managers nest: coreCommandManager
 * takes bridgeCommandManager and cpeCommandManager alongside its own composers and parsers, and
 * bridgeCommandManager takes cpeCommandManager and stpCommandManager. Because every bean is a
 * singleton, core and bridge share one CpeCommandManager, and Spring must finish the stp, cpe and
 * bridge managers before it can build the core one.
 */
package br.com.pelretra.imn.devicecommunication.config;

import br.com.pelretra.imn.devicecommunication.commandmgr.BridgeCommandManager;
import br.com.pelretra.imn.devicecommunication.commandmgr.CoreCommandManager;
import br.com.pelretra.imn.devicecommunication.commandmgr.CpeCommandManager;
import br.com.pelretra.imn.devicecommunication.commandmgr.StpCommandManager;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.AlarmClearHistoryComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.AlarmShowComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.AutoServiceComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.AutomatedProvisioningComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.BridgeAddComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.BridgeDeleteComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.BridgeInterfaceRecordComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.BridgeShowComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.BridgeShowOnuComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CardStatsComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CpeMgrBridgeComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CpeMgrOnuRestoreFactoryDefaultComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CpeMgrProfileComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CpeMgrRgWanModifyComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CpeMgrStatusVoipComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CpeMgrVoipComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.CpeMgrWifiComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.DumpFileComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.DumpNetworkComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.FileCopyComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.FileDeleteComposer;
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
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.ListStpBindComposer;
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
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.UpdateBridgeInterfaceRecordComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.UpdateOltFirmwareComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.UpdateOnuFirmwareComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.UpdateSystemComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.AlarmShowParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.AutoServiceParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.AutomatedProvisioningParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.BridgeAddParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.BridgeDeleteParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.BridgeInterfaceRecordParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.BridgePathParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.BridgeShowOnuParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.BridgeShowParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CardStatsParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CardStatsParserPelretra;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeMgrBridgeParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeMgrOnuRestoreFactoryDefaultParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeMgrProfileParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeMgrRgWanModifyParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeMgrStatusVoipParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeMgrVoipParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.CpeMgrWifiParser;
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
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.ListStpBindParser;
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
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.UpdateBridgeInterfaceRecordParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.UpdateOnuFirmwareParser;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.UpdateSystemParser;

import org.springframework.beans.factory.config.ConfigurableBeanFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Scope;

@Configuration
public class ImnDeviceCommunicationConfiguration {
    /**
     * Builds the top-level manager. Spring resolves every parameter before the call, so
     * bridgeCommandManager, cpeCommandManager and each listed composer and parser must exist
     * first, and a parameter type with no matching bean stops context startup. Parameter names
     * need not equal bean names. portShowAlarmSeverityComposer receives the bean made by
     * portAlarmComposer, and onuStatusComposer receives the one made by onuStatysComposer, because
     * each of those types has a single candidate in this class.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CoreCommandManager coreCommandManager(
            CardStatsComposer cardStatsComposer,
            CardStatsParser cardStatsParser,
            CardStatsParserPelretra cardStatsParserPelretra,
            ShowDateTimeComposer showDateTimeComposer,
            ShowDateTimeParser showDateTimeParser,
            ShelfCtrlMonitorComposer shelfCtrlMonitorComposer,
            ShelfCtrlMonitorParser shelfCtrlMonitorParser,
            SetDateTimeComposer setDateTimeComposer,
            SetDateTimeParser setDateTimeParser,
            PortStatsComposer portStatsComposer,
            PortStatsParser portStatsParser,
            SystemRebootComposer systemRebootComposer,
            FileTransferComposer fileTransferComposer,
            FileTransferParser fileTransferParser,
            DumpFileComposer dumpFileComposer,
            DumpFileParser dumpFileParser,
            SetToDefaultComposer setToDefaultComposer,
            AlarmShowComposer alarmShowComposer,
            AlarmClearHistoryComposer alarmClearHistoryComposer,
            AlarmShowParser alarmShowParser,
            UpdateSystemComposer updateSystemComposer,
            UpdateSystemParser updateSystemParser,
            PortAlarmComposer portShowAlarmSeverityComposer,
            PortAlarmParser portShowAlarmSeverityParser,
            GponOltConfigComposer gponOltConfigComposer,
            GponOltConfigParser gponOltConfigParser,
            GponOltOnuConfigComposer gponOltOnuConfigComposer,
            GponOltOnuConfigParser gponOltOnuConfigParser,
            GponTrafficProfileComposer gponTrafficProfileComposer,
            GponTrafficProfileParser gponTrafficProfileParser,
            PacketRuleComposer packetRuleComposer,
            PacketRuleParser packetRuleParser,
            OnuInventoryComposer onuInventoryComposer,
            OnuInventoryParser onuInventoryParser,
            OnuShowallComposer onuShowallComposer,
            OnuShowallParser onuShowallParser,
            OnuStatusComposer onuStatusComposer,
            OnuStatusParser onuStatusParser,
            MulticastControlListComposer multicastControlListComposer,
            MulticastControlListParser multicastControlListParser,
            DumpNetworkComposer dumpNetworkComposer,
            FileShowComposer fileShowComposer,
            FileShowParser fileShowParser,
            RestoreComposer restoreComposer,
            OnuGtpListComposer onuGtpListComposer,
            OnuGtpListParser onuGtpListParser,
            OnuDeleteComposer onuDeleteComposer,
            OnuDeleteParser onuDeleteParser,
            OnuSetComposer onuSetComposer,
            OnuSetParser onuSetParser,
            OnuShowComposer onuShowComposer,
            OnuShowParser onuShowParser,
            GponTrafficProfileAddComposer gponTrafficProfileAddComposer,
            GponTrafficProfileAddParser gponTrafficProfileAddParser,
            GponTrafficProfileDeleteComposer gponTrafficProfileDeleteComposer,
            GponTrafficProfileDeleteParser gponTrafficProfileDeleteParser,
            GponTrafficProfileUpdateComposer gponTrafficProfileUpdateComposer,
            GponTrafficProfileUpdateParser gponTrafficProfileUpdateParser,
            PacketRuleAddComposer packetRuleAddComposer,
            PacketRuleAddParser packetRuleAddParser,
            PacketRuleDeleteComposer packetRuleDeleteComposer,
            PacketRuleDeleteParser packetRuleDeleteParser,
            BridgeCommandManager bridgeCommandManager,
            UpdateOnuFirmwareComposer updateOnuFirmwareComposer,
            UpdateOnuFirmwareParser updateOnuFirmwareParser, 
            ListOltFilesComposer listOltFilesComposer,
            ListOltFilesParser listOltFilesParser,
            OnuRebootComposer onuRebootComposer,
            OnuRebootParser onuRebootParser,
            UpdateOltFirmwareComposer updateOltFirmwareComposer,
            FileCopyComposer fileCopyComposer,
            FileCopyParser fileCopyParser,
            CpeCommandManager cpeCommandManager,
            DumpNetworkParser dumpNetworkParser,
            OnuSet2DefaultComposer onuSet2DefaultComposer,
            OnuPortDescriptionParser onuPortDescriptionParser,
            OnuPortDescriptionComposer onuPortDescriptionComposer,
            OnuPortDescriptionPelretraComposer onuPortDescriptionPelretraComposer,
            OnuPortDescriptionPelretraParser onuPortDescriptionPelretraParser,
            AutomatedProvisioningComposer automatedProvisioningComposer,
            AutomatedProvisioningParser automatedProvisioningParser,
            AutoServiceComposer autoServiceComposer,
            AutoServiceParser autoServiceParser) {
        
        // The argument order follows the CoreCommandManager constructor, not the parameter list
        // above, so reordering parameters changes nothing but reordering these arguments does. For
        // example, updateOltFirmwareComposer is declared after onuRebootParser but is passed here
        // right after updateOnuFirmwareParser and ahead of listOltFilesComposer.
        // dumpNetworkComposer and dumpNetworkParser also sit far apart in both lists.
        return new CoreCommandManager(
            cardStatsComposer,
            cardStatsParser,
            cardStatsParserPelretra,
            showDateTimeComposer,
            showDateTimeParser,
            shelfCtrlMonitorComposer,
            shelfCtrlMonitorParser,
            setDateTimeComposer,
            setDateTimeParser,
            portStatsComposer,
            portStatsParser,
            systemRebootComposer,
            fileTransferComposer,
            fileTransferParser,
            dumpFileComposer,
            dumpFileParser,
            setToDefaultComposer,
            alarmShowComposer,
            alarmClearHistoryComposer,
            alarmShowParser,
            updateSystemComposer,
            updateSystemParser,
            portShowAlarmSeverityComposer,
            portShowAlarmSeverityParser,
            gponOltConfigComposer,
            gponOltConfigParser,
            gponOltOnuConfigComposer,
            gponOltOnuConfigParser,
            gponTrafficProfileComposer,
            gponTrafficProfileParser,
            packetRuleComposer,
            packetRuleParser,
            onuInventoryComposer,
            onuInventoryParser,
            onuShowallComposer,
            onuShowallParser,
            onuStatusComposer,
            onuStatusParser,
            multicastControlListComposer,
            multicastControlListParser,
            dumpNetworkComposer,
            fileShowComposer,
            fileShowParser,
            restoreComposer,
            onuGtpListComposer,
            onuGtpListParser,
            onuDeleteComposer,
            onuDeleteParser,
            onuSetComposer,
            onuSetParser,
            onuShowComposer,
            onuShowParser,
            gponTrafficProfileAddComposer,
            gponTrafficProfileAddParser,
            gponTrafficProfileDeleteComposer,
            gponTrafficProfileDeleteParser,
            gponTrafficProfileUpdateComposer,
            gponTrafficProfileUpdateParser,
            packetRuleAddComposer,
            packetRuleAddParser,
            packetRuleDeleteComposer,
            packetRuleDeleteParser,
            bridgeCommandManager,
            updateOnuFirmwareComposer, 
            updateOnuFirmwareParser, 
            updateOltFirmwareComposer,
            listOltFilesComposer,
            listOltFilesParser,
            onuRebootComposer,
            onuRebootParser,
            fileCopyComposer,
            fileCopyParser,
            cpeCommandManager,
            dumpNetworkParser,
            onuSet2DefaultComposer,
            onuPortDescriptionParser,
            onuPortDescriptionComposer,
            onuPortDescriptionPelretraComposer,
            onuPortDescriptionPelretraParser,
            automatedProvisioningComposer,
            automatedProvisioningParser,
            autoServiceComposer,
            autoServiceParser);
    }
    
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public ImageVerifyComposer imageVerifyComposer(){
        return new ImageVerifyComposer();
    }
    
    /**
     * Made like the other parser beans with a no-argument constructor, so it depends on no other
     * bean and Spring may create it at any point before a consumer asks for it.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public ImageVerifyParser imageVerifyParser(){
        return new ImageVerifyParser();
    }
    
    /**
     * Any bean that declares an OnuProfileComposer parameter receives this single instance by
     * type. A second bean of the type would make such injections ambiguous unless a parameter name
     * matched one of the bean names.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuProfileComposer onuProfileComposer(){
        return new OnuProfileComposer();
    }
    
    /**
     * OnuBeforeDeleteComposer and the parser below are registered side by side. Both take no
     * constructor arguments, so neither constrains the creation order of anything else.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuBeforeDeleteComposer onuBeforeDeleteComposer(){
        return new OnuBeforeDeleteComposer();
    }
    
    /**
     * Registered under the bean name onuBeforeDeleteParser, the method name, which is the name
     * Spring falls back on if a type lookup ever finds several candidates.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuBeforeDeleteParser onuBeforeDeleteParser(){
        return new OnuBeforeDeleteParser();
    }
    
    /**
     * Builds the middle manager. It needs cpeCommandManager and stpCommandManager, so Spring
     * creates both first. Because cpeCommandManager is a singleton, this manager and
     * coreCommandManager hold the very same CpeCommandManager instance. A dependency cycle back to
     * coreCommandManager through these parameters would fail at startup, since Spring cannot
     * satisfy factory-method arguments with a bean still in creation.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public BridgeCommandManager bridgeCommandManager(
            BridgeShowComposer bridgeShowComposer,
            BridgeShowParser bridgeShowParser,
            BridgeAddParser bridgeAddParser,
            BridgeAddComposer bridgeAddComposer,
            CpeCommandManager cpeCommandManager,
            UpdateBridgeInterfaceRecordComposer updateBridgeInterfaceRecordComposer,
            UpdateBridgeInterfaceRecordParser updateBridgeInterfaceRecordParser,
            BridgeDeleteComposer bridgeDeleteComposer,
            BridgeDeleteParser bridgeDeleteParser,
            BridgeShowOnuComposer bridgeShowOnuComposer,
            BridgeShowOnuParser bridgeShowOnuParser,
            StpCommandManager stpCommandManager){
        
        // Arguments follow the BridgeCommandManager constructor order, which here matches the
        // parameter list. bridgeAddParser comes before bridgeAddComposer, the reverse of every
        // other composer and parser pair in this call.
        return new BridgeCommandManager(
            bridgeShowComposer,
            bridgeShowParser,
            bridgeAddParser,
            bridgeAddComposer,
            cpeCommandManager,
            updateBridgeInterfaceRecordComposer,
            updateBridgeInterfaceRecordParser,
            bridgeDeleteComposer,
            bridgeDeleteParser,
            bridgeShowOnuComposer,
            bridgeShowOnuParser,
            stpCommandManager);
    }

    /**
     * Builds the leaf CPE manager from seven composer and parser pairs. It takes no other manager,
     * so Spring can complete it before either bridgeCommandManager or coreCommandManager, both of
     * which receive it. The cpeMgrPppoeLogin parameters are typed CpeMgrRgWanModify and match
     * their beans by type and also by name.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CpeCommandManager cpeCommandManager(
            CpeMgrBridgeComposer cpeMgrBridgeComposer, 
            CpeMgrBridgeParser cpeMgrBridgeParser,
            CpeMgrWifiComposer cpeMgrWifiComposer,
            CpeMgrWifiParser cpeMgrWifiParser,
            CpeMgrStatusVoipComposer cpeMgrStatusVoipComposer,
            CpeMgrStatusVoipParser cpeMgrStatusVoipParser,
            CpeMgrRgWanModifyComposer cpeMgrPppoeLoginComposer,
            CpeMgrRgWanModifyParser cpeMgrPppoeLoginParser,
            CpeMgrProfileComposer cpeMgrProfileComposer,
            CpeMgrProfileParser cpeMgrProfileParser,
            CpeMgrVoipComposer cpeMgrVoipComposer,
            CpeMgrVoipParser cpeMgrVoipParser,
            CpeMgrOnuRestoreFactoryDefaultComposer cpeMgrOnuRestoreFactoryDefaultComposer,
            CpeMgrOnuRestoreFactoryDefaultParser cpeMgrOnuRestoreFactoryDefaultParser){

        // Passed in declaration order, composer before parser for each pair. The two
        // cpeMgrPppoeLogin arguments carry CpeMgrRgWanModify instances, as their parameter types
        // show.
        return new CpeCommandManager(cpeMgrBridgeComposer, 
            cpeMgrBridgeParser,
            cpeMgrWifiComposer,
            cpeMgrWifiParser,
            cpeMgrStatusVoipComposer,
            cpeMgrStatusVoipParser,
            cpeMgrPppoeLoginComposer,
            cpeMgrPppoeLoginParser,
            cpeMgrProfileComposer,
            cpeMgrProfileParser,
            cpeMgrVoipComposer,
            cpeMgrVoipParser,
            cpeMgrOnuRestoreFactoryDefaultComposer,
            cpeMgrOnuRestoreFactoryDefaultParser);
    }
    
    /**
     * Smallest manager, holding only the ListStpBind composer and parser. Among the managers in
     * this class, only bridgeCommandManager takes it as a parameter, so it must exist before the
     * bridge manager is built.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public StpCommandManager stpCommandManager(
            ListStpBindComposer listStpBindComposer,
            ListStpBindParser listStpBindParser){
        return new StpCommandManager(
            listStpBindComposer, 
            listStpBindParser);
    }
    
    /**
     * Passed to coreCommandManager as setToDefaultComposer, directly followed there by
     * alarmShowComposer with no parser argument of its own.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public SetToDefaultComposer setToDefaultComposer(){
        return new SetToDefaultComposer();
    }
    
    /**
     * Registered under the bean name fileDeleteComposer. Any class injecting a FileDeleteComposer
     * by type gets this one instance.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public FileDeleteComposer fileDeleteComposer(){
        return new FileDeleteComposer();
    }
    
    /**
     * Feeds coreCommandManager's dumpFileParser argument. Declaring the parser method before its
     * composer does not matter for wiring, because each bean is looked up by type when a consumer
     * needs it.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public DumpFileParser dumpFileParser(){
        return new DumpFileParser();
    }
    
    /**
     * Passed to coreCommandManager immediately before dumpFileParser in both its parameter list
     * and its constructor call.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public DumpFileComposer dumpFileComposer(){
        return new DumpFileComposer();
    }

    /**
     * This composer and the parser below go to coreCommandManager as the adjacent
     * fileTransferComposer and fileTransferParser arguments.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public FileTransferComposer fileTransferComposer(){
        return new FileTransferComposer();
    }
    
    /**
     * Made with no constructor arguments, so its creation never waits on another bean.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public FileTransferParser fileTransferParser(){
        return new FileTransferParser();
    }
    
    /**
     * Injected into coreCommandManager as systemRebootComposer. Like setToDefaultComposer, it
     * reaches that manager with no parser argument beside it.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public SystemRebootComposer systemRebootComposer(){
        return new SystemRebootComposer();
    }
    
    /**
     * Goes to coreCommandManager as portStatsComposer, paired there with the parser from the next
     * method.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public PortStatsComposer portStatsComposer(){
        return new PortStatsComposer();
    }
    
    /**
     * Shared singleton. The same PortStatsParser serves every call coreCommandManager makes with
     * it, so any field state it keeps spans all of those calls.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public PortStatsParser portStatsParser(){
        return new PortStatsParser();
    }
    
    /**
     * CardStatsComposer is paired in coreCommandManager with two parsers: cardStatsParser from the
     * next method and cardStatsParserPelretra, created further down.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CardStatsComposer cardStatsComposer(){
        return new CardStatsComposer();
    }
    
    /**
     * CardStatsParser and CardStatsParserPelretra are distinct types, so by-type injection sends
     * this bean only to the cardStatsParser parameter.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CardStatsParser cardStatsParser(){
        return new CardStatsParser();
    }

    /**
     * Passed to coreCommandManager as showDateTimeComposer, right after the card-stats trio.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public ShowDateTimeComposer showDateTimeComposer(){
        return new ShowDateTimeComposer();
    }
    
    /**
     * Paired with showDateTimeComposer in coreCommandManager's arguments.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public ShowDateTimeParser showDateTimeParser(){
        return new ShowDateTimeParser();
    }

    /**
     * Goes to coreCommandManager as shelfCtrlMonitorComposer, together with the parser below.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public ShelfCtrlMonitorComposer shelfCtrlMonitorComposer(){
        return new ShelfCtrlMonitorComposer();
    }
    
    /**
     * No-argument construction, shared by every consumer for the life of the context.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public ShelfCtrlMonitorParser shelfCtrlMonitorParser(){
        return new ShelfCtrlMonitorParser();
    }

    /**
     * Passed to coreCommandManager as setDateTimeComposer. It is a separate type from
     * ShowDateTimeComposer, so the two never compete for the same parameter.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public SetDateTimeComposer setDateTimeComposer(){
        return new SetDateTimeComposer();
    }
    
    /**
     * Completes the setDateTime pair in coreCommandManager's arguments.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public SetDateTimeParser setDateTimeParser(){
        return new SetDateTimeParser();
    }
    
    /**
     * Its own type, so coreCommandManager's cardStatsParserPelretra parameter resolves to this
     * bean alone even though a CardStatsParser bean also exists.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CardStatsParserPelretra cardStatsParserPelretra(){
        return new CardStatsParserPelretra();
    }
    
    /**
     * coreCommandManager takes alarmShowComposer and alarmClearHistoryComposer first and then this
     * class's single AlarmShowParser.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public AlarmShowComposer alarmShowComposer(){
        return new AlarmShowComposer();
    }
    
    /**
     * Reaches coreCommandManager between alarmShowComposer and alarmShowParser, with no parser of
     * its own in that call.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public AlarmClearHistoryComposer alarmClearHistoryComposer(){
        return new AlarmClearHistoryComposer();
    }
    
    /**
     * The one alarm parser given to coreCommandManager, which follows both alarm composers in its
     * argument list.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public AlarmShowParser alarmShowParser(){
        return new AlarmShowParser();
    }

    /**
     * Consumed by bridgeCommandManager as its first argument, bridgeShowComposer, not by
     * coreCommandManager directly.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public BridgeShowComposer bridgeShowComposer(){
        return new BridgeShowComposer();
    }

    /**
     * Second argument of bridgeCommandManager, following bridgeShowComposer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public BridgeShowParser bridgeShowParser(){
        return new BridgeShowParser();
    }
    
    /**
     * BridgeInterfaceRecordComposer is a separate type from UpdateBridgeInterfaceRecordComposer,
     * which is defined further down and handed to bridgeCommandManager. Each is registered under
     * its own method name.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public BridgeInterfaceRecordComposer bridgeInterfaceRecordComposer(){
        return new BridgeInterfaceRecordComposer();
    }
    
    /**
     * Registered as bridgeInterfaceRecordParser. A by-type request for BridgeInterfaceRecordParser
     * receives this instance.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public BridgeInterfaceRecordParser bridgeInterfaceRecordParser(){
        return new BridgeInterfaceRecordParser();
    }

    /**
     * Registered under the bean name bridgePathParser, with no composer method alongside it in
     * this class.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public BridgePathParser bridgePathParser(){
        return new BridgePathParser();
    }

    /**
     * Passed to coreCommandManager as updateSystemComposer, ahead of the port-alarm pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public UpdateSystemComposer updateSystemComposer(){
        return new UpdateSystemComposer();
    }
    
    /**
     * Completes the updateSystem pair in coreCommandManager's arguments.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public UpdateSystemParser updateSystemParser(){
        return new UpdateSystemParser();
    }
    
    /**
     * Registered as portAlarmComposer but requested by coreCommandManager under the parameter name
     * portShowAlarmSeverityComposer. The type match alone connects them, so renaming either side
     * leaves wiring intact while the type stays unique.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public PortAlarmComposer portAlarmComposer(){
        return new PortAlarmComposer();
    }
    
    /**
     * Reaches coreCommandManager's portShowAlarmSeverityParser parameter by type, just as its
     * composer does.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public PortAlarmParser portAlarmParser(){
        return new PortAlarmParser();
    }

    /**
     * Passed to coreCommandManager as gponOltConfigComposer. GponOltConfigComposer and
     * GponOltOnuConfigComposer are distinct types and feed separate parameters.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public GponOltConfigComposer gponOltConfigComposer(){
        return new GponOltConfigComposer();
    }
    
    /**
     * Paired with gponOltConfigComposer in coreCommandManager.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public GponOltConfigParser gponOltConfigParser(){
        return new GponOltConfigParser();
    }

    /**
     * Passed to coreCommandManager as gponOltOnuConfigComposer, directly after the gponOltConfig
     * pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public GponOltOnuConfigComposer gponOltOnuConfigComposer(){
        return new GponOltOnuConfigComposer();
    }
    
    /**
     * Completes the gponOltOnuConfig pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public GponOltOnuConfigParser gponOltOnuConfigParser(){
        return new GponOltOnuConfigParser();
    }

    /**
     * The base traffic-profile composer. Its add, delete and update variants further down are
     * separate types, each with its own parser, and all four pairs go to coreCommandManager.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public GponTrafficProfileComposer gponTrafficProfileComposer(){
        return new GponTrafficProfileComposer();
    }
    
    /**
     * Paired with gponTrafficProfileComposer in coreCommandManager's arguments.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public GponTrafficProfileParser gponTrafficProfileParser(){
        return new GponTrafficProfileParser();
    }

    /**
     * The packet-rule list, add and delete composers are three distinct types with their own
     * parsers. coreCommandManager takes all six, with the add and delete pairs placed after the
     * traffic-profile update pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public PacketRuleComposer packetRuleComposer(){
        return new PacketRuleComposer();
    }
    
    /**
     * Paired with packetRuleComposer in coreCommandManager.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public PacketRuleParser packetRuleParser(){
        return new PacketRuleParser();
    }

    /**
     * Passed to coreCommandManager as packetRuleAddComposer, right after
     * gponTrafficProfileUpdateParser.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public PacketRuleAddComposer packetRuleAddComposer(){
        return new PacketRuleAddComposer();
    }
    
    /**
     * Completes the packet-rule add pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public PacketRuleAddParser packetRuleAddParser(){
        return new PacketRuleAddParser();
    }
    
    /**
     * Passed to coreCommandManager as packetRuleDeleteComposer, just before bridgeCommandManager
     * in its arguments.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public PacketRuleDeleteComposer packetRuleDeleteComposer(){
        return new PacketRuleDeleteComposer();
    }

    /**
     * Completes the packet-rule delete pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public PacketRuleDeleteParser packetRuleDeleteParser(){
        return new PacketRuleDeleteParser();
    }
    
    /**
     * Passed to coreCommandManager as onuInventoryComposer, first of the ONU-related pairs in its
     * argument list.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuInventoryComposer onuInventoryComposer(){
        return new OnuInventoryComposer();
    }
    
    /**
     * Paired with onuInventoryComposer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuInventoryParser onuInventoryParser(){
        return new OnuInventoryParser();
    }
    
    /**
     * OnuShowallComposer and OnuShowComposer are different types, so coreCommandManager's
     * onuShowallComposer and onuShowComposer parameters never receive each other's bean.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuShowallComposer onuShowallComposer(){
        return new OnuShowallComposer();
    }
    
    /**
     * Paired with onuShowallComposer in coreCommandManager.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuShowallParser onuShowallParser(){
        return new OnuShowallParser();
    }
    
    /**
     * The parser is declared before its composer here. coreCommandManager still receives them
     * composer first, by type, regardless of declaration order.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuStatusParser onuStatusParser(){
        return new OnuStatusParser();
    }

    /**
     * The bean name comes from the method, so this OnuStatusComposer is registered as
     * onuStatysComposer. coreCommandManager's onuStatusComposer parameter finds it only through
     * type matching, because a lookup by that parameter name would find no bean of that name.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuStatusComposer onuStatysComposer(){
        return new OnuStatusComposer();
    }

    /**
     * Passed to coreCommandManager as multicastControlListComposer, followed there by
     * dumpNetworkComposer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public MulticastControlListComposer multicastControlListComposer(){
        return new MulticastControlListComposer();
    }

    /**
     * Paired with multicastControlListComposer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public MulticastControlListParser multicastControlListParser(){
        return new MulticastControlListParser();
    }

    /**
     * In coreCommandManager this composer sits after the multicast pair, while dumpNetworkParser
     * from the next method is passed much later, right after cpeCommandManager.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public DumpNetworkComposer dumpNetworkComposer(){
        return new DumpNetworkComposer();
    }

    /**
     * Injected into coreCommandManager's dumpNetworkParser parameter, which sits apart from its
     * composer in both the parameter list and the constructor call.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public DumpNetworkParser dumpNetworkParser(){
        return new DumpNetworkParser();
    }

    /**
     * Passed to coreCommandManager as fileShowComposer, followed by fileShowParser.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public FileShowComposer fileShowComposer(){
        return new FileShowComposer();
    }

    /**
     * Completes the fileShow pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public FileShowParser fileShowParser(){
        return new FileShowParser();
    }

    /**
     * Goes to coreCommandManager as restoreComposer, with no parser argument beside it.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public RestoreComposer restoreComposer(){
        return new RestoreComposer();
    }

    /**
     * Declared before its composer in this class. In coreCommandManager's arguments,
     * onuGtpListComposer comes first and this parser second.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuGtpListParser onuGtpListParser(){
        return new OnuGtpListParser();
    }

    /**
     * Passed to coreCommandManager as onuGtpListComposer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuGtpListComposer onuGtpListComposer(){
        return new OnuGtpListComposer();
    }

    /**
     * Passed to coreCommandManager as onuDeleteComposer. OnuBeforeDeleteComposer, registered near
     * the top, is a separate type and does not match this parameter.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuDeleteComposer onuDeleteComposer(){
        return new OnuDeleteComposer();
    }

    /**
     * Completes the onuDelete pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuDeleteParser onuDeleteParser(){
        return new OnuDeleteParser();
    }
    
    /**
     * OnuSetComposer is distinct from OnuSet2DefaultComposer, defined further down. Both go to
     * coreCommandManager through separate parameters.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuSetComposer onuSetComposer(){
        return new OnuSetComposer();
    }

    /**
     * Paired with onuSetComposer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuSetParser onuSetParser(){
        return new OnuSetParser();
    }
    
    /**
     * Passed to coreCommandManager as onuShowComposer, ahead of the traffic-profile add, delete
     * and update pairs.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuShowComposer onuShowComposer(){
        return new OnuShowComposer();
    }

    /**
     * Completes the onuShow pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuShowParser onuShowParser(){
        return new OnuShowParser();
    }

    /**
     * Consumed by bridgeCommandManager as bridgeDeleteComposer, after the
     * updateBridgeInterfaceRecord pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public BridgeDeleteComposer bridgeDeleteComposer(){
        return new BridgeDeleteComposer();
    }

    /**
     * Paired with bridgeDeleteComposer in bridgeCommandManager.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public BridgeDeleteParser bridgeDeleteParser(){
        return new BridgeDeleteParser();
    }

    /**
     * Consumed by bridgeCommandManager as updateBridgeInterfaceRecordComposer, placed right after
     * cpeCommandManager in its arguments.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public UpdateBridgeInterfaceRecordComposer updateBridgeInterfaceRecordComposer(){
        return new UpdateBridgeInterfaceRecordComposer();
    }

    /**
     * Completes the updateBridgeInterfaceRecord pair in bridgeCommandManager.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public UpdateBridgeInterfaceRecordParser updateBridgeInterfaceRecordParser(){
        return new UpdateBridgeInterfaceRecordParser();
    }

    /**
     * Consumed by bridgeCommandManager as bridgeAddComposer, which there follows bridgeAddParser
     * rather than preceding it.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public BridgeAddComposer bridgeAddComposer(){
        return new BridgeAddComposer();
    }

    /**
     * Passed to bridgeCommandManager ahead of its own composer, the one pair in that call given
     * parser first.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public BridgeAddParser bridgeAddParser(){
        return new BridgeAddParser();
    }
    
    /**
     * Passed to coreCommandManager as gponTrafficProfileAddComposer, right after the onuShow pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public GponTrafficProfileAddComposer gponTrafficProfileAddComposer(){
        return new GponTrafficProfileAddComposer();
    }

    /**
     * Completes the traffic-profile add pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public GponTrafficProfileAddParser gponTrafficProfileAddParser(){
        return new GponTrafficProfileAddParser();
    }
    
    /**
     * Passed to coreCommandManager as gponTrafficProfileDeleteComposer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public GponTrafficProfileDeleteComposer gponTrafficProfileDeleteComposer(){
        return new GponTrafficProfileDeleteComposer();
    }

    /**
     * Completes the traffic-profile delete pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public GponTrafficProfileDeleteParser gponTrafficProfileDeleteParser(){
        return new GponTrafficProfileDeleteParser();
    }

    /**
     * Passed to coreCommandManager as gponTrafficProfileUpdateComposer, just before the
     * packet-rule add pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public GponTrafficProfileUpdateComposer gponTrafficProfileUpdateComposer(){
        return new GponTrafficProfileUpdateComposer();
    }

    /**
     * Completes the traffic-profile update pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public GponTrafficProfileUpdateParser gponTrafficProfileUpdateParser(){
        return new GponTrafficProfileUpdateParser();
    }
    
    /**
     * Goes to cpeCommandManager as its second-to-last argument, not to coreCommandManager
     * directly.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CpeMgrOnuRestoreFactoryDefaultComposer cpeMgrOnuRestoreFactoryDefaultComposer(){
        return new CpeMgrOnuRestoreFactoryDefaultComposer();
    }
    
    /**
     * Last argument of cpeCommandManager.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CpeMgrOnuRestoreFactoryDefaultParser cpeMgrOnuRestoreFactoryDefaultParser(){
        return new CpeMgrOnuRestoreFactoryDefaultParser();
    }

    /**
     * First argument of cpeCommandManager. It is a different type from the bridge composers that
     * bridgeCommandManager takes.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CpeMgrBridgeComposer cpeMgrBridgeComposer(){
        return new CpeMgrBridgeComposer();
    }
    
    /**
     * Second argument of cpeCommandManager, paired with cpeMgrBridgeComposer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CpeMgrBridgeParser cpeMgrBridgeParser(){
        return new CpeMgrBridgeParser();
    }

    /**
     * Consumed by bridgeCommandManager as bridgeShowOnuComposer, distinct in type from
     * BridgeShowComposer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public BridgeShowOnuComposer bridgeShowOnuComposer(){
        return new BridgeShowOnuComposer();
    }
    
    /**
     * Passed to bridgeCommandManager just before stpCommandManager, its last argument.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public BridgeShowOnuParser bridgeShowOnuParser(){
        return new BridgeShowOnuParser();
    }

    /**
     * Goes to cpeCommandManager as cpeMgrWifiComposer, after the cpeMgrBridge pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CpeMgrWifiComposer cpeMgrWifiComposer(){
        return new CpeMgrWifiComposer();
    }
    
    /**
     * Paired with cpeMgrWifiComposer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CpeMgrWifiParser cpeMgrWifiParser(){
        return new CpeMgrWifiParser();
    }

    /**
     * CpeMgrStatusVoipComposer and CpeMgrVoipComposer are different types, so cpeCommandManager's
     * cpeMgrStatusVoipComposer and cpeMgrVoipComposer parameters each match only their own bean.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CpeMgrStatusVoipComposer cpeMgrStatusVoipComposer(){
        return new CpeMgrStatusVoipComposer();
    }
    
    /**
     * Paired with cpeMgrStatusVoipComposer in cpeCommandManager.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CpeMgrStatusVoipParser cpeMgrStatusVoipParser(){
        return new CpeMgrStatusVoipParser();
    }
    
    /**
     * Passed to coreCommandManager as updateOnuFirmwareComposer, immediately after
     * bridgeCommandManager.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public UpdateOnuFirmwareComposer updateOnuFirmwareComposer(){
        return new UpdateOnuFirmwareComposer();
    }
    
    /**
     * Completes the ONU-firmware pair in coreCommandManager.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public UpdateOnuFirmwareParser updateOnuFirmwareParser(){
        return new UpdateOnuFirmwareParser();
    }

    /**
     * Registered under the name cpeMgrPppoeLoginComposer although it builds a
     * CpeMgrRgWanModifyComposer. That name matches cpeCommandManager's parameter, so the bean
     * would still be chosen by name if another bean of this type appeared.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CpeMgrRgWanModifyComposer cpeMgrPppoeLoginComposer(){
        return new CpeMgrRgWanModifyComposer();
    }
    
    /**
     * Passed to coreCommandManager as listOltFilesComposer. Its parser is defined further down, at
     * listOltFilesParser.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public ListOltFilesComposer listOltFilesComposer(){
        return new ListOltFilesComposer();
    }

    /**
     * Registered as cpeMgrPppoeLoginParser while holding a CpeMgrRgWanModifyParser, matching
     * cpeCommandManager's parameter by both type and name.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CpeMgrRgWanModifyParser cpeMgrPppoeLoginParser(){
        return new CpeMgrRgWanModifyParser();
    }

    /**
     * CpeMgrProfileComposer is a separate type from OnuProfileComposer. Only this one is among
     * cpeCommandManager's parameters.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CpeMgrProfileComposer cpeMgrProfileComposer(){
        return new CpeMgrProfileComposer();
    }

    /**
     * Paired with cpeMgrProfileComposer in cpeCommandManager.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CpeMgrProfileParser cpeMgrProfileParser(){
        return new CpeMgrProfileParser();
    }
    
    /**
     * Goes to cpeCommandManager as cpeMgrVoipComposer, before the restore-factory-default pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CpeMgrVoipComposer cpeMgrVoipComposer(){
        return new CpeMgrVoipComposer();
    }

    /**
     * Paired with cpeMgrVoipComposer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public CpeMgrVoipParser cpeMgrVoipParser(){
        return new CpeMgrVoipParser();
    }

    /**
     * Completes the listOltFiles pair that coreCommandManager receives right after
     * updateOltFirmwareComposer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public ListOltFilesParser listOltFilesParser(){
        return new ListOltFilesParser();
    }

    /**
     * Passed to coreCommandManager with no parser argument. It is declared after onuRebootParser
     * in that method's parameters but passed before listOltFilesComposer in the constructor call.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public UpdateOltFirmwareComposer updateOltFirmwareComposer(){
        return new UpdateOltFirmwareComposer();
    }

    /**
     * Passed to coreCommandManager as fileCopyComposer, right after the onuReboot pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public FileCopyComposer fileCopyComposer(){
        return new FileCopyComposer();
    }

    /**
     * The bean name is taken verbatim from the method, gPONPortsStatusComposer, so any lookup by
     * name must use that exact casing.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public GPONPortsStatusComposer gPONPortsStatusComposer(){
        return new GPONPortsStatusComposer();
    }

    /**
     * Registered as gPONPortsStatusParser, following the same naming as its composer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public GPONPortsStatusParser gPONPortsStatusParser(){
        return new GPONPortsStatusParser();
    }

    /**
     * Completes the fileCopy pair, which coreCommandManager receives just before
     * cpeCommandManager.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public FileCopyParser fileCopyParser(){
        return new FileCopyParser();
    }
    
    /**
     * Passed to coreCommandManager as onuRebootComposer, after the listOltFiles pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuRebootComposer onuRebootComposer(){
        return new OnuRebootComposer();
    }

    /**
     * Paired with onuRebootComposer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuRebootParser onuRebootParser(){
        return new OnuRebootParser();
    }
    
    /**
     * Goes to stpCommandManager as its first argument.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public ListStpBindComposer listStpBindComposer(){
        return new ListStpBindComposer();
    }

    /**
     * Second and last argument of stpCommandManager.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public ListStpBindParser listStpBindParser(){
        return new ListStpBindParser();
    }

    /**
     * Passed to coreCommandManager as onuSet2DefaultComposer, with no parser argument, right after
     * dumpNetworkParser.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuSet2DefaultComposer onuSet2DefaultComposer(){
        return new OnuSet2DefaultComposer();
    }

    /**
     * In coreCommandManager's parameters and arguments, this parser comes before
     * onuPortDescriptionComposer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuPortDescriptionParser onuPortDescriptionParser(){
        return new OnuPortDescriptionParser();
    }

    /**
     * Follows onuPortDescriptionParser in coreCommandManager's arguments.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuPortDescriptionComposer onuPortDescriptionComposer(){
        return new OnuPortDescriptionComposer();
    }

    /**
     * The Pelretra variants of the port description composer and parser are separate types from
     * the generic pair. Both pairs are passed to CoreCommandManager, so neither type may gain a
     * second bean.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuPortDescriptionPelretraComposer onuPortDescriptionPelretraComposer(){
        // In coreCommandManager's argument list, this composer precedes its parser, the opposite
        // of the generic port-description pair just above.
        return new OnuPortDescriptionPelretraComposer();
    }

    /**
     * Passed to coreCommandManager right after onuPortDescriptionPelretraComposer.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public OnuPortDescriptionPelretraParser onuPortDescriptionPelretraParser(){
        return new OnuPortDescriptionPelretraParser();
    }

    /**
     * Passed to coreCommandManager as automatedProvisioningComposer, near the end of its argument
     * list.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public AutomatedProvisioningComposer automatedProvisioningComposer(){
        return new AutomatedProvisioningComposer();
    }

    /**
     * Completes the automatedProvisioning pair.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public AutomatedProvisioningParser automatedProvisioningParser(){
        return new AutomatedProvisioningParser();
    }

    /**
     * Passed to coreCommandManager as autoServiceComposer, its second-to-last argument.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public AutoServiceComposer autoServiceComposer(){
        return new AutoServiceComposer();
    }

    /**
     * Last argument of coreCommandManager. The constructor call ends with autoServiceComposer
     * followed by this parser.
     */
    @Bean
    @Scope(value = ConfigurableBeanFactory.SCOPE_SINGLETON)
    public AutoServiceParser autoServiceParser(){
        return new AutoServiceParser();
    }
}
