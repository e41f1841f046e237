/*
 * Records a visitor's privacy and security approvals for the reservation found by the "uuid"
 * parameter, and can optionally confirm the reservation as well. GET and POST both run update. GET
 * first reloads web-app settings into the settings field, then writes an HTML page whose title and
 * body are the built message. POST discards the message and only sets status 200. Validation and
 * data failures become HttpStatusException, which is sent as an error response. The settings field
 * is shared by all requests to this servlet instance. It is replaced by each GET, and a POST reads
 * whatever the last GET stored there, or null if no GET has run.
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
import axs.wsm.beans.VisitorBean;
import axs.wsm.core.WSM;
import axs.wsm.dao.DaoAbstractFactory;
import axs.wsm.data.DataException;
import axs.wsm.data.query.ReservationFilter;
import axs.wsm.descriptor.LogEvent;
import axs.wsm.manager.WsmResourceManager;
import axs.wsm.service.ServiceFactory;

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
 * {@link HttpServlet} for recording a visitor's privacy and security approvals
 * for a reservation, optionally confirming the reservation as well.
 */

public class ConfirmPrivacyAndSecurityServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;
    /**
     * The station parameter is parsed only when every character is an ASCII digit.
     */
    private final CharMatcher ASCII_DIGITS = CharMatcher.inRange('0', '9');

    /**
     * Read by buildReturnMessage to choose between configured texts and resource-bundle defaults.
     */
    private WebAppSettings settings;

    @Override
    protected void doGet(final HttpServletRequest request, final HttpServletResponse response)
            throws ServletException, IOException {
        try {
            // The settings are loaded before update runs, so buildReturnMessage sees the freshly
            // read configuration.
            settings = getWebAppSettings();

            final String message = update(request, response);

            Locale currentLocale = WebLocale.fromParameter(request, "locale");
            if (currentLocale == null) {
                currentLocale = request.getLocale();
            }

            response.setContentType("text/html");
            response.setCharacterEncoding("UTF-8");
            final PrintWriter writer = response.getWriter();

            writer.println("<!DOCTYPE html>");
            writer.println("<html>");
            writer.println("  <head>");
            writer.println("    <title>");
            // The message is written without further escaping. Default texts were already escaped
            // in buildReturnMessage, but configured texts are inserted as they are.
            writer.println(message);
            writer.println("</title>");
            writer.println("    <meta charset=\"UTF-8\">");
            writer.println("  </head>");
            writer.println("  <body>");
            writer.println("  <p>");
            writer.println(message);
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
            // The message that update returns is not used on the POST path.
            response.setStatus(HttpServletResponse.SC_OK);
        } catch (final HttpStatusException exception) {
            exception.sendError(response);
        }
    }

    private String update(final HttpServletRequest request, final HttpServletResponse response)
            throws HttpStatusException, ServletException, IOException {

        // Stays empty unless the station is non-zero and the update block completes.
        String message = "";
        final String uuid = request.getParameter("uuid");
        final String privacy = request.getParameter("privacy");
        final String security = request.getParameter("security");
        final String confirmParam = request.getParameter("confirm");

        // A missing uuid and an unparseable uuid both produce 400, each with its own text.
        HttpCondition.check(uuid != null, HttpServletResponse.SC_BAD_REQUEST, "Missing uuid parameter.");

        final UUID uuidCode = UuidUtils.tryParse(uuid);
        HttpCondition.check(uuidCode != null, HttpServletResponse.SC_BAD_REQUEST, "Invalid uuid parameter.");

        final String stationIdString = request.getParameter("station");
        // An absent, empty or non-digit value maps to 0. For example, "12" gives 12, while "-3"
        // and "12a" give 0. An all-digit value beyond the int range makes parseInt throw
        // NumberFormatException.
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
            final VisitorBean visitor = DaoAbstractFactory.getContainerfactory().visitor().readBean(reservation.getVisitorId());

            final Date now = new Date();
            // The reservation end must lie strictly after the current time, or the request gets
            // 403. These reservation checks run before the station check, so an unknown
            // reservation reports 403 even when the station is 0.
            HttpCondition.check(reservation.getReservationEnd().after(now), HttpServletResponse.SC_FORBIDDEN, "The requested reservation has already expired.");

            if (stationId != 0) {
                final StationBean station = DaoAbstractFactory.getContainerfactory().station().readBean(stationId);
                // Both approvals share this single timestamp.
                final Date approvalDate = new Date();
                boolean privacyApproved = false;
                boolean securityApproved = false;

                // Only the exact value "1" counts as approval. It stamps the visitor, sets the
                // reservation's privacy flag to 2, and writes audit event 82.
                if (privacy != null && privacy.equals("1")) {
                    visitor.setPrivacyApproval(approvalDate);
                    privacyApproved = true;
                    reservation.setPrivacyApproval((byte) 2);

                    postLogEvent((byte) 82, visitor);
                }

                // Same rule as privacy, but it stamps the visitor's film approval, sets the
                // reservation's film flag, and writes audit event 83.
                if (security != null && security.equals("1")) {
                    visitor.setFilmApproval(approvalDate);
                    securityApproved = true;
                    reservation.setFilmApproval((byte) 2);

                    postLogEvent((byte) 83, visitor);
                }

                boolean reservationConfirmed = false;
                // Only the exact string "true" triggers confirmation.
                // ConfirmReservationServlet.doPost re-reads uuid and station from the same request
                // and writes its status or error to the same response. Because it catches its own
                // HttpStatusException, the flag below is set whether or not that confirmation
                // succeeded.
                if (confirmParam != null && confirmParam.equals("true")) {
                    // also confirm the reservation itself
                    ConfirmReservationServlet confirmReservation = new ConfirmReservationServlet();
                    confirmReservation.doPost(request, response);
                    reservationConfirmed = true;
                }

                try {
                    // The visitor is always sent through updateVisitor. The reservation is written
                    // back only when at least one approval changed it.
                    ServiceFactory.xpass().updateVisitor(visitor, station);

                    if (privacyApproved || securityApproved) {
                        DaoAbstractFactory.getContainerfactory().reservation().writeBean(reservation, null);
                    }
                    message = buildReturnMessage(reservationConfirmed, privacyApproved, securityApproved);
                } catch (final Exception e) {
                    if (e != null) {
                        // Any failure from the update, the write or message building is reported
                        // as 500.
                        throw HttpCondition.exception(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, e);
                    }
                }

            } else if (stationId == 0) {
                // Reached only when the station parameter was absent, empty, non-numeric or "0".
                throw HttpCondition.exception(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, new DataException("stationId is 0"));
            }
            return message;

        } catch (final DataException exception) {
            // DataException from the reservation, visitor or station lookups becomes 500.
            throw HttpCondition.exception(HttpServletResponse.SC_INTERNAL_SERVER_ERROR, exception);
        }
    }

    /**
     * Builds a new settings object on every call and fills it from the configuration cache. A
     * RemoteException is ignored, so the object is returned as constructed.
     */
    private WebAppSettings getWebAppSettings() {
        settings = new WebAppSettings();
        try {
            WSM.configurationCache().getConfiguration(WebAppSettings.CFG_SETTINGS_NAME, settings);
        } catch (final RemoteException e) {
            // do nothing
        }
        return settings;
    }

    /**
     * Each text comes from the matching setting when that setting is non-null and non-empty.
     * Otherwise it is the HTML-escaped resource string. Texts are joined with "<br>". For example,
     * confirmation plus privacy only gives "confirm text<br>privacy text".
     */
    private String buildReturnMessage(final boolean reservationConfirmation, final boolean privacyApproved, final boolean securityApproved) {
        String message = "";
        if (reservationConfirmation) {
            if (settings == null || settings.getReservationAllConfirmMessage() == null || settings.getReservationAllConfirmMessage().equals("")) {
                message = HtmlEscapers.htmlEscaper().escape(WsmResourceManager.getString("ConfirmReservationServlet.confirmed"));
            } else {
                // use the customized message instead
                message = settings.getReservationAllConfirmMessage();
            }
        }
        // When both approvals were given, one combined text replaces the two separate ones.
        if (privacyApproved && securityApproved) {
            final String preString = message + (message.isEmpty() ? "" : "<br>");
            if (settings == null || settings.getReservationSecPrivConfirmMessage() == null || settings.getReservationSecPrivConfirmMessage().equals("")) {
                message = preString + HtmlEscapers.htmlEscaper().escape(WsmResourceManager.getString("ConfirmPrivAndSafServlet.confirmed"));
            } else {
                // use the customized message instead
                message = preString + settings.getReservationSecPrivConfirmMessage();
            }

        } else {
            // In this branch at most one of privacy and security is true, so at most one text
            // follows the separator. A confirmation with no approvals still ends in "<br>".
            message += (message.isEmpty() ? "" : "<br>");
            if (privacyApproved) {
                if (settings == null || settings.getReservationPrivacyConfirmMessage() == null || settings.getReservationPrivacyConfirmMessage().equals("")) {
                    message += HtmlEscapers.htmlEscaper().escape(WsmResourceManager.getString("ConfirmPrivacyServlet.confirmed"));
                } else {
                    // use the customized message instead
                    message += settings.getReservationPrivacyConfirmMessage();
                }
            }
            if (securityApproved) {
                if (settings == null || settings.getReservationSecurityConfirmMessage() == null || settings.getReservationSecurityConfirmMessage().equals("")) {
                    message += HtmlEscapers.htmlEscaper().escape(WsmResourceManager.getString("ConfirmSafetyServlet.confirmed"));
                } else {
                    // use the customized message instead
                    message += settings.getReservationSecurityConfirmMessage();
                }
            }
        }
        return message;
    }

    /**
     * Writes an audit entry with the given context code for the visitor's id, short name and type,
     * and uses the "LogEvent.emailSign" resource text as its description.
     */
    public void postLogEvent(final byte eventContext, final VisitorBean visitor)  {
        final LogEvent logEvent = LogEvent.createLogEvent(eventContext);
        logEvent.setObjectId(visitor.getId());
        logEvent.setObject(visitor.getShortName());
        logEvent.setObjectType(visitor.getType());
        logEvent.setDescription(WsmResourceManager.getString("LogEvent.emailSign"));
        DaoAbstractFactory.getFactory().audit().write(logEvent, null, null);
    }
}
