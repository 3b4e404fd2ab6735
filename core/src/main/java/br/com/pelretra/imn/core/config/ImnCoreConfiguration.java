/*
 * Wires the core layer into one Spring context. Each factory method builds one REST service
 * implementation, one business object beneath it, a validator or a support object. Spring calls
 * every @Bean method once per scope and fills its parameters by type from the context.
 * Repositories and the command manager therefore flow into singleton business objects, and those
 * flow into per-session service objects. Types not declared here, such as the repositories,
 * CoreCommandManager and JdbcTemplate, must each be supplied by exactly one matching bean from the
 * imported configurations or elsewhere in the context. Every dependency is passed through a
 * constructor, so the order of the methods does not matter, but the dependency graph must stay
 * free of cycles.
 */
package br.com.pelretra.imn.core.config;

import br.com.pelretra.imn.core.business.AlarmHistoryBusiness;
import br.com.pelretra.imn.core.business.AlarmShowBusiness;
import br.com.pelretra.imn.core.business.BackupBusiness;
import br.com.pelretra.imn.core.business.BridgeBusiness;
import br.com.pelretra.imn.core.business.ConsoleSessionManager;
import br.com.pelretra.imn.core.business.CpuMemoryHistoryBusiness;
import br.com.pelretra.imn.core.business.DeviceCommunicationBusiness;
import br.com.pelretra.imn.core.business.FavoriteBusiness;
import br.com.pelretra.imn.core.business.GponEncapsulationMethodBusiness;
import br.com.pelretra.imn.core.business.GponTrafficProfileBusiness;
import br.com.pelretra.imn.core.business.GroupBusiness;
import br.com.pelretra.imn.core.business.MulticastControlListBusiness;
import br.com.pelretra.imn.core.business.NotificationBusiness;
import br.com.pelretra.imn.core.business.OltBackupBusiness;
import br.com.pelretra.imn.core.business.OltBusiness;
import br.com.pelretra.imn.core.business.OnuBusiness;
import br.com.pelretra.imn.core.business.OnuConfigurationBusiness;
import br.com.pelretra.imn.core.business.PacketRuleBusiness;
import br.com.pelretra.imn.core.business.PacketRuleGroupBusiness;
import br.com.pelretra.imn.core.business.PortBusiness;
import br.com.pelretra.imn.core.business.ProfileBusiness;
import br.com.pelretra.imn.core.business.SendMailBusiness;
import br.com.pelretra.imn.core.business.SyncBridgeReportBusiness;
import br.com.pelretra.imn.core.business.SyncOnuReportBusiness;
import br.com.pelretra.imn.core.business.SyncReportBusiness;
import br.com.pelretra.imn.core.business.SystemConfigurationBusiness;
import br.com.pelretra.imn.core.business.UserBusiness;
import br.com.pelretra.imn.core.queuetask.QueueManager;
import br.com.pelretra.imn.core.rest.impl.AlarmHistoryServiceImpl;
import br.com.pelretra.imn.core.rest.impl.AlarmShowServiceImpl;
import br.com.pelretra.imn.core.rest.impl.BackupServiceImpl;
import br.com.pelretra.imn.core.rest.impl.BridgeServiceImpl;
import br.com.pelretra.imn.core.rest.impl.CpuMemoryHistoryServiceImpl;
import br.com.pelretra.imn.core.rest.impl.FavoriteServiceImpl;
import br.com.pelretra.imn.core.rest.impl.GponTrafficProfileServiceImpl;
import br.com.pelretra.imn.core.rest.impl.GroupServiceImpl;
import br.com.pelretra.imn.core.rest.impl.MulticastControlListServiceImpl;
import br.com.pelretra.imn.core.rest.impl.OltServiceImpl;
import br.com.pelretra.imn.core.rest.impl.OnuConfigurationServiceImpl;
import br.com.pelretra.imn.core.rest.impl.OnuServiceImpl;
import br.com.pelretra.imn.core.rest.impl.PacketRuleServiceImpl;
import br.com.pelretra.imn.core.rest.impl.PortServiceImpl;
import br.com.pelretra.imn.core.rest.impl.ProfileService;
import br.com.pelretra.imn.core.rest.impl.ProfileServiceImpl;
import br.com.pelretra.imn.core.rest.impl.SyncReportServiceImpl;
import br.com.pelretra.imn.core.rest.impl.SystemConfigurationServiceImpl;
import br.com.pelretra.imn.core.rest.impl.UserServiceImpl;
import br.com.pelretra.imn.core.rest.impl.notification.NotificationServiceImpl;
import br.com.pelretra.imn.core.scheduler.QueuePublishScheduler;
import br.com.pelretra.imn.core.security.SpringSessionManagement;
import br.com.pelretra.imn.core.util.PasswordGenerator;
import br.com.pelretra.imn.core.validator.AlarmHistoryValidator;
import br.com.pelretra.imn.core.validator.BackupValidator;
import br.com.pelretra.imn.core.validator.BridgeValidator;
import br.com.pelretra.imn.core.validator.FavoriteValidator;
import br.com.pelretra.imn.core.validator.GponTrafficProfileValidator;
import br.com.pelretra.imn.core.validator.OltValidator;
import br.com.pelretra.imn.core.validator.OnuConfigurationValidator;
import br.com.pelretra.imn.core.validator.OnuValidator;
import br.com.pelretra.imn.core.validator.PacketRuleValidator;
import br.com.pelretra.imn.core.validator.SystemConfigurationValidator;
import br.com.pelretra.imn.core.validator.UserValidator;
import br.com.pelretra.imn.dataaccess.AlarmHistoryRepository;
import br.com.pelretra.imn.dataaccess.BridgeRepository;
import br.com.pelretra.imn.dataaccess.CpuMemoryHistoryRepository;
import br.com.pelretra.imn.dataaccess.FeatureRepository;
import br.com.pelretra.imn.dataaccess.FxsRepository;
import br.com.pelretra.imn.dataaccess.GponEncapsulationMethodRepository;
import br.com.pelretra.imn.dataaccess.GponTrafficProfileRepository;
import br.com.pelretra.imn.dataaccess.GroupPermissionRepository;
import br.com.pelretra.imn.dataaccess.GroupRepository;
import br.com.pelretra.imn.dataaccess.MulticastControlEntryRepository;
import br.com.pelretra.imn.dataaccess.MulticastControlListRepository;
import br.com.pelretra.imn.dataaccess.OltBackupRepository;
import br.com.pelretra.imn.dataaccess.OltRepository;
import br.com.pelretra.imn.dataaccess.OnuRepository;
import br.com.pelretra.imn.dataaccess.PacketRuleGroupRepository;
import br.com.pelretra.imn.dataaccess.PacketRuleRepository;
import br.com.pelretra.imn.dataaccess.PacketRuleValueRepository;
import br.com.pelretra.imn.dataaccess.PortRepository;
import br.com.pelretra.imn.dataaccess.SyncBridgeReportRepository;
import br.com.pelretra.imn.dataaccess.SyncOnuReportRepository;
import br.com.pelretra.imn.dataaccess.SystemConfigurationRepository;
import br.com.pelretra.imn.dataaccess.UserFavoriteRepository;
import br.com.pelretra.imn.dataaccess.UserPermissionRepository;
import br.com.pelretra.imn.dataaccess.UserRepository;
import br.com.pelretra.imn.dataaccess.config.ImnDataAccessConfiguration;
import br.com.pelretra.imn.devicecommunication.commandmgr.CoreCommandManager;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.AlarmShowComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.AlarmShowParser;
import br.com.pelretra.imn.devicecommunication.config.ImnDeviceCommunicationConfiguration;
import br.com.pelretra.imn.model.entity.SystemConfiguration;
import br.com.pelretra.imn.restapi.config.ImnRestApiConfiguration;
import br.com.pelretra.imn.restapi.service.AlarmHistoryService;
import br.com.pelretra.imn.restapi.service.AlarmShowService;
import br.com.pelretra.imn.restapi.service.BackupService;
import br.com.pelretra.imn.restapi.service.BridgeService;
import br.com.pelretra.imn.restapi.service.CpuMemoryHistoryService;
import br.com.pelretra.imn.restapi.service.FavoriteService;
import br.com.pelretra.imn.restapi.service.GponTrafficProfileService;
import br.com.pelretra.imn.restapi.service.GroupService;
import br.com.pelretra.imn.restapi.service.MulticastControlListService;
import br.com.pelretra.imn.restapi.service.OltService;
import br.com.pelretra.imn.restapi.service.OnuConfigurationService;
import br.com.pelretra.imn.restapi.service.OnuService;
import br.com.pelretra.imn.restapi.service.PacketRuleService;
import br.com.pelretra.imn.restapi.service.PortService;
import br.com.pelretra.imn.restapi.service.SyncReportService;
import br.com.pelretra.imn.restapi.service.SystemConfigurationService;
import br.com.pelretra.imn.restapi.service.UserService;
import br.com.pelretra.imn.restapi.service.notification.NotificationService;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.EnableAspectJAutoProxy;
import org.springframework.context.annotation.Import;
import org.springframework.context.annotation.Scope;
import org.springframework.context.annotation.ScopedProxyMode;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.scheduling.annotation.EnableScheduling;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@EnableScheduling
@EnableAspectJAutoProxy
@EnableTransactionManagement
@Import({ ImnDataAccessConfiguration.class, ImnRestApiConfiguration.class,
		ImnDeviceCommunicationConfiguration.class })
public class ImnCoreConfiguration {
	// Session scope gives each HTTP session its own OltServiceImpl, created on first use in that
	// session and discarded when the session ends. The validator and business passed in are the
	// shared singletons, so only the service object itself is per session. Resolving a session
	// bean needs a web-aware context with an active request, so looking one up from a background
	// thread or scheduled task fails.
	@Bean
	@Scope("session")
	public OltService oltService(OltValidator oltValidator, OltBusiness oltBusiness) {
		return new OltServiceImpl(oltValidator, oltBusiness);
	}

	// Same pattern as oltService: a per-session service over the singleton validator and business
	// for system configuration.
	@Bean
	@Scope("session")
	public SystemConfigurationService systemConfigurationService(SystemConfigurationValidator validator, SystemConfigurationBusiness business) {
		return new SystemConfigurationServiceImpl(validator, business);
	}

	// One UserServiceImpl per session, sharing the singleton UserValidator and UserBusiness with
	// every other session.
	@Bean
	@Scope("session")
	public UserService userService(UserValidator validator, UserBusiness business) {
		return new UserServiceImpl(validator, business);
	}

	// GroupServiceImpl is built from the business alone, with no validator passed in.
	@Bean
	@Scope("session")
	public GroupService groupService(GroupBusiness business) {
		return new GroupServiceImpl(business);
	}

	// Per-session alarm history service over the shared validator and business.
	@Bean
	@Scope("session")
	public AlarmHistoryService alarmHistoryService(AlarmHistoryValidator validator, AlarmHistoryBusiness business) {
		return new AlarmHistoryServiceImpl(validator, business);
	}

	// PortServiceImpl, like the CPU and memory history, notification, multicast list, profile,
	// sync report and alarm show services, takes only a business object.
	@Bean
	@Scope("session")
	public PortService portService(PortBusiness business) {
		return new PortServiceImpl(business);
	}

	@Bean
	@Scope("session")
	public CpuMemoryHistoryService cpuMemoryHistoryService(CpuMemoryHistoryBusiness business) {
		return new CpuMemoryHistoryServiceImpl(business);
	}

	// Per-session favorites service; FavoriteValidator and FavoriteBusiness are the shared
	// singletons declared further down.
	@Bean
	@Scope("session")
	public FavoriteService favoriteService(FavoriteValidator validator, FavoriteBusiness business) {
		return new FavoriteServiceImpl(validator, business);
	}

	@Bean
	@Scope("session")
	public NotificationService notificationService(NotificationBusiness business) {
		return new NotificationServiceImpl(business);
	}

	// OnuServiceImpl takes the business first and the validator second, the reverse of most
	// services here. The two types differ, so swapping them fails to compile rather than
	// misbehaving at run time.
	@Bean
	@Scope("session")
	public OnuService onuService(OnuBusiness business, OnuValidator validator) {
		return new OnuServiceImpl(business, validator);
	}

	// Per-session bridge service over the singleton BridgeValidator and BridgeBusiness.
	@Bean
	@Scope("session")
	public BridgeService bridgeService(BridgeValidator validator, BridgeBusiness business) {
		return new BridgeServiceImpl(validator, business);
	}

	// The bean name comes from the method, so it is mcastControlListService, not
	// multicastControlListService. Lookups or qualifiers by name must use this spelling.
	@Bean
	@Scope("session")
	public MulticastControlListService mcastControlListService(MulticastControlListBusiness multicastControlListBusiness) {
		return new MulticastControlListServiceImpl(multicastControlListBusiness);
	}

	// Per-session backup service; BackupBusiness behind it also feeds QueuePublishScheduler, so
	// both see the same instance.
	@Bean
	@Scope("session")
	public BackupService backupService(BackupValidator validator, BackupBusiness backupBusiness) {
		return new BackupServiceImpl(validator, backupBusiness);
	}

	// Like onuService, this constructor takes the business before the validator.
	@Bean
	@Scope("session")
	public GponTrafficProfileService gponTrafficProfileService(
			GponTrafficProfileBusiness gponTrafficProfileBusiness, GponTrafficProfileValidator validator) {
		return new GponTrafficProfileServiceImpl(gponTrafficProfileBusiness, validator);
	}

	// Business first, validator second, matching the PacketRuleServiceImpl constructor.
	@Bean
	@Scope("session")
	public PacketRuleService packetRuleService(
			PacketRuleBusiness packetRuleBusiness, PacketRuleValidator validator) {
		return new PacketRuleServiceImpl(packetRuleBusiness, validator);
	}

	// OnuConfigurationServiceImpl is the only service here that receives two business objects.
	// Besides its own business it gets the singleton OnuBusiness, the same instance onuService
	// uses.
	@Bean
	@Scope("session")
	public OnuConfigurationService onuConfigurationService(
			OnuConfigurationBusiness onuConfigurationBusiness, OnuBusiness onuBusiness,
			OnuConfigurationValidator onuConfigurationValidator) {
		return new OnuConfigurationServiceImpl(onuConfigurationBusiness, onuBusiness,
				onuConfigurationValidator);
	}

	// ScopedProxyMode.TARGET_CLASS injects a class-based proxy instead of the object itself. On
	// each call the proxy looks up the current session's ConsoleSessionManager, so the bean can be
	// held by longer-lived objects. Each call still needs an active session behind it. The bean is
	// registered under the name consoleSession.
	@Bean
	@Scope(value = "session", proxyMode = ScopedProxyMode.TARGET_CLASS)
	public ConsoleSessionManager consoleSession(OltRepository rep) {
		return new ConsoleSessionManager(rep);
	}

	// OltBusiness has the widest fan-in of the graph, with thirteen constructor arguments.
	// BridgeBusiness, PacketRuleBusiness, ProfileBusiness and AlarmShowBusiness in turn depend on
	// it. Spring cannot resolve cycles between constructor-injected singletons, so adding a
	// dependency from OltBusiness to any of those, directly or through another business, stops the
	// context from starting.
	@Bean
	@Scope("singleton")
	public OltBusiness oltBusiness(OltRepository repository, PortBusiness portBusiness,
			CpuMemoryHistoryBusiness cpuMemoryHistoryBusiness, OltBackupBusiness oltBackupBusiness,
			AlarmHistoryBusiness alarmHistoryBusiness, DeviceCommunicationBusiness deviceBusiness,
			UserBusiness userBusiness, GponEncapsulationMethodBusiness gemBusiness,
			GponTrafficProfileBusiness gtpBusiness, PacketRuleGroupBusiness prgBusiness,
			MulticastControlListBusiness mclBusiness,
			SystemConfigurationBusiness systemConfigurationBusiness, SyncReportBusiness syncReportBusiness) {
		return new OltBusiness(repository, portBusiness, cpuMemoryHistoryBusiness, oltBackupBusiness,
				alarmHistoryBusiness, deviceBusiness, userBusiness, gemBusiness, gtpBusiness, prgBusiness,
				mclBusiness, systemConfigurationBusiness, syncReportBusiness);
	}

	// UserBusiness takes five repositories plus mail, system configuration and session management
	// collaborators. OltBusiness and BackupBusiness depend on it, so it must not come to depend on
	// either of them.
	@Bean
	@Scope("singleton")
	public UserBusiness userBusiness(UserRepository userRepository,
			GroupRepository groupRepository,
			GroupPermissionRepository groupPermRepository,
			UserPermissionRepository userPermRepository,
			UserFavoriteRepository userFavoriteRepository,
			SendMailBusiness sendMailBusiness,
			SystemConfigurationBusiness systemConfigurationBusiness, SpringSessionManagement springSessionManagement) {
		return new UserBusiness(userRepository, groupRepository, groupPermRepository, userPermRepository,
				userFavoriteRepository, sendMailBusiness, systemConfigurationBusiness, springSessionManagement);
	}

	// GroupBusiness needs only the group repository, which keeps it free of any cycle risk.
	@Bean
	@Scope("singleton")
	public GroupBusiness groupBusiness(GroupRepository repository) {
		return new GroupBusiness(repository);
	}

	// AlarmHistoryBusiness sits low in the graph. PortBusiness, OnuBusiness, OltBusiness and
	// NotificationBusiness all take it, while it depends only on repositories,
	// SystemConfigurationBusiness and DeviceCommunicationBusiness. Keep it that way to avoid
	// constructor cycles.
	@Bean
	@Scope("singleton")
	public AlarmHistoryBusiness alarmHistoryBusiness(AlarmHistoryRepository repository,
			OltRepository oltRepository, OnuRepository onuRepository, PortRepository portRepository,
			SystemConfigurationBusiness systemConfigurationBusiness,
			DeviceCommunicationBusiness deviceCommunicationBusiness) {
		return new AlarmHistoryBusiness(repository, oltRepository, onuRepository, portRepository,
				systemConfigurationBusiness, deviceCommunicationBusiness);
	}

	// PortBusiness gets CoreCommandManager directly rather than through
	// DeviceCommunicationBusiness. OltBusiness, OnuBusiness and BridgeBusiness all receive this
	// same instance.
	@Bean
	@Scope("singleton")
	public PortBusiness portBusiness(PortRepository repository, OnuRepository onuRepository,
				AlarmHistoryBusiness alarmHistoryBusiness,
				BridgeRepository bridgeRepository,
				FxsRepository fxsRepository,
				CoreCommandManager cmdManager) {
		return new PortBusiness(repository, onuRepository, alarmHistoryBusiness, bridgeRepository,
				fxsRepository, cmdManager);
	}

	// CPU and memory history business over its repository and the system configuration business;
	// OltBusiness holds it.
	@Bean
	@Scope("singleton")
	public CpuMemoryHistoryBusiness cpuMemoryHistoryBusiness(CpuMemoryHistoryRepository repository, SystemConfigurationBusiness systemConfigurationBusiness) {
		return new CpuMemoryHistoryBusiness(repository, systemConfigurationBusiness);
	}

	// DeviceCommunicationBusiness pairs the command manager with the OLT repository. Nine beans
	// here receive it: alarm history, OLT, ONU, bridge, GPON encapsulation method, GPON traffic
	// profile, packet rule, ONU configuration and profile businesses.
	@Bean
	@Scope("singleton")
	public DeviceCommunicationBusiness deviceCommunicationBusiness(CoreCommandManager cmdManager,
			OltRepository oltRepository) {
		return new DeviceCommunicationBusiness(cmdManager, oltRepository);
	}

	// SystemConfigurationBusiness depends only on repositories, which keeps it at the bottom of
	// the graph. Ten other beans here take it, so giving it any business dependency risks a
	// constructor cycle.
	@Bean
	@Scope("singleton")
	public SystemConfigurationBusiness systemConfigurationBusiness(
			SystemConfigurationRepository systemConfigurationRepository,
			UserRepository userRepository,
			GroupRepository groupRepository,
			OltRepository oltRepository) {
		return new SystemConfigurationBusiness(
				systemConfigurationRepository,
				userRepository,
				groupRepository,
				oltRepository
				);
	}

	// FavoriteBusiness works purely from five repositories and no other business object.
	@Bean
	@Scope("singleton")
	public FavoriteBusiness favoriteBusiness(FeatureRepository featureRepository,
			UserRepository userRepository, UserFavoriteRepository userFavoriteRepository,
			UserPermissionRepository userPermissionRepository,
			GroupPermissionRepository groupPermissionRepository) {
		return new FavoriteBusiness(featureRepository, userRepository, userFavoriteRepository,
				userPermissionRepository, groupPermissionRepository);
	}

	// NotificationBusiness is built only on AlarmHistoryBusiness.
	@Bean
	@Scope("singleton")
	public NotificationBusiness notificationBusiness(AlarmHistoryBusiness alarmHistoryBusiness) {
		return new NotificationBusiness(alarmHistoryBusiness);
	}

	// OnuBusiness reaches OltBusiness indirectly, through BridgeBusiness, so OltBusiness must
	// never depend on OnuBusiness.
	@Bean
	@Scope("singleton")
	public OnuBusiness onuBusiness(OnuRepository repository, AlarmHistoryBusiness alarmHistoryBusiness,
			PortBusiness portBusiness, DeviceCommunicationBusiness deviceBusiness,
			BridgeBusiness bridgeBusiness, SystemConfigurationBusiness systemConfigurationBusiness) {
		return new OnuBusiness(repository, alarmHistoryBusiness, portBusiness, deviceBusiness,
				bridgeBusiness, systemConfigurationBusiness);
	}

	// BridgeBusiness takes OltBusiness as well as several of the same profile businesses
	// OltBusiness already holds. OnuBusiness and PacketRuleBusiness depend on BridgeBusiness, so
	// it must not come to depend on either of them.
	@Bean
	@Scope("singleton")
	public BridgeBusiness bridgeBusiness(BridgeRepository bridgeRepository,
			FxsRepository fxsRepository, DeviceCommunicationBusiness deviceCommunicationBusiness,
			OltBusiness oltBusiness, OnuRepository onuRepository,
			MulticastControlListBusiness multicastControlListBusiness,
			GponTrafficProfileBusiness gponTrafficProfileBusiness,
			PacketRuleGroupBusiness packetRuleGroupBusiness,
			GponEncapsulationMethodBusiness gponEncapsulationMethodBusiness,
			PortBusiness portBusiness) {
		return new BridgeBusiness(bridgeRepository, fxsRepository,
				deviceCommunicationBusiness, oltBusiness, onuRepository,
				multicastControlListBusiness, gponTrafficProfileBusiness,
				packetRuleGroupBusiness, gponEncapsulationMethodBusiness,
				portBusiness);
	}

	// The encapsulation method business depends on GponTrafficProfileBusiness, so the traffic
	// profile business must not take this one in return.
	@Bean
	@Scope("singleton")
	public GponEncapsulationMethodBusiness gponEncapsulationMethodBusiness(GponEncapsulationMethodRepository repository,
			GponTrafficProfileBusiness gponTrafficProfileBusiness,
			DeviceCommunicationBusiness deviceBusiness) {
		return new GponEncapsulationMethodBusiness(repository, gponTrafficProfileBusiness, deviceBusiness);
	}

	// GponTrafficProfileBusiness is shared by OltBusiness, BridgeBusiness, the encapsulation
	// method business and the per-session traffic profile service.
	@Bean
	@Scope("singleton")
	public GponTrafficProfileBusiness gponTrafficProfileBusiness(GponTrafficProfileRepository repository,
			OltRepository oltRepository, DeviceCommunicationBusiness deviceBusiness) {
		return new GponTrafficProfileBusiness(repository, oltRepository, deviceBusiness);
	}

	// The multicast control list business gets both the list and the entry repositories.
	@Bean
	@Scope("singleton")
	public MulticastControlListBusiness multicastControlListBusiness(
			MulticastControlListRepository mclRepository,
			MulticastControlEntryRepository mceRepository) {
		return new MulticastControlListBusiness(mclRepository, mceRepository);
	}

	// OltBackupBusiness needs only its repository; OltBusiness holds it.
	@Bean
	@Scope("singleton")
	public OltBackupBusiness oltBackupBusiness(OltBackupRepository repository) {
		return new OltBackupBusiness(repository);
	}

	// PacketRuleGroupBusiness uses the rule and value repositories that PacketRuleBusiness also
	// receives, so both work against the same repository beans.
	@Bean
	@Scope("singleton")
	public PacketRuleGroupBusiness packetRuleGroupBusiness(
			PacketRuleGroupRepository prgRepository,
			PacketRuleRepository pRepository,
			PacketRuleValueRepository pvRepository) {
		return new PacketRuleGroupBusiness(prgRepository, pRepository, pvRepository);
	}

	// BackupBusiness receives a raw JdbcTemplate instead of a repository. No JdbcTemplate is
	// declared in this class, so a single one must be available in the context.
	@Bean
	@Scope("singleton")
	public BackupBusiness backupBusiness(SystemConfigurationBusiness systemConfigurationBusiness,
			JdbcTemplate jdbcTemplate, UserBusiness userBusiness) {
		return new BackupBusiness(systemConfigurationBusiness, jdbcTemplate, userBusiness);
	}

	// PacketRuleBusiness sits near the top of the graph, taking OltBusiness, BridgeBusiness and
	// PacketRuleGroupBusiness. Only the per-session packet rule service depends on it.
	@Bean
	@Scope("singleton")
	public PacketRuleBusiness packetRuleBusiness(
			OltBusiness oltBusiness, PacketRuleGroupBusiness packetRuleGroupBusiness,
			PacketRuleRepository prRepository,
			PacketRuleValueRepository pvRepository,
			DeviceCommunicationBusiness deviceBusiness,
			BridgeBusiness bridgeBusiness) {
		return new PacketRuleBusiness(oltBusiness, packetRuleGroupBusiness,
				prRepository, pvRepository, deviceBusiness, bridgeBusiness);
	}

	// OnuConfigurationBusiness is built only on DeviceCommunicationBusiness.
	@Bean
	@Scope("singleton")
	public OnuConfigurationBusiness onuConfigurationBusiness(DeviceCommunicationBusiness deviceCommunicationBusiness) {
		return new OnuConfigurationBusiness(deviceCommunicationBusiness);
	}

	// ProfileBusiness is session scoped even though all its dependencies are singletons, so each
	// session gets its own instance. It has no scoped proxy, which works because its only consumer
	// here, profileService, is also session scoped. Injecting it into a singleton would fail at
	// startup, when no session is active.
	@Bean
	@Scope("session")
	public ProfileBusiness profileBusiness(DeviceCommunicationBusiness deviceCommun, OltBusiness oltBusiness) {
		return new ProfileBusiness(deviceCommun, oltBusiness);
	}

	// ProfileService is taken from the core implementation package, unlike the other service
	// interfaces, which come from the REST API module.
	@Bean
	@Scope("session")
	public ProfileService profileService(ProfileBusiness profileBusiness) {
		return new ProfileServiceImpl(profileBusiness);
	}

	// Per-session sync report service over the singleton SyncReportBusiness that OltBusiness also
	// holds.
	@Bean
	@Scope("session")
	public SyncReportService syncReportService(SyncReportBusiness syncReportBusiness) {
		return new SyncReportServiceImpl(syncReportBusiness);
	}

	// SyncReportBusiness only combines the ONU and bridge report businesses, each backed by its
	// own repository.
	@Bean
	@Scope("singleton")
	public SyncReportBusiness syncReportBusiness(
			SyncOnuReportBusiness syncOnuReportBusiness,
			SyncBridgeReportBusiness syncBridgeReportBusiness) {
		return new SyncReportBusiness(syncOnuReportBusiness, syncBridgeReportBusiness);
	}

	@Bean
	@Scope("singleton")
	public SyncOnuReportBusiness syncOnuReportBusiness(SyncOnuReportRepository repository) {
		return new SyncOnuReportBusiness(repository);
	}

	@Bean
	@Scope("singleton")
	public SyncBridgeReportBusiness syncBridgeReportBusiness(SyncBridgeReportRepository repository) {
		return new SyncBridgeReportBusiness(repository);
	}

	// The validators take no arguments and are created once, so a single instance serves every
	// session's service. Any field added to a validator is therefore shared across sessions and
	// threads.
	@Bean
	@Scope("singleton")
	public OltValidator oltValidator() {
		return new OltValidator();
	}

	@Bean
	@Scope("singleton")
	public UserValidator userValidator() {
		return new UserValidator();
	}

	@Bean
	@Scope("singleton")
	public AlarmHistoryValidator alarmHistoryValidator() {
		return new AlarmHistoryValidator();
	}

	@Bean
	@Scope("singleton")
	public SystemConfigurationValidator systemConfigurationValidator() {
		return new SystemConfigurationValidator();
	}

	@Bean
	@Scope("singleton")
	public FavoriteValidator favoriteValidator() {
		return new FavoriteValidator();
	}

	@Bean
	@Scope("singleton")
	public OnuValidator onuValidator() {
		return new OnuValidator();
	}

	@Bean
	@Scope("singleton")
	public BridgeValidator bridgeValidator() {
		return new BridgeValidator();
	}

	@Bean
	@Scope("singleton")
	public BackupValidator backupValidator() {
		return new BackupValidator();
	}

	@Bean
	@Scope("singleton")
	public GponTrafficProfileValidator gponTrafficProfileValidator() {
		return new GponTrafficProfileValidator();
	}

	@Bean
	@Scope("singleton")
	public PacketRuleValidator packetRuleValidator() {
		return new PacketRuleValidator();
	}

	@Bean
	@Scope("singleton")
	public OnuConfigurationValidator onuConfigurationValidator() {
		return new OnuConfigurationValidator();
	}

	// getConfig() is called once, when this singleton is first created. Spring keeps the returned
	// object for the life of the context and never calls the method again, so beans that inject
	// SystemConfiguration receive that one instance rather than a fresh read.
	@Bean
	@Scope("singleton")
	public SystemConfiguration systemConfiguration(SystemConfigurationBusiness systemConfigurationBusiness) {
		return systemConfigurationBusiness.getConfig();
	}

	// SendMailBusiness receives PasswordGenerator; UserBusiness depends on it, so it must not come
	// to depend on UserBusiness.
	@Bean
	@Scope("singleton")
	public SendMailBusiness sendMailBusiness(SystemConfigurationBusiness systemConfigurationBusiness,
			UserRepository userRepository, PasswordGenerator passwordGenerator) {
		return new SendMailBusiness(systemConfigurationBusiness, userRepository, passwordGenerator);
	}

	// A single PasswordGenerator instance, injected into SendMailBusiness.
	@Bean
	@Scope("singleton")
	public PasswordGenerator passwordGenerator() {
		return new PasswordGenerator();
	}

	// This method has package-private visibility. Spring still registers the bean, since @Bean
	// methods need not be public. QueueManager is built from repositories and the command manager
	// directly, with no business object in between.
	@Bean
	@Scope("singleton")
	QueueManager queueManager(OltRepository repository, CpuMemoryHistoryRepository cpuMemoryHistoryRepository, PortRepository portRepository,
			CoreCommandManager cmdManager,
			AlarmHistoryRepository alarmHistoryRepository,
			SystemConfigurationRepository systemConfigurationRepository,
			OnuRepository onuRepository) {
		return new QueueManager(repository, cpuMemoryHistoryRepository, portRepository,
				cmdManager, alarmHistoryRepository, systemConfigurationRepository, onuRepository);
	}

	// QueuePublishScheduler takes SystemConfigurationBusiness and BackupBusiness. The
	// @EnableScheduling on the class is what lets any @Scheduled methods on this bean run.
	@Bean
	@Scope("singleton")
	public QueuePublishScheduler queuePublishScheduler(
			SystemConfigurationBusiness systemConfigurationBusiness, BackupBusiness backupBusiness) {
		return new QueuePublishScheduler(systemConfigurationBusiness, backupBusiness);
	}

	// Per-session alarm show service over the singleton AlarmShowBusiness.
	@Bean
	@Scope("session")
	public AlarmShowService alarmShowService(AlarmShowBusiness business) {
		return new AlarmShowServiceImpl(business);
	}

	// AlarmShowBusiness combines OltBusiness with AlarmShowComposer and AlarmShowParser. The
	// composer and parser are not declared in this class, so each must resolve to a single bean in
	// the context.
	@Bean
	@Scope("singleton")
	public AlarmShowBusiness alarmShowBusiness(OltBusiness oltBusiness, AlarmShowComposer alarmShowComposer,
			AlarmShowParser alarmShowParser) {
		return new AlarmShowBusiness(oltBusiness, alarmShowComposer, alarmShowParser);
	}
}
