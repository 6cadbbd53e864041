/*
 * Command-line client. It strips the optional --logger and --JSON flags, reads the server, user
 * and password from the first three positions, and uses the action in position four to choose one
 * branch of ActionSelector. Each branch stores the connector it opens in a static field. This lets
 * main's finally block close whichever connector exists, whether the action succeeded or failed.
 * Output goes to standard out unless --logger set the static logger, in which case the same lines
 * go to the logger instead.
 */
package com.dortevan.jiraConnector;

import com.atlassian.jira.rest.client.api.domain.Issue;
import com.atlassian.jira.rest.client.api.domain.IssueField;
import com.atlassian.jira.rest.client.api.domain.Transition;
import com.dortevan.ejvqa.LoggerManager.EJVLoggerHelper;
import com.dortevan.ejvqa.SSDFJiraConnector.SSDFJiraConnector;
import com.dortevan.ejvqa.jiraConnector.EikonJiraConnector;
import com.dortevan.iSuite.jiraConnector.ISTJiraConnector;
import com.dortevan.zephyrConnector.ZephyrConnector;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

import org.apache.commons.lang.ArrayUtils;
import org.apache.logging.log4j.core.Logger;
import org.json.JSONArray;

/**
 * Command-line client that connects to JIRA and creates bugs, tasks and stories,
 * prints issue information, runs JQL queries or imports tickets from an Excel file.
 *
 * Query action example: -S"SERVER" -U"User" -P"Password" -doQuery "JQL QUERY"
 */
public class ConnectorEntry {
    /**
     * At most one action runs per call, so usually only one of these fields is set. All of them
     * are reset to null after main finishes.
     */
    public static EikonJiraConnector ejvConnector = null;
    public static JiraConnector connector = null;
    public static ISTJiraConnector iSuiteConnector = null;
    public static ZephyrConnector zephyrConnector = null;
    public static SSDFJiraConnector ejvqaConnector = null;
    /**
     * Set only by the --JSON flag and read only by the -doQuery branch.
     */
    public static boolean toJSON = false;
    
    public static void main(String[] args)
            throws IOException {
        // Each flag is removed before any positional reading, so it can appear anywhere. For
        // example, "--logger -Sx -Uy -Pz -info K" still leaves "-Sx" at index 0. removeElement
        // removes only the first occurrence, so a repeated flag stays in the array and breaks the
        // positions.
        if (ArrayUtils.contains(args, "--logger")) {
            logger = EJVLoggerHelper.setLogger(ConnectorEntry.class.getName(), "log4j2.xml");
            args = (String[]) ArrayUtils.removeElement(args, "--logger");
        }

        if (ArrayUtils.contains(args, "--JSON")) {
            toJSON = true;
            args = (String[]) ArrayUtils.removeElement(args, "--JSON");
        }

        // An empty array, or one shorter than four elements, throws ArrayIndexOutOfBoundsException
        // here or in the else-if chain. The catch below turns that into the usage message.
        try {
            if (args[0].equals("-help")) {
                System.out.println(ConnectorEntry.helpInfo);
            } else if (args[0].startsWith("-S")) {
                // This chain only chooses the banner line. ActionSelector reads args[3] again to
                // do the actual work.
                if (args[3].equals("-EJVBug")) {
                    System.out.println("Creating EJV Bug ...");
                    ActionSelector(args);
                } else if (args[3].equals("-iSuiteBug")) {
                    System.out.println("Creating iSuite Bug ...");
                    ActionSelector(args);
                } else if (args[3].equals("-task")) {
                    System.out.println("Creating a (sub) task ...");
                    ActionSelector(args);
                } else if (args[3].equals("-info")) {
                    System.out.println("get all informations...");
                    ActionSelector(args);
                } else if (args[3].equals("-story")) {
                    System.out.println("Creating a Story...");
                    ActionSelector(args);
                } else if (args[3].equals("-doQuery")) {
                    System.out.println("Do a Jql Query...");
                    ActionSelector(args);
                } else if (args[3].equals("-import")) {
                    System.out.println("to import jira from excel file");
                    ActionSelector(args);
                } else {
                    System.out.println("requires variables input, use -help for help info...");
                }
            } else {
                System.out.println("requires variables input, use -help for help info...");
            }
        } catch (Exception e) {
            System.out.println("requires variables input, use -help for help info...");
        } finally {
            // Errors while closing are ignored so that every close is attempted. Nulling the
            // fields afterwards means a later call to main in the same JVM starts with no
            // connectors.
            try {
                if (ejvConnector != null) {
                    ejvConnector.closeConnection();
                }
                if (connector != null) {
                    connector.closeConnection();
                }
                if (iSuiteConnector != null) {
                    iSuiteConnector.closeConnection();
                }
                if (ejvqaConnector != null) {
                    ejvqaConnector.closeConnection();
                }
            } catch (Exception e) {
            }
            ejvConnector = null;
            connector = null;
            iSuiteConnector = null;
            ejvqaConnector = null;
            zephyrConnector = null;
        }
    }

    /**
     * Performs one action using positional arguments 0 to 3 and the action's own trailing
     * arguments. Failures such as a bad URI, a missing position or a number that will not parse
     * are caught at the end, and only the exception message is printed.
     */
    private static void ActionSelector(String[] args) {
        String jiraServer = args[0].startsWith("-S") ? args[0].substring(2, args[0].length()) : "";
        String user = args[1].startsWith("-U") ? args[1].substring(2, args[1].length()) : "";
        String password = args[2].startsWith("-P") ? args[2].substring(2, args[2].length()) : "";
        if (jiraServer.equals("") || user.equals("") || password.equals("")) {
            System.out.println("Server can not be reached, please check your first three inputs");
        } else {
            try {
                // -info needs the issue key in args[4]. It prints the core properties, then every
                // field with its value and type, then every transition available from the issue's
                // current status.
                if (args[3].equals("-info")) {
                    connector = new JiraConnector(new URI(jiraServer), user, password);
                    String issueKey = args[4];
                    Issue issue = connector.getIssue(issueKey);
                    if (logger == null) {
                        System.out.println("des:\t" + issue.getDescription());
                        System.out.println("getKey:\t" + issue.getKey());
                        System.out.println("getID:\t" + issue.getId());
                        // The priority can be absent on an issue, so it is printed only when
                        // present.
                        if (issue.getPriority() != null) {
                            System.out.println("priorit id:\t" + issue.getPriority().getId());
                            System.out.println("priorit name:\t" + issue.getPriority().getName());
                        }
                        System.out.println("getAffectedVersions:\t" + issue.getAffectedVersions());
                        System.out.println("get Issue Type:\t" + issue.getIssueType().getName());
                        System.out.println("get Issue Type ID:\t" + issue.getIssueType().getId());    
                    }else{
                        logger.info("des:\t" + issue.getDescription());
                        logger.info("getKey:\t" + issue.getKey());
                        logger.info("getID:\t" + issue.getId());
                        if (issue.getPriority() != null) {
                            logger.info("priorit id:\t" + issue.getPriority().getId());
                            logger.info("priorit name:\t" + issue.getPriority().getName());
                        }
                        logger.info("getAffectedVersions:\t" + issue.getAffectedVersions());
                        logger.info("get Issue Type:\t" + issue.getIssueType().getName());
                        logger.info("get Issue Type ID:\t" + issue.getIssueType().getId());
                    }
                    
                    //get custom field
                    Iterable<IssueField> fields = issue.getFields();
                    for (IssueField f : fields) {
                        if (logger == null) {
                            System.out.println(f.getName() + ":\t"
                                + f.getValue() + "->\t" + f.getType());
                        }else{
                            logger.info(f.getName() + ":\t"
                                + f.getValue() + "->\t" + f.getType());
                        }
                    }
                    
                    //get transition
                    Iterable<Transition> trans = connector.getIssueTransitions(issueKey);
                    for (Transition tran : trans) {
                        if (logger == null) {
                            System.out.println(tran.getName() + "->" + tran.getId());
                        }else{
                            logger.info(tran.getName() + "->" + tran.getId());
                        }
                    }
                } else if (args[3].equals("-iSuiteBug") || args[3].equals("-task")
                        || args[3].equals("-story") || args[3].equals("-EJVBug")) {
                    Map<String, String> inputs = new HashMap<>();
                    // Each trailing argument must be key=value. The limit of 2 keeps later '='
                    // signs in the value, e.g. "Title=a=b" gives "Title" and "a=b". An argument
                    // with no '=' throws when entry[1] is read. If a key repeats, the last value
                    // wins.
                    for (int i = 4; i < args.length; i++) {
                        String[] entry = args[i].split("=", 2);
                        inputs.put(entry[0], entry[1]);
                    }
                    String ProjectKey = null;
                    long IssueType = -1;
                    String Title = null;
                    Iterable<String> ComponentNameList = null;
                    String Summary = null;
                    long PriorityId = -1;
                    String ParentKey = "";
                    HashMap<String, String> CustomFiledMap = null;
                    Iterable<String> AffactedVersionName = null;
                    String AssigneeName = null;
                    // ProjectKey, IssueType, Title, ComponentNameList, Summary, PriorityId and
                    // ParentKey are all required. If any is missing, the method returns without
                    // printing anything and without opening a connector.
                    if (!inputs.containsKey("ProjectKey")) {
                        return;
                    }
                    ProjectKey = inputs.get("ProjectKey");
                    if (!inputs.containsKey("IssueType")) {
                        return;
                    }
                    IssueType = Long.parseLong(inputs.get("IssueType"));
                    if (!inputs.containsKey("Title")) {
                        return;
                    }
                    Title = inputs.get("Title");
                    if (!inputs.containsKey("ComponentNameList")) {
                        return;
                    }
                    ComponentNameList = convertIterable(inputs.get("ComponentNameList"));
                    if (!inputs.containsKey("Summary")) {
                        return;
                    }
                    Summary = inputs.get("Summary");
                    if (!inputs.containsKey("PriorityId")) {
                        return;
                    }
                    PriorityId = Long.parseLong(inputs.get("PriorityId"));
                    // ParentKey is required for all four actions, although only -task, -EJVBug and
                    // -iSuiteBug use it.
                    if (inputs.containsKey("ParentKey")) {
                        ParentKey = inputs.get("ParentKey");
                    } else {
                        return;
                    }
                    if (inputs.containsKey("CustomFiledMap")) {
                        CustomFiledMap = (HashMap<String, String>) convertMap(inputs.get("CustomFiledMap"));
                    }
                    if (inputs.containsKey("AffactedVersionName")) {
                        AffactedVersionName = convertIterable(inputs.get("AffactedVersionName"));
                    }
                    if (inputs.containsKey("AssigneeName")) {
                        AssigneeName = inputs.get("AssigneeName");
                    }

                    // -task creates the issue under ParentKey and prints the result returned by
                    // createSubTask.
                    if (args[3].equals("-task")) {
                        connector = new JiraConnector(new URI(jiraServer), user, password);
                        String res = connector.createSubTask(ProjectKey,
                                IssueType, Title, ComponentNameList, Summary,
                                PriorityId, ParentKey, CustomFiledMap,
                                AffactedVersionName, AssigneeName);
                        if(logger == null){
                            System.out.println(res);
                        }else{
                            logger.info(res);
                        }
                    } else if (args[3].equals("-EJVBug")) {
                        ejvConnector = new EikonJiraConnector(new URI(jiraServer), user, password);
                        String bugID = ejvConnector.createEJVBug(ProjectKey,
                                IssueType, Title, ComponentNameList, Summary,
                                PriorityId, CustomFiledMap, AffactedVersionName,
                                AssigneeName);
                        // The new bug is linked to ParentKey with the "Bug to Story" link type.
                        // The bug's key itself is not printed.
                        ejvConnector.linkIssues(bugID, ParentKey,
                                IEikonJiraCommon.JiraLinkType.HASABUG);
                    } else if (args[3].equals("-iSuiteBug")) {
                        // Creation goes through ISTJiraConnector, so a missing CustomFiledMap
                        // receives the iSuite default field value there.
                        iSuiteConnector = new ISTJiraConnector(new URI(jiraServer), user, password);
                        String bugId = iSuiteConnector.createiSuiteBug(ProjectKey,
                                IssueType, Title, ComponentNameList, Summary,
                                PriorityId, CustomFiledMap, AffactedVersionName,
                                AssigneeName);
                        iSuiteConnector.linkIssues(bugId, ParentKey,
                                IEikonJiraCommon.JiraLinkType.HASABUG);
                    } else if (args[3].equals("-story")) {
                        ejvConnector = new EikonJiraConnector(new URI(jiraServer), user,password);
                        String res = ejvConnector.createStory(ProjectKey,
                                IssueType, Title, ComponentNameList, Summary,
                                PriorityId, AffactedVersionName, AssigneeName);
                        if(logger == null){
                            System.out.println(res);
                        }else{
                            logger.info(res);
                        }
                    }else {
                        System.out.println("parameters' wrong -help for help info...");
                    }
                } else if (args[3].equals("-doQuery")) {
                    // args[5] to args[7] are optional and are read in order. The first one that is
                    // missing or not a number stops the reading, so everything after it stays
                    // null. For example, "q 50" sets MaxRows to 50 and leaves StartAt and
                    // jsonFileName null.
                    Integer MaxRows = null, StartAt = null;
                    String jsonFileName = null;
                    ejvConnector = new EikonJiraConnector(new URI(jiraServer), user, password);
                    String query = args[4];
                    try {
                        MaxRows = Integer.valueOf(args[5]);
                        StartAt = Integer.valueOf(args[6]);
                        jsonFileName = args[7];
                    } catch (Exception e) {
                    }
                    Iterable<Issue> res = ejvConnector.doSearchJqlPromise(query, MaxRows, StartAt, null);
                    JSONArray resArray = new JSONArray();

                    for (Issue i : res) {
                        if(logger == null){
                            System.out.println(i.getId() + "\t" + i.getKey() + "\t" + i.getSummary());
                        }else{
                            logger.info(i.getId() + "\t" + i.getKey() + "\t" + i.getSummary());
                        }
                        // Each issue is printed, and with --JSON it is also converted by
                        // makeRayJSONobj and collected for the file written below.
                        if (toJSON) {
                            resArray.put(ejvConnector.makeRayJSONobj(i));
                        }
                    }
                    if (toJSON) {
                        // The default file name comes from the query, e.g. "project = X" becomes
                        // "project_=_X.json" in the working directory.
                        query = query.replace(" ", "_");
                        jsonFileName = jsonFileName != null
                                ? jsonFileName
                                : query + ".json";
                        File file = new File(jsonFileName);
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        // FileWriter without append mode replaces any existing content of the
                        // file. Closing the BufferedWriter flushes the buffered JSON to disk.
                        FileWriter fw = new FileWriter(file.getAbsoluteFile());
                        BufferedWriter bw = new BufferedWriter(fw);
                        bw.write(resArray.toString());
                        bw.close();
                    }
                } else if (args[3].equals("-import")) {
                    // args[4] is the spreadsheet path. args[5] is passed through Boolean.valueOf,
                    // so only "true" in any letter case counts as true and everything else counts
                    // as false.
                    String filePath = args[4];
                    String isTestStep = args[5];
                    File f = new File(filePath);
                    // A missing path, or a path that is a directory, ends the action silently
                    // without opening a connection.
                    if (f.exists() && !f.isDirectory()) {
                        new JiraImporter();
                        ejvqaConnector = new SSDFJiraConnector(new URI(jiraServer),user,password);
                        zephyrConnector = new ZephyrConnector(jiraServer + "rest/zephyr/latest/");
                        JiraImporter.importTicketFromXLS(filePath, ejvqaConnector, Boolean.valueOf(isTestStep), zephyrConnector);
                        // The connector is closed here and the fields are set to null, so main's
                        // finally block does not close it a second time.
                        ejvqaConnector.closeConnection();
                        zephyrConnector = null;
                        ejvqaConnector = null;
                    }
                } else {
                    System.out.println("requires variables input, use -help for help info...");
                    return;
                }

            } catch (Exception e) {
                System.out.println(e.getMessage());
            }
        }
    }
    
    /**
     * Splits a ';'-separated list into a TreeSet, which sorts the items and drops duplicates. For
     * example, "b;a;b" gives [a, b]. When ';' is absent or only at index 0, the whole string
     * becomes a single item. The raw return type is why the caller's assignment to
     * Iterable<String> compiles unchecked.
     */
    private static Iterable convertIterable(String str) {
        TreeSet set = new TreeSet();
        if (str.indexOf(";") > 0) {
            String[] items = str.split(";");
            for (int i = 0; i < items.length; i++) {
                set.add(items[i]);
            }
        } else {
            set.add(str);
        }
        return set;
    }

    private static Map convertMap(String str) {
        Map map = new HashMap();
        // The split branch is used only when both ';' and ':' appear after index 0. For example,
        // "k1:v1;k2:v2" gives {k1=v1, k2=v2}. Each value keeps only the text between the first and
        // second ':', so "a:b:c" maps a to b. An item with no ':' throws when [1] is read.
        if (str.indexOf(";") > 0
                && str.indexOf(":") > 0) {
            String[] items = str.split(";");
            for (int i = 0; i < items.length; i++) {
                map.put(items[i].split(":")[0],
                        items[i].split(":")[1]);
            }
        } else {
            map.put(str.split(":")[0],
                    str.split(":")[1]);
        }
        return map;
    }

    /*######################Static Vars##############################*/
    public static Logger logger = null;
    /**
     * Printed only when args[0] is exactly "-help". Arguments are printed as given, without
     * validation.
     */
    final static String helpInfo = "\n-S[Server] -U[User] -P[password] -[action] [arg1] [arg2] ...\n--help:\n[action] :\n\tEJVbug\n\tiSuiteBug\n\tTask\n\tinfo\n\tstory\n\tdoQuery\n\timport\n[Server] :\n\t e.g. http://jira.example/[arg] : \n\tkey=value\t e.g. issueKey=ICB-786\n\tfor maps e.g. HashMap<String,String> use mapName=key1:value1;key2:value2\n\tfor iterables e.g. Iterable<String> use iterableName=item1;item2;item3\n\te.g.\n\t -Shttp://jira.example/ -Ujohn.doe -Ppassword -info --logger IPCDQA-1100\n\t-Shttp://jira.example/ -Ujohn.doe -Ppassword -story ProjectKey=IPCDQA IssueType=6 Title=ThisIsATestFromJavaClient Summary=ThisIsATestFromJavaClient ParentKey=IPCDQA-223 PriorityId=3 ComponentNameList=Automation AssigneName=John.Doe\n\n\tIf you need to log result in Log folder, please add --logger at anywhere in the argument:\n\tIf you need to output Query result issue to JSON file, please add --JSON at anywhere in the argument";
}
