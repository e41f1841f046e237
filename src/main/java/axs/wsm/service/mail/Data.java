/*
 * Decodes the payload of a data: URI into bytes. The text after the first comma is
 * percent-decoded. It is also base64-decoded when the header before the comma ends in ;base64,
 * compared case-insensitively.
 */
package axs.wsm.service.mail;

import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** The content of a data: URI. */
public final class Data {

    private final byte[] binary;

    private Data(final byte[] binary) {
        this.binary = binary;
    }

    /** Decodes a data: URI, base64 or percent-encoded. */
    public static Data fromUri(final URI uri) {
        // The raw part keeps the percent escapes, so percentDecode turns them into bytes exactly
        // once.
        final String part = uri.getRawSchemeSpecificPart();
        final int comma = part.indexOf(',');
        // Percent-decoding runs before base64 because base64 characters may themselves arrive
        // escaped. For example, "data:,a%20b" gives the bytes a, space, b.
        final byte[] content = percentDecode(part.substring(comma + 1));
        final boolean base64 = part.substring(0, comma).toLowerCase().endsWith(";base64");
        return new Data(base64 ? Base64.getDecoder().decode(content) : content);
    }

    public byte[] getBinary() {
        return binary;
    }

    /**
     * Works on the UTF-8 bytes: each complete %XX escape becomes one byte, and all other bytes are
     * copied unchanged.
     */
    private static byte[] percentDecode(final String text) {
        final byte[] raw = text.getBytes(StandardCharsets.UTF_8);
        final ByteArrayOutputStream bytes = new ByteArrayOutputStream(raw.length);
        for (int i = 0; i < raw.length; i++) {
            // An escape is decoded only when two characters follow the %; a truncated one such as
            // a trailing "%4" is copied literally.
            if ((raw[i] == '%') && (i + 2 < raw.length)) {
                // Non-hex digits, as in "%zz", make parseInt throw NumberFormatException.
                bytes.write(Integer.parseInt(new String(raw, i + 1, 2, StandardCharsets.US_ASCII), 16));
                i += 2;
            } else {
                bytes.write(raw[i]);
            }
        }
        return bytes.toByteArray();
    }
}
