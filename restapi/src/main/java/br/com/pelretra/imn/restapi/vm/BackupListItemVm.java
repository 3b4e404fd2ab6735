/*
 * Mutable bean pairing a backup folder path with the file names found there. setFiles stores the
 * caller's list itself, so later changes to that list show here.
 */
package br.com.pelretra.imn.restapi.vm;

import java.util.List;

/**
 * The system backups found in a folder.
 */
public class BackupListItemVm {

	private String systemBackupPath;
	private List<String> files;

	public String getSystemBackupPath() {
		return systemBackupPath;
	}

	public void setSystemBackupPath(String systemBackupPath) {
		this.systemBackupPath = systemBackupPath;
	}

	public List<String> getFiles() {
		return files;
	}

	public void setFiles(List<String> files) {
		this.files = files;
	}

}
