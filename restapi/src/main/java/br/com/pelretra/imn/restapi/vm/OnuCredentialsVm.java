package br.com.pelretra.imn.restapi.vm;

/**
 * Request body with the user and password an ONU's CPE is logged into with.
 */
public class OnuCredentialsVm {

	private Integer id;
	private String accessUser;
	/**
	 * No toString is defined, so logging this object prints Object's default form and never the
	 * password.
	 */
	private String accessPassword;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getAccessUser() {
		return accessUser;
	}

	public void setAccessUser(String accessUser) {
		this.accessUser = accessUser;
	}

	public String getAccessPassword() {
		return accessPassword;
	}

	public void setAccessPassword(String accessPassword) {
		this.accessPassword = accessPassword;
	}

}
