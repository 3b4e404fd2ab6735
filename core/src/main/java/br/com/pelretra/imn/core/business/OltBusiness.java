/*
 * Coordinates OLT management: it reads and saves OLT entities through the repository, talks to the
 * physical devices through the device communication service, and hands related records such as
 * ports, alarms, backups, profiles and sync reports to their own business services. Creating an
 * OLT connects to the device to learn its model and auto service flags before saving, then seeds
 * ports and asks the scheduler to sync it. Backups, restores and uploads stage files under the
 * application data directory and pass file names plus the system configuration to the device
 * layer. Deletion removes child records in a fixed order before the OLT row. A missing id surfaces
 * as NotFoundException, and device or storage failures become BadRequest or Conflict exceptions.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.core.util.SearchUtils;
import br.com.pelretra.imn.dataaccess.OltRepository;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.devicecommunication.tftp.TFTPServer;
import br.com.pelretra.imn.model.entity.Constants;
import br.com.pelretra.imn.model.entity.GponTrafficProfile;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.OltBackup;
import br.com.pelretra.imn.model.entity.Port;
import br.com.pelretra.imn.model.entity.SystemConfiguration;
import br.com.pelretra.imn.model.entity.dc.DeviceCardStatsStatus;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.entity.dc.DeviceDetails;
import br.com.pelretra.imn.model.entity.dc.DeviceShelfCtrlMonitorStatus;
import br.com.pelretra.imn.model.entity.dc.DeviceShowDateTimeStatus;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.PortStatus;
import br.com.pelretra.imn.model.enumeration.PortType;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.OltBackupVm;
import br.com.pelretra.imn.restapi.vm.OltDetailsVm;
import br.com.pelretra.imn.restapi.vm.OltFilesVm;
import br.com.pelretra.imn.restapi.vm.OltListItemVm;
import br.com.pelretra.imn.restapi.vm.OltVm;

import com.google.common.base.Strings;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.persistence.EntityNotFoundException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.web.multipart.MultipartFile;

// CHECKSTYLE:OFF
public class OltBusiness {

	/**
	 * Prefix for single-id lookups; the requested id is appended, e.g. "...given the id: 7".
	 */
	private static final String ERROR_MSG_OLT_NOT_FOUND = "Could not find any OLT given the id: ";

	/**
	 * Prefix for list lookups; the whole id list is appended through List.toString, e.g. "...given
	 * the ids: [3, 5]".
	 */
	private static final String ERROR_MSG_OLTS_NOT_FOUND = "Could not find any OLT given the ids: ";

	private final Logger log = LoggerFactory.getLogger(getClass());

	private final OltRepository oltRepository;

	private final PortBusiness portBusiness;

	private final CpuMemoryHistoryBusiness cmhBusiness;

	private final OltBackupBusiness oltBackupBusiness;

	private final AlarmHistoryBusiness alarmHistoryBusiness;

	private final DeviceCommunicationBusiness deviceBusiness;

	private final UserBusiness userBusiness;

	private final GponEncapsulationMethodBusiness gemBusiness;

	private final GponTrafficProfileBusiness gtpBusiness;

	private final PacketRuleGroupBusiness prgBusiness;

	private final MulticastControlListBusiness mclBusiness;

	private final SystemConfigurationBusiness systemConfigurationBusiness;
	
	private final SyncReportBusiness syncReportBusiness;

	/**
	 * Injected into the field rather than through the constructor, so it is set only after
	 * construction; createOrUpdateOlt relies on it being wired.
	 */
	@Autowired
	private SchedulerManager schedulerManager;

	public OltBusiness(OltRepository oltRepository, PortBusiness portBusiness, CpuMemoryHistoryBusiness cmhBusiness,
			OltBackupBusiness oltBackupBusiness, AlarmHistoryBusiness alarmHistoryBusiness,
			DeviceCommunicationBusiness deviceBusiness, UserBusiness userBusiness,
			GponEncapsulationMethodBusiness gemBusiness, GponTrafficProfileBusiness gtpBusiness,
			PacketRuleGroupBusiness prgBusiness, MulticastControlListBusiness mclBusiness,
			SystemConfigurationBusiness systemConfigurationBusiness, SyncReportBusiness syncReportBusiness) {

		this.oltRepository = oltRepository;
		this.portBusiness = portBusiness;
		this.cmhBusiness = cmhBusiness;
		this.oltBackupBusiness = oltBackupBusiness;
		this.alarmHistoryBusiness = alarmHistoryBusiness;
		this.deviceBusiness = deviceBusiness;
		this.userBusiness = userBusiness;
		this.gemBusiness = gemBusiness;
		this.gtpBusiness = gtpBusiness;
		this.prgBusiness = prgBusiness;
		this.mclBusiness = mclBusiness;
		this.systemConfigurationBusiness = systemConfigurationBusiness;
		this.syncReportBusiness = syncReportBusiness;
	}

	/**
	 * Returns the stored entity or throws NotFoundException, so callers never receive null.
	 */
	public Olt findById(int oltId) throws NotFoundException {

		Olt olt = oltRepository.findOne(oltId);

		if (olt == null) {
			throw new NotFoundException(ERROR_MSG_OLT_NOT_FOUND + oltId);
		}

		return olt;
	}

	/**
	 * Synchronized, so concurrent create or update calls on this bean run one at a time, each
	 * inside its own transaction.
	 */
	@Transactional
	public synchronized Olt createOrUpdateOlt(Olt olt) {
		log.info("Thread Id: " + Thread.currentThread().getId() + " - " + "[SIG - OLT: " + olt.getModel() + " | IP: "
				+ olt.getIp() + "] Criando ou atualizando OLT...\n\n");

		// Caso esteja editando e a OLT esteja offline, não trazer novas informações
		boolean estaEditando = (olt.getId() != null);
		// An edit of an OLT stored as offline skips the device: the front-end values are saved,
		// but the online flag, model and software version are kept from the database. A null
		// onLine does not match Boolean.FALSE, so it takes the device path below.
		if (estaEditando) {
			Olt oltSalva = oltRepository.findById(olt.getId());

			if (Boolean.FALSE.equals(oltSalva.getOnLine())) {
				// Keeps the traffic profile already stored, so an edit that does not carry one
				// does not clear it.
				setGponTrafficProfileFromDb(olt);
				// Persistir apenas o que foi trazido pelo front-end
				olt.setOnLine(oltSalva.getOnLine());
				olt.setModel(oltSalva.getModel());
				olt.setSoftwareVersion(oltSalva.getSoftwareVersion());
				return oltRepository.saveAndFlush(olt);
			}
		}

		DeviceCredentials credentials = olt.getCredentials();

		// The try-with-resources block closes the connection on every exit, including the
		// exception thrown when no model is found.
		try (Connection connection = ConnectionFactory.getInstance(credentials);) {
			OltModel model = null;

			// The model is read from the credentials that the connection exposes; a null
			// connection or null credentials leave it null and lead to the exception below.
			if (null != connection && null != connection.getCredentials()) {
				model = connection.getCredentials().getModel();
			}

			if (model == null) {
				throw new RuntimeException("Problema ao adicionar OLT, "
						+ "o prompt de comando não trouxe o modelo da mesma. Tentar adicionar novamente.");
			}

			olt.setModel(model);
			// For 8820i models this queries the device for the auto service flags, so they are
			// persisted by the same saveAndFlush.
			isAutoService(olt);
			Olt savedOlt = oltRepository.saveAndFlush(olt);

			// Port creation and the scheduler sync need the generated id, so they run only after
			// saveAndFlush.
			setPortsIn(savedOlt);
			schedulerManager.syncByOlt(savedOlt);

			return savedOlt;
		}
	}

	/**
	 * Existing ports are saved back as they are; default ports are built only when the OLT has
	 * none, so repeating this for an edited OLT does not duplicate them.
	 */
	private void setPortsIn(Olt olt) {
		// pegando as últimas interfaces salvas
		List<Port> ports = portBusiness.findByOltId(olt.getId());

		// e como não existiam, então refaço
		if (ports.isEmpty()) {
			ports = createOltPorts(olt);
		}

		portBusiness.save(ports);
	}

	private void setGponTrafficProfileFromDb(Olt olt) {
		if (olt.getId() != null) {
			try {
				// findById throws instead of returning null, so the null check only guards the
				// profile; a missing row is logged as a warning and the incoming profile stays.
				Olt oltFromDb = findById(olt.getId());
				if (oltFromDb != null && oltFromDb.getGponTrafficProfile() != null) {
					// Se a OLT já existe no banco, recuperar o último GPON TRAFFIC PROFILE
					// salvo no banco
					olt.setGponTrafficProfile(oltFromDb.getGponTrafficProfile());
				}
			} catch (NotFoundException e) {
				log.warn("Thread Id: " + Thread.currentThread().getId() + " - " + "[SIG - OLT: " + olt.getModel()
						+ " | IP: " + olt.getIp() + "] " + "setGponTrafficProfileFromDb - NotFoundException: ", e);
			}
		}
	}

	public OltVm getOlt(int oltId) throws NotFoundException {
		return new OltVm(findById(oltId));
	}

	/**
	 * Spring caches the result per oltId in "oltDetail"; sync = true lets only one thread compute
	 * a missing entry, and later calls with the same id can return the cached view without
	 * contacting the device or updating the stored version.
	 */
	@Cacheable(value = "oltDetail", sync = true)
	public OltDetailsVm getOltDetails(int oltId) throws NotFoundException {
		try {
			// getOne returns a lazy reference; for an unknown id, EntityNotFoundException is
			// raised when the entity is first read, and the catch below turns it into
			// NotFoundException.
			Olt olt = oltRepository.getOne(oltId);
			DeviceDetails deviceDetails = deviceBusiness.getDeviceDetails(olt.getCredentials());

			DeviceCardStatsStatus dcss = deviceDetails.getDeviceCardStatsStatus();
			DeviceShelfCtrlMonitorStatus dscms = deviceDetails.getDeviceShelfCtrlMonitorStatus();
			DeviceShowDateTimeStatus dsdts = deviceDetails.getDeviceShowDateTimeStatus();

			isAutoService(olt);

			OltDetailsVm oltVm = new OltDetailsVm(olt,
					alarmHistoryBusiness.getOltMostCriticalAlarmSeverity(olt.getId()), dcss, dscms, dsdts);

			// Atualiza a versão do software no banco, caso esteja desatualizada.
			String oltVmSoftwareVersion = oltVm.getSoftwareVersion();
			// A save happens only when the device reports a non-null version that differs from the
			// stored one, e.g. stored "2.6.1" and reported "2.6.2".
			if (oltVmSoftwareVersion != null && !oltVmSoftwareVersion.equals(olt.getSoftwareVersion())) {
				olt.setSoftwareVersion(oltVmSoftwareVersion);
				oltRepository.saveAndFlush(olt);
			}

			return oltVm;
		} catch (EntityNotFoundException e) {
			throw new NotFoundException(e.getMessage(), e);
		}
	}

	/**
	 * Picks one repository query based on which filters are non-empty: none gives every OLT, only
	 * ip gives an ip substring match, only name gives a case-insensitive name match, and both
	 * gives a case-insensitive match on both.
	 */
	public List<Olt> getOlts(String name, String ip) {

		List<Olt> olts;

		if (Strings.isNullOrEmpty(name) && Strings.isNullOrEmpty(ip)) {

			olts = oltRepository.findAll();

		} else {
			// Only the name is escaped; the ip is passed as given, and the branch below tests the
			// escaped name.
			name = SearchUtils.escapeQuerySearch(name);

			if (Strings.isNullOrEmpty(name)) {

				olts = oltRepository.findByIpContains(ip);

			} else if (Strings.isNullOrEmpty(ip)) {

				olts = oltRepository.findByNameContainsIgnoreCase(name);

			} else {

				olts = oltRepository.findByNameContainsAndIpContainsAllIgnoreCase(name, ip);

			}
		}

		// De/para do modelo Zhone8820G para OLT8820G
		olts.stream().peek(olt -> {
			// The peek runs because collect is a terminal operation; it changes the model on the
			// entity objects held in the returned list, and the collected list itself is
			// discarded.
			if (OltModel.Zhone8820G.equals(olt.getModel())) {
				olt.setModel(OltModel.OLT8820G);
			}
		}).collect(Collectors.toList());

		return olts;
	}

	public List<OltListItemVm> getOltVms(String name, String ip) {

		List<Olt> olts = getOlts(name, ip);
		List<OltListItemVm> list = new ArrayList<>();

		// Makes one alarm service call per OLT for its most critical severity and keeps the order
		// that getOlts returned.
		olts.stream().map(olt -> new OltListItemVm(olt, alarmHistoryBusiness.getOltMostCriticalAlarmSeverity(olt.getId())))
				.forEachOrdered(list::add);

		return list;
	}

	public String sendCmd(int oltId, String cmd) throws NotFoundException, DeviceConnectionException {
		try {
			// An EntityNotFoundException from the device layer is reported to callers as
			// NotFoundException.
			return deviceBusiness.sendCmd(oltId, cmd);
		} catch (EntityNotFoundException e) {
			throw new NotFoundException(e.getMessage(), e);
		}
	}

	public void endSession(int oltId) throws DeviceConnectionException, NotFoundException {
		deviceBusiness.endSession(oltId);
	}

	/**
	 * Each found OLT is deleted on its own. For example, with ids [1, 2, 9] where 9 does not exist
	 * and 2 fails, OLT 1 is removed and the collected exception holds NotFound for 9 and Conflict
	 * for 2, and it is thrown at the end.
	 */
	@Transactional
	public void deleteOlts(List<Integer> oltIds)
			throws NotFoundException, ConflictException, MultipleOperationsException {

		// Cancela os schedulers ativos
		SchedulerManager.oltModified();

		List<Olt> olts = oltRepository.findByIdIn(oltIds);

		// Raised only when none of the ids exist; a partial match continues and records the
		// missing ids.
		if (olts.isEmpty()) {
			throw new NotFoundException("OLTs not found, could not delete any OLT given the ids: " + oltIds);
		}

		MultipleOperationsException mde = new MultipleOperationsException(
				"Not all OLTs could be deleted successfully.");

		// Verifica se alguma OLT informada não existe
		validateOltNotFound(oltIds, olts, mde);
		// Deleta em cascata todas as informações referentes a(s) OLT(s).
		for (Olt olt : olts) {
			Integer oltId = olt.getId();

			try {
				// Precisa ser feito em ordem para seguir a lógica de relacionamentos
				alarmHistoryBusiness.deleteByOltId(oltId);
				portBusiness.deleteByOltId(oltId);
				cmhBusiness.deleteByOltId(oltId);
				oltBackupBusiness.deleteByOltId(oltId);
				gemBusiness.deleteByOltId(oltId);					
				gtpBusiness.deleteByOltId(oltId);
				mclBusiness.deleteByOltId(oltId);
				prgBusiness.deleteByOltId(oltId);
				syncReportBusiness.deleteByOltId(oltId);
				oltRepository.delete(oltId);
				// Flushing inside the try makes database errors for this OLT appear here, where
				// they are caught for this OLT alone.
				this.flush();
			} catch (Exception e) {

				// When exactly one id was requested, the failure is rethrown directly as
				// ConflictException instead of being collected.
				if (oltIds.size() == 1) {
					throw new ConflictException(e.getMessage(), e);
				}
				mde.addException(oltId, olt.getName(), new ConflictException(e.getMessage(), e));
			}
		}

		// Also thrown when the only problems are ids missing from the database, even if every
		// found OLT was deleted.
		if (!mde.getExceptions().isEmpty()) {
			throw mde;
		}
	}

	/**
	 * Checks that the OLT exists first, so an unknown id gives NotFoundException instead of an
	 * empty list.
	 */
	public List<OltBackupVm> getOltBackup(int oltId) throws NotFoundException {
		Olt olt = oltRepository.findOne(oltId);

		if (olt == null) {
			throw new NotFoundException(ERROR_MSG_OLT_NOT_FOUND + oltId);
		}

		return findByOltId(oltId).stream().map(OltBackupVm::new).collect(Collectors.toList());
	}

	public void generateBackups(List<Integer> oltIds) throws NotFoundException, DeviceConnectionException {

		List<Olt> olts = oltRepository.findAll(oltIds);
		SystemConfiguration systemConfiguration = systemConfigurationBusiness.getConfig();

		if (olts.isEmpty()) {
			throw new NotFoundException(ERROR_MSG_OLTS_NOT_FOUND + oltIds);
		}

		for (Olt olt : olts) {

			try (TFTPServer server = new TFTPServer()) {
				String serverAddress;

				if (!StringUtils.isEmpty(systemConfiguration.getApplicationServerAddress())
						&& !Boolean.TRUE.equals(systemConfiguration.isFromSig())
						&& !olt.getIp().equals(systemConfiguration.getApplicationServerAddress())
						&& !systemConfiguration.getApplicationServerAddress().equals("127.0.0.1")) {
					serverAddress = systemConfiguration.getApplicationServerAddress();
				} else {
					serverAddress = server.start(olt.getIp());
				}

				generateBackup(olt, serverAddress, systemConfiguration);

			}
		}
	}

	public void restoreBackup(int oltId, int oltBackupId)
			throws NotFoundException, BadRequestException, DeviceConnectionException {

		Olt olt = oltRepository.findOne(oltId);

		if (olt == null) {
			throw new NotFoundException(ERROR_MSG_OLT_NOT_FOUND + oltId);
		}

		// Checks the backup's ownership and then sends the restore request using the backup's
		// stored content file name.
		restoreConfigurations(olt, oltBackupId);
	}

	public void restoreBackup(int oltId, MultipartFile file)
			throws NotFoundException, BadRequestException, DeviceConnectionException {
		Olt olt = oltRepository.findOne(oltId);

		if (olt == null) {
			throw new NotFoundException(ERROR_MSG_OLT_NOT_FOUND + oltId);
		}

		SystemConfiguration systemConfiguration = systemConfigurationBusiness.getConfig();

		try {
			// The device receives a path relative to the data root, under olt_backup, where the
			// file is kept.
			String filePath = "olt_backup" + File.separator + file.getOriginalFilename();
			// manipular o arquivo e transformá-lo em um objeto File
			File convFile = resolveDataFile(filePath);
			// verificar se existe o arquivo no path
			if (convFile.exists()) {
				// A file with the same name is replaced; otherwise the olt_backup folder is
				// created before the upload is written.
				Files.delete(convFile.toPath());
			} else {
				File dir = convFile.getParentFile();
				dir.mkdirs();
			}

			file.transferTo(convFile);

			// The device is given the relative path built above, not the absolute path of the
			// staged file.
			deviceBusiness.restoreOltBackupToFile(olt.getCredentials(), filePath, systemConfiguration);
		} catch (IOException e) {
			throw new BadRequestException(e.getMessage(), e);
		}
	}

	/**
	 * Restores from a file name already present on the server; any exception, including device
	 * connection failures, becomes BadRequestException.
	 */
	public void restoreBackup(int oltId, String fileName) throws NotFoundException, BadRequestException {
		Olt olt = oltRepository.findOne(oltId);

		if (olt == null) {
			throw new NotFoundException(ERROR_MSG_OLT_NOT_FOUND + oltId);
		}

		SystemConfiguration systemConfiguration = systemConfigurationBusiness.getConfig();

		try {
			deviceBusiness.restoreOltBackupToFile(olt.getCredentials(), fileName, systemConfiguration);
		} catch (Exception e) {
			throw new BadRequestException(e.getMessage(), e);
		}
	}

	public void setDateTime(int oltId, Calendar calendar) throws DeviceConnectionException {
		// getOne is lazy, so an unknown id fails only when the credentials are read.
		deviceBusiness.setDateTime(oltRepository.getOne(oltId).getCredentials(), calendar);
	}

	/**
	 * Inicia o reinício da(s) OLT(s) indicada(s).
	 * 
	 * @param oltIds
	 * @throws DeviceConnectionException
	 * @throws NotFoundException
	 */
	public void restartOlts(List<Integer> oltIds) throws DeviceConnectionException, NotFoundException {

		// findAll silently skips ids that do not exist; the reboots run one after another, and the
		// first failure stops the rest.
		List<Olt> olts = oltRepository.findAll(oltIds);

		if (olts.isEmpty()) {
			throw new NotFoundException(ERROR_MSG_OLTS_NOT_FOUND + oltIds);
		}

		for (Olt olt : olts) {
			deviceBusiness.rebootSystem(olt.getCredentials());
		}
	}

	/**
	 * Envia uma solicitação para restaurar os dados da OLT para o estado original e
	 * em seguida deleta do banco de dados da IMN em cascata.
	 * 
	 * @param oltId
	 */
	@Transactional
	public void resetOlt(int oltId) throws NotFoundException, ConflictException, DeviceConnectionException {
		Olt olt = oltRepository.findOne(oltId);

		if (olt == null) {
			throw new NotFoundException(ERROR_MSG_OLT_NOT_FOUND + oltId);
		}

		// The device is reset before the database rows are removed, so if the reset throws, the
		// stored records are kept.
		deviceBusiness.setToDefault(olt.getCredentials());

		try {
			deleteOlts(Collections.singletonList(olt.getId()));
		} catch (MultipleOperationsException e) {
		}
	}

	/**
	 * Envia uma requisição para atualizar o firmware de determinada OLT usando
	 * arquivos já transferidos para a mesma
	 * 
	 * @param olt
	 * @param files
	 * @throws DeviceConnectionException
	 */
	public void updateOltFirmware(Olt olt, List<String> files) throws DeviceConnectionException {
		deviceBusiness.updateOltFirmware(olt.getCredentials(), files);
	}

	/**
	 * Recupera os arquivos da OLT.
	 * 
	 * @param oltId
	 * @throws NotFoundException
	 * @throws DeviceConnectionException
	 */
	public OltFilesVm getOltFiles(int oltId) throws NotFoundException, DeviceConnectionException {
		Olt olt = findById(oltId);
		OltFilesVm oltFilesVm = new OltFilesVm();

		oltFilesVm.setOltId(olt.getId());
		oltFilesVm.setOltName(olt.getName());
		oltFilesVm.setFiles(deviceBusiness.getOltFiles(olt.getCredentials()));

		// Remove o marcador de separação da listagem
		if (!oltFilesVm.getFiles().isEmpty() && oltFilesVm.getFiles().contains("======")) {
			oltFilesVm.getFiles().remove("======");
		}

		return oltFilesVm;
	}

	/**
	 * Carrega os arquivos na OLT
	 * 
	 * @param olt
	 * @param files
	 */
	public void loadFiles(Olt olt, List<MultipartFile> files)
			throws DeviceConnectionException, BadRequestException {

		List<String> fileNames = new ArrayList<>();
		SystemConfiguration systemConfiguration = systemConfigurationBusiness.getConfig();

		try {
			for (MultipartFile file : files) {
				// manipular o arquivo e transformá-lo em um objeto File
				File convFile = resolveDataFile(file.getOriginalFilename());

				// verificar se existe o arquivo no path e excluir
				if (convFile.exists()) {
					Files.delete(convFile.toPath());
				} else {
					// Creates the data directory itself when the target file does not exist yet.
					File dir = new File(Constants.APPLICATION_DATA_DIRECTORY + File.separator);
					dir.mkdirs();
				}

				file.transferTo(convFile);
				// The device is told the original names, not the resolved paths. If any file
				// fails, nothing is sent and the files already written stay on disk.
				fileNames.add(file.getOriginalFilename());
			}

			deviceBusiness.sendFilesToOlt(olt.getCredentials(), fileNames, systemConfiguration);
		} catch (IOException e) {
			throw new BadRequestException(e.getMessage(), e);
		}

	}

	/**
	 * Carrega um arquivo na OLT via TFTP baseado no seu nome
	 * 
	 * @param olt
	 * @param fileName
	 * @throws BadRequestException
	 */
	public void loadTftpFileName(Olt olt, String fileName)
			throws BadRequestException {
		try {
			SystemConfiguration systemConfiguration = systemConfigurationBusiness.getConfig();
			// Device connection failures are reported as BadRequestException.
			deviceBusiness.sendTftpFileNameToOlt(olt.getCredentials(), fileName, systemConfiguration);
		} catch (DeviceConnectionException e) {
			throw new BadRequestException(e.getMessage(), e);
		}
	}

	@Transactional
	public OltVm setOltGtpCpeMgr(OltVm oltVm) throws NotFoundException {

		Olt olt = oltRepository.findOne(oltVm.getId());

		GponTrafficProfile gtp;

		// A null profile id clears the OLT's traffic profile instead of looking one up.
		if (oltVm.getGtpCpeMgrId() != null) {
			gtp = gtpBusiness.findByGtpId(oltVm.getGtpCpeMgrId());
		} else {
			gtp = null;
		}

		olt.setGponTrafficProfile(gtp);
		oltRepository.saveAndFlush(olt);

		// Returns a view re-read through getOlt rather than the object passed in.
		return getOlt(olt.getId());
	}

	/**
	 * Both paths are made canonical, so ".." segments are resolved before the comparison; a name
	 * that resolves outside the data directory, or to the directory itself, is rejected with
	 * IOException, which callers turn into BadRequestException. For example, "../x" is rejected
	 * and "a/b.cfg" is accepted.
	 */
	private File resolveDataFile(String fileName) throws IOException {
		File baseDir = new File(Constants.APPLICATION_DATA_DIRECTORY + File.separator).getCanonicalFile();
		File target = new File(Constants.APPLICATION_DATA_DIRECTORY + File.separator + fileName).getCanonicalFile();
		if (!target.toPath().startsWith(baseDir.toPath()) || target.equals(baseDir)) {
			throw new IOException("Invalid file name: " + fileName);
		}
		return target;
	}

	private void validateOltNotFound(List<Integer> oltIds, List<Olt> oltsOnDB, MultipleOperationsException mde) {

		// Ids found in the database; each requested id not in this list gets a NotFound entry with
		// a null name.
		List<Integer> oltIdsOnDB = oltsOnDB.stream().map(Olt::getId).collect(Collectors.toList());

		oltIds.stream().filter(oltId -> !oltIdsOnDB.contains(oltId))
				.forEachOrdered(oltId -> mde.addException(oltId, null, new NotFoundException("OLT not found")));
	}

	/**
	 * Cria interfaces padrão para 8820i e 8820g
	 * 
	 * @param olt
	 * @return
	 */
	private List<Port> createOltPorts(Olt olt) {

		// Builds one DOWN port per number in each inclusive range, so the total is the sum of the
		// three range sizes. The first range depends on the model.
		List<Port> ports = new ArrayList<>();

		if (OltModel.Pelretra8820i.equals(olt.getModel())) {
			for (int i = PortType.GE1.getMinPort(); i <= PortType.GE1.getMaxPort(); i++) {
				ports.add(new Port(olt, i, 1, 1, PortType.GE1, PortStatus.DOWN));
			}
		} else {
			// Models other than 8820i take their numbers from the GE1_ZHONE range, but their ports
			// are still typed GE1.
			for (int i = PortType.GE1_ZHONE.getMinPort(); i <= PortType.GE1_ZHONE.getMaxPort(); i++) {
				ports.add(new Port(olt, i, 1, 1, PortType.GE1, PortStatus.DOWN));
			}
		}

		for (int i = PortType.GE10.getMinPort(); i <= PortType.GE10.getMaxPort(); i++) {
			ports.add(new Port(olt, i, 1, 1, PortType.GE10, PortStatus.DOWN));
		}

		for (int i = PortType.GPON.getMinPort(); i <= PortType.GPON.getMaxPort(); i++) {
			ports.add(new Port(olt, i, 1, 1, PortType.GPON, PortStatus.DOWN));
		}

		return ports;
	}

	private void generateBackup(Olt olt, String backupServerAddress, SystemConfiguration systemConfiguration)
			throws DeviceConnectionException, NotFoundException {

		// The backup record carries the current user's name and the current time and is saved only
		// after the device call returns without throwing.
		OltBackup oltBackup = new OltBackup(olt, userBusiness.getCurrentUser().getUsername(), Calendar.getInstance());

		deviceBusiness.generateOltBackup(olt.getCredentials(), oltBackup.getContentFileName(), backupServerAddress,
				systemConfiguration);
		oltBackupBusiness.save(oltBackup);
	}

	/**
	 * Envia uma requisição para restaurar as configurações da Olt baseado no
	 * backup passado
	 * 
	 * @param olt
	 * @param oltBackupId
	 * @throws DeviceConnectionException
	 */
	private void restoreConfigurations(Olt olt, int oltBackupId)
			throws NotFoundException, BadRequestException, DeviceConnectionException {

		OltBackup oltBackup = oltBackupBusiness.findOne(oltBackupId);

		if (oltBackup == null) {
			throw new NotFoundException("Could not find any OLT backup given the id: " + oltBackupId);
		}
		// Rejects a backup that belongs to a different OLT, so one device cannot be restored from
		// another device's configuration.
		if (!Objects.equals(oltBackup.getOlt().getId(), olt.getId())) {
			throw new BadRequestException("The provided OLT backup id: " + oltBackupId
					+ " does not belong to the OLT with id: " + olt.getId());
		}

		SystemConfiguration systemConfiguration = systemConfigurationBusiness.getConfig();

		deviceBusiness.restoreOltBackup(olt.getCredentials(), oltBackup.getContentFileName(), systemConfiguration);
	}

	/**
	 * Busca por todos os arquivos de configuração associados a uma OLT específica.
	 * 
	 * @param oltId
	 * @return
	 */
	private List<OltBackup> findByOltId(int oltId) {
		return oltBackupBusiness.findByOltId(oltId);
	}

	/**
	 * Salva a OLT no banco de dados.
	 * 
	 * @param olt
	 */
	@Transactional
	public void save(Olt olt) {
		oltRepository.save(olt);
	}

	@Transactional
	public void flush() {
		oltRepository.flush();
	}

	@Transactional
	public void setAutoConfig(OltDetailsVm oltVm) {
		Olt olt = oltRepository.findById(oltVm.getId());
		olt.setAutoService(oltVm.isAutoService());
		// Dots are removed from the software version before it is compared as an integer, e.g.
		// "2.6.2" becomes 262 and passes, while "2.6.1" becomes 261 and keeps the requested
		// automated provisioning value.
		if (Boolean.TRUE.equals(olt.isAutoService()) && OltModel.Pelretra8820i.equals(olt.getModel())
				&& Integer.parseInt(olt.getSoftwareVersion().replace(".", "")) >= Integer.parseInt("262")) {
			olt.setAutomatedProvisioning(Boolean.TRUE);
		} else {
			olt.setAutomatedProvisioning(oltVm.isAutomatedProvisioning());
		}
		save(olt);
		// The device commands run after the save, inside the same transaction.
		deviceBusiness.automatedProvisioning(olt.getCredentials());
		deviceBusiness.autoService(olt.getCredentials());
	}

	@Transactional
	public void setDefaultGtp(Olt olt) {
		OltModel model = olt.getModel();
		// Every profile is checked in list order, so the last one matching the model's expected id
		// (1100000000 for OLT8820G, 0 for 8820i) wins; the OLT is saved even when none match.
		List<GponTrafficProfile> gtps = gtpBusiness.findByOltId(olt.getId());
		for (final GponTrafficProfile gtp : gtps) {
			if (gtp != null && gtp.getGtpId() != null && model != null) {
				if (OltModel.OLT8820G.equals(model) && gtp.getGtpId().intValue() == 1100000000) {
					olt.setGponTrafficProfile(gtp);
				}
				if (OltModel.Pelretra8820i.equals(model) && gtp.getGtpId().intValue() == 0) {
					olt.setGponTrafficProfile(gtp);
				}
			}
		}

		save(olt);
	}

	public List<Olt> findAll() {
		return oltRepository.findAll();
	}

	public void saveAndFlush(Olt savedOlt) {
		oltRepository.saveAndFlush(savedOlt);
	}

	private void isAutoService(Olt olt) {
		// Only 8820i models are queried; other models keep their current flags. Auto service
		// reported as on forces automated provisioning on, and otherwise the device is asked for
		// that flag separately.
		if (OltModel.Pelretra8820i.equals(olt.getModel())) {
			olt.setAutoService(deviceBusiness.isAutoService(olt.getCredentials()));
			if (Boolean.TRUE.equals(olt.isAutoService())) {
				olt.setAutomatedProvisioning(Boolean.TRUE);
			} else {
				olt.setAutomatedProvisioning(deviceBusiness.isAutomatedProvisioning(olt.getCredentials()));
			}
		}
	}

}
// CHECKSTYLE:ON
