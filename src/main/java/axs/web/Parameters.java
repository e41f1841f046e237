/*
 * Thin wrapper over getParameter: returns the first value of the named parameter, or null when it
 * is absent.
 */
package axs.web;

import javax.servlet.http.HttpServletRequest;

/** Request parameter helpers. */
public final class Parameters {

    private Parameters() {
    }

    public static String get(final HttpServletRequest request, final String name) {
        return request.getParameter(name);
    }
}
