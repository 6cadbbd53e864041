// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.internal.async;

import com.atlassian.jira.rest.client.api.AuthenticationHandler;
import com.atlassian.jira.rest.client.api.IssueRestClient;
import com.atlassian.jira.rest.client.api.domain.BasicIssue;
import com.atlassian.jira.rest.client.api.domain.Comment;
import com.atlassian.jira.rest.client.api.domain.Issue;
import com.atlassian.jira.rest.client.api.domain.Transition;
import com.atlassian.jira.rest.client.api.domain.input.FieldInput;
import com.atlassian.jira.rest.client.api.domain.input.IssueInput;
import com.atlassian.jira.rest.client.api.domain.input.LinkIssuesInput;
import com.atlassian.jira.rest.client.api.domain.input.TransitionInput;
import com.atlassian.util.concurrent.Promise;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** rest/api/2/issue, issue/{key}, issue/{key}/transitions, issue/{key}/comment and issueLink. */
class AsynchronousIssueRestClient extends AbstractAsynchronousRestClient implements IssueRestClient {

    AsynchronousIssueRestClient(URI apiUri, HttpClient http, AuthenticationHandler authenticationHandler) {
        super(apiUri, http, authenticationHandler);
    }

    @Override
    public Promise<BasicIssue> createIssue(IssueInput issue) {
        return call("POST", apiUri.resolve("issue"), fields(issue), json -> new BasicIssue(
                URI.create(json.getString("self")), json.getString("key"), json.getLong("id")));
    }

    @Override
    public Promise<Void> updateIssue(String issueKey, IssueInput issue) {
        return call("PUT", apiUri.resolve("issue/" + encode(issueKey)), fields(issue), json -> null);
    }

    @Override
    public Promise<Issue> getIssue(String issueKey, Iterable<Expandos> expand) {
        StringBuilder expansions = new StringBuilder("schema,names");
        for (Expandos expando : expand) {
            expansions.append(',').append(expando.getValue());
        }
        return call("GET", apiUri.resolve("issue/" + encode(issueKey) + "?expand=" + expansions), null,
                json -> parseIssue(json, json.optJSONObject("names"), json.optJSONObject("schema")));
    }

    @Override
    public Promise<Iterable<Transition>> getTransitions(Issue issue) {
        return call("GET", URI.create(issue.getTransitionsUri() + "?expand=transitions.fields"), null, json -> {
            List<Transition> transitions = new ArrayList<>();
            JSONArray array = json.getJSONArray("transitions");
            for (int i = 0; i < array.length(); i++) {
                JSONObject transition = array.getJSONObject(i);
                transitions.add(new Transition(transition.getString("name"), transition.getInt("id")));
            }
            return transitions;
        });
    }

    @Override
    public Promise<Void> transition(Issue issue, TransitionInput transitionInput) {
        JSONObject fields = new JSONObject();
        for (FieldInput field : transitionInput.getFields()) {
            fields.put(field.getId(), toJson(field.getValue()));
        }
        JSONObject body = new JSONObject().put("transition",
                new JSONObject().put("id", String.valueOf(transitionInput.getId()))).put("fields", fields);
        if (transitionInput.getComment() != null) {
            body.put("update", new JSONObject().put("comment", new JSONArray().put(new JSONObject().put("add",
                    new JSONObject().put("body", transitionInput.getComment().getBody())))));
        }
        return call("POST", issue.getTransitionsUri(), body, json -> null);
    }

    @Override
    public Promise<Void> linkIssue(LinkIssuesInput linkIssuesInput) {
        JSONObject body = new JSONObject()
                .put("type", new JSONObject().put("name", linkIssuesInput.getLinkType()))
                .put("inwardIssue", new JSONObject().put("key", linkIssuesInput.getFromIssueKey()))
                .put("outwardIssue", new JSONObject().put("key", linkIssuesInput.getToIssueKey()));
        return call("POST", apiUri.resolve("issueLink"), body, json -> null);
    }

    @Override
    public Promise<Void> addComment(URI commentsUri, Comment comment) {
        // Only the comment's body is sent here; JRJC's client also sends the comment's visibility
        // when it has one.
        return call("POST", commentsUri, new JSONObject().put("body", comment.getBody()), json -> null);
    }

    private static JSONObject fields(IssueInput issue) {
        JSONObject fields = new JSONObject();
        for (FieldInput field : issue.getFields().values()) {
            fields.put(field.getId(), toJson(field.getValue()));
        }
        return new JSONObject().put("fields", fields);
    }

    private static String encode(String pathPart) {
        return URLEncoder.encode(pathPart, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
