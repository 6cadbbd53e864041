// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api.domain;

/** A comment's text. */
public class Comment {

    private final String body;

    public Comment(String body) {
        this.body = body;
    }

    public static Comment valueOf(String body) {
        return new Comment(body);
    }

    public String getBody() {
        return body;
    }
}
