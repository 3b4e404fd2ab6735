package br.com.pelretra.imn.devicecommunication.commandmgr.parser;

import br.com.pelretra.imn.model.entity.Onu;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;
import br.com.pelretra.imn.model.enumeration.Vendor;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Classe responsável por realizar o parser da consulta de Onus
 * 
 *
 */
public class OnuShowallParser {

	private static final String VENDOR_ITBS = "ITBS";

	private static final String ONU_SHOW_ALL_ENABLED_REGEX = "\\d+\\s+(\\d(?:-\\d+){3})\\s+(\\w+)\\s+(\\w*)\\s+(\\w+)\\s(\\b\\w+)\\s+ME\\s+\\w+-(\\S+)";
	/**
	 * Group 2 is the first four characters of the serial token, used as the vendor; group 3 is the
	 * rest, used as the serial.
	 */
	private static final String SHOW_RUNNING_CONFIG_ONU_SET_REGEX = "onu set (\\w+\\s+\\d+\\s+\\w+\\s+\\d+)\\s+\\S+\\s+(\\w{4})(\\w+)\\s+\\w+\\s+\\w+-(\\w+)";
	private static final String ENABLED = "YES";

	private final Logger log = LoggerFactory.getLogger(getClass());

	public List<Onu> parseOffLineOnus(final String printout, final OltModel oltModel) {

		if (OltModel.Pelretra8820i.equals(oltModel)) {
			return this.parseOfflineOnusPelretra(printout);

		} else {
			return this.parseOfflineOnus8820g(printout);
		}
	}

	/**
	 * Parser das ONUs Off-Line do modelo Pelretra
	 * 
	 * @param printout
	 */
	private List<Onu> parseOfflineOnusPelretra(final String printout) {
		
		String regex = SHOW_RUNNING_CONFIG_ONU_SET_REGEX;
	
		Pattern pattern = Pattern.compile(regex);
		final Matcher matcher = pattern.matcher(printout);
		final List<Onu> onus = new ArrayList<>();

		while (matcher.find()) {
			try {
				final String portInterface = matcher.group(1).trim();
				final String vendor = matcher.group(2);
				final String serialNumber = this.completeSerialNumber(matcher.group(3).trim().toUpperCase());
				final String modelId = matcher.group(4).trim().toUpperCase();
				final int gponSlot = Integer.parseInt(portInterface.split("[- ]")[3]);

				// Caso o modelo não seja reconhecido, será assumido o modelo padrão.
				String newModelId = modelId;
		
				// Unknown models fall back to the default profile, so fromModelId below receives a
				// known id.
				if (!MeProfile.isMeProfile(modelId)) {
					newModelId = MeProfile.Default.getModelId();
				}

				final Onu onu = this.buildOnu(portInterface, serialNumber, newModelId, gponSlot, null);
				onu.setOnline(false);
				onu.setVendor(Vendor.fromText(vendor));
				onus.add(onu);
			} catch (ExceptionInInitializerError e) {
				log.error(e.getMessage(), e);
			}
		}
		return onus;
	}

	/**
	 * Parser das ONUs Off-Line do modelo 8820-g
	 * 
	 * @param printout
	 */
	private List<Onu> parseOfflineOnus8820g(final String printout) {
		
		String regex = ONU_SHOW_ALL_ENABLED_REGEX;
	
		Pattern pattern = Pattern.compile(regex);
		final Matcher matcher = pattern.matcher(printout);
		final List<Onu> onus = new ArrayList<>();

		while (matcher.find()) {
			try {
				final String portInterface = matcher.group(1).trim();
				final String vendor = matcher.group(4).trim().toUpperCase();	
				final String serialNumber = this.completeSerialNumber(matcher.group(5).trim().toUpperCase());
				final String modelId = matcher.group(6).trim().toUpperCase();
				// Group 3 can be empty because of \w*; the length check below then skips setting
				// the real model.
				final String modelo = matcher.group(3).trim().toUpperCase();
				final int gponSlot = Integer.parseInt(portInterface.split("[- ]")[3]);

				// Unlike the Pelretra path, the model id is not checked here before fromModelId
				// is called.
				final Onu onu = this.buildOnu(portInterface, serialNumber, modelId, gponSlot, null);
				onu.setOnline(false);		
				
				if(vendor != null && vendor.length() > 0) {
					onu.setVendor(Vendor.fromText(vendor));
				}
				
				if(modelo != null && modelo.length() > 0) {
					onu.setModeloReal(MeProfile.fromModelId(modelo));
				}
				
				onus.add(onu);
			} catch (NumberFormatException e) {
				log.error(e.getMessage(), e);
			}
		}
		return onus;
	}
	
	/**
	 * Faz o complemento do número serial para obter 8 caracteres
	 * @param serialNumber
	 */
	private String completeSerialNumber(final String serialNumber) {
		// Zero-pads to eight characters, for example "ABC" becomes "00000ABC".
		if (serialNumber.length() >= 8) {
			return serialNumber;
		} else {
			return String.format("%8s", serialNumber).replace(' ', '0');
		}
	}

	/**
	 * Constrói o objeto ONU a partir dos valores recebidos no parser
	 * 
	 * @param portInterface
	 * @param serialNumber
	 * @param modelId
	 * @param gponSlot
	 * @param softwareVersion
	 */
	private Onu buildOnu(final String portInterface, final String serialNumber, final String modelId,
			final int gponSlot, final String softwareVersion) {
		final Onu onu = new Onu();

		this.setOnuMeProfile(onu, modelId);

		if (!MeProfile.isOnu110(modelId)) {
			onu.setName("ONT " + serialNumber);
		} else {
			onu.setName("ONU " + serialNumber);
		}

		onu.setSerialNumber(serialNumber);
		onu.setPortInterface(portInterface);
		onu.setGponSlot(gponSlot);
		onu.setSoftwareVersion(softwareVersion);
		// The online flag is set to true here, and callers in this class then overwrite it with
		// false.
		onu.setOnline(true);
		return onu;
	}

	/**
	 * Define o meProfile da ONU
	 * 
	 * @param onu
	 * @param modelId
	 */
	private void setOnuMeProfile(final Onu onu, final String modelId) {
		onu.setMeProfile(MeProfile.fromModelId(modelId));
		if (MeProfile.isOnu110(onu.getMeProfile().getText())) {
			onu.setAccessPassword("lockinet");
		}
	}
}
