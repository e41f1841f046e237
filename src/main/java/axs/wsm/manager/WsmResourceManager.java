/*
 * Loads the resource bundle once at class initialization for the default locale. getString throws
 * MissingResourceException for an unknown key.
 */
package axs.wsm.manager;

import java.util.ResourceBundle;

/** The WSM texts, from the WsmResources bundle. */
public final class WsmResourceManager {

    /**
     * If the bundle is missing, class initialization fails and every later use of this class fails
     * as well.
     */
    private static final ResourceBundle BUNDLE = ResourceBundle.getBundle("axs.wsm.manager.WsmResources");

    private WsmResourceManager() {
    }

    public static String getString(final String key) {
        return BUNDLE.getString(key);
    }
}
