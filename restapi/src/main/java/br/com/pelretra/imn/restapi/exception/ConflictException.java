package br.com.pelretra.imn.restapi.exception;

import org.springframework.http.HttpStatus;

/**
 * The request clashes with what is stored, such as a name already in use.
 */
public class ConflictException extends HttpStatusCodeException {

    private static final long serialVersionUID = 6517443519622904135L;

    public ConflictException(String message) {
        super(message);
    }

    public ConflictException(String message, Throwable cause) {
        super(message, cause);
    }

    @Override
    public int getHttpStatusCode() {
        // Answered as 409 Conflict.
        return HttpStatus.CONFLICT.value();
    }

    /**
     * No conflict carries a cause code of its own.
     */
    public int getCauseId() {
        // 0 is the value ExceptionVm holds for no cause, so it can be passed through unchanged.
        return 0;
    }
}
