/*
 * Stand-in for the WSM server's xpass service (the server, which programs cards and gates, is not part
 * of this module): it applies each command to the beans of the stand-in's store.
 */
package axs.wsm.stub;

import axs.client.DismissalVisitCommand;
import axs.client.ExtendVisitCommand;
import axs.client.ModifyContactCommand;
import axs.wsm.beans.ReservationBean;
import axs.wsm.beans.StationBean;
import axs.wsm.beans.VisitBean;
import axs.wsm.beans.VisitorBean;
import axs.wsm.dao.Dao;
import axs.wsm.dao.DaoAbstractFactory;
import axs.wsm.data.DataException;
import axs.wsm.data.query.VisitFilter;
import axs.wsm.descriptor.LogEvent;
import axs.wsm.service.XPassService;
import axs.xatlas.types.ReservationStatus;

import java.util.Date;

public final class StandInXPassService implements XPassService {

    private static Dao<VisitBean, VisitFilter> visits() {
        return DaoAbstractFactory.getContainerfactory().visit();
    }

    @Override
    public void modifyContact(final ModifyContactCommand command, final StationBean station, final LogEvent event)
            throws DataException {
        final VisitBean visit = visits().readBean(command.getVisit().getId());
        visit.setVisitedUserId(command.getUser().getId());
        visits().writeBean(visit, event);
    }

    @Override
    public void dismissVisit(final DismissalVisitCommand command, final StationBean station, final LogEvent event)
            throws DataException {
        final VisitBean visit = visits().readBean(command.getVisit().getId());
        visit.setDismissalDate(new Date());
        visits().writeBean(visit, event);
    }

    @Override
    public void extendVisit(final ExtendVisitCommand command, final StationBean station, final LogEvent event)
            throws DataException {
        final VisitBean visit = visits().readBean(command.getVisit().getId());
        visit.setCardEndValidity(command.getEndDate());
        visits().writeBean(visit, event);
    }

    @Override
    public void updateVisitor(final VisitorBean visitor, final StationBean station)
            throws DataException {
        DaoAbstractFactory.getContainerfactory().visitor().writeBean(visitor);
    }

    @Override
    public void updateReservationStatus(final ReservationBean reservation, final ReservationStatus.Status status,
            final StationBean station, final LogEvent event)
            throws DataException {
        reservation.setStatus(status);
        DaoAbstractFactory.getContainerfactory().reservation().writeBean(reservation, event);
    }
}
