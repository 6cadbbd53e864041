// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api.domain.input;

/** A link of the named type from one issue (Jira's inward issue) to another (the outward issue). */
public class LinkIssuesInput {

    private final String fromIssueKey;
    private final String toIssueKey;
    private final String linkType;

    public LinkIssuesInput(String fromIssueKey, String toIssueKey, String linkType) {
        this.fromIssueKey = fromIssueKey;
        this.toIssueKey = toIssueKey;
        this.linkType = linkType;
    }

    public String getFromIssueKey() {
        return fromIssueKey;
    }

    public String getToIssueKey() {
        return toIssueKey;
    }

    public String getLinkType() {
        return linkType;
    }
}
