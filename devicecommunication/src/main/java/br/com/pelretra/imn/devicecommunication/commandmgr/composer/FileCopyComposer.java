/*
 * Copies a file from /pub to /card1 on the caller's connection through
 * ComposerUtils.executeSessionCommands and returns the printout. Besides the plain copy, two
 * variants write to fixed target names.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.commandmgr.ComposerUtils;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;

import java.text.MessageFormat;

/**
 * Composer do comando "copy"
 */
public class FileCopyComposer {

    /**
     * {0} appears twice, so the file keeps its name: a.bin gives copy "/pub/a.bin" "/card1/a.bin".
     */
    private static final String CMD_COPY       = "copy \"/pub/{0}\" \"/card1/{0}\"";
    /**
     * Here fileName only picks the source; the target name on /card1 stays the same whatever the
     * source is called, and so does the HTTP variant below.
     */
    private static final String CMD_COPY_BIN   = "copy /pub/{0} /card1/mx1u19x.bin";
    private static final String CMD_COPY_HTTP  = "copy /pub/{0} /card1/mx1u19x-http.tar";

    public String compose(Connection connection, String fileName){
        
        return ComposerUtils.executeSessionCommands(connection, 
                                                    MessageFormat.format(CMD_COPY, 
                                                                         fileName));
    }

    public String composeBinFile(Connection connection, String fileName){
        
        return ComposerUtils.executeSessionCommands(connection, 
                                                    MessageFormat.format(CMD_COPY_BIN, 
                                                                         fileName));
    }

    public String composeHttpFile(Connection connection, String fileName){
        
        return ComposerUtils.executeSessionCommands(connection, 
                                                    MessageFormat.format(CMD_COPY_HTTP, 
                                                                         fileName));
    }
}
