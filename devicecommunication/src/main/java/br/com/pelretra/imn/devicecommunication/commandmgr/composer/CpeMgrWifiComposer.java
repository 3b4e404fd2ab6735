/*
 * Reads and writes the wireless settings of a CPE through a CPE session on a Connection supplied
 * by the caller. The read command list is built once per instance in the constructor and reused by
 * every composeGetConfig call. composeSetConfig instead takes its commands from CpeCommands for
 * the given configuration. Both send their batch through ComposerUtils.executeCpeSessionCommands,
 * log the commands with the printout and return the printout.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.commandmgr.CpeCommands;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.model.entity.dc.OnuWirelessConfiguration;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CpeMgrWifiComposer {

    private static final String WIRELESS_CONFIG_SECURITY = "show wireless config security {0}"; //interface
    private static final String WIRELESS_CONFIG_BASIC    = "show wireless config basic {0}";    //interface
    private static final String WIRELESS_CONFIG_ADVANCED = "show wireless config advanced";

    private static final String LOGOUT                   = "logout";
    private static final String ENABLE                   = "enable";

    /**
     * These are the SSID indexes that are queried one by one for their basic and security
     * settings.
     */
    private static final int[] SSIDS = {1, 2, 3, 4};

    private final List<String> commands = new ArrayList<>();

    private final Logger log = LoggerFactory.getLogger(getClass());

    /**
     * Builds a fixed sequence of 11 commands: enable first, then the advanced settings, then basic
     * and security for SSID 1 to 4 in turn, and logout last. For example, "show wireless config
     * basic 1" is followed by "show wireless config security 1".
     */
    public CpeMgrWifiComposer(){
        
        commands.add(ENABLE);
        commands.add(WIRELESS_CONFIG_ADVANCED);
        
        for (int ssid : SSIDS) {
            commands.add(MessageFormat.format(WIRELESS_CONFIG_BASIC, Integer.toString(ssid)));
            commands.add(MessageFormat.format(WIRELESS_CONFIG_SECURITY, Integer.toString(ssid)));
        }

        commands.add(LOGOUT);
    }

    public String composeGetConfig(Connection deviceConnection){
        
        // The list is copied to an array on each call; within this class the shared list is only
        // changed in the constructor.
        String printout = ComposerUtils.executeCpeSessionCommands(deviceConnection, commands.toArray(new String[commands.size()]));

        log.debug("Thread Id: " + Thread.currentThread().getId() 
            + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + "] composeGetConfig - command: \n\n" + Arrays.toString(commands.toArray(new String[commands.size()])) + "\nprintout: \n\n" + printout + "\n\n");

        return printout;
    }


    public String composeSetConfig(Connection deviceConnection, OnuWirelessConfiguration onuWirelessConfiguration){
        
        String[] wirelessCommands = CpeCommands.getWirelessConfiguration(onuWirelessConfiguration);

        String printout = ComposerUtils.executeCpeSessionCommands(deviceConnection, wirelessCommands);

        log.debug("Thread Id: " + Thread.currentThread().getId() 
            + " - [SIG - OLT: " + deviceConnection.getCredentials().getModel() + "] composeSetConfig - command: \n\n" + Arrays.toString(wirelessCommands) + "\nprintout: \n\n" + printout + "\n\n");

        return printout;
    }

}
