package axs.wsm.dao;

import axs.wsm.data.DataException;
import axs.wsm.descriptor.LogEvent;

import java.util.Collection;

/** Reads and writes the WSM server's beans of one kind; F selects them. */
public interface Dao<B, F> {

    B readBean(int id)
            throws DataException;

    Collection<B> readBean(F filter)
            throws DataException;

    /** Stores the bean and returns the stored one. */
    B writeBean(B bean)
            throws DataException;

    B writeBean(B bean, LogEvent event)
            throws DataException;

    void deleteBean(int id, LogEvent event)
            throws DataException;
}
