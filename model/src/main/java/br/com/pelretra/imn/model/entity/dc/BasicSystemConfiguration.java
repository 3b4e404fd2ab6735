/*
 * Plain bean that Jackson binds from the JSON settings. Because ignoreUnknown is true, keys
 * without a matching property are skipped instead of failing the read. Keys that are absent leave
 * the object fields null, except mailServerUseTls, which is a primitive and reads as false.
 * Nothing here checks the values; they are held exactly as bound.
 */
package br.com.pelretra.imn.model.entity.dc;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The settings an installation may hand over once in the data directory's
 * system-configuration.json: the administrator and the mail server.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BasicSystemConfiguration {

	/**
	 * Jackson matches JSON keys to these names through the getter and setter pairs below, so the
	 * key adminUsername sets this field.
	 */
	private String adminUsername;
	private String adminMail;
	private String adminPassword;
	private String applicationServerAddress;
	/**
	 * Integer rather than int, so a missing limit stays null and a caller can tell it apart from
	 * 0.
	 */
	private Integer userMaxSimultaneousAccess;
	private String mailServerSmtp;
	/**
	 * Like the limit above, this is null when the file gives no port.
	 */
	private Integer mailServerPort;
	/**
	 * Primitive, so a missing key and an explicit false both read as false.
	 */
	private boolean mailServerUseTls;
	private String mailServerEmail;
	private String mailServerPassword;

	public String getAdminUsername() {
		return adminUsername;
	}

	public void setAdminUsername(String adminUsername) {
		this.adminUsername = adminUsername;
	}

	public String getAdminMail() {
		return adminMail;
	}

	public void setAdminMail(String adminMail) {
		this.adminMail = adminMail;
	}

	public String getAdminPassword() {
		return adminPassword;
	}

	public void setAdminPassword(String adminPassword) {
		this.adminPassword = adminPassword;
	}

	public String getApplicationServerAddress() {
		return applicationServerAddress;
	}

	public void setApplicationServerAddress(String applicationServerAddress) {
		this.applicationServerAddress = applicationServerAddress;
	}

	public Integer getUserMaxSimultaneousAccess() {
		return userMaxSimultaneousAccess;
	}

	public void setUserMaxSimultaneousAccess(Integer userMaxSimultaneousAccess) {
		this.userMaxSimultaneousAccess = userMaxSimultaneousAccess;
	}

	public String getMailServerSmtp() {
		return mailServerSmtp;
	}

	public void setMailServerSmtp(String mailServerSmtp) {
		this.mailServerSmtp = mailServerSmtp;
	}

	public Integer getMailServerPort() {
		return mailServerPort;
	}

	public void setMailServerPort(Integer mailServerPort) {
		this.mailServerPort = mailServerPort;
	}

	public boolean isMailServerUseTls() {
		return mailServerUseTls;
	}

	public void setMailServerUseTls(boolean mailServerUseTls) {
		this.mailServerUseTls = mailServerUseTls;
	}

	public String getMailServerEmail() {
		return mailServerEmail;
	}

	public void setMailServerEmail(String mailServerEmail) {
		this.mailServerEmail = mailServerEmail;
	}

	public String getMailServerPassword() {
		return mailServerPassword;
	}

	public void setMailServerPassword(String mailServerPassword) {
		this.mailServerPassword = mailServerPassword;
	}

}
