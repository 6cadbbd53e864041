/*
 * Checks that ConnectorEntry.main with -import turns each data row of a generated Excel sheet into
 * a Test issue in an in-process JiraServer. With the steps flag "true", it instead expects rows
 * sharing a first-column value to become one issue that has Zephyr test steps. Each test gets a
 * fresh server with a ZephyrApi mounted on the Zephyr REST path, writes its workbooks to a
 * temporary folder and runs the importer with stdout captured. It then reads the created issues
 * back from the server's store. The last test covers JiraProperties lookups, file loading and the
 * shared instance.
 */
package com.dortevan.jiraConnector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.jira.JiraServer;
import stubs.jira.JiraStore;
import stubs.jira.ZephyrApi;

/** ConnectorEntry's -import of Excel workbooks against the Jira stand-in with its Zephyr paths; JiraProperties. */
public class JiraImporterTest {

    /**
     * Header for the plain imports; assertTest expects each named column to reach the matching
     * issue field, for example "Epic Link" into customfield_13500.
     */
    private static final String[] COLUMNS = {"Project", "Summary", "Description", "Component", "Assignee",
        "Epic Link", "Labels"};

    /**
     * JUnit gives each test its own folder and deletes it afterwards, so workbook files never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private JiraServer server;
    /**
     * Kept so the steps test can read back the steps ZephyrApi recorded for an issue id.
     */
    private ZephyrApi zephyr;

    /**
     * Runs before every test, so each test starts from an empty store.
     */
    @Before
    public void startJira() throws Exception {
        server = new JiraServer(0);
        // ZephyrApi shares the server's store, so the steps it records belong to issues the
        // importer created there; ZephyrConnectorTest passes "1.0" where this list is empty.
        zephyr = new ZephyrApi(server.getStore(), List.of());
        server.addApi("/rest/zephyr/latest/", zephyr);
        server.start();
    }

    @After
    public void stopJira() {
        // Stopping after each test keeps one test's issues out of the next test's searches.
        server.stop();
    }

    /** Writes the rows (the header first; null for no cell) into sheet 0 of a new .xls or .xlsx file. */
    private String workbook(String name, String[]... rows) throws Exception {
        // newFile creates an empty file under the rule's folder, which the workbook then
        // overwrites.
        File file = folder.newFile(name);
        // The extension picks the format: a name ending in ".xls" gets the binary HSSF workbook
        // and any other name gets XSSF (.xlsx); try-with-resources closes both the workbook and
        // the stream.
        try (Workbook book = name.endsWith(".xls") ? new HSSFWorkbook() : new XSSFWorkbook();
                OutputStream out = new FileOutputStream(file)) {
            // Only one sheet is created, so getSheetAt(0) below is always this sheet.
            book.createSheet("Tests");
            for (int r = 0; r < rows.length; r++) {
                Row row = book.getSheetAt(0).createRow(r);
                for (int c = 0; c < rows[r].length; c++) {
                    // A null entry leaves the cell absent rather than writing an empty string,
                    // which is how the tests express blank cells such as the missing labels of
                    // "Logout works".
                    if (rows[r][c] != null) {
                        row.createCell(c).setCellValue(rows[r][c]);
                    }
                }
            }
            book.write(out);
        }
        return file.getPath();
    }

    /** Runs ConnectorEntry -import against the stand-in; returns what it printed. */
    private String importFile(String file, String withSteps) throws Exception {
        // Keeps the real System.out so the finally block can restore it even when main throws;
        // otherwise later tests would print into this buffer.
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true, "UTF-8"));
        try {
            // -S gives the server URL, -U the user and -P the password; after -import come the
            // file and the steps flag as the text "true" or "false".
            ConnectorEntry.main(new String[] {"-S" + server.getUrl(), "-Ujohn.doe", "-Psecret", "-import", file,
                withSteps});
        } finally {
            System.setOut(out);
        }
        // Decoded with the same charset the PrintStream encoded with.
        return bytes.toString("UTF-8");
    }

    /**
     * Collects one string member from each object in array order; for example, "name" over the
     * components of the first row gives ["Automation", "UI"].
     */
    private static List<String> names(JSONArray array, String member) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            names.add(array.getJSONObject(i).getString(member));
        }
        return names;
    }

    /**
     * Keeps only the "fields" object of each issue; callers index the list as get(0) and get(1) in
     * sheet row order.
     */
    private List<JSONObject> fieldsOf(String project) {
        return server.getStore().search("project = " + project).stream().map(i -> i.getJSONObject("fields")).toList();
    }

    /**
     * The issue type is always "Test" and the priority always "Major", because no column supplies
     * them; every other value comes from the row.
     */
    private static void assertTest(JSONObject fields, String summary, String description, List<String> components,
            String assignee, String epic, List<Object> labels) {
        assertEquals("Test", fields.getJSONObject("issuetype").getString("name"));
        assertEquals(summary, fields.getString("summary"));
        assertEquals(description, fields.getString("description"));
        assertEquals("Major", fields.getJSONObject("priority").getString("name"));
        // A component cell such as "Automation,UI" is split at the comma into one component each.
        assertEquals(components, names(fields.getJSONArray("components"), "name"));
        assertEquals(assignee, fields.getJSONObject("assignee").getString("name"));
        assertEquals(epic, fields.getString("customfield_13500"));
        assertEquals(labels, fields.getJSONArray("labels").toList());
    }

    @Test
    public void importCreatesOneTestARowFromXlsxAndXls() throws Exception {
        String xlsx = workbook("tests.xlsx", COLUMNS,
                new String[] {"IMP", "Login works", "Logs in", "Automation,UI", "jane.roe", "IMP-100", "smoke,login"},
                new String[] {"IMP", "Logout works", "Logs out", "UI", "john.doe", "IMP-101", null});
        // The importer prints exactly this one line, whatever the number of rows.
        assertEquals("to import jira from excel file\n", importFile(xlsx, "false"));
        List<JSONObject> tests = fieldsOf("IMP");
        assertEquals(2, tests.size());
        assertTest(tests.get(0), "Login works", "Logs in", List.of("Automation", "UI"), "jane.roe", "IMP-100",
                List.of("smoke", "login"));
        // A blank label cell yields an empty labels array, not a missing member, since
        // getJSONArray would throw on a missing one.
        assertTest(tests.get(1), "Logout works", "Logs out", List.of("UI"), "john.doe", "IMP-101", List.of());

        // The same data through the .xls (HSSF) branch of workbook, with a single row in project
        // XLS.
        importFile(workbook("tests.xls", COLUMNS,
                new String[] {"XLS", "Search works", "Finds", "Search", "jane.roe", "XLS-7", "smoke"}), "false");
        assertTest(fieldsOf("XLS").get(0), "Search works", "Finds", List.of("Search"), "jane.roe", "XLS-7",
                List.of("smoke"));
        // a file that is neither .xls nor .xlsx imports nothing
        importFile(folder.newFile("tests.csv").getPath(), "false");
        // 3 = 2 issues from the .xlsx plus 1 from the .xls, so the empty .csv file added none; an
        // empty query returns every issue.
        assertEquals(3, server.getStore().search("").size());
    }

    @Test
    public void importTakesAnEmptySecondCellAndNotTheLastFileAgain() throws Exception {
        // Labels as the second column, empty in the first row
        String[] columns = {"Project", "Labels", "Summary", "Description", "Component", "Assignee", "Epic Link"};
        // Every column after Project sits one place further right than in COLUMNS, so the values
        // below only land correctly if columns are matched by header text.
        importFile(workbook("labels.xlsx", columns,
                new String[] {"LBL", null, "Search works", "Finds", "Search", "jane.roe", "LBL-7"}), "false");
        assertTest(fieldsOf("LBL").get(0), "Search works", "Finds", List.of("Search"), "jane.roe", "LBL-7", List.of());
        // a later file that cannot be read imports nothing, not the earlier file again
        File bad = folder.newFile("bad.xls");
        // Plain text under an .xls name, so the HSSF read is attempted and fails.
        Files.writeString(bad.toPath(), "not a workbook");
        importFile(bad.getPath(), "false");
        // Still one issue: the unreadable file created nothing and did not re-import labels.xlsx.
        assertEquals(1, server.getStore().search("").size());
    }

    @Test
    public void importWithStepsMakesOneTestAGroupWithItsStepsInZephyr() throws Exception {
        String[] header = {"ID", "Project", "Summary", "Description", "Component", "Assignee", "Epic Link", "Labels",
            "step", "data", "result"};
        // Rows with ID 1 are not adjacent (sheet rows 1, 2 and 4), and their follow-up rows leave
        // every issue field blank and fill only step, data and result.
        String xlsx = workbook("steps.xlsx", header,
                new String[] {"1", "STP", "Login", "Logs in", "UI", "jane.roe", "STP-50", "smoke", "Open", "url",
                    "Form shown"},
                new String[] {"1", null, null, null, null, null, null, null, "Sign in", "jane/secret", "Home page"},
                new String[] {"2", "STP", "Logout", "Logs out", "UI,Session", "john.doe", "STP-51", null, "Log out",
                    "-", "Login page"},
                new String[] {"1", null, null, null, null, null, null, null, "Check name", "jane", "Jane shown"});
        importFile(xlsx, "true");
        // Four data rows but two issues: one per distinct ID.
        List<JSONObject> issues = server.getStore().search("project = STP");
        assertEquals(2, issues.size());
        for (JSONObject issue : issues) {
            JSONObject fields = issue.getJSONObject("fields");
            JSONArray steps = zephyr.testSteps(issue.getString("id"));
            // The branch is chosen by summary, so the test does not depend on the order search
            // returns.
            if (fields.getString("summary").equals("Login")) {
                assertTest(fields, "Login", "Logs in", List.of("UI"), "jane.roe", "STP-50", List.of("smoke"));
                // The steps keep sheet order (Open, Sign in, Check name), even though the ID 2 row
                // sits between the second and third.
                assertEquals(List.of("Open", "Sign in", "Check name"), names(steps, "step"));
                assertEquals(List.of("url", "jane/secret", "jane"), names(steps, "data"));
                assertEquals(List.of("Form shown", "Home page", "Jane shown"), names(steps, "result"));
            } else {
                assertTest(fields, "Logout", "Logs out", List.of("UI", "Session"), "john.doe", "STP-51", List.of());
                // ID 2 has a single row, so its issue gets exactly one step.
                assertEquals(List.of("Log out"), names(steps, "step"));
            }
        }
    }

    @Test
    public void jiraPropertiesLoadsReadsAndAdds() throws Exception {
        // A new instance holds nothing until load or addProperty is called.
        JiraProperties properties = new JiraProperties();
        assertNull(properties.getProperty("ISSUETYPE.TEST"));
        properties.addProperty("ISSUETYPE.TASK", "7");
        assertEquals("7", properties.getProperty("ISSUETYPE.TASK"));
        // the shipped settings, under the working folder as the importer loads them
        properties.load("Config/SSDFJiraSettings.properties");
        assertEquals("10100", properties.getProperty("ISSUETYPE.TEST"));
        // getPropertyLong turns "10100" into the Long 10100, which JiraStore.ISSUE_TYPES maps to
        // "Test"; this ties the shipped settings to the store's issue types.
        assertEquals("Test", JiraStore.ISSUE_TYPES.get(properties.getPropertyLong("ISSUETYPE.TEST")));
        properties.addProperty("ISSUETYPE.BUG", "1");
        properties.addProperty("", "2");
        properties.addProperty("ISSUETYPE.EPIC", null);
        assertEquals(Long.valueOf(1), properties.getPropertyLong("ISSUETYPE.BUG"));
        // Neither the empty key nor the null value leaves a readable entry: both lookups give
        // null.
        assertNull(properties.getProperty(""));
        assertNull(properties.getProperty("ISSUETYPE.EPIC"));
        // A key that was never set gives null rather than throwing.
        assertNull(properties.getPropertyLong("ISSUETYPE.STORY"));
        // A missing file is reported as FileNotFoundException instead of silently leaving the
        // properties unchanged.
        assertThrows(FileNotFoundException.class, () -> properties.load("Config/missing.properties"));
        assertSame(JiraProperties.getInstance(), JiraProperties.getInstance());
    }
}
