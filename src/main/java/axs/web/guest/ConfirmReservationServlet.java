/*
 * Moves a reservation that is awaiting confirmation to READY. The reservation is found by the
 * "uuid" parameter, and the station comes from the "station" parameter. GET loads settings once
 * and caches them in a field, runs update, then writes an HTML page with an escaped resource title
 * and either the default confirmed text or the configured confirm message. POST runs update and
 * sets status 200, and ConfirmPrivacyAndSecurityServlet calls it this way. Failures become
 * HttpStatusException, which is sent as an error response.
 */
package axs.web.guest;

import axs.gui.util.WebAppSettings;
import axs.util.StringUtils;
import axs.util.UuidUtils;
import axs.web.HttpCondition;
import axs.web.HttpStatusException;
import axs.web.shiro.WebLocale;
import axs.wsm.beans.ReservationBean;
import axs.wsm.beans.StationBean;
import axs.wsm.core.WSM;
import axs.wsm.dao.DaoAbstractFactory;
import axs.wsm.data.DataException;
import axs.wsm.data.query.ReservationFilter;
import axs.wsm.descriptor.LogEvent;
import axs.wsm.manager.WsmResourceManager;
import axs.wsm.service.ServiceFactory;
import axs.xatlas.types.ReservationStatus;

import com.google.common.base.CharMatcher;
import com.google.common.collect.Iterables;
import com.google.common.html.HtmlEscapers;

import java.io.IOException;
import java.io.PrintWriter;
import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * {@link HttpServlet} for confirming a reservation that is awaiting confirmation.
 */

public class ConfirmReservationServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;
    /**
     * The station parameter is parsed only when every character is an ASCII digit.
     */
    private final CharMatcher ASCII_DIGITS = CharMatcher.inRange('0', '9');

    /**
     * Loaded on the first GET and kept for the lifetime of this servlet instance. An instance
     * created only for a doPost call never loads it.
     */
    private WebAppSettings settings;

    @Override
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {
        try {
            settings = getWebAppSettings();

            // update runs before anything is written. If it throws, the response carries only the
            // error.
            update(request, response);

            Locale currentLocale = WebLocale.fromParameter(request, "locale");
            if (currentLocale == null) {
                currentLocale = request.getLocale();
            }

            response.setContentType("text/html");
            response.setCharacterEncoding("UTF-8");

            String title;
            String message;

            title = WsmResourceManager.getString("ConfirmReservationServlet.title");
            title = HtmlEscapers.htmlEscaper().escape(title);
            // The default text is HTML-escaped, but a configured message replaces it unescaped.
            message = WsmResourceManager.getString("ConfirmReservationServlet.confirmed");
            message = HtmlEscapers.htmlEscaper().escape(message);

            // use the customized message instead
            if (settings != null) {
                final String confirmMessage = settings.getReservationConfirmMessage();
                // Any non-empty configured message overrides the resource text.
                if (! confirmMessage.equals("")) {
                    message = confirmMessage;
                }
            }

            final PrintWriter writer = response.getWriter();

            writer.println("<!DOCTYPE html>");
            writer.println("<html>");
            writer.println("  <head>");
            writer.print("    <title>");
            writer.print(title);
            writer.println("</title>");
            writer.println("    <meta charset=\"UTF-8\">");
            writer.println("  </head>");
            writer.println("  <body>");
            writer.print("  <p>");
            writer.print(message);
            writer.println("</p>");
            writer.println("  </body>");
            writer.println("</html>");
            writer.close();

        } catch (final HttpStatusException exception) {
            exception.sendError(response);
        }
    }

    @Override
    protected void doPost(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {
        try {
            update(request, response);
            // Reached only when update did not throw, including the case where the reservation was
            // not awaiting confirmation and nothing changed.
            response.setStatus(HttpServletResponse.SC_OK);
        } catch (final HttpStatusException exception) {
            exception.sendError(response);
        }
    }

    /**
     * Validates the parameters, finds the reservation, and changes its status, reporting each
     * failure with its own HTTP status.
     */
    private void update(final HttpServletRequest request, final HttpServletResponse response)
            throws HttpStatusException, ServletException, IOException {
        final String uuid = request.getParameter("uuid");

        // A missing uuid and an unparseable uuid both produce 400.
        HttpCondition.check(uuid != null, HttpServletResponse.SC_BAD_REQUEST, "Missing uuid parameter.");

        final UUID uuidCode = UuidUtils.tryParse(uuid);
        HttpCondition.check(uuidCode != null, HttpServletResponse.SC_BAD_REQUEST, "Invalid uuid parameter.");

        final String stationIdString = request.getParameter("station");
        // An absent, empty or non-digit value maps to 0. For example, "7" gives 7 and "7x" gives
        // 0. An all-digit value beyond the int range makes parseInt throw NumberFormatException.
        final int stationId = StringUtils.isEmptyString(stationIdString) || ! ASCII_DIGITS.matchesAllOf(stationIdString) ?
                0 : Integer.parseInt(stationIdString);

        try {

            final ReservationFilter filter = new ReservationFilter();
            filter.setUuidCode(uuidCode);
            final Collection<ReservationBean> result = DaoAbstractFactory.getContainerfactory().reservation().readBean(filter);

            // A uuid that matches no reservation gives 403. If more than one reservation matches,
            // getOnlyElement throws IllegalArgumentException.
            HttpCondition.check(result.isEmpty() == false, HttpServletResponse.SC_FORBIDDEN, "The requested reservation could not be found.");

            final ReservationBean reservation = Iterables.getOnlyElement(result);

            final Date now = new Date();
            // The reservation end must lie strictly after now, or the request gets 403.
            HttpCondition.check(reservation.getReservationEnd().after(now), HttpServletResponse.SC_FORBIDDEN, "The requested reservation has already expired.");

            // The status changes only when the reservation is awaiting confirmation and a non-zero
            // station was given. With a non-zero station and any other status, nothing happens and
            // no error is raised, so GET still shows the confirmed page.
            if (reservation.getStatus().isAwaitConfirmation() && stationId != 0) {
                final StationBean station = DaoAbstractFactory.getContainerfactory().station().readBean(stationId);
                // Audit event 61 is created with this station and handed to the status update, so
                // the service records it together with the change.
                final LogEvent logEvent = LogEvent.createLogEvent((byte) 61, null, station);
                ServiceFactory.xpass().updateReservationStatus(reservation, ReservationStatus.Status.READY, station, logEvent);
            } else if (stationId == 0) {
                // A station of 0 gives 500 whatever the reservation status.
                throw HttpCondition.exception(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, new DataException("stationId is 0"));
            }
        } catch (final DataException ex) {
            // DataException from the lookups or the status update becomes 500.
            throw HttpCondition.exception(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, ex);
        }
    }

    /**
     * Loads the settings only while the field is null. A RemoteException is ignored, leaving the
     * freshly constructed object cached.
     */
    private WebAppSettings getWebAppSettings() {
        if (settings == null) {
            settings = new WebAppSettings();
            try {
                WSM.configurationCache().getConfiguration(WebAppSettings.CFG_SETTINGS_NAME, settings);
            } catch (final RemoteException e) {
                // do nothing
            }
        }
        return this.settings;
    }
}
