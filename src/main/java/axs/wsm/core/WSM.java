/*
 * Loads the ConfigurationCache implementation once, when the class initializes, through
 * ServiceLoader using this class's loader. If no implementation is registered, next() throws and
 * initialization fails. getCachedConfiguration passes the name and settings object to that cache.
 */
package axs.wsm.core;

import axs.wsm.data.DataException;

import java.util.ServiceLoader;

/** Entry point to the WSM server. */
public final class WSM {

    private static final ConfigurationCache CONFIGURATION_CACHE =
            ServiceLoader.load(ConfigurationCache.class, ConfigurationCache.class.getClassLoader()).iterator().next();

    private WSM() {
    }

    public static ConfigurationCache configurationCache() {
        return CONFIGURATION_CACHE;
    }

    public static void getCachedConfiguration(final String name, final Object settings)
            throws DataException {
        CONFIGURATION_CACHE.getConfiguration(name, settings);
    }
}
