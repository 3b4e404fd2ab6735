/*
 * Reads and writes an ONU's wireless settings. Both paths load the ONU by id, validate against its
 * ME profile, then hand the device work to the configuration business component. The ONU lookup
 * goes through a separate ONU business component, so two business objects are injected.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.OnuBusiness;
import br.com.pelretra.imn.core.business.OnuConfigurationBusiness;
import br.com.pelretra.imn.core.validator.OnuConfigurationValidator;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.dc.OnuWirelessConfiguration;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.service.OnuConfigurationService;

public class OnuConfigurationServiceImpl implements OnuConfigurationService {

    private final OnuBusiness onuBusiness;

    private final OnuConfigurationBusiness business;

    private final OnuConfigurationValidator validator;

    public OnuConfigurationServiceImpl(OnuConfigurationBusiness business, OnuBusiness onuBusiness,
            OnuConfigurationValidator validator) {

        this.business = business;
        this.onuBusiness = onuBusiness;
        this.validator = validator;
    }

    @Override
    public OnuWirelessConfiguration getWifiConfiguration(int onuId)
            throws NotFoundException, DeviceConnectionException, BadRequestException {

        Onu onu = onuBusiness.findById(onuId);
        // The ME profile is validated before any device call, so an ONU whose profile is rejected
        // fails with BadRequestException without the device being contacted.
        validator.validateWifiInterface(onu.getMeProfile());
        OnuWirelessConfiguration onuWirelessConfiguration = business.getWifiConfiguration(onu);
        // The onu id is set on the result so the returned configuration carries the id that
        // setWifiConfiguration reads to find the ONU.
        onuWirelessConfiguration.setOnuId(onuId);
        return onuWirelessConfiguration;
    }

    @Override
    public void setWifiConfiguration(OnuWirelessConfiguration onuWirelessConfiguration)
            throws NotFoundException, DeviceConnectionException, BadRequestException {

        Onu onu = onuBusiness.findById(onuWirelessConfiguration.getOnuId());
        validator.validateConfigureWireless(onu.getMeProfile(), onuWirelessConfiguration);
        business.configureWireless(onu, onuWirelessConfiguration);
    }
}
