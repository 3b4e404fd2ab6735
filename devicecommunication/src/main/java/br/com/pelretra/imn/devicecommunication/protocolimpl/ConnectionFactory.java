package br.com.pelretra.imn.devicecommunication.protocolimpl;

import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.entity.dc.OnuCredentials;

/**
 * Every call creates a new ConnectionPool, but pools live in a static map keyed by credentials, so
 * they are shared anyway.
 */
public class ConnectionFactory {

	public static Connection getInstance(DeviceCredentials credentials, OnuCredentials onuCredentials) {
		
		var pool = new ConnectionPool();
		// May return null, in which case setOnuCredentials throws NullPointerException.
		Connection connection = pool.getConexaoFrom(credentials);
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
