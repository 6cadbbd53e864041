package com.dortevan.zephyrConnector;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static helpers for the Zephyr REST API. Every method uses the static Zephyr_URL, so the most
 * recent constructor call sets the base URL for all callers. Paths are appended directly to that
 * URL, so it must end with "/".
 */
public class ZephyrConnector {

	/**
	 * The numeric value is what is sent to Zephyr as the execution status.
	 */
	public enum Status {
		PASS(1),
		FAIL(2),
		WIP(3),
		BLOCKED(4);

		private final int value;

		Status(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	private static ZephyrConnector _instance = null;

	private static final String CREDENTIALS = "<USERNAME>:<PASSWORD>";
	private static String JIRA_URL = null;
	private static String Zephyr_URL = null;

	public ZephyrConnector(String zephyr_URL) {
		Zephyr_URL = zephyr_URL;
	}

	/**
	 * Only the first call creates the instance, so later arguments are ignored. Calling the
	 * constructor directly still changes the shared URL.
	 */
	public static synchronized ZephyrConnector getInstance(String Zephyr_URL) {
		if (_instance == null)
			_instance = new ZephyrConnector(Zephyr_URL);
		return _instance;
	}

	/**
	 * Unreleased versions are searched before released ones, so a name found in both lists
	 * resolves to the unreleased id. The label match is exact and case-sensitive.
	 * IllegalStateException is thrown if no label matches.
	 */
	public static String getVersionID(String versionName, String projectID) throws IOException {
		JSONObject projectJsonObj = httpGetJSONObject(Zephyr_URL + "util/versionBoard-list?projectId=" + projectID);
		if (null == projectJsonObj)
			throw new IllegalStateException("JSONOjbect is null for projectID=" + projectID);
		JSONArray unreleased = projectJsonObj.getJSONArray("unreleasedVersions");
		JSONArray released = projectJsonObj.getJSONArray("releasedVersions");
		for (int i = 0; i < unreleased.length(); i++) {
			JSONObject version = unreleased.getJSONObject(i);
			if (version.getString("label").equals(versionName)) {
				return version.getString("value");
			}
		}
		for (int i = 0; i < released.length(); i++) {
			JSONObject version = released.getJSONObject(i);
			if (version.getString("label").equals(versionName)) {
				return version.getString("value");
			}
		}
		throw new IllegalStateException("Version ID not found for versionName=" + versionName);
	}
	
	/**
	 * updates a given test execution with the given status and comment.
	 *
	 * @param executionId - id of test execution to update
	 * @param status - new status of test execution
	 * @param comment - new comment of test execution
	 * @return JSONObject of the test execution
	 */
	public static JSONObject updateTestExecution(String executionId, Status status, String comment) throws IOException {
		JSONObject obj = new JSONObject();
		// The status is sent as a string here, while quickExecuteTest sends it as a number.
		obj.put("status", String.valueOf(status.getValue()));
		obj.put("comment", comment);
		return put(Zephyr_URL + "execution/" + executionId + "/execute", obj);
	}
	
	/**
	 * gets test cycle by id.
	 *
	 * @param id - id of test cycle to get
	 * @return test cycle as JSONObject
	 */
	public static JSONObject getTestCycleById (String id) throws IOException {
		return httpGetJSONObject(Zephyr_URL + "cycle/" + id);
	}

	/**
	 * gets test cycle by id in export CSV format.
	 *
	 * @param id - id of test cycle to get
	 * @param projectId containing the project id
	 * @param versionId containing the versionId
	 * @return test cycle as JSONObject
	 */
	public static JSONObject getExportTestCycleCSVById (String id, @Nullable String projectId, @Nullable String versionId) throws IOException {
		String query = "";
		// The filter is added only when both ids are given. If just one is given, it is dropped.
		if (projectId != null && versionId != null) {
			query = "?projectId=" + projectId + "&versionId=" + versionId;
		}
		return httpGetJSONObject(Zephyr_URL + "cycle/" + id + "/export" + query);
	}

	/**
	 * gets test cycles by project id and version id.
	 *
	 * @param projectId project id
	 * @param versionId version id
	 * @param offset offset to return
	 * @param executionSummaries summaries
	 * @return test cycles as JSONObject
	 */
	@SuppressWarnings("unused")
	public static JSONObject getTestCycleByProjectIdVersionId(String projectId, String versionId, @Nullable String offset,
			@Nullable JSONArray executionSummaries) throws IOException {
		String query = "";
		query = "?projectId=" + projectId + "&versionId=" + versionId;
		// The offset is appended raw after "&", so the caller passes the whole "name=value" pair.
		query += offset == null ? "" : "&" + offset;
		query += executionSummaries == null ? "" : "";
		return httpGetJSONObject(Zephyr_URL + "cycle" + query);
	}

	/**
	 * creates a full test cycle.
	 *
	 * @param name - name of new test cycle
	 * @param projectId the project id
	 * @param versionId the version id
	 * @param build - build of new test cycle or null
	 * @param environment - environment of new test cycle or null
	 * @param clonedCycleId - id of cycle to clone as new test cycle or null
	 * @param description - description of new test cycle or null
	 * @param startDate - start Date of new test cycle or null
	 * @param endDate - endDate of new test cycle or null
	 * @return JSONObject of the new test cycle
	 */
	public static JSONObject createFullTestCycle(String name,String projectId, String versionId, @Nullable String build, @Nullable String environment, @Nullable String clonedCycleId, @Nullable String description, @Nullable String startDate, @Nullable String endDate) throws IOException {
		JSONObject obj = new JSONObject();
		// Missing optional fields are sent as empty strings. The description defaults to
		// "Description of " followed by the name.
		obj.put("clonedCycleId", clonedCycleId == null ? "" : clonedCycleId);
		obj.put("name", name);
		obj.put("build", build == null ? "" : build);
		obj.put("environment", environment == null ? "" : environment);
		obj.put("description", description == null ? "Description of " + name : description);
		obj.put("startDate", startDate == null ? "" : startDate);
		obj.put("endDate", endDate == null ? "" : endDate);
		obj.put("projectId", projectId);
		obj.put("versionId", versionId);
		return post(Zephyr_URL + "cycle",obj);
	}

	/**
	 * creates a test cycle.
	 *
	 * @param name - name of new test cycle
	 * @param projectId the project id
	 * @param versionId the version id
	 * @return JSONObject of the new test cycle
	 */
	public static JSONObject createTestCycle(String name,String projectId, String versionId) throws IOException {
		return createFullTestCycle(name,projectId, versionId, null, null, null,null, null, null);
	}
	
	/**
	 * add tests to a test cycle.
	 *
	 * @param cycleID - the cycle id
	 * @param issues - the issues to add
	 * @param projectID - the project id
	 * @param versionID - the version id
	 * @return Obj if success
	 */	
	public static JSONObject addTestToCycle (String cycleID, List<String> issues, String projectID, long versionID) throws IOException {
		JSONObject obj = new JSONObject();
		obj.put("method", "1");
		obj.put("cycleId", cycleID);
		obj.put("issues", issues.toArray());
		obj.put("projectId", projectID);
		obj.put("versionId", versionID);
		return post(Zephyr_URL+"execution/addTestsToCycle/", obj);
	}
	
	/**
	 * quick execute test cycle from ID.
	 *
	 * @param status - the status want to set
	 * @param id - the Id of specific test execution
	 * @return Obj if success
	 */
	public static JSONObject quickExecuteTest (Status status, String id) throws IOException {
		JSONObject obj = new JSONObject();
		obj.put("status", status.getValue());
		return post(Zephyr_URL + "execution/" + id + "/quickExecute", obj);
	}
	
	/**
	 * Search for test executions based on query criteria.
	 *
	 * @param issuedId - the issue id
	 * @param versionId - the version id
	 * @param cycleId - the cycle id
	 * @param projectId - the project id
	 * @return Obj if success
	 */
	public static JSONObject retrieveAllExecution (long issuedId, @Nullable  String versionId, @Nullable String cycleId, @Nullable long projectId) throws IOException {
		JSONObject obj = new JSONObject();
		obj.put("issueId", issuedId);
		// A POST search is made only when both cycleId and versionId are present. Otherwise a GET
		// filters by issue id alone, and the version, cycle and project are ignored.
		if (cycleId != null && versionId != null ){
		obj.put("versionId", versionId);
		obj.put("cycleId", cycleId);
		obj.put("projectId", projectId);
		return post(Zephyr_URL+"execution/", obj);
		}else{
			return httpGetJSONObject(Zephyr_URL+"execution/?issueId=" + issuedId);
		}

	}	
	
	/**
	 * Search for test executions based on query criteria and return Execution Id List.
	 *
	 * @param issuedId - the issue id
	 * @param versionId the version id
	 * @param cycleId the cycle id
	 * @param projectId the project id
	 * @return List if success
	 */
	public static List<String> retrieveAllExecutionId  (long issuedId, @Nullable  String versionId, @Nullable String cycleId, @Nullable long projectId) throws IOException {
		// The execution ids are taken as the top-level keys of the response object. An empty
		// object gives an empty list.
		JSONObject obj = retrieveAllExecution(issuedId, versionId, cycleId, projectId);
		List<String> res = new ArrayList<String>();
		if(obj.length()>0){
		obj.keys().forEachRemaining(id -> res.add(id));
		}
		return res;
	}

	/**
	 * Sends one POST per step, in array order. A failed step is printed and the remaining steps
	 * are still sent, so an issue can end up with only some of its steps.
	 */
	public final static void addTestStep(long issueId, JSONArray steps){

		String urlSuffix = "teststep/";
		for(int i=0; i < steps.length(); i++){
			try {
				post(Zephyr_URL+urlSuffix+String.valueOf(issueId), steps.getJSONObject(i));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private static JSONObject httpGetJSONObject(String url) throws IOException {
		return new JSONObject(httpGetJSONString(url));
	}

	@SuppressWarnings("unused")
	private static JSONArray httpGetJSONArray(String url) throws IOException {
		return new JSONArray(httpGetJSONString(url));
	}

	/**
	 * A non-2xx response makes getInputStream throw IOException. Lines are joined without
	 * separators, and the platform default charset is used.
	 */
	private static String httpGetJSONString(String url) throws IOException {
		HttpURLConnection httpCon = createHttpCon(url, "GET");
		BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		StringBuffer httpResponse = new StringBuffer();
		String line = "";
		while (null != (line = br.readLine())) {
			httpResponse.append(line);
		}
		return httpResponse.toString();
	}

	private static JSONObject put(String url, JSONObject obj) throws IOException {
		return sendRequest(url,obj, "PUT");
	}

	private static JSONObject post(String url, JSONObject obj) throws IOException {
		return sendRequest(url,obj, "POST");
	}

	private static JSONObject delete(String url) throws IOException {
		return sendRequest(url,null, "DELETE");
	}

	/**
	 * A body is written only when obj is non-null. The response must parse as a JSON object, or
	 * JSONException is thrown.
	 */
	private static JSONObject sendRequest(String url, JSONObject obj, String method) throws IOException {
		HttpURLConnection httpCon = createHttpCon(url, method);
		if (null != obj) {
			OutputStreamWriter out = new OutputStreamWriter(httpCon.getOutputStream());
			out.write(obj.toString());
			out.close();
		}
		BufferedReader br = new BufferedReader(new InputStreamReader(httpCon.getInputStream()));
		StringBuffer result = new StringBuffer();
		String line = "";
		while (null != (line = br.readLine()))
			result.append(line);
		return new JSONObject(result.toString());
	}

	/**
	 * setDoOutput(true) is set for every method, including GET. The Basic Authorization header is
	 * the Base64 of the CREDENTIALS bytes in the default charset.
	 */
	private static HttpURLConnection createHttpCon(String url, String method) throws IOException {
		HttpURLConnection httpCon = (HttpURLConnection) new URL(url).openConnection();
		httpCon.setDoOutput(true);
		httpCon.setRequestMethod(method);
		if (!CREDENTIALS.isEmpty()) {
			String encoding = new Base64().encodeToString(CREDENTIALS.getBytes());
			httpCon.setRequestProperty("Authorization", "Basic " + encoding);
		}
		httpCon.setRequestProperty("Content-type", "application/json");
		return httpCon;
	}
}
