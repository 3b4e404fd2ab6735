/*
 * Converts the REST layer's exceptions into HTTP responses for every controller. Each handler is
 * tied to one exception type and a fixed status through annotations, and builds the JSON body
 * through the handleException overloads. The body holds the status value, the message with
 * newlines flattened to spaces, and a numeric cause code. For device errors, the handler also adds
 * the equipment name and printout. Batch failures instead produce a list with one entry per failed
 * item. The cause code comes from getCause, which checks a small set of exception types.
 */
package br.com.pelretra.imn.restapi.exception.mappers;

import br.com.pelretra.imn.restapi.exception.AuthenticationRequestException;
import br.com.pelretra.imn.restapi.exception.BadRequestException;
import br.com.pelretra.imn.restapi.exception.ConflictException;
import br.com.pelretra.imn.restapi.exception.DeviceConnectionException;
import br.com.pelretra.imn.restapi.exception.DeviceGenericException;
import br.com.pelretra.imn.restapi.exception.ExpectationFailedException;
import br.com.pelretra.imn.restapi.exception.FileException;
import br.com.pelretra.imn.restapi.exception.HttpStatusCodeException;
import br.com.pelretra.imn.restapi.exception.MultipleOperationsException;
import br.com.pelretra.imn.restapi.exception.NotFoundException;
import br.com.pelretra.imn.restapi.exception.OnuAuthenticationRequestException;
import br.com.pelretra.imn.restapi.exception.ParameterNotFoundException;
import br.com.pelretra.imn.restapi.exception.RequestTimeoutException;
import br.com.pelretra.imn.restapi.exception.TooManyRequestsException;
import br.com.pelretra.imn.restapi.vm.ExceptionVm;
import br.com.pelretra.imn.restapi.vm.MultipleOperationsResultVm;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.multipart.MaxUploadSizeExceededException;

@ControllerAdvice
public class KnownExceptionsMapper {

    // -----------------------------------------------------------------------------------------------------------------
    // Exception cause
    // -----------------------------------------------------------------------------------------------------------------

    private static final int EXCEPTION_CAUSE_REQUEST_TIMEOUT = 1;
    /**
     * Cause codes are plain integers put into the response body; 0, returned by getCause for
     * anything unlisted, means no specific cause.
     */
    private static final int EXCEPTION_CAUSE_TOO_MANY_REQUESTS = 2;
    private static final int EXCEPTION_CAUSE_AUTHENTICATION_REQUEST = 3;
    private static final int EXCEPTION_CAUSE_ONU_AUTHENTICATION_REQUEST = 4;

    private static final int EXCEPTION_CAUSE_GENERIC = 5;

    /**
     * The batch response is a list rather than one ExceptionVm: each entry carries the item id,
     * name, that item's own status code, cause code and message. An empty exception list yields an
     * empty JSON array with status 207.
     */
    @ResponseStatus(HttpStatus.MULTI_STATUS)
    @ExceptionHandler(MultipleOperationsException.class)
    @ResponseBody
    public List<MultipleOperationsResultVm> mapMultipleOperationsException(MultipleOperationsException mde) {
        final List<MultipleOperationsResultVm> result = new ArrayList<>();

        mde.getExceptions().forEach(ine -> {
            final HttpStatusCodeException hsce = ine.getException();
            // getCause is given the item's exception itself here, while the device-connection
            // handler passes the wrapped cause instead.
            result.add(new MultipleOperationsResultVm(ine.getId(), ine.getName(), hsce.getHttpStatusCode(), getCause(hsce), hsce.getMessage()));
        });

        return result;
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(MaxUploadSizeExceededException.class)
    @ResponseBody
    public ExceptionVm mapMaxUploadSizeExceededException(MaxUploadSizeExceededException e) {
        return handleException(e, HttpStatus.BAD_REQUEST);
    }

    @ResponseStatus(HttpStatus.PRECONDITION_FAILED)
    @ExceptionHandler(DeviceConnectionException.class)
    @ResponseBody
    public ExceptionVm mapDeviceConnectionException(DeviceConnectionException e) {
        // The cause code is derived from the exception's wrapped cause. For example, a connection
        // failure wrapping a RequestTimeoutException gets cause 1, and one with no cause (null)
        // gets 0, because instanceof is false for null.
        return handleException(e, HttpStatus.PRECONDITION_FAILED, getCause(e.getCause()), e.getEquipmentName(), e.getPrintout());
    }

    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ExceptionHandler(NotFoundException.class)
    @ResponseBody
    public ExceptionVm mapEntityNotFoundException(NotFoundException e) {
        return handleException(e, HttpStatus.NOT_FOUND);
    }

    @ResponseStatus(HttpStatus.NOT_FOUND)
    @ExceptionHandler(ParameterNotFoundException.class)
    @ResponseBody
    public ExceptionVm mapParameterNotFoundException(ParameterNotFoundException e) {
        // The third argument is an int, so the 3-argument overload is chosen and getParameter's
        // value lands in the cause field of the body.
        return handleException(e, HttpStatus.NOT_FOUND, e.getParameter());
    }

    @ResponseStatus(HttpStatus.BAD_REQUEST)
    @ExceptionHandler(BadRequestException.class)
    @ResponseBody
    public ExceptionVm mapBadRequestException(BadRequestException e) {
        return handleException(e, HttpStatus.BAD_REQUEST);
    }

    @ResponseStatus(HttpStatus.EXPECTATION_FAILED)
    @ExceptionHandler(ExpectationFailedException.class)
    @ResponseBody
    public ExceptionVm mapExpectationFailedException(ExpectationFailedException e) {
        return handleException(e, HttpStatus.EXPECTATION_FAILED);
    }

    @ResponseStatus(HttpStatus.CONFLICT)
    @ExceptionHandler(ConflictException.class)
    @ResponseBody
    public ExceptionVm mapConflictException(ConflictException e) {
        // Same pattern as the parameter case: the conflict's cause id is sent as the cause field.
        return handleException(e, HttpStatus.CONFLICT, e.getCauseId());
    }

    /**
     * FileException is answered with 403 Forbidden, despite the handler's name.
     */
    @ResponseStatus(HttpStatus.FORBIDDEN)
    @ExceptionHandler(FileException.class)
    @ResponseBody
    public ExceptionVm mapSecurityException(FileException e) {
        return handleException(e, HttpStatus.FORBIDDEN);
    }

    /**
     * Checks run top to bottom and the first match wins. An exception that is an instance of
     * several listed types therefore gets the earliest code. Null or any other type yields 0.
     */
    private int getCause(Throwable causeException) {
        if (causeException instanceof RequestTimeoutException) {
            return EXCEPTION_CAUSE_REQUEST_TIMEOUT;
        }

        if (causeException instanceof TooManyRequestsException) {
            return EXCEPTION_CAUSE_TOO_MANY_REQUESTS;
        }

        if (causeException instanceof AuthenticationRequestException) {
            return EXCEPTION_CAUSE_AUTHENTICATION_REQUEST;
        }

        if (causeException instanceof OnuAuthenticationRequestException) {
            return EXCEPTION_CAUSE_ONU_AUTHENTICATION_REQUEST;
        }

        if (causeException instanceof DeviceGenericException) {
            return EXCEPTION_CAUSE_GENERIC;
        }

        return 0;
    }

    private ExceptionVm handleException(final Exception e, HttpStatus httpStatus, int cause, String equipmentName, String printout) {
        // Newlines are flattened so the message stays on one line; for example, "line one\nline
        // two" becomes "line one line two".
        return new ExceptionVm(httpStatus.value(), e.getMessage().replace("\n", " "), cause, equipmentName, printout);
    }

    private ExceptionVm handleException(final Exception e, HttpStatus httpStatus, int cause) {
        return new ExceptionVm(httpStatus.value(), e.getMessage().replace("\n", " "), cause);
    }

    private ExceptionVm handleException(final Exception e, HttpStatus httpStatus) {
        // Delegates with cause 0, so plain errors report no specific cause.
        return handleException(e, httpStatus, 0);
    }
}
