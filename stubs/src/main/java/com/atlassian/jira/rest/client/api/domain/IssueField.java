// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api.domain;

/** A field of an issue not read into one of Issue's own getters (custom fields among them), with its JSON value. */
public class IssueField {

    private final String id;
    private final String name;
    private final String type;
    private final Object value;

    public IssueField(String id, String name, String type, Object value) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public Object getValue() {
        return value;
    }
}
