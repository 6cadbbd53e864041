// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api;

import java.net.http.HttpRequest;

/** Adds the credentials to each request the client sends (JRJC's takes its own HTTP client's request builder). */
public interface AuthenticationHandler {

    void configure(HttpRequest.Builder builder);
}
