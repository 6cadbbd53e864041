/*
 * Constant holder shared by the connectors and ConnectorEntry, grouped in nested final classes by
 * kind. String groups hold display names, and numeric groups hold ids passed where a long is
 * expected.
 */
package com.dortevan.jiraConnector;

/**
 * Common JIRA constants: issue statuses, issue types, link types, priorities and resolutions.
 */
public interface IEikonJiraCommon {
    
    public final class JiraIssueStatus{
        public final static String  ReopenIssue = "Reopen Issue", StartProgress = "Start Progress",
                StopProgress = "Stop Progress", ResolveIssue="Resolve Issue", CloseIssue = "Close Issue";
    }
    
    public final class JiraIssueType{
        /**
         * The ids are typed long, so they can be passed directly as the IssueType argument. The
         * help text's IssueType=6 corresponds to STORY.
         */
        public final static long STORY = 6L, BUG = 1L, EPIC = 5L, TASK = 7L, 
                ACCEPTANCETEST = 16, BUSINESSINITIATIVE = 14, FEATURE = 17, 
                ENHANCEMENTREQUEST = 18,IMPROVEMENT = 4;
    }
    
    public final class JiraLinkType{
        /**
         * ConnectorEntry uses HASABUG when linking a newly created bug to its ParentKey issue.
         */
        public final static String HASABUG = "Bug to Story",
                BLOCKS = "Blocker",
                ISATASKOF = "Story to task", ISASTORYOF = "Epic to Story", 
                ISANEPICOF = "Feature to Epic",  ISAFEATUREOF = "Business Initiative to Feature" ;
    }
    
    public final class JiraPriority{
        /**
         * The help text's PriorityId=3 corresponds to MAJOR.
         */
        public final static long BLOCKER = 1, CRITICAL = 2, MAJOR = 3, MINOR = 4, TRIVIAL =5;
    }
    
    public final class JiraResolution{
        public final static String DONE = "Done", FIXED = "Fixed", WONTFIX = "Won't Fix",
        DUPLICATE = "Duplicate", INCOMPLETE = "Incomplete", CANNOTREPRO = "Cannot Reproduce",
        NOTABUG = "Not a Bug", CANCELLED = "Cancelled";
    }
}
