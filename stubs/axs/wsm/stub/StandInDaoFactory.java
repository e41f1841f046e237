/*
 * Stand-in for the WSM server's data store (the server is not part of this module). It loads the beans
 * and configurations of a JSON data file, named by the system property wsm.data (default
 * stubs/wsm-data.json), and keeps them in memory.
 */
package axs.wsm.stub;

import axs.wsm.beans.ExternalUserBean;
import axs.wsm.beans.ImageBean;
import axs.wsm.beans.OrganizationalUnitBean;
import axs.wsm.beans.ReservationBean;
import axs.wsm.beans.StationBean;
import axs.wsm.beans.VisitBean;
import axs.wsm.beans.VisitableUserBean;
import axs.wsm.beans.VisitorBean;
import axs.wsm.dao.AuditDao;
import axs.wsm.dao.Dao;
import axs.wsm.dao.DaoAbstractFactory;
import axs.wsm.data.DataException;
import axs.wsm.data.query.ContactFilter;
import axs.wsm.data.query.ReservationFilter;
import axs.wsm.data.query.VisitFilter;
import axs.wsm.descriptor.LogEvent;

import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class StandInDaoFactory extends DaoAbstractFactory {

    /** Reads beans and settings through their fields. */
    static final ObjectMapper MAPPER = new ObjectMapper().setVisibility(PropertyAccessor.FIELD, Visibility.ANY);

    private final List<LogEvent> auditTrail = Collections.synchronizedList(new ArrayList<LogEvent>());
    private final AuditDao audit = (event, user, station) -> auditTrail.add(event);
    private final StoreDao<VisitBean, VisitFilter> visits = new StoreDao<VisitBean, VisitFilter>((short) 51,
            (visit, filter) -> ((filter.getUuidCode() == null) || filter.getUuidCode().equals(visit.getUuidCode()))
                    && ((filter.getVisitStatus() != 1) || (visit.getVisitEnd() == null))
                    && ((filter.getTimestampTo() == 0) || ((visit.getCardStartValidity() != null)
                            && (visit.getCardStartValidity().getTime() <= filter.getTimestampTo()))),
            audit);
    private final StoreDao<VisitableUserBean, ContactFilter> contacts = new StoreDao<VisitableUserBean, ContactFilter>(
            (short) 0,
            (user, filter) -> ((filter.getEnabled() != 2) || user.isEnabled())
                    && ((filter.getEmail() == null) || filter.getEmail().equalsIgnoreCase(user.getEmail())),
            audit);
    private final StoreDao<ReservationBean, ReservationFilter> reservations =
            new StoreDao<ReservationBean, ReservationFilter>((short) 189,
                    (reservation, filter) -> (filter.getUuidCode() == null)
                            || filter.getUuidCode().equals(reservation.getUuidCode()),
                    audit);
    private final StoreDao<VisitorBean, Void> visitors = new StoreDao<VisitorBean, Void>((short) 33, null, audit);
    private final StoreDao<StationBean, Void> stations = new StoreDao<StationBean, Void>((short) 0, null, audit);
    private final StoreDao<ImageBean, Void> images = new StoreDao<ImageBean, Void>((short) 48, null, audit);
    private final StoreDao<OrganizationalUnitBean, Void> companies =
            new StoreDao<OrganizationalUnitBean, Void>((short) 0, null, audit);
    private final StoreDao<OrganizationalUnitBean, Void> externalCompanies =
            new StoreDao<OrganizationalUnitBean, Void>((short) 0, null, audit);
    private final JsonNode configurations;

    public StandInDaoFactory()
            throws IOException {
        final JsonNode data = MAPPER.readTree(new File(System.getProperty("wsm.data", "stubs/wsm-data.json")));
        load(data.path("visits"), VisitBean.class, visits);
        load(data.path("contacts"), VisitableUserBean.class, contacts);
        load(data.path("externalContacts"), ExternalUserBean.class, contacts);
        load(data.path("reservations"), ReservationBean.class, reservations);
        load(data.path("visitors"), VisitorBean.class, visitors);
        load(data.path("stations"), StationBean.class, stations);
        load(data.path("images"), ImageBean.class, images);
        load(data.path("companies"), OrganizationalUnitBean.class, companies);
        load(data.path("externalCompanies"), OrganizationalUnitBean.class, externalCompanies);
        configurations = data.path("configurations");
    }

    private static <B> void load(final JsonNode items, final Class<? extends B> type, final Dao<B, ?> dao)
            throws IOException {
        for (final JsonNode item : items) {
            dao.writeBean(MAPPER.treeToValue(item, type));
        }
    }

    /** The named configuration, or null. */
    JsonNode configuration(final String name) {
        return configurations.get(name);
    }

    @Override
    public Dao<VisitBean, VisitFilter> visit() {
        return visits;
    }

    @Override
    public Dao<VisitableUserBean, ContactFilter> contact() {
        return contacts;
    }

    @Override
    public Dao<VisitorBean, Void> visitor() {
        return visitors;
    }

    @Override
    public Dao<ReservationBean, ReservationFilter> reservation() {
        return reservations;
    }

    @Override
    public Dao<StationBean, Void> station() {
        return stations;
    }

    @Override
    public Dao<ImageBean, Void> image() {
        return images;
    }

    @Override
    public Dao<OrganizationalUnitBean, Void> company() {
        return companies;
    }

    @Override
    public Dao<OrganizationalUnitBean, Void> externalCompany() {
        return externalCompanies;
    }

    @Override
    public AuditDao audit() {
        return audit;
    }

    @Override
    public Object readDescriptor(final short beanType, final int id)
            throws DataException {
        if (beanType != 48) {
            throw DataException.nonExistentBean(id, beanType);
        }
        return images.readBean(id);
    }
}
