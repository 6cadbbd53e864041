/*
 * Turns the rows of a spreadsheet into Jira test issues, optionally with Zephyr test steps.
 * setImportFile opens the file into the shared static workbook, and readImportData turns its first
 * sheet into one JSON object per row, keyed by the header row. parseTestSteps can then fold rows
 * that share an ID into one issue carrying a list of steps. importTicketFromXLS runs these steps
 * in that order, then creates each issue, sets its labels and posts its steps.
 */
package com.dortevan.jiraConnector;

import com.dortevan.ejvqa.LoggerManager.EJVLoggerHelper;
import com.dortevan.ejvqa.SSDFJiraConnector.SSDFJiraConnector;
import com.dortevan.zephyrConnector.ZephyrConnector;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.json.JSONArray;
import org.json.JSONObject;

public class JiraImporter
{
	/**
	 * Set by setImportFile and read by readImportData, so the file must be set first; the value is
	 * shared between calls.
	 */
	private static Workbook workbook;
	private static Sheet sheet;
	private static Row row;
	protected static Logger logger = EJVLoggerHelper.setLogger(JiraImporter.class.getSimpleName(), "log4j2.xml");
	private static SSDFJiraConnector ejvqaConnector = null;
	private static ZephyrConnector zephyrConnector = null;
	private final static String jiraURI = "http://jira.example/";
	private final static String user = "jira.user";
	private final static String password = "<PASSWORD>";
	private static JiraProperties _prop = JiraProperties.getInstance();
	
	public static void setImportFile(String filePath)
	{
		if (filePath == null)
		{
			return;
		}
		String ext = filePath.substring(filePath.lastIndexOf("."));
		// Cleared before opening so that an unknown extension or a failed open leaves null, and
		// the next readImportData throws instead of reading the previous file.
		workbook = null;
		try (InputStream is = new FileInputStream(filePath))
		{
			// The extension match is case-sensitive, so "tests.XLS" matches neither branch and
			// gives a null workbook.
			if (".xls".equals(ext))
			{
				workbook = new HSSFWorkbook(is);
			}
			else if (".xlsx".equals(ext))
			{
				workbook = new XSSFWorkbook(is);
			}
			else
			{
				workbook = null;
			}
		}
		catch (FileNotFoundException e)
		{
			logger.error(e.getMessage());
		}
		catch (IOException e)
		{
			logger.error(e.getMessage());
		}
	}

	public static JSONArray readImportData() throws Exception
	{
		if (workbook == null)
		{
			throw new Exception("Workbook is null");
		}
		JSONArray dataset = new JSONArray();

		sheet = workbook.getSheetAt(0);
		int totalRow = sheet.getLastRowNum();
		row = sheet.getRow(0);
		// Columns are counted on the header row only, so cells beyond it in data rows are ignored.
		int colNum = row.getPhysicalNumberOfCells();
		Row  curRow = null;
		int index=1;
		String key = String.valueOf(sheet.getRow(1) == null ? null : sheet.getRow(1).getCell(1));
		// Reading stops at the first absent row, so a gap ends the data even if later rows exist.
		while ((curRow = sheet.getRow(index)) != null)
		{
			JSONObject curData = new JSONObject();
			for(int j = 0; j < colNum; j++)
			{
					logger.info(row.getCell(j)+"\t:\t"+curRow.getCell(j));
					// An absent cell becomes the text "null". For example, header ID,Labels with a
					// row of T1 and an empty label cell gives {"ID":"T1","Labels":"null"}.
					curData.put(row.getCell(j).toString(), ((curRow.getCell(j)==null)?"null":curRow.getCell(j).toString()));					
			}
			dataset.put(curData);	
			index++;
		}
		return dataset;
	}

	/**
	 * Runs one import with test steps from a fixed local file, then closes the Jira connection.
	 */
	@Deprecated
	public static void main(String[] args)
	{
		try
		{
			ejvqaConnector = new SSDFJiraConnector(new URI(jiraURI), user, password);
			zephyrConnector = new ZephyrConnector("http://jira.example/rest/zephyr/latest/");
			importTicketFromXLS("C:\\Users\\tester\\Desktop\\Test\\EJVQA_BAUP_Regression_TestPackage.xls",ejvqaConnector,true,zephyrConnector); 
			ejvqaConnector.closeConnection();
			ejvqaConnector = null;
		}
		catch (Exception e)
		{
			logger.error(e.toString());
		}
	}

	/**
	 * Loads the settings, reads the file and creates one issue per JSON object. Any exception is
	 * logged and ends the loop, and issues created before it remain.
	 */
	public static void importTicketFromXLS(String filePath, JiraConnector connector, boolean isContainTestStep,ZephyrConnector zephyrConnector)
	{
		
		try
		{
			_prop.load("Config/SSDFJiraSettings.properties");
			setImportFile(filePath);
			JSONArray dataset = new JSONArray();
			if(isContainTestStep){
				// Step rows are grouped by ID first, so dataset holds one object per test rather
				// than one per sheet row.
				JSONArray metadata = readImportData();
				dataset = parseTestSteps(metadata);
			}else{
				dataset=readImportData();
			}

			logger.info(dataset.toString());
			

			

			for (int i = 0; i < dataset.length(); i++)
			{
				JSONObject issueObj = dataset.getJSONObject(i);
				
				List<String> component = new ArrayList<String>();
				String componentString = issueObj.getString("Component");
				// Splitting keeps surrounding spaces, so "UI, API" yields "UI" and " API".
				if(componentString.contains(",")){
					String[] compArr = componentString.split("\\,");
					for(int n=0;n<compArr.length;n++){
						component.add(compArr[n]);
					}
					
				}else{
					component.add(componentString);
				}
				
				// If ISSUETYPE.TEST is absent, the null Long fails when unboxed and the catch
				// below ends the import.
				long testIssueTypeId = _prop.getPropertyLong("ISSUETYPE.TEST");
				List<String> version = new ArrayList<String>();
				String project = issueObj.getString("Project");
				String assignee = issueObj.getString("Assignee");
				String epicField = "customfield_13500";
				HashMap<String, String> epicLink = new HashMap<String, String>();
				epicLink.put(epicField, issueObj.getString("Epic Link"));
				String issueKey = connector.createCustomBug(project, testIssueTypeId, issueObj.getString("Summary"), component,
						issueObj.getString("Description"), IEikonJiraCommon.JiraPriority.MAJOR, epicLink, version, assignee);

				// Set Labels
				List<String> labels = new ArrayList<String>();
				String labelsString = issueObj.getString("Labels");
				// Empty Labels cells arrive here as the text "null" from readImportData, and in
				// that case no labels are set.
				if(!labelsString.equals("null") && !labelsString.equals(null) ){
					if(labelsString.contains(",")){
						String[] lblArr = labelsString.split("\\,");
						for(int n=0; n<lblArr.length;n++){
							labels.add(lblArr[n]);
						}
					}else{
						labels.add(labelsString);
					}
				connector.setLabel(issueKey, labels);
				}
				
				if(isContainTestStep){
					// Steps are posted against the numeric id of the issue just created, which is
					// fetched by its key.
					zephyrConnector.addTestStep(connector.getIssue(issueKey).getId(), dataset.getJSONObject(i).getJSONArray("testSteps"));
				}
								

			}



		}
		catch (Exception e)
		{
			logger.error(e.getMessage());
		}
	}

	/**
	 * Groups rows by their ID column. Each row's step, data and result go, in sheet order, into
	 * that ID's list and are removed from the row object itself. The first row for each ID then
	 * gets the list as testSteps and supplies the other fields. For example, rows
	 * (T1,s1),(T1,s2),(T2,s3) give T1 with [s1,s2] and T2 with [s3].
	 */
	private static JSONArray parseTestSteps(JSONArray metadata) {
		JSONArray testdata = new JSONArray();
		Map<String, JSONArray> stepsMap = new HashMap<String, JSONArray>();
		for(int i=0; i<metadata.length(); i++){
			String key = metadata.getJSONObject(i).getString("ID");
			JSONObject step = new JSONObject();
			step.put("step", metadata.getJSONObject(i).getString("step"));
			step.put("data", metadata.getJSONObject(i).getString("data"));
			step.put("result", metadata.getJSONObject(i).getString("result"));
			if(stepsMap.containsKey(key)){
				stepsMap.get(key).put(step);
			}else{
				JSONArray steps = new JSONArray();
				steps.put(step);
				stepsMap.put(key, steps);
			}
			metadata.getJSONObject(i).remove("step");
			metadata.getJSONObject(i).remove("data");
			metadata.getJSONObject(i).remove("result");
		}
		
		// Output order follows the HashMap's iteration order, not the sheet order.
		stepsMap.forEach( (k,v) -> {
			// Rows with an empty ID cell share the key "null" and are dropped.
			if(!k.equals("null")){
				for(int i=0; i<metadata.length(); i++){
					if(k.equals(metadata.getJSONObject(i).getString("ID"))){
						JSONObject newNode = metadata.getJSONObject(i);
						newNode.put("testSteps", v);
						testdata.put(newNode);
						break;
					}
				}
			}
		});
		
		return testdata;
	}
	

}
