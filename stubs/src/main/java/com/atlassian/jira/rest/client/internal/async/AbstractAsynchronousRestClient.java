// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.internal.async;

import com.atlassian.jira.rest.client.api.AuthenticationHandler;
import com.atlassian.jira.rest.client.api.RestClientException;
import com.atlassian.jira.rest.client.api.domain.BasicComponent;
import com.atlassian.jira.rest.client.api.domain.BasicPriority;
import com.atlassian.jira.rest.client.api.domain.Issue;
import com.atlassian.jira.rest.client.api.domain.IssueField;
import com.atlassian.jira.rest.client.api.domain.IssueType;
import com.atlassian.jira.rest.client.api.domain.Status;
import com.atlassian.jira.rest.client.api.domain.User;
import com.atlassian.jira.rest.client.api.domain.Version;
import com.atlassian.jira.rest.client.api.domain.input.ComplexIssueInputFieldValue;
import com.atlassian.util.concurrent.Promise;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Sends JSON requests to Jira and reads its answers; an HTTP error becomes a RestClientException thrown by claim(). */
abstract class AbstractAsynchronousRestClient {

    /** Fields read into Issue's own getters; the others come back from Issue.getFields(). */
    private static final Set<String> OWN_GETTERS = Set.of("summary", "description", "status", "priority", "issuetype",
            "assignee", "components", "versions");

    protected final URI apiUri;
    private final HttpClient http;
    private final AuthenticationHandler authenticationHandler;

    AbstractAsynchronousRestClient(URI apiUri, HttpClient http, AuthenticationHandler authenticationHandler) {
        this.apiUri = apiUri;
        this.http = http;
        this.authenticationHandler = authenticationHandler;
    }

    /** Sends the request now (body null for none) and returns its parsed answer, or its failure, as a Promise. */
    protected <T> Promise<T> call(String method, URI uri, Object body, Function<JSONObject, T> parser) {
        RestClientException failure;
        try {
            HttpRequest.Builder request = HttpRequest.newBuilder(uri).header("Accept", "application/json")
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody()
                            : HttpRequest.BodyPublishers.ofString(body.toString()));
            if (body != null) {
                request.header("Content-Type", "application/json");
            }
            authenticationHandler.configure(request);
            // http.send blocks until the whole answer has arrived, so the Promise returned here is
            // already settled and claim() never waits, unlike JRJC, whose promises complete later
            // on a client thread.
            HttpResponse<String> response = http.send(request.build(), HttpResponse.BodyHandlers.ofString());
            if (response.statusCode() < 400) {
                String text = response.body();
                T result = parser.apply(text.isBlank() ? new JSONObject() : new JSONObject(text));
                return () -> result;
            }
            failure = new RestClientException(errorText(method, uri, response), null);
        } catch (IOException | InterruptedException | JSONException e) {
            failure = new RestClientException(method + " " + uri + ": " + e, e);
        }
        RestClientException thrown = failure;
        return () -> {
            throw thrown;
        };
    }

    /** Jira's error answer, e.g. {"errorMessages":["Issue Does Not Exist"],"errors":{}}, as one line. */
    private static String errorText(String method, URI uri, HttpResponse<String> response) {
        List<Object> messages = new ArrayList<>();
        try {
            JSONObject error = new JSONObject(response.body());
            error.optJSONArray("errorMessages", new JSONArray()).forEach(messages::add);
            JSONObject errors = error.optJSONObject("errors", new JSONObject());
            errors.keySet().forEach(field -> messages.add(field + ": " + errors.get(field)));
        } catch (JSONException e) {
            messages.add(response.body());
        }
        return "HTTP " + response.statusCode() + " from " + method + " " + uri + ": " + messages;
    }

    /** A field value as JSON: ComplexIssueInputFieldValue as an object, Iterable as an array, null as null. */
    static Object toJson(Object value) {
        if (value instanceof ComplexIssueInputFieldValue) {
            JSONObject object = new JSONObject();
            for (Map.Entry<String, Object> entry : ((ComplexIssueInputFieldValue) value).getValuesMap().entrySet()) {
                object.put(entry.getKey(), toJson(entry.getValue()));
            }
            return object;
        }
        if (value instanceof Iterable) {
            JSONArray array = new JSONArray();
            for (Object item : (Iterable<?>) value) {
                array.put(toJson(item));
            }
            return array;
        }
        return value == null ? JSONObject.NULL : value;
    }

    /** An issue from its JSON; names and schema (the "names" and "schema" expansions) name and type its fields. */
    static Issue parseIssue(JSONObject json, JSONObject names, JSONObject schema) {
        JSONObject fields = json.getJSONObject("fields");
        List<IssueField> others = new ArrayList<>();
        for (String id : fields.keySet()) {
            if (!OWN_GETTERS.contains(id)) {
                JSONObject type = schema == null ? null : schema.optJSONObject(id);
                others.add(new IssueField(id, names == null ? null : names.optString(id, null),
                        type == null ? null : type.optString("type", null), fields.isNull(id) ? null : fields.get(id)));
            }
        }
        JSONObject assignee = fields.optJSONObject("assignee");
        return new Issue(URI.create(json.getString("self")), json.getString("key"), json.getLong("id"),
                fields.optString("summary", null), fields.optString("description", null),
                named(fields.optJSONObject("status"), Status::new),
                named(fields.optJSONObject("priority"), BasicPriority::new),
                named(fields.optJSONObject("issuetype"), IssueType::new),
                assignee == null ? null : new User(assignee.getString("name")),
                namedList(fields.optJSONArray("components"), BasicComponent::new),
                namedList(fields.optJSONArray("versions"), Version::new), others);
    }

    private static <T> T named(JSONObject json, BiFunction<Long, String, T> make) {
        return json == null ? null : make.apply(json.getLong("id"), json.optString("name", null));
    }

    private static <T> List<T> namedList(JSONArray array, BiFunction<Long, String, T> make) {
        List<T> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(named(array.getJSONObject(i), make));
        }
        return list;
    }
}
