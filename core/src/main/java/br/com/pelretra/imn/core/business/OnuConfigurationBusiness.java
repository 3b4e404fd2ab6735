package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.entity.dc.OnuWirelessConfiguration;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;

/**
 * Reads and writes ONU Wi-Fi settings over a device connection; nothing here is stored in the
 * database.
 */
public class OnuConfigurationBusiness {

	private final DeviceCommunicationBusiness deviceCommunicationBusiness;

	public OnuConfigurationBusiness(DeviceCommunicationBusiness deviceCommunicationBusiness) {
		this.deviceCommunicationBusiness = deviceCommunicationBusiness;
	}

	/**
	 * Given an ONU, returns the current wireless (Wi-Fi) configuration of the ONU
	 * device, reached through the credentials of its OLT.
	 * 
	 * @param onu the ONU that contains the wireless configuration to be retrieved
	 * @return the current wireless configuration of the ONU
	 * @throws DeviceConnectionException 
	 */
	public OnuWirelessConfiguration getWifiConfiguration(Onu onu) throws DeviceConnectionException {
		// Needs the ONU's port and that port's OLT to be set, since the OLT credentials open the
		// connection and the ONU credentials select the device.
		return this.deviceCommunicationBusiness.getOnuWifiConfiguration(onu.getPort().getOlt().getCredentials(),
				onu.getCredentials());
	}

	/**
	 * Saves the given wireless (Wi-Fi) configuration onto the ONU device, reached
	 * through the credentials of its OLT.
	 * 
	 * @param onu the ONU to be configured
	 * @param onuWirelessConfiguration the ONU wireless (Wi-Fi) configuration
	 * to be saved onto the ONU device.
	 * @throws DeviceConnectionException 
	 */
	public void configureWireless(Onu onu, OnuWirelessConfiguration onuWirelessConfiguration)
			throws DeviceConnectionException {
		// The configuration is written to the device only; no local copy is stored, so a later
		// read asks the device again.
		this.deviceCommunicationBusiness.configureOnuWireless(onu.getPort().getOlt().getCredentials(), onu.getCredentials(),
				onuWirelessConfiguration);
	}

}
