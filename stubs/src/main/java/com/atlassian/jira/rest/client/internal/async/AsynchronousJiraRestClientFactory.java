// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.internal.async;

import com.atlassian.jira.rest.client.api.AuthenticationHandler;
import com.atlassian.jira.rest.client.api.JiraRestClient;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Makes clients that talk to Jira's REST API v2 under a server URI (e.g. http://localhost:8080/). */
public class AsynchronousJiraRestClientFactory {

    public JiraRestClient create(URI serverUri, AuthenticationHandler authenticationHandler) {
        return new AsynchronousJiraRestClient(serverUri, authenticationHandler);
    }

    /** A client that sends the user and password as HTTP basic authentication. */
    public JiraRestClient createWithBasicHttpAuthentication(URI serverUri, String username, String password) {
        String token = Base64.getEncoder().encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        return create(serverUri, builder -> builder.header("Authorization", "Basic " + token));
    }
}
