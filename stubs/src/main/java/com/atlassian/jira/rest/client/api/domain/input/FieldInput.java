// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api.domain.input;

import com.atlassian.jira.rest.client.api.domain.IssueFieldId;

/**
 * A field id and the value to send: a String or Number, a ComplexIssueInputFieldValue (a JSON object) or an Iterable
 * of these (a JSON array).
 */
public class FieldInput {

    private final String id;
    private final Object value;

    public FieldInput(String id, Object value) {
        this.id = id;
        this.value = value;
    }

    public FieldInput(IssueFieldId field, Object value) {
        this(field.id, value);
    }

    public String getId() {
        return id;
    }

    public Object getValue() {
        return value;
    }
}
