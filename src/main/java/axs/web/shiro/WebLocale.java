package axs.web.shiro;

import axs.util.StringUtils;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;

/** Locale of a web request. */
public final class WebLocale {

    private WebLocale() {
    }

    /** The locale named by the parameter (such as it or en_GB), or null. */
    public static Locale fromParameter(final HttpServletRequest request, final String name) {
        final String tag = request.getParameter(name);
        return StringUtils.isEmptyString(tag) ? null : Locale.forLanguageTag(tag.replace('_', '-'));
    }
}
