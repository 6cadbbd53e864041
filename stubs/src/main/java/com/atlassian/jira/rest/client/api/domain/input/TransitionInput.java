// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api.domain.input;

import com.atlassian.jira.rest.client.api.domain.Comment;

import java.util.Collections;

/** A transition to perform: its id, the fields it sets and an optional comment. */
public class TransitionInput {

    private final int id;
    private final Iterable<FieldInput> fields;
    private final Comment comment;

    public TransitionInput(int id, Iterable<FieldInput> fields, Comment comment) {
        this.id = id;
        this.fields = fields;
        this.comment = comment;
    }

    public TransitionInput(int id, Comment comment) {
        this(id, Collections.<FieldInput>emptyList(), comment);
    }

    public TransitionInput(int id) {
        this(id, null);
    }

    public int getId() {
        return id;
    }

    public Iterable<FieldInput> getFields() {
        return fields;
    }

    public Comment getComment() {
        return comment;
    }
}
