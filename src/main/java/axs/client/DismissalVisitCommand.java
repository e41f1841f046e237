/*
 * Immutable holder for the single visit that a dismissal request refers to; the reference is
 * stored as given.
 */
package axs.client;

import axs.wsm.beans.VisitBean;

/** Dismisses a visit. */
public class DismissalVisitCommand {

    private final VisitBean visit;

    public DismissalVisitCommand(final VisitBean visit) {
        this.visit = visit;
    }

    public VisitBean getVisit() {
        return visit;
    }
}
