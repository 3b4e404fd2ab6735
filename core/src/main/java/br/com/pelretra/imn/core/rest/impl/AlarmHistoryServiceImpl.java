/*
 * Service layer for alarm history and alarm configuration that runs AlarmHistoryValidator before
 * handing work to AlarmHistoryBusiness. Both alarm queries check only the date, time and
 * within-time parameters, and the other filters pass through as given. Configuration updates
 * validate the whole view model before the business update runs. Configuration reads, type and
 * interface lists, and clearing the history call the business layer directly. When a validator
 * throws, the business call does not happen.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.AlarmHistoryBusiness;
import br.com.pelretra.imn.core.validator.AlarmHistoryValidator;
import br.com.pelretra.imn.model.entity.AlarmHistory;
import br.com.pelretra.imn.model.enumeration.AlarmSeverity;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.service.AlarmHistoryService;
import br.com.pelretra.imn.restapi.vm.AlarmsVm;
import br.com.pelretra.imn.restapi.vm.OltAlarmConfigurationVm;
import br.com.pelretra.imn.restapi.vm.OnuAlarmConfigurationVm;

import java.util.List;

import org.springframework.data.domain.Page;

public class AlarmHistoryServiceImpl implements AlarmHistoryService {
	
	private final AlarmHistoryBusiness business;
	private final AlarmHistoryValidator validator;
	
	public AlarmHistoryServiceImpl(AlarmHistoryValidator validator, AlarmHistoryBusiness business) {
		this.validator = validator;
		this.business = business;
	}
	
	/**
	 * Paged variant: currentPage picks which page of the filtered result the business layer
	 * returns.
	 */
	@Override
	public Page<AlarmHistory> getAlarms(Integer oltId, Integer onuId, List<String> alarmInterfaces,
			String initialDate, String initialTime, String finalDate, String finalTime, Boolean withinTimeOnly,
			List<String> alarmTypes, List<AlarmSeverity> alarmSeverities, Integer currentPage) throws BadRequestException {
		
		validator.validateQueryParams(initialDate, initialTime, finalDate, finalTime, withinTimeOnly);
		return business.getAlarms(oltId, onuId, alarmInterfaces, initialDate, initialTime, finalDate, finalTime, withinTimeOnly, alarmTypes, alarmSeverities, currentPage);
	}
	
	/**
	 * Unpaged variant that takes the same filters but returns an AlarmsVm built by the business
	 * layer.
	 */
	@Override	
	public AlarmsVm getAlarms(Integer oltId, Integer onuId, List<String> alarmInterfaces,
			String initialDate, String initialTime, String finalDate, String finalTime, Boolean withinTimeOnly,
			List<String> alarmTypes, List<AlarmSeverity> alarmSeverities) throws BadRequestException {
		
		validator.validateQueryParams(initialDate, initialTime, finalDate, finalTime, withinTimeOnly);
		return business.getAlarms(oltId, onuId, alarmInterfaces, initialDate, initialTime, finalDate, finalTime, withinTimeOnly, alarmTypes, alarmSeverities);
	}

	@Override
	public OltAlarmConfigurationVm getOltAlarmConfig(int oltId) throws NotFoundException, DeviceConnectionException {
		return business.getOltAlarmConfig(oltId);
	}

	/**
	 * The business update runs only after the whole configuration passes validation.
	 */
	@Override
	public void updateOltAlarmConfiguration(OltAlarmConfigurationVm oltConfig)
			throws BadRequestException, NotFoundException, DeviceConnectionException {
		
		validator.validateOltAlarmConfiguration(oltConfig);
		business.updateOltAlarmConfiguration(oltConfig);
	}

	@Override
	public OnuAlarmConfigurationVm getOnuAlarmConfig(int oltId, int onuId) throws NotFoundException, DeviceConnectionException {
		return business.getOnuAlarmConfig(oltId, onuId);
	}

	@Override
	public void updateOnuAlarmConfiguration(OnuAlarmConfigurationVm onuConfig)
			throws BadRequestException, NotFoundException, DeviceConnectionException {
		
		validator.validateOnuAlarmConfiguration(onuConfig);
		business.updateOnuAlarmConfiguration(onuConfig);
	}

	@Override
	public List<String> getAlarmTypes() {
		return business.getAlarmTypes();
	}

	/**
	 * The interfaces offered to clients are the business layer's resource ids.
	 */
	@Override
	public List<String> getAlarmInterfaces() {
		return business.getResourceIds();
	}

	@Override
	public void clearAlarmHistory() {
		business.clearAlarmHistory();
	}

}
