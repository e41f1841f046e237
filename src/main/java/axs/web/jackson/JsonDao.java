/*
 * Typed getters read an ObjectNode through field(), which treats an absent key and an explicit
 * JSON null the same way: both return the caller's default. putDate writes the counterpart: epoch
 * milliseconds, or JSON null for a null date.
 */
package axs.web.jackson;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Date;

/** Typed access to JSON fields; dates travel as epoch milliseconds, a missing field gives the default. */
public final class JsonDao {

    private JsonDao() {
    }

    public static void putDate(final ObjectNode node, final String key, final Date date) {
        // A null date is written as a JSON null, and getDate reads that back as its default; a
        // date at 1000 ms is written as 1000.
        node.put(key, (date == null) ? null : date.getTime());
    }

    public static String getText(final ObjectNode node, final String key, final String defaultValue) {
        final JsonNode value = field(node, key);
        return (value == null) ? defaultValue : value.asText();
    }

    public static Date getDate(final ObjectNode node, final String key, final Date defaultValue) {
        final JsonNode value = field(node, key);
        // For example, {"end":1000} gives new Date(1000). A non-numeric value such as text reads
        // as 0, the epoch, and does not fall back to the default.
        return (value == null) ? defaultValue : new Date(value.asLong());
    }

    public static Boolean getBoolean(final ObjectNode node, final String key, final Boolean defaultValue) {
        final JsonNode value = field(node, key);
        // asBoolean returns false for values it cannot read as a boolean, so a malformed field
        // gives false rather than the default.
        return (value == null) ? defaultValue : Boolean.valueOf(value.asBoolean());
    }

    public static int getInt(final ObjectNode node, final String key, final int defaultValue) {
        final JsonNode value = field(node, key);
        // A non-numeric value reads as 0 here, not as defaultValue.
        return (value == null) ? defaultValue : value.asInt();
    }

    private static JsonNode field(final ObjectNode node, final String key) {
        // get returns null for a missing key, and isNull catches a key that is present with a JSON
        // null value.
        final JsonNode value = node.get(key);
        return ((value == null) || value.isNull()) ? null : value;
    }
}
