package com.dortevan.ejvqa.jiraConnector;

import com.atlassian.jira.rest.client.api.AuthenticationHandler;
import com.atlassian.jira.rest.client.api.domain.Comment;
import com.atlassian.jira.rest.client.api.domain.Issue;
import com.atlassian.jira.rest.client.api.domain.input.ComplexIssueInputFieldValue;
import com.atlassian.jira.rest.client.api.domain.input.FieldInput;
import com.atlassian.jira.rest.client.api.domain.input.TransitionInput;
import com.dortevan.jiraConnector.IEikonJiraCommon;
import com.dortevan.jiraConnector.JiraConnector;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nullable;

public class EikonJiraConnector extends JiraConnector implements IEikonJiraCommon {
    
    public EikonJiraConnector(URI JiraServerURI, String User, String Password) {
        super(JiraServerURI, User, Password);
    }
    
    public EikonJiraConnector(URI JiraServerURI, AuthenticationHandler authenticationHandler) {
        super(JiraServerURI, authenticationHandler);
    }
    
    /**
     * Passes the arguments to createCustomBug unchanged, so a null custom field map stays null
     * here, unlike createiSuiteBug.
     */
    @Override
    public String createEJVBug(String ProjectKey, long IssueType, 
            String Title, Iterable<String> ComponentNameList, String Summary,
            long PriorityId, @Nullable HashMap<String, String> CustomFiledMap, 
            @Nullable Iterable<String> AffactedVersionName, 
            @Nullable String AssigneeName) throws IOException {
        return super.createCustomBug(ProjectKey, IssueType, Title, 
                ComponentNameList, Summary, PriorityId, CustomFiledMap, 
                AffactedVersionName, AssigneeName);
    }
    
    /**
     * Never throws: any failure is only logged. The status is read again afterwards, so on failure
     * the caller gets the unchanged current status.
     */
    public String changeIssueStatus(String issueKey, int transitionId,
            String resolution, @Nullable List affectsVersion, 
            @Nullable List fixVersion, @Nullable String comment) {
        try {
            Issue issue = this.getIssue(issueKey);
            FieldInput fieldfixversion = null, fieldAffversion = null;
            if (null != fixVersion) {
                List<ComplexIssueInputFieldValue> lstValue = new ArrayList<>();
                // Only Number elements become version ids and others are skipped without notice.
                // For example [10101, "1.2"] sends only id "10101", and a list with no numbers
                // still sends the field with no values.
                for (Object v : fixVersion) {
                    if (v instanceof Number) {
                        lstValue.add(ComplexIssueInputFieldValue.with("id", String.valueOf(v)));
                    }
                }
                fieldfixversion = new FieldInput("fixVersions", lstValue);
            }
            if (null != affectsVersion) {
                List<ComplexIssueInputFieldValue> lstAffVersion = new ArrayList<>();
                for (Object v : affectsVersion) {
                    if (v instanceof Number) {
                        lstAffVersion.add(ComplexIssueInputFieldValue.with("id", String.valueOf(v)));
                    }
                }
                fieldAffversion = new FieldInput("versions", lstAffVersion);
            }
            
            Map<String, Object> map = new HashMap<>();
            // The resolution is matched by name, e.g. JiraResolution.FIXED, and this field is
            // always included.
            map.put("name", resolution);
            FieldInput fieldResolution = new FieldInput("resolution",
                    new ComplexIssueInputFieldValue(map));
            Collection<FieldInput> fieldInputs =new ArrayList<>(Arrays.asList(
                            fieldAffversion,
                            fieldfixversion,
                            fieldResolution
                    ));
            // A null version list leaves that field out of the transition, while a non-null list
            // always sends it.
            fieldInputs.removeIf(Objects::isNull);
            TransitionInput tinput = new TransitionInput(transitionId, fieldInputs,
                    comment != null ? Comment.valueOf(comment) : null);
            // claim() blocks until the server has answered the transition request.
            JiraConnector.getJiraRestClient().getIssueClient()
                    .transition(issue, tinput).claim();
        } catch (Exception e) {
            JiraConnector.getLogger().error(e.getMessage());
        }
        // Runs whether or not the transition succeeded.
        return getIssueCurrentStatus(issueKey);
    }
}
