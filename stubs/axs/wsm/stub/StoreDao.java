/*
 * Stand-in for the WSM server's data store (the server is not part of this module): an in-memory DAO
 * that keeps its beans by id and hands out its own instances, as the server's object cache does.
 */
package axs.wsm.stub;

import axs.wsm.beans.AbstractBean;
import axs.wsm.dao.AuditDao;
import axs.wsm.dao.Dao;
import axs.wsm.data.DataException;
import axs.wsm.descriptor.LogEvent;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;
import java.util.function.BiPredicate;

final class StoreDao<B extends AbstractBean, F> implements Dao<B, F> {

    private final TreeMap<Integer, B> beans = new TreeMap<Integer, B>();
    private final short beanType;
    private final BiPredicate<B, F> selects;
    private final AuditDao audit;

    StoreDao(final short beanType, final BiPredicate<B, F> selects, final AuditDao audit) {
        this.beanType = beanType;
        this.selects = selects;
        this.audit = audit;
    }

    @Override
    public synchronized B readBean(final int id)
            throws DataException {
        final B bean = beans.get(id);
        if (bean == null) {
            throw DataException.nonExistentBean(id, beanType);
        }
        return bean;
    }

    @Override
    public synchronized Collection<B> readBean(final F filter) {
        final List<B> result = new ArrayList<B>();
        for (final B bean : beans.values()) {
            if (selects.test(bean, filter)) {
                result.add(bean);
            }
        }
        return result;
    }

    @Override
    public synchronized B writeBean(final B bean) {
        if (bean.getId() == 0) {
            bean.setId(beans.isEmpty() ? 1 : beans.lastKey() + 1);
        }
        beans.put(bean.getId(), bean);
        return bean;
    }

    @Override
    public B writeBean(final B bean, final LogEvent event) {
        record(event);
        return writeBean(bean);
    }

    @Override
    public synchronized void deleteBean(final int id, final LogEvent event)
            throws DataException {
        beans.remove(readBean(id).getId());
        record(event);
    }

    private void record(final LogEvent event) {
        if (event != null) {
            audit.write(event, null, null);
        }
    }
}
