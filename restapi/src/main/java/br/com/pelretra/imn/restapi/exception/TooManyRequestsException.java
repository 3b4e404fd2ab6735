/*
 * Answers 429 through getHttpStatusCode. Its only constructor takes the cause, so the message is
 * the cause's toString, or null when no cause is given.
 */
package br.com.pelretra.imn.restapi.exception;

import org.springframework.http.HttpStatus;

/**
 * Cause of a DeviceConnectionException: the device refused more users.
 */
public class TooManyRequestsException extends HttpStatusCodeException {

    private static final long serialVersionUID = 2505122153302419914L;

    public TooManyRequestsException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.TOO_MANY_REQUESTS.value();
    }
}
