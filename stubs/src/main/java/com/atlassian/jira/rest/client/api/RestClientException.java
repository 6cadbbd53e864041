// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api;

/** What claim() throws when Jira answered with an HTTP error (its status and messages) or could not be reached. */
public class RestClientException extends RuntimeException {

    public RestClientException(String message, Throwable cause) {
        super(message, cause);
    }
}
