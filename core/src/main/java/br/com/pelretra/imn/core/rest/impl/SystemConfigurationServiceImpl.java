/*
 * Exposes reading and updating of the system configuration, with storage and mapping left to
 * SystemConfigurationBusiness. Reads go straight to the business layer. Updates first pass through
 * SystemConfigurationValidator, so a view model it rejects ends the call with an exception before
 * anything is written.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.SystemConfigurationBusiness;
import br.com.pelretra.imn.core.validator.SystemConfigurationValidator;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.service.SystemConfigurationService;
import br.com.pelretra.imn.restapi.vm.SystemConfigurationVm;

public class SystemConfigurationServiceImpl implements SystemConfigurationService {

    private final SystemConfigurationValidator validator;
    private final SystemConfigurationBusiness business;


    public SystemConfigurationServiceImpl(SystemConfigurationValidator validator,
                                          SystemConfigurationBusiness business) {
        this.validator = validator;
        this.business = business;
    }

    @Override
    public SystemConfigurationVm getSystemConfiguration() {
        return business.getConfigVm();
    }

    @Override
    public SystemConfigurationVm updateSystemConfiguration(
            SystemConfigurationVm systemConfigurationVm)
            throws BadRequestException {
        // Validation has to come first: if validate throws, the exception propagates and
        // updateConfig is never called.
        this.validator.validate(systemConfigurationVm);
        return business.updateConfig(systemConfigurationVm);
    }
}
