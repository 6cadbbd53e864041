/*
 * Wraps the Atlassian asynchronous Jira REST client to create, read, search, transition, label,
 * link and comment on issues, and to turn issues into org.json objects. Both constructors build a
 * client from the factory and store it in a static field, so all instances share the client made
 * most recently, and closeConnection on any instance closes it for all of them. Each call gets a
 * Promise from the client and blocks on claim(), so every method here is synchronous. The create
 * methods share one pattern: fill an IssueInputBuilder, create the issue, log its id and key, and
 * return the key, or log the message and return an empty string if anything throws. Each
 * changeIssueStatus overload reads the issue again after the transition and returns its new
 * status.
 */
package com.dortevan.jiraConnector;

import com.atlassian.jira.rest.client.api.AuthenticationHandler;
import com.atlassian.jira.rest.client.api.IssueRestClient;
import com.atlassian.jira.rest.client.api.JiraRestClient;
import com.atlassian.jira.rest.client.api.domain.BasicComponent;
import com.atlassian.jira.rest.client.api.domain.BasicIssue;
import com.atlassian.jira.rest.client.api.domain.Comment;
import com.atlassian.jira.rest.client.api.domain.Issue;
import com.atlassian.jira.rest.client.api.domain.IssueField;
import com.atlassian.jira.rest.client.api.domain.IssueFieldId;
import com.atlassian.jira.rest.client.api.domain.SearchResult;
import com.atlassian.jira.rest.client.api.domain.Transition;
import com.atlassian.jira.rest.client.api.domain.input.ComplexIssueInputFieldValue;
import com.atlassian.jira.rest.client.api.domain.input.FieldInput;
import com.atlassian.jira.rest.client.api.domain.input.IssueInput;
import com.atlassian.jira.rest.client.api.domain.input.IssueInputBuilder;
import com.atlassian.jira.rest.client.api.domain.input.LinkIssuesInput;
import com.atlassian.jira.rest.client.api.domain.input.TransitionInput;
import com.atlassian.jira.rest.client.internal.async.AsynchronousJiraRestClientFactory;
import com.atlassian.util.concurrent.Promise;
import com.google.common.collect.ImmutableMap;
import com.dortevan.ejvqa.LoggerManager.EJVLoggerHelper;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import org.apache.logging.log4j.core.Logger;
import org.json.JSONArray;
import org.json.JSONObject;

public class JiraConnector extends AJiraConnector {
    /**
     * Shared by every instance and replaced by each constructor, so a second connector to another
     * server redirects the calls of the first one as well.
     */
    private static JiraRestClient jiraRestClient = null;


    //invoked to get JiraRestClient object that encapsulates all communication with JIRA
    public JiraConnector(URI JiraServerURI, String User, String Password)  {
        // The user and password go to the factory's basic-authentication client, which then
        // replaces the shared static client.
        AsynchronousJiraRestClientFactory factory = new AsynchronousJiraRestClientFactory();
        setJiraRestClient(factory.createWithBasicHttpAuthentication(JiraServerURI, User, Password));
    }

    @Override
    public void closeConnection() throws IOException {
        // Closes the shared client, so every other JiraConnector instance is left holding the
        // closed client until a constructor runs again.
        getJiraRestClient().close();
    }

    public JiraConnector(URI JiraServerURI, AuthenticationHandler authenticationHandler)  {
        AsynchronousJiraRestClientFactory factory = new AsynchronousJiraRestClientFactory();
        // Same as the other constructor, except that the supplied handler authenticates requests.
        setJiraRestClient(factory.create(JiraServerURI, authenticationHandler));
    }

    @Override
    public Iterable doSearchJqlPromise(String JqlQueryString, @Nullable Integer MaxRow, @Nullable Integer StartAt, @Nullable Set<String> set) {
        List resSet = new ArrayList();
        // The paging and field arguments are passed straight to searchJql; claim() blocks until
        // the response arrives, and only that one page of issues is copied, with no further
        // requests for later pages.
        Promise<SearchResult> searchJqlPromise = getJiraRestClient().getSearchClient().searchJql(JqlQueryString, MaxRow, StartAt, set);
        for (Issue issue : searchJqlPromise.claim().getIssues()) {
            resSet.add(issue);
        }
        return resSet;
    }


    /**
     * Builds a compact summary with key, status name, component list, summary and id; "owner" is
     * added only when an assignee is set, and "component" is an empty array when the issue has no
     * components.
     */
    public JSONObject makeRayJSONobj(Issue issue) {
        JSONObject obj = new JSONObject();
        obj.put("key", issue.getKey());
        obj.put("status", issue.getStatus().getName());
        if (issue.getAssignee() != null)
            obj.put("owner", issue.getAssignee().getName());
        Iterable<BasicComponent> comp = issue.getComponents();
        JSONArray arrComp = new JSONArray();
        for (BasicComponent c : comp
                ) {
            // Each component becomes an object with "component_id" and "component_name".
            JSONObject o = new JSONObject();
            o.put("component_id", c.getId());
            o.put("component_name", c.getName());
            arrComp.put(o);
        }
        obj.put("component", arrComp);
        obj.put("summary", issue.getSummary());
        obj.put("id", issue.getId());
        return obj;

    }

    /**
     * Builds a detailed view with description, key, id, issue type, every field and the available
     * transitions; the transitions part makes extra server requests through getIssueTransitions.
     */
    public JSONObject makeFullIssueJSONobj(Issue issue) {
        JSONObject obj = new JSONObject();

        obj.put("description", issue.getDescription());
        obj.put("key", issue.getKey());
        obj.put("id", issue.getId());

        // The two priority keys, spelled "priorit_id" and "priorit_name", appear only when the
        // issue has a priority.
        if (issue.getPriority() != null) {
            obj.put("priorit_id", issue.getPriority().getId());
            obj.put("priorit_name", issue.getPriority().getName());
        }
        obj.put("AffectedVersions", issue.getAffectedVersions());
        obj.put("issueTypeName", issue.getIssueType().getName());
        obj.put("issueTypeID", issue.getIssueType().getId());
        Iterable<IssueField> fields = issue.getFields();
        JSONArray objF = new JSONArray();
        for (IssueField f : fields
                ) {
            // Each field becomes an object holding its id, name, raw value and type.
            JSONObject of = new JSONObject();
            of.put("id", f.getId());
            of.put("name", f.getName());
            of.put("value", f.getValue());
            of.put("type", f.getType());
            objF.put(of);
        }
        obj.put("Fields", objF);
        JSONArray objT = new JSONArray();
        // The transition list comes from the server for this key and is not taken from the passed
        // Issue, so it reflects the state at call time.
        Iterable<Transition> trans = getIssueTransitions(issue.getKey());
        for (Transition tran : trans
                ) {
            JSONObject ot = new JSONObject();
            ot.put("id", tran.getId());
            ot.put("name", tran.getName());
            ot.put("id", tran.getId());
            objT.put(ot);
        }
        obj.put("Transition", objT);
        return obj;
    }

    public Iterable doSearchJqlPromise(String JqlQueryString) {
        // All three optional arguments are null here, so paging and the field set are left to
        // searchJql.
        return doSearchJqlPromise(JqlQueryString, null, null, null);

    }

    @Override
    public String createStory(String ProjectKey, long IssueType, String Title, Iterable<String> ComponentNameList, String Summary, long PriorityId, @Nullable Iterable<String> AffactedVersionName, @Nullable String AssigneeName) throws IOException {
        // Stays empty when creation fails, so callers must test for an empty key, because the
        // catch below swallows every exception.
        String createdID = "";
        try {
            IssueInputBuilder issueBuilder = new IssueInputBuilder(ProjectKey, IssueType, Title);
            issueBuilder.setComponentsNames(ComponentNameList);
            // A null version list or a null assignee leaves that field out of the request; the
            // component list is always set.
            if (AffactedVersionName != null)
                issueBuilder.setAffectedVersionsNames(AffactedVersionName);
            issueBuilder.setDescription(Summary);
            issueBuilder.setPriorityId(PriorityId);
            if (AssigneeName != null) {
                issueBuilder.setAssigneeName(AssigneeName);
            }
            // claim() blocks until Jira returns the new issue's id and key, and any failure is
            // thrown from here into the catch.
            BasicIssue newIssue = getJiraRestClient().getIssueClient().createIssue(issueBuilder.build()).claim();
            createdID = newIssue.getKey();
            getLogger().info("Create:\t" + newIssue.getId() + "\t" + newIssue.getKey());
        } catch (Exception e) {
            getLogger().error("ERROR:\t" + e.getMessage());
        }
        return createdID;
    }

    @Override
    public void linkIssues(String FromLinkIssue, String ToLinkIssue, String LinkType) throws IOException {
        // The link type name and both issue keys go to Jira as given, and failures propagate from
        // claim() because nothing here catches them.
        getJiraRestClient().getIssueClient().linkIssue(new LinkIssuesInput(FromLinkIssue, ToLinkIssue, LinkType)).claim();
    }

    @Override
    public String createCustomBug(String ProjectKey, long IssueType, String Title, Iterable<String> ComponentNameList,
                                  String Summary, long PriorityId,
                                  HashMap<String, String> CustomFiledMap, @Nullable Iterable<String> AffactedVersionName, @Nullable String AssigneeName) throws IOException {
        String createdID = "";
        try {
            IssueInputBuilder issueBuilder = new IssueInputBuilder(ProjectKey, IssueType, Title);
            issueBuilder.setComponentsNames(ComponentNameList);
            if (AffactedVersionName != null)
                issueBuilder.setAffectedVersionsNames(AffactedVersionName);
            issueBuilder.setDescription(Summary);
            issueBuilder.setPriorityId(PriorityId);
            if (AssigneeName != null) {
                issueBuilder.setAssigneeName(AssigneeName);
            }
            // Each map entry sets a field by its id to a plain string value; a null map sends no
            // extra fields.
            if (CustomFiledMap != null) {
                Iterator<Map.Entry<String, String>> customFiledIt = CustomFiledMap.entrySet().iterator();
                while (customFiledIt.hasNext()) {
                    Map.Entry<String, String> entry = customFiledIt.next();
                    issueBuilder.setFieldValue(entry.getKey(), entry.getValue());
                }
            }
            BasicIssue newIssue = getJiraRestClient().getIssueClient().createIssue(issueBuilder.build()).claim();
            createdID = newIssue.getKey();
            getLogger().info("Create:\t" + newIssue.getId() + "\t" + newIssue.getKey());
        } catch (Exception e) {
            getLogger().error("ERROR:\t" + e.getMessage());
        }
        return createdID;
    }

    @Override
    public String changeIssueStatus(String issueKey, int transitionId) {
        // The Issue is fetched first because transition() takes an Issue and not a key, and the
        // status is then read in a separate request because that Issue object is out of date once
        // the transition runs.
        Issue issue = getIssue(issueKey);
        TransitionInput tinput = new TransitionInput(transitionId);
        getJiraRestClient().getIssueClient().transition(issue, tinput).claim();
        return getIssueCurrentStatus(issueKey);
    }

    @Override
    public String changeIssueStatus(String issueKey, int transitionId, @Nullable String comment) {
        Issue issue = getIssue(issueKey);
        // A null comment creates a TransitionInput without a comment; otherwise the text is
        // wrapped with Comment.valueOf.
        TransitionInput tinput = new TransitionInput(transitionId, comment != null ? Comment.valueOf(comment) : null);
        getJiraRestClient().getIssueClient().transition(issue, tinput).claim();
        return getIssueCurrentStatus(issueKey);
    }

    @Override
    public Iterable<Transition> getIssueTransitions(String issueKey) {
        IssueRestClient issueClient = getJiraRestClient().getIssueClient();
        // Costs two requests: the issue is fetched with transitions expanded, and
        // getTransitions(issue) then asks for the transitions available from its current status.
        List<IssueRestClient.Expandos> expand = new ArrayList<>();
        expand.add(IssueRestClient.Expandos.TRANSITIONS);
        Promise<Issue> promisedIssue = issueClient.getIssue(issueKey, expand);
        Issue issue = promisedIssue.claim();
        Promise<Iterable<Transition>> ptransitions = issueClient.getTransitions(issue);
        return ptransitions.claim();
    }

    @Override
    public Issue getIssue(String issueKey) {
        IssueRestClient issueClient = getJiraRestClient().getIssueClient();
        List<IssueRestClient.Expandos> expand = new ArrayList<>();
        // The issue is requested with transitions expanded, and claim() blocks until it arrives or
        // rethrows the failure.
        expand.add(IssueRestClient.Expandos.TRANSITIONS);
        Promise<Issue> promisedIssue = issueClient.getIssue(issueKey, expand);
        return promisedIssue.claim();
    }

    @Override
    public String getIssueCurrentStatus(String issueKey) {
        IssueRestClient issueClient = getJiraRestClient().getIssueClient();
        List<IssueRestClient.Expandos> expand = new ArrayList<>();
        expand.add(IssueRestClient.Expandos.TRANSITIONS);
        Promise<Issue> promisedIssue = issueClient.getIssue(issueKey, expand);
        Issue issue = promisedIssue.claim();
        // Formats as name then id in brackets; a status named "Open" with id 1 gives "Open [ 1 ]".
        return issue.getStatus().getName() + " [ " + issue.getStatus().getId() + " ]";
    }

    @Override
    public String createSubTask(String ProjectKey, long IssueType, String Title, Iterable<String> ComponentNameList, String Summary, long PriorityId, String ParentKey, @Nullable HashMap<String, String> CustomFiledMap, @Nullable Iterable<String> AffactedVersionName, @Nullable String AssigneeName) throws IOException {
        String createdID = "";

        try {
            IssueInputBuilder issueBuilder = new IssueInputBuilder(ProjectKey, IssueType, Title);
            issueBuilder.setComponentsNames(ComponentNameList);
            if (AffactedVersionName != null)
                issueBuilder.setAffectedVersionsNames(AffactedVersionName);
            issueBuilder.setDescription(Summary);
            issueBuilder.setPriorityId(PriorityId);
            if (AssigneeName != null) {
                issueBuilder.setAssigneeName(AssigneeName);
            }
            // Custom fields are applied before the parent input, and each entry overwrites any
            // earlier value set for the same field id.
            if (CustomFiledMap != null) {
                for (Map.Entry<String, String> entry : CustomFiledMap.entrySet()) {
                    issueBuilder.setFieldValue(entry.getKey(), entry.getValue());
                }
            }
            // attach the sub-task to its parent issue
            Map<String, Object> parent = new HashMap<String, Object>();
            // The parent goes out as an object holding only its key, which is how the parent field
            // is given when creating a sub-task.
            parent.put("key", ParentKey);
            FieldInput parentInput = new FieldInput("parent", new ComplexIssueInputFieldValue(parent));
            issueBuilder.setFieldInput(parentInput);

            BasicIssue newIssue = getJiraRestClient().getIssueClient().createIssue(issueBuilder.build()).claim();
            createdID = newIssue.getKey();
            getLogger().info("Create:\t" + newIssue.getId() + "\t" + newIssue.getKey());
        } catch (Exception e) {
            getLogger().error("ERROR:\t" + e.getMessage());
        }
        return createdID;
    }

    @Override
    public String changeIssueStatus(String issueKey, int transitionId, Collection<FieldInput> fieldInputs, @Nullable String comment) {
        Issue issue = getIssue(issueKey);
        // Sends the field inputs and the optional comment together with the transition, so the
        // fields are set as part of that same transition.
        TransitionInput tinput = new TransitionInput(transitionId, fieldInputs, comment != null ? Comment.valueOf(comment) : null);
        getJiraRestClient().getIssueClient().transition(issue, tinput).claim();
        return getIssueCurrentStatus(issueKey);
    }


    @Override
    public String createTest(String ProjectKey, long IssueType, String Title, Iterable<String> ComponentNameList, String Summary, long PriorityId, @Nullable Iterable<String> AffactedVersionName, @Nullable String AssigneeName) throws IOException {
        // Works like createStory; only the log text says "Create Test".
        String createdID = "";
        try {
            IssueInputBuilder issueBuilder = new IssueInputBuilder(ProjectKey, IssueType, Title);
            issueBuilder.setComponentsNames(ComponentNameList);
            if (AffactedVersionName != null)
                issueBuilder.setAffectedVersionsNames(AffactedVersionName);
            issueBuilder.setDescription(Summary);
            issueBuilder.setPriorityId(PriorityId);
            if (AssigneeName != null) {
                issueBuilder.setAssigneeName(AssigneeName);
            }
            BasicIssue newIssue =
                    getJiraRestClient().getIssueClient().createIssue(issueBuilder.build()).claim();
            createdID = newIssue.getKey();
            getLogger().info("Create Test:\t" + newIssue.getId() + "\t" + newIssue.getKey());
        } catch (Exception e) {
            getLogger().error("ERROR:\t" + e.getMessage());
        }
        return createdID;
    }

    @Override
    public void setLabel(String issueKey, Iterable labels) {
        // The labels are passed as a raw Iterable, so nothing checks the element type at compile
        // time.
        FieldInput labelsInput = new FieldInput(IssueFieldId.LABELS_FIELD, labels);
        IssueInput issueInput = new IssueInput(ImmutableMap.of("Update", labelsInput));
        // claim() blocks until the update finishes, and failures propagate to the caller.
        getJiraRestClient().getIssueClient().updateIssue(issueKey, issueInput).claim();
    }

    public void addComment(String issueKey, String comment) {
        // The issue is read first only to get its comments URI, so adding a comment costs two
        // requests.
        Issue issue = getIssue(issueKey);
        getJiraRestClient().getIssueClient().addComment(issue.getCommentsUri(), Comment.valueOf(comment)).claim();
    }

    public static JiraRestClient getJiraRestClient() {
        // Null until a constructor has run, and any call through it before that throws a
        // NullPointerException.
        return jiraRestClient;
    }

    public static void setJiraRestClient(JiraRestClient jiraRestClient) {
        // Replaces the client for every instance without closing the one it replaces.
        JiraConnector.jiraRestClient = jiraRestClient;
    }
    /**
     * Created once when the class is initialised, by EJVLoggerHelper.setLogger with the class name
     * and the "log4j2.xml" configuration.
     */
    private static Logger logger = EJVLoggerHelper.setLogger(JiraConnector.class.getName(), "log4j2.xml");

    public static Logger getLogger() {
        return logger;
    }

    public static void setLogger(Logger logger) {
        // Replaces the logger that every instance uses for its creation and error messages.
        JiraConnector.logger = logger;
    }
}
