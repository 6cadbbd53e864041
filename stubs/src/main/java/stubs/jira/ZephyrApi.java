// Part of the Jira server stand-in (see JiraServer): the Zephyr for Jira REST paths (rest/zephyr/latest/) that
// 002_dortevan's ZephyrConnector calls.
package stubs.jira;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * rest/zephyr/latest/: teststep/{issueId} (POST), util/versionBoard-list (GET), cycle (POST; GET by projectId and
 * versionId), cycle/{id} (GET), cycle/{id}/export (GET), execution/addTestsToCycle/ (POST), execution/ (POST; GET,
 * all or by issueId), execution/{id}/execute (PUT) and execution/{id}/quickExecute (POST). Test steps, cycles and
 * executions are kept in memory over the JiraStore's issues, projects and versions; the versions whose names were given
 * at start are the released ones.
 */
public class ZephyrApi extends JsonHandler {

    /** Execution statuses by id: ZephyrConnector.Status's values, and -1 for a test not yet run. */
    public static final Map<Integer, String> STATUSES = Map.of(-1, "UNEXECUTED", 1, "PASS", 2, "FAIL", 3, "WIP",
            4, "BLOCKED");

    private final JiraStore store;
    private final Collection<String> released;
    private final Map<String, JSONArray> testSteps = new LinkedHashMap<>();
    private final Map<String, JSONObject> cycles = new LinkedHashMap<>();
    private final Map<String, JSONObject> executions = new LinkedHashMap<>();
    private long nextId = 1;

    /** Zephyr over the store's issues; versions with the released names are listed as released. */
    public ZephyrApi(JiraStore store, Collection<String> releasedVersions) {
        this.store = store;
        this.released = releasedVersions;
    }

    /** The test steps of an issue (by id), in the order they were added. */
    public JSONArray testSteps(String issueId) {
        return testSteps.getOrDefault(issueId, new JSONArray());
    }

    @Override
    protected Reply serve(Request request) {
        List<String> parts = new ArrayList<>();
        for (String part : request.path().split("/")) {
            parts.add(part.matches("-?\\d+") ? "*" : part);
        }
        String[] ids = request.path().split("/");
        JSONObject json = request.json();
        switch (request.method() + " " + String.join("/", parts)) {
            case "POST teststep/*": {
                String issueId = store.issue(ids[1]).getString("id");
                JSONArray steps = testSteps.computeIfAbsent(issueId, id -> new JSONArray());
                JSONObject step = new JSONObject().put("id", nextId++).put("orderId", steps.length() + 1)
                        .put("step", json.optString("step")).put("data", json.optString("data"))
                        .put("result", json.optString("result"));
                steps.put(step);
                return new Reply(200, step);
            }
            case "GET util/versionBoard-list": {
                JSONObject board = new JSONObject().put("unreleasedVersions", new JSONArray())
                        .put("releasedVersions", new JSONArray());
                for (JSONObject version : store.versions(request.query().getOrDefault("projectId", ""))) {
                    board.getJSONArray(released.contains(version.getString("name")) ? "releasedVersions"
                            : "unreleasedVersions").put(new JSONObject().put("label", version.getString("name"))
                                    .put("value", version.getString("id")));
                }
                return new Reply(200, board);
            }
            case "POST cycle": {
                JSONObject cycle = createCycle(json, request.user());
                return new Reply(200, new JSONObject().put("id", cycle.getString("id"))
                        .put("responseMessage", "Cycle " + cycle.getString("id") + " created successfully."));
            }
            case "GET cycle": {
                // Only cycles made through this API are listed, while Zephyr also lists its Ad hoc
                // cycle under id -1.
                JSONObject found = new JSONObject();
                for (JSONObject cycle : cycles.values()) {
                    if (cycle.getString("projectId").equals(request.query().get("projectId"))
                            && cycle.getString("versionId").equals(request.query().get("versionId"))) {
                        found.put(cycle.getString("id"), withTotals(cycle));
                    }
                }
                return new Reply(200, found.put("recordsCount", found.length()));
            }
            case "GET cycle/*":
                return new Reply(200, withTotals(cycle(ids[1])));
            case "GET cycle/*/export":
                return new Reply(200, new JSONObject().put("url", request.baseUrl()
                        + "plugins/servlet/export/exportAttachment?fileName=Cycle-" + cycle(ids[1]).getString("name")
                                .replaceAll("[^A-Za-z0-9_.-]", "_") + ".csv"));
            case "POST execution/addTestsToCycle": {
                JSONObject cycle = cycle(json.get("cycleId").toString());
                JSONObject result = new JSONObject().put("success", new JSONArray()).put("existing", new JSONArray())
                        .put("invalid", new JSONArray());
                for (Object key : json.getJSONArray("issues")) {
                    JSONObject issue;
                    try {
                        issue = store.issue(key.toString());
                    } catch (JiraException e) {
                        result.getJSONArray("invalid").put(key);
                        continue;
                    }
                    boolean existing = execution(issue.getString("id"), cycle.getString("id")) != null;
                    if (!existing) {
                        addExecution(issue, cycle);
                    }
                    result.getJSONArray(existing ? "existing" : "success").put(issue.getString("key"));
                }
                return new Reply(200, result);
            }
            case "POST execution": {
                // A cycleId of -1 finds no cycle here and is answered 404, whereas Zephyr takes -1
                // as its Ad hoc cycle.
                JSONObject cycle = cycle(json.get("cycleId").toString());
                JSONObject issue = store.issue(json.get("issueId").toString());
                JSONObject execution = execution(issue.getString("id"), cycle.getString("id"));
                execution = execution != null ? execution : addExecution(issue, cycle);
                return new Reply(200, new JSONObject().put(execution.get("id").toString(), execution));
            }
            case "GET execution": {
                JSONObject all = new JSONObject();
                String issueId = request.query().get("issueId");
                executions.forEach((id, execution) -> {
                    if (issueId == null || execution.get("issueId").toString().equals(issueId)) {
                        all.put(id, execution);
                    }
                });
                return new Reply(200, all);
            }
            case "PUT execution/*/execute":
                return new Reply(200, execute(ids[1], json, request.user()).put("comment", json.optString("comment")));
            case "POST execution/*/quickExecute":
                return new Reply(200, execute(ids[1], json, request.user()));
            default:
                throw new JiraException(404, "No Zephyr REST resource " + request.method() + " rest/zephyr/latest/"
                        + request.path());
        }
    }

    /** Makes a cycle in a version of the project, with the executions of the cycle it clones, if any. */
    private JSONObject createCycle(JSONObject json, String user) {
        String projectId = json.get("projectId").toString();
        String versionId = json.get("versionId").toString();
        JSONObject version = store.versions(projectId).stream().filter(v -> v.getString("id").equals(versionId))
                .findFirst().orElseThrow(() -> new JiraException(400, "versionId", "Version " + versionId
                        + " does not exist in project " + projectId + "."));
        if (json.optString("name").isBlank()) {
            throw new JiraException(400, "name", "Cycle name is required.");
        }
        JSONObject cycle = new JSONObject().put("id", String.valueOf(nextId++)).put("name", json.getString("name"))
                .put("projectId", projectId).put("versionId", versionId).put("versionName", version.getString("name"))
                .put("createdBy", user);
        for (String field : new String[] {"description", "build", "environment", "startDate", "endDate"}) {
            cycle.put(field, json.optString(field));
        }
        String cloned = json.optString("clonedCycleId");
        if (!cloned.isEmpty()) {
            for (JSONObject execution : List.copyOf(executions.values())) {
                if (execution.get("cycleId").toString().equals(cycle(cloned).getString("id"))) {
                    addExecution(store.issue(execution.get("issueId").toString()), cycle);
                }
            }
        }
        cycles.put(cycle.getString("id"), cycle);
        return cycle;
    }

    private JSONObject cycle(String id) {
        JSONObject cycle = cycles.get(id);
        if (cycle == null) {
            throw new JiraException(404, "Cycle " + id + " does not exist.");
        }
        return cycle;
    }

    /** The cycle with its count of executions, and of those run. */
    private JSONObject withTotals(JSONObject cycle) {
        List<JSONObject> its = executions.values().stream()
                .filter(e -> e.get("cycleId").toString().equals(cycle.getString("id"))).toList();
        return new JSONObject(cycle.toString()).put("totalExecutions", its.size())
                .put("totalExecuted", its.stream().filter(e -> !e.getString("executionStatus").equals("-1")).count());
    }

    private JSONObject execution(String issueId, String cycleId) {
        return executions.values().stream().filter(e -> e.get("issueId").toString().equals(issueId)
                && e.get("cycleId").toString().equals(cycleId)).findFirst().orElse(null);
    }

    /** A new, unexecuted execution of the issue in the cycle. */
    private JSONObject addExecution(JSONObject issue, JSONObject cycle) {
        long id = nextId++;
        JSONObject execution = new JSONObject().put("id", id).put("orderId", id).put("executionStatus", "-1")
                .put("comment", "").put("cycleId", Long.parseLong(cycle.getString("id")))
                .put("cycleName", cycle.getString("name")).put("versionId", Long.parseLong(cycle.getString("versionId")))
                .put("versionName", cycle.getString("versionName"))
                .put("projectId", Long.parseLong(cycle.getString("projectId")))
                .put("issueId", Long.parseLong(issue.getString("id"))).put("issueKey", issue.getString("key"))
                .put("summary", issue.getJSONObject("fields").getString("summary"));
        executions.put(String.valueOf(id), execution);
        return execution;
    }

    /** Sets the execution's status, one of STATUSES, as run by the user; returns the execution. */
    private JSONObject execute(String id, JSONObject json, String user) {
        JSONObject execution = executions.get(id);
        if (execution == null) {
            throw new JiraException(404, "Execution " + id + " does not exist.");
        }
        String status = json.get("status").toString();
        if (!status.matches("-?\\d+") || !STATUSES.containsKey(Integer.valueOf(status))) {
            throw new JiraException(400, "status", "Status " + status + " does not exist.");
        }
        // Only the status and the user are recorded here, while Zephyr also stamps the execution
        // with the time it was run.
        return execution.put("executionStatus", status).put("executedBy", user);
    }
}
