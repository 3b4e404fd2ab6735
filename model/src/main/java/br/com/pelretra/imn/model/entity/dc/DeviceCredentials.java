/*
 * Holds the login data for one OLT. Host, port, user, password and access type are final, while
 * model, traffic profile id and the Olt entity can be set after construction. equals and hashCode
 * read the same six fields, so two instances with the same login and model count as one key
 * whatever their olt or gtpCpeMgrId.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.entity.Olt;
import br.com.pelretra.imn.model.enumeration.AccessType;
import br.com.pelretra.imn.model.enumeration.OltModel;

import java.util.Objects;

/**
 * What a connection needs to log into an OLT. ConnectionPool keys its pools by these credentials,
 * so equality goes by the fields that do not change once a pool holds them: the OLT and the
 * CPE-MGR traffic profile id are set later and are left out.
 */
public class DeviceCredentials {

	private final String hostname;
	private final String username;
	private final String password;
	private final int port;
	private final AccessType accessType;
	/**
	 * Takes part in equals and hashCode although it has a setter, so set it before the instance
	 * goes into a hashed collection; changing it afterwards changes its hash.
	 */
	private OltModel model;
	private Integer gtpCpeMgrId;
	private Olt olt;

	public DeviceCredentials(String hostname, String username, String password, int port, AccessType accessType,
			OltModel model, Integer gtpCpeMgrId, Olt olt) {
		this.hostname = hostname;
		this.username = username;
		this.password = password;
		this.port = port;
		this.accessType = accessType;
		this.model = model;
		this.gtpCpeMgrId = gtpCpeMgrId;
		this.olt = olt;
	}

	public String getHostname() {
		return hostname;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public int getPort() {
		return port;
	}

	public AccessType getAccessType() {
		return accessType;
	}

	public OltModel getModel() {
		return model;
	}

	public void setModel(OltModel model) {
		this.model = model;
	}

	public Integer getGtpCpeMgrId() {
		return gtpCpeMgrId;
	}

	public void setGtpCpeMgrId(Integer gtpCpeMgrId) {
		this.gtpCpeMgrId = gtpCpeMgrId;
	}

	public Olt getOlt() {
		return olt;
	}

	public void setOlt(Olt olt) {
		this.olt = olt;
	}

	/**
	 * A null argument fails the instanceof test and returns false. The enums are compared with ==
	 * and the strings with Objects.equals, so two null hostnames match.
	 */
	@Override
	public boolean equals(Object other) {
		if (!(other instanceof DeviceCredentials)) {
			return false;
		}
		DeviceCredentials credentials = (DeviceCredentials) other;
		return credentials == this || (Objects.equals(hostname, credentials.hostname) && port == credentials.port
				&& Objects.equals(username, credentials.username) && Objects.equals(password, credentials.password)
				&& accessType == credentials.accessType && model == credentials.model);
	}

	@Override
	public int hashCode() {
		return Objects.hash(hostname, port, username, password, accessType, model);
	}

	/**
	 * Leaves out the password and the olt.
	 */
	@Override
	public String toString() {
		return "DeviceCredentials [hostname=" + hostname + ", port=" + port + ", username=" + username
				+ ", accessType=" + accessType + ", model=" + model + ", gtpCpeMgrId=" + gtpCpeMgrId + "]";
	}

}
