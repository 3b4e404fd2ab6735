/*
 * Carries the IGMP settings of a bridge path: an IGMP proxy flag, which defaults to false, and an
 * IGMP send IP string, which stays null until set.
 */
package br.com.pelretra.imn.model.entity.dc;

public class BridgePath {
	private boolean igmpProxy;
	private String igmpSendIp;

	public boolean isIgmpProxy() {
		return igmpProxy;
	}

	public void setIgmpProxy(boolean igmpProxy) {
		this.igmpProxy = igmpProxy;
	}

	public String getIgmpSendIp() {
		return igmpSendIp;
	}

	public void setIgmpSendIp(String igmpSendIp) {
		this.igmpSendIp = igmpSendIp;
	}

	@Override
	public String toString() {
		return "BridgePath [igmpProxy=" + igmpProxy + ", igmpSendIp=" + igmpSendIp + "]";
	}

	
	
}
