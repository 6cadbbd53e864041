// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.internal.async;

import com.atlassian.jira.rest.client.api.AuthenticationHandler;
import com.atlassian.jira.rest.client.api.IssueRestClient;
import com.atlassian.jira.rest.client.api.JiraRestClient;
import com.atlassian.jira.rest.client.api.SearchRestClient;

import java.net.URI;
import java.net.http.HttpClient;

/** A client of one server's rest/api/2; each request is sent when it is made, so close() has nothing to release. */
public class AsynchronousJiraRestClient implements JiraRestClient {

    private final IssueRestClient issueClient;
    private final SearchRestClient searchClient;

    public AsynchronousJiraRestClient(URI serverUri, AuthenticationHandler authenticationHandler) {
        URI apiUri = URI.create(serverUri.toString().replaceAll("/+$", "") + "/rest/api/2/");
        HttpClient http = HttpClient.newHttpClient();
        issueClient = new AsynchronousIssueRestClient(apiUri, http, authenticationHandler);
        searchClient = new AsynchronousSearchRestClient(apiUri, http, authenticationHandler);
    }

    @Override
    public IssueRestClient getIssueClient() {
        return issueClient;
    }

    @Override
    public SearchRestClient getSearchClient() {
        return searchClient;
    }

    @Override
    public void close() {
    }
}
