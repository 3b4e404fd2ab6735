package br.com.pelretra.imn.restapi.exception;

/**
 * Unchecked: a file could not be read or written, or lies outside where it may.
 */
public class FileException extends RuntimeException {

    /**
     * Unlike HttpStatusCodeException it carries no HTTP status, and callers need not declare it.
     */
    private static final long serialVersionUID = -5186520932393745043L;

    public FileException(String message) {
        super(message);
    }

    public FileException(Throwable cause) {
        super(cause);
    }

    public FileException(String message, Throwable cause) {
        super(message, cause);
    }
}
