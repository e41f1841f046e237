/*
 * Audit event built in two steps. A static factory sets the context and, optionally, the acting
 * user and station. The setters then describe the affected object by id, name, type and free text.
 * The event is then passed to the service and DAO methods that take a LogEvent.
 */
package axs.wsm.descriptor;

import axs.wsm.beans.StationBean;
import axs.wsm.beans.VisitableUserBean;

/** An audit event: what happened, to which object, by whom and where. */
public class LogEvent {

    private byte context;
    private VisitableUserBean user;
    private StationBean station;
    private int objectId;
    private String object;
    private short objectType;
    private String description;

    /**
     * Context-only form, which leaves the user and station null.
     */
    public static LogEvent createLogEvent(final byte context) {
        return createLogEvent(context, null, null);
    }

    /**
     * The object fields stay at 0 or null until their setters are called, so fill them in before
     * passing the event on.
     */
    public static LogEvent createLogEvent(final byte context, final VisitableUserBean user, final StationBean station) {
        final LogEvent event = new LogEvent();
        event.context = context;
        event.user = user;
        event.station = station;
        return event;
    }

    public void setObjectId(final int objectId) {
        this.objectId = objectId;
    }

    public void setObject(final String object) {
        this.object = object;
    }

    public void setObjectType(final short objectType) {
        this.objectType = objectType;
    }

    public void setDescription(final String description) {
        this.description = description;
    }
}
