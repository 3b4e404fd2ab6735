/*
 * Copies an OltBackup entity into a read-only view, turning its date into text while id, username
 * and file name pass through unchanged.
 */
package br.com.pelretra.imn.restapi.vm;

import br.com.pelretra.imn.model.entity.OltBackup;

import java.text.SimpleDateFormat;

/**
 * One stored configuration backup of an OLT: who took it, when, and its file.
 */
public class OltBackupVm {

	private Integer id;
	private String username;
	private String date;
	private String fileName;

	public OltBackupVm(OltBackup oltBackup) {
		this.id = oltBackup.getId();
		this.username = oltBackup.getUsername();
		// SimpleDateFormat uses the JVM's default time zone, and a backup with a null date throws
		// NullPointerException here.
		this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(oltBackup.getDate().getTime());
		this.fileName = oltBackup.getContentFileName();
	}

	public Integer getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public String getDate() {
		return date;
	}

	public String getFileName() {
		return fileName;
	}

}
