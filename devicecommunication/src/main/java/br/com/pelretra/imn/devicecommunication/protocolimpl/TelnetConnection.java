/*
 * Drives a Telnet session to an OLT through an Expect4j pipe obtained from PipeManager, matching
 * device output against regex pattern lists. The constructor fills the inherited pattern lists
 * once. connect then closes any old pipe, takes a new one, logs in, waits for the shell prompt and
 * optionally clears the buffer. Match closures append matched output to the shared buffer, or
 * throw on an authentication failure or a timeout. Every connect call reschedules a daemon timer
 * that closes the pipe five minutes later, and each wait method wraps expect failures in
 * WaitForPromptException.
 */
package br.com.pelretra.imn.devicecommunication.protocolimpl;

import br.com.pelretra.imn.devicecommunication.exception.AuthenticationFailException;
import br.com.pelretra.imn.devicecommunication.exception.ConnectionTimeoutException;
import br.com.pelretra.imn.devicecommunication.exception.DeviceCommunicationException;
import br.com.pelretra.imn.devicecommunication.exception.TooManyUsersException;
import br.com.pelretra.imn.devicecommunication.exception.WaitForPromptException;
import br.com.pelretra.imn.model.entity.dc.DeviceCredentials;
import br.com.pelretra.imn.model.entity.dc.OnuCredentials;
import br.com.pelretra.imn.model.enumeration.OltModel;

import expect4j.Closure;
import expect4j.ExpectState;
import expect4j.matches.RegExpMatch;
import expect4j.matches.TimeoutMatch;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.oro.text.regex.MalformedPatternException;

/**
 * @see Connection
 */
public class TelnetConnection extends Connection {

    /**
     * These fragments build log prefixes of the form "Thread Id: <id> - [SIG - OLT: <model> | IP:
     * <host>] <method>".
     */
    private static final String LOG_IP = " | IP: ";
    private static final String LOG_SIG_OLT = " - [SIG - OLT: ";
    private static final String LOG_THREAD_ID = "Thread Id: ";
    /**
     * Holds the pending auto-close task. It is replaced on every connect and set to null once the
     * task has run, so it may be null when connect is next called.
     */
    private Timer tempoDeVida = new Timer();

    /**
     * Constructor
     *
     * @param credentials credentials to server sign in
     * @param onuCredentials onu credentials to server sign in
     */
    TelnetConnection(final DeviceCredentials credentials, final OnuCredentials onuCredentials) {
        super(credentials, onuCredentials);
        // The pattern lists are filled here, once per instance, so they are ready before any
        // connect or wait method reads them.
        setupExpectPatterns();
    }

    /**
     * Constructor
     *
     * @param credentials credentials to server sign in
     */
    TelnetConnection(final DeviceCredentials credentials) {
        this(credentials, null);
    }

    /**
     * Ends the last instance of the pipe with this (if exists this open pipe)
     */
    private void endLastPipe() {
        // A failure to close the old pipe is logged and swallowed, so connect still goes on to
        // take a fresh pipe.
        try {

            if (pipe != null)
                pipe.close();

        } catch (final Exception e) {
            log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
                    + this.credentials.getModel() + LOG_IP + this.credentials.getHostname() + "] " + "endLastSession\n\n", e);
        }
    }

    /**
     * Start a Telnet connection to the Pelretra device.
     *
     * @param clearBuffer whether or not the buffer should cleared of prompts and metadata
     */
    @Override
    public synchronized void connect(final boolean clearBuffer) {
        try {
            // The timer is rescheduled before the isConnected check, so a call on an instance that
            // is already connected still pushes the auto-close five minutes further out.
            mataAconexaoAposUmTempo();

            if (isConnected)
                return;

            // Expect4j pipe object
            endLastPipe();
            // The previous pipe is closed first, so each connect leaves this instance with only
            // one open pipe.
            pipe = PipeManager.getPipe(this.credentials);

            telnetLogin();

            // telnetLogin has only sent the password, so this wait is where a shell prompt or an
            // auth-fail pattern, whose closure throws, decides the outcome.
            waitPrompt();

            OltModel model = this.credentials.getModel();
            if (model != null) {
                if (model == OltModel.OLT8820G) {
                    // Ajusta a quantidade de linhas do terminal da OLT
                    pipe.send("setline 0\r");
                    // Waiting again consumes the reply to setline, so the caller's first command
                    // does not read it.
                    waitPrompt();
                }
            }

            if (clearBuffer)
                clearBuffer();

            // Set only after every step has succeeded, so any failure before this point leaves the
            // flag false.
            this.isConnected = true;

        } catch (final Exception e) {
            isConnected = false;
            // Every failure, including authentication and timeout exceptions thrown by closures,
            // reaches callers wrapped in DeviceCommunicationException, with the specific type kept
            // as the cause.
            throw new DeviceCommunicationException(e);
        }
    }

    /**
     * Mata a conexão 5 minutos após a última chamada de connect
     */
    private void mataAconexaoAposUmTempo() {
        if (tempoDeVida != null)
            tempoDeVida.cancel();

        // The timer is a daemon, so it does not keep the JVM alive. The delay is 5*60*1000 =
        // 300000 ms, one minute shorter than the 360000 ms timeout match.
        tempoDeVida = new Timer(true);
        tempoDeVida.schedule(new TimerTask() {
            @Override
            public void run() {
                // Only ExceptionInInitializerError is caught here. The finally block still clears
                // isConnected, so the next connect builds a new pipe.
                try {
                    if (pipe != null) {
                        pipe.close();
                    }
                } catch (ExceptionInInitializerError e) {

                } finally {
                    isConnected = false;
                    tempoDeVida = null;
                }
            }
        }, 5 * 60 * 1000);
    }

    /**
     * Wait until the prompt is present in the buffer of the connected Pelretra device.
     */
    @Override
    protected synchronized void waitPrompt() {
        try {

            // promptPatterns also holds the timeout and auth-fail matches, so an exception raised
            // by expect is logged and rethrown as WaitForPromptException.
            pipe.expect(promptPatterns);

        } catch (final Exception e) {
            log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
                    + this.credentials.getModel() + LOG_IP + this.credentials.getHostname() + "] " + "waitPrompt\n\n");
            // Only this wait method clears isConnected on failure; the other wait methods leave
            // the flag as it is.
            isConnected = false;
            throw new WaitForPromptException(e);
        }
    }

    /**
     * Wait until the prompt is present in the buffer of the connected Pelretra device.
     */
    @Override
    protected synchronized void waitCpePrompt() {
        try {

            // cpePromptPatterns holds the ONU prompts plus the shared timeout and auth-fail
            // matches.
            pipe.expect(cpePromptPatterns);

        } catch (final Exception e) {
            log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
                    + this.credentials.getModel() + LOG_IP + this.credentials.getHostname() + "] " + "waitCpePrompt\n\n");
            throw new WaitForPromptException(e);
        }
    }

    /**
     * Wait until the prompt is present in the buffer of the connected Pelretra device.
     */
    @Override
    protected synchronized void waitInteraction() {
        try {

            // interactivePatterns covers field prompts, CPE prompts, shell prompts and login
            // prompts, so this returns at whichever comes first.
            pipe.expect(interactivePatterns);

        } catch (final Exception e) {
            log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
                    + this.credentials.getModel() + LOG_IP + this.credentials.getHostname() + "] " + "waitInteraction\n\n");
            throw new WaitForPromptException(e);
        }
    }

    /**
     * Wait until the prompt is present in the buffer of the connected Pelretra device.
     */
    @Override
    protected synchronized void waitOltPrompt() {
        try {

            // oltPromptPatterns matches only device shell prompts and the timeout, so confirmation
            // questions or auth-fail text do not end this wait.
            pipe.expect(oltPromptPatterns);

        } catch (final Exception e) {
            log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
                    + this.credentials.getModel() + LOG_IP + this.credentials.getHostname() + "] " + "waitOltPrompt\n\n");
            throw new WaitForPromptException(e);
        }
    }

    /**
     * End this Telnet connection.
     */
    @Override
    protected synchronized void disconnect() {
        // The goodbye command depends on the model: "logout" for Pelretra8820i, "exit" for any
        // other, and nothing when the model is null. Send and close errors are ignored, and pipe
        // is nulled in finally.
        if (pipe != null) {
            try {
                if (this.credentials.getModel() != null) {
                    if (this.credentials.getModel().equals(OltModel.Pelretra8820i)) {
                        pipe.send("logout\n");
                    } else {
                        pipe.send("exit\n");
                    }
                }

                pipe.close();
            } catch (final IOException ignored) {
            } catch (Exception ignored) {
            } finally {
                pipe = null;
            }
        }
        // Cleared even when there was no pipe, so a later connect always starts a new login.
        isConnected = false;
    }

    /**
     * Logs in remotely through Telnet using the credentials provided for this connection.
     *
     * @throws Exception Telnet authentication error.
     */
    void telnetLogin() throws Exception {

        // A negative result is an Expect4j failure code. For example, -2 adds the timeout message,
        // and then the error is logged and TooManyUsersException is thrown; other negative values
        // log an empty message.
        final int returnValue = pipe.expect(loginPatterns);

        if (returnValue < 0) {

            final StringBuilder stringError = new StringBuilder();

            switch (returnValue) {
                case -4: {
                    stringError.append("Expect4j - Nenhuma correspond\u00eancia foi encontrada e nenhuma nova tentativa foi feita.");
                    break;
                }
                case -3: {
                    stringError.append("Expect4j - O marcador de fim de arquivo foi encontrado ao acessar o fluxo do leitor.");
                    break;
                }
                case -2: {
                    stringError.append("Expect4j - O valor do tempo limite expirou antes de encontrar uma correspond\u00eancia final.");
                    break;
                }
                case -1: {
                    stringError.append("Expect4j - Alguma condi\u00e7\u00e3o imprevista ocorreu.");
                    break;
                }
                default:
                    break;
            }

            log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
                    + this.credentials.getModel() + LOG_IP + this.credentials.getHostname() + "] " + "telnetLogin: "
                    + stringError.toString() + "\n\n");
            throw new TooManyUsersException();
        }

        // Username prompt.
        pipe.send(this.credentials.getUsername() + "\r");

        // Password prompt.
        pipe.expect(loginPatterns);
        // The second expect result is not checked, so the password is sent after whichever login
        // match, or the timeout match, fires.
        pipe.send(this.credentials.getPassword() + "\r");
    }

    /**
     * Setup the Telnet prompt recognition patterns for the Pelretra devices.
     */
    private void setupExpectPatterns() {

        final Closure closure = new Closure() {
            @Override
            public void run(final ExpectState expectState) throws Exception {
                // Appends the output matched so far to the shared buffer, which the inherited code
                // reads later.
                buffer.append(expectState.getBuffer());
            }
        };
        final Closure authFailClosure = new Closure() {
            @Override
            public void run(final ExpectState expectState) throws Exception {
                // Throws without recording the output, so the failing text never reaches the
                // buffer.
                throw new AuthenticationFailException();
            }
        };
        final Closure timeoutClosure = new Closure() {
            @Override
            public void run(final ExpectState expectState) throws Exception {
                throw new ConnectionTimeoutException("Connection timeout reached before any expected prompt was found.");
            }
        };

        // Covers shell prompts, yes/no and save confirmations, the "--More--" pager and
        // file-transfer completion lines. The "}:" prompt is skipped when a read-only marker
        // follows it.
        final String[] promptRegEx = {
                "((?i)ish>)",
                "\\s+zSH>\\s+",
                "\\(yes or no\\) \\[(yes|no)\\]\\s*",
                "\\[yes\\] or \\[no\\]:\\s*",
                "\\(Y/N\\)\\s*",
                "Save changes\\? \\[s\\]ave, \\[c\\]hange or \\[q\\]uit:\\s*",
                "\\[y\\]es, \\[n\\]o, \\[q\\]uit *:\\s*",
                "\\s+intelbras-olt>\\s+",
                "}:(?!  \\*\\* read-only \\*\\*)", // verifica se nao esta no modo read-only
                "--More--",
                "File upload successful",
                "File download successful",
                "File dump successful"
        };

        // Matches one or more ONT142NG or ONT1420G prompts, with an optional parenthesised context
        // and a closing > or #, or the "~ #" shell prompt.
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
            // One TimeoutMatch instance of 360000 ms (six minutes) is shared by the prompt, CPE,
            // login and OLT lists.
            promptPatterns.add(match);
            cpePromptPatterns.add(match);

            // Login patterns.
            final String[] loginRegEx = {"[Ll]ogin:", "[Pp]assword:", "olt8820plus login:"};
            for (final String regexElement : loginRegEx) {
                final RegExpMatch match1 = new RegExpMatch(regexElement, closure);
                loginPatterns.add(match1);
            }
            // loginPatterns ends with the timeout after its three regexes, so a silent device ends
            // the login wait instead of hanging.
            loginPatterns.add(match);


            // ONU Login patterns.
            final String[] cpeLoginRegEx = {"[Ll]ogin:", "[Pp]assword:"};
            for (final String regexElement : cpeLoginRegEx) {
                final RegExpMatch match1 = new RegExpMatch(regexElement, closure);
                cpeLoginPatterns.add(match1);
            }
            cpeLoginPatterns.add(match);

            // Matches a known field prompt that ends in a colon and whitespace on the same line.
            // The "->" form is excluded when a read-only marker follows later on the line.
            final String[] interactiveRegEx = {
                    "(Save|User Name|Enter alarm|User Prompt|->(?!.*\\*\\* read-only \\*\\*)|Current Password|New Password|Confirm)[^\\n^\\r]*:\\s+"
            };
            for (final String regexElement : interactiveRegEx) {
                final RegExpMatch match1 = new RegExpMatch(regexElement, closure);
                interactivePatterns.add(match1);
            }

            for (final String regexElement : cpePromptRegEx) {
                final RegExpMatch match1 = new RegExpMatch(regexElement, closure);
                interactivePatterns.add(match1);
            }
            // addAll copies the elements present at this moment, so the auth-fail matches appended
            // to promptPatterns below never reach interactivePatterns. The timeout also appears
            // twice, once through each list.
            interactivePatterns.addAll(promptPatterns);
            interactivePatterns.addAll(loginPatterns);

            // Authentication failures.
            final String[] authFailRegEx = {"Login incorrect", "Access denied"};

            // Regex expressions for prompt patterns.
            for (final String regexElement : authFailRegEx) {
                // Added after the timeout, so the auth-fail matches sit at the end of both prompt
                // lists.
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
            log.error(LOG_THREAD_ID + Thread.currentThread().getId() + LOG_SIG_OLT
                    + this.credentials.getModel() + LOG_IP + this.credentials.getHostname() + "] " + "setupExpectPatterns\n\n");
            // Rethrown as the project's MalformedPatternException, which makes the constructor
            // itself fail.
            throw new br.com.pelretra.imn.devicecommunication.exception.MalformedPatternException(e);
        }
    }
}
