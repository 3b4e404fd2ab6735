/*
 * Answers 401 through getHttpStatusCode, just as AuthenticationRequestException does. The two
 * differ only in type, and the message is taken from the wrapped cause.
 */
package br.com.pelretra.imn.restapi.exception;

import org.springframework.http.HttpStatus;

/**
 * Cause of a DeviceConnectionException: the ONU refused the login.
 */
public class OnuAuthenticationRequestException extends HttpStatusCodeException {

    private static final long serialVersionUID = 2308326738452474632L;

    public OnuAuthenticationRequestException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.UNAUTHORIZED.value();
    }
}
