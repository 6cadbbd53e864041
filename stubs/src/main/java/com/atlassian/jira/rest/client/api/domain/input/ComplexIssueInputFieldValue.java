// Stands in for the Atlassian JIRA REST Java Client (JRJC), which Maven Central does not serve: only the members the
// connectors in 002_dortevan call.
package com.atlassian.jira.rest.client.api.domain.input;

import java.util.Collections;
import java.util.Map;

/** A field value sent as a JSON object, e.g. {"key": "ABC"} or {"id": "3"}. */
public class ComplexIssueInputFieldValue {

    private final Map<String, Object> valuesMap;

    public ComplexIssueInputFieldValue(Map<String, Object> valuesMap) {
        this.valuesMap = valuesMap;
    }

    public static ComplexIssueInputFieldValue with(String key, Object value) {
        return new ComplexIssueInputFieldValue(Collections.singletonMap(key, value));
    }

    public Map<String, Object> getValuesMap() {
        return valuesMap;
    }
}
