package br.com.pelretra.imn.restapi.exception;

/**
 * Checked base of the exceptions that reach a REST client; each subclass gives the HTTP status
 * that KnownExceptionsMapper answers with.
 */
public abstract class HttpStatusCodeException extends Exception {

    private static final long serialVersionUID = -3406262545916372385L;

    /**
     * Protected, so only subclasses are built, and each must supply a status.
     */
    protected HttpStatusCodeException(String message) {
        super(message);
    }

    protected HttpStatusCodeException(Throwable cause) {
        super(cause);
    }

    protected HttpStatusCodeException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Must be a real HTTP status, such as 404 from HttpStatus.NOT_FOUND.value().
     */
    public abstract int getHttpStatusCode();
}
