/*
 * A reservation identified by a UUID code, linked to a visitor id and a station id, with an end
 * date and a status. Only the status and the two approval flags are writable. Callers change those
 * fields and store the bean through the reservation DAO.
 */
package axs.wsm.beans;

import axs.xatlas.types.ReservationStatus;

import java.util.Date;
import java.util.UUID;

/** A visitor's reservation; approvals are 2 once given. */
public class ReservationBean extends AbstractBean {

    private UUID uuidCode;
    private int visitorId;
    private int station;
    private Date reservationEnd;
    private ReservationStatus.Status status;
    /**
     * The default value is 0, which is not the given value of 2, so a new bean has neither
     * approval.
     */
    private byte privacyApproval;
    private byte filmApproval;

    public UUID getUuidCode() {
        return uuidCode;
    }

    public int getVisitorId() {
        return visitorId;
    }

    public int getStation() {
        return station;
    }

    public Date getReservationEnd() {
        return reservationEnd;
    }

    /**
     * null until the status is set or loaded. isAwaitConfirmation on the returned Status tells
     * whether a confirmation step is still pending.
     */
    public ReservationStatus.Status getStatus() {
        return status;
    }

    public void setStatus(final ReservationStatus.Status status) {
        this.status = status;
    }

    public byte getPrivacyApproval() {
        return privacyApproval;
    }

    public void setPrivacyApproval(final byte privacyApproval) {
        this.privacyApproval = privacyApproval;
    }

    public byte getFilmApproval() {
        return filmApproval;
    }

    public void setFilmApproval(final byte filmApproval) {
        this.filmApproval = filmApproval;
    }
}
