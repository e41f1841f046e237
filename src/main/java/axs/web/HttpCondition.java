/*
 * Static helpers that build HttpStatusException: check throws only when the condition is false,
 * and exception wraps another exception with a status.
 */
package axs.web;

/** Turns failed conditions into {@link HttpStatusException}s. */
public final class HttpCondition {

    private HttpCondition() {
    }

    public static void check(final boolean condition, final int status, final String message)
            throws HttpStatusException {
        if (!condition) {
            throw new HttpStatusException(status, message);
        }
    }

    /**
     * The message comes from the cause and may be null. The cause must not be null, since
     * getMessage is called on it before initCause links it.
     */
    public static HttpStatusException exception(final int status, final Exception cause) {
        final HttpStatusException exception = new HttpStatusException(status, cause.getMessage());
        exception.initCause(cause);
        return exception;
    }
}
