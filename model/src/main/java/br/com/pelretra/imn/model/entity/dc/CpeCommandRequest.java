/*
 * Builds a flat CPE configuration request from a BridgeInfo. It copies the VLAN, port, FXS, PPPoE,
 * IP mode, gateway and network-byte values. It derives two fields: a video flag and an address in
 * CIDR form. After construction the fields are plain properties that setters may overwrite.
 */
package br.com.pelretra.imn.model.entity.dc;

import br.com.pelretra.imn.model.enumeration.IpMode;
import br.com.pelretra.imn.model.enumeration.ServiceType;

import java.util.List;

import org.apache.commons.net.util.SubnetUtils;

public class CpeCommandRequest {

	private Integer vlan;
	private Integer uniVlan;
	private List<Integer> lanPorts;
	private List<Integer> wlanAps;
	private List<FxsInfo> fxs;
	private boolean video;
	private String pppoeUser;
	private String pppoePassword;
	private IpMode ipMode;
	private String gateway;
	private String cidrIp;
	private Integer brVlanIpNetworkByte;

	public CpeCommandRequest(BridgeInfo bridgeInfo) {
		vlan = bridgeInfo.getVlan();
		uniVlan = bridgeInfo.getUniVlan();
		// The list fields hold the references that the BridgeInfo getters return; this constructor
		// makes no copy of its own.
		lanPorts = bridgeInfo.getLanPorts();
		wlanAps = bridgeInfo.getWlanAps();
		fxs = bridgeInfo.getFxs();
		// True only when the service type is exactly VIDEO; a null service type gives false.
		video = bridgeInfo.getServiceType() == ServiceType.VIDEO;
		pppoeUser = bridgeInfo.getPppoeUser();
		pppoePassword = bridgeInfo.getPppoePassword();
		ipMode = bridgeInfo.getIpMode();
		gateway = bridgeInfo.getGateway();
		brVlanIpNetworkByte = bridgeInfo.getBrVlanIpNetworkByte();
		
		// cidrIp stays null when BridgeInfo has no IP address, whatever the mask.
		if (bridgeInfo.getIpAddress() != null) {
			if (bridgeInfo.getSubnetMask() != null) {
				SubnetUtils cidrIpObject = new SubnetUtils(bridgeInfo.getIpAddress(), bridgeInfo.getSubnetMask());
				cidrIp = cidrIpObject.getInfo().getCidrSignature();
			} else {
				cidrIp = bridgeInfo.getIpAddress() + "/24";
			}
		}
	}

	public Integer getVlan() {
		return vlan;
	}

	public void setVlan(Integer vlan) {
		this.vlan = vlan;
	}

	public Integer getUniVlan() {
		return uniVlan;
	}

	public void setUniVlan(Integer uniVlan) {
		this.uniVlan = uniVlan;
	}

	public List<Integer> getLanPorts() {
		return lanPorts;
	}

	public void setLanPorts(List<Integer> lanPorts) {
		this.lanPorts = lanPorts;
	}

	public List<Integer> getWlanAps() {
		return wlanAps;
	}

	public void setWlanAps(List<Integer> wlanAps) {
		this.wlanAps = wlanAps;
	}

	public List<FxsInfo> getFxs() {
		return fxs;
	}

	public void setFxs(List<FxsInfo> fxs) {
		this.fxs = fxs;
	}

	public boolean isVideo() {
		return video;
	}

	public void setVideo(boolean video) {
		this.video = video;
	}

	public String getPppoeUser() {
		return pppoeUser;
	}

	public void setPppoeUser(String pppoeUser) {
		this.pppoeUser = pppoeUser;
	}

	public String getPppoePassword() {
		return pppoePassword;
	}

	public void setPppoePassword(String pppoePassword) {
		this.pppoePassword = pppoePassword;
	}

	public IpMode getIpMode() {
		return ipMode;
	}

	public void setIpMode(IpMode ipMode) {
		this.ipMode = ipMode;
	}

	public String getGateway() {
		return gateway;
	}

	public void setGateway(String gateway) {
		this.gateway = gateway;
	}

	public String getCidrIp() {
		return cidrIp;
	}

	public void setCidrIp(String cidrIp) {
		this.cidrIp = cidrIp;
	}
	
	public Integer getBrVlanIpNetworkByte() {
		return brVlanIpNetworkByte;
	}
	
	public void setBrVlanIpNetworkByte(Integer brVlanIpNetworkByte) {
		this.brVlanIpNetworkByte = brVlanIpNetworkByte;
	}
	
	@Override
	public String toString() {
		return "CpeCommandRequest [vlan=" + vlan + ", uniVlan=" + uniVlan + ", lanPorts=" + lanPorts + ", wlanAps="
				+ wlanAps + ", fxs=" + fxs + ", video=" + video + ", pppoeUser=" + pppoeUser + ", pppoePassword="
				+ pppoePassword + ", ipMode=" + ipMode + ", gateway=" + gateway + ", cidrIp=" + cidrIp + ", brVlanIpNetworkByte=" + brVlanIpNetworkByte + "]";
	}
}
