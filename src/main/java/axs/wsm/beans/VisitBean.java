/*
 * A visit identified by a UUID code. It links a visitor id and a visited user id to a station and
 * records the card validity window, the dismissal date and the visit end. Only the visited user,
 * the card end and the dismissal date are writable. These are the values that the dismissal and
 * extension commands carry.
 */
package axs.wsm.beans;

import java.util.Date;
import java.util.UUID;

/** A guest's visit to a host employee. */
public class VisitBean extends AbstractBean {

    private UUID uuidCode;
    private int visitorId;
    private int visitedUserId;
    private int station;
    private Date cardStartValidity;
    private Date cardEndValidity;
    /**
     * null until setDismissalDate is called, so a null value marks a visit that has not been
     * dismissed.
     */
    private Date dismissalDate;
    private Date visitEnd;

    public UUID getUuidCode() {
        return uuidCode;
    }

    public int getVisitorId() {
        return visitorId;
    }

    public int getVisitedUserId() {
        return visitedUserId;
    }

    public void setVisitedUserId(final int visitedUserId) {
        this.visitedUserId = visitedUserId;
    }

    public int getStation() {
        return station;
    }

    public Date getCardStartValidity() {
        return cardStartValidity;
    }

    public Date getCardEndValidity() {
        return cardEndValidity;
    }

    /**
     * An extension replaces only the end of the card window; cardStartValidity keeps its value.
     */
    public void setCardEndValidity(final Date cardEndValidity) {
        this.cardEndValidity = cardEndValidity;
    }

    public Date getDismissalDate() {
        return dismissalDate;
    }

    public void setDismissalDate(final Date dismissalDate) {
        this.dismissalDate = dismissalDate;
    }

    public Date getVisitEnd() {
        return visitEnd;
    }
}
