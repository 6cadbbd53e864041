/*
 * Base for connectors that support only some of the IJiraCommon bug types. Subclasses override the
 * creation method they support. A call to any other creation method returns null instead of
 * failing, so callers must check the returned key for null.
 */
package com.dortevan.jiraConnector;

import java.io.IOException;
import java.util.HashMap;

/**
 * Default implementation of IJiraCommon whose bug creation methods return null.
 * @see IJiraCommon
 */
public abstract class AJiraConnector implements IJiraCommon{

    @Override
    public String createEJVBug(String ProjectKey, long IssueType, 
            String Title, Iterable<String> ComponentNameList, String Summary, 
            long PriorityId, HashMap<String, String> CustomFiledMap, 
            Iterable<String> AffactedVersionName, 
            String AssigneeName) throws IOException {
        // No request is made here, so neither stub ever throws the IOException it declares.
        return null;
    }

    @Override
    public String createiSuiteBug(String ProjectKey, long IssueType,
            String Title, Iterable<String> ComponentNameList, String Summary,
            long PriorityId, HashMap<String, String> CustomFiledMap, 
            Iterable<String> AffactedVersionName, 
            String AssigneeName) throws IOException {
        return null;
    }


}
