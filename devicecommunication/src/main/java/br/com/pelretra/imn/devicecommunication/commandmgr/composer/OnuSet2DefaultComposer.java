/*
 * Restores an ONU to its defaults. It opens its own connection with the credentials of the OLT
 * that owns the ONU's port, and try-with-resources closes it even if restoring throws. restore
 * sends the set2default command. If the output shows the "[yes] or [no]" prompt, it answers yes,
 * no and yes; otherwise it throws. The result is all printouts concatenated in the order they were
 * received.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.model.entity.Onu;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnuSet2DefaultComposer {

    private static final String SET_2_DEFAULT_COMMAND = "onu set2default %s";
    private static final String RESPONSE_MESSAGE = "[yes] or [no]";
    private static final String YES = "yes";
    private static final String NO = "no";

    private final Logger log = LoggerFactory.getLogger(getClass());

    public String compose(Onu onu) {
        var printout = "";
        // If the ONU, its port, the port's OLT or its credentials is null, a NullPointerException
        // is thrown before any connection is opened.
        try (var connection = ConnectionFactory.getInstance(onu.getPort().getOlt().getCredentials())) {
            // The empty starting printout only serves as the prefix of the accumulated output.
            printout = restore(onu, connection, printout);
        }
        return printout;
    }

    private String restore(Onu onu, Connection deviceConnection, String printout) {
        var command = String.format(SET_2_DEFAULT_COMMAND, onu.getPortInterface());
        var print = new StringBuilder();
        print.append(printout);
        print.append(deviceConnection.sendSessionCmd(command));
        // The prompt check runs on everything accumulated so far, including the passed-in prefix,
        // not only the reply to this command.
        if (print.toString().contains(RESPONSE_MESSAGE)) {
            // answer the confirmation prompts of the device
            print.append(deviceConnection.sendSessionCmd(YES));
            print.append(deviceConnection.sendSessionCmd(NO));
            print.append(deviceConnection.sendSessionCmd(YES));
            log.debug("Thread Id: "+ Thread.currentThread().getId() +" - [SIG - OLT: "+ deviceConnection.getCredentials().getModel() +" | IP: "+ deviceConnection.getCredentials().getHostname() +"] restore" + "\n\n" + "command: " + "\n\n" + command + "\n\n" + "printout: " + "\n\n" + print + "\n\n");
        }else {
            // The message carries the device output collected so far. The connection opened in
            // compose is still closed as the exception leaves the try block.
            throw new RuntimeException("Not possible to execute the command onu set2default with " + print);
        }
        return print.toString();
    }
}
