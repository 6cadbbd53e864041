/*
 * Each test starts a JiraServer on a free port with an empty JiraStore, runs ConnectorEntry.main
 * with System.out captured as UTF-8, and checks the printed text and the issues in the store.
 * connect puts the server URL and a login in front of the action and its arguments. create writes
 * issues straight into the store for the actions to find. ConnectorEntry's static toJSON and
 * logger stay set once an action turns them on, so the test that sets them turns them back off.
 */
package com.dortevan.jiraConnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.jira.JiraServer;
import stubs.jira.JiraStore;

/** ConnectorEntry's actions against the Jira stand-in on localhost. */
public class ConnectorEntryTest {

    /**
     * Printed when there are no arguments, when a server and user are given without a password,
     * and for an unknown action.
     */
    private static final String REQUIRES = "requires variables input, use -help for help info...";

    private JiraServer server;
    private JiraStore store;

    @Before
    public void startJira() throws Exception {
        // Port 0 leaves the choice of port to the system, and getUrl gives the real address; a new
        // server per test starts each test with an empty store.
        server = new JiraServer(0);
        server.start();
        store = server.getStore();
    }

    @After
    public void stopJira() {
        server.stop();
    }

    /** Runs ConnectorEntry with -S, -U and -P for the stand-in, then the arguments; returns what it printed. */
    private String connect(String... args) throws Exception {
        // The three fixed arguments go first, so connect("-info", "INFO-1") runs main with five
        // arguments.
        String[] all = new String[args.length + 3];
        all[0] = "-S" + server.getUrl();
        all[1] = "-Ujohn.doe";
        all[2] = "-Psecret";
        System.arraycopy(args, 0, all, 3, args.length);
        return run(all);
    }

    private static String run(String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            ConnectorEntry.main(args);
        } finally {
            System.setOut(out);
        }
        return bytes.toString("UTF-8");
    }

    /**
     * Builds the issue's JSON and hands it to the store, bypassing ConnectorEntry. more is pasted
     * right after the summary, so it must start with a comma. In these tests, type 6 shows as
     * Story and type 1 as Bug.
     */
    private JSONObject create(String project, long type, String summary, String more) {
        return store.createIssue(new JSONObject("{\"project\":{\"key\":\"" + project + "\"},\"issuetype\":{\"id\":\""
                + type + "\"},\"summary\":\"" + summary + "\"" + more + "}"));
    }

    /**
     * Builds the action followed by key=value arguments. ComponentNameList is split at ";" into
     * Automation and UI, and PriorityId 2 shows as Critical in storyIsCreatedAndItsKeyPrinted.
     */
    private static String[] issueArgs(String action, String project, long type, String... more) {
        List<String> args = new java.util.ArrayList<>(List.of(action, "ProjectKey=" + project, "IssueType=" + type,
                "Title=Login fails", "ComponentNameList=Automation;UI", "Summary=The login page hangs", "PriorityId=2"));
        args.addAll(List.of(more));
        return args.toArray(new String[0]);
    }

    @Test
    public void helpAndMissingInputs() throws Exception {
        assertTrue(run("-help").contains("-S[Server] -U[User] -P[password] -[action] [arg1] [arg2] ..."));
        assertEquals(REQUIRES, run().trim());
        assertEquals(REQUIRES, run("-S" + server.getUrl(), "-Ujohn.doe").trim());
        // Even with a full login, an unknown action gets REQUIRES.
        assertEquals(REQUIRES, connect("-unknown").trim());
        // An empty -U gets past the argument check and fails only when connecting.
        assertEquals("get all informations...\nServer can not be reached, please check your first three inputs\n",
                run("-S" + server.getUrl(), "-U", "-Psecret", "-info", "ABC-1"));
        // a creation without ParentKey creates nothing
        assertEquals("Creating a Story...", connect(issueArgs("-story", "STORY", 6)).trim());
        assertTrue(store.search("").isEmpty());
    }

    @Test
    public void infoPrintsIssueFieldsAndTransitions() throws Exception {
        JSONObject issue = create("INFO", 6, "Info story",
                ",\"description\":\"What it does\",\"customfield_10463\":\"UAT\",\"versions\":[{\"name\":\"1.0\"}]");
        String out = connect("-info", "INFO-1");
        // The version id is read from the store, which assigns it when the issue is created.
        String versionId = issue.getJSONObject("fields").getJSONArray("versions").getJSONObject(0).getString("id");
        // An issue created without a priority shows as 3, Major. Each transition offered from Open
        // is printed as "name->id".
        for (String line : new String[] {"des:\tWhat it does", "getKey:\tINFO-1", "getID:\t" + issue.getString("id"),
            "priorit id:\t3", "priorit name:\tMajor", "getAffectedVersions:\t[Version{id=" + versionId + ", name=1.0}]",
            "get Issue Type:\tStory", "get Issue Type ID:\t6", "customfield_10463:\tUAT->\tstring",
            "Start Progress->4", "Resolve Issue->5", "Close Issue->2"}) {
            assertTrue(line + " in\n" + out, out.contains(line + "\n"));
        }
        // Reopen Issue is not offered for an open issue.
        assertFalse(out.contains("Reopen Issue"));
        // an HTTP error of the client comes out as its message
        assertTrue(connect("-info", "INFO-9").contains("HTTP 404 from GET " + server.getUrl()
                + "rest/api/2/issue/INFO-9?expand=schema,names,transitions: [Issue Does Not Exist]"));
    }

    @Test
    public void storyIsCreatedAndItsKeyPrinted() throws Exception {
        // STORY-0 does not exist, yet the story is created; only a missing ParentKey stops a
        // creation.
        String out = connect(issueArgs("-story", "STORY", 6, "ParentKey=STORY-0", "AffactedVersionName=1.0",
                "AssigneeName=jane.roe"));
        assertEquals("Creating a Story...\nSTORY-1\n", out);
        JSONObject fields = store.issue("STORY-1").getJSONObject("fields");
        assertEquals("Story", fields.getJSONObject("issuetype").getString("name"));
        assertEquals("Login fails", fields.getString("summary"));
        assertEquals("The login page hangs", fields.getString("description"));
        assertEquals("Critical", fields.getJSONObject("priority").getString("name"));
        assertEquals("Open", fields.getJSONObject("status").getString("name"));
        assertEquals("jane.roe", fields.getJSONObject("assignee").getString("name"));
        assertEquals("Automation", fields.getJSONArray("components").getJSONObject(0).getString("name"));
        assertEquals("UI", fields.getJSONArray("components").getJSONObject(1).getString("name"));
        assertEquals("1.0", fields.getJSONArray("versions").getJSONObject(0).getString("name"));
    }

    @Test
    public void taskIsCreatedUnderItsParent() throws Exception {
        create("TASK", 6, "Parent story", "");
        // CustomFiledMap takes field:value, and ParentKey makes the new issue a Sub-task of
        // TASK-1.
        String out = connect(issueArgs("-task", "TASK", 10, "ParentKey=TASK-1", "AffactedVersionName=1.0",
                "CustomFiledMap=customfield_10463:UAT"));
        assertEquals("Creating a (sub) task ...\nTASK-2\n", out);
        JSONObject fields = store.issue("TASK-2").getJSONObject("fields");
        assertEquals("Sub-task", fields.getJSONObject("issuetype").getString("name"));
        assertEquals("TASK-1", fields.getJSONObject("parent").getString("key"));
        assertEquals("1.0", fields.getJSONArray("versions").getJSONObject(0).getString("name"));
        assertEquals("UAT", fields.getString("customfield_10463"));
    }

    @Test
    public void ejvBugHasItsCustomFieldsAndIsLinkedToTheStory() throws Exception {
        create("EJV", 6, "Story", "");
        // Two field:value pairs, separated by ";".
        connect(issueArgs("-EJVBug", "EJV", IEikonJiraCommon.JiraIssueType.BUG, "ParentKey=EJV-1",
                "CustomFiledMap=customfield_10463:UAT;customfield_13500:EJV-7"));
        JSONObject bug = store.search("project = EJV AND issuetype = Bug").get(0);
        assertEquals("UAT", bug.getJSONObject("fields").getString("customfield_10463"));
        assertEquals("EJV-7", bug.getJSONObject("fields").getString("customfield_13500"));
        assertLinkedToStory(bug, "EJV-1");
    }

    @Test
    public void iSuiteBugTakesTheQaEnvironmentByDefault() throws Exception {
        create("IST", 6, "Story", "");
        // Without a CustomFiledMap, the iSuite bug gets QA in customfield_10463.
        connect(issueArgs("-iSuiteBug", "IST", IEikonJiraCommon.JiraIssueType.BUG, "ParentKey=IST-1"));
        JSONObject bug = store.search("project = IST AND issuetype = Bug").get(0);
        assertEquals("QA", bug.getJSONObject("fields").getString("customfield_10463"));
        assertLinkedToStory(bug, "IST-1");
    }

    /**
     * The link is checked from both ends: outward from the bug to the story, and inward on the
     * story from the bug.
     */
    private void assertLinkedToStory(JSONObject bug, String story) {
        JSONObject link = bug.getJSONObject("fields").getJSONArray("issuelinks").getJSONObject(0);
        assertEquals(IEikonJiraCommon.JiraLinkType.HASABUG, link.getJSONObject("type").getString("name"));
        assertEquals(story, link.getJSONObject("outwardIssue").getString("key"));
        assertEquals(bug.getString("key"), store.issue(story).getJSONObject("fields").getJSONArray("issuelinks")
                .getJSONObject(0).getJSONObject("inwardIssue").getString("key"));
    }

    @Test
    public void doQueryPrintsWritesJsonAndLogs() throws Exception {
        // Slot 0 is unused so that ids[i] belongs to QRY-i. QRY-2 has type 6, which leaves QRY-1
        // and QRY-3 as the bugs.
        String[] ids = new String[4];
        for (int i = 1; i <= 3; i++) {
            ids[i] = create("QRY", i == 2 ? 6 : 1, "Bug " + i, ",\"components\":[{\"name\":\"UI\"}]").getString("id");
        }
        assertEquals("Do a Jql Query...\n" + ids[1] + "\tQRY-1\tBug 1\n" + ids[3] + "\tQRY-3\tBug 3\n",
                connect("-doQuery", "project = QRY AND issuetype = Bug"));
        Path json = Files.createTempFile("query", ".json");
        // --JSON also writes the rows to the file; with 1 and 1, only QRY-2 of the three issues
        // comes back.
        assertEquals("Do a Jql Query...\n" + ids[2] + "\tQRY-2\tBug 2\n",
                connect("--JSON", "-doQuery", "project = QRY", "1", "1", json.toString()));
        // toJSON stays on after --JSON, so it is cleared before later calls.
        ConnectorEntry.toJSON = false;
        JSONObject ray = new JSONArray(Files.readString(json)).getJSONObject(0);
        assertEquals("QRY-2", ray.getString("key"));
        assertEquals("Open", ray.getString("status"));
        assertEquals("Bug 2", ray.getString("summary"));
        assertEquals(Long.parseLong(ids[2]), ray.getLong("id"));
        assertEquals("UI", ray.getJSONArray("component").getJSONObject(0).getString("component_name"));
        try {
            // With --logger, the rows go to the log file instead of System.out.
            assertEquals("Do a Jql Query...\n", connect("-doQuery", "key = QRY-3", "--logger"));
        } finally {
            ConnectorEntry.logger = null;
        }
        // The log path is relative to the working folder.
        assertTrue(Files.readString(Paths.get("Log/jiraConnector.log"), StandardCharsets.UTF_8)
                .contains(ids[3] + "\tQRY-3\tBug 3\n"));
        // JQL beyond the subset is refused by Jira with 400
        assertTrue(connect("-doQuery", "project = QRY ORDER BY key").contains("HTTP 400 from POST"));
    }
}
