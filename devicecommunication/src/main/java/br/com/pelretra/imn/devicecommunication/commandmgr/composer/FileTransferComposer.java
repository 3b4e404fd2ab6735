/*
 * Builds TFTP file-transfer commands for Zhone-style and Pelretra-style devices, sends them over a
 * device Connection and returns the device's printout. Each download method first starts a
 * TFTPServer and puts the address that start returns into the command. The server is closed when
 * the try block ends, right after the printout comes back. composeUpload starts no server and uses
 * the address it is given. Methods taking DeviceCredentials open and close their own Connection,
 * while those taking a Connection leave it open for the caller.
 */
package br.com.pelretra.imn.devicecommunication.commandmgr.composer;

import br.com.pelretra.imn.devicecommunication.exception.ComposerException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.protocolimpl.Connection;
import br.com.pelretra.imn.devicecommunication.protocolimpl.ConnectionFactory;
import br.com.pelretra.imn.devicecommunication.tftp.TFTPServer;
import br.com.pelretra.imn.model.entity.SystemConfiguration;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;

import java.text.MessageFormat;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileTransferComposer {
	
	private static final String LOG_PRINTOUT = "\n\nprintout: ";
	private static final String LOG_ADDRESS = "\n\naddress: ";
	/**
	 * A configured application server address equal to this loopback value counts as unset, so the
	 * device's hostname is passed to TFTPServer.start instead.
	 */
	private static final String LOCALHOST = "127.0.0.1";
	private static final String LOG_IP = " | IP: ";
	private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
	private static final String LOG_THREAD_ID = "Thread Id: ";

	//For file transfer to Zhone devices
	//file download tftp address path subject
	private static final String CMD_FILE_RESTORE_ZHONE = "file {0} {1} \"{2}\" \"{3}\"";
	//file download tftp address path file-to-be-transferred
	private static final String CMD_FILE_TRANSFER_BASE_ZHONE = "file {0} {1} \"{2}\" \"/card1/pub/{3}\"";

	//For file transfer to Pelretra devices
	private static final String CMD_FILE_TRANSFER_BASE_PELRETRA = "file {0} tftp {1} filename {2}";
	/**
	 * Fills slot {0}; the Zhone restore template serves both directions, with the server-side path
	 * in {2} for download but in {3} for upload.
	 */
	private static final String CMD_DOWNLOAD = "download";
	private static final String CMD_UPLOAD = "upload";
		
	private final Logger log = LoggerFactory.getLogger(this.getClass());

	/**
	 * The command goes through compose(DeviceCredentials), which opens a second Connection and
	 * uses sendCmd, so this connection supplies only the hostname fallback and the log fields.
	 * Resources close in reverse order: connection first, then the TFTP server.
	 */
	public String composeDownloadZhone(DeviceCredentials credentials, String tftpFilePath, String destPath, SystemConfiguration systemConfiguration) {
		String address;
		String printout;
		try ( TFTPServer tftpServer = new TFTPServer();
			  Connection connection = ConnectionFactory.getInstance( credentials );) {

			//TODO Testar
			if( !StringUtils.isEmpty(systemConfiguration.getApplicationServerAddress()) &&
				!systemConfiguration.getApplicationServerAddress().equals(LOCALHOST) ) {

				address = tftpServer.start(systemConfiguration.getApplicationServerAddress());
			}
			else {

				address = tftpServer.start( connection.getCredentials().getHostname() );
			}

			// The restore template sends destPath unchanged: cfg.txt and boot.cfg give file
			// download A "cfg.txt" "boot.cfg", where A is the started server's address.
			printout = sendCommandRestoreZhone( credentials, tftpFilePath, destPath, address );

			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
					+ connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getHostname()
					+ "] downloadFileZhone - composeDownloadZhone" + LOG_ADDRESS + address + LOG_PRINTOUT
					+ printout + "\n\n");

		} //end-try
        return printout;
    }

	/**
	 * Sends with sendSessionCmd on the caller's Connection and does not close it; only the TFTP
	 * server is scoped to this call.
	 */
	public String composeDownloadZhone(Connection connection, String tftpFilePath, String destPath, SystemConfiguration systemConfiguration) {
		String address;
		try ( TFTPServer tftpServer = new TFTPServer()) {

			//TODO Testar
			if( !StringUtils.isEmpty(systemConfiguration.getApplicationServerAddress()) &&
				!systemConfiguration.getApplicationServerAddress().equals(LOCALHOST) ) {

				address = tftpServer.start(systemConfiguration.getApplicationServerAddress());
			}
			else {

				address = tftpServer.start( connection.getCredentials().getHostname() );
			}

			// The transfer template prefixes destPath with /card1/pub/, so cfg.txt and boot.cfg
			// give file download A "cfg.txt" "/card1/pub/boot.cfg".
			String printout = sendCommandTransferZhone( connection, tftpFilePath, destPath, address );

			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
					+ connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getHostname()
					+ "] downloadFileZhone - composeDownloadZhone" + LOG_ADDRESS + address + LOG_PRINTOUT
					+ printout + "\n\n");

			return printout;

		} //end-try
	}

	private
	String sendCommandRestoreZhone(DeviceCredentials credentials, String tftpFilePath, String destPath, String address) {

		return compose(credentials, MessageFormat.format(CMD_FILE_RESTORE_ZHONE, CMD_DOWNLOAD, address, tftpFilePath, destPath));
	}

	private String sendCommandTransferZhone(Connection connection, String tftpFilePath, String destPath, String address) {

		return compose(connection, MessageFormat.format(CMD_FILE_TRANSFER_BASE_ZHONE, CMD_DOWNLOAD, address, tftpFilePath, destPath));
	}


	//TODO Refatorar, pois tem código repetido referente ao SystemConfiguration
	//Verificar abordagem mais adequada
	public String composeDownloadPelretra(DeviceCredentials credentials, String fileName,
										   SystemConfiguration systemConfiguration ) {

		// The connection stays open for the whole delegated call, including the TFTP server's
		// lifetime, and closes when that call returns or throws.
		try ( Connection connection = ConnectionFactory.getInstance(credentials); ) {

			return composeDownloadPelretra(connection, fileName, systemConfiguration);
		}

	}

	/**
	 * The Pelretra command names only the file, so no destination path is sent.
	 */
	public String composeDownloadPelretra(Connection connection, String fileName,
										   SystemConfiguration systemConfiguration ) {

		String address;
		try ( TFTPServer tftpServer = new TFTPServer()) {

			//TODO Testar
			if( !StringUtils.isEmpty(systemConfiguration.getApplicationServerAddress()) &&
				!systemConfiguration.getApplicationServerAddress().equals(LOCALHOST) ) {

				address = tftpServer.start(systemConfiguration.getApplicationServerAddress());
			}
			else {

				address = tftpServer.start( connection.getCredentials().getHostname() );
			}

			// fw.bin gives file download tftp A filename fw.bin.
			String printout = sendCommandTransferPelretra(connection, address, fileName);

			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
					+ connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getHostname()
					+ "] downloadFilePelretra - composeDownloadPelretra" + LOG_ADDRESS + address + LOG_PRINTOUT
					+ printout + "\n\n");

			return printout;

		} //end-try
	}


	private String sendCommandTransferPelretra(Connection connection, String address, String fileName) {
		return compose(connection, MessageFormat.format(CMD_FILE_TRANSFER_BASE_PELRETRA, CMD_DOWNLOAD, address, fileName));
	}

	/**
	 * serverAddress must already name a server that can take the file. With upload, srcPath is the
	 * device-side path in {2} and tftpFilePath the server-side name in {3}.
	 */
	public String composeUpload(DeviceCredentials credentials, String srcPath, String tftpFilePath, String serverAddress) {

		String cmd = MessageFormat.format(CMD_FILE_RESTORE_ZHONE, CMD_UPLOAD, serverAddress, srcPath, tftpFilePath);
		try ( Connection connection = ConnectionFactory.getInstance( credentials ) ) {
			String printout = connection.sendSessionCmd( cmd );

			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
							+ credentials.getModel() + LOG_IP + credentials.getHostname()
							+ "] uploadFile - composeUpload\n\n" + "command: " + cmd + LOG_PRINTOUT
							+ printout + "\n\n");

			return printout;
		}
	}

	/**
	 * Opens a fresh Connection per command, sends with sendCmd and closes it before returning. Any
	 * DeviceCommunicationException raised while opening, sending or closing is rethrown as
	 * ComposerException.
	 */
	private
	String compose(DeviceCredentials credentials, String cmd ) {
		try ( Connection connection = ConnectionFactory.getInstance( credentials ) ) {

			String printout = connection.sendCmd(cmd);
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
					+ credentials.getModel() + LOG_IP + credentials.getHostname()
					+ "] sendCommandRestoreZhone - compose\n\n" + "command: " + cmd + LOG_PRINTOUT
					+ printout + "\n\n");
			return printout;

		}
		catch (DeviceCommunicationException e) {
			throw new ComposerException( e.getMessage(), e );
		}
	}

	/**
	 * Uses the caller's session and does not close it.
	 */
	private String compose(Connection connection, String cmd) {
		String printout = null;
		try {

			printout = connection.sendSessionCmd(cmd);
			log.debug(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
					+ connection.getCredentials().getModel() + LOG_IP + connection.getCredentials().getHostname()
					+ "] sendCommand | composeDownloadPelretra - compose\n\n" + "cmd: " + cmd + LOG_PRINTOUT
					+ printout + "\n\n");
			return printout;

		} catch (DeviceCommunicationException e) {

			throw new ComposerException( e.getMessage(), e );
		}

	}

}
