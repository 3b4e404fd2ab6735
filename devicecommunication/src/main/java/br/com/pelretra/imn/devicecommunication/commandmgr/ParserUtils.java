package br.com.pelretra.imn.devicecommunication.commandmgr;

public final class ParserUtils {

    private ParserUtils() {
    }

    /**
     * Check if the value can be parsed to Double type
     *
     * @param valor String
     * @return boolean
     */
    public static boolean isParseDouble(final String valor) {

        // A null input throws NullPointerException rather than returning false, since only
        // NumberFormatException is caught.
        try {
            Double.parseDouble(valor);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }

    /**
     * Parse to Double
     *
     * @param valor String
     * @return valor Double
     */
    public static Double getParseDouble(final String valor) {

        // The string is parsed twice: once to check it and once to convert it.
        if (isParseDouble(valor)) {
            return Double.parseDouble(valor);
        } else {
            return null;
        }
    }
}
