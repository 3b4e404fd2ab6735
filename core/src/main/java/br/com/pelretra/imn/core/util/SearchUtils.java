package br.com.pelretra.imn.core.util;

/**
 * Helpers for the LIKE searches of the repositories.
 */
public final class SearchUtils {

    private SearchUtils() {
    }

    /**
     * Escapes the LIKE wildcards with PostgreSQL's default escape character, so that % and _ in
     * what the user typed match themselves. Null stays null: the queries read it as "no filter".
     */
    public static String escapeQuerySearch(String search) {
        if (search == null) {
            return null;
        }
        // Backslash is escaped first, or the backslashes just added for % and _ would be doubled;
        // e.g. "a%b" becomes "a\%b".
        return search.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }
}
