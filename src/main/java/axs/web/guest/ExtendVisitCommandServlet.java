/*
 * Extends a visit's end to the "endDate" epoch-millisecond value in the JSON body. This is allowed
 * only when the operator is the user the visit belongs to.
 */
package axs.web.guest;

import axs.client.ExtendVisitCommand;
import axs.wsm.beans.StationBean;
import axs.wsm.beans.VisitBean;
import axs.wsm.beans.VisitableUserBean;
import axs.wsm.data.DataException;
import axs.wsm.service.ServiceFactory;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Date;

public class ExtendVisitCommandServlet extends AbstractVisitCommandServlet {

    private static final long serialVersionUID = 6599095933350817696L;

    public ExtendVisitCommandServlet() {
        super();
    }

    @Override
    protected void executeCommand(final ObjectNode json, final VisitBean visit, final VisitableUserBean operator,
            final StationBean station)
            throws DataException {

        // An operator other than the visited user is rejected with code 98, the same code used for
        // an empty operator email.
        if (visit.getVisitedUserId() != operator.getId()) {
            throw new DataException(98);
        }

        final Date endDate = readLongDate(json, "endDate");
        // A missing or non-integral endDate leaves the visit untouched and returns normally.
        if (endDate != null) {

            final ExtendVisitCommand command = new ExtendVisitCommand(visit, endDate);

            ServiceFactory.xpass().extendVisit(command, station, null);
        }
    }
}
