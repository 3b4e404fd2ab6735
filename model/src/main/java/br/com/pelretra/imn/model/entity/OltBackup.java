/*
 * Records one configuration backup of an OLT in imn.olt_backup: the OLT, who took it, when it was
 * taken and the name of the saved file. The three-argument constructor derives the file name from
 * the OLT id and the date. No setters follow, so these values stay as built or as loaded from the
 * row.
 */
package br.com.pelretra.imn.model.entity;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;
import javax.validation.constraints.NotNull;

import org.hibernate.annotations.GenericGenerator;
import org.hibernate.annotations.Parameter;

/**
 * A configuration backup taken from an OLT. The file lives in the data directory's olt_backup
 * folder under contentFileName, which ends in .cfg so that system backups take it along.
 */
@Entity
@Table(name = "olt_backup", schema = "imn")
public class OltBackup implements Serializable {

	private static final long serialVersionUID = -8005497461287436245L;

	@Id
	@GenericGenerator(name = "pk_olt_backup_id_seq", strategy = "org.hibernate.id.enhanced.SequenceStyleGenerator", 
		parameters = {
			@Parameter(name = "table_name", value = "olt_backup"),
			@Parameter(name = "sequence_name", value = "pk_olt_backup_id_seq"), 
			@Parameter(name = "increment_size", value = "1") })
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "pk_olt_backup_id_seq")
	@Column(name = "pk_olt_backup_id")
	private Integer id;

	@NotNull
	@ManyToOne
	@JoinColumn(name = "fk_olt_id", nullable = false)
	private Olt olt;

	@Column(name = "username", length = 80)
	private String username;

	/**
	 * The timestamptz column stores the moment as an absolute instant.
	 */
	@NotNull
	@Column(name = "date", nullable = false, columnDefinition = "timestamptz")
	private Calendar date;

	@NotNull
	@Column(name = "content_file_name", length = 80, nullable = false)
	private String contentFileName;

	//Empty constructor for hibernate
	public OltBackup() {
	}

	public OltBackup(Olt olt, String username, Calendar date) {
		this.olt = olt;
		this.username = username;
		this.date = date;
		// The OLT must already have its id, or the name starts with "oltnull_". For OLT 7 the name
		// is "olt7_", then the date as 14 digits in the JVM's default time zone, then ".cfg", 23
		// characters in all and well inside the 80-character column. Two backups of one OLT taken
		// within the same second get the same name.
		this.contentFileName = "olt" + olt.getId() + "_" + new SimpleDateFormat("yyyyMMddHHmmss").format(date.getTime()) + ".cfg";
	}

	public Integer getId() {
		return id;
	}

	public Olt getOlt() {
		return olt;
	}

	public String getUsername() {
		return username;
	}

	public Calendar getDate() {
		return date;
	}

	public String getContentFileName() {
		return contentFileName;
	}

}
