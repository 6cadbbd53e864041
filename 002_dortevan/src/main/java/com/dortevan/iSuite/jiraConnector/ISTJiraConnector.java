/*
 * Extends JiraConnector with iSuite bug creation. createiSuiteBug adds a default custom-field map
 * when the caller supplies none, then hands every argument to the inherited createCustomBug and
 * returns its result. The field key and default value come from ISTJiraSpecification.
 */
package com.dortevan.iSuite.jiraConnector;

import com.atlassian.jira.rest.client.api.AuthenticationHandler;
import com.dortevan.jiraConnector.IEikonJiraCommon;
import com.dortevan.jiraConnector.JiraConnector;

import java.io.IOException;
import java.net.URI;
import java.util.HashMap;

import javax.annotation.Nullable;

public class ISTJiraConnector extends JiraConnector implements IEikonJiraCommon, ISTJiraSpecification{
    
    public ISTJiraConnector(URI JiraServerURI, String User, String Password) {
        super(JiraServerURI, User, Password);
    }
    
    public ISTJiraConnector(URI JiraServerURI, AuthenticationHandler authenticationHandler) {
        super(JiraServerURI, authenticationHandler);
    }
    
    @Override
    public String createiSuiteBug(String ProjectKey, long IssueType, 
            String Title, Iterable<String> ComponentNameList, String Summary,
            long PriorityId, HashMap<String, String> CustomFiledMap, 
            @Nullable Iterable<String> AffactedVersionName, 
            @Nullable String AssigneeName) throws IOException {
        // Only a null map gets the default. An empty map, or a map without BUGFIELD, goes through
        // unchanged. For example, null becomes a one-entry map that sets BUGFIELD to
        // BUGEVNDEFAULT.
        if(CustomFiledMap==null){
            CustomFiledMap = new HashMap<>();
            CustomFiledMap.put(ISTJiraConnector.BUGFIELD, ISTJiraConnector.BUGEVNDEFAULT);
        }
        return super.createCustomBug(ProjectKey, IssueType, Title, 
                ComponentNameList, Summary, PriorityId, CustomFiledMap, 
                AffactedVersionName, AssigneeName);
    }

}
