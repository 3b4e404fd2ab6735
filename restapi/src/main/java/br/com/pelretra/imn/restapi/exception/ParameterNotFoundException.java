package br.com.pelretra.imn.restapi.exception;

/**
 * A parameter of the request names an entity that does not exist; the parameter code says which
 * one and is answered as the cause.
 */
public class ParameterNotFoundException extends NotFoundException {

    private static final long serialVersionUID = 2962357431986532213L;

    private final int parameter;

    /**
     * Takes a message and code but no cause; its status stays 404 from NotFoundException.
     */
    public ParameterNotFoundException(String message, int parameter) {
        super(message);
        this.parameter = parameter;
    }

    public int getParameter() {
        return parameter;
    }
}
