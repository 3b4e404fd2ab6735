/*
 * Describes one FXS port: port number, admin state, dial number, username and password, rx and tx
 * gains, four profile names and an IP number. It can be built empty with safe defaults or copied
 * from an Fxs entity. Its equality check covers only the values that the Fxs copy fills in.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.entity.Fxs;
import br.com.pelretra.imn.model.enumeration.AdminState;

public class FxsInfo {
	
	private int fxsPortNumber;
	private AdminState adminState;
	private String dialNumber;
	private String username;
	private String password;
	private int rxGain;
	private int txGain;
	private String serverProfile;
	private String configuracaoProfile;
	private String mediaProfile;
	private String featureProfile;
	private String ipNumber;

	/**
	 * The admin state defaults to DOWN and the dial number, username and password to empty
	 * strings, so they are not null. Port number and gains start at 0, while the profile names and
	 * IP number stay null.
	 */
	public FxsInfo() {
		this.adminState = AdminState.DOWN;
		this.dialNumber = "";
		this.username   = "";
		this.password	= "";
	}
	
	/**
	 * Copies only the port number, admin state, dial number, credentials and gains. The profile
	 * names and IP number stay null until set separately. A null fxs throws NullPointerException
	 * on the first call.
	 */
	public FxsInfo(Fxs fxs) {

		this.fxsPortNumber = fxs.getFxsPortNumber();
		this.adminState = fxs.getAdminState();
		this.dialNumber = fxs.getDialNumber();
		this.username	= fxs.getUsername();
		this.password   = fxs.getPassword();
		this.rxGain     = fxs.getRxGain();
		this.txGain     = fxs.getTxGain();		
	}

	public int getFxsPortNumber() {
		return fxsPortNumber;
	}

	public void setFxsPortNumber(int fxsPortNumber) {
		this.fxsPortNumber = fxsPortNumber;
	}

	public AdminState getAdminState() {
		return adminState;
	}

	public void setAdminState(AdminState adminState) {
		this.adminState = adminState;
	}

	public String getDialNumber() {
		return dialNumber;
	}

	public void setDialNumber(String dialNumber) {
		this.dialNumber = dialNumber;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public int getRxGain() {
		return rxGain;
	}

	public void setRxGain(int rxGain) {
		this.rxGain = rxGain;
	}

	public int getTxGain() {
		return txGain;
	}

	public void setTxGain(int txGain) {
		this.txGain = txGain;
	}

	public String getServerProfile() {
		return serverProfile;
	}

	public void setServerProfile(String serverProfile) {
		this.serverProfile = serverProfile;
	}

	public String getFeatureProfile() {
		return featureProfile;
	}

	public void setFeatureProfile(String featureProfile) {
		this.featureProfile = featureProfile;
	}
	
	public String getMediaProfile() {
		return mediaProfile;
	}
	
	public void setMediaProfile(String mediaProfile) {
		this.mediaProfile = mediaProfile;
	}
	
	public String getIpNumber() {
		return ipNumber;
	}
	
	public void setIpNumber(String ipNumber) {
		this.ipNumber = ipNumber;
	}

	public String getConfiguracaoProfile() {
		return configuracaoProfile;
	}

	public void setConfiguracaoProfile(String configuracaoProfile) {
		this.configuracaoProfile = configuracaoProfile;
	}

	/**
	 * Two objects that differ only in serverProfile, configuracaoProfile, mediaProfile,
	 * featureProfile or ipNumber still compare equal, because only admin state, dial number, port
	 * number, password, gains and username are checked.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		FxsInfo other = (FxsInfo) obj;
		// Enum constants are single instances, so a reference comparison is enough here.
		if (adminState != other.adminState)
			return false;
		// Null-safe comparison: two null dial numbers match, but null against any non-null value
		// does not. The password and username checks follow the same pattern.
		if (dialNumber == null) {
			if (other.dialNumber != null)
				return false;
		} else if (!dialNumber.equals(other.dialNumber))
			return false;
		if (fxsPortNumber != other.fxsPortNumber)
			return false;
		if (password == null) {
			if (other.password != null)
				return false;
		} else if (!password.equals(other.password))
			return false;
		if (rxGain != other.rxGain)
			return false;
		if (txGain != other.txGain)
			return false;
		if (username == null) {
			if (other.username != null)
				return false;
		} else if (!username.equals(other.username))
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Lists the port, state, credential and gain fields; no profile name or IP number value is
		// printed.
		return "FxsInfo [fxsPortNumber=" + fxsPortNumber + ", adminState=" + adminState + ", dialNumber=" + dialNumber
				+ ", username=" + username + ", password=" + password + ", rxGain=" + rxGain + ", txGain=" + txGain
				+ ", serverProfile=" + "]";
	}


}
