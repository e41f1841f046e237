/*
 * Single-method sink for audit events, which receives the acting user and the station alongside
 * each event.
 */
package axs.wsm.dao;

import axs.wsm.beans.StationBean;
import axs.wsm.beans.VisitableUserBean;
import axs.wsm.descriptor.LogEvent;

/** The WSM server's audit trail. */
public interface AuditDao {

    void write(LogEvent event, VisitableUserBean user, StationBean station);
}
