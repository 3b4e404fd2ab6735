package br.com.pelretra.imn.restapi.exception;

import org.springframework.http.HttpStatus;

/**
 * The request is invalid: a value is missing, malformed or not allowed.
 */
public class BadRequestException extends HttpStatusCodeException {

    private static final long serialVersionUID = 4616746508656638663L;

    public BadRequestException(String message) {
        super(message);
    }

    public BadRequestException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Answered as 400 Bad Request; both constructors take a message, so none falls back to the
     * cause's text.
     */
    @Override
    public int getHttpStatusCode() {
        return HttpStatus.BAD_REQUEST.value();
    }
}
