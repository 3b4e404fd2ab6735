/*
 * Sets up voice service for one ONU on an OLT by sending command-line strings through an open
 * device session. createBridge checks the gateway address, then adds a SIP VLAN bridge, then the
 * VoIP IP profile, then one VoIP subscriber for each FXS port that has a username. Each step reads
 * the ONU port interface from the repository and fails with a RuntimeException that carries the
 * device reply whenever the expected success text is missing. A failure stops the chain, so later
 * steps never run after an earlier rejection.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.OnuRepository;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.entity.dc.FxsInfo;
import br.com.pelretra.imn.model.enumeration.IpMode;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class BridgeVoicePelretraService {
    
    @Autowired
    private OnuRepository onuRepository;

    public void createBridge(Olt olt, BridgeInfo bridgeInfo, Connection connection) {

        String ip = bridgeInfo.getCpeVoipProfile().getGateway();    

        IpMode modo = bridgeInfo.getFeaturesProfile().getModo();

        if(ip.equals("0.0.0.0") && modo != IpMode.DHCP) {
            throw new RuntimeException("Ip inválido");
        }
        
        createRegularBridge(connection, bridgeInfo);
        createCpeVoipIp(connection, bridgeInfo);
        createVoiceBridges(connection, bridgeInfo);
    }

    /**
     * Builds a command such as "bridge add <port> <type> vlan 100 tagged sip gem 501 gtp 3 cos 2
     * ". The gem, gtp and cos parts are added only when the value is not null, and the device
     * reply must contain "Ok".
     */
    private void createRegularBridge(Connection connection, BridgeInfo bridgeInfo) {
        
        String comando = "bridge add ";
        
        Onu onu = onuRepository.findById(bridgeInfo.getOnuId());
        comando += onu.getPortInterface() + " ";
        
        comando += bridgeInfo.getType().toString().toLowerCase() + " "; 
        comando += "vlan " + bridgeInfo.getVlan() + " ";
        comando += "tagged sip ";
        if(bridgeInfo.getGem() != null) {
            comando += "gem " + bridgeInfo.getGem() + " ";
        } if(bridgeInfo.getGponTrafficProfileGtpId() != null) {
            comando += "gtp " + bridgeInfo.getGponTrafficProfileGtpId() + " ";
        } if(bridgeInfo.getCos() != null) {
            comando += "cos " + bridgeInfo.getCos() + " ";
        }
        String printout = connection.sendSessionCmd(new String[]{comando});
        if(!printout.contains("Ok")) {
            throw new RuntimeException(printout);
        }
    }

    private void createCpeVoipIp(Connection connection, BridgeInfo bridgeInfo) {

        String commandTemplate = "cpe voip ip add ";

        Onu onu = onuRepository.findById(bridgeInfo.getOnuId());

        commandTemplate += onu.getPortInterface() + " ";
        commandTemplate += "ip-com-profile ";

        String command = "";

        command = commandTemplate + bridgeInfo.getFeaturesProfile().getProfileName() + " ";

        // Only STATIC mode adds a host IP, and it reuses the gateway address from the VoIP
        // profile.
        if(bridgeInfo.getFeaturesProfile().getModo() == IpMode.STATIC) {
            String ip = bridgeInfo.getCpeVoipProfile().getGateway();
            command += " host-ip " + ip;
        }
        // Any reply without "Ok" aborts the chain before the voice bridges are created.
        String printout = connection.sendSessionCmd(new String[]{command});
        if(!printout.contains("Ok")) {
            throw new RuntimeException(printout);
        }
    }

    /**
     * Ports with a blank username are skipped. For each other port the subscriber command is sent.
     * If the device says the subscriber already exists, it is deleted and the command is sent once
     * more. The final reply must contain "Adding subscriber".
     */
    private void createVoiceBridges(Connection connection, BridgeInfo bridgeInfo) {

        String commandTemplate = "cpe voip add ";
        Onu onu = onuRepository.findById(bridgeInfo.getOnuId());

        commandTemplate += onu.getPortInterface() + " ";
        commandTemplate += "fxsport ";

        for (FxsInfo fxs : bridgeInfo.getFxs()) {
            
            if(StringUtils.isBlank(fxs.getUsername()))
                continue;
                
            String command = commandTemplate + fxs.getFxsPortNumber() + " ";
            String printout = null;
            command += "voip-server-profile " + bridgeInfo.getServerProfile().getProfileName() + " ";
            command += "voip-media-profile " + bridgeInfo.getMediaProfile().getProfileName() + " ";
            command += "username " + fxs.getUsername() + " ";
            command += "password " + fxs.getPassword() + " ";
            command += "admin-state " + fxs.getAdminState().toString().toLowerCase() + " ";
            command += "rx-gain " + fxs.getRxGain() + " ";
            command += "tx-gain " + fxs.getTxGain() + " ";

            printout = connection.sendSessionCmd(new String[]{command});

            boolean voipSubscriberAlreadyExists = printout.contains("voip-subscriber entry already exists");
            
            if(voipSubscriberAlreadyExists) {

                String deleteSubscriber = "cpe voip delete " + onu.getPortInterface() + " fxsport " + fxs.getFxsPortNumber();
                // The reply to the delete is not checked; only the reply to the second add decides
                // success.
                connection.sendSessionCmd(new String[]{deleteSubscriber});
                
                printout = connection.sendSessionCmd(new String[]{command});
            }

            boolean added = printout.contains("Adding subscriber");

            if(!added) {
                throw new RuntimeException(printout);
            }
        }
    }

}
