package com.dortevan.iSuite.jiraConnector;

/** Custom bug field used by iSuite and its default value. */
public interface ISTJiraSpecification {
    /**
     * Set to BUGEVNDEFAULT by createiSuiteBug when the caller supplies no custom field map.
     */
    public static final String BUGFIELD = "customfield_10463";
    public static final String BUGEVNDEFAULT = "QA";

}
