package axs.client;

import axs.wsm.beans.VisitBean;

import java.util.Date;

/** Extends the card validity of a visit to a new end. */
public class ExtendVisitCommand {

    private final VisitBean visit;
    private final Date endDate;

    public ExtendVisitCommand(final VisitBean visit, final Date endDate) {
        this.visit = visit;
        this.endDate = endDate;
    }

    public VisitBean getVisit() {
        return visit;
    }

    public Date getEndDate() {
        return endDate;
    }
}
