// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api.domain.input;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Collects the fields of a new issue, in the JSON shapes Jira takes. */
public class IssueInputBuilder {

    private final Map<String, FieldInput> fields = new LinkedHashMap<>();

    public IssueInputBuilder(String projectKey, Long issueTypeId, String summary) {
        setFieldValue("project", ComplexIssueInputFieldValue.with("key", projectKey));
        setFieldValue("issuetype", ComplexIssueInputFieldValue.with("id", String.valueOf(issueTypeId)));
        setFieldValue("summary", summary);
    }

    public IssueInputBuilder setComponentsNames(Iterable<String> names) {
        return setFieldValue("components", byName(names));
    }

    public IssueInputBuilder setAffectedVersionsNames(Iterable<String> names) {
        return setFieldValue("versions", byName(names));
    }

    public IssueInputBuilder setDescription(String description) {
        return setFieldValue("description", description);
    }

    public IssueInputBuilder setPriorityId(Long priorityId) {
        return setFieldValue("priority", ComplexIssueInputFieldValue.with("id", String.valueOf(priorityId)));
    }

    public IssueInputBuilder setAssigneeName(String assignee) {
        return setFieldValue("assignee", ComplexIssueInputFieldValue.with("name", assignee));
    }

    public IssueInputBuilder setFieldValue(String id, Object value) {
        return setFieldInput(new FieldInput(id, value));
    }

    public IssueInputBuilder setFieldInput(FieldInput fieldInput) {
        fields.put(fieldInput.getId(), fieldInput);
        return this;
    }

    /**
     * The IssueInput returned here keeps this builder's own map, so fields set after build() still
     * appear in it; JRJC's build() copies the fields into a new IssueInput.
     */
    public IssueInput build() {
        return new IssueInput(fields);
    }

    private static List<ComplexIssueInputFieldValue> byName(Iterable<String> names) {
        List<ComplexIssueInputFieldValue> values = new ArrayList<>();
        for (String name : names) {
            values.add(ComplexIssueInputFieldValue.with("name", name));
        }
        return values;
    }
}
