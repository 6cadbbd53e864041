// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api;

import com.atlassian.jira.rest.client.api.domain.BasicIssue;
import com.atlassian.jira.rest.client.api.domain.Comment;
import com.atlassian.jira.rest.client.api.domain.Issue;
import com.atlassian.jira.rest.client.api.domain.Transition;
import com.atlassian.jira.rest.client.api.domain.input.IssueInput;
import com.atlassian.jira.rest.client.api.domain.input.LinkIssuesInput;
import com.atlassian.jira.rest.client.api.domain.input.TransitionInput;
import com.atlassian.util.concurrent.Promise;

import java.net.URI;

/** Issues: create, read, update, transitions, links and comments (rest/api/2/issue..., issueLink). */
public interface IssueRestClient {

    Promise<BasicIssue> createIssue(IssueInput issue);

    Promise<Void> updateIssue(String issueKey, IssueInput issue);

    Promise<Issue> getIssue(String issueKey, Iterable<Expandos> expand);

    Promise<Iterable<Transition>> getTransitions(Issue issue);

    Promise<Void> transition(Issue issue, TransitionInput transitionInput);

    Promise<Void> linkIssue(LinkIssuesInput linkIssuesInput);

    Promise<Void> addComment(URI commentsUri, Comment comment);

    /** Extra parts of an issue to ask for. */
    enum Expandos {
        TRANSITIONS("transitions");

        private final String value;

        Expandos(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
