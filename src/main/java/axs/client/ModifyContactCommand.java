package axs.client;

import axs.wsm.beans.VisitBean;
import axs.wsm.beans.VisitableUserBean;

/** Hands a visit on to another contact, as a take-over or as a request. */
public class ModifyContactCommand {

    private final VisitBean visit;
    private final VisitableUserBean user;
    /**
     * Starts false; only setRequest changes it, while visit and user stay fixed from construction.
     */
    private boolean request;

    public ModifyContactCommand(final VisitBean visit, final VisitableUserBean user) {
        this.visit = visit;
        this.user = user;
    }

    public VisitBean getVisit() {
        return visit;
    }

    public VisitableUserBean getUser() {
        return user;
    }

    public boolean isRequest() {
        return request;
    }

    public void setRequest(final boolean request) {
        this.request = request;
    }
}
