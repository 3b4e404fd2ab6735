/*
 * Adds a cpe voip ip entry for a voice bridge through raw session commands and checks the
 * printout. configureCpeVoiIp rejects non-voice bridges and sends the add. When the device answers
 * "already exists", it deletes the entry and adds it once more. The final printout must contain
 * "created", or a RuntimeException is thrown. The delete overloads build the same 1/x/y address
 * without checking the reply.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr;

import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.CpeVoipProfile;
import br.com.pelretra.imn.model.entity.dc.BridgeInfo;
import br.com.pelretra.imn.model.enumeration.IpMode;
import br.com.pelretra.imn.model.enumeration.ServiceType;

public class CpeVoipIpManager {


    public static String configureCpeVoiIp(Connection deviceConnection, BridgeInfo bridgeInfo){

        validate(bridgeInfo);
        String printout = addCpeVoipIp(deviceConnection, bridgeInfo);

        // Retries only once; a second "already exists" falls through to the "created" check and
        // fails there.
        if ( printout.contains("already exists")){
            deleteCpeVoipIp(deviceConnection, bridgeInfo);
            printout = addCpeVoipIp(deviceConnection, bridgeInfo);
        }
        verifyIfServiceWasCreated(printout);
        return printout;
    }

    private static void verifyIfServiceWasCreated(String printout) {

        // Any printout lacking "created" counts as failure, including the retry's.
        if ( ! printout.contains("created") ){
            throw new RuntimeException("Was not able to create cpe voip ip at " + CpeVoipIpManager.class.getSimpleName() + printout);
        }

    }

    private static void validate(BridgeInfo bridgeInfo) {
        if(bridgeInfo.getServiceType() != ServiceType.VOICE){
            throw new RuntimeException("Do not configure a bridge that is not of the type voice with cpe voip ip - error at " + CpeVoipIpManager.class.getSimpleName());
        }
    }


    public static void deleteCpeVoipIp(Connection deviceConnection, int gponSlot, int portNumber) {

        String voipIpCommand = "cpe voip ip delete 1/%d/%d";
        // The port number fills the middle field and the slot the last, in the same order as
        // addCpeVoipIp, so port 3 on slot 2 gives "cpe voip ip delete 1/3/2".
        String command = String.format(voipIpCommand, portNumber, gponSlot);
        deviceConnection.sendSessionCmd(command);
    }

    public static void deleteCpeVoipIp(Connection deviceConnection, BridgeInfo bridgeInfo) {

        // A null slot or port throws NullPointerException when unboxed for the int overload.
        Integer gponSlot = bridgeInfo.getGponSlot();
        Integer portNumber = bridgeInfo.getPortNumber();
        deleteCpeVoipIp(deviceConnection, gponSlot, portNumber);
    }


    private static String addCpeVoipIp(Connection deviceConnection, BridgeInfo bridgeInfo) {

        String voipIpCommand = "cpe voip ip add 1/%d/%d ip-com "+"%s";
        // cpe voip ip add 1/1/1 ip-com isw_prof_ip_voip host-ip 192.168.0
        Integer gponSlot = bridgeInfo.getGponSlot();
        Integer portNumber = bridgeInfo.getPortNumber();

        CpeVoipProfile cpeVoipProfile = bridgeInfo.getCpeVoipProfile();
        String ip = cpeVoipProfile.getGateway();
        String profileName = bridgeInfo.getFeaturesProfile().getProfileName();
        IpMode ipMode = bridgeInfo.getFeaturesProfile().getModo();

        // Only static mode appends the gateway as host-ip; every other mode sends the profile name
        // alone.
        if(ipMode == IpMode.STATIC){
            profileName = profileName + " host-ip " + ip;
        }

        // For port 1, slot 1 and a static profile named P with gateway G, this sends "cpe voip ip
        // add 1/1/1 ip-com P host-ip G".
        String command = String.format(voipIpCommand, portNumber, gponSlot, profileName);
        return deviceConnection.sendSessionCmd(command);
    }

}
