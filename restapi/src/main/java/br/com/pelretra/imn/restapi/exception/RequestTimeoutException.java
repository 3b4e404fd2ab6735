package br.com.pelretra.imn.restapi.exception;

import org.springframework.http.HttpStatus;

/**
 * Cause of a DeviceConnectionException: the device did not answer in time.
 */
public class RequestTimeoutException extends HttpStatusCodeException {

    private static final long serialVersionUID = 7232315263290419164L;

    public RequestTimeoutException(Throwable cause) {
        super(cause);
    }

    @Override
    public int getHttpStatusCode() {
        // Answered as 408 Request Timeout, though it was the device, not the client, that was
        // slow.
        return HttpStatus.REQUEST_TIMEOUT.value();
    }
}
