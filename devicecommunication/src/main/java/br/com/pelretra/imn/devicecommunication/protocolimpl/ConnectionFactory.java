package br.com.pelretra.imn.devicecommunication.protocolimpl;

import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.entity.dc.OnuCredentials;

/**
 * Every call creates a new ConnectionPool, but pools live in a static map keyed by credentials, so
 * they are shared anyway.
 */
public class ConnectionFactory {

	public static Connection getInstance(DeviceCredentials credentials, OnuCredentials onuCredentials) {
		
		var pool = new ConnectionPool();
		// May return null; the callers of this form use the connection at once, so that is
		// reported as a device error instead.
		Connection connection = pool.getConexaoFrom(credentials);
		if (connection == null) {
			throw new DeviceCommunicationException("Não há conexão com " + credentials.getHostname());
		}
		connection.setOnuCredentials(onuCredentials);
		
		return connection;
	}
	
	public static Connection getInstance(DeviceCredentials credentials) {
		
		var pool = new ConnectionPool();
		return pool.getConexaoFrom(credentials);
	}
	
	public static void destroiPool(DeviceCredentials credentials) {
		
		var pool = new ConnectionPool();
		pool.destroiPool(credentials);
	}
}
