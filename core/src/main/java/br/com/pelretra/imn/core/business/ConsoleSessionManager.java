/*
 * Keeps at most one open device connection per OLT id in an in-memory map. getSession returns the
 * cached connection or opens and stores a new one from the OLT's credentials. closeSession removes
 * the connection from the map and closes it, and it fails with NotFoundException when nothing is
 * open for that id.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.dataaccess.OltRepository;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.restapi.exception.NotFoundException;

import java.util.HashMap;

public class ConsoleSessionManager {

    private final OltRepository oltRepository;
    private final HashMap<Integer, Connection> persistentConnections;

    public ConsoleSessionManager(OltRepository oltRepository) {
        this.persistentConnections = new HashMap<>();
        this.oltRepository = oltRepository;
    }

    public Connection getSession(int oltId) {

        Connection persistentConnection = this.persistentConnections.get(oltId);

        if (persistentConnection == null) {

            // Only runs when no connection is cached for this id; the OLT is loaded solely to get
            // its credentials.
            Olt olt = this.oltRepository.getOne(oltId);

            // kept open until closeSession is called
            Connection connection = ConnectionFactory.getInstance(olt.getCredentials());
            persistentConnections.put(olt.getId(), connection);
            return connection;
        } else {
            return persistentConnection;
        }
    }

    /**
     * When a connection is cached, the finally block closes it after removing it from the map.
     */
    public void closeSession(int oltId) throws NotFoundException {

        Connection persistentConnection = this.persistentConnections.get(oltId);

        try {

            if (persistentConnection == null) {
                throw new NotFoundException("No open session found given the OLT id: " + oltId);
            } else {
                this.persistentConnections.remove(oltId);
            }

        } finally {
            if (persistentConnection != null) {
                persistentConnection.close();
            }
        }
    }

}
