// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api;

import com.atlassian.jira.rest.client.api.domain.SearchResult;
import com.atlassian.util.concurrent.Promise;

import java.util.Set;

/** JQL search (rest/api/2/search). */
public interface SearchRestClient {

    /** maxResults, startAt and fields may be null for Jira's defaults. */
    Promise<SearchResult> searchJql(String jql, Integer maxResults, Integer startAt, Set<String> fields);
}
