/*
 * Returns an OLT's ports together with their alarm status from the port business component;
 * nothing is validated here and no checked exceptions are declared.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.PortBusiness;
import br.com.pelretra.imn.restapi.service.PortService;
import br.com.pelretra.imn.restapi.vm.OltPortsVm;

public class PortServiceImpl implements PortService {

    private final PortBusiness portBusiness;

    public PortServiceImpl(PortBusiness portBusiness) {

        this.portBusiness = portBusiness;
    }

    @Override
    public OltPortsVm getPorts(int oltId) {

        return portBusiness.listOltPortsWithAlarmStatus(oltId);
    }
}
