/*
 * Checks that Data.fromUri turns both a base64 data URI and a percent-encoded one into the exact
 * bytes they carry, including a byte above 0x7F.
 */
package axs.wsm.service.mail;

import static org.junit.Assert.assertArrayEquals;

import java.net.URI;

import org.junit.Test;

public class DataTest {

    @Test
    public void decodesBase64AndPercentEncodedUris() {
        assertArrayEquals(new byte[] {0, 1, 2, 3}, Data.fromUri(URI.create("data:image/png;base64,AAECAw==")).getBinary());
        assertArrayEquals(new byte[] {'a', ' ', 'b', (byte) 0xFF}, Data.fromUri(URI.create("data:,a%20b%FF")).getBinary());
    }
}
