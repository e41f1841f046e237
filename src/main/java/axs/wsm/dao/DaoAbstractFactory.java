/*
 * Single access point to the data layer. It provides one Dao per bean kind, the audit trail and a
 * generic descriptor read by bean type and id. company and externalCompany both serve
 * OrganizationalUnitBean. The implementation is looked up lazily through a holder class, and both
 * static accessors return that same instance.
 */
package axs.wsm.dao;

import axs.wsm.beans.ImageBean;
import axs.wsm.beans.OrganizationalUnitBean;
import axs.wsm.beans.ReservationBean;
import axs.wsm.beans.StationBean;
import axs.wsm.beans.VisitBean;
import axs.wsm.beans.VisitableUserBean;
import axs.wsm.beans.VisitorBean;
import axs.wsm.data.DataException;
import axs.wsm.data.query.ContactFilter;
import axs.wsm.data.query.ReservationFilter;
import axs.wsm.data.query.VisitFilter;

import java.util.ServiceLoader;

/** The WSM server's DAOs; the server's implementation is found with {@link ServiceLoader}. */
public abstract class DaoAbstractFactory {

    /**
     * Returns exactly the same instance as getFactory, so either name can be used.
     */
    public static DaoAbstractFactory getContainerfactory() {
        return Holder.FACTORY;
    }

    public static DaoAbstractFactory getFactory() {
        return Holder.FACTORY;
    }

    public abstract Dao<VisitBean, VisitFilter> visit();

    public abstract Dao<VisitableUserBean, ContactFilter> contact();

    public abstract Dao<VisitorBean, Void> visitor();

    public abstract Dao<ReservationBean, ReservationFilter> reservation();

    public abstract Dao<StationBean, Void> station();

    public abstract Dao<ImageBean, Void> image();

    public abstract Dao<OrganizationalUnitBean, Void> company();

    public abstract Dao<OrganizationalUnitBean, Void> externalCompany();

    public abstract AuditDao audit();

    /** The descriptor of the bean of the given type and id. */
    public abstract Object readDescriptor(short beanType, int id)
            throws DataException;

    /**
     * The lookup is deferred until the first accessor call, and JVM class initialization runs it
     * only once. If it fails, that first call gets ExceptionInInitializerError and later calls get
     * NoClassDefFoundError.
     */
    private static final class Holder {
        static final DaoAbstractFactory FACTORY =
                ServiceLoader.load(DaoAbstractFactory.class, DaoAbstractFactory.class.getClassLoader()).iterator().next();
    }
}
