/*
 * Bridge service that runs BridgeValidator before handing work to BridgeBusiness. Reads pass
 * straight through. Create, update and delete each run in a transaction: they validate, log the
 * request with the thread id, and then call the business layer. Create and update must check the
 * OLT id before looking up the OLT model, because that model is an input to their main validation.
 * Delete checks only the list of bridge ids.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.BridgeBusiness;
import br.com.pelretra.imn.core.validator.BridgeValidator;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.ExpectationFailedException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.service.BridgeService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.domain.Page;
import org.springframework.transaction.annotation.Transactional;

public class BridgeServiceImpl implements BridgeService {

	/**
	 * Prefix for the request log lines, followed by the current thread's id.
	 */
	private static final String LOG_THREAD_ID = "Thread Id: ";
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	private final BridgeValidator validator;
	private final BridgeBusiness business;

	public BridgeServiceImpl(BridgeValidator validator, BridgeBusiness business) {
		this.validator = validator;
		this.business = business;
	}

	/**
	 * Filtered, paged listing; every filter and the page number go to the business layer
	 * unchanged.
	 */
	@Override
	public Page<BridgeInfo> getBridges(Integer oltId, Integer porta, String onuName, String tipo, String bridgeName, Integer vlan, Integer currentPage) {
		return business.getBridges(oltId, porta, onuName, tipo, bridgeName, vlan, currentPage);
	}

	@Override
	public List<BridgeInfo> getBridges(Integer oltId, Integer onuId) throws NotFoundException {
		return business.getBridges(oltId, onuId);
	}

	@Override
	public BridgeInfo getBridge(Integer bridgeId) throws NotFoundException {
		return business.getBridge(bridgeId);
	}

	@Override
	@Transactional
	public List<BridgeInfo> createBridge(BridgeInfo bridgeInfo)
			throws BadRequestException, DeviceConnectionException, NotFoundException, MultipleOperationsException, ExpectationFailedException {
		// The OLT id is checked before getOltModel uses it, and the model it returns drives
		// validateCreate.
		validator.validateOltId(bridgeInfo.getOltId());
		OltModel model = business.getOltModel(bridgeInfo.getOltId());
		validator.validateCreate(bridgeInfo, model);
		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + " - [SIG] Create Bridge " +
				"\n\nbridgeInfo: " + "\n" + bridgeInfo.toString() + "\n\n");

		// Runs only after both validations pass, so a rejected bridge never reaches the business
		// layer.
		return business.createBridge(bridgeInfo);
	}

	@Override
	@Transactional
	public void deleteBridge(List<Integer> bridgeIds) throws BadRequestException, NotFoundException, DeviceConnectionException, MultipleOperationsException {
		// Only the id list is checked; no OLT model is involved in deletion.
		validator.validateDeleteBridges(bridgeIds);

		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + " - [SIG] Delete Bridge " +
				"\n\nbridgeIds: " + "\n" + bridgeIds + "\n\n");

		business.deleteBridges(bridgeIds);
	}

	@Override
	@Transactional
	public List<BridgeInfo> updateBridge(BridgeInfo bridgeInfo) throws BadRequestException, NotFoundException {
		// Same order as create: the OLT id is checked, then the OLT's model feeds validateUpdate.
		validator.validateOltId(bridgeInfo.getOltId());
		OltModel model = business.getOltModel(bridgeInfo.getOltId());
		validator.validateUpdate(bridgeInfo, model);
		log.info(LOG_THREAD_ID + Thread.currentThread().getId() + " - [SIG] Update Bridge " +
				"\n\nbridgeInfo: " + "\n" + bridgeInfo.toString() + "\n\n");

		return business.updateBridge(bridgeInfo);
	}

}
