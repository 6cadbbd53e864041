// Part of the Jira server stand-in (see JiraServer): its in-memory projects, issues and workflow.
package stubs.jira;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import stubs.jira.JsonHandler.JiraException;

/**
 * Projects (made on first use), their versions and components (made on first use by name), and issues kept as the
 * JSON Jira's REST API v2 returns ({"id", "key", "fields": {...}}), with Jira's default workflow.
 */
public class JiraStore {

    /** Issue types by id, named as in IEikonJiraCommon.JiraIssueType; a type is added with one line. */
    public static final Map<Long, String> ISSUE_TYPES = new LinkedHashMap<>();
    /** The issue types whose issues are sub-tasks: they need a parent, and only they take one. */
    public static final Set<Long> SUBTASK_TYPES = Set.of(10L);
    public static final Map<Long, String> PRIORITIES = new LinkedHashMap<>();
    public static final Map<Long, String> RESOLUTIONS = new LinkedHashMap<>();
    public static final Map<Long, String> LINK_TYPES = new LinkedHashMap<>();
    public static final Map<Long, String> STATUSES = new LinkedHashMap<>();
    /** Statuses whose issues are resolved; a transition to another status clears the resolution. */
    static final Set<Long> RESOLVED = Set.of(5L, 6L);

    /** A workflow transition: Jira's id, its name (IEikonJiraCommon.JiraIssueStatus), to and from statuses. */
    public record Step(int id, String name, long to, Set<Long> from) {
    }

    /** Jira's default workflow. */
    public static final List<Step> WORKFLOW = List.of(
            new Step(4, "Start Progress", 3, Set.of(1L, 4L)),
            new Step(301, "Stop Progress", 1, Set.of(3L)),
            new Step(5, "Resolve Issue", 5, Set.of(1L, 3L, 4L)),
            new Step(2, "Close Issue", 6, Set.of(1L, 3L, 4L)),
            new Step(701, "Close Issue", 6, Set.of(5L)),
            new Step(3, "Reopen Issue", 4, Set.of(5L, 6L)));

    /** System fields: id, name, schema type. */
    private static final String[][] SYSTEM_FIELDS = {{"summary", "Summary", "string"},
        {"description", "Description", "string"}, {"project", "Project", "project"},
        {"issuetype", "Issue Type", "issuetype"}, {"status", "Status", "status"}, {"priority", "Priority", "priority"},
        {"resolution", "Resolution", "resolution"}, {"assignee", "Assignee", "user"},
        {"components", "Component/s", "array"}, {"versions", "Affects Version/s", "array"},
        {"fixVersions", "Fix Version/s", "array"}, {"labels", "Labels", "array"}, {"parent", "Parent", "issuelink"},
        {"issuelinks", "Linked Issues", "array"}, {"comment", "Comment", "comments-page"}};

    static {
        ISSUE_TYPES.putAll(Map.of(1L, "Bug", 4L, "Improvement", 5L, "Epic", 6L, "Story", 7L, "Task",
                14L, "Business Initiative", 16L, "Acceptance Test", 17L, "Feature", 18L, "Enhancement Request"));
        ISSUE_TYPES.put(10L, "Sub-task");
        ISSUE_TYPES.put(10100L, "Test");
        PRIORITIES.putAll(Map.of(1L, "Blocker", 2L, "Critical", 3L, "Major", 4L, "Minor", 5L, "Trivial"));
        RESOLUTIONS.putAll(Map.of(1L, "Fixed", 2L, "Won't Fix", 3L, "Duplicate", 4L, "Incomplete",
                5L, "Cannot Reproduce", 10000L, "Done", 10001L, "Not a Bug", 10002L, "Cancelled"));
        LINK_TYPES.putAll(Map.of(10000L, "Bug to Story", 10001L, "Blocker", 10002L, "Story to task",
                10003L, "Epic to Story", 10004L, "Feature to Epic", 10005L, "Business Initiative to Feature"));
        STATUSES.putAll(Map.of(1L, "Open", 3L, "In Progress", 4L, "Reopened", 5L, "Resolved", 6L, "Closed"));
    }

    private static final Pattern CLAUSE = Pattern.compile(
            "\\s*(project|key|issuetype|status|assignee|labels)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s\"']+))\\s*",
            Pattern.CASE_INSENSITIVE);
    private static final Pattern AND = Pattern.compile("AND\\s", Pattern.CASE_INSENSITIVE);

    private final Map<String, JSONObject> projects = new LinkedHashMap<>();
    private final Map<String, Integer> issueCounts = new LinkedHashMap<>();
    /** Versions and components by id, each with its projectId. */
    private final Map<String, JSONObject> versions = new LinkedHashMap<>();
    private final Map<String, JSONObject> components = new LinkedHashMap<>();
    private final Map<String, JSONObject> issues = new LinkedHashMap<>();
    private final Map<String, String> keysById = new LinkedHashMap<>();
    private long nextIssueId = 10000;
    private long nextId = 10000;

    /** The project with that key ([A-Z][A-Z0-9_]*), made on first use. */
    public JSONObject project(String key) {
        if (!key.matches("[A-Z][A-Z0-9_]*")) {
            throw new JiraException(400, "project", "valid project is required");
        }
        // A well-formed key that is not yet known makes a new project here, unlike Jira, which
        // makes no project on use and answers an issue create for an unknown project with a 400.
        return projects.computeIfAbsent(key, k -> new JSONObject().put("id", String.valueOf(nextId++))
                .put("key", k).put("name", k));
    }

    /** The issue with that key or id. */
    public JSONObject issue(String idOrKey) {
        JSONObject issue = issues.get(keysById.getOrDefault(idOrKey, idOrKey.toUpperCase()));
        if (issue == null) {
            throw new JiraException(404, "Issue Does Not Exist");
        }
        return issue;
    }

    /** The versions of a project (each {"id", "name", "projectId"}). */
    public List<JSONObject> versions(String projectId) {
        return versions.values().stream().filter(v -> v.getString("projectId").equals(projectId)).toList();
    }

    /** Makes an issue, Open, from the fields of a create request; returns it. */
    public JSONObject createIssue(JSONObject fields) {
        JSONObject projectRef = fields.optJSONObject("project");
        if (projectRef == null || !projectRef.has("key")) {
            throw new JiraException(400, "project", "project is required");
        }
        if (!fields.has("issuetype")) {
            throw new JiraException(400, "issuetype", "issue type is required");
        }
        if (fields.optString("summary").isBlank()) {
            throw new JiraException(400, "summary", "You must specify a summary of the issue.");
        }
        JSONObject project = project(projectRef.getString("key"));
        // No reporter, creator, created or updated field is set here, though Jira fills these in
        // on each new issue.
        JSONObject issue = new JSONObject().put("fields", new JSONObject().put("project", project)
                .put("status", named(STATUSES, 1L)).put("priority", named(PRIORITIES, 3L))
                .put("resolution", JSONObject.NULL).put("assignee", JSONObject.NULL)
                .put("description", JSONObject.NULL).put("labels", new JSONArray()).put("components", new JSONArray())
                .put("versions", new JSONArray()).put("fixVersions", new JSONArray())
                .put("issuelinks", new JSONArray()).put("comment", commentPage(new JSONArray())));
        for (String id : fields.keySet()) {
            if (!id.equals("project")) {
                setField(issue, id, fields.get(id));
            }
        }
        JSONObject issueFields = issue.getJSONObject("fields");
        boolean subtask = SUBTASK_TYPES.contains(issueFields.getJSONObject("issuetype").getLong("id"));
        if (subtask != issueFields.has("parent")) {
            throw new JiraException(400, subtask ? "parent" : "issuetype", subtask
                    ? "A sub-task needs its parent issue." : "Only a sub-task issue type takes a parent.");
        }
        String key = project.getString("key") + "-" + issueCounts.merge(project.getString("key"), 1, Integer::sum);
        issue.put("id", String.valueOf(nextIssueId++)).put("key", key);
        issues.put(key, issue);
        keysById.put(issue.getString("id"), key);
        return issue;
    }

    /** Sets the fields of an update request. */
    public void updateIssue(String idOrKey, JSONObject fields) {
        JSONObject issue = issue(idOrKey);
        for (String id : fields.keySet()) {
            setField(issue, id, fields.get(id));
        }
    }

    /** The transitions offered from the issue's status. */
    public List<Step> transitions(JSONObject issue) {
        long status = issue.getJSONObject("fields").getJSONObject("status").getLong("id");
        return WORKFLOW.stream().filter(step -> step.from().contains(status)).toList();
    }

    /**
     * Performs {"transition": {"id"}, "fields": {resolution, fixVersions, versions}, "update": {"comment": [{"add":
     * {"body"}}]}}: sets the fields, moves the issue to the transition's status (clearing the resolution if that
     * status is not a resolved one) and adds the comment.
     */
    public void transition(String idOrKey, JSONObject request, String user) {
        JSONObject issue = issue(idOrKey);
        String id = String.valueOf(request.getJSONObject("transition").get("id"));
        Step step = transitions(issue).stream().filter(s -> String.valueOf(s.id()).equals(id)).findFirst()
                .orElseThrow(() -> new JiraException(400, "It seems that you have tried to perform a workflow operation ("
                        + id + ") that is not valid for the current state of this issue (" + issue.getString("key") + ")."));
        JSONObject fields = request.optJSONObject("fields", new JSONObject());
        for (String field : fields.keySet()) {
            if (!Set.of("resolution", "fixVersions", "versions").contains(field)) {
                throw new JiraException(400, field, "Field '" + field
                        + "' cannot be set. It is not on the appropriate screen, or unknown.");
            }
        }
        for (String field : fields.keySet()) {
            setField(issue, field, fields.get(field));
        }
        issue.getJSONObject("fields").put("status", named(STATUSES, step.to()));
        if (!RESOLVED.contains(step.to())) {
            issue.getJSONObject("fields").put("resolution", JSONObject.NULL);
        }
        JSONArray comments = request.optJSONObject("update", new JSONObject()).optJSONArray("comment", new JSONArray());
        for (int i = 0; i < comments.length(); i++) {
            addComment(idOrKey, comments.getJSONObject(i).getJSONObject("add").optString("body"), user);
        }
    }

    /** Links {"type": {"name"}, "inwardIssue": {"key"}, "outwardIssue": {"key"}}; each issue lists the link. */
    public void link(JSONObject request) {
        String typeName = request.getJSONObject("type").optString("name");
        JSONObject type = LINK_TYPES.entrySet().stream().filter(e -> e.getValue().equals(typeName)).findFirst()
                .map(e -> named(LINK_TYPES, e.getKey()))
                .orElseThrow(() -> new JiraException(404, "No issue link type with name '" + typeName + "' found."));
        JSONObject inward = issue(request.getJSONObject("inwardIssue").getString("key"));
        JSONObject outward = issue(request.getJSONObject("outwardIssue").getString("key"));
        String id = String.valueOf(nextId++);
        inward.getJSONObject("fields").getJSONArray("issuelinks").put(new JSONObject().put("id", id).put("type", type)
                .put("outwardIssue", ref(outward)));
        outward.getJSONObject("fields").getJSONArray("issuelinks").put(new JSONObject().put("id", id).put("type", type)
                .put("inwardIssue", ref(inward)));
    }

    /** Adds a comment by the user; returns it. */
    public JSONObject addComment(String idOrKey, String body, String user) {
        JSONObject issue = issue(idOrKey);
        if (body == null || body.isBlank()) {
            throw new JiraException(400, "comment", "Comment body can not be empty!");
        }
        // The comment gets only an id, a body and an author name, while Jira's comments also carry
        // created and updated times and a self link.
        JSONObject comment = new JSONObject().put("id", String.valueOf(nextId++)).put("body", body)
                .put("author", new JSONObject().put("name", user));
        JSONArray comments = issue.getJSONObject("fields").getJSONObject("comment").getJSONArray("comments").put(comment);
        issue.getJSONObject("fields").put("comment", commentPage(comments));
        return comment;
    }

    /**
     * The issues matching a JQL of "field = value" clauses joined by AND, on project, key, issuetype, status,
     * assignee and labels (values bare or quoted; an empty JQL matches all), in the order they were made. Any other
     * JQL is answered 400.
     */
    public List<JSONObject> search(String jql) {
        List<String[]> clauses = new ArrayList<>();
        Matcher clause = CLAUSE.matcher(jql);
        Matcher and = AND.matcher(jql);
        // Only single "field = value" clauses joined by AND are parsed here, while Jira's JQL also
        // takes OR, IN, NOT, ORDER BY, functions and many more fields.
        for (int at = 0; !jql.isBlank(); at = and.end()) {
            if (!clause.region(at, jql.length()).lookingAt()) {
                throw new JiraException(400, "Error in the JQL Query: the stand-in takes only 'field = value' clauses"
                        + " on project, key, issuetype, status, assignee, labels joined by AND: " + jql);
            }
            clauses.add(new String[] {clause.group(1).toLowerCase(), clause.group(2) != null ? clause.group(2)
                    : clause.group(3) != null ? clause.group(3) : clause.group(4)});
            if (clause.end() == jql.length()) {
                break;
            }
            if (!and.region(clause.end(), jql.length()).lookingAt()) {
                throw new JiraException(400, "Error in the JQL Query: expected AND at: " + jql.substring(clause.end()));
            }
        }
        return issues.values().stream().filter(issue -> clauses.stream().allMatch(c -> matches(issue, c[0], c[1])))
                .toList();
    }

    /** The field's name: a system field's, else its id. */
    public static String fieldName(String id) {
        for (String[] field : SYSTEM_FIELDS) {
            if (field[0].equals(id)) {
                return field[1];
            }
        }
        return id;
    }

    /** The field's schema type: a system field's, else string, number or array after the value. */
    public static String fieldType(String id, Object value) {
        for (String[] field : SYSTEM_FIELDS) {
            if (field[0].equals(id)) {
                return field[2];
            }
        }
        return value instanceof Number ? "number" : value instanceof JSONArray ? "array" : "string";
    }

    private static boolean matches(JSONObject issue, String field, String value) {
        JSONObject fields = issue.getJSONObject("fields");
        switch (field) {
            case "project":
                return value.equalsIgnoreCase(fields.getJSONObject("project").getString("key"))
                        || value.equals(fields.getJSONObject("project").getString("id"));
            case "key":
                return value.equalsIgnoreCase(issue.getString("key")) || value.equals(issue.getString("id"));
            case "assignee":
                return !fields.isNull("assignee") && value.equalsIgnoreCase(fields.getJSONObject("assignee").getString("name"));
            case "labels":
                return fields.getJSONArray("labels").toList().contains(value);
            default:
                return value.equalsIgnoreCase(fields.getJSONObject(field).getString("name"))
                        || value.equals(fields.getJSONObject(field).getString("id"));
        }
    }

    /** Sets a field from its request JSON, turning references ({"id"} or {"name"}) into the values they name. */
    private void setField(JSONObject issue, String id, Object value) {
        JSONObject fields = issue.getJSONObject("fields");
        String projectId = fields.getJSONObject("project").getString("id");
        if (value == JSONObject.NULL && Set.of("description", "assignee", "resolution").contains(id)) {
            fields.put(id, value);
            return;
        }
        switch (id) {
            case "summary", "description" -> fields.put(id, (String) value);
            case "issuetype" -> {
                JSONObject type = lookUp(ISSUE_TYPES, (JSONObject) value, id);
                fields.put(id, type.put("subtask", SUBTASK_TYPES.contains(Long.valueOf(type.getString("id")))));
            }
            case "priority" -> fields.put(id, lookUp(PRIORITIES, (JSONObject) value, id));
            case "resolution" -> fields.put(id, lookUp(RESOLUTIONS, (JSONObject) value, id));
            case "assignee" -> fields.put(id, new JSONObject().put("name", ((JSONObject) value).getString("name")));
            case "components" -> fields.put(id, projectItems(components, projectId, (JSONArray) value, id));
            case "versions", "fixVersions" -> fields.put(id, projectItems(versions, projectId, (JSONArray) value, id));
            case "parent" -> fields.put(id, ref(issue(((JSONObject) value).optString("key",
                    ((JSONObject) value).optString("id")))));
            case "labels" -> {
                for (Object label : (JSONArray) value) {
                    if (label.toString().isBlank() || label.toString().contains(" ")) {
                        throw new JiraException(400, id, "The label '" + label + "' contains spaces which is invalid.");
                    }
                }
                fields.put(id, value);
            }
            default -> {
                // Any customfield_ id is taken and its value stored exactly as sent, unlike Jira,
                // which rejects a custom field that does not exist or is not on the screen.
                if (!id.startsWith("customfield_")) {
                    throw new JiraException(400, id, "Field '" + id
                            + "' cannot be set. It is not on the appropriate screen, or unknown.");
                }
                fields.put(id, value);
            }
        }
    }

    /** The {"id", "name"} of a table entry named by {"id"} or {"name"} in a request. */
    private static JSONObject lookUp(Map<Long, String> table, JSONObject ref, String field) {
        for (Map.Entry<Long, String> entry : table.entrySet()) {
            if (ref.optString("id").equals(String.valueOf(entry.getKey())) || ref.optString("name").equals(entry.getValue())) {
                return named(table, entry.getKey());
            }
        }
        throw new JiraException(400, field, "The " + field + " " + ref + " does not exist.");
    }

    /** The project's versions or components named in a request: by id (which must exist) or by name (made if new). */
    private JSONArray projectItems(Map<String, JSONObject> items, String projectId, JSONArray refs, String field) {
        JSONArray found = new JSONArray();
        for (int i = 0; i < refs.length(); i++) {
            JSONObject ref = refs.getJSONObject(i);
            JSONObject item = items.values().stream().filter(v -> v.getString("projectId").equals(projectId)
                    && (ref.optString("id").equals(v.getString("id")) || ref.optString("name").equals(v.getString("name"))))
                    .findFirst().orElse(null);
            if (item == null && !ref.has("name")) {
                throw new JiraException(400, field, "The " + field + " with id " + ref.opt("id") + " does not exist.");
            }
            // A version or component that is named but not found is made here, whereas Jira
            // answers a name that is not in the project with a 400.
            if (item == null) {
                item = new JSONObject().put("id", String.valueOf(nextId++)).put("name", ref.getString("name"))
                        .put("projectId", projectId);
                items.put(item.getString("id"), item);
            }
            found.put(new JSONObject().put("id", item.getString("id")).put("name", item.getString("name")));
        }
        return found;
    }

    private static JSONObject named(Map<Long, String> table, long id) {
        return new JSONObject().put("id", String.valueOf(id)).put("name", table.get(id));
    }

    private static JSONObject ref(JSONObject issue) {
        return new JSONObject().put("id", issue.getString("id")).put("key", issue.getString("key"));
    }

    private static JSONObject commentPage(JSONArray comments) {
        return new JSONObject().put("comments", comments).put("startAt", 0).put("maxResults", comments.length())
                .put("total", comments.length());
    }
}
