/*
 * Answers 417 through getHttpStatusCode. Unlike the cause-only device exceptions, both
 * constructors take a message, and the second also keeps the underlying cause.
 */
package br.com.pelretra.imn.restapi.exception;

import org.springframework.http.HttpStatus;

/**
 * The request was valid but could not be carried out.
 */
public class ExpectationFailedException extends HttpStatusCodeException {

    private static final long serialVersionUID = 2687611593291991168L;

    public ExpectationFailedException(String message) {
        super(message);
    }

    public ExpectationFailedException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.EXPECTATION_FAILED.value();
    }
}
