/*
 * Wraps a failure the device reported and answers 500 through getHttpStatusCode; its only
 * constructor takes the cause, from which the message is taken.
 */
package br.com.pelretra.imn.restapi.exception;

import org.springframework.http.HttpStatus;

/**
 * Cause of a DeviceConnectionException: the device reported a failure.
 */
public class DeviceGenericException extends HttpStatusCodeException {

    private static final long serialVersionUID = 4807412220684896567L;

    public DeviceGenericException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getHttpStatusCode() {
        return HttpStatus.INTERNAL_SERVER_ERROR.value();
    }
}
