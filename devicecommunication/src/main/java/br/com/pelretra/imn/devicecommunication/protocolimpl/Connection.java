/*
 * Abstract base for one command session with an OLT over an Expect4j pipe, and optionally a second
 * hop by telnet from the OLT into an ONU/CPE. Subclasses supply connect, disconnect and the wait
 * methods that block until a prompt; the send methods here connect on demand, write each command
 * ending in a carriage return, wait, and read back the shared StringBuilder buffer. isConnected
 * and isConnectedCpe record which hop is live and are cleared when a send or a return to the OLT
 * prompt fails, so the next call reconnects. close() hands the connection back to the
 * ConnectionPool that registered itself, or disconnects when there is none.
 */
package br.com.pelretra.imn.devicecommunication.protocolimpl;

import br.com.pelretra.imn.devicecommunication.exception.AuthenticationFailException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.exception.InvalidPromptException;
import br.com.pelretra.imn.devicecommunication.exception.OnuAuthenticationFailException;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.entity.dc.OnuCredentials;
import br.com.pelretra.imn.model.enumeration.MeProfile;
import br.com.pelretra.imn.model.enumeration.OltModel;

import expect4j.Expect4j;
import expect4j.matches.Match;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class Connection implements AutoCloseable {

	/**
	 * Surrounding whitespace is part of the pattern, and getOltModel uses matches(), so the whole
	 * output must be whitespace, zSH> and whitespace.
	 */
	protected static final String PROMPT_OLT_ZHONE_Z = "\\s+zSH>\\s+";
	/**
	 * The inline (?i) makes the match case-insensitive, so ISH> counts as well.
	 */
	protected static final String PROMPT_OLT_ZHONE_I = "((?i)ish>)";
	protected static final String PROMPT_OLT_PELRETRA = "\\s+intelbras-olt>\\s+";

	protected static final String PROMPT_OLT_PELRETRA_MORE = "--More--";
	protected static final String FILE_UPLOAD_SUCCESSFUL = "File upload successful";
	protected static final String FILE_DUMP_SUCCESSFUL = "File dump successful";
	protected static final String FILE_DOWNLOAD_SUCCESSFUL = "File download successful";
	protected static final String PROMPT_CONFIRMATION_1 = "\\(yes or no\\) \\[(yes|no)\\]\\s*";
	protected static final String PROMPT_CONFIRMATION_2 = "\\[yes\\] or \\[no\\]:\\s*";
	protected static final String PROMPT_CONFIRMATION_3 = "\\(Y/N\\)\\s*";
    protected static final String PROMPT_CONFIRMATION_4 = "Save changes\\? \\[s\\]ave, \\[c\\]hange or \\[q\\]uit:\\s*";
    protected static final String PROMPT_CONFIRMATION_5 = "\\[y\\]es, \\[n\\]o, \\[q\\]uit *:\\s*";
	/**
	 * One of the listed words, then characters other than newline, '^' or carriage return, then a
	 * colon and whitespace; after "->" the lookahead rejects a line that later shows "** read-only
	 * **".
	 */
	protected static final String PROMPT_INTERACTIVE =  "(Save|User Name|Enter alarm|User Prompt|->(?!.*\\*\\* read-only \\*\\*)|Current Password|New Password|Confirm)[^\\n^\\r]*:\\s+";
	protected static final String PROMPT_LOGIN = "[Ll]ogin:";
	protected static final String PROMPT_PASSWORD = "[Pp]assword:";
	/**
	 * "ONT142", N or 0, "G", an optional parenthesised mode, then > or #; for example
	 * "ONT142NG(config)# ". The group may repeat.
	 */
	protected static final String PROMPT_ONT = "(ONT142[N0]G(\\([\\w.-]+\\))?[>#]\\s*)+";
	protected static final String PROMPT_ENTER_VALUE = "}:(?!  \\*\\* read-only \\*\\*)";
		
	protected static final Pattern ZHONE_PATTERN_Z = Pattern.compile(PROMPT_OLT_ZHONE_Z);
	protected static final Pattern ZHONE_PATTERN_I = Pattern.compile(PROMPT_OLT_ZHONE_I);
	protected static final Pattern PELRETRA_PATTERN = Pattern.compile(PROMPT_OLT_PELRETRA);	
		
	protected static final String AUTH_FAIL_EXCEPTION_MSG = "Auth fail";
	protected static final String AUTH_CANCEL_EXCEPTION_MSG = "Auth cancel"; 
	protected static final String CONNECTION_TIMEOUT_EXCEPTION_MSG = "timeout: socket is not established";
	protected static final String TOO_MANY_USERS_EXCEPTION_MSG = "connection is closed by foreign host";
	protected static final String PROMPT_TIMEOUT_EXCEPTION_MSG = "Connection timeout reached before any expected prompt was found.";
	
	protected static final String CARRIAGE_RETURN = "\r";
	protected static final String CARRIAGE_RETURN_LINE_FEED = "\r\n";
	protected static final String EXIT = "exit";
	protected static final String LOGOUT = "logout";
	protected static final String HOST_END_OF_LINE_TERMINATOR = "\n";
	protected static final String DISABLE_PAGINATION_CMD = "setline 0";
	protected static final String TELNET = "telnet ";
	protected static final String PROMPT_ONU_LOGIN_SUCCESS = "~ #";
	protected static final String ONT_LOGIN_SUCCESS = "Authorized login succes"; //sic
	/**
	 * 6 × 60 × 1000 = 360000 milliseconds.
	 */
	protected static final int SIX_MINUTES = 360000;
	
	private static final String LOG_IP = " | IP: ";
	private static final String LOG_SIG_OLT =  " - [SIG - OLT: ";
	private static final String LOG_THREAD_ID = "Thread Id: ";
		
	protected final DeviceCredentials credentials;
	protected OnuCredentials onuCredentials;
	protected boolean isConnectedCpe = false;
	/**
	 * Replaced by connectCpe with a fresh pipe, so the OLT session and the CPE hop share this one
	 * field.
	 */
	protected Expect4j pipe;	
	protected StringBuilder buffer;
	protected StringBuilder cpeBuffer;

	protected List<Match> promptPatterns;
	protected List<Match> cpePromptPatterns;
	protected List<Match> loginPatterns;
	protected List<Match> cpeLoginPatterns;
	protected List<Match> interactivePatterns;
	protected List<Match> oltPromptPatterns;
		
	protected ConnectionPool connectionPool;
	/**
	 * Checked by every send path, which calls connect(true) when false.
	 */
	protected boolean isConnected = false;
	
	/**
	 * getClass() names the logger after the concrete subclass.
	 */
	protected final Logger log = LoggerFactory.getLogger(getClass());
	
	protected Connection(DeviceCredentials credentials, OnuCredentials onuCredentials) {
		this.credentials = credentials;
		this.onuCredentials = onuCredentials;
		this.buffer = new StringBuilder();
		this.cpeBuffer = new StringBuilder();
		this.promptPatterns = new ArrayList<>();
		this.cpePromptPatterns = new ArrayList<>();
		this.loginPatterns = new ArrayList<>();
		this.cpeLoginPatterns = new ArrayList<>();
		this.interactivePatterns = new ArrayList<>();
		this.oltPromptPatterns = new ArrayList<>();
	}
	
	protected Connection(DeviceCredentials credentials) {
		this(credentials, null);
	}
	
	public abstract void connect(boolean doConnectCpe);
	
	protected abstract void waitPrompt();
	
	protected abstract void waitCpePrompt();
	
	protected abstract void waitInteraction();
	
	protected abstract void waitOltPrompt();
	
	protected abstract void disconnect();
	
	
	public DeviceCredentials getCredentials() {
		return credentials;
	}
	
	public OnuCredentials getOnuCredentials() {
		return onuCredentials;
	}
	
	public void setOnuCredentials(OnuCredentials onuCredentials) {
		this.onuCredentials = onuCredentials;
	}
	
	public void setGtpCpeMgrId(int gtpId) {
		credentials.setGtpCpeMgrId(gtpId);
	}
	
	/**
	 * Login itself happens in connect; this only resolves the model.
	 */
	public OltModel authenticate() {
		return getOltModel();
	}
	
	/**
	 * The buffer is not cleared here, so the result also holds any output left since the last
	 * clearBuffer.
	 */
	public synchronized String sendCmd(String... commands) {
		
		if (!isConnected) 
			this.connect(true);
		
		for (String cmd : commands) {
			sendCommand(cmd);
			waitPrompt();
		}
				
		return readBuffer();
	}
	
	/**
	 * Envia cada comando aguardando o prompt e, em seguida, o intervalo informado,
	 * retornando o output acumulado no buffer.
	 */
	public String sendDelayedCmd(int delay, String... commands) {
		
		if (!isConnected) 
			this.connect(true);
		
		for (String cmd : commands) {
		    
			sendCommand(cmd);
			waitPrompt();
			
			try {
				// The delay is in milliseconds; an interruption restores the flag before being
				// wrapped.
				Thread.sleep(delay); 
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new DeviceCommunicationException (e);
			}
		}
		
		return readBuffer();
	}
	
	public String sendLongCmd(String cmd) {
		if (!isConnected) 
			this.connect(true);
		sendCommand(cmd);
		waitPrompt();
		return readBuffer();
	}
	
	
	/**
	 * Waits for an interactive prompt instead of the normal one; an exception from one command
	 * does not stop the rest. The buffer is emptied after reading, so each call returns only its
	 * own output.
	 */
	public synchronized String sendSessionCmd(String... commands) {
		
		if (!isConnected) 
			this.connect(true);
		
		for (String cmd : commands) {
		    
			try {
				sendCommand(cmd);
				waitInteraction();
			} catch (Exception e) {
			}
		}
		
		String output = readBuffer();
		clearBuffer();
		return output;
	}

	public synchronized String sendCpeSessionCmd(String... commands) {
		
		// The hop is opened only once; later calls reuse it until disconnectCpe clears the flag.
		if (!isConnectedCpe)
			this.connectCpe();
		
		for (String cmd : commands) {
			sendCommand(cmd);
			waitCpePrompt();
		}
		
		String output = readBuffer();
		clearBuffer();
		return output;
	}

	public void connectCpe() {
		try {
			this.log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + this.credentials.getModel() + 
					"] getOnuWifiConfiguration | configureOnuWireless | restoreFactoryDefaultONT | addBridgeONT | configureBridgeONU | deleteBridgeONT | getStatusVoipONT >> connectCpe"  
					+ "\n\n" + "isConnectedCpe: " + isConnectedCpe + "\npipe: " + this.pipe + "\ncredentials: " + this.credentials + "\nonuCredentials: " + this.onuCredentials + "\n\n");
			// Checked after logging, so an already open hop still gets logged.
			if (isConnectedCpe) return;
			
			// The old pipe is closed before a new one replaces it, which also drops any previous
			// hop.
			endLastCpeSession();
			this.pipe = PipeManager.getPipe(credentials);
			// A new Telnet connection starts at the OLT's login prompt, so the OLT login comes
			// before the hop (over SSH the new session is already logged in).
			if (this instanceof TelnetConnection) {
				((TelnetConnection) this).telnetLogin();
				waitPrompt();
			}
			
			telnetLoginCpe();
		    waitCpePrompt();
		    this.isConnectedCpe = true;
		} catch (Exception e) {
			// An ONU login failure arrives as the cause; Ctrl-D leaves the ONU login so the OLT
			// session can be kept. If getting back fails, both flags are cleared so the next
			// command reconnects from scratch.
			if (e.getCause() instanceof AuthenticationFailException) {
				try {
					sendCtrlD();
					waitOltPrompt();
					clearBuffer();
				} catch (Exception ex) {
					this.isConnected = false;
					this.isConnectedCpe = false;
					this.log.error("Fail to return to OLT prompt.");
				}
				
				// Thrown whether or not the return to the OLT prompt worked.
				throw new OnuAuthenticationFailException("Login incorrect");
			} else {
				this.isConnectedCpe = false;
				throw new DeviceCommunicationException (e);
			}
		}
	}
	
	/**
	 * Close errors are only logged, since the pipe is replaced right after.
	 */
	private void endLastCpeSession() {
		try {
			if (this.pipe != null) {
				this.pipe.close();
			}
		} catch (Exception e) {
			this.log.error(LOG_THREAD_ID.concat(String.valueOf(Thread.currentThread().getId()))
					 					.concat(LOG_SIG_OLT).concat(String.valueOf(credentials.getModel())).concat(LOG_IP).concat(credentials.getHostname())
					 					.concat("] ").concat("endLastCpeSession\n\n"), e);
		}
	}
	
	/**
	 * ONU 110 profiles leave with "exit", all others with "logout". Without ONU credentials, or
	 * when no ONU session is open, nothing is sent (the OLT would end its own session), but the CPE
	 * flag is still cleared.
	 */
	public void disconnectCpe() {
		if (this.pipe != null && this.isConnectedCpe) {
			try {
				if (this.onuCredentials != null) {
					// A null from isOnu110 counts as not a 110 profile, so "logout" is sent.
					if (Boolean.TRUE.equals(MeProfile.isOnu110(this.onuCredentials.getMeProfile().getText()))) {
						this.pipe.send(EXIT+HOST_END_OF_LINE_TERMINATOR);
					} else {
						this.pipe.send(LOGOUT+HOST_END_OF_LINE_TERMINATOR);
					}
					// After leaving the ONU the OLT prompt is awaited and its output dropped, so
					// it does not reach the next command's result.
					waitPrompt();
					clearBuffer();
				}
			} catch (NullPointerException | IOException e) {
			}
		}
		// Cleared even when nothing was sent, so the next CPE command opens a new hop.
		this.isConnectedCpe = false;
	}

	@Override
	public void close() {
		
		try {
			disconnectCpe();
		
			if(this.connectionPool != null && pipe != null) {
				
				// Exercises the pipe first; if that send fails, the connection is not returned to
				// the pool and isConnected is cleared.
				this.pipe.send(""); 
				this.connectionPool.retornarAoPool(this);
			
			} else {
				
				this.disconnect();
			}
		
		} catch (IOException e) {
			
			log.error("Thread Id: " + Thread.currentThread().getId() + LOG_SIG_OLT + this.credentials.getModel() +
					LOG_IP + this.credentials.getHostname() + "] " + "close\n\n", e);
			this.isConnected = false;
		}
	}
	
	/**
	 * Set by the pool on each borrow; close() relies on it to choose between returning and
	 * disconnecting.
	 */
	public void avisarQuandoFinalizou(ConnectionPool connectionPool) {
		this.connectionPool = connectionPool;
	}
	
	protected String readBuffer() {
		
		String printout= null;
		
		if(buffer!=null)
			printout = buffer.toString();
		
		// Null only when the buffer itself is null; an empty buffer gives "".
		return printout;
	}
	
	protected void sendCtrlD() {
		
		try {
			byte[] b = new byte[1];
			b[0] = 0x04;
			// The single byte is sent followed by a carriage return; an I/O failure is only
			// logged.
			this.pipe.send(new String (b) + CARRIAGE_RETURN);
			
		} catch (IOException e) {
			
			log.error("Thread Id: " + Thread.currentThread().getId() + LOG_SIG_OLT + this.credentials.getModel() +
					LOG_IP + this.credentials.getHostname() + "] " + "sendCtrlD\n\n",e);
		}
	}
	
	public synchronized void clearBuffer() {
		
		try {
			
			if(this.buffer!=null) {
				
				this.buffer.setLength(0);
				// trimToSize releases the capacity grown by long outputs, not just the content.
				this.buffer.trimToSize();
			
			} else {					
				
				buffer = new StringBuilder();
			}
		} catch(Exception e) {
			
			log.error("Thread Id: " + Thread.currentThread().getId() + LOG_SIG_OLT + this.credentials.getModel() +
					LOG_IP + this.credentials.getHostname() + "] " + "clearBuffer\n\n",e);
			this.isConnected = false;
		}
	}
	
	@Override
	public String toString() {
		return "DeviceConnection [credentials=" + credentials + "]";
	}
	
	protected synchronized void sendCommand(String cmd) {
		
		try {
			
			if(!this.isConnected)		
				this.connect(true);
			// Trimming strips any line ending the caller added, so "admin\r\n" goes out as
			// "admin\r".
			this.pipe.send(cmd.trim() + CARRIAGE_RETURN);
		
		} catch(IOException e) {
			
			// No exception is raised; the flag makes the next send reconnect.
			this.isConnected = false;
		}
	}
	
	protected void telnetLoginCpe() {
		
		StringBuilder printoutBuilder = new StringBuilder();
		// Each sendSessionCmd clears the buffer, so its output is kept here for the log.
		printoutBuilder.append(sendSessionCmd(TELNET + onuCredentials.getIpCpe()));
		printoutBuilder.append(sendSessionCmd(onuCredentials.getUsername() + CARRIAGE_RETURN_LINE_FEED));
		// The password is sent without waiting; the caller's waitCpePrompt waits for the result.
		sendCommand(onuCredentials.getPassword() + CARRIAGE_RETURN_LINE_FEED);
	
		this.log.info(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT + this.credentials.getModel() + "] telnetLoginCpe - printout: " 
				+ "\n\n" + printoutBuilder);
	}
	
	/**
	 * With a known model it is returned as is. Otherwise an empty command is sent and the
	 * resulting prompt decides the model. The Z and Pelretra patterns use matches(), so the whole
	 * buffer must be just that prompt, while ish> only needs find().
	 */
	protected OltModel getOltModel() {
		OltModel oltModel;
		if (this.credentials == null || this.credentials.getModel() == null) {
			clearBuffer();
			this.sendCommand("");
			this.waitPrompt();
			
			String output = readBuffer();
			
			Matcher zhoneZMatcher = ZHONE_PATTERN_Z.matcher(output);
			Matcher zhoneIMatcher = ZHONE_PATTERN_I.matcher(output);
			Matcher pelretraMatcher = PELRETRA_PATTERN.matcher(output);
			 
			// ish> is checked first and anywhere in the output, so it wins over the other two.
			if (zhoneIMatcher.find() || zhoneZMatcher.matches()) {			
				oltModel = OltModel.OLT8820G;
			} else if (pelretraMatcher.matches()) {
				oltModel = OltModel.Pelretra8820i;
			} else {
				// Output matching none of the three prompts cannot be assigned a model.
				throw new InvalidPromptException();
			}
		} else {
			oltModel = this.credentials.getModel();
		}
		return oltModel;
	}
}
