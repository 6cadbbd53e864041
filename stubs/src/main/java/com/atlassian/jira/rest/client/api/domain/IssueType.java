// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api.domain;

/** An issue type. */
public class IssueType extends NamedEntity {

    public IssueType(Long id, String name) {
        super(id, name);
    }
}
