/*
 * JPA entity that holds application-wide settings in table imn.system_configuration: backup,
 * history, sync and mail server settings, a user access limit, a contract acceptance date and
 * several flags. Because @Id sits on a field, Hibernate reads and writes the fields directly, and
 * it assigns the id from a database sequence on insert. Bean Validation annotations set required
 * fields and maximum lengths for that validation step. setBasicConfiguration overlays only the
 * server address, access limit and mail subset taken from a BasicSystemConfiguration. The two
 * Boolean getters turn a null flag into TRUE.
 */
package br.com.pelretra.imn.model.entity;

import br.com.pelretra.imn.model.entity.dc.BasicSystemConfiguration;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

@Entity
@Table(name = "system_configuration", schema = "imn")
public class SystemConfiguration implements Serializable{
	
	/**
	 * A fixed value keeps Java serialization compatible across builds as long as it stays
	 * unchanged.
	 */
	private static final long serialVersionUID = 1212121212777777L;

	/**
	 * SequenceStyleGenerator draws each new id from sequence pk_system_configuration_id_seq. With
	 * increment_size 1, every insert takes the next single value and no block of ids is reserved
	 * in memory. The id stays null until the entity is persisted.
	 */
	@Id
	@GenericGenerator(name = "pk_system_configuration_id_seq", parameters = {
			@Parameter(name = "table_name", value = "system_configuration"),
			@Parameter(name = "sequence_name", value = "pk_system_configuration_id_seq"),
			@Parameter(name = "increment_size", value = "1") }, strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator")
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_system_configuration_id_seq")
	@Column(name = "pk_system_configuration_id")
	private Integer id;
	
	@Size(max = 255)
	@Column(name = "system_backup_path", length = 255)
	private String systemBackupPath;
	
	/**
	 * Interval settings are stored as free text of up to 30 characters, and nothing in this class
	 * parses or checks their format.
	 */
	@NotNull
	@Size(max = 30)
	@Column(name = "system_backup_interval", length = 30, nullable = false)
	private String systemBackupInterval;
	
	/**
	 * Optional date column with no validation constraint. A null means no acceptance has been
	 * recorded.
	 */
	@Column(name = "aceite_contrato")
	private Date aceiteDoContrato;
	
	@NotNull
	@Column(name = "user_max_simultaneous_access", nullable = false)
	private Integer userMaxSimultaneousAccess;
	
	@NotNull
	@Size(max = 30)
	@Column(name = "history_fetch_interval", length = 30, nullable = false)
	private String historyFetchInterval;
	
	@NotNull
	@Size(max = 30)
	@Column(name = "history_purge_interval", length = 30, nullable = false)
	private String historyPurgeInterval;
	
	@NotNull
	@Column(name = "history_show_data_interval", nullable = false)
	private Integer historyShowDataInterval;
	
	@NotNull
	@Size(max = 30)
	@Column(name = "sync_interval", length = 30, nullable = false)
	private String syncInterval;
	
	@NotNull
	@Size(max = 60)
	@Column(name = "mail_server_smtp", length = 60, nullable = false)
	private String mailServerSmtp;
	
	@NotNull
	@Column(name = "mail_server_port", nullable = false)
	private Integer mailServerPort;
	
	@NotNull
	@Column(name = "mail_server_use_tls", nullable = false)
	private boolean mailServerUseTls;

	@NotNull
	@Size(max = 60)
	@Column(name = "mail_server_email", length = 60, nullable = false)
	private String mailServerEmail;
	
	/**
	 * toString prints asterisks in place of this value, so logged configurations do not show it.
	 */
	@NotNull
	@Size(max = 60)
	@Column(name = "mail_server_password", length = 60, nullable = false)
	private String mailServerPassword;
	
	@NotNull
	@Size(max = 30)
	@Column(name = "application_server_address", length = 30, nullable = false)
	private String applicationServerAddress;
	
	/**
	 * Bean Validation rejects a null here, but the column mapping itself does not declare nullable
	 * = false.
	 */
	@NotNull
	@Column(name = "history_last_fetch_number")
	private Integer historyLastFetchNumber;
	
	/**
	 * Primitive flag: it defaults to false on a new instance and cannot hold null in memory.
	 */
	@Column(name = "system_backup_periodic_active")
	private boolean systemBackupPeriodicActive;
	
	@Column(name = "last_system_backup_ok")
	private boolean lastSystemBackupOk;
	
	/**
	 * JPA needs this no-argument constructor to create instances when it loads rows.
	 */
	public SystemConfiguration() { }
	
	/**
	 * Sets every persisted setting except id, fromSig and sincronizarAlarme. The id comes from the
	 * sequence on insert, and the two flags keep their TRUE initializers.
	 */
	public SystemConfiguration(String systemBackupPath, String systemBackupInterval,
			String dbPurgeInterval, Integer userMaxSimultaneousAccess,
			String historyFetchInterval, String historyPurgeInterval,
			Integer historyShowDataInterval, String syncInterval,
			String mailServerSmtp, Integer mailServerPort,
			boolean mailServerUseTls, String mailServerEmail,
			String mailServerPassword, String applicationServerAddress,
			Integer historyLastFetchNumber, boolean systemBackupPeriodicActive, boolean lastSystemBackupOk,
			Date aceiteDoContrato) {
		this.systemBackupPath = systemBackupPath;
		this.systemBackupInterval = systemBackupInterval;
		this.userMaxSimultaneousAccess = userMaxSimultaneousAccess;
		this.historyFetchInterval = historyFetchInterval;
		this.historyPurgeInterval = historyPurgeInterval;
		this.historyShowDataInterval = historyShowDataInterval;
		this.syncInterval = syncInterval;
		this.mailServerSmtp = mailServerSmtp;
		this.mailServerPort = mailServerPort;
		this.mailServerUseTls = mailServerUseTls;
		this.mailServerEmail = mailServerEmail;
		this.mailServerPassword = mailServerPassword;
		this.applicationServerAddress = applicationServerAddress;
		this.historyLastFetchNumber = historyLastFetchNumber;
		this.systemBackupPeriodicActive = systemBackupPeriodicActive;	
		this.lastSystemBackupOk = lastSystemBackupOk;
		this.aceiteDoContrato = aceiteDoContrato;
	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}
	
	public Date getAceiteDoContrato() {
		return aceiteDoContrato;
	}

	public void setAceiteDoContrato(Date aceiteDoContrato) {
		this.aceiteDoContrato = aceiteDoContrato;
	}

	public String getSystemBackupPath() {
		return systemBackupPath;
	}

	public void setSystemBackupPath(String systemBackupPath) {
		this.systemBackupPath = systemBackupPath;
	}

	public String getSystemBackupInterval() {
		return systemBackupInterval;
	}

	public void setSystemBackupInterval(String systemBackupInterval) {
		this.systemBackupInterval = systemBackupInterval;
	}

	public Integer getUserMaxSimultaneousAccess() {
		return userMaxSimultaneousAccess;
	}

	public void setUserMaxSimultaneousAccess(Integer userMaxSimultaneousAccess) {
		this.userMaxSimultaneousAccess = userMaxSimultaneousAccess;
	}

	public String getHistoryFetchInterval() {
		return historyFetchInterval;
	}

	public void setHistoryFetchInterval(String historyFetchInterval) {
		this.historyFetchInterval = historyFetchInterval;
	}
	
	public String getHistoryPurgeInterval() {
		return historyPurgeInterval;
	}

	public void setHistoryPurgeInterval(String historyPurgeInterval) {
		this.historyPurgeInterval = historyPurgeInterval;
	}
	
	public Integer getHistoryShowDataInterval() {
		return historyShowDataInterval;
	}
	
	public void setHistoryShowDataInterval(Integer historyShowDataInterval) {
		this.historyShowDataInterval = historyShowDataInterval;
	}
	
	public String getSyncInterval() {
		return syncInterval;
	}
	
	public void setSyncInterval(String syncInterval) {
		this.syncInterval = syncInterval;
	}

	public String getMailServerSmtp() {
		return mailServerSmtp;
	}

	public void setMailServerSmtp(String mailServerSmtp) {
		this.mailServerSmtp =  mailServerSmtp;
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

	public String getApplicationServerAddress() {
		return applicationServerAddress;
	}

	public void setApplicationServerAddress(String applicationServerAddress) {
		this.applicationServerAddress = applicationServerAddress;
	}

	public Integer getHistoryLastFetchNumber() {
		return historyLastFetchNumber;
	}

	public void setHistoryLastFetchNumber(Integer historyLastFetchNumber) {
		this.historyLastFetchNumber = historyLastFetchNumber;
	}

	public boolean isSystemBackupPeriodicActive() {
		return systemBackupPeriodicActive;
	}

	public void setSystemBackupPeriodicActive(boolean systemBackupPeriodicActive) {
		this.systemBackupPeriodicActive = systemBackupPeriodicActive;
	}

	public boolean isLastSystemBackupOk() {
		return lastSystemBackupOk;
	}

	public void setLastSystemBackupOk(boolean lastSystemBackupOk) {
		this.lastSystemBackupOk = lastSystemBackupOk;
	}

	/**
	 * Wrapper types allow null, for example when a row's column is NULL. The initializer makes
	 * newly created instances default to TRUE.
	 */
	@Column(name = "from_sig")
	private Boolean fromSig = Boolean.TRUE;

	@Column(name = "pegar_alarme")
	private Boolean sincronizarAlarme = Boolean.TRUE;

	/**
	 * This getter writes to the field as well as reading it. A null loaded from the column becomes
	 * TRUE on the first call, so on a managed entity the next flush can persist TRUE.
	 */
	public Boolean isFromSig() {
		if(fromSig==null) {
			fromSig = Boolean.TRUE;
		}
		return fromSig;
	}

	public void setFromSig(Boolean fromSig) {
		this.fromSig = fromSig;
	}
	
	/**
	 * Follows the same rule as isFromSig: a null flag is replaced by TRUE and stored in the field
	 * before it is returned.
	 */
	public Boolean isSincronizarAlarme() {
		if(sincronizarAlarme==null) {
			sincronizarAlarme = Boolean.TRUE;
		}
		return sincronizarAlarme;
	}

	public void setSincronizarAlarme(Boolean sincronizarAlarme) {
		this.sincronizarAlarme = sincronizarAlarme;
	}

	/**
	 * Copies the application server address, the access limit and the mail server
	 * settings from the given basic configuration; a null argument changes nothing.
	 * @param basicNetworkConfiguration
	 */
	@JsonIgnore
	public void setBasicConfiguration(BasicSystemConfiguration basicNetworkConfiguration) {
		// Backup, history, sync, contract date and flag fields are not touched, so they keep
		// whatever values were already loaded or set.
		if (basicNetworkConfiguration != null) {
			this.applicationServerAddress = basicNetworkConfiguration.getApplicationServerAddress();
			this.userMaxSimultaneousAccess = basicNetworkConfiguration.getUserMaxSimultaneousAccess();
			this.mailServerSmtp = basicNetworkConfiguration.getMailServerSmtp();
			this.mailServerPort = basicNetworkConfiguration.getMailServerPort();
			this.mailServerEmail = basicNetworkConfiguration.getMailServerEmail();
			this.mailServerPassword = basicNetworkConfiguration.getMailServerPassword();
			this.mailServerUseTls = basicNetworkConfiguration.isMailServerUseTls();
		}
	}

	/**
	 * sincronizarAlarme and aceiteDoContrato are left out of this text. fromSig is printed
	 * straight from the field, so it can show null where isFromSig would return TRUE.
	 */
	@Override
	public String toString() {
		return "SystemConfiguration [id=" + id + ", systemBackupPath="
				+ systemBackupPath + ", systemBackupInterval="
				+ systemBackupInterval + ", userMaxSimultaneousAccess="
				+ userMaxSimultaneousAccess + ", historyFetchInterval="
				+ historyFetchInterval + ", historyPurgeInterval="
				+ historyPurgeInterval + ", historyShowDataInterval="
				+ historyShowDataInterval + ", syncInterval=" + syncInterval
				+ ", mailServerSmtp=" + mailServerSmtp + ", mailServerPort="
				+ mailServerPort + ", mailServerUseTls=" + mailServerUseTls
				+ ", mailServerEmail=" + mailServerEmail
				+ ", mailServerPassword=******"
				+ ", applicationServerAddress=" + applicationServerAddress
				+ ", historyLastFetchNumber=" + historyLastFetchNumber
				+ ", systemBackupPeriodicActive=" + systemBackupPeriodicActive
				+ ", lastSystemBackupOk=" + lastSystemBackupOk
				+ ", fromSig=" + fromSig
				+ "]";
	}
	
}
