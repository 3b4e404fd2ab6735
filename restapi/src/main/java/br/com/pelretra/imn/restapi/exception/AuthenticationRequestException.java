/*
 * Wraps a refused login so getHttpStatusCode answers 401. Having only a cause constructor, its
 * message is the cause's toString, or null when the cause is null.
 */
package br.com.pelretra.imn.restapi.exception;

import org.springframework.http.HttpStatus;

/**
 * Cause of a DeviceConnectionException: the device refused the login.
 */
public class AuthenticationRequestException extends HttpStatusCodeException {

    private static final long serialVersionUID = 5134478838233591738L;

    public AuthenticationRequestException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.UNAUTHORIZED.value();
    }
}
