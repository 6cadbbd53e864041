// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api.domain;

/** One page of a JQL search's issues. */
public class SearchResult {

    private final Iterable<Issue> issues;

    public SearchResult(Iterable<Issue> issues) {
        this.issues = issues;
    }

    public Iterable<Issue> getIssues() {
        return issues;
    }
}
