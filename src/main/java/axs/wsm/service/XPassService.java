/*
 * Server operations that change visits, contacts, visitors and reservation status; each one can
 * fail with DataException. Every method receives the station it acts for. All methods except
 * updateVisitor also take a LogEvent for auditing. The implementation is obtained through
 * ServiceFactory.xpass().
 */
package axs.wsm.service;

import axs.client.DismissalVisitCommand;
import axs.client.ExtendVisitCommand;
import axs.client.ModifyContactCommand;
import axs.wsm.beans.ReservationBean;
import axs.wsm.beans.StationBean;
import axs.wsm.beans.VisitorBean;
import axs.wsm.data.DataException;
import axs.wsm.descriptor.LogEvent;
import axs.xatlas.types.ReservationStatus;

/** The WSM service that programs cards and gates for visits and reservations. */
public interface XPassService {

    void modifyContact(ModifyContactCommand command, StationBean station, LogEvent event)
            throws DataException;

    void dismissVisit(DismissalVisitCommand command, StationBean station, LogEvent event)
            throws DataException;

    /**
     * The command pairs the visit with its new end date. The visit's own cardEndValidity is a
     * separate value.
     */
    void extendVisit(ExtendVisitCommand command, StationBean station, LogEvent event)
            throws DataException;

    void updateVisitor(VisitorBean visitor, StationBean station)
            throws DataException;

    /**
     * The new status is passed separately from the reservation, so the bean still holds the old
     * status when the call is made.
     */
    void updateReservationStatus(ReservationBean reservation, ReservationStatus.Status status, StationBean station,
            LogEvent event)
            throws DataException;
}
