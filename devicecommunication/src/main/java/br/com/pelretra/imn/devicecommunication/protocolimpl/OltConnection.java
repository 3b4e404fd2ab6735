/*
 * Pairs an OLT with the connection used for it; equality and hashing use only the OLT, so two
 * instances with the same OLT but different connections count as the same key.
 */
package br.com.pelretra.imn.devicecommunication.protocolimpl;

import br.com.pelretra.imn.model.entity.Olt;

public class OltConnection {
	private final Olt olt;
	private final Connection connection;
	
	public OltConnection(Olt olt, Connection deviceConnection) {
		this.olt = olt;
		this.connection = deviceConnection;
	}
	
	public Olt getOlt() {
		return this.olt;
	}
	
	public Connection getDeviceConnection() {
		return this.connection;
	}
	
	/**
	 * Returns the same object as getDeviceConnection.
	 */
	public Connection getConnection() {
		return this.connection;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null OLT gives 31 × 1 + 0 = 31.
		result = prime * result + ((olt == null) ? 0 : olt.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		OltConnection other = (OltConnection) obj;
		if (olt == null) {
			if (other.olt != null)
				return false;
		} else if (!olt.equals(other.olt))
			return false;
		return true;
	}
}
