/*
 * Answers 404 through getHttpStatusCode, and both constructors require a message.
 * ParameterNotFoundException extends this class and so answers the same status.
 */
package br.com.pelretra.imn.restapi.exception;

import org.springframework.http.HttpStatus;

/**
 * A requested entity does not exist.
 */
public class NotFoundException extends HttpStatusCodeException {

    private static final long serialVersionUID = 5864092848078498396L;

    public NotFoundException(String message) {
        super(message);
    }

    public NotFoundException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.NOT_FOUND.value();
    }
}
