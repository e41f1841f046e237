/*
 * Checked exception pairing an HTTP status code with a message. sendError writes both to a servlet
 * response, which must not be committed yet.
 */
package axs.web;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

/** A failure that answers with an HTTP status. */
public class HttpStatusException extends Exception {

    private static final long serialVersionUID = 1L;

    private final int status;

    public HttpStatusException(final int status, final String message) {
        super(message);
        this.status = status;
    }

    public void sendError(final HttpServletResponse response)
            throws IOException {
        response.sendError(status, getMessage());
    }
}
