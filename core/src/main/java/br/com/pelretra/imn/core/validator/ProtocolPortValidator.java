package br.com.pelretra.imn.core.validator;

public class ProtocolPortValidator {

    /**
     * Checks if a number is a valid Protocol Port.
     * The valid range is 0 to 65535.
     *
     * @param port the port number.
     * @return true if the port number is valid.
     */
    public static boolean isValidProtocolPort(int port) {
        // Bounds are inclusive: 0 and 65535 are valid, -1 and 65536 are not.
        if (port < 0 || port > 65535) {
            return false;
        }
        return true;
    }
}
