/*
 * Null-tolerant string helpers: isEmptyString treats null like an empty string, and check replaces
 * null with an empty string.
 */
package axs.util;

/** String helpers. */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmptyString(final String value) {
        return (value == null) || value.isEmpty();
    }

    public static String check(final String value) {
        return (value == null) ? "" : value;
    }
}
