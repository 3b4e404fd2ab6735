package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;

/**
 * Composer do comando "file show"
 */
public class FileShowComposer {

    private static final String CMD_FILE_SHOW = "file show";

    public FileShowComposer() {
    }

    /**
     * Método construtor do comando abrindo uma nova conexao
     * 
     * @param credentials informações de acesso ao equipamento
     * @return a saída do comando
     */
    public String compose(DeviceCredentials credentials) {
        
        // inicia conexão
        try(Connection connection = ConnectionFactory.getInstance(credentials)) {

            // executa o comando
            return connection.sendCmd(CMD_FILE_SHOW);

         } catch (DeviceCommunicationException ex) {
            throw  new ComposerException(ex.getMessage(), ex);
        }
    }

    /**
     * Método construtor do comando passando a conexao
     * 
     * @param deviceConnection a conexao em andamento
     * @return a saída do comando
     */
    public String compose(Connection deviceConnection) {
        // executa o comando
        try {
            // Uses the caller's ongoing session and leaves it open, while the other overload opens
            // and closes its own connection.
            return deviceConnection.sendSessionCmd(CMD_FILE_SHOW);

        } catch (DeviceCommunicationException ex) {
            throw new ComposerException(ex.getMessage(), ex);
        }
        
    }
}
