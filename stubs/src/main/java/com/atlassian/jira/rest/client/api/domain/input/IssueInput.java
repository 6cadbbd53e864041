// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api.domain.input;

import java.util.Map;

/** The fields of an issue to create or update; each is sent under its FieldInput's id (the map's keys are not sent). */
public class IssueInput {

    private final Map<String, FieldInput> fields;

    public IssueInput(Map<String, FieldInput> fields) {
        this.fields = fields;
    }

    public Map<String, FieldInput> getFields() {
        return fields;
    }
}
