package br.com.pelretra.imn.devicecommunication.protocolimpl;

import br.com.pelretra.imn.devicecommunication.exception.AuthenticationFailException;
import br.com.pelretra.imn.devicecommunication.exception.ConnectionTimeoutException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.exception.TooManyUsersException;
import br.com.pelretra.imn.devicecommunication.exception.WaitForPromptException;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.entity.dc.OnuCredentials;
import br.com.pelretra.imn.model.enumeration.OltModel;

import com.jcraft.jsch.Channel;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;

import expect4j.Closure;
import expect4j.Expect4j;
import expect4j.ExpectState;
import expect4j.matches.Match;
import expect4j.matches.RegExpMatch;
import expect4j.matches.TimeoutMatch;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.oro.text.regex.MalformedPatternException;

/**
 * @see Connection
 */
public class SSHConnection extends Connection {
    private volatile Session session;
    private volatile Channel shell;
    private volatile Timer tempoDeVida = new Timer();

    /**
     * Constructor
     *
     * @param credentials credentials to server sign in
     * @param onuCredentials onu credentials to server sign in
     */
    SSHConnection(final DeviceCredentials credentials, final OnuCredentials onuCredentials) {
        super(credentials, onuCredentials);
        // The patterns are built once per instance. The lists only grow, so running this again
        // would duplicate every entry.
        setupExpectPatterns();
    }

    /**
     * Constructor
     *
     * @param credentials credentials to server sign in
     */
    SSHConnection(final DeviceCredentials credentials) {
        this(credentials, null);
    }

    /**
     * Create a SSH connection to the Pelretra device.
     *
     * @param clearBuffer whether or not the buffer should cleared of prompts and metadata
     */
    @Override
    public synchronized void connect(final boolean clearBuffer) {
        try {
            // The idle timer is restarted before the early return, so every call to connect, even
            // on a live connection, pushes the forced shutdown another five minutes out.
            mataAconexaoAposUmTempo();
            if (isConnected) {
                return;
            }

            // Create the session with the credentials provided to this instance.
            createSession();

            // Create the shell for communication with the device
            createShell();

            waitPrompt();

            OltModel model = this.credentials.getModel();
            if (model != null) {
                if (model == OltModel.OLT8820G) {
                    // Ajusta a quantidade de linhas do terminal da OLT
                    pipe.send("setline 0\r");
                    // This second wait consumes the command's echo and prompt, so they do not mix
                    // with output read later.
                    waitPrompt();
                }
            }

            // This runs after all prompt waits, so it discards the banner and prompt text that the
            // closures have gathered.
            if (clearBuffer) {
                clearBuffer();
            }

            // The flag becomes true only after every step succeeds; each failure path below sets
            // it to false.
            this.isConnected = true;

        } catch (final JSchException e) {

            final String errorMessage = e.getMessage();

            isConnected = false;

            // The mapping depends on JSch's exact message text; any other wording falls through to
            // the generic DeviceCommunicationException.
            switch (errorMessage) {
                case "Auth fail":
                case "Auth cancel":
                    throw new AuthenticationFailException(e);
                case "connection is closed by foreign host":
                    throw new TooManyUsersException(e);
                case "timeout: socket is not established":
                    throw new ConnectionTimeoutException(e);
                default:
                    throw new DeviceCommunicationException(e);
            }

        } catch (final WaitForPromptException | IOException e) {
            log.error("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: "
                    + this.credentials.getModel() + " | IP: " + this.credentials.getHostname() + "] connect (WaitForPromptException | IOException)\n\n", e);
            isConnected = false;
            throw new DeviceCommunicationException(e);
        }
    }

    /**
     * Returns the buffered output; an empty buffer means no expected prompt was reached before the timeout.
     */
    @Override
    protected synchronized String readBuffer() {
        // An empty buffer means no closure appended anything. The connection is then treated as
        // dead.
        final String printout = this.buffer.toString();
        if (printout.isEmpty()) {
            isConnected = false;
            throw new ConnectionTimeoutException("Connection timeout reached before any expected prompt was found.");
        }
        return printout;
    }

    /**
     * Wait until the prompt is present in the buffer of the connected Pelretra device.
     */
    @Override
    protected void waitPrompt() throws WaitForPromptException {
        try {
            waitFor(promptPatterns);
        } catch (final WaitForPromptException e) {
            log.error("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: "
                    + this.credentials.getModel() + " | IP: " + this.credentials.getHostname() + "] waitPrompt\n\n", e);
            isConnected = false;
            // Callers get an unchecked RuntimeException wrapping the WaitForPromptException, not
            // the checked type.
            throw new RuntimeException(e);
        }
    }

    /**
     * Wait until the prompt is present in the buffer of the connected Pelretra device.
     */
    @Override
    protected void waitCpePrompt() throws WaitForPromptException {
        waitFor(cpePromptPatterns);
    }

    /**
     * Wait until the prompt is present in the buffer of the connected Pelretra device.
     */
    @Override
    protected void waitInteraction() throws WaitForPromptException {
        waitFor(interactivePatterns);
    }

    /**
     * Wait until the prompt is present in the buffer of the connected Pelretra device.
     */
    @Override
    protected void waitOltPrompt() throws WaitForPromptException {
        waitFor(oltPromptPatterns);
    }

    /**
     * End this SSH connection.
     */
    @Override
    protected void disconnect() {
        if (pipe != null) {
            try {
                // Pelretra8820i is sent "logout"; every other model is sent "exit".
                if (this.credentials.getModel().equals(OltModel.Pelretra8820i)) {
                    pipe.send("logout\n");
                } else {
                    pipe.send("exit\n");
                }

                pipe.close();
            } catch (final IOException ignored) {
            } catch (Exception ignored) {
            } finally {
                // The finally block clears the pipe and the flag even when sending or closing
                // fails.
                pipe = null;
                isConnected = false;
            }
        }
        shell.disconnect();
        session.disconnect();
    }

    /**
     * Create SSH session.
     *
     * @throws JSchException SSH authentication error.
     */
    private void createSession() throws JSchException {
        // SSH session object and set up remoteHost, username, and password.
        final JSch jsch = new JSch();
        // Any previous session is closed before its reference is replaced, so a reconnect does not
        // leave it open.
        endLastSession();
        session = jsch.getSession(this.credentials.getUsername(), this.credentials.getHostname(), this.credentials.getPort());
        session.setPassword(this.credentials.getPassword());
        session.setConfig("StrictHostKeyChecking", "no");
        // Start SSH session.
        session.connect();
    }

    /**
     * Ends the last instance of the connection with this (if exists this open connection)
     */
    private void endLastSession() {
        try {

            if (session != null)
                session.disconnect();

        } catch (final Exception e) {
            log.error("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: "
                    + this.credentials.getModel() + " | IP: " + this.credentials.getHostname() + "] endLastSession\n\n", e);
        }
    }

    /**
     * Ends the last shell with this (if exists this open shell)
     */
    private void endShell() {
        try {

            if (shell != null)
                shell.disconnect();

        } catch (final Exception e) {
            log.error("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: "
                    + this.credentials.getModel() + " | IP: " + this.credentials.getHostname() + "] endShell\n\n", e);
        }
    }

    /**
     * Ends the last pipe with this (if exists this open pipe)
     */
    private void endPipe() {
        try {

            if (pipe != null)
                pipe.close();

        } catch (final Exception e) {
            log.error("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: "
                    + this.credentials.getModel() + " | IP: " + this.credentials.getHostname() + "] endPipe\n\n", e);
        }
    }

    /**
     * Create a SSH shell interface to the Pelretra Device.
     *
     * @throws JSchException SSH connection error.
     * @throws IOException   I/O communication error.
     */
    private void createShell() throws JSchException, IOException {

        // The old shell and pipe are closed before new ones take their place.
        endShell();

        // SSH shell that allows communication with the device.
        shell = session.openChannel("shell");

        endPipe();
        // The pipe is bound to the channel streams before shell.connect, so output the device
        // sends right after connecting reaches the expect buffer.
        pipe = new Expect4j(shell.getInputStream(), shell.getOutputStream());

        // Para aguardar infinitamente pelo prompt
        pipe.setDefaultTimeout(Integer.MAX_VALUE);

        // Connect to the SSH shell.
        shell.connect();
    }

    /**
     * Wait for specified pattern and process relevant information
     *
     * @param expected look expected pattern in the pipe
     * @throws WaitForPromptException May be caused by timeout.
     */
    private void waitFor(final List<Match> expected) throws WaitForPromptException {
        try {
            pipe.expect(expected);
        } catch (final Exception e) {
            log.error("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: "
                    + this.credentials.getModel() + " | IP: " + this.credentials.getHostname() + "] waitFor\n\n", e);
            isConnected = false;
            throw new WaitForPromptException(e);
        }
    }

    /**
     * Setup the SSH prompt recognition patterns for the Pelretra devices.
     */
    private void setupExpectPatterns() {
        final Closure closure = new Closure() {
            @Override
            public void run(final ExpectState expectState) throws Exception {
                // Matched output is collected in the shared buffer that readBuffer returns.
                buffer.append(expectState.getBuffer());
            }
        };
        final Closure authFailClosure = new Closure() {
            @Override
            public void run(final ExpectState expectState) throws Exception {
                buffer.append(expectState.getBuffer());
                throw new AuthenticationFailException();
            }
        };
        final Closure timeoutClosure = new Closure() {
            @Override
            public void run(final ExpectState expectState) throws Exception {
                throw new ConnectionTimeoutException("Connection timeout reached before any expected prompt was found.");
            }
        };

        final String[] promptRegEx = {
                "((?i)ish>)",
                "\\s+zSH>\\s+",
                "\\(yes or no\\) \\[(yes|no)\\]\\s*",
                "\\[yes\\] or \\[no\\]:\\s*",
                "\\(Y/N\\)\\s*",
                "Save changes\\? \\[s\\]ave, \\[c\\]hange or \\[q\\]uit:\\s*",
                "\\[y\\]es, \\[n\\]o, \\[q\\]uit *:\\s*",
                "\\s+intelbras-olt>\\s+",
                "}:(?!  \\*\\* read-only \\*\\*)",
                "--More--",
                "File upload successful",
                "File download successful",
                "File dump successful"
        };

        // The first pattern matches one or more ONT142NG or ONT1420G prompts, each with an
        // optional parenthesised suffix, ending in > or #. The second matches "~ #".
        final String[] cpePromptRegEx = {"(ONT142[N0]G(\\([\\w.-]+\\))?[>#]\\s*)+", "~ #"};

        try {
            // Regex expressions for prompt patterns.
            for (final String regexElement : promptRegEx) {
                final RegExpMatch match = new RegExpMatch(regexElement, closure);
                promptPatterns.add(match);
            }

            // Regex expressions for CPE patterns.
            for (final String regexElement : cpePromptRegEx) {
                final RegExpMatch match = new RegExpMatch(regexElement, closure);
                cpePromptPatterns.add(match);
            }

            // Recovery timeout
            final TimeoutMatch match = new TimeoutMatch(360000, timeoutClosure);
            promptPatterns.add(match);
            cpePromptPatterns.add(match);

            // Login patterns.
            final String[] loginRegEx = {"[Ll]ogin:", "[Pp]assword:", "olt8820plus login:"};
            for (final String regexElement : loginRegEx) {
                final RegExpMatch match1 = new RegExpMatch(regexElement, closure);
                loginPatterns.add(match1);
            }
            loginPatterns.add(match);

            // ONU Login patterns.
            final String[] cpeLoginRegEx = {"[Ll]ogin:", "[Pp]assword:"};
            for (final String regexElement : cpeLoginRegEx) {
                final RegExpMatch match1 = new RegExpMatch(regexElement, closure);
                cpeLoginPatterns.add(match1);
            }
            cpeLoginPatterns.add(match);

            final String[] interactiveRegEx = {
                    "(Save|User Name|Enter alarm|User Prompt|->(?!.*\\*\\* read-only \\*\\*)|Current Password|New Password|Confirm)[^\\n^\\r]*:\\s+"
            };
            for (final String regexElement : interactiveRegEx) {
                final RegExpMatch match1 = new RegExpMatch(regexElement, closure);
                interactivePatterns.add(match1);
            }

            // Interactive waits also end at a CPE prompt, using new match objects instead of the
            // CPE list itself.
            for (final String regexElement : cpePromptRegEx) {
                final RegExpMatch match1 = new RegExpMatch(regexElement, closure);
                interactivePatterns.add(match1);
            }
            // addAll copies promptPatterns as they are now, so the authentication-failure matches
            // added below never reach interactivePatterns.
            interactivePatterns.addAll(promptPatterns);
            interactivePatterns.addAll(loginPatterns);

            // Authentication failures.
            final String[] authFailRegEx = {"Login incorrect", "Access denied"};

            // Regex expressions for prompt patterns.
            for (final String regexElement : authFailRegEx) {
                // Output is appended before the throw, so it is still readable. The throw leaves
                // pipe.expect and is wrapped by waitFor into a WaitForPromptException.
                final RegExpMatch match1 = new RegExpMatch(regexElement, authFailClosure);
                promptPatterns.add(match1);
                cpePromptPatterns.add(match1);
            }

            // Regex expression for prompt patterns.
            final String[] promptOltRegEx = {"((?i)ish>)", "\\s+zSH>\\s+", "\\s+intelbras-olt>\\s+"};

            // Regex expressions for prompt patterns.
            for (final String regexElement : promptOltRegEx) {
                final RegExpMatch match1 = new RegExpMatch(regexElement, closure);
                oltPromptPatterns.add(match1);
            }
            oltPromptPatterns.add(match);

        } catch (final MalformedPatternException e) {
            log.error("Thread Id: " + Thread.currentThread().getId() + " - [SIG - OLT: "
                    + this.credentials.getModel() + " | IP: " + this.credentials.getHostname() + "] setupExpectPatterns\n\n", e);
            // The checked ORO exception is rethrown as the project's own exception of the same
            // simple name, so a bad pattern makes construction fail.
            throw new br.com.pelretra.imn.devicecommunication.exception.MalformedPatternException(e);
        }
    }

    /**
     * Mata a conexão 5 minutos após a última chamada de connect
     */
    private void mataAconexaoAposUmTempo() {
        if (tempoDeVida != null)
            tempoDeVida.cancel();

        tempoDeVida = new Timer(true);
        // Each connect cancels the previous timer and schedules a new daemon timer, so at most one
        // shutdown task is pending and it does not keep the JVM alive. The delay 5 * 60 * 1000 =
        // 300000 ms is five minutes.
        tempoDeVida.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    // The flag is cleared before the pipe, shell and session are closed, so a
                    // later connect rebuilds everything instead of returning early.
                    isConnected = false;
                    pipe.close();
                    shell.disconnect();
                    session.disconnect();
                } catch (ExceptionInInitializerError e) {

                } finally {
                    // Clearing the field means the next restart has no timer to cancel.
                    tempoDeVida = null;
                }
            }
        }, 5 * 60 * 1000);
    }
}
