// Part of the Jira server stand-in (see JiraServer): Jira's REST API v2 paths the JRJC replacement calls.
package stubs.jira;

import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * rest/api/2/: issue (POST), issue/{idOrKey} (GET with expand=names,schema,transitions; PUT), issue/{idOrKey}/transitions
 * (GET, POST), issue/{idOrKey}/comment (POST), issueLink (POST) and search (POST, or GET with query parameters).
 */
public class JiraRestApi extends JsonHandler {

    private final JiraStore store;

    public JiraRestApi(JiraStore store) {
        this.store = store;
    }

    @Override
    protected Reply serve(Request request) {
        String[] parts = request.path().split("/");
        String route = request.method() + " " + parts[0] + (parts.length > 1 ? "/*" : "") + (parts.length > 2 ? "/" + parts[2] : "");
        switch (route) {
            case "POST issue": {
                JSONObject issue = store.createIssue(request.json().getJSONObject("fields"));
                return new Reply(201, new JSONObject().put("id", issue.getString("id")).put("key", issue.getString("key"))
                        .put("self", self(request, issue)));
            }
            case "GET issue/*":
                // The "fields" query parameter is not read, so every field comes back, unlike
                // Jira, which returns only the fields asked for.
                return new Reply(200, render(request, store.issue(parts[1]),
                        Set.of(request.query().getOrDefault("expand", "").split(","))));
            case "PUT issue/*":
                store.updateIssue(parts[1], request.json().optJSONObject("fields", new JSONObject()));
                return new Reply(204, null);
            case "GET issue/*/transitions":
                return new Reply(200, new JSONObject().put("expand", "transitions")
                        .put("transitions", transitions(store.issue(parts[1]))));
            case "POST issue/*/transitions":
                store.transition(parts[1], request.json(), request.user());
                return new Reply(204, null);
            case "POST issue/*/comment":
                return new Reply(201, store.addComment(parts[1], request.json().optString("body"), request.user()));
            case "POST issueLink":
                store.link(request.json());
                return new Reply(201, null);
            case "POST search":
                return search(request, request.json());
            case "GET search":
                JSONObject query = new JSONObject(request.query());
                return search(request, query.put("expand", new JSONArray(query.optString("expand").split(","))));
            default:
                throw new JiraException(404, "No Jira REST resource " + request.method() + " rest/api/2/" + request.path());
        }
    }

    /** {"jql", "startAt" (0), "maxResults" (50), "expand": [...]}: the page of matches, with names and schema. */
    private Reply search(Request request, JSONObject query) {
        // The query's "fields" is never read, so each issue comes back with all its fields, unlike
        // Jira, which returns only the fields asked for, by default the navigable ones.
        List<JSONObject> found = store.search(query.optString("jql"));
        int startAt = Math.min(query.optInt("startAt", 0), found.size());
        int maxResults = query.optInt("maxResults", 50);
        Set<String> expand = Set.of(query.optJSONArray("expand", new JSONArray()).join(",").replace("\"", "").split(","));
        JSONObject reply = new JSONObject().put("startAt", startAt).put("maxResults", maxResults)
                .put("total", found.size()).put("issues", new JSONArray());
        for (JSONObject issue : found.subList(startAt, Math.min(startAt + maxResults, found.size()))) {
            JSONObject rendered = render(request, issue, expand);
            reply.getJSONArray("issues").put(rendered);
            for (String part : new String[] {"names", "schema"}) {
                if (rendered.has(part)) {
                    JSONObject all = reply.has(part) ? reply.getJSONObject(part) : new JSONObject();
                    rendered.getJSONObject(part).toMap().forEach(all::put);
                    reply.put(part, all);
                    rendered.remove(part);
                }
            }
        }
        return new Reply(200, reply);
    }

    /** The issue with its self URL and the asked expansions: names and schema of its fields, its transitions. */
    private JSONObject render(Request request, JSONObject issue, Set<String> expand) {
        JSONObject rendered = new JSONObject(issue.toString()).put("self", self(request, issue));
        JSONObject fields = rendered.getJSONObject("fields");
        if (expand.contains("names")) {
            JSONObject names = new JSONObject();
            fields.keySet().forEach(id -> names.put(id, JiraStore.fieldName(id)));
            rendered.put("names", names);
        }
        if (expand.contains("schema")) {
            JSONObject schema = new JSONObject();
            fields.keySet().forEach(id -> schema.put(id, new JSONObject().put("type", JiraStore.fieldType(id, fields.get(id)))));
            rendered.put("schema", schema);
        }
        if (expand.contains("transitions")) {
            rendered.put("transitions", transitions(issue));
        }
        return rendered;
    }

    private JSONArray transitions(JSONObject issue) {
        JSONArray transitions = new JSONArray();
        for (JiraStore.Step step : store.transitions(issue)) {
            transitions.put(new JSONObject().put("id", String.valueOf(step.id())).put("name", step.name()).put("to",
                    new JSONObject().put("id", String.valueOf(step.to())).put("name", JiraStore.STATUSES.get(step.to()))));
        }
        return transitions;
    }

    private static String self(Request request, JSONObject issue) {
        return request.baseUrl() + "rest/api/2/issue/" + issue.getString("id");
    }
}
