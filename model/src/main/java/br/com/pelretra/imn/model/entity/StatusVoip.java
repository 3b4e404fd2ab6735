package br.com.pelretra.imn.model.entity;

/**
 * The state of one VoIP line of an ONU, as its CPE reports it. A line that is not enabled has only
 * its administration state.
 */
public class StatusVoip {

	/**
	 * Plain strings as the CPE reports them. The class has no entity mapping, so nothing here is
	 * stored.
	 */
	private String administrationState;
	private String phoneNumber;
	private String registrationStatus;
	private String callStatus;

	/**
	 * Phone number, registration status and call status stay null, so their getters return null
	 * for such a line.
	 */
	public StatusVoip(String administrationState) {
		this.administrationState = administrationState;
	}

	public StatusVoip(String administrationState, String phoneNumber, String registrationStatus, String callStatus) {
		this.administrationState = administrationState;
		this.phoneNumber = phoneNumber;
		this.registrationStatus = registrationStatus;
		this.callStatus = callStatus;
	}

	public String getAdministrationState() {
		return administrationState;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getRegistrationStatus() {
		return registrationStatus;
	}

	public String getCallStatus() {
		return callStatus;
	}

}
