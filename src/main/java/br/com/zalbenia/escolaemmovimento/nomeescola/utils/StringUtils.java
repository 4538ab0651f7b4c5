/*
 * Null, empty and whitespace-only text count as blank: " " is blank and " a " is not.
 */
package br.com.zalbenia.escolaemmovimento.nomeescola.utils;

public class StringUtils {

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
