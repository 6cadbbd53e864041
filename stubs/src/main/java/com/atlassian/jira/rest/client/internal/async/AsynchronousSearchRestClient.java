// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.internal.async;

import com.atlassian.jira.rest.client.api.AuthenticationHandler;
import com.atlassian.jira.rest.client.api.SearchRestClient;
import com.atlassian.jira.rest.client.api.domain.Issue;
import com.atlassian.jira.rest.client.api.domain.SearchResult;
import com.atlassian.util.concurrent.Promise;

import java.net.URI;
import java.net.http.HttpClient;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/** rest/api/2/search, by POST. */
class AsynchronousSearchRestClient extends AbstractAsynchronousRestClient implements SearchRestClient {

    AsynchronousSearchRestClient(URI apiUri, HttpClient http, AuthenticationHandler authenticationHandler) {
        super(apiUri, http, authenticationHandler);
    }

    @Override
    public Promise<SearchResult> searchJql(String jql, Integer maxResults, Integer startAt, Set<String> fields) {
        JSONObject body = new JSONObject().put("jql", jql).put("expand", new JSONArray().put("schema").put("names"));
        body.putOpt("maxResults", maxResults).putOpt("startAt", startAt).putOpt("fields", fields);
        return call("POST", apiUri.resolve("search"), body, json -> {
            List<Issue> issues = new ArrayList<>();
            JSONArray array = json.getJSONArray("issues");
            for (int i = 0; i < array.length(); i++) {
                issues.add(parseIssue(array.getJSONObject(i), json.optJSONObject("names"), json.optJSONObject("schema")));
            }
            // Only the issues are kept; the JRJC SearchResult also carries the answer's startAt,
            // maxResults and total.
            return new SearchResult(issues);
        });
    }
}
