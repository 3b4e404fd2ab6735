/*
 * Takes PostgreSQL backups of the application database and restores them, running the PostgreSQL
 * command-line tools as child processes. A backup dumps the database into a per-run folder, zips
 * the dump together with the OLT backup folder, records success or failure in the system
 * configuration, and then deletes the temporary folder. A restore first logs every user out and
 * takes a safety backup of type "restore". It then unpacks the chosen zip into the configured
 * backup directory and runs pg_restore on the dump it finds there. Two instance flags keep a
 * backup and a restore from starting while the other is running.
 */
package br.com.pelretra.imn.core.business;

import br.com.pelretra.imn.core.util.BackupFileHandler;
import br.com.pelretra.imn.core.util.ZipHandler;
import br.com.pelretra.imn.model.entity.Constants;
import br.com.pelretra.imn.model.entity.SystemConfiguration;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.FileException;
import br.com.pelretra.imn.restapi.vm.BackupListItemVm;
import br.com.pelretra.imn.restapi.vm.SystemBackupRestoreVm;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.devtools.restart.Restarter;
import org.springframework.jdbc.core.JdbcTemplate;

public class BackupBusiness {

    private static final String LOG_THREAD_ID = "Thread Id: ";

    private static final String MSG_BACKUP_IN_PROCESS = "Backup in progress";
    
    private static final String MSG_RESTORE_IN_PROCESS = "Restore in progress";
    
    private static final String MSG_PATH_CONFLICT = "The path where the backup files are stored has changed";

    private static final String MSG_INVALID_BACKUP_FILE = "Invalid backup file";

    private static final String CHAR_SLASH = "/";
    
    private static final String CHAR_BACKSLASH = "\\";

	/**
	 * Folder holding the OLT backup data; createBackup zips it next to each database dump.
	 */
	private final Path oltBackupPath;

    /**
     * Replaced on every backup, either from the configuration or, for the "restore" type, from the
     * directory the caller passes in.
     */
    private Path defaultBackupPath;

    /**
     * Holds the most recent configuration read or returned by the configuration business.
     */
    private SystemConfiguration config;

	private final SystemConfigurationBusiness scBusiness;

	/**
	 * Set and cleared only by createBackup; both entry points check it before starting.
	 */
	private boolean backupInProcess;

	/**
	 * Set and cleared only by restoreBackup. createBackup checks it only for non-restore types, so
	 * the safety backup taken during a restore is not blocked by the restore's own flag.
	 */
	private boolean restoreInProcess;

	private final JdbcTemplate jdbcTemplate;

	private final UserBusiness userBusiness;
    
    private final Logger log = LoggerFactory.getLogger(getClass());

	public BackupBusiness(SystemConfigurationBusiness scBusiness, JdbcTemplate jdbcTemplate, UserBusiness userBusiness) {
		this.scBusiness = scBusiness;
		this.backupInProcess = false;
		this.restoreInProcess = false;
		this.jdbcTemplate = jdbcTemplate;
		this.userBusiness = userBusiness;
		this.oltBackupPath = Paths.get(Constants.APPLICATION_DATA_DIRECTORY + File.separator + "olt_backup");
	}

	public void systemBackupPeriodic() throws ConflictException {
        this.createBackup("periodic", null);
    }

	public void systemBackupOnDemand(SystemBackupRestoreVm systemBackup) throws ConflictException {
        this.createBackup("ondemand", systemBackup.getPath());
    }

	private void systemBackupRestore(String systemBackupPath) throws ConflictException {
		this.createBackup("restore", systemBackupPath);
    }

    /**
     * The temporary folder is named after the generated file name. For directory /data/bkp and
     * name F, the dump goes to /data/bkp/F/F.bkp and the zip to /data/bkp/F.zip, and /data/bkp/F
     * is deleted in the finally block. When the caller supplies a path, it must match the
     * configured path, or a ConflictException is thrown.
     */
    private void createBackup(String backupType, String systemBackupPathRequest) throws ConflictException {
		String pathFolderDestinationContentZip = null;
		boolean backupStarted = false;
        try {
        	// Makes sure the OLT backup folder exists, so the zip step always has a source folder.
        	existOltBackupFolder();
        	checkBackupInProcess();
			// A restore passes its own target directory and is already holding the restore flag,
			// so this branch skips both the restore check and the configuration lookup.
			if (!"restore".equals(backupType)) {
	        	checkRestoreInProcess();
	        	this.defaultBackupPath = Paths.get(this.getDefaultBackupPath());
	        	if (systemBackupPathRequest != null) { 
	        		this.isValidPath(this.getDBBackupPathToCompare(), systemBackupPathRequest);
	        	}
			} else {
				this.defaultBackupPath = Paths.get(systemBackupPathRequest);
			}
        	
        	this.setBackupInProcess(true);
        	// Records that this call owns the backup flag, so the finally block clears it. A call
        	// rejected by checkBackupInProcess therefore leaves the flag of the running backup
        	// untouched.
        	backupStarted = true;
        	
        	BackupFileHandler.checkPathDirectoryExist(this.defaultBackupPath.toString());
        	BackupFileHandler.checkPermissionDirectory(this.defaultBackupPath.toString());
        	
        	List<String> commands = new ArrayList<>();
        	Map<String, String> pathToZip = new HashMap<>();
        	
        	String fileName = BackupFileHandler.generateNameFile(backupType);
        	String fileBackupDbPath = this.defaultBackupPath.toString().concat(File.separator)
        			.concat(fileName).concat(File.separator)
        			.concat(fileName).concat(".bkp");
        	
        	String fileBackupOltPath = this.oltBackupPath.toString();
        	
        	String zipPath = this.defaultBackupPath.toString().concat(File.separator)
        			.concat(fileName).concat(".zip");
        	
        	String pathBackupDirectory = this.defaultBackupPath.toString();
        	pathFolderDestinationContentZip = pathBackupDirectory.concat(File.separator)
        			.concat(fileName);
        	
        	BackupFileHandler.createFolder(pathFolderDestinationContentZip);
        	
        	String pgDump = Constants.OS_WINDOWS ? "C:\\Program Files\\PostgreSQL\\9.6\\bin\\pg_dump.exe" : "pg_dump";
        	
        	commands.add(pgDump);
        	commands.add("-hlocalhost");
        	commands.add("-p5432");
        	commands.add("-Uintelbras");
        	// -Fc writes the custom archive format that pg_restore reads, -b includes large
        	// objects, and -v sends progress to stderr, which process drains.
        	commands.add("-Fc");
        	commands.add("-b");
        	commands.add("-v");
        	commands.add("-f" + fileBackupDbPath);
        	commands.add("imn");
        	
        	this.process(commands);

        	pathToZip.put("bkpDb",  fileBackupDbPath);
        	pathToZip.put("bkpOlt", fileBackupOltPath);

        	// Runs only after pg_dump exits with status 0, because process throws on any other
        	// status.
        	BackupFileHandler.zipFile(fileBackupDbPath, fileBackupOltPath, zipPath);
        	
        	this.setSuccessBackup();
        	
        	log.info(LOG_THREAD_ID + Thread.currentThread().getId() + " - [SIG] systemBackupPeriodic | systemBackupOnDemand | systemBackupRestore - createBackup\n\n" +
	        		"fileName: " + fileName + "\n\n" +
	        		"fileBackupDbPath: " + fileBackupDbPath + "\n" + 
	        		"fileBackupOltPath: " + fileBackupOltPath + "\n" + 
	        		"fileBackupZipPath: " + zipPath + "\n" + 
	        		"pathBackupDirectory: " + pathBackupDirectory + "\n" + 
	        		"pathFolderDestinationContentZip: " + pathFolderDestinationContentZip + "\n\n" +
	        		"commands: " + commands + "\n\n");
        	
        } catch(SecurityException | IOException | InterruptedException e) {
        	Thread.currentThread().interrupt();
        	// Stores the failed status in the configuration before the error reaches the caller as
        	// a FileException.
        	this.setErrorBackup();
        	throw new FileException(e);
		} finally {
			if (backupStarted) {
				this.setBackupInProcess(false);
			}
			// Set before the folder is created, so a failure at any later step still removes the
			// partial dump folder.
			if (pathFolderDestinationContentZip != null) {
				BackupFileHandler.deleteDirectoryRecursive(pathFolderDestinationContentZip);
			}
		}
    }

    /**
     * The requested file name is appended to the configured directory, which always ends with a
     * separator, and the result must stay inside that directory. The order matters: flags are
     * checked, users are logged out, a safety backup is written, and only then is the zip
     * extracted and restored.
     */
    public void restoreBackup(SystemBackupRestoreVm systemBackup) throws ConflictException {
    	String pathFolderDestinationContentZip = null;
    	String pathDatabaseBkpFile = null;
    	boolean restoreStarted = false;
    	try {
			existOltBackupFolder();
			String directoryZipFilePath = this.getDefaultBackupPath();
			checkRestoreInProcess();
			checkBackupInProcess();
			// The restore flag is set before the safety backup, so no other backup or restore can
			// start while this one runs.
			setRestoreInProcess(true);
			restoreStarted = true;

			String restoreZipFilePath = directoryZipFilePath + systemBackup.getFile();
			// Catches names that leave the directory after normalisation. For example, /data/bkp/
			// plus ../etc/x.zip becomes /data/etc/x.zip, which is rejected, and an empty name
			// resolves to the directory itself, which is also rejected.
			checkFileInsideDirectory(directoryZipFilePath, restoreZipFilePath);

			List<String> commands = new ArrayList<>();

			String pathOltBkpFolder = null;

			userBusiness.logoutAllUsers();
			// The safety backup is written into the same directory the restore reads from, and it
			// uses the "restore" backup type.
			systemBackupRestore(directoryZipFilePath);
			scBusiness.invalidateConfig();
		
			ZipHandler zipHandler = new ZipHandler(restoreZipFilePath);
			// Extracts straight into the backup directory, so the .bkp file that the next step
			// looks for sits next to the zip files.
			zipHandler.extractAll(directoryZipFilePath);

			pathFolderDestinationContentZip = directoryZipFilePath;
			
			pathDatabaseBkpFile = this.getBkpNameFrom(directoryZipFilePath);

        	String pgRestore = Constants.OS_WINDOWS ? "C:\\Program Files\\PostgreSQL\\9.6\\bin\\\\pg_restore" : "pg_restore";

        	commands.add(pgRestore);
        	commands.add("-hlocalhost");
        	commands.add("-p5432");
        	commands.add("-Uintelbras");
        	commands.add("-dimn");
			// Together with -c, pg_restore drops each object before recreating it and does not
			// fail on objects that are absent. -n limits the restore to the imn schema.
			commands.add("--if-exists");
			commands.add("-c");
        	commands.add("-v");
        	commands.add("-nimn");
			commands.add(pathDatabaseBkpFile);
        	
        	this.process(commands);
        	
        	log.info(LOG_THREAD_ID + Thread.currentThread().getId() + " - [SIG] restoreBackup\n\n" + 
	        		"restoreZipFilePath: " + restoreZipFilePath + "\n\n" +
	        		"pathOltBkpFolder: " + pathOltBkpFolder + "\n" + 
	        		"oltBackupPath: " + oltBackupPath.toString() + "\n" + 
	        		"pathDatabaseBkpFile: " + pathDatabaseBkpFile + "\n\n" + 
	        		"commands: " + commands + "\n\n");
        	
		} catch (SecurityException | IOException | InterruptedException e) {
        	Thread.currentThread().interrupt();
        	throw new FileException(e);
		} finally {
			if (restoreStarted) {
				setRestoreInProcess(false);
			}
			if (pathFolderDestinationContentZip != null) {
				BackupFileHandler.deleteDirectoryRecursive(pathDatabaseBkpFile);
			}
		}
    }
	
    
    /**
     * The psql command drops the imn schema with all dependent objects, then the application
     * restarts whether or not the drop succeeded. Errors from the drop are not passed to the
     * caller; only the thread's interrupt flag is set.
     */
    public void restoreApp(SystemBackupRestoreVm systemBackup) throws ConflictException {
		List<String> commands = new ArrayList<>();
    	try {
			String comand = "psql";
			commands.add(comand);
			commands.add("-Uintelbras");
			commands.add("-hlocalhost");
			commands.add("-p5432");
			commands.add("-dimn");
			commands.add("-cDROP schema imn cascade");

			this.process(commands);

			log.info(LOG_THREAD_ID + Thread.currentThread().getId() + " - [SIG] restoreApp\n\n" +
					"commands: " + commands + "\n\n");

		} catch (SecurityException | IOException | InterruptedException e) {
			Thread.currentThread().interrupt();
		} finally {
			Restarter.getInstance().restart();
		}
	}

	/**
	 * Returns the first entry in the listing whose name contains ".bkp". File.listFiles gives no
	 * guaranteed order.
	 */
	private String getBkpNameFrom(String directoryZipFilePath) {
		File dir = new File(directoryZipFilePath);
		File[] fileNames = dir.listFiles((diretorio, nome) -> nome.contains(".bkp"));
		return fileNames[0].getAbsolutePath();
	}

	public boolean getRestoreInProcess() {
		return this.restoreInProcess;
	}

	/**
	 * Runs the command and waits for it to finish. The database password is passed in the
	 * PGPASSWORD environment variable, so the PostgreSQL tools read it from there instead of
	 * prompting. Any exit status other than 0 becomes an IOException.
	 */
	private void process(List<String> commands) throws IOException, InterruptedException {
		ProcessBuilder pb = new ProcessBuilder(commands);
		pb.environment().put("PGPASSWORD", "<db-password>");

		Process process = pb.start();

		try(BufferedReader reader = new BufferedReader(new InputStreamReader(process.getErrorStream()))) {
			// drain stderr so the child process does not block on a full pipe
			while((reader.readLine()) != null) {
			}

			// The wait happens only after stderr reaches end of stream, so a tool that writes a
			// lot of verbose output cannot stall on a full pipe.
			int exitCode = process.waitFor();
			process.destroy();
			BackupFileHandler.close(reader);
			if (exitCode != 0) {
				throw new IOException("Process exited with status " + exitCode);
			}
		}
	}

	/**
	 * The requested path is only compared against the configured path; the listing always comes
	 * from the configured path.
	 */
	public BackupListItemVm listBackup(String path) throws ConflictException {
		String backupPath = this.getDBBackupPathToCompare();
		isValidPath(backupPath, path);
		List<String> listFiles = BackupFileHandler.listBackupFileDirectory(backupPath, ".zip");
		BackupListItemVm bkItemVm = new BackupListItemVm();
		bkItemVm.setSystemBackupPath(backupPath);
		bkItemVm.setFiles(listFiles);
		
		return bkItemVm;
	}
    
	/**
	 * Reloads the configuration and updates defaultBackupPath as a side effect. Paths.get drops a
	 * trailing separator, so the returned string normally has exactly one separator added back,
	 * ready for a file name to be appended.
	 */
	private String getDefaultBackupPath() {
    	this.config = this.scBusiness.getConfig();
    	
    	defaultBackupPath = Paths.get(this.config.getSystemBackupPath());
    	
    	String path = this.defaultBackupPath.toString();
    	
		if (path != null && !path.endsWith(File.separator) ) {
			path = path + File.separator;
    	}
		
		return path;
    }
    
    private String getDBBackupPathToCompare() { 
    	this.config = this.scBusiness.getConfig();
    	
    	return this.config.getSystemBackupPath();
    }
    
    private void setErrorBackup() {
    	this.setStatusBackup(false);
    }
    
    private void setSuccessBackup() {
    	this.setStatusBackup(true);
    }
    
    private void setStatusBackup(boolean status) {
    	this.config = this.scBusiness.updateStatusBackup(status);
    }

    private void checkBackupInProcess() {
    	if (this.backupInProcess) {
    		throw new FileException(MSG_BACKUP_IN_PROCESS);
    	}
    }

	private void checkRestoreInProcess() {
		if (this.restoreInProcess) {
			throw new FileException(MSG_RESTORE_IN_PROCESS);
		}
	}
    
    private void setRestoreInProcess(boolean status) {
		this.restoreInProcess = status;
    }

    private void setBackupInProcess(boolean status) {
    	this.backupInProcess = status;
    }
    
    /**
     * A null request path skips the check. Otherwise one trailing slash or backslash is removed
     * from each side before comparing, so "/data/bkp/" matches "/data/bkp".
     */
    private void isValidPath(String systemBackupPathDb, String systemBackupPathRequest) throws ConflictException {
    	if (systemBackupPathRequest != null) {
    		systemBackupPathDb = this.checkAndRemoveEndSlash(systemBackupPathDb);
    		systemBackupPathRequest = this.checkAndRemoveEndSlash(systemBackupPathRequest);
    		
    		if (!systemBackupPathDb.equals(systemBackupPathRequest)) {
    			throw new ConflictException(MSG_PATH_CONFLICT);
    		}
    	}
    }
    
    private void checkFileInsideDirectory(String directory, String filePath) {
    	Path base = Paths.get(directory).toAbsolutePath().normalize();
    	Path target = Paths.get(filePath).toAbsolutePath().normalize();
    	if (!target.startsWith(base) || target.equals(base)) {
    		throw new FileException(MSG_INVALID_BACKUP_FILE);
    	}
    }
    
    private String checkAndRemoveEndSlash(String path) {
    	if (path.endsWith(CHAR_SLASH) || path.endsWith(CHAR_BACKSLASH)) {
    		path = path.substring(0, path.length()-1);
    	}
    	return path;
    }
    
	private void existOltBackupFolder() {
		File oltBackupPath = new File(Constants.APPLICATION_DATA_DIRECTORY + "/olt_backup/");
		if (!oltBackupPath.exists()) {
    		oltBackupPath.mkdirs();
    	}
	}
    
}
