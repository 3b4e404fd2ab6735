/*
 * Lists the ONUs of one GTP id by sending a single "onu gtp list" command on the caller's open
 * session. It logs the command and printout at info level and returns the printout. Device
 * failures are rethrown as ComposerException.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OnuGtpListComposer {

    /**
     * The trailing space separates the keyword from the id appended later, so gtpId 4 yields "onu
     * gtp list 4".
     */
    private final String ONU_GTP_LIST_CMD = "onu gtp list ";
    private final Logger log = LoggerFactory.getLogger(getClass());

    public String compose(Connection deviceConneciton, int gtpId) {
        try {
            // A one-element array is used, so the array form of sendSessionCmd carries the single
            // command.
            var commands = new String[] { ONU_GTP_LIST_CMD + gtpId };
            var printout = deviceConneciton.sendSessionCmd(commands);
            log.info("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: " +
                    deviceConneciton.getCredentials().getModel() + " | IP: " +
                    deviceConneciton.getCredentials().getHostname() + "] compose" + "\n\n" +
                    "command: " + ONU_GTP_LIST_CMD + gtpId + "\n\n" + "printout: " + "\n\n" +
                    printout + "\n\n");
            return printout;
        } catch (DeviceCommunicationException e) {
            throw new ComposerException(e.getMessage(), e);
        }
    }

}
