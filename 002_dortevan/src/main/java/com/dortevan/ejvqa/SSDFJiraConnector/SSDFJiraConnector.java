/*
 * Adds no behaviour of its own to JiraConnector. Its two constructors pass either the server URI
 * and user credentials, or an authentication handler, straight to the parent.
 */
package com.dortevan.ejvqa.SSDFJiraConnector;

import com.atlassian.jira.rest.client.api.AuthenticationHandler;
import com.dortevan.jiraConnector.JiraConnector;

import java.net.URI;

public class SSDFJiraConnector extends JiraConnector {

    public SSDFJiraConnector(URI JiraServerURI, String User, String Password) {
        super(JiraServerURI, User, Password);
    }
    
    public SSDFJiraConnector(URI JiraServerURI, AuthenticationHandler authenticationHandler) {
        super(JiraServerURI, authenticationHandler);
    }
    
}
