package br.com.pelretra.imn.core.validator;

import com.google.common.base.Strings;

public class StringContentValidator {

    /**
     * Checks that a string is not blank and has at most 20 characters.
     *
     * @return boolean whether the string is valid.
     */
    public static boolean isValidContentLengthMax20(String str) {
        return isValidContentLengthMax(str, 20);
    }

    public static boolean isValidContentLengthMax35(String str) {
        return isValidContentLengthMax(str, 35);
    }

    /**
     * Rejects null, empty and whitespace-only text. The length limit counts the untrimmed string,
     * so " ab " has length 4.
     */
    public static boolean isValidContentLengthMax(String str, int length) {
        return !Strings.isNullOrEmpty(str) && str.trim().length() > 0 && str.length() <= length;
    }

    /**
     * Length is counted without trimming, so six spaces meet a minimum of 6.
     */
    public static boolean isValidContentLengthMin(String str, int length) {
        return !Strings.isNullOrEmpty(str) && str.length() >= length;
    }

}
