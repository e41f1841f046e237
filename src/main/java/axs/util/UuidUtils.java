package axs.util;

import java.util.UUID;

/** UUID helpers. */
public final class UuidUtils {

    private UuidUtils() {
    }

    /** The UUID, or null when the text is missing or malformed. */
    public static UUID tryParse(final String text) {
        if (text == null) {
            return null;
        }
        try {
            return UUID.fromString(text);
        } catch (final IllegalArgumentException e) {
            return null;
        }
    }
}
