/*
 * Each test starts a JiraServer on a free port and an EikonJiraConnector logged in to it. It
 * creates issues through the connector and checks them in the server's store or through the
 * connector's own reads. The workflow, as these tests trace it: Open [ 1 ] goes to In Progress [ 3
 * ] by 4, back to Open by 301, to Resolved [ 5 ] by 5 and to Closed [ 6 ] by 701. Closed goes to
 * Reopened [ 4 ] by 3. JiraConnector exposes a static JiraRestClient, which one test swaps out.
 */
package com.dortevan.jiraConnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.atlassian.jira.rest.client.api.IssueRestClient;
import com.atlassian.jira.rest.client.api.JiraRestClient;
import com.atlassian.jira.rest.client.api.RestClientException;
import com.atlassian.jira.rest.client.api.SearchRestClient;
import com.atlassian.jira.rest.client.api.domain.Issue;
import com.atlassian.jira.rest.client.api.domain.Transition;
import com.atlassian.jira.rest.client.api.domain.input.ComplexIssueInputFieldValue;
import com.atlassian.jira.rest.client.api.domain.input.FieldInput;
import com.dortevan.ejvqa.jiraConnector.EikonJiraConnector;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.jira.JiraServer;

/** The connector library's calls against the Jira stand-in on localhost. */
public class JiraConnectorTest {

    private JiraServer server;
    private EikonJiraConnector connector;

    @Before
    public void startJira() throws Exception {
        server = new JiraServer(0);
        server.start();
        connector = new EikonJiraConnector(new URI(server.getUrl()), "john.doe", "secret");
    }

    @After
    public void stopJira() {
        server.stop();
    }

    /**
     * Gives LIB-1 when it is the first creation of a test, with affected versions 1.0 and 2.0 and
     * an assignee.
     */
    private String createTest() throws Exception {
        return connector.createTest("LIB", IEikonJiraCommon.JiraIssueType.ACCEPTANCETEST, "Login test",
                List.of("Automation"), "Logs in", IEikonJiraCommon.JiraPriority.MINOR, List.of("1.0", "2.0"), "jane.roe");
    }

    private JSONObject fields(String key) {
        return server.getStore().issue(key).getJSONObject("fields");
    }

    /**
     * Reads one member of each object as text, for example the names of the versions.
     */
    private static List<String> names(JSONArray array, String member) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.getJSONObject(i).get(member).toString());
        }
        return names;
    }

    @Test
    public void changeIssueStatusFollowsTheWorkflow() throws Exception {
        String key = createTest();
        // Each change returns the new status as "name [ id ]".
        assertEquals("In Progress [ 3 ]", connector.changeIssueStatus(key, 4));
        // This form also adds the comment "not yet" to the issue.
        assertEquals("Open [ 1 ]", connector.changeIssueStatus(key, 301, "not yet"));
        assertEquals("Resolved [ 5 ]", connector.changeIssueStatus(key, 5, List.of(new FieldInput("resolution",
                ComplexIssueInputFieldValue.with("name", IEikonJiraCommon.JiraResolution.DONE))), "done"));
        assertEquals("Done", fields(key).getJSONObject("resolution").getString("name"));
        List<Long> versionIds = new ArrayList<>();
        connector.getIssue(key).getAffectedVersions().forEach(version -> versionIds.add(version.getId()));
        // The first version id stays as the affected version and the second becomes the fix
        // version. "not an id" is dropped, as the fixVersions check shows.
        assertEquals("Closed [ 6 ]", connector.changeIssueStatus(key, 701, IEikonJiraCommon.JiraResolution.WONTFIX,
                List.of(versionIds.get(0)), List.of(versionIds.get(1), "not an id"), "closing"));
        JSONObject fields = fields(key);
        assertEquals("Won't Fix", fields.getJSONObject("resolution").getString("name"));
        assertEquals(List.of("1.0"), names(fields.getJSONArray("versions"), "name"));
        assertEquals(List.of("2.0"), names(fields.getJSONArray("fixVersions"), "name"));
        assertEquals(List.of("not yet", "done", "closing"),
                names(fields.getJSONObject("comment").getJSONArray("comments"), "body"));
        // a transition the status does not offer: Jira's 400 is thrown, or logged by EikonJiraConnector's form
        assertThrows(RestClientException.class, () -> connector.changeIssueStatus(key, 4));
        // This form with resolution and versions returns Closed [ 6 ] unchanged. Its null comment
        // adds nothing to the comment list checked at the end.
        assertEquals("Closed [ 6 ]", connector.changeIssueStatus(key, 5, IEikonJiraCommon.JiraResolution.FIXED,
                List.of(), List.of(), null));
        assertEquals("Reopened [ 4 ]", connector.changeIssueStatus(key, 3));
        // Reopening clears the resolution.
        assertTrue(fields(key).isNull("resolution"));
        // no versions given: the transition gets the resolution alone
        assertEquals("Resolved [ 5 ]", connector.changeIssueStatus(key, 5, IEikonJiraCommon.JiraResolution.FIXED,
                null, null, "fixed"));
        fields = fields(key);
        assertEquals("Fixed", fields.getJSONObject("resolution").getString("name"));
        assertEquals(List.of("not yet", "done", "closing", "fixed"),
                names(fields.getJSONObject("comment").getJSONArray("comments"), "body"));
    }

    @Test
    public void transitionsCommentsAndLabels() throws Exception {
        String key = createTest();
        List<String> transitions = new ArrayList<>();
        for (Transition transition : connector.getIssueTransitions(key)) {
            transitions.add(transition.getName() + "=" + transition.getId());
        }
        // The transitions offered from Open.
        assertEquals(List.of("Start Progress=4", "Resolve Issue=5", "Close Issue=2"), transitions);
        connector.addComment(key, "Seen on build 42");
        JSONObject comment = fields(key).getJSONObject("comment").getJSONArray("comments").getJSONObject(0);
        assertEquals("Seen on build 42", comment.getString("body"));
        // The comment's author is the connector's login.
        assertEquals("john.doe", comment.getJSONObject("author").getString("name"));
        connector.setLabel(key, List.of("regression", "smoke"));
        assertEquals(List.of("regression", "smoke"), fields(key).getJSONArray("labels").toList());
        // A label containing a space is refused with a RestClientException.
        assertThrows(RestClientException.class, () -> connector.setLabel(key, List.of("two words")));
    }

    @Test
    public void creationsAndLinksLeaveTheSharedClientOpen() throws Exception {
        // a closed client refuses requests, as JRJC's does
        JiraRestClient client = JiraConnector.getJiraRestClient();
        // A one-element array, so the anonymous client can change the flag from inside. The
        // wrapper hands out the real client's parts until close is called.
        boolean[] closed = {false};
        JiraConnector.setJiraRestClient(new JiraRestClient() {
            @Override
            public IssueRestClient getIssueClient() {
                if (closed[0]) {
                    throw new IllegalStateException("client closed");
                }
                return client.getIssueClient();
            }

            @Override
            public SearchRestClient getSearchClient() {
                return client.getSearchClient();
            }

            @Override
            public void close() {
                closed[0] = true;
            }
        });
        String test = createTest();
        String story = connector.createStory("LIB", IEikonJiraCommon.JiraIssueType.STORY, "Login", List.of("UI"),
                "Logs in", IEikonJiraCommon.JiraPriority.MAJOR, null, null);
        String task = connector.createSubTask("LIB", 10, "Sub", List.of("UI"), "Sub", 3, story, null, null, null);
        connector.linkIssues(test, story, IEikonJiraCommon.JiraLinkType.HASABUG);
        // Keys follow the order of creation in project LIB.
        assertEquals(List.of("LIB-1", "LIB-2", "LIB-3"), List.of(test, story, task));
        // A read made after the creations and the link still goes through, so none of them closed
        // the client.
        assertEquals("Open [ 1 ]", connector.getIssueCurrentStatus(test));
    }

    @Test
    public void createTestAndIssueJson() throws Exception {
        String key = createTest();
        assertEquals("LIB-1", key);
        JSONObject fields = fields(key);
        assertEquals("Acceptance Test", fields.getJSONObject("issuetype").getString("name"));
        assertEquals("Minor", fields.getJSONObject("priority").getString("name"));
        Issue issue = connector.getIssue(key);
        JSONObject ray = connector.makeRayJSONobj(issue);
        assertEquals(key, ray.getString("key"));
        assertEquals("Open", ray.getString("status"));
        assertEquals("jane.roe", ray.getString("owner"));
        assertEquals("Login test", ray.getString("summary"));
        assertEquals("Automation", ray.getJSONArray("component").getJSONObject(0).getString("component_name"));
        // Parsed again from its text, so its members can be checked with org.json.
        JSONObject full = new JSONObject(connector.makeFullIssueJSONobj(issue).toString());
        assertEquals("Logs in", full.getString("description"));
        assertEquals(issue.getId().longValue(), full.getLong("id"));
        assertEquals("Minor", full.getString("priorit_name"));
        assertEquals("Acceptance Test", full.getString("issueTypeName"));
        assertEquals(List.of("1.0", "2.0"), names(full.getJSONArray("AffectedVersions"), "name"));
        // Fields may list more than these three names, hence containsAll.
        assertTrue(names(full.getJSONArray("Fields"), "name").containsAll(List.of("Project", "Labels", "Fix Version/s")));
        assertEquals(List.of("Start Progress", "Resolve Issue", "Close Issue"),
                names(full.getJSONArray("Transition"), "name"));
    }
}
