/*
 * Delegates the alarm display for an OLT to AlarmShowBusiness and returns its view model
 * unchanged, adding no validation or error handling of its own.
 */
package br.com.pelretra.imn.core.rest.impl;

import br.com.pelretra.imn.core.business.AlarmShowBusiness;
import br.com.pelretra.imn.restapi.service.AlarmShowService;
import br.com.pelretra.imn.restapi.vm.AlarmShowVm;

public class AlarmShowServiceImpl implements AlarmShowService {

    private final AlarmShowBusiness alarmShowBusiness;

    public AlarmShowServiceImpl(AlarmShowBusiness alarmShowBusiness) {
        this.alarmShowBusiness = alarmShowBusiness;
    }

    @Override
    public AlarmShowVm getAlarmShow(int oltId) {
        return alarmShowBusiness.getAlarmShow(oltId);
    }

}
