/*
 * Stand-in for the WSM server's configuration cache (the server is not part of this module): fills a
 * settings object from the named configuration of the stand-in's data file; an unknown name leaves
 * the defaults.
 */
package axs.wsm.stub;

import axs.wsm.core.ConfigurationCache;
import axs.wsm.dao.DaoAbstractFactory;
import axs.wsm.data.DataException;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;

public final class StandInConfigurationCache implements ConfigurationCache {

    @Override
    public void getConfiguration(final String name, final Object settings)
            throws DataException {
        final JsonNode configuration = ((StandInDaoFactory) DaoAbstractFactory.getContainerfactory()).configuration(name);
        if (configuration != null) {
            try {
                StandInDaoFactory.MAPPER.readerForUpdating(settings).readValue(configuration);
            } catch (final IOException e) {
                throw new DataException(e.getMessage());
            }
        }
    }
}
