/*
 * Declares the operations a caller can run against a Jira server: create issues of several kinds,
 * link two issues, read an issue, its status and its available transitions, move it through a
 * workflow transition, set labels, run a JQL search and close the connection. The create methods
 * share one parameter shape (project key, numeric issue type, title, component and
 * affected-version names, description text, priority id, assignee) and return a String, and some
 * of them also take a map of extra field values or a parent key.
 */
package com.dortevan.jiraConnector;

import com.atlassian.jira.rest.client.api.domain.Issue;
import com.atlassian.jira.rest.client.api.domain.Transition;
import com.atlassian.jira.rest.client.api.domain.input.FieldInput;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Set;

import javax.annotation.Nullable;

public interface IJiraCommon {
	public String createStory(String ProjectKey, long IssueType, String Title,
			Iterable<String> ComponentNameList, String Summary, long PriorityId,
			Iterable<String> AffactedVersionName, String AssigneeName)  throws IOException;

	public void linkIssues(String FromLinkIssue, String ToLinkIssue, String LinkType) throws IOException;

	public String createCustomBug(String ProjectKey, long IssueType, String Title, Iterable<String> ComponentNameList,
								  String Summary, long PriorityId,
								  HashMap<String, String> CustomFiledMap, Iterable<String> AffactedVersionName, String AssigneeName)  throws IOException ;

	/**
	 * Applies the transition with this id to the issue; the two overloads further down take the
	 * same key and id and also accept a comment and field inputs, and none of the three declares a
	 * checked exception.
	 */
	public String changeIssueStatus(String issueKey, int transitionId);

	Iterable<Transition> getIssueTransitions(String issueKey);

	public Issue getIssue(String issueKey);

	public String getIssueCurrentStatus(String issueKey);

	public String createSubTask(String ProjectKey, long IssueType,
								String Title, Iterable<String> ComponentNameList, String Summary,
								long PriorityId, String ParentKey, HashMap<String, String> CustomFiledMap,
								Iterable<String> AffactedVersionName, String AssigneeName)  throws IOException;

	public String createEJVBug(String ProjectKey, long IssueType, String Title,
							   Iterable<String> ComponentNameList, String Summary, long PriorityId,
							   HashMap<String, String> CustomFiledMap, Iterable<String> AffactedVersionName,
							   String AssigneeName)  throws IOException;

	public String createiSuiteBug(String ProjectKey, long IssueType, String Title,
			Iterable<String> ComponentNameList, String Summary, long PriorityId,
			HashMap<String, String> CustomFiledMap, Iterable<String> AffactedVersionName,
			String AssigneeName)  throws IOException;

	public void closeConnection() throws IOException;

	/**
	 * Any of the last three arguments may be null, and the result is a raw Iterable, so callers
	 * have to cast its elements themselves.
	 */
	public Iterable doSearchJqlPromise(String JqlQueryString, @Nullable Integer MaxRow, @Nullable Integer StartAt, @Nullable Set<String> set);

	public String createTest(String ProjectKey, long IssueType, String Title,
			Iterable<String> ComponentNameList, String Summary, long PriorityId,
			Iterable<String> AffactedVersionName, String AssigneeName)  throws IOException ;

	void setLabel(String issueKey, Iterable labels);

	String changeIssueStatus(String issueKey, int transitionId, @Nullable String comment);

	String changeIssueStatus(String issueKey, int transitionId, Collection<FieldInput> fieldInputs, @Nullable String comment);
}
