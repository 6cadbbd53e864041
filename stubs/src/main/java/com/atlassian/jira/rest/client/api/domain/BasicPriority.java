// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api.domain;

/** An issue's priority. */
public class BasicPriority extends NamedEntity {

    public BasicPriority(Long id, String name) {
        super(id, name);
    }
}
