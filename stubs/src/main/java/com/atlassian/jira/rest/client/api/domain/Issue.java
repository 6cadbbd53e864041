// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api.domain;

import java.net.URI;

/** An issue as Jira's REST API returns it; {@link #getFields()} holds the fields without a getter of their own. */
public class Issue extends BasicIssue {

    private final String summary;
    private final String description;
    private final Status status;
    private final BasicPriority priority;
    private final IssueType issueType;
    private final User assignee;
    private final Iterable<BasicComponent> components;
    private final Iterable<Version> affectedVersions;
    private final Iterable<IssueField> fields;

    public Issue(URI self, String key, Long id, String summary, String description, Status status,
            BasicPriority priority, IssueType issueType, User assignee, Iterable<BasicComponent> components,
            Iterable<Version> affectedVersions, Iterable<IssueField> fields) {
        super(self, key, id);
        this.summary = summary;
        this.description = description;
        this.status = status;
        this.priority = priority;
        this.issueType = issueType;
        this.assignee = assignee;
        this.components = components;
        this.affectedVersions = affectedVersions;
        this.fields = fields;
    }

    public String getSummary() {
        return summary;
    }

    public String getDescription() {
        return description;
    }

    public Status getStatus() {
        return status;
    }

    public BasicPriority getPriority() {
        return priority;
    }

    public IssueType getIssueType() {
        return issueType;
    }

    public User getAssignee() {
        return assignee;
    }

    public Iterable<BasicComponent> getComponents() {
        return components;
    }

    public Iterable<Version> getAffectedVersions() {
        return affectedVersions;
    }

    public Iterable<IssueField> getFields() {
        return fields;
    }

    public URI getCommentsUri() {
        return URI.create(getSelf() + "/comment");
    }

    public URI getTransitionsUri() {
        return URI.create(getSelf() + "/transitions");
    }
}
