/*
 * Exercises SessionService against a stub UDS server that starts on a free port for each test with
 * two accounts. Sessions are first built by generateDefaultSession, which signs users in, and then
 * stored by createSession. Tests read the results back through retrieveSession, retrieveSessions
 * or the stub. The service and stub share only the base URL, and the stub is stopped after every
 * test, so no session carries over between tests.
 */
package com.dralato.quality.util.cobalt.uds;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dralato.quality.util.cobalt.uds.Session.Reason;
import com.dralato.quality.util.cobalt.uds.Session.Status;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.http.client.HttpResponseException;
import org.joda.time.DateTime;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.uds.UdsServer;

public class SessionServiceTest {

    /**
     * Stub server holding the sessions and bindings each test creates; it is rebuilt for every
     * test.
     */
    private UdsServer uds;
    private SessionService service;

    @Before
    public void startUds() throws Exception {
        // Port 0 lets the stub bind any free port, which is then read back through port(). The
        // remaining arguments are the accounts it accepts, each given as a user and password
        // joined by a colon.
        uds = new UdsServer(0, "alice:secret", "bob:hunter2");
        // The session service takes the bare server root, while the authentication service below
        // is given the /UDS path.
        service = new SessionService("http://localhost:" + uds.port());
    }

    @After
    public void stopUds() {
        uds.stop();
    }

    /**
     * The returned Session is the one the server sends back, so it carries the long token and
     * timestamps that the server assigned.
     */
    private Session create(String site, String product, String user, String password) throws Exception {
        return service.createSession(service.generateDefaultSession(site, product, "Basic", user, password));
    }

    @Test
    public void generateDefaultSessionSignsInTheUserAndTheEmulatee() throws Exception {
        // GUIDs fetched straight from authentication give expected values independent of
        // SessionService.
        AuthenticationService authentication = new AuthenticationService("http://localhost:" + uds.port() + "/UDS");
        String aliceGuid = authentication.retrieveAuthenticationInfo("alice", "secret").getPrismGuid();
        String bobGuid = authentication.retrieveAuthenticationInfo("bob", "hunter2").getPrismGuid();

        Session plain = service.generateDefaultSession("A", "WestlawNext", "Basic", "alice", "secret");
        assertEquals(aliceGuid, plain.getPrismGuid());
        assertNotNull(plain.getPrismAuthToken());
        // Without emulatee credentials no emulatee sign-in happens, so its GUID stays null.
        assertNull(plain.getEmulateePrismGuid());
        assertEquals(Status.ONLINE, plain.getStatus());

        Session emulated = service.generateDefaultSession("A", "WestlawNext", "Basic", "alice", "secret", "bob", "hunter2");
        assertEquals(aliceGuid, emulated.getPrismGuid());
        // Every sign-in yields a new token, so the emulating session's token differs from the
        // plain one and from the emulatee's.
        assertNotEquals(plain.getPrismAuthToken(), emulated.getPrismAuthToken());
        assertEquals(bobGuid, emulated.getEmulateePrismGuid());
        assertNotNull(emulated.getEmulateePrismAuthToken());
        assertNotEquals(emulated.getPrismAuthToken(), emulated.getEmulateePrismAuthToken());

        // A null site fails with NullPointerException, a blank product or an empty password fails
        // with IllegalArgumentException, and an emulatee without a password fails with
        // IllegalStateException.
        assertThrows(NullPointerException.class, () -> service.generateDefaultSession(null, "WestlawNext", "Basic", "alice", "secret"));
        assertThrows(IllegalArgumentException.class, () -> service.generateDefaultSession("A", " ", "Basic", "alice", "secret"));
        assertThrows(IllegalArgumentException.class, () -> service.generateDefaultSession("A", "WestlawNext", "Basic", "alice", ""));
        assertThrows(IllegalStateException.class, () -> service.generateDefaultSession("A", "WestlawNext", "Basic", "alice", "secret", "bob", null));

        RuntimeException wrong = assertThrows(RuntimeException.class, () -> service.generateDefaultSession("A", "WestlawNext", "Basic", "alice", "guess"));
        // The error message carries the stub's status code and failure reason on separate lines: 2
        // for a wrong password and 1 for an unknown user.
        assertTrue(wrong.getMessage(), wrong.getMessage().contains("PrismAuthStatusCode: 2\nPrismAuthFailureReason: Wrong password for alice"));
        RuntimeException unknown = assertThrows(RuntimeException.class, () -> service.generateDefaultSession("A", "WestlawNext", "Basic", "alice", "secret", "carol", "x"));
        assertTrue(unknown.getMessage(), unknown.getMessage().contains("PrismAuthStatusCode: 1\nPrismAuthFailureReason: Unknown user carol"));
    }

    @Test
    public void createSessionStoresTheSessionAndRetrieveSessionReadsItBack() throws Exception {
        Session sent = service.generateDefaultSession("A", "WestlawNext", "Basic", "alice", "secret");
        sent.setPmdDataVersion("pmd7");
        // Captured before the call so the server-assigned creation time can be bounded on both
        // sides.
        DateTime before = new DateTime();
        Session created = service.createSession(sent);

        assertNotNull(created.getLongToken());
        assertFalse(created.getCreatedDateTime().isBefore(before));
        assertFalse(created.getCreatedDateTime().isAfterNow());
        // The stored expiry is the SessionExpiresDateTime set on the session that was sent.
        assertTrue(created.getExpiresDateTime().isEqual(sent.getSessionExpiresDateTime()));
        // Copying the three server-assigned fields onto the sent session makes the two toString
        // results comparable field for field.
        sent.setLongToken(created.getLongToken());
        sent.setCreatedDateTime(created.getCreatedDateTime());
        sent.setExpiresDateTime(created.getExpiresDateTime());
        assertEquals(sent.toString(), created.toString());
        assertEquals(created.toString(), service.retrieveSession(created.getLongToken(), "A").toString());

        // Sessions are scoped by site: the same token under site B gives an HTTP 404.
        HttpResponseException otherSite = assertThrows(HttpResponseException.class, () -> service.retrieveSession(created.getLongToken(), "B"));
        assertEquals(404, otherSite.getStatusCode());

        sent.setSite(" ");
        // A blank site or a null product is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> service.createSession(sent));
        sent.setSite("A");
        sent.setProductName(null);
        assertThrows(IllegalArgumentException.class, () -> service.createSession(sent));
    }

    @Test
    public void updateSessionAndKillSessionChangeTheStoredSession() throws Exception {
        Session session = create("B", "WestlawNext", "alice", "secret");
        session.setFirstName("Robin");
        session.setTier(3);
        service.updateSession(session);
        Session updated = service.retrieveSession(session.getLongToken(), "B");
        assertEquals("Robin", updated.getFirstName());
        assertEquals(Integer.valueOf(3), updated.getTier());
        // An update must keep the original creation time.
        assertTrue(updated.getCreatedDateTime().isEqual(session.getCreatedDateTime()));

        // Killing sets the status to KILLED with the reason MAINTENANCE rather than deleting the
        // session, so it can still be retrieved.
        service.killSession(updated);
        Session killed = service.retrieveSession(session.getLongToken(), "B");
        assertEquals(Status.KILLED, killed.getStatus());
        assertEquals(Reason.MAINTENANCE, killed.getSessionEndedReason());

        killed.setLongToken("unknown");
        // Updating an unknown long token surfaces the server's 404 as an HttpResponseException.
        assertEquals(404, assertThrows(HttpResponseException.class, () -> service.updateSession(killed)).getStatusCode());
    }

    @Test
    public void retrieveSessionsAndCountFilterTheStoredSessions() throws Exception {
        Session a1 = create("A", "WestlawNext", "alice", "secret");
        Session a2 = create("A", "Practical", "bob", "hunter2");
        Session b1 = create("B", "WestlawNext", "alice", "secret");
        // Built by hand so that its expiry is only five minutes away and it carries pmd7, which
        // lets the expiry and PMD filters single it out.
        Session soon = service.generateDefaultSession("B", "WestlawNext", "Basic", "bob", "hunter2");
        soon.setSessionExpiresDateTime(new DateTime().plusMinutes(5));
        soon.setPmdDataVersion("pmd7");
        soon = service.createSession(soon);
        service.killSession(b1);

        // Filters are positional: site, status, expiring-before time, user, product and PMD data
        // version. The killed b1 is still returned when status is null.
        assertEquals(tokens(a1, b1), tokens(service.retrieveSessions(null, null, null, "alice", "WestlawNext", null)));
        assertEquals(tokens(a1), tokens(service.retrieveSessions("A", Status.ONLINE, null, null, "WestlawNext", null)));
        assertEquals(tokens(b1), tokens(service.retrieveSessions(null, Status.KILLED, null, null, null, null)));
        // Only soon expires within 30 minutes; the other sessions keep a later default expiry.
        assertEquals(tokens(soon), tokens(service.retrieveSessions(null, null, new DateTime().plusMinutes(30), null, null, null)));
        assertEquals(tokens(soon), tokens(service.retrieveSessions("B", null, null, null, null, "pmd7")));
        assertEquals(tokens(a2), tokens(service.retrieveSessions(null, null, null, "bob", "Practical", null)));
        assertEquals(Status.KILLED, service.retrieveSessions(null, null, null, "alice", null, null).stream()
                .filter(s -> s.getSite().equals("B")).findFirst().get().getStatus());

        // Three sessions are ONLINE: a1, a2 and soon. b1 was killed.
        assertEquals(3, service.retrieveSessionsCount(null, Status.ONLINE, null, null, null, null));
        // Site matching ignores case, so "b" counts both b1 and soon.
        assertEquals(2, service.retrieveSessionsCount("b", null, null, null, null, null));
        assertEquals(0, service.retrieveSessionsCount("A", null, null, "alice", "Practical", null));

        // At least one filter is required, and a blank user is rejected as an illegal argument.
        assertThrows(IllegalStateException.class, () -> service.retrieveSessions(null, null, null, null, null, null));
        assertThrows(IllegalStateException.class, () -> service.retrieveSessionsCount(null, null, null, null, null, null));
        assertThrows(IllegalArgumentException.class, () -> service.retrieveSessionsCount(null, null, null, " ", null, null));
    }

    /**
     * Compares long tokens as sets, so the order in which the service returns sessions does not
     * matter.
     */
    private static Set<String> tokens(Session... sessions) {
        return Arrays.stream(sessions).map(Session::getLongToken).collect(Collectors.toSet());
    }

    private static Set<String> tokens(List<Session> sessions) {
        return tokens(sessions.toArray(new Session[0]));
    }

    @Test
    public void setSessionBindingsPostsTheBindingsOfACreatedSession() throws Exception {
        Session session = create("A", "WestlawNext", "alice", "secret");
        SessionBindings bindings = new SessionBindings();
        bindings.setRoutingTable(Map.of("Search", "search-a"));
        bindings.setSslEnabled(true);
        bindings.setFeatureResourcePermissions(Map.of("Documents", Map.of("Print", "Allow")));
        bindings.setInfrastructureAccessControls(Arrays.asList("internal"));
        service.setSessionBindings(session, bindings);
        // The stub records the posted bindings under the session id, and its text must match the
        // bindings' own toString.
        assertEquals(bindings.toString(), uds.bindings(session.getSessionId()));

        session.setSessionId("unknown");
        assertEquals(404, assertThrows(HttpResponseException.class, () -> service.setSessionBindings(session, bindings)).getStatusCode());
        session.setSessionId(null);
        // A session with no id is refused before any request is sent, while an unknown id reaches
        // the server and gets a 404.
        assertThrows(IllegalArgumentException.class, () -> service.setSessionBindings(session, bindings));
    }
}
