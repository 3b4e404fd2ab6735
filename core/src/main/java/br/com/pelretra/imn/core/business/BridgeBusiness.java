/*
 * Creates, updates, deletes and lists bridges on OLT devices, and keeps the database in step with
 * what each device reports. Write requests first resolve the OLT, ONU, port and referenced profile
 * records. They then send commands through a Connection opened from the OLT's credentials via
 * DeviceCommunicationBusiness, and only afterwards write the Bridge and Fxs rows. Batch create and
 * delete collect per-bridge failures in a MultipleOperationsException. A separate sync path reads
 * bridges, packet rule groups, GEM ports and multicast lists from a connected OLT and matches
 * device bridges to stored ones by trimmed bridge interface plus VLAN. It deletes stored bridges
 * the device no longer has, adds new ones and refreshes the ones that match. Every delete path
 * here removes FXS rows before their bridges.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.core.state.SchedulerState;
import br.com.pelretra.imn.dataaccess.BridgeRepository;
import br.com.pelretra.imn.dataaccess.FxsRepository;
import br.com.pelretra.imn.dataaccess.OnuRepository;
import br.com.pelretra.imn.devicecommunication.commandmgr.CommandManagerUtils;
import br.com.pelretra.imn.devicecommunication.commandmgr.composer.BridgeInterfaceRecordComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.BridgeInterfaceRecordParser;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.devicecommunication.protocolimpl.OltConnection;
import br.com.pelretra.imn.model.entity.Bridge;
import br.com.pelretra.imn.model.entity.CpeVoipProfile;
import br.com.pelretra.imn.model.entity.Fxs;
import br.com.pelretra.imn.model.entity.GponEncapsulationMethod;
import br.com.pelretra.imn.model.entity.GponTrafficProfile;
import br.com.pelretra.imn.model.entity.MulticastControlEntry;
import br.com.pelretra.imn.model.entity.MulticastControlList;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.PacketRuleGroup;
import br.com.pelretra.imn.model.entity.Port;
import br.com.pelretra.imn.model.entity.SyncOnuReport;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.entity.dc.BridgeInterfaceRecord;
import br.com.pelretra.imn.model.entity.dc.DeviceBridge;
import br.com.pelretra.imn.model.entity.dc.DevicePacketRuleGroup;
import br.com.pelretra.imn.model.entity.dc.FxsInfo;
import br.com.pelretra.imn.model.entity.dc.PortInfo;
import br.com.pelretra.imn.model.entity.dc.ProfileConfiguracao;
import br.com.pelretra.imn.model.entity.dc.ProfileFeature;
import br.com.pelretra.imn.model.entity.dc.ProfileMedia;
import br.com.pelretra.imn.model.entity.dc.ProfilesService;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.PortType;
import br.com.pelretra.imn.model.enumeration.RgMode;
import br.com.pelretra.imn.model.enumeration.ServiceType;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.ExpectationFailedException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.exception.ParameterNotFoundException;
import br.com.pelretra.imn.restapi.vm.BridgeVoiceProfilesModel;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.data.domain.Page;
import org.springframework.data.domain.PageImpl;
import org.springframework.data.domain.PageRequest;
import org.springframework.transaction.annotation.Transactional;

public class BridgeBusiness {

	private static final String LOG_INTERFACES = "\n\ninterfaces: \n";
	private static final String LOG_THREAD_ID = "Thread Id: ";
	private static final String STATIC = "STATIC";
	private static final String IP_0_0_0_0 = "0.0.0.0";
	private static final String LOG_DOUBLE_NEW_LINE = ")\n\n";
	private static final String LOG_IP = " | IP: ";
	private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
	private static final String LOG_DIVISOR = "::::::::::::::::::::::::::::::::::::::::::::::::::::::::::";
	private static final String ERROR_MSG_DELETE_NOT_FOUND_ALL = "Bridges not found, could not delete any Bridge given the ids: ";
	private static final String ERROR_MSG_BRIDGE_NOT_FOUND = "Bridge not found";
	private static final String NOT_ALL_BRIDGES_COULD_BE_CREATED = "Not all Bridges could be created successfully";
	private static final String NOT_ALL_BRIDGES_COULD_BE_DELETED = "Not all Bridges could be deleted successfully";
	private static final String BRIDGE_ALREADY_DELETED_OLT_ZHONE = "Unable to get context for ";
	private static final String BRIDGE_ALREADY_DELETED_OLT_PELRETRA = "% bridge entry not found";
	private static final String BRIDGES = ":::: BRIDGES ::::\n\n";
	/**
	 * Cause codes attached to ParameterNotFoundException when a referenced record is missing, one
	 * code per kind of record: OLT, ONU, ingress and egress packet rule group, GPON traffic
	 * profile and multicast control list.
	 */
	private static final int EXCEPTION_CAUSE_OLT_NOT_FOUND = 1;
	private static final int EXCEPTION_CAUSE_ONU_NOT_FOUND = 2;
	private static final int EXCEPTION_CAUSE_INGRESS_PACKET_RULE_NOT_FOUND = 3;
	private static final int EXCEPTION_CAUSE_EGRESS_PACKET_RULE_NOT_FOUND = 4;
	private static final int EXCEPTION_CAUSE_GTP_NOT_FOUND = 5;
	private static final int EXCEPTION_CAUSE_MULTICAST_LIST_NOT_FOUND = 6;
	private final Logger log = LoggerFactory.getLogger(getClass());
	private final OltBusiness oltBusiness;
	private final MulticastControlListBusiness multicastControlListBusiness;
	private final GponTrafficProfileBusiness gponTrafficProfileBusiness;
	private final PacketRuleGroupBusiness packetRuleGroupBusiness;
	private final DeviceCommunicationBusiness deviceBusiness;
	private final GponEncapsulationMethodBusiness gponEncapsulationMethodBusiness;
	private final PortBusiness portBusiness;
	private final BridgeRepository bridgeRepository;
	private final FxsRepository fxsRepository;
	private final OnuRepository onuRepository;

	/**
	 * These four collaborators are set by field injection after the constructor runs, so they are
	 * still null inside the constructor; the other dependencies arrive through the constructor.
	 */
	@Autowired
	private BridgeVoiceService bridgeVoiceService;
	
	@Autowired
	private BridgeInterfaceRecordComposer bridgeInterfaceRecordComposer;
	
	@Autowired
	private BridgeInterfaceRecordParser bridgeInterfaceRecordParser;

	@Autowired
	private ProfilesVoiceBusiness profilesVoiceBusiness;

	public BridgeBusiness(
			final BridgeRepository bridgeRepository,
			final FxsRepository fxsRepository,
			final DeviceCommunicationBusiness deviceBusiness,
			final OltBusiness oltBusiness,
			final OnuRepository onuRepository,
			final MulticastControlListBusiness multicastControlListBusiness,
			final GponTrafficProfileBusiness gponTrafficProfileBusiness,
			final PacketRuleGroupBusiness packetRuleGroupBusiness,
			final GponEncapsulationMethodBusiness gponEncapsulationMethodBusiness,
			final PortBusiness portBusiness) {
		this.bridgeRepository = bridgeRepository;
		this.deviceBusiness = deviceBusiness;
		this.oltBusiness = oltBusiness;
		this.onuRepository = onuRepository;
		this.multicastControlListBusiness = multicastControlListBusiness;
		this.gponTrafficProfileBusiness = gponTrafficProfileBusiness;
		this.packetRuleGroupBusiness = packetRuleGroupBusiness;
		this.gponEncapsulationMethodBusiness = gponEncapsulationMethodBusiness;
		this.portBusiness = portBusiness;
		this.fxsRepository = fxsRepository;
	}

	/**
	 * Public entry for a create request. The OLT lookup fails with a ParameterNotFoundException
	 * before any device work starts. All bridges built from the request share one connection, and
	 * the per-bridge outcomes are gathered in moe.
	 */
	@Transactional
	public List<BridgeInfo> createBridge(final BridgeInfo bridgeInfo)
			throws DeviceConnectionException,
			NotFoundException,
			BadRequestException,
			MultipleOperationsException,
			ExpectationFailedException {
		
		SchedulerManager.bridgeModified();

		final List<BridgeInfo> bridgesToCreate = new ArrayList<>();
		final List<BridgeInfo> bridgesCreated = new ArrayList<>();
		final Olt olt = findOltById(bridgeInfo.getOltId());

		// Set on the request before it is split below, so the request and every per-port copy
		// reach the device calls with the OLT's software version.
		bridgeInfo.setOltVersion(olt.getSoftwareVersion());

		// Without LAN ports the request counts as one bridge. Splitting into one bridge per port
		// happens only on the Pelretra8820i with more than one port.
		final int numberOfBridges = bridgeInfo.getLanPorts() != null ? bridgeInfo.getLanPorts().size() : 1;

		// one bridge per LAN port
		if (numberOfBridges > 1 && OltModel.Pelretra8820i.equals(olt.getModel())) {
			// Sorts the caller's list in place, so per-port copies are created in ascending port
			// order, for example ports 3,1,2 become bridges for 1, 2 and 3.
			Collections.sort(bridgeInfo.getLanPorts());
			for (final Integer lanPort : bridgeInfo.getLanPorts()) {
				log.info(LOG_THREAD_ID + Thread.currentThread().getId() + " - [SIG] createBridge - multiple"
						+ "\n\n lanPort: " + lanPort + "\nbridgeInfo: " + bridgeInfo + "\n\n");
				// Each copy carries exactly one LAN port, and its name gets " - " and that port, so
				// the per-OLT name check in createBridges sees each copy as new.
				bridgesToCreate.add(new BridgeInfo(bridgeInfo, lanPort));
			}
		} else {
			log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())) + " - [SIG] createBridge - bridgesToCreate \n\n"
					+ "bridgeInfo: \n" + bridgeInfo.toString() + "\n\n");
			bridgesToCreate.add(bridgeInfo);
		}

		// Collects name conflicts and device failures per bridge; createBridges decides whether a
		// device failure is rethrown at once or only recorded here.
		final MultipleOperationsException moe = new MultipleOperationsException(NOT_ALL_BRIDGES_COULD_BE_CREATED);

		try (Connection connection = ConnectionFactory.getInstance(olt.getCredentials())) {
			// numberOfBridges counts LAN ports even when no split happened. Example: three LAN
			// ports on a non-Pelretra8820i OLT give one bridge but a limit of 3, so one device
			// failure (1 < 3) is only recorded, and the partial-failure exception is thrown below
			// instead.
			createBridges(bridgesToCreate, bridgesCreated, olt, connection, moe, numberOfBridges);
		}

		// Bridges that succeeded are returned only when nothing failed; any recorded conflict or
		// device error replaces the result with the aggregate exception.
		if (!moe.getExceptions().isEmpty()) {
			throw moe;
		}
		return bridgesCreated;
	}

	/**
	 * Replaces a bridge by deleting it on the device and in the database, then creating it again
	 * from the new request over the same connection. The name-conflict check in createBridges is
	 * not applied on this path.
	 */
	@Transactional
	public List<BridgeInfo> updateBridge(
			final BridgeInfo bridgeInfo) {
		
		SchedulerManager.bridgeModified();

		final Integer bridgeId = bridgeInfo.getId();

		final Bridge bridge = bridgeRepository.findById(bridgeId);
		final Olt olt = bridge.getPort().getOlt();
		bridgeInfo.setOltVersion(olt.getSoftwareVersion());

		// Opens the connection with the ONU's credentials as well when the bridge has an ONU, so
		// ONU-side commands can run on it.
		try(Connection connection = ConnectionFactory.getInstance(olt.getCredentials(),
				bridge.getOnu() != null ? bridge.getOnu().getCredentials() : null)) {

			// The delete must finish, rows included, before the re-create, because the new bridge
			// can reuse the same interface and VLAN.
			deleteBridge(bridge, connection);
			// Gives the device a second after the delete before the create is sent.
			Thread.sleep(1000);
			// A null id makes the repository save insert a new row instead of updating the deleted
			// one.
			bridgeInfo.setId(null);

			final BridgeInfo createdBridge = createBridge(olt, connection, bridgeInfo);

			final List<BridgeInfo> infos = new ArrayList<>();
			infos.add(createdBridge);

			return infos;
		} catch (Exception e) {
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Fixed 500 ms pause used between polls for a newly created voice bridge. An interrupt ends
	 * the pause early, is logged, and the thread's interrupt flag is set again for callers further
	 * up.
	 */
	private void waitFor() {
		try {
			Thread.sleep(500);
		} catch (final InterruptedException e1) {
			log.error("Thread Id: ".concat(String.valueOf(Thread.currentThread().getId())).concat(" waitFor: ").concat(e1.getMessage()));
			Thread.currentThread().interrupt();
		}
	}

	@Transactional
	public void deleteByOnuId(final Integer onuId) {
		// FXS rows go first because each Fxs is tied to its bridge; both repositories are then
		// flushed so the deletes reach the database inside this transaction.
		fxsRepository.deleteByOnuId(onuId);
		bridgeRepository.deleteByOnuId(onuId);
		fxsRepository.flush();
		bridgeRepository.flush();
	}

	/**
	 * Paged search with a fixed page size of 50; currentPage is the zero-based page index used by
	 * PageRequest. Each returned bridge is converted together with its FXS rows.
	 */
	public Page<BridgeInfo> getBridges(final Integer oltId, final Integer porta,final String onuName, String tipo, final String bridgeName, final Integer vlan, final Integer currentPage) {

		Page<Bridge> bridges = null;
		int totalOfPages = 50;

		PageRequest pageRequest = new PageRequest(currentPage, totalOfPages);

		String mode= null;
		// The tipo value selects the query. "router" and "omci" use their own queries right away.
		// "pppoe" becomes type DATA with mode RG_BPPPOE, and "telefonia" becomes VOICE. Any other
		// value is passed on unchanged to the generic query below.
		if (tipo != null) {
			if (tipo.equalsIgnoreCase("router")) {
				bridges = bridgeRepository.findByNameOrPortOrTypeRouted(oltId, porta, onuName,bridgeName,vlan,pageRequest);
				log.info(new StringBuilder().append(LOG_THREAD_ID).append(Thread.currentThread().getId())
						.append(" - [SIG] getBridges - findByNameOrPortOrTypeRouted (Total: ").append(bridges.getTotalElements())
						.append(LOG_DOUBLE_NEW_LINE).append("\n\n").append(bridges.getContent()).toString());
			} else if (tipo.equalsIgnoreCase("omci")) {
				bridges = bridgeRepository.findByNameOrPortOrTypeData(oltId, porta, onuName,bridgeName,vlan, pageRequest);
				log.info(new StringBuilder().append(LOG_THREAD_ID).append(Thread.currentThread().getId())
						.append(" - [SIG] getBridges - findByNameOrPortOrTypeData (Total: ").append(bridges.getTotalElements())
						.append(LOG_DOUBLE_NEW_LINE).append("\n\n").append(bridges.getContent()).toString());
			} else if (tipo.equalsIgnoreCase("pppoe")) {
				tipo = "DATA";
				mode = "RG_BPPPOE";
			} else if (tipo.equalsIgnoreCase("telefonia")) {
				tipo = "VOICE";
			}
		}

	 // Runs only when no specialised query ran. Any non-null filter, including a rewritten tipo,
	 // uses the combined query; with every filter null the whole table is paged by name.
	 if (bridges == null && (oltId != null || porta != null || onuName != null || tipo != null || bridgeName != null || vlan != null)) {
			bridges = bridgeRepository.findByNameOrPortOrType(oltId, porta, onuName, tipo, mode, bridgeName, vlan, pageRequest);
			log.info(new StringBuilder().append(LOG_THREAD_ID).append(Thread.currentThread().getId())
					.append(" - [SIG] getBridges - findByNameOrPortOrType (Total: ").append(bridges.getTotalElements())
					.append(LOG_DOUBLE_NEW_LINE).append("\n").append(bridges.getContent()).append("\n\n").toString());
		} else if (bridges == null) {
			bridges = bridgeRepository.findAllOrderByName(pageRequest);
			log.info(new StringBuilder().append(LOG_THREAD_ID).append(Thread.currentThread().getId())
					.append(" - [SIG] getBridges - findAllOrderByName (Total: ").append(bridges.getTotalElements())
					.append(LOG_DOUBLE_NEW_LINE).append("\n").append(bridges.getContent()).append("\n\n").toString());
		}

		// Each bridge costs one more FXS query, so a full page issues up to 50 extra lookups.
		List<BridgeInfo> bridgeInfos = bridges.getContent()
				.stream()
				.map(bridge -> new BridgeInfo(bridge, getFxsInfos(bridge.getId())))
				.collect(Collectors.toList());

		return new PageImpl<>(bridgeInfos, pageRequest, bridges.getTotalElements());
	}

	/**
	 * Unpaged variant. An id given here must exist, otherwise a NotFoundException is thrown before
	 * any bridge query; with both ids null, every bridge is returned, ordered by name.
	 */
	@Transactional
	public List<BridgeInfo> getBridges(final Integer oltId, final Integer onuId) 
			throws NotFoundException {
		List<Bridge> bridges;
		if (oltId != null && onuId != null) {
			validateOlt(oltId);
			validateOnu(onuId);
			bridges = bridgeRepository.findByOltIdAndOnuId(oltId, onuId);
		} else if (oltId != null) {
			validateOlt(oltId);
			bridges = bridgeRepository.findByOltId(oltId);
		} else if (onuId != null) {
			validateOnu(onuId);
			bridges = bridgeRepository.findByOnuId(onuId);
		} else {
			bridges = bridgeRepository.findAllOrderByName();
		}

		final List<BridgeInfo> bridgeInfos = new ArrayList<>();
		bridges.forEach(bridge -> bridgeInfos.add(new BridgeInfo(bridge, getFxsInfos(bridge.getId()))));
		return bridgeInfos;
	}

	/**
	 * findById already throws when the id is missing, so the null check below does not trigger for
	 * ids findById rejects.
	 */
	@Transactional
	public BridgeInfo getBridge(final Integer bridgeId) 
			throws NotFoundException {
		final Bridge bridge = findById(bridgeId);
		if(bridge == null) {
			throw new NotFoundException("No bridge found with id " + bridgeId);
		}
		// Only for OLT8820G: the bridge interface record is read live from the device and attached
		// before conversion. A read failure yields an empty record, not an error.
		if(bridge.getPort().getOlt().getModel() == OltModel.OLT8820G) {
			BridgeInterfaceRecord bridgeInterfaceRecord = getBridgeInterfaceRecord(bridgeId);
			bridge.setBridgeInterfaceRecord(bridgeInterfaceRecord);
		}
		return new BridgeInfo(bridge, getFxsInfos(bridge.getId()));
	}

	/**
	 * Turns a missing row into NotFoundException, so callers get a non-null Bridge or an
	 * exception.
	 */
	@Transactional
	public Bridge findById(final Integer id) 
			throws NotFoundException {
		final Bridge bridge = bridgeRepository.findOne(id);
		if (bridge == null) {
			throw new NotFoundException(ERROR_MSG_BRIDGE_NOT_FOUND);
		}
		return bridge;
	}

	@Transactional
	public boolean existsByPacketRuleGroupId(final Integer packetRuleGroupId) {
		return bridgeRepository.existsByPacketRuleGroupId(packetRuleGroupId);
	}

	/**
	 * Device side first, then database. Voice bridges also remove their VoIP service; other
	 * bridges may need their ONT-side bridge removed. Rows are touched only when every device call
	 * succeeded, since any DeviceConnectionException leaves this method before the deletes.
	 */
	private void deleteBridge(final Bridge bridge, final Connection connection) 
			throws DeviceConnectionException {

		deviceBusiness.deleteBridge(bridge, connection);

		if (bridge.getServiceType() == ServiceType.VOICE) {
			deviceBusiness.deleteVoipService(bridge, connection);
		} else {
			deleteBridgeONT(bridge, connection);
		}

		// FXS rows are removed before the bridge row, and both are flushed so later reads in the
		// same transaction no longer see them.
		fxsRepository.deleteByBridgeId(bridge.getId());
		bridgeRepository.delete(bridge.getId());
		fxsRepository.flush();
		bridgeRepository.flush();
	}

	/**
	 * Deletes a list of bridges, each over its own connection. The request fails outright only
	 * when none of the ids exist; otherwise unknown ids and device failures are collected and
	 * thrown together at the end, after every found bridge has been tried.
	 */
	@Transactional
	public void deleteBridges(
			final List<Integer> bridgeIds) 
					throws NotFoundException,
					DeviceConnectionException,
					MultipleOperationsException {

		final List<Bridge> bridges = bridgeRepository.findByIdIn(bridgeIds);
		if (bridges.isEmpty()) {
			throw new NotFoundException(ERROR_MSG_DELETE_NOT_FOUND_ALL + bridgeIds);
		}

		final MultipleOperationsException mde = new MultipleOperationsException(NOT_ALL_BRIDGES_COULD_BE_DELETED);

		// Adds a NotFoundException to mde for each requested id not in the database. Example: ids
		// [5, 9] with only 5 stored records 9 as not found, so mde is thrown even if bridge 5 is
		// deleted.
		validateBridgeNotFound(bridgeIds, bridges, mde);

		// Counts requested ids, not found bridges. A single-id request lets a device error escape
		// directly instead of being wrapped in the aggregate.
		final int numBridgesToDelete = bridgeIds.size();

		for (final Bridge bridge : bridges) {
			deleteBridgeAndAddFailed(bridge, numBridgesToDelete, mde);
		}

		if (!mde.getExceptions().isEmpty()) {
			throw mde;
		}
	}

	/**
	 * Deletes one bridge and records a failure against its id and name instead of stopping the
	 * batch, except when only one bridge was requested.
	 */
	private void deleteBridgeAndAddFailed(
			final Bridge bridge,
			final int numBridgesToDelete,
			final MultipleOperationsException mde) 
					throws DeviceConnectionException {

		try(Connection connection = ConnectionFactory.getInstance(bridge.getPort().getOlt().getCredentials(), 
				bridge.getOnu() != null ? bridge.getOnu().getCredentials() : null)) {

			deleteBridge(bridge, connection);

		} catch (final DeviceConnectionException e) {
			// A device error saying the bridge is already gone is treated as success: only the
			// database rows are removed, so stored state catches up with the device.
			if (bridgeAlreadyDeletedOnOlt(e.getMessage(), bridge.getBridgeInterface().trim())) {
				fxsRepository.deleteByBridgeId(bridge.getId());
				bridgeRepository.delete(bridge.getId());
				fxsRepository.flush();
				bridgeRepository.flush();
			} else {
				// With a single requested bridge the original DeviceConnectionException propagates
				// and mde is never thrown for it.
				if (numBridgesToDelete == 1) {
					throw e;
				}
				mde.addException(bridge.getId(), bridge.getName(), e);
			}
		}
	}

	@Transactional
	public OltModel getOltModel(final Integer oltId) throws NotFoundException {
		final Olt olt = findOltById(oltId);
		return olt.getModel();
	}

	/**
	 * Maps a missing OLT to ParameterNotFoundException with the OLT cause code, keeping the
	 * lookup's message.
	 */
	private Olt findOltById(final Integer oltId) 
			throws ParameterNotFoundException {
		try {
			return oltBusiness.findById(oltId);
		} catch (final NotFoundException e) {
			throw new ParameterNotFoundException(e.getMessage(), EXCEPTION_CAUSE_OLT_NOT_FOUND);
		}
	}

	/**
	 * The ONT-side bridge exists only for an Pelretra8820i GPON bridge on an ONU with a
	 * non-routed RG mode. This matches the creation rule in createBridgeONTandOLT.
	 */
	private void deleteBridgeONT(final Bridge bridge, final Connection connection) 
			throws DeviceConnectionException {
		final Olt olt = bridge.getPort().getOlt();

		if (olt.getModel() == OltModel.Pelretra8820i
				&& bridge.getPort().getType() == PortType.GPON
				&& bridge.getOnu() != null
				&& bridge.getRgMode() != null
				&& bridge.getRgMode() != RgMode.RG_ROTEAMENTO) {

			deviceBusiness.deleteBridgeONT(connection, bridge.getVlan());
		}
	}

	/**
	 * Compares requested ids with the ids actually loaded and records each missing one, in request
	 * order, with a null name.
	 */
	private void validateBridgeNotFound(
			final List<Integer> bridgeIds,
			final List<Bridge> bridgesOnDB,
			final MultipleOperationsException mde) {
		final List<Integer> bridgeIdsOnDB = bridgesOnDB.stream()
				.map(Bridge::getId)
				.collect(Collectors.toList());

		bridgeIds.stream()
		.filter(bridgeId -> !bridgeIdsOnDB.contains(bridgeId))
		.forEachOrdered(bridgeId -> mde.addException(bridgeId,
				null, new NotFoundException(ERROR_MSG_BRIDGE_NOT_FOUND)));
	}

	private void validateOnu(final Integer onuId) throws NotFoundException {
		findOnuById(onuId);
	}

	/**
	 * Throws NotFoundException naming the id when no ONU exists, so callers always get a non-null
	 * ONU.
	 */
	@SuppressWarnings("deprecation")
	private Onu findOnuById(final int id) throws NotFoundException {
		final Onu onu = onuRepository.findOne(id);
		if (onu == null) {
			throw new NotFoundException("Could not find any ONU given the id: " + id);
		}
		return onu;
	}

	private void validateOlt(final Integer oltId) throws NotFoundException {
		oltBusiness.findById(oltId);
	}

	/**
	 * Returns the GEM record for a GPON bridge that has both a GEM number and an ONU, creating and
	 * saving one on first use; every other bridge gets null.
	 */
	private GponEncapsulationMethod retrieveGem(
			final BridgeInfo bridgeInfo,
			final GponTrafficProfile gponTrafficProfile,
			final Olt olt,
			final Onu onu)  {

		GponEncapsulationMethod gponEncapsulationMethod = null;

		if (bridgeInfo != null && PortType.GPON.equals(bridgeInfo.getPortType())) {
			if (bridgeInfo.getGem() != null && onu != null) {

				// Converting to strings first keeps MessageFormat from applying number formatting.
				// Passed as Integer, a GEM of 1234 would be rendered with a grouping separator,
				// such as "1,234", instead of "1234".
				final String portNumber = Integer.toString(bridgeInfo.getPortNumber());
				final String gemPort = Integer.toString(bridgeInfo.getGem());
				final String gemIdentification;

				// The key format depends on the model. Example: port 3 and GEM 500 give
				// "1-1-3-500" on the OLT8820G and plain "500" on other models.
				if (olt.getModel() == OltModel.OLT8820G) {
					gemIdentification = MessageFormat.format("1-1-{0}-{1}", portNumber, gemPort);
					log.info(LOG_THREAD_ID + Thread.currentThread().getId() + ": retrieveGem >> gemIdentification OLT 8820G - " + gemIdentification + "\n\n");
				} else {
					gemIdentification = gemPort;
					log.info(LOG_THREAD_ID + Thread.currentThread().getId() + ": retrieveGem >> gemIdentification OLT 8820i - " + gemIdentification + "\n\n");
				}

				gponEncapsulationMethod = gponEncapsulationMethodBusiness.getByGemPortAndOltId(gemIdentification, olt.getId());

				// A new record is tied to this OLT and to the request's traffic profile, which may
				// be null when the request named none.
				if (gponEncapsulationMethod == null) {
					gponEncapsulationMethod = new GponEncapsulationMethod(gemIdentification);
					gponEncapsulationMethod.setOlt(olt);
					gponEncapsulationMethod.setGponTrafficProfile(gponTrafficProfile);
					gponEncapsulationMethodBusiness.save(gponEncapsulationMethod);
				}
			}
		}

		return gponEncapsulationMethod;
	}

	/**
	 * Recognises device error texts that mean the bridge no longer exists on the OLT.
	 */
	private boolean bridgeAlreadyDeletedOnOlt(
			final String exeptionMessage,
			final String bridgeInterface) {

		// This form counts only when the message names this exact interface, so an error about a
		// different bridge does not match.
		if (exeptionMessage.contains(BRIDGE_ALREADY_DELETED_OLT_ZHONE + bridgeInterface)) {
			return true;
		}
		// This form is matched on its fixed text alone, without the interface name.
		return exeptionMessage.contains(BRIDGE_ALREADY_DELETED_OLT_PELRETRA);
	}


	/**
	 * Creates each prepared bridge in order. A name already used on the same OLT is recorded as a
	 * ConflictException and skipped. A device error is recorded too and rethrown once the recorded
	 * count reaches numberOfBridges. Example: with two bridges, a conflict on the first and a
	 * device error on the second make the count 2, so that error propagates.
	 */
	private void createBridges(final List<BridgeInfo> bridgesToCreate, final List<BridgeInfo> bridgesCreated, final Olt olt,
			final Connection connection, final MultipleOperationsException moe, int numberOfBridges) throws DeviceConnectionException, NotFoundException, BadRequestException, ExpectationFailedException  {
		for (final BridgeInfo bridgeToCreate : bridgesToCreate) {
			try {
				if (bridgeRepository.findByNameAndOltId(bridgeToCreate.getName(), bridgeToCreate.getOltId()) != null) {
					moe.addException(null, bridgeToCreate.getName(),
							new ConflictException("A Bridge with name: " + bridgeToCreate.getName() + " already exists."));
				} else {
					final BridgeInfo bridgeInfo = createBridge(olt, connection, bridgeToCreate);
					bridgesCreated.add(bridgeInfo);
				}
			} catch (final DeviceConnectionException e) {
				moe.addException(null, bridgeToCreate.getName(), e);
				// Conflicts count toward this limit as well, because they sit in the same
				// exception list.
				if (!(moe.getExceptions().size() < numberOfBridges)) {
					throw e;
				}
			}
		}
	}

	/**
	 * The device call comes first, so rows are written only for bridges the device accepted; ONT
	 * IP data is copied onto the entity before it is saved.
	 */
	private BridgeInfo createBridge(final Olt olt, final Connection connection, final BridgeInfo bridgeToCreate)
			throws NotFoundException, BadRequestException, DeviceConnectionException, ExpectationFailedException  {
		final Bridge bridge = buildBridgeAndPersistOnDevice(bridgeToCreate, olt, connection);
		fillBridgeOntData(bridge, bridgeToCreate);
		return persistBridgeAndFxs(bridgeToCreate, bridge, olt.getModel());
	}

	/**
	 * Sends the create commands for one bridge and builds the entity from the device's reply. An
	 * ONT-side bridge is created first when the rule below applies, and it is removed again if the
	 * OLT-side create fails.
	 */
	private Bridge createBridgeONTandOLT(final BridgeInfo bridgeInfo, final Olt olt, final Onu onu, final Port port, final Connection deviceConnection)
			throws DeviceConnectionException {
		boolean bridgeONTcreated = false;
		// Voice bridges on the Pelretra8820i take a separate path and skip the ONT step entirely.
		if (ServiceType.VOICE.equals(bridgeInfo.getServiceType()) 
				&& OltModel.Pelretra8820i.equals(olt.getModel())) {
			return createAndReturnVoiceBridge(bridgeInfo, deviceConnection);
		}

		// Same condition that deleteBridgeONT checks, apart from the ONU, so a bridge created here
		// can be removed by the delete path later.
		if (OltModel.Pelretra8820i.equals(olt.getModel())
				&& PortType.GPON.equals(bridgeInfo.getPortType())
				&& bridgeInfo.getRgMode() != null
				&& bridgeInfo.getRgMode() != RgMode.RG_ROTEAMENTO) {
			deviceBusiness.createBridgeONT(deviceConnection, bridgeInfo);
			bridgeONTcreated = true;
		}

		try {
			// An ONU without a port interface, and a bridge without an ONU, both send an empty
			// string as the interface argument.
			final DeviceBridge deviceBridge = deviceBusiness.createBridge(deviceConnection, 
					bridgeInfo, onu != null && onu.getPortInterface() != null ? onu.getPortInterface() : "");
			return new Bridge(deviceBridge);
		} catch (final DeviceConnectionException e) {
			if (bridgeONTcreated) {
				Bridge b = new Bridge();
				b.setPort(port);
				b.setRgMode(bridgeInfo.getRgMode());
				b.setOnu(onu);
				b.setVlan(bridgeInfo.getVlan());
				deleteBridgeONT(b,deviceConnection);
			}
			throw e;
		}
	}

	/**
	 * Creates the voice bridge, then polls the device's bridge list until an entry matches. It
	 * tries four times (i from 0 to 3) with a 500 ms pause after each miss, so it gives up after
	 * about two seconds of waiting.
	 */
	private Bridge createAndReturnVoiceBridge(final BridgeInfo bridgeInfo, final Connection connection) {
		bridgeVoiceService.createVoiceBridgeWith(bridgeInfo, connection);
		for(int i = 0; i <= 3; i++) {
			final List<DeviceBridge> bridgeData = deviceBusiness.getBridgeData(connection);
			// The ONU is read again on every attempt; only its GPON slot and port are used for
			// matching.
			Onu savedOnu = onuRepository.getOne(bridgeInfo.getOnuId());
			for(DeviceBridge deviceBridge: bridgeData) {
				boolean isOfTypeVoice = deviceBridge.getServiceType() == ServiceType.VOICE;
				boolean vlanIsEqual = deviceBridge.getVlan().equals(bridgeInfo.getVlan());
				// A device entry matches when it is a voice bridge on the request's VLAN whose ONU
				// GPON port equals the ONU's slot and whose physical resource sits on the ONU's
				// port number.
				boolean gponSlotIsEqual = Objects.equals(savedOnu.getGponSlot(), deviceBridge.getOnuGponPort());
				boolean portIsEqual = isOnPort(deviceBridge, savedOnu);
				if (isOfTypeVoice && vlanIsEqual && gponSlotIsEqual && portIsEqual) {
					return new Bridge(deviceBridge);
				}
			}
			waitFor();
		}

		// No match after the last attempt ends the create with an unchecked exception, so the
		// bridge may exist on the device without a row in the database.
		throw new RuntimeException("A bridge adicionada não foi encontrada no bridge show, pode ser devido ao tempo de resposta do equipamento");
	}

	/**
	 * Parses the device bridge's physical resource for the ONU's OLT model and compares port
	 * numbers; any parse failure or missing port information counts as not on the port.
	 */
	private boolean isOnPort(final DeviceBridge deviceBridge, final Onu onu) {
		try {
			final PortInfo portInfo = CommandManagerUtils.parsePortInfo(
					CommandManagerUtils.parseResourceId(deviceBridge.getPhysical(), onu.getPort().getOlt().getModel()));
			return portInfo != null && Objects.equals(onu.getPort().getPortNumber(), portInfo.getPortNumber());
		} catch (final Exception e) {
			return false;
		}
	}

	/**
	 * Resolves every reference before the device call, so a missing port, ONU or profile fails the
	 * request before any command is sent. The IDs resolved here are written into bridgeInfo, which
	 * the device call then reads.
	 */
	private Bridge buildBridgeAndPersistOnDevice(final BridgeInfo bridgeInfo, final Olt olt, final Connection connection)
			throws NotFoundException, BadRequestException, DeviceConnectionException, ExpectationFailedException  {
		Onu onu = null;
		final int oltId = olt.getId();

		// A port that does not exist on this OLT for the given number and type surfaces as
		// NotFoundException.
		final Port port = portBusiness.findByOltIdAndPortNumberAndType(oltId, bridgeInfo.getPortNumber(), bridgeInfo.getPortType());

		if (bridgeInfo.getOnuId() != null) {
			onu = validateOnuBridgeInfo(bridgeInfo, olt);
			// The shared connection is switched to this ONU's credentials, which matters when one
			// connection serves several bridges.
			connection.setOnuCredentials(onu.getCredentials());
			bridgeInfo.setGponSlot(onu.getGponSlot());
			saveOnuFirstBridgeOLT8820I(olt, bridgeInfo, onu);
		}

		// Each lookup is limited to this OLT. A null id in the request skips that lookup, leaving
		// the reference null.
		final PacketRuleGroup iPacketRuleGroup = setBridgeInfoIPRGDeviceGroupId(bridgeInfo, oltId);
		final PacketRuleGroup ePacketRuleGroup = setBridgeInfoEPRGDeviceGroupId(bridgeInfo, oltId);
		final GponTrafficProfile gponTrafficProfile = setBridgeInfoGTPDeviceId(bridgeInfo, oltId);
		final MulticastControlList multicastControlList = setBridgeInfoMCLDeviceId(bridgeInfo, oltId);

		// Voice bridges are forced to RG_BRIDGED before the device call, whatever mode the request
		// asked for.
		if (bridgeInfo.getServiceType() != null && ServiceType.VOICE.equals(bridgeInfo.getServiceType())) {
			bridgeInfo.setRgMode(RgMode.RG_BRIDGED);
		}

		final Bridge bridge = createBridgeONTandOLT(bridgeInfo, olt, onu, port, connection);
		// The GEM record is looked up or created only after the device accepted the bridge.
		final GponEncapsulationMethod gponEncapsulationMethod = retrieveGem(bridgeInfo, gponTrafficProfile, olt, onu);

		setBridge(bridge, port, onu, bridgeInfo, multicastControlList, gponEncapsulationMethod, iPacketRuleGroup, ePacketRuleGroup);

		return bridge;
	}

	/**
	 * This is for the Pelretra8820i with GPON in a bridged-type RG mode. It assigns a BR VLAN
	 * network byte when one is missing, and marks whether this is the ONU's first bridge.
	 */
	private void saveOnuFirstBridgeOLT8820I(Olt olt, BridgeInfo bridgeInfo, Onu onu) throws ExpectationFailedException {
		if (OltModel.Pelretra8820i.equals(olt.getModel()) 
				&& bridgeInfo.getRgMode() != null
				&& !RgMode.RG_BROUTED_ITBS.equals(bridgeInfo.getRgMode())
				&& !RgMode.RG_ROTEAMENTO.equals(bridgeInfo.getRgMode())
				&& bridgeInfo.getPortType() == PortType.GPON) {

			// Only RG_BROUTED and RG_BPPPOE get a network byte assigned, and only when the request
			// did not supply one; the other modes that pass the outer check keep a null byte.
			if (bridgeInfo.getBrVlanIpNetworkByte() == null
					&& (bridgeInfo.getRgMode() == RgMode.RG_BROUTED || bridgeInfo.getRgMode() == RgMode.RG_BPPPOE)) {
				bridgeInfo.setBrVlanIpNetworkByte(getFreeBridgeIpNetworkByte(onu.getId()));
			}

			// The ONU flag is saved and flushed here, before the device call, so it is already
			// true when the next bridge for this ONU is built.
			final boolean onuFirstBridge = !onu.isFirstBridgeCreated();
			bridgeInfo.setOnuFirstBridge(onuFirstBridge);
			if (onuFirstBridge) {
				onu.setFirstBridgeCreated(Boolean.TRUE);
				onuRepository.saveAndFlush(onu);
			}
		}
	}

	/**
	 * Checks that the ONU exists and belongs to the request's OLT and port number; a missing ONU
	 * becomes ParameterNotFoundException with the ONU cause code.
	 */
	private Onu validateOnuBridgeInfo(final BridgeInfo bridgeInfo, final Olt olt)
			throws ParameterNotFoundException, BadRequestException {

		Onu onu;
		try {
			onu = findOnuById(bridgeInfo.getOnuId());
		} catch (final NotFoundException e) {
			throw new ParameterNotFoundException(e.getMessage(), EXCEPTION_CAUSE_ONU_NOT_FOUND);
		}
		// Compares the ONU's OLT id with the id sent in the request, while the message names the
		// already loaded OLT.
		if (!Objects.equals(onu.getPort().getOlt().getId(), bridgeInfo.getOltId())) {
			throw new BadRequestException("ONU '" + onu.getName() + "' does not belong to OLT '" + olt.getName() + "'");
		}
		// Example: an ONU authorised on port 2 but sent on port 4 is rejected, with both port
		// numbers in the message.
		if (!Objects.equals(onu.getPort().getPortNumber(), bridgeInfo.getPortNumber())){
			throw new BadRequestException("ONU '" + onu.getName() + "' is authorized on port number '" 
					+ onu.getPort().getPortNumber() + "' but request was sent on port number '" 
					+ bridgeInfo.getPortNumber() + "'");
		}
		return onu;
	}

	/**
	 * Resolves the ingress packet rule group on this OLT and copies its device group id into the
	 * request. The next three methods follow the same pattern for the egress group, the traffic
	 * profile and the multicast list, each with its own cause code.
	 */
	private PacketRuleGroup setBridgeInfoIPRGDeviceGroupId(final BridgeInfo bridgeInfo, final int oltId)
			throws ParameterNotFoundException {
		PacketRuleGroup iPacketRuleGroup = null;
		if (bridgeInfo.getiPacketRuleGroupId() != null) {
			try {
				iPacketRuleGroup = packetRuleGroupBusiness.findByIdAndOltId(bridgeInfo.getiPacketRuleGroupId(), oltId);
			} catch (final NotFoundException e) {
				throw new ParameterNotFoundException(e.getMessage(), EXCEPTION_CAUSE_INGRESS_PACKET_RULE_NOT_FOUND);
			}
			bridgeInfo.setiPacketRuleDeviceGroupId(iPacketRuleGroup.getGroupId());
		}
		return iPacketRuleGroup;
	}

	private PacketRuleGroup setBridgeInfoEPRGDeviceGroupId(final BridgeInfo bridgeInfo, final int oltId)
			throws ParameterNotFoundException {
		PacketRuleGroup ePacketRuleGroup = null;
		if (bridgeInfo.getePacketRuleGroupId() != null) {
			try {
				ePacketRuleGroup = packetRuleGroupBusiness.findByIdAndOltId(bridgeInfo.getePacketRuleGroupId(), oltId);
			} catch (final NotFoundException e) {
				throw new ParameterNotFoundException(e.getMessage(), EXCEPTION_CAUSE_EGRESS_PACKET_RULE_NOT_FOUND);
			}
			bridgeInfo.setePacketRuleDeviceGroupId(ePacketRuleGroup.getGroupId());
		}
		return ePacketRuleGroup;
	}

	private GponTrafficProfile setBridgeInfoGTPDeviceId(final BridgeInfo bridgeInfo, final int oltId)
			throws ParameterNotFoundException {
		GponTrafficProfile gponTrafficProfile = null;
		if (bridgeInfo.getGponTrafficProfileId() != null) {
			try {
				gponTrafficProfile = gponTrafficProfileBusiness.findByIdAndOltId(bridgeInfo.getGponTrafficProfileId(), oltId);
			} catch (final NotFoundException e) {
				throw new ParameterNotFoundException(e.getMessage(), EXCEPTION_CAUSE_GTP_NOT_FOUND);
			}
			bridgeInfo.setGponTrafficProfileDeviceId(gponTrafficProfile.getGtpId());
		}
		return gponTrafficProfile;
	}

	private MulticastControlList setBridgeInfoMCLDeviceId(final BridgeInfo bridgeInfo, final int oltId)
			throws ParameterNotFoundException {
		MulticastControlList multicastControlList = null;
		if (bridgeInfo.getMulticastControlListId() != null) {
			try {
				multicastControlList = multicastControlListBusiness.findByIdAndOltId(bridgeInfo.getMulticastControlListId(), oltId);
			} catch (final NotFoundException e) {
				throw new ParameterNotFoundException(e.getMessage(), EXCEPTION_CAUSE_MULTICAST_LIST_NOT_FOUND);
			}
			bridgeInfo.setMulticastControlListDeviceId(multicastControlList.getListId());
		}
		return multicastControlList;
	}

	/**
	 * Copies request fields onto the entity built from the device reply, overwriting whatever that
	 * reply set for the same fields.
	 */
	private void setBridge(
			final Bridge bridge,
			final Port port,
			final Onu onu,
			final BridgeInfo bridgeInfo,
			final MulticastControlList multicastControlList,
			final GponEncapsulationMethod gponEncapsulationMethod,
			final PacketRuleGroup iPacketRuleGroup,
			final PacketRuleGroup ePacketRuleGroup) {
		bridge.setPort(port);
		bridge.setOnu(onu);
		bridge.setName(bridgeInfo.getName());
		// STP and IGMP proxy default to false when the request leaves them null; every other field
		// is copied as given, nulls included.
		bridge.setStp(bridgeInfo.getStp() != null ? bridgeInfo.getStp() : Boolean.FALSE);
		bridge.setMulticastControlList(multicastControlList);
		bridge.setGponEncapsulationMethod(gponEncapsulationMethod);
		bridge.setiPacketRuleGroup(iPacketRuleGroup);
		bridge.setePacketRuleGroup(ePacketRuleGroup);
		bridge.setRgMode(bridgeInfo.getRgMode());
		bridge.setPppoeUser(bridgeInfo.getPppoeUser());
		bridge.setPppoePassword(bridgeInfo.getPppoePassword());
		bridge.setServiceType(bridgeInfo.getServiceType());
		bridge.setLanPorts(bridgeInfo.getLanPorts());
		bridge.setWlanAps(bridgeInfo.getWlanAps());
		bridge.setUniVlan(bridgeInfo.getUniVlan());
		bridge.setUniSlan(bridgeInfo.getUniSlan());
		bridge.setMaxMulticastStreams(bridgeInfo.getMaxMulticastStreams());
		bridge.setMaxUnicast(bridgeInfo.getMaxUnicast());
		bridge.setCos(bridgeInfo.getCos());
		bridge.setOutcosall(bridgeInfo.getOutcosall());
		bridge.setScos(bridgeInfo.getScos());
		bridge.setSoutcosall(bridgeInfo.getSoutcosall());
		bridge.setIgmpProxy(bridgeInfo.getIgmpProxy() == null ? Boolean.FALSE : bridgeInfo.getIgmpProxy());
		bridge.setIgmpSendIp(bridgeInfo.getIgmpSendIp());

		bridge.setCpeVoipProfile(bridgeInfo.getCpeVoipProfile());
		bridge.setServerProfile(bridgeInfo.getServerProfile());
		bridge.setMediaProfile(bridgeInfo.getMediaProfile());
		bridge.setFeaturesProfile(bridgeInfo.getFeaturesProfile());
		bridge.setZhoneFeatures(bridgeInfo.getZhoneFeatures());
	}

	/**
	 * Saves the bridge, then its FXS rows, and returns a view of the saved bridge carrying the
	 * request's FXS list.
	 */
	private BridgeInfo persistBridgeAndFxs(
			final BridgeInfo bridgeInfo,
			final Bridge bridge, 
			final OltModel oltModel) {
		final BridgeInfo createdBridge = new BridgeInfo(bridgeRepository.save(bridge));

		if (bridgeInfo.getFxs() != null) {
			createdBridge.setFxs(bridgeInfo.getFxs());
			final List<Fxs> createdFxs = new ArrayList<>();

			bridgeInfo.getFxs()
			.stream()
			.map(fxsInfo -> {
				final Fxs fxs = new Fxs(fxsInfo, bridge);

				// Reusing the id of a stored FXS with the same port number on this bridge makes
				// the save update that row instead of adding a duplicate.
				final Fxs persistedFxs = fxsRepository.findByFxsPortNumberAndBridgeId(fxsInfo.getFxsPortNumber(), bridge.getId());
				if (persistedFxs != null) {
					fxs.setId(persistedFxs.getId());
				}

				return fxs;
			})
			.forEachOrdered(createdFxs::add);

			// The bridge is flushed before the FXS rows that reference it are saved.
			bridgeRepository.flush();
			fxsRepository.save(createdFxs);
			fxsRepository.flush();
		}

		// On the OLT8820G, turning STP on for one bridge turns it on for every bridge on the same
		// port, the new one included; turning it off changes nothing for the others.
		if (oltModel == OltModel.OLT8820G) {
			if(bridge.isStp()) {
				final List<Bridge> stpPortBridges = bridgeRepository.findByPortId(bridge.getPort().getId());
				stpPortBridges.forEach((final Bridge stpPortBridge) -> stpPortBridge.setStp(true));
				bridgeRepository.save(stpPortBridges);
				bridgeRepository.flush();
			}
		}

		return createdBridge;
	}

	/**
	 * Returns an empty list, never null, when the bridge has no FXS rows.
	 */
	private List<FxsInfo> getFxsInfos(final int bridgeId) {
		final List<Fxs> fxsList = fxsRepository.findByBridgeId(bridgeId);
		if (fxsList != null && !fxsList.isEmpty()) {
			return fxsList.stream().map(FxsInfo::new).collect(Collectors.toList());
		}
		return Collections.emptyList();
	}

	/**
	 * Picks the lowest free BR VLAN network byte among this ONU's bridges, ignoring nulls. The gap
	 * search reads the list in the order the repository returns it, and is correct only for
	 * ascending order.
	 */
	private int getFreeBridgeIpNetworkByte(final Integer onuId) throws ExpectationFailedException {
		List<Integer> ipNetworkBytes = bridgeRepository.findIpNetworkBytesByOnuId(onuId);
		ipNetworkBytes.removeAll(Collections.singleton(null));

		final int ipNetworkBytesSize = ipNetworkBytes.size();
		final int ipNetworkByteLastIndex = ipNetworkBytesSize - 1;
		// Examples: [] gives 1, and [3, 4] also gives 1 because the first value is above 1. [1]
		// gives 2, [1, 2, 4] finds the gap after 2 and gives 3, and [1, 2, 3] has no gap and gives
		// 4.
		if (!ipNetworkBytes.isEmpty() && ipNetworkBytes.get(0) <= 1) {
			if (ipNetworkBytesSize == 1) {
				return 2;
			}

			// Returns one past the first value followed by a gap larger than 1; the loop stops
			// before the last index because it reads index i + 1.
			for (int i = 0; i < ipNetworkByteLastIndex; i++) {
				if (ipNetworkBytes.get(i + 1) - ipNetworkBytes.get(i) > 1) {
					return ipNetworkBytes.get(i) + 1;
				}
			}

			if (ipNetworkBytes.get(ipNetworkByteLastIndex) >= 254){ // O IP 192.168.255.1 deve ser evitado
				throw new ExpectationFailedException("BR VLAN Network Max value (192.168.254.1) exceeded.");
			}
			// With no gap, the next byte follows the highest one in use; a highest value of 254 or
			// more raised the exception above instead.
			return ipNetworkBytes.get(ipNetworkByteLastIndex) + 1;
		}
		return 1;
	}

	/**
	 * Copies the IP, PPPoE and BR VLAN settings from the request onto the entity; the network byte
	 * may have been assigned earlier by saveOnuFirstBridgeOLT8820I.
	 */
	private void fillBridgeOntData(final Bridge bridge, final BridgeInfo bridgeInfo) {
		bridge.setIpMode(bridgeInfo.getIpMode());
		bridge.setIpAddress(bridgeInfo.getIpAddress());
		bridge.setSubnetMask(bridgeInfo.getSubnetMask());
		bridge.setGateway(bridgeInfo.getGateway());
		bridge.setPppoeUser(bridgeInfo.getPppoeUser());
		bridge.setPppoePassword(bridgeInfo.getPppoePassword());
		bridge.setIpProfile(bridgeInfo.getIpProfile());
		bridge.setBrVlanIpNetworkByte(bridgeInfo.getBrVlanIpNetworkByte());
	}

	@Transactional
	public void flush() {
		bridgeRepository.flush();
	}

	/**
	 * Syncs one OLT's bridges and related records from the device into the database. Any exception
	 * or initializer error is logged and swallowed, so callers get no signal that the sync stopped
	 * partway. With sync = true, Spring's cache lets only one thread at a time run the body for a
	 * given key.
	 */
	@Transactional
	@Cacheable(value={"bridges"}, sync = true)
	public void updateBridgesAndComponents(OltConnection oltConnection, SyncOnuReport syncOnuReportSolicitado) {

		try {
			if (oltConnection != null && oltConnection.getOlt() != null) {

				log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + oltConnection.getOlt().getModel() + LOG_IP + oltConnection.getOlt().getIp()
						+ "] " + LOG_DIVISOR);
				log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + oltConnection.getOlt().getModel() + LOG_IP + oltConnection.getOlt().getIp()
						+ "] (5/5) Update Bridges And Components\n\n");

				final Olt olt = oltConnection.getOlt();

				final List<DeviceBridge> deviceBridges = deviceBusiness.getBridgeData(oltConnection.getDeviceConnection());

				// Only voice and data bridges that report FXS entries get their profile fields
				// filled, and the method depends on the model; other bridges keep whatever the
				// device parse set.
				deviceBridges.stream().filter(deviceBridge -> deviceBridge.getFxs() != null
						&& (ServiceType.VOICE.equals(deviceBridge.getServiceType())
								|| ServiceType.DATA.equals(deviceBridge.getServiceType()))).forEachOrdered(deviceBridge -> {
									if (OltModel.OLT8820G.equals(olt.getModel())) {
										configureOLT8820G(oltConnection, deviceBridge);
									} else {
										deviceBridge.setOlt(olt);
										configurePelretra(deviceBridge);
									}
								});

				logDeviceBridgesInterface(deviceBridges, oltConnection);

				// Stored bridges are read before the deletes below, so this list still holds the
				// entities that are deleted there.
				final List<Bridge> bridgesDB = findByOltId(olt.getId());
				logBridgesInterface(bridgesDB, oltConnection);

				final List<DevicePacketRuleGroup> devicePacketRuleGroups = deviceBusiness.getPacketRuleGroups(oltConnection);
				// Runs before the add and update steps: stale packet rule references are cleared
				// and stored bridges absent from the device are deleted.
				deleteBridgesAndPacketRuleGroup(devicePacketRuleGroups, bridgesDB, deviceBridges, olt, syncOnuReportSolicitado);

				// Builds entities from the device bridges; entries that fail port or ONU
				// resolution are dropped here and are neither added nor updated.
				final List<Bridge> bridgesInDevice = getBridgesInDevice(olt, deviceBridges);

				final List<Bridge> newBridgesToPersist = getNewBridgesToPersist(olt, bridgesInDevice, bridgesDB);

				// Returns the stored bridges that match a device bridge, refreshed, followed by
				// the new ones; this combined list is what updateBridges saves.
				final List<Bridge> updateBridgesToPersist = addAndUpdateBridges(olt, bridgesInDevice, bridgesDB, newBridgesToPersist);

				final List<GponEncapsulationMethod> persistedGemPorts =
						gponEncapsulationMethodBusiness.updateGponEncapsulationMethod(oltConnection);

				// An OLT without a traffic profile gets the default one.
				if (olt.getGponTrafficProfile() == null) {
					oltBusiness.setDefaultGtp(olt);
				}

				final List<MulticastControlEntry> deviceMulticastCtrlEntries =
						deviceBusiness.getMulticastCtrlEntries(oltConnection);
				final List<MulticastControlList> persistedMcastCtrlLists =
						multicastControlListBusiness.updateMulticastControlLists(olt, deviceMulticastCtrlEntries);

				final List<PacketRuleGroup> persistedPacketRules =
						packetRuleGroupBusiness.updatePacketRules(olt, devicePacketRuleGroups);

				// Runs last, because it links bridges to the GEM ports, multicast lists and packet
				// rules persisted just above.
				updateBridges(updateBridgesToPersist, deviceBridges, persistedGemPorts, persistedMcastCtrlLists, persistedPacketRules, oltConnection);

			} else {
				log.error(LOG_DIVISOR);
				log.error("Não há conexão!");
				log.error(LOG_DIVISOR);
			}

		} catch (ExceptionInInitializerError | Exception e) {
			log.error(LOG_THREAD_ID + Thread.currentThread().getId() + "] Error in synchronize of Bridges and Components: " + e.getMessage(), e);
		}
	}

	/**
	 * Fills an OLT8820G device bridge's voice profiles by looking up profile names, by number, in
	 * the OLT's profile tables. Each FXS overwrites the bridge's profiles, so the last FXS that
	 * gets through wins; a failing FXS can leave only the profiles set before its failure.
	 */
	private void configureOLT8820G(OltConnection oltConnection, DeviceBridge deviceBridge) {
		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + oltConnection.getOlt().getModel() + LOG_IP + oltConnection.getOlt().getIp()
				+ "] Configure OLT 8820G\n\n");
		for (final FxsInfo fxs : deviceBridge.getFxs()) {
			try {
				// FXS entries with a blank username are skipped without touching the bridge.
				if (fxs.getUsername().trim().isEmpty()) {
					continue;
				}

				// Profile numbers from the device are 1-based and are converted to list positions
				// with - 1. A non-numeric or out-of-range value skips this FXS, and its error is
				// logged.
				int serverProfileIndex = Integer.parseInt(fxs.getServerProfile());
				int configuracaoProfileIndex = Integer.parseInt(fxs.getConfiguracaoProfile());
				int mediaProfileIndex = Integer.parseInt(fxs.getMediaProfile());
				int zhoneFeatureProfileIndex = Integer.parseInt(fxs.getFeatureProfile());

				// The profile tables are fetched from the device again for every FXS that passes
				// the username check.
				BridgeVoiceProfilesModel bridgeVoiceProfiles = profilesVoiceBusiness.getBridgeVoiceProfiles(oltConnection);

				// Example: a server profile value of "2" reads index 1, the second entry of the
				// server profile list.
				String profileServiceName = bridgeVoiceProfiles.getProfilesIndexServidor().get(serverProfileIndex - 1).getProfileName();
				final ProfilesService serverProfile = new ProfilesService(profileServiceName);
				deviceBridge.setServerProfile(serverProfile);

				if (fxs.getIpNumber() != null) {
					//IP_PROFILE
					String profileConfiguracaoName = bridgeVoiceProfiles.getProfilesConfiguracao().get(configuracaoProfileIndex - 1).getProfileName();
					ProfileConfiguracao profileConfiguracao;
					// An FXS IP equal to IP_0_0_0_0 is treated as DHCP with VoIP profile id 1; any
					// other address is STATIC with id 2 and is kept as the profile's address.
					if (fxs.getIpNumber().equalsIgnoreCase(IP_0_0_0_0)) {
						profileConfiguracao = new ProfileConfiguracao("DHCP", profileConfiguracaoName);
						profileConfiguracao.setGateway(IP_0_0_0_0);
						CpeVoipProfile cpeVoipProfile = new CpeVoipProfile(1, "DHCP", fxs.getIpNumber());
						deviceBridge.setCpeVoipProfile(cpeVoipProfile);
					} else {
						profileConfiguracao = new ProfileConfiguracao(STATIC, profileConfiguracaoName);
						CpeVoipProfile cpeVoipProfile = new CpeVoipProfile(2, STATIC, fxs.getIpNumber());
						deviceBridge.setCpeVoipProfile(cpeVoipProfile);
					}
					//FEATURES_PROFILE
					deviceBridge.setFeaturesProfile(profileConfiguracao);
				}

				String profileMediaName = bridgeVoiceProfiles.getProfilesIndexMedia().get(mediaProfileIndex - 1).getProfileName();
				final ProfileMedia profileMedia = new ProfileMedia(profileMediaName);
				deviceBridge.setMediaProfile(profileMedia);

				String zhoneFeatures = bridgeVoiceProfiles.getProfilesFeature().get(zhoneFeatureProfileIndex - 1).getProfileName();
				final ProfileFeature featureProfile = new ProfileFeature(zhoneFeatures);
				deviceBridge.setZhoneFeatures(featureProfile);

			} catch (NumberFormatException | IndexOutOfBoundsException e) {
				log.error(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(" configureOLT8820G: ").concat(String.valueOf(e.getMessage())));
			}
		}
	}

	/**
	 * Fills the device bridge's profiles for models other than the OLT8820G, using the FXS fields
	 * directly as profile names instead of table lookups.
	 */
	private void configurePelretra(DeviceBridge deviceBridge) {
		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + deviceBridge.getOlt().getModel() + LOG_IP + deviceBridge.getOlt().getIp()
		+ "] Configure OLT 8820I\n\n");
		if(deviceBridge.getFxs() == null) {return;}

		// Each non-null FXS overwrites the server, IP and media profiles in turn, so the last one
		// processed decides all of them; an FXS without an IP leaves the earlier IP profile in
		// place.
		deviceBridge.getFxs()
		.stream()
		.filter(Objects::nonNull)
		.peek(fxs -> {
			final ProfilesService serverProfile = new ProfilesService(fxs.getServerProfile());
			deviceBridge.setServerProfile(serverProfile);

			if (fxs.getIpNumber() != null) {
				//IP_PROFILE
				ProfileConfiguracao profileConfiguracao;
				CpeVoipProfile cpeVoipProfile;
				if (fxs.getIpNumber().equalsIgnoreCase(IP_0_0_0_0)) {
					profileConfiguracao = new ProfileConfiguracao("DHCP", fxs.getConfiguracaoProfile());
					cpeVoipProfile = new CpeVoipProfile(1, "DHCP", fxs.getIpNumber());
				} else {
					profileConfiguracao = new ProfileConfiguracao(STATIC, fxs.getConfiguracaoProfile());
					cpeVoipProfile = new CpeVoipProfile(2, STATIC, fxs.getIpNumber());
				}
				deviceBridge.setCpeVoipProfile(cpeVoipProfile);

				//FEATURES_PROFILE
				deviceBridge.setFeaturesProfile(profileConfiguracao);
			}
		})
		.map(fxs -> new ProfileMedia(fxs.getMediaProfile()))
		.forEachOrdered(deviceBridge::setMediaProfile);
	}

	/**
	 * Logs how many bridges the device reported; the second count is the size of a list mapped
	 * from the same bridges, so both numbers are equal.
	 */
	private void logDeviceBridgesInterface(List<DeviceBridge> deviceBridges, OltConnection oltConnection) {
		final List<String> deviceBridgesInterface = deviceBridges.stream()
				.map(DeviceBridge::getBridgeInterface)
				.collect(Collectors.toList());

		log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
				.concat(String.valueOf(oltConnection.getOlt().getModel())).concat(LOG_IP)
				.concat(oltConnection.getOlt().getIp()).concat("] ").concat(BRIDGES)
				.concat(String.valueOf(deviceBridges.size())).concat(" Bridges on the device.\n")
				.concat(LOG_INTERFACES).concat(String.valueOf(deviceBridgesInterface.size())).concat("\n\n"));
	}

	private void logBridgesInterface(List<Bridge> bridgesDB, OltConnection oltConnection) {
		final List<String> bridgesInterface = bridgesDB.stream()
				.map(Bridge::getBridgeInterface)
				.collect(Collectors.toList());

		log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
				.concat(String.valueOf(oltConnection.getOlt().getModel())).concat(LOG_IP)
				.concat(oltConnection.getOlt().getIp()).concat("] ").concat(BRIDGES)
				.concat(String.valueOf(bridgesDB.size())).concat(" Bridges on the DB.\n")
				.concat(LOG_INTERFACES).concat(String.valueOf(bridgesInterface.size())).concat("\n\n"));
	}

	/**
	 * Converts device bridges to entities for comparison with stored ones. An OLT without a model
	 * yields an empty list, which stops the add and update steps from finding anything.
	 */
	private List<Bridge> getBridgesInDevice(Olt olt, List<DeviceBridge> deviceBridges) {
		if (olt != null && olt.getModel() != null) {
			final List<Bridge> bridgesInDevice = new ArrayList<>();
			deviceBridges.forEach(deviceBridge -> {
				try {
					final Bridge bridgeInDevice = new Bridge(deviceBridge);
					// The name of a synced bridge is its trimmed interface, since the device
					// carries no separate name.
					bridgeInDevice.setName(bridgeInDevice.getBridgeInterface().trim());
					PortInfo portInfo = null;

					if(bridgeInDevice.getPhysical() != null) {
						portInfo = CommandManagerUtils.parsePortInfo(
								CommandManagerUtils.parseResourceId(bridgeInDevice.getPhysical(), olt.getModel()));
					}

					Port port = null;
					// Port number 0 or a missing port type leaves the port null; the ONU lookup
					// below then cannot run either.
					if (portInfo != null && portInfo.getPortNumber() != 0 && portInfo.getPortType() != null) {
						port = portBusiness.findByOltIdAndPortNumberAndType(olt.getId(), portInfo.getPortNumber(), portInfo.getPortType());
						bridgeInDevice.setPort(port);
					}

					Integer onuGponPort = deviceBridge.getOnuGponPort();
					// The ONU is found by port and GPON slot; no match leaves the ONU null.
					if (onuGponPort != null && port != null) {
						Onu onu = onuRepository.findByPortIdAndGponSlot(port.getId(), onuGponPort);
						bridgeInDevice.setOnu(onu);
					}

					bridgesInDevice.add(bridgeInDevice);
				} catch (NotFoundException | NullPointerException e) {
					log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + olt.getModel() + LOG_IP + olt.getIp()
							+ "] Unable to synchronize bridge: " + e.getMessage(), e);
				}
			});
			return bridgesInDevice;
		} else {
			log.error(LOG_DIVISOR);
			log.error("OLT sem modelo!");
			log.error(LOG_DIVISOR);
			return Collections.emptyList();
		}

	}

	/**
	 * Keeps each device-derived bridge with no stored bridge of the same trimmed interface,
	 * ignoring case, and the same VLAN.
	 */
	private List<Bridge> getNewBridgesToPersist(Olt olt, List<Bridge> bridgesInDevice, List<Bridge> bridgesDB) {
		if (olt != null && olt.getModel() != null) {
			log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + olt.getModel() + LOG_IP + olt.getIp()
					+ "] Get Bridges To Persist\n");

			// A null interface or VLAN on either side never matches, so such a device bridge
			// always counts as new; distinct relies on Bridge equality to drop repeats.
			final List<Bridge> newBridgesToPersist = bridgesInDevice
					.stream()
					.filter(deviceBridge -> bridgesDB.stream()
							.noneMatch(bridge -> bridge.getBridgeInterface() != null
							&& deviceBridge.getBridgeInterface() != null
							&& bridge.getVlan() != null
							&& deviceBridge.getVlan() != null
							&& bridge.getBridgeInterface().trim()
							.equalsIgnoreCase(deviceBridge.getBridgeInterface().trim())
							&& bridge.getVlan().equals(deviceBridge.getVlan())))
					.distinct()
					.collect(Collectors.toList());

			log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + olt.getModel() + LOG_IP + olt.getIp() + "] " + newBridgesToPersist.size()
			+ " New Bridges To Persist\n\n");

			return newBridgesToPersist;
		} else {
			log.error(LOG_DIVISOR);
			log.error("OLT sem modelo!");
			log.error(LOG_DIVISOR);
			return Collections.emptyList();
		}
	}

	/**
	 * Refreshes each stored bridge that matches any device bridge, using the same interface and
	 * VLAN rule as getNewBridgesToPersist.
	 */
	private List<Bridge> addAndUpdateBridges(Olt olt, List<Bridge> bridgesInDevice, List<Bridge> bridgesDB,
			List<Bridge> newBridgesToPersist) {
		if (olt != null && olt.getModel() != null) {
			// Remove duplicados
			final LinkedHashSet<Bridge> linkedHashUpdatedBridges = new LinkedHashSet<>();
			final List<Bridge> updatedBridges = new ArrayList<>();
			bridgesDB.forEach(bridge -> {
				for (final Bridge bridgeInDevice : bridgesInDevice) {

					if (bridge.getBridgeInterface() != null &&
							bridgeInDevice.getBridgeInterface() != null &&
							bridge.getVlan() != null &&
							bridgeInDevice.getVlan() != null &&
							bridge.getBridgeInterface().trim()
							.equalsIgnoreCase(bridgeInDevice.getBridgeInterface().trim()) &&
							bridge.getVlan().equals(bridgeInDevice.getVlan())
							) {

						setUpdateBridge(bridge, bridgeInDevice);

						linkedHashUpdatedBridges.add(bridge);
					}
				}
			});

			// Stored bridges come first, then the new ones; with no OLT model the result is empty.
			updatedBridges.addAll(linkedHashUpdatedBridges);
			updatedBridges.addAll(newBridgesToPersist);

			return updatedBridges;
		} else {
			log.error(LOG_DIVISOR);
			log.error("OLT sem modelo!");
			log.error(LOG_DIVISOR);
			return Collections.emptyList();
		}
	}

	/**
	 * Device values replace stored ones even when null, so a device bridge whose port did not
	 * resolve clears the stored port and ONU.
	 */
	private void setUpdateBridge(Bridge bridge, Bridge bridgeInDevice) {
		bridge.setPhysical(bridgeInDevice.getPhysical());
		bridge.setPort(bridgeInDevice.getPort());
		bridge.setOnu(bridgeInDevice.getOnu());
	}

	/**
	 * Clears stored references to packet rule groups that are gone from the device, then deletes
	 * stored bridges that are gone too. Any failure is logged and swallowed so the rest of the
	 * sync still runs.
	 */
	private void deleteBridgesAndPacketRuleGroup(List<DevicePacketRuleGroup> devicePacketRuleGroups, List<Bridge> bridgesDB, List<DeviceBridge> deviceBridges, Olt olt, SyncOnuReport syncOnuReportSolicitado) {
		try {
			final List<Bridge> bridgesToClearPacketRule = new ArrayList<>();

			final List<Integer> devicePacketRuleGroupIds = devicePacketRuleGroups.stream()
					.map(DevicePacketRuleGroup::getGroupId)
					.collect(Collectors.toList());

			// Example: a bridge whose egress group id is missing on the device loses that
			// reference; its ingress group stays if the device still has it.
			bridgesDB.stream()
			.forEach(bridge -> {
				boolean clearBridgePacketRule = false;

				final PacketRuleGroup ePacketRuleGroup =  bridge.getePacketRuleGroup();
				if (ePacketRuleGroup != null
						&& !devicePacketRuleGroupIds.contains(ePacketRuleGroup.getGroupId())) {
					bridge.setePacketRuleGroup(null);
					clearBridgePacketRule = true;
				}

				final PacketRuleGroup iPacketRuleGroup =  bridge.getiPacketRuleGroup();
				if (iPacketRuleGroup != null
						&& !devicePacketRuleGroupIds.contains(iPacketRuleGroup.getGroupId())) {
					bridge.setiPacketRuleGroup(null);
					clearBridgePacketRule = true;
				}

				if (clearBridgePacketRule) {
					bridgesToClearPacketRule.add(bridge);
				}
			});

			if (!bridgesToClearPacketRule.isEmpty()) {
				bridgeRepository.save(bridgesToClearPacketRule);
				bridgeRepository.flush();
			}

			// Here the match has no null checks: a device or stored bridge with a null interface,
			// or a device bridge with a null VLAN, raises an exception that ends this step at the
			// catch below.
			final List<Bridge> bridgesToDelete = bridgesDB.stream()
					.filter(bridge -> deviceBridges.stream()
							.noneMatch(deviceBridge ->
							deviceBridge.getBridgeInterface().trim()
							.equalsIgnoreCase(bridge.getBridgeInterface().trim()) &&
							deviceBridge.getVlan().equals(bridge.getVlan())
							)
							)
					.collect(Collectors.toList());

			log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
					.concat(String.valueOf(olt.getModel())).concat(LOG_IP).concat(olt.getIp()).concat("] ")
					.concat(BRIDGES).concat(String.valueOf(bridgesToDelete.size())).concat(" Bridges to delete.\n")
					.concat("Bridges: \n").concat(String.valueOf(bridgesToDelete))
					.concat("\n\n"));

			// Both branches delete. When a sync report was requested, SchedulerState first records
			// the bridges about to go, keyed by OLT id.
			if (!bridgesToDelete.isEmpty() && syncOnuReportSolicitado == null) {
				deleteBridgeId(bridgesToDelete);
			} else {
				if (!bridgesToDelete.isEmpty()) {
					SchedulerState.saveReportBeforeDeleteBridges(bridgesToDelete, olt.getId());
					deleteBridgeId(bridgesToDelete);
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
	}

	/**
	 * Deletes the FXS rows of all listed bridges, flushes, then deletes the bridges themselves.
	 */
	private void deleteBridgeId(List<Bridge> bridgesToDelete) {
		List<Integer> bridgeIdToDelete = bridgesToDelete.stream().map(Bridge::getId).collect(Collectors.toList());
		fxsRepository.deleteByBridgeIdIn(bridgeIdToDelete);
		fxsRepository.flush();
		bridgeRepository.delete(bridgesToDelete);
		bridgeRepository.flush();
	}

	private List<Bridge> findByOltId(final Integer id) {
		return bridgeRepository.findByOltId(id);
	}

	/**
	 * Saves the given bridges without flushing; the flush happens when the transaction commits or
	 * when flush() is called.
	 */
	@Transactional
	public void save(final List<Bridge> bridgesToClearPacketRule) {
		bridgeRepository.save(bridgesToClearPacketRule);
	}

	/**
	 * Attaches device details to each bridge being saved and gathers their FXS rows, then saves
	 * the bridges before the FXS rows that reference them. An empty list writes nothing.
	 */
	@Transactional
	public void updateBridges(final List<Bridge> updateBridges,
			final List<DeviceBridge> deviceBridges,
			final List<GponEncapsulationMethod> gemPorts,
			final List<MulticastControlList> mcastCtrlLists,
			final List<PacketRuleGroup> packetRules,
			final OltConnection oltConnection) {

		if (oltConnection != null && oltConnection.getOlt() != null) {

			log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + oltConnection.getOlt().getModel() + LOG_IP + oltConnection.getOlt().getIp()
					+ "] Update Bridges\n\n");

			if (!updateBridges.isEmpty()) {

				final List<Fxs> fxsToSave = new ArrayList<>();

				// Unlike the other matching steps, this one compares the trimmed interfaces with
				// case-sensitive equals, so a case-only difference matches there but not here.
				updateBridges.forEach(bridgeSaving ->
				deviceBridges.stream()
				.filter(deviceBridge -> bridgeSaving.getBridgeInterface() != null &&
				deviceBridge.getBridgeInterface() != null
				&&
				bridgeSaving.getVlan() != null &&
				deviceBridge.getVlan() != null &&
				bridgeSaving.getBridgeInterface().trim()
				.equals(deviceBridge.getBridgeInterface().trim())
				&&
				bridgeSaving.getVlan().equals(deviceBridge.getVlan())
						)
				.forEachOrdered(deviceBridge -> {

					final List<Fxs> createdFxs = addInformationToBridge(gemPorts, mcastCtrlLists, packetRules, bridgeSaving, deviceBridge);
					fxsToSave.addAll(createdFxs);

					// Routed IP data is copied only when the device reported both ONU info and a
					// features profile.
					if (deviceBridge.getBridgeOnuInfo() != null && deviceBridge.getFeaturesProfile() != null) {
						setRoutedInformations(bridgeSaving, deviceBridge);
					}
				})
						);

				log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + oltConnection.getOlt().getModel() + LOG_IP + oltConnection.getOlt().getIp()
				+ "] updateBridges - Updating/Adding " + updateBridges.size() + " Bridges on the DB.\n"
				+ "fxsToSave: \n\n" + fxsToSave + "\n\n");

				bridgeRepository.save(updateBridges);
				bridgeRepository.flush();

				fxsRepository.save(fxsToSave);
				fxsRepository.flush();
			}
		} else {
			log.error(LOG_DIVISOR);
			log.error("Não há conexão!");
			log.error(LOG_DIVISOR);
		}
	}

	/**
	 * Applies to RG_BROUTED only. The IP address and mode are kept when the device gave none,
	 * while gateway, netmask and profile name are always overwritten, even with null.
	 */
	private void setRoutedInformations(Bridge bridgeSaving, DeviceBridge deviceBridge) {
		if (deviceBridge.getBridgeOnuInfo().getRgMode() != null &&
				RgMode.RG_BROUTED.equals(deviceBridge.getBridgeOnuInfo().getRgMode())) {

			if (deviceBridge.getFeaturesProfile().getIpAdress() != null) {
				bridgeSaving.setIpAddress(deviceBridge.getFeaturesProfile().getIpAdress());
			}

			if (deviceBridge.getFeaturesProfile().getModo() != null) {
				bridgeSaving.setIpMode(deviceBridge.getFeaturesProfile().getModo());
			}

			bridgeSaving.setGateway(deviceBridge.getFeaturesProfile().getGateway());
			bridgeSaving.setSubnetMask(deviceBridge.getFeaturesProfile().getNetmask());
			bridgeSaving.setIpProfile(deviceBridge.getFeaturesProfile().getProfileName());
		}
	}

	/**
	 * Copies device-side links and profiles onto the bridge and returns the FXS entities to save.
	 * For the GEM, multicast and packet rule links, each match calls the setter in turn, so the
	 * last matching entry wins.
	 */
	private List<Fxs> addInformationToBridge(final List<GponEncapsulationMethod> gemPorts, final List<MulticastControlList> mcastCtrlLists, final List<PacketRuleGroup> packetRules,
			final Bridge bridge, final DeviceBridge deviceBridge) {

		// GEM ports are matched on their stored GEM port value against the device bridge's GEM
		// value.
		gemPorts.stream()
		.filter(gemPort -> deviceBridge.getGponEncapsulationMethod() != null &&
		gemPort.getGemPort() != null &&
		gemPort.getGemPort().equals(deviceBridge.getGponEncapsulationMethod()))
		.forEachOrdered(bridge::setGponEncapsulationMethod);

		mcastCtrlLists.stream()
		.filter(mcastCtrlList -> deviceBridge.getBridgeInterfaceRecord() != null &&
		deviceBridge.getBridgeInterfaceRecord().getMulticastControlList() != null &&
		mcastCtrlList.getListId() != null &&
		mcastCtrlList.getListId().equals(deviceBridge.getBridgeInterfaceRecord().getMulticastControlList()))
		.forEachOrdered(bridge::setMulticastControlList);

		packetRules.stream()
		.filter(packetRule -> deviceBridge.getBridgeInterfaceRecord() != null &&
		deviceBridge.getBridgeInterfaceRecord().getePacketRuleGroup() != null &&
		packetRule.getGroupId() != null &&
		packetRule.getGroupId().equals(deviceBridge.getBridgeInterfaceRecord().getePacketRuleGroup()))
		.forEachOrdered(bridge::setePacketRuleGroup);

		packetRules.stream()
		.filter(packetRule -> deviceBridge.getBridgeInterfaceRecord() != null &&
		deviceBridge.getBridgeInterfaceRecord().getiPacketRuleGroup() != null &&
		packetRule.getGroupId() != null &&
		packetRule.getGroupId().equals(deviceBridge.getBridgeInterfaceRecord().getiPacketRuleGroup()))
		.forEachOrdered(bridge::setiPacketRuleGroup);

		final ProfileFeature zhoneFeatures = deviceBridge.getZhoneFeatures();
		if (zhoneFeatures != null) {
			bridge.setZhoneFeatures(zhoneFeatures);
		}

		final ProfileConfiguracao featuresProfile = deviceBridge.getFeaturesProfile();
		if (featuresProfile != null) {
			bridge.setFeaturesProfile(featuresProfile);
		}

		final ProfileMedia mediaProfile = deviceBridge.getMediaProfile();
		if (mediaProfile != null) {
			bridge.setMediaProfile(mediaProfile);
		}

		final ProfilesService serverProfile = deviceBridge.getServerProfile();
		if (serverProfile != null) {
			bridge.setServerProfile(serverProfile);
		}

		// The VoIP profile also sets the bridge gateway, which may later be overwritten by
		// setRoutedInformations.
		final CpeVoipProfile voipProfile = deviceBridge.getCpeVoipProfile();
		if (voipProfile != null) {
			bridge.setCpeVoipProfile(voipProfile);
			bridge.setGateway(voipProfile.getGateway());
		}

		final ServiceType serviceType = deviceBridge.getServiceType();
		if (serviceType != null) {
			bridge.setServiceType(serviceType);
		}

		return addCreatedFxs(deviceBridge, bridge);
	}

	/**
	 * Builds one Fxs per non-null device FXS entry and returns an empty list when the device
	 * reported none.
	 */
	private List<Fxs> addCreatedFxs(final DeviceBridge deviceBridge, final Bridge bridge) {
		final List<Fxs> createdFxs = new ArrayList<>();
		final List<FxsInfo> fxsInfoList = deviceBridge.getFxs();

		if (fxsInfoList != null) {
			for (final FxsInfo fxsInfo : fxsInfoList) {
				if (fxsInfo != null) {
					final Fxs fxs = new Fxs(fxsInfo, bridge);

					// Reusing the stored row's id for the same port number and bridge makes the
					// later save update that row; a bridge that is not yet saved has no id and
					// gets new rows.
					final Fxs persistedFxs = fxsRepository.findByFxsPortNumberAndBridgeId(fxs.getFxsPortNumber(), bridge.getId());

					if (persistedFxs != null) {
						fxs.setId(persistedFxs.getId());
					}

					createdFxs.add(fxs);
				}
			}
		}
		return createdFxs;
	}
	
	/**
	 * Opens its own connection with only the OLT credentials and reads the record for the bridge's
	 * trimmed interface.
	 */
	private BridgeInterfaceRecord getBridgeInterfaceRecord(Integer bridgeId) {
		Bridge bridge = bridgeRepository.findById(bridgeId);
		final Olt olt = bridge.getPort().getOlt();
		try (Connection connection = ConnectionFactory.getInstance(olt.getCredentials())) {
			String printout = bridgeInterfaceRecordComposer.compose(connection, bridge.getBridgeInterface().trim());
			return bridgeInterfaceRecordParser.parse(printout);
		} catch (Exception e) {
			return new BridgeInterfaceRecord();
		} 
	}

	/**
	 * Step four of the sync. The model is read from the connection's credentials, while the
	 * software version comes from the OLT entity.
	 */
	public void autoService(OltConnection oltConnection) {
		log.info(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId())).concat(LOG_SIG_OLT)
				.concat(String.valueOf(oltConnection.getOlt().getModel())).concat(LOG_IP)
				.concat(oltConnection.getOlt().getIp()).concat("] ").concat(LOG_DIVISOR));
		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + oltConnection.getOlt().getModel() + LOG_IP + oltConnection.getOlt().getIp()
				+ "] (4/5) AutoService\n\n");

		final Connection deviceConnection = oltConnection.getDeviceConnection();
		final OltModel model = deviceConnection.getCredentials().getModel();
		// Examples: "2.6.2" gives 262 and runs, "2.10.0" gives 2100 and runs, and "2.5" gives only
		// 25 and is skipped.
		final Olt olt = oltConnection.getOlt();

		// Auto-service needs an Pelretra8820i with software version 262 or later, compared with
		// the dots removed. For example, "2.6.3" gives 263. A version with non-digit characters
		// throws.
		if (OltModel.Pelretra8820i.equals(model) && olt.getSoftwareVersion() != null
				&& Integer.parseInt(olt.getSoftwareVersion().replace(".", "")) >= Integer.parseInt("262")) {
			deviceBusiness.autoService(oltConnection);
		}
	}
}
