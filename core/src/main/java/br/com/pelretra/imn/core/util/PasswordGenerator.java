/*
 * Builds random passwords by drawing each character independently from a fixed alphabet of digits,
 * letters and symbols using one shared SecureRandom.
 */
package br.com.pelretra.imn.core.util;

import java.security.SecureRandom;

public class PasswordGenerator {

    private static final int DEFAULT_RANDOM_PASSWD_LEN = 12;
    private static final String CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz_@#$%&()[]{}!?/";
    private static final SecureRandom random = new SecureRandom();

    public String generate() {
        return generate(DEFAULT_RANDOM_PASSWD_LEN);
    }

    public String generateWithLen(int length) {
        return generate(length);
    }

    private String generate(int length) {
        // The minimum is half the default, 12/2 = 6: length 5 throws, length 6 is accepted.
        if (length<DEFAULT_RANDOM_PASSWD_LEN/2) {
            throw new IllegalArgumentException("Password must be at minimum " + DEFAULT_RANDOM_PASSWD_LEN/2 + " characters length");
        }
        StringBuilder builder = new StringBuilder(length);

        for (int i=0; i<length; i++) {
            builder.append(CHARACTERS.charAt(random.nextInt(CHARACTERS.length())));
        }

        return builder.toString();
    }
}
