// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api;

import java.io.Closeable;

/** The client of one Jira server. */
public interface JiraRestClient extends Closeable {

    IssueRestClient getIssueClient();

    SearchRestClient getSearchClient();
}
