/*
 * Reads request bodies into JSON trees and writes trees back as UTF-8 JSON, both through one
 * shared ObjectMapper. newMapper returns a separate fresh mapper, so callers can configure their
 * own without altering the shared one.
 */
package axs.web.jackson;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/** JSON reading and writing for servlets. */
public final class Jackson {

    /**
     * Created once and reused for every call; ObjectMapper supports concurrent reads and writes as
     * long as its configuration is not changed.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private Jackson() {
    }

    public static ObjectMapper newMapper() {
        return new ObjectMapper();
    }

    /** The request body as a JSON tree. */
    public static JsonNode readJsonObject(final HttpServletRequest request)
            throws IOException {
        return MAPPER.readTree(request.getInputStream());
    }

    public static void writeJsonTree(final HttpServletResponse response, final JsonNode node)
            throws IOException {
        // The headers are set before the body is written because they cannot change after the
        // response is committed. Jackson writes UTF-8 to a byte stream, which matches the declared
        // charset.
        response.setContentType("application/json");
        response.setCharacterEncoding("UTF-8");
        MAPPER.writeValue(response.getOutputStream(), node);
    }
}
