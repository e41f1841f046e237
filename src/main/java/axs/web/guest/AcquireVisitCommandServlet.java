/*
 * Acquires a visit for the operator. It builds a ModifyContactCommand from the loaded visit and
 * operator, marks it as not a request, and submits it to the xpass service together with the
 * visit's station.
 */
package axs.web.guest;

import axs.client.ModifyContactCommand;
import axs.wsm.beans.StationBean;
import axs.wsm.beans.VisitBean;
import axs.wsm.beans.VisitableUserBean;
import axs.wsm.data.DataException;
import axs.wsm.service.ServiceFactory;

import com.fasterxml.jackson.databind.node.ObjectNode;

public class AcquireVisitCommandServlet extends AbstractVisitCommandServlet {

    private static final long serialVersionUID = 281810714807616502L;

    public AcquireVisitCommandServlet() {
        super();
    }

    @Override
    protected void executeCommand(final ObjectNode json, final VisitBean visit, final VisitableUserBean operator,
            final StationBean station)
            throws DataException {

        final ModifyContactCommand command = new ModifyContactCommand(visit, operator);
        // The request flag is cleared before the command is handed to modifyContact.
        command.setRequest(false);

        ServiceFactory.xpass().modifyContact(command, station, null);
    }
}
