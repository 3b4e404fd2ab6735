package br.com.pelretra.imn.core.exception;

/**
 * A mail could not be built or handed to the mail server.
 */
public class SendMailException extends Exception {

    /**
     * Kept fixed so serialized instances stay compatible while the class is unchanged.
     */
    private static final long serialVersionUID = 2716405836395162731L;

    public SendMailException(String message, Throwable cause) {
        super(message, cause);
    }
}
