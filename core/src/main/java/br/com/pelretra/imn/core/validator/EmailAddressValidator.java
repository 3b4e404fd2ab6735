/*
 * Reports whether a string matches a simple address pattern: word characters and hyphens, optional
 * dots, an "@", then a domain with one or more dot-separated parts.
 */
package br.com.pelretra.imn.core.validator;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class EmailAddressValidator {
    public static boolean isValidEmailAddress(String email) {
        boolean valid = true;
        try {
            var pattern = "^[\\w-]+([\\w\\.\\-]+)?@[\\w-]+(\\.\\w+){1,}$";
            valid = Pattern.matches(pattern, email);
        } catch (PatternSyntaxException ex) {
            valid = false;
        }
        return valid;
    }
}
