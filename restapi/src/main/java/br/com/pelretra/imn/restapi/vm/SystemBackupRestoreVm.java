package br.com.pelretra.imn.restapi.vm;

/**
 * Request body of the system backup jobs: the folder (null for the configured one) and the zip
 * file in it.
 */
public class SystemBackupRestoreVm {

	private String path;
	/**
	 * Left null when the request body omits it.
	 */
	private String file;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getFile() {
		return file;
	}

	public void setFile(String file) {
		this.file = file;
	}

}
