package axs.web;

import axs.wsm.dao.DaoAbstractFactory;
import axs.wsm.data.DataException;

import java.util.HashMap;
import java.util.Map;

/** Reads the descriptors of one bean type once and keeps them. */
public final class CachedDescriptors<T> {

    private final short beanType;
    private final Map<Integer, T> descriptors = new HashMap<Integer, T>();

    public CachedDescriptors(final short beanType) {
        this.beanType = beanType;
    }

    /** The descriptor, or null for id 0 or an unknown id. */
    @SuppressWarnings("unchecked")
    public T get(final int id) {
        if (id == 0) {
            return null;
        }
        if (!descriptors.containsKey(id)) {
            T descriptor;
            try {
                descriptor = (T) DaoAbstractFactory.getContainerfactory().readDescriptor(beanType, id);
            } catch (final DataException e) {
                descriptor = null;
            }
            descriptors.put(id, descriptor);
        }
        return descriptors.get(id);
    }
}
