/*
 * Starts the web app from src/main/webapp in an embedded Jetty server on a free port and drives
 * its guest endpoints over plain HTTP, checking both the JSON or HTML replies and the beans left
 * in the data store. The static block points the data store at wsm-test.json before the factory is
 * first fetched, and the web app shares that factory with the test. Each fixture is picked by a
 * UUID built from a prefix plus its bean id. The helpers call, record, visit and reservation carry
 * every request and every read-back of stored beans.
 */
package axs.web.guest;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import axs.wsm.beans.ReservationBean;
import axs.wsm.beans.VisitBean;
import axs.wsm.beans.VisitorBean;
import axs.wsm.dao.DaoAbstractFactory;
import axs.wsm.data.DataException;
import axs.xatlas.types.ReservationStatus.Status;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs each job through the web app as web.xml joins it, on the stand-in loaded with wsm-test.json. */
public class GuestWebAppTest {

    /**
     * One hex digit short of a UUID: appending a digit n gives a full UUID, and the tests treat
     * VISIT + n as visit bean n, as visit(1) after VISIT + "1" shows.
     */
    private static final String VISIT = "11111111-0000-0000-0000-00000000000";
    /**
     * Same scheme for reservations: RESERVATION + n is reservation bean n, so RESERVATION + "3" is
     * checked through reservation(3).
     */
    private static final String RESERVATION = "22222222-0000-0000-0000-00000000000";
    private static final ObjectMapper MAPPER = new ObjectMapper();
    /**
     * Factory shared with the web app, so beans read here are the ones the servlets wrote.
     */
    private static final DaoAbstractFactory WSM;

    static {
        // The property has to be set before getContainerfactory is first called, which is why it
        // sits in the static initializer ahead of the WSM assignment.
        System.setProperty("wsm.data", "src/test/resources/wsm-test.json");
        WSM = DaoAbstractFactory.getContainerfactory();
    }

    private static Server server;
    private static String base;

    @BeforeClass
    public static void start() throws Exception {
        // Port 0 lets the operating system choose a free port, so parallel runs don't clash; the
        // real port is read back when base is built.
        server = new Server(new InetSocketAddress("localhost", 0));
        final WebAppContext context = new WebAppContext("src/main/webapp", "/web");
        // Parent-first class loading makes the web app use the test's copy of the classes, and so
        // the same static factory and the same beans; without it the assertions on stored beans
        // would look at a different store.
        context.setParentLoaderPriority(true);
        server.setHandler(context);
        server.start();
        base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + "/web/guest/";
    }

    @AfterClass
    public static void stop() throws Exception {
        server.stop();
    }

    /** Sends a GET, or a POST of the JSON body, checks the status and returns the body. */
    private static String call(final int status, final String path, final String json) throws Exception {
        // Setting doOutput turns the request into a POST carrying the JSON; with a null body it
        // stays a GET.
        final HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        if (json != null) {
            connection.setDoOutput(true);
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The path goes into the assertion message so a failing status names the endpoint.
        assertEquals(path, status, connection.getResponseCode());
        // For a status of 400 or more HttpURLConnection throws from getInputStream, so error
        // bodies are read from getErrorStream instead.
        final InputStream in = (status < 400) ? connection.getInputStream() : connection.getErrorStream();
        final ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Reads byte by byte until read returns -1, then decodes the whole body as UTF-8, so
        // multi-byte characters are never split.
        for (int b = in.read(); b >= 0; b = in.read()) {
            body.write(b);
        }
        return body.toString("UTF-8");
    }

    private static JsonNode record(final String body) throws Exception {
        // List replies wrap their rows in a records array; every caller expects exactly one row
        // and takes the first.
        return MAPPER.readTree(body).get("records").get(0);
    }

    private static VisitBean visit(final int id) throws DataException {
        // Reads the stored bean directly, bypassing HTTP, to check what a servlet wrote.
        return WSM.visit().readBean(id);
    }

    private static ReservationBean reservation(final int id) throws DataException {
        return WSM.reservation().readBean(id);
    }

    // Jobs

    @Test
    public void readsOpenVisit() throws Exception {
        final JsonNode visit = record(call(200, "visit?id=" + VISIT + "1:other@acme.test", null));
        assertEquals(VISIT + "1:other@acme.test", visit.get("id").asText());
        assertEquals("Other", visit.get("userLastName").asText());
        assertEquals("Rossi", visit.get("visitorLastName").asText());
        assertEquals("host@acme.test", visit.get("contactEmail").asText());
        assertEquals("Acme", visit.get("contactCompany").asText());
        // The card validity end travels as epoch milliseconds and must equal the stored bean's
        // value.
        assertEquals(visit(1).getCardEndValidity().getTime(), visit.get("cardValidityEnd").asLong());
        assertFalse(visit.get("dismissed").asBoolean());
        assertFalse(visit.get("closed").asBoolean());

        // Visit 2's contact is an external user, and contactCompany then gives the external
        // company's name instead of Acme.
        final JsonNode external = record(call(200, "visit?id=" + VISIT + "2:other@acme.test", null));
        assertEquals("Cleanex", external.get("contactCompany").asText());

        // Without the colon and operator the query is not an error: it answers an empty list with
        // total 0.
        assertEquals(0, MAPPER.readTree(call(200, "visit?id=" + VISIT + "1", null)).get("total").asInt());
    }

    @Test
    public void acquiresVisit() throws Exception {
        call(200, "visit/acquire", "{\"uuid\":\"" + VISIT + "3\",\"operator\":\"other@acme.test\"}");
        assertEquals(2, visit(3).getVisitedUserId());
    }

    @Test
    public void requestsAnotherContact() throws Exception {
        call(200, "visit/requestContact", "{\"uuid\":\"" + VISIT + "4\",\"operator\":\"host@acme.test\",\"email\":\"ext@cleanex.test\"}");
        assertEquals(6, visit(4).getVisitedUserId());
    }

    @Test
    public void extendsVisit() throws Exception {
        // endDate is given as epoch milliseconds and is stored unchanged as the card validity end.
        call(200, "visit/extend", "{\"uuid\":\"" + VISIT + "5\",\"operator\":\"host@acme.test\",\"endDate\":1900000000000}");
        assertEquals(1900000000000L, visit(5).getCardEndValidity().getTime());
    }

    @Test
    public void dismissesVisit() throws Exception {
        call(200, "visit/dismiss", "{\"uuid\":\"" + VISIT + "6\",\"operator\":\"host@acme.test\"}");
        // The dismissal shows up on the next read as dismissed=true.
        assertTrue(record(call(200, "visit?id=" + VISIT + "6:host@acme.test", null)).get("dismissed").asBoolean());
    }

    @Test
    public void readsReservedVisitor() throws Exception {
        final JsonNode visitor = record(call(200, "reservedVisitor?id=" + RESERVATION + "1", null));
        assertEquals(RESERVATION + "1", visitor.get("id").asText());
        assertEquals("Rossi", visitor.get("lastName").asText());
        assertEquals("Passport", visitor.get("documentType1").asText());
        // Numbered fields start at 1 while bean slots start at 0: documentExpiration1 matches
        // getDocumentExpiration(0).
        assertEquals(WSM.visitor().readBean(1).getDocumentExpiration(0).getTime(), visitor.get("documentExpiration1").asLong());
        // A stored photo is served through the image servlet by its image id, here 2.
        assertEquals("/web/image?id=2", visitor.get("photoSrc1").asText());
        assertEquals(40, visitor.get("photoWidth1").asInt());
        // A slot with no photo points at the empty placeholder gif rather than being left out.
        assertEquals("/web/resources/empty.gif", visitor.get("photoSrc2").asText());
        // The read record has no reservationStatus field at all; it appears only as an input to
        // update.
        assertFalse(visitor.has("reservationStatus"));
    }

    @Test
    public void updatesReservedVisitor() throws Exception {
        // Only a few fields are posted: photoId1 0 together with a data URI in photoSrc1 asks for
        // a new image, and fields not posted must stay as they were.
        final JsonNode visitor = record(call(200, "reservedVisitor/update", "{\"id\":\"" + RESERVATION + "2\",\"lastName\":\"Verdi\","
                + "\"vehiclePlate\":\"AB123CD\",\"photoId1\":0,\"photoSrc1\":\"data:image/png;base64,AAECAw==\",\"photoWidth1\":2,\"photoHeight1\":3}"));
        assertEquals("Verdi", visitor.get("lastName").asText());
        assertEquals("AB123CD", visitor.get("vehiclePlate").asText());
        // firstName was not posted, so it keeps the stored value Carla.
        assertEquals("Carla", visitor.get("firstName").asText());
        assertEquals(3, visitor.get("photoHeight1").asInt());

        // The new image id is read from visitor 2's slot 0, which backs the numbered field
        // photoId1.
        final int imageId = WSM.visitor().readBean(2).getDocumentImageId(0);
        assertEquals(imageId, visitor.get("photoId1").asInt());
        // The data URI's base64 payload is stored decoded; DataTest checks the same text gives
        // bytes 0 to 3.
        assertArrayEquals(new byte[] {0, 1, 2, 3}, WSM.image().readBean(imageId).getBlob());
        // The image that slot 0 held before, id 1, must be deleted: reading it has to throw
        // DataException.
        try {
            WSM.image().readBean(1);
            fail("the replaced image is kept");
        } catch (final DataException expected) {
            // deleted
        }
    }

    @Test
    public void confirmsReservation() throws Exception {
        // With a uuid and a station the servlet returns an HTML page that carries the custom
        // confirmation text, and moves the reservation to READY.
        assertTrue(call(200, "confirmReservation?uuid=" + RESERVATION + "3&station=1", null).contains("<p>Custom confirmation</p>"));
        assertEquals(Status.READY, reservation(3).getStatus());
    }

    @Test
    public void approvesPrivacyAndSecurity() throws Exception {
        // privacy=1 and security=1 set the visitor's privacy and film approval dates and put 2 in
        // the reservation's two approval fields, but the status stays MUST_CONFIRM.
        call(200, "confirmPrivacyAndSecurity?uuid=" + RESERVATION + "4&station=1&privacy=1&security=1", null);
        final VisitorBean visitor = WSM.visitor().readBean(3);
        assertNotNull(visitor.getPrivacyApproval());
        assertNotNull(visitor.getFilmApproval());
        assertEquals(2, reservation(4).getPrivacyApproval());
        assertEquals(2, reservation(4).getFilmApproval());
        assertEquals(Status.MUST_CONFIRM, reservation(4).getStatus());

        // A second call with confirm=true completes the confirmation: the page says so and the
        // status becomes READY.
        assertTrue(call(200, "confirmPrivacyAndSecurity?uuid=" + RESERVATION + "4&station=1&confirm=true", null)
                .contains("Your reservation is confirmed."));
        assertEquals(Status.READY, reservation(4).getStatus());
    }

    // Rules and error paths

    @Test
    public void refusesInvalidOperatorsAndClosedVisits() throws Exception {
        final String visit = "{\"uuid\":\"" + VISIT + "7\"";
        // A body without an operator is refused with status 500.
        call(500, "visit/acquire", visit + "}");
        // Each of these operator addresses is refused in the same way, and visit 7 keeps contact
        // 1, as checked below.
        for (final String operator : new String[] {"nobody", "disabled", "nowhere", "expired"}) {
            call(500, "visit/acquire", visit + ",\"operator\":\"" + operator + "@acme.test\"}");
        }
        call(500, "visit/acquire", "{\"uuid\":\"" + VISIT + "8\",\"operator\":\"other@acme.test\"}");
        call(500, "visit/extend", visit + ",\"operator\":\"other@acme.test\",\"endDate\":1900000000000}");
        assertEquals(1, visit(7).getVisitedUserId());
        assertEquals(1, visit(8).getVisitedUserId());
        assertNotEquals(1900000000000L, visit(7).getCardEndValidity().getTime());
    }

    @Test
    public void confirmServletsAnswerErrors() throws Exception {
        // Both confirmation servlets must give the same answers for the same faults.
        for (final String servlet : new String[] {"confirmReservation", "confirmPrivacyAndSecurity"}) {
            // A missing uuid and a uuid that does not parse both give 400.
            call(400, servlet + "?station=1", null);
            call(400, servlet + "?uuid=bad&station=1", null);
            // Reservations 9 and 5 are refused with 403.
            call(403, servlet + "?uuid=" + RESERVATION + "9&station=1", null);
            call(403, servlet + "?uuid=" + RESERVATION + "5&station=1", null);
            // Without a station parameter the reply is 500, and reservation 1 keeps its
            // MUST_CONFIRM status, as asserted below.
            call(500, servlet + "?uuid=" + RESERVATION + "1", null);
        }
        assertEquals(Status.MUST_CONFIRM, reservation(1).getStatus());
    }

    @Test
    public void approvalsExpire() throws Exception {
        // Reservation 6's visitor (bean 4) starts with neither approval counted as valid.
        JsonNode visitor = record(call(200, "reservedVisitor?id=" + RESERVATION + "6", null));
        assertFalse(visitor.get("privacyApprovalCheck").asBoolean());
        assertFalse(visitor.get("securityApprovalCheck").asBoolean());

        // Changes the stored bean in place; this works only because the servlet reads the same
        // instance, so it then sees a film approval dated now.
        WSM.visitor().readBean(4).setFilmApproval(new Date());
        visitor = record(call(200, "reservedVisitor?id=" + RESERVATION + "6", null));
        // A film approval dated now counts as valid, and securityApprovalCheck follows it.
        assertTrue(visitor.get("securityApprovalCheck").asBoolean());
    }

    @Test
    public void unconfirmingFollowsStationSetting() throws Exception {
        // Posting reservationStatus=false takes back the confirmation of reservations 7 and 8.
        call(200, "reservedVisitor/update", "{\"id\":\"" + RESERVATION + "7\",\"reservationStatus\":false}");
        call(200, "reservedVisitor/update", "{\"id\":\"" + RESERVATION + "8\",\"reservationStatus\":false}");
        // The two reservations end in different states, MUST_CONFIRM for 7 and MAY_CONFIRM for 8,
        // the difference the test name ties to the station setting.
        assertEquals(Status.MUST_CONFIRM, reservation(7).getStatus());
        assertEquals(Status.MAY_CONFIRM, reservation(8).getStatus());
    }
}
