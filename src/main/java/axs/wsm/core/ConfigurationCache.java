package axs.wsm.core;

import axs.wsm.data.DataException;

/** The WSM server's configurations. */
public interface ConfigurationCache {

    /** Fills the settings object from the named configuration. */
    void getConfiguration(String name, Object settings)
            throws DataException;
}
