/*
 * Drives ZephyrConnector's static calls against a JiraServer whose ZephyrApi is subclassed to
 * record the query parameters of each request. Two Test issues in project ZEP, each with fix
 * versions 1.0 and 2.0, are created directly in the store. A single test then walks through
 * version lookup, cycle creation and cloning, adding tests, CSV export, execution lookup and
 * status updates, feeding each step the ids returned by the one before.
 */
package com.dortevan.zephyrConnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import stubs.jira.JiraServer;
import stubs.jira.ZephyrApi;

/** ZephyrConnector's versions, cycles and executions against the Jira stand-in's Zephyr paths on localhost. */
public class ZephyrConnectorTest {

    private JiraServer server;
    /**
     * Overwritten on every request, so it holds only the most recent request's query; the export
     * check relies on that.
     */
    private Map<String, String> query;

    @Before
    public void startJira() throws Exception {
        server = new JiraServer(0);
        // The anonymous subclass only records request.query() before delegating to super.serve, so
        // the replies are unchanged.
        server.addApi("/rest/zephyr/latest/", new ZephyrApi(server.getStore(), List.of("1.0")) {
            @Override
            protected Reply serve(Request request) {
                query = request.query();
                return super.serve(request);
            }
        });
        server.start();
    }

    @After
    public void stopJira() {
        server.stop();
    }

    /**
     * Creates the issue straight in the store rather than through REST; the returned issue carries
     * the generated id, key, project id and fixVersions ids used below.
     */
    private JSONObject createTest(String summary) {
        return server.getStore().createIssue(new JSONObject().put("project", new JSONObject().put("key", "ZEP"))
                .put("issuetype", new JSONObject().put("name", "Test")).put("summary", summary)
                .put("fixVersions", new JSONArray("[{\"name\":\"1.0\"},{\"name\":\"2.0\"}]")));
    }

    @Test
    public void versionsCyclesAndExecutions() throws Exception {
        // The same base URL yields the same instance; the calls after this are all static.
        ZephyrConnector zephyr = ZephyrConnector.getInstance(server.getUrl() + "rest/zephyr/latest/");
        assertSame(zephyr, ZephyrConnector.getInstance(server.getUrl() + "rest/zephyr/latest/"));
        JSONObject login = createTest("Login");
        JSONObject logout = createTest("Logout");
        JSONObject fields = login.getJSONObject("fields");
        String projectId = fields.getJSONObject("project").getString("id");
        JSONArray versions = fields.getJSONArray("fixVersions");

        // 1.0 is released, 2.0 not
        assertEquals(versions.getJSONObject(0).getString("id"), ZephyrConnector.getVersionID("1.0", projectId));
        String versionId = ZephyrConnector.getVersionID("2.0", projectId);
        assertEquals(versions.getJSONObject(1).getString("id"), versionId);
        // An unknown version name throws IllegalStateException with exactly this message.
        assertEquals("Version ID not found for versionName=3.0", assertThrows(IllegalStateException.class,
                () -> ZephyrConnector.getVersionID("3.0", projectId)).getMessage());

        String cycleId = ZephyrConnector.createTestCycle("Regression", projectId, versionId).getString("id");
        // "ZEP-9" does not exist; the reply sorts keys into success and invalid rather than
        // failing the whole call.
        JSONObject added = ZephyrConnector.addTestToCycle(cycleId, List.of(login.getString("key"),
                logout.getString("key"), "ZEP-9"), projectId, Long.parseLong(versionId));
        assertEquals(List.of("ZEP-1", "ZEP-2"), added.getJSONArray("success").toList());
        assertEquals(List.of("ZEP-9"), added.getJSONArray("invalid").toList());
        JSONObject cycle = ZephyrConnector.getTestCycleById(cycleId);
        assertEquals("Regression", cycle.getString("name"));
        // createTestCycle fills the description as "Description of " followed by the cycle name.
        assertEquals("Description of Regression", cycle.getString("description"));
        assertEquals("2.0", cycle.getString("versionName"));
        // Two executions: one for each valid key added above.
        assertEquals(2, cycle.getInt("totalExecutions"));

        // a full cycle cloned from the first has its tests
        String smokeId = ZephyrConnector.createFullTestCycle("Smoke", projectId, versionId, "b42", "QA", cycleId,
                "Smoke run", "1/Mar/24", "2/Mar/24").getString("id");
        // Both trailing arguments are null; the reply is keyed by cycle id, and recordsCount 2
        // counts Regression and Smoke.
        JSONObject cycles = ZephyrConnector.getTestCycleByProjectIdVersionId(projectId, versionId, null, null);
        assertEquals(2, cycles.getInt("recordsCount"));
        JSONObject smoke = cycles.getJSONObject(smokeId);
        // Smoke reports 2 executions although no tests were added to it directly, because they
        // were cloned from Regression; the other values echo the arguments in order.
        assertEquals(List.of("Smoke", "b42", "QA", "Smoke run", "1/Mar/24", "2/Mar/24", 2), List.of(smoke.get("name"),
                smoke.get("build"), smoke.get("environment"), smoke.get("description"), smoke.get("startDate"),
                smoke.get("endDate"), smoke.get("totalExecutions")));
        // The file name is "Cycle-" plus the cycle name plus ".csv", appended to the server URL.
        assertEquals(server.getUrl() + "plugins/servlet/export/exportAttachment?fileName=Cycle-Regression.csv",
                ZephyrConnector.getExportTestCycleCSVById(cycleId, projectId, versionId).getString("url"));
        // The export request, the last one sent, carried only projectId and versionId as query
        // parameters.
        assertEquals(Map.of("projectId", projectId, "versionId", versionId), query);

        // the execution of a test in a cycle, then the test's executions in both cycles
        List<String> executionIds = ZephyrConnector.retrieveAllExecutionId(login.getLong("id"), versionId, cycleId,
                Long.parseLong(projectId));
        assertEquals(1, executionIds.size());
        String executionId = executionIds.get(0);
        // With a null version and cycle and project 0, the lookup spans both cycles: 2 executions
        // of Login.
        assertEquals(2, ZephyrConnector.retrieveAllExecutionId(login.getLong("id"), null, null, 0).size());

        // FAIL is stored as "2", and the comment and issue key are echoed back.
        JSONObject run = ZephyrConnector.updateTestExecution(executionId, ZephyrConnector.Status.FAIL, "No button");
        assertEquals(List.of("2", "No button", "ZEP-1"), List.of(run.get("executionStatus"), run.get("comment"),
                run.get("issueKey")));
        // BLOCKED is stored as "4"; quickExecuteTest takes the status first and the execution id
        // second, the reverse of updateTestExecution.
        assertEquals("4", ZephyrConnector.quickExecuteTest(ZephyrConnector.Status.BLOCKED, executionId)
                .getString("executionStatus"));
        // totalExecuted is 1: the same execution was updated twice but counts once.
        assertEquals(1, ZephyrConnector.getTestCycleById(cycleId).getInt("totalExecuted"));
        // An unknown execution id surfaces as IOException.
        assertThrows(IOException.class, () -> ZephyrConnector.updateTestExecution("999", ZephyrConnector.Status.PASS,
                ""));
    }
}
