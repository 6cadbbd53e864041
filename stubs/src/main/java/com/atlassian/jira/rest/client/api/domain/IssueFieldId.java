// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api.domain;

/** Ids of Jira's system fields. */
public enum IssueFieldId {
    LABELS_FIELD("labels");

    public final String id;

    IssueFieldId(String id) {
        this.id = id;
    }
}
