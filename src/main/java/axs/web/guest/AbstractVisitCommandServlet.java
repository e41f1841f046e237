/*
 * Runs a JSON-posted command against a visit on behalf of an operator. doPost reads the request
 * body as a JSON object and takes the "uuid" and "operator" text fields. It loads the matching
 * visit, the operator's contact record (looked up by email), and the visit's station, in that
 * order. It then passes all of these to the subclass's executeCommand. Because doPost is final,
 * subclasses only decide what to do with these loaded objects. Any DataException from a lookup or
 * from the command leaves doPost uncaught.
 */
package axs.web.guest;

import axs.util.StringUtils;
import axs.util.UuidUtils;
import axs.web.jackson.Jackson;
import axs.wsm.beans.StationBean;
import axs.wsm.beans.VisitBean;
import axs.wsm.beans.VisitableUserBean;
import axs.wsm.dao.DaoAbstractFactory;
import axs.wsm.data.DataException;
import axs.wsm.data.query.ContactFilter;
import axs.wsm.data.query.VisitFilter;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.google.common.collect.Iterables;

import java.io.IOException;
import java.util.Collection;
import java.util.Date;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public abstract class AbstractVisitCommandServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    @Override
    protected final void doPost(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {
        final ObjectNode json = (ObjectNode) Jackson.readJsonObject(request);

        // A null result from tryParse, including one caused by a missing or non-text field, is
        // rejected by loadVisitByUuid as a non-existent visit.
        final UUID uuid = UuidUtils.tryParse(readTextField(json, "uuid"));
        final String operator = readTextField(json, "operator");

        // The visit has to be loaded first because the station lookup reads its station id from
        // it. Java evaluates the arguments left to right, so an invalid operator fails before the
        // station is read.
        final VisitBean visit = loadVisitByUuid(uuid);
        executeCommand(json, visit, loadUserByEmail(operator), loadVisitStation(visit));
    }

    /**
     * By the time this is called, visit and operator have passed every check in the loaders below,
     * and both are non-null.
     */
    protected abstract void executeCommand(ObjectNode json, VisitBean visit, VisitableUserBean operator, StationBean station)
            throws DataException;

    /*
     ************************************************************************************************
     * Utilities
     ************************************************************************************************
     */

    private VisitBean loadVisitByUuid(final UUID uuid)
            throws DataException {

        // A null uuid is reported with the same exception as a uuid that matches no visit.
        if (uuid == null) {
            throw DataException.nonExistentBean(0, (short) 51);
        }

        // Only visits with the given uuid and visit status 1 are matched, and setTimestampTo caps
        // the search at the current time.
        final VisitFilter filter = new VisitFilter();
        filter.setUuidCode(uuid);
        filter.setVisitStatus((byte) 1);
        filter.setTimestampTo(System.currentTimeMillis());

        final Collection<VisitBean> result = DaoAbstractFactory.getContainerfactory().visit().readBean(filter);

        if (result.isEmpty()) {
            throw DataException.nonExistentBean(0, (short) 51);
        }

        // getOnlyElement throws IllegalArgumentException if more than one visit matches, so
        // duplicate uuids fail with an unchecked exception rather than a DataException.
        return Iterables.getOnlyElement(result);
    }

    /**
     * Checks run in a fixed order, each with its own DataException code: 98 for an empty email,
     * 109 for no contact, 106 for several contacts, and 107 for a contact that is not visitable
     * anywhere or whose validity has ended. Subclasses may call this for other emails.
     */
    protected VisitableUserBean loadUserByEmail(final String email)
            throws DataException {

        if (StringUtils.isEmptyString(email)) {
            throw new DataException(98);
        }

        final ContactFilter filter = new ContactFilter();
        filter.setEnabled((byte) 2);
        filter.setEmail(email);

        final Collection<VisitableUserBean> result = DaoAbstractFactory.getContainerfactory().contact().readBean(filter);
        if (result.isEmpty()) {
            throw new DataException(109);
        }

        if (result.size() > 1) {
            throw new DataException(106);
        }

        final VisitableUserBean user = Iterables.getOnlyElement(result);

        if (user.getAddressBook().isVisitableSomewhere() == false) {
            throw new DataException(107);
        }

        // The comparison is strict, in epoch milliseconds. A validity end equal to the current
        // millisecond still passes.
        final long validityEnd = user.getValidityEnd();
        if (System.currentTimeMillis() > validityEnd) {
            throw new DataException(107);
        }

        return user;
    }

    private StationBean loadVisitStation(final VisitBean visit)
            throws DataException {

        return DaoAbstractFactory.getContainerfactory().station().readBean(visit.getStation());
    }

    /*
     ************************************************************************************************
     * JSON helpers
     ************************************************************************************************
     */

    protected final String readTextField(final ObjectNode parameters, final String field) {
        // Only textual nodes are returned, and no conversion takes place. For example,
        // {"operator": 5} gives null, which loadUserByEmail then rejects with code 98.
        final JsonNode json = parameters.get(field);

        if ((json == null) || (json.isTextual() == false)) {
            return null;
        }
        return json.asText();
    }

    /**
     * Only integral JSON numbers are accepted, and they are read as epoch milliseconds. For
     * example, 0 gives the epoch itself, while the string "123" or the value 1.5 gives null.
     */
    protected final Date readLongDate(final ObjectNode parameters, final String field) {
        final JsonNode json = parameters.get(field);

        if ((json == null) || (json.isIntegralNumber() == false)) {
            return null;
        }
        return new Date(json.asLong());
    }
}
