/*
 * Carries the per-item outcomes of a batch request as a single exception whose own status is 207
 * Multi-Status. A caller builds it with a message or cause, then calls addException once per
 * failed item, and throws it. The exception mapper then reads getExceptions to build one result
 * entry per item.
 */
package br.com.pelretra.imn.restapi.exception;

import java.util.ArrayList;
import java.util.List;

import org.springframework.http.HttpStatus;

public class MultipleOperationsException extends HttpStatusCodeException {

    private static final long serialVersionUID = 3812984298677444068L;

    /**
     * Inner (non-static) class, so each record is tied to the enclosing exception; it pairs an
     * item's id and name with the status-bearing exception raised for that item.
     */
    public final class IdNameException {
        private Integer id;
        private String name;
        private HttpStatusCodeException exception;

        public IdNameException(Integer id, String name, HttpStatusCodeException exception) {
            setId(id);
            setName(name);
            setException(exception);
        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public HttpStatusCodeException getException() {
            return exception;
        }

        public void setException(HttpStatusCodeException exception) {
            this.exception = exception;
        }
    }

    /**
     * Starts empty and is returned directly by getExceptions, so items added later stay visible to
     * anyone holding the list.
     */
    private List<IdNameException> exceptions = new ArrayList<>();

    public MultipleOperationsException(String message) {
        super(message);
    }

    public MultipleOperationsException(Throwable cause) {
        super(cause);
    }

    public MultipleOperationsException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * Fixed at 207 whatever the item exceptions are; each item's own code is reported separately
     * by the mapper.
     */
    @Override
    public int getHttpStatusCode() {
        return HttpStatus.MULTI_STATUS.value();
    }

    public List<IdNameException> getExceptions() {
        return exceptions;
    }

    /**
     * Keeps insertion order, so the response lists items in the order they were added; duplicates
     * by id are not filtered.
     */
    public void addException(Integer id, String name, HttpStatusCodeException exception) {
        exceptions.add(new IdNameException(id, name, exception));
    }
}
