/*
 * Chooses how to create a voice bridge based on the model of the OLT named in the bridge request,
 * and passes the request to the matching vendor service.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.OltRepository;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.enumeration.OltModel;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BridgeVoiceService {
    
    @Autowired
    private OltRepository oltRepository;

    @Autowired
    private BridgeVoicePelretraService pelretraBridgeVoiceService;

    /**
     * Only Pelretra8820i OLTs are handled; for any other model nothing is done.
     */
    public void createVoiceBridgeWith(BridgeInfo bridgeInfo, Connection connection) {

        // The OLT is looked up by the id carried in the bridge request, since the caller passes no
        // OLT object.
        Olt olt = oltRepository.findById(bridgeInfo.getOltId());

        if(olt.getModel() == OltModel.Pelretra8820i) {
            pelretraBridgeVoiceService.createBridge(olt, bridgeInfo, connection);
        }
    }

}
