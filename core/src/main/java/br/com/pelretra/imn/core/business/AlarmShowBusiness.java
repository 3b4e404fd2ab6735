/*
 * Fetches and parses an OLT's alarm display. It resolves the OLT by id, opens a device connection
 * from its credentials, sends the alarm show command through the composer, and parses the printout
 * with the parser for the OLT's model.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.devicecommunication.commandmgr.composer.AlarmShowComposer;
import br.com.pelretra.imn.devicecommunication.commandmgr.parser.AlarmShowParser;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.vm.AlarmShowVm;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AlarmShowBusiness {

    private final OltBusiness oltBusiness;
    private final AlarmShowComposer alarmShowComposer;
    private final AlarmShowParser alarmShowParser;

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    public AlarmShowBusiness(OltBusiness oltBusiness, AlarmShowComposer alarmShowComposer, AlarmShowParser alarmShowParser) {
        this.oltBusiness = oltBusiness;
        this.alarmShowComposer = alarmShowComposer;
        this.alarmShowParser = alarmShowParser;
    }

    public AlarmShowVm getAlarmShow(int oltId) {
        AlarmShowVm alarmShowVm = new AlarmShowVm();

        try {
            Olt olt = oltBusiness.findById(oltId);
            // try-with-resources closes the connection even when composing or parsing throws.
            try (final Connection connection = ConnectionFactory.getInstance(olt.getCredentials())) {
                String printout = alarmShowComposer.compose(connection);
                // Only the 8820i model uses its own parser and field; every other model goes to
                // the 8820G parser.
                if (OltModel.Pelretra8820i.equals(connection.getCredentials().getModel())) {
                    alarmShowVm.setAlarmShow8820i(alarmShowParser.parse8820i(printout));
                } else {
                    alarmShowVm.setAlarmShow8820G(alarmShowParser.parse8820G(printout));
                }
            }
        } catch (NotFoundException ex) {
            log.error(ex.getMessage(), ex);
        }

        return alarmShowVm;
    }
}
