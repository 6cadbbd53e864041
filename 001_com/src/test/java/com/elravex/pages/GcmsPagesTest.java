package com.elravex.pages;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.openqa.selenium.support.ui.ExpectedConditions.textToBe;

import com.dralato.quality.gcms1_0.basetest.BaseTest;
import com.elravex.suite.GcmsExportSuite;
import com.relevantcodes.extentreports.ExtentReports;
import com.relevantcodes.extentreports.LogStatus;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;
import org.testng.ITestResult;
import org.testng.internal.TestResult;

import stubs.gcms.GcmsServer;

/** The page objects on headless Chromium against the GCMS stand-in. */
public class GcmsPagesTest {

	private static final String REPORT = "target/ExtentReport.html";
	private static HttpServer gcms;
	private static String url;
	private static WebDriver driver;
	private final BaseTest base = new BaseTest();

	@Rule
	public TestName name = new TestName();

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port. The URL is built from the port actually bound.
		gcms = GcmsServer.start(0, "alice:secret");
		url = "http://localhost:" + gcms.getAddress().getPort() + "/";
		// Set before any startExtentTest call, so the entries go to REPORT and not to the report
		// named in gcms.properties. A later test reads this file back.
		BaseTest.extent = new ExtentReports(REPORT, true);
		driver = GcmsExportSuite.newChromeDriver();
	}

	@AfterClass
	public static void stop() {
		// The browser is closed before the server it talks to is stopped.
		driver.quit();
		gcms.stop(0);
	}

	@Before
	public void startEntry() throws Exception {
		// Reset for every test, because the export-form test switches the product to "gulf".
		BaseTest.productUnderTest = "spain";
		// BaseTest expects the Method that TestNG would inject. Here it is looked up by the name
		// the JUnit rule supplies.
		base.startExtentTest(getClass().getMethod(name.getMethodName()));
	}

	private static LoginPage login() throws Exception {
		LoginPage login = new LoginPage(driver, url);
		login.loginData("alice", "secret");
		return login;
	}

	private static void assertPage(String title) {
		assertEquals("GCMS: " + title, driver.getTitle());
	}

	private static String value(String id) {
		return driver.findElement(By.id(id)).getAttribute("value");
	}

	private static String selected(String id) {
		return new Select(driver.findElement(By.id(id))).getFirstSelectedOption().getAttribute("value");
	}

	@Test
	public void loginPageLogsInInEnglishAndSignsOff() throws Exception {
		LoginPage login = new LoginPage(driver, url);
		assertEquals(GcmsServer.WELCOME, driver.getTitle());
		// A wrong password leaves the browser on the welcome page.
		login.loginData("alice", "wrong");
		assertEquals(GcmsServer.WELCOME, driver.getTitle());
		login.loginData("alice", "secret");
		assertPage("WIP");
		assertEquals("alice (English)", driver.findElement(By.id("user")).getText());
		login.clickSignOff();
		assertEquals(GcmsServer.WELCOME, driver.getTitle());
	}

	@Test
	public void basePageGoesToWipAndSwitchesWindows() throws Exception {
		login();
		// The WIP window's handle, used below to return to it after the help window opens.
		String wip = driver.getWindowHandle();
		driver.get(url + "parts");
		BasePage.clickWIP();
		assertPage("WIP");
		driver.findElement(By.id("lnkHelp")).click();
		new BasePage(driver).switchWindowLatest();
		assertPage("Help");
		// Closes the other windows and switches back to the given handle: one window, the WIP
		// page, remains.
		BasePage.switchWindowLatestAndCloseRemaining(wip);
		assertEquals(1, driver.getWindowHandles().size());
		assertPage("WIP");
	}

	@Test
	public void homePageOpensProductParts() throws Exception {
		login();
		assertNotNull(new HomePage(driver).clickproductParts());
		assertPage("Product parts");
	}

	@Test
	public void reusablemethodsNavigate() throws Exception {
		login();
		Reusablemethods page = new Reusablemethods(driver);
		page.clickproductWorkBench();
		assertPage("Product parts");
		page.clickGeneration();
		assertPage("Generation");
		page.clickNovus();
		assertPage("Novus export");
		page.clickproductParts();
		assertPage("Product parts");
		page.clickGenerationSubMenu();
		page.clickNovusLink();
		assertPage("Novus export");
		page.clickalert();
		assertPage("Alert");
		BasePage.clickWIP();
		page.clickproductParts();
		assertPage("Product parts");
		BasePage.clickWIP();
		page.clickproductWorkbench();
		assertPage("Product parts");
		page.clickGeneration();
		page.selectDocumentRelationships();
		assertPage("Document relationships");
		page.clickGeneration();
		page.selectNORMRelationshipsAffects();
		assertPage("NORM relationships affects");
		page.clickGeneration();
		page.selectNORMRelationshipsAffectedby();
		assertPage("NORM relationships affected by");
		page.clickGeneration();
		// clickSubMenu reports whether the named entry was found: true for one in the Generation
		// submenu, false for "Novus", with no exception.
		assertTrue(page.clickSubMenu("Document relationships"));
		assertPage("Document relationships");
		assertFalse(page.clickSubMenu("Novus"));
	}

	@Test
	public void reusablemethodsFillTheExportFormAndGenerate() throws Exception {
		login();
		driver.get(url + "novus");
		Reusablemethods page = new Reusablemethods(driver);
		page.selectConfigurationDropdown("Legislation");
		// The configuration loads after the selection, so the next selects wait up to 5 seconds
		// for its text.
		new WebDriverWait(driver, 5).until(textToBe(By.id("configuration"), "Configuration loaded: Legislation"));
		page.selectGCMSIFDropDown();
		assertEquals("gcmsIF", selected("selFormato"));
		page.operationFieldForAdvancedSetting("Update");
		// Before the advanced-settings box is ticked, the operation cannot be changed and stays
		// "Insert".
		assertEquals("Insert", selected("selOperation"));
		page.clickonAdvancedSettingCheckBox();
		assertTrue(driver.findElement(By.id("chkAdvancedSettings")).isSelected());
		page.operationFieldForAdvancedSetting("Update");
		page.selectRunnersFromLegislation("4");
		page.selectFromLogLevelLegislation("DEBUG");
		page.selectFromFinalStepScriptLegislation();
		// The final step script is empty, hence the trailing space.
		assertEquals("Update 4 DEBUG ", selected("selOperation") + " " + selected("selRunners") + " "
				+ selected("selLogLevel") + " " + value("txtFinalStepScript"));
		page.enterDataDirectory("/exports/novus");
		page.enterDataMarginalId("M-7");
		assertEquals("/exports/novus M-7", value("txtDirectorio") + " " + value("txtMarginalId"));
		// The product switch comes before the second marginal id. The request below shows G-9 as
		// the marginal id.
		BaseTest.productUnderTest = "gulf";
		page.enterDataMarginalId("G-9");
		page.clickRadioButtonMarginal();
		page.enterTestDataEmail("qa@example.com");
		page.selectIntialStepScript("init.sh");
		page.enterOminiMarkValue("om1");
		page.enterDocumentLevel();
		page.changeDatabaseNovus("NOVUS_PROD");
		page.generateExport();
		assertTrue(page.getNumberFtpUpload().matches("\\d+"));
		// The export request lists its fields as key=value lines, sorted by key.
		assertEquals(String.join("\n", "advanced=on", "configuration=Legislation", "database=NOVUS_PROD",
				"directory=/exports/novus", "documentLevel=on", "emails=qa@example.com", "finalStepScript=",
				"format=gcmsIF", "initialStepScript=init.sh", "logLevel=DEBUG", "marginalId=G-9", "omniMark=om1",
				"operation=Update", "runners=4", "selection=marginal"), driver.findElement(By.id("exportRequest")).getText());
	}

	@Test
	public void missingElementIsReportedAndTheRunGoesOn() throws Exception {
		// Not logged in: the page's elements are missing, yet clickproductParts returns null and
		// selectGCMSIFDropDown returns normally. Both are reported as "Error in : ..." entries,
		// and the run goes on to log in.
		new LoginPage(driver, url);
		assertNull(new HomePage(driver).clickproductParts());
		Reusablemethods page = new Reusablemethods(driver);
		page.selectGCMSIFDropDown();
		login();
		page.clickproductWorkBench();
		assertPage("Product parts");
		// a method TestNG failed ends FAIL, with its exception
		ITestResult failed = TestResult.newEmptyTestResult();
		failed.setStatus(ITestResult.FAILURE);
		failed.setThrowable(new NullPointerException("no product parts"));
		base.endExtentTest(failed);
		assertEquals(LogStatus.FAIL, BaseTest.extentLogger.getRunStatus());
		// Readable only because endExtentTest flushes the report.
		String report = new String(Files.readAllBytes(Paths.get(REPORT)), UTF_8);
		assertTrue(report.contains("java.lang.NullPointerException: no product parts"));
		assertTrue(report.contains("Error in : clickproductParts"));
		assertTrue(report.contains("Error in : selectGCMSIFDropDown <br>NoSuchElementException: no such element"));
	}

	@Test
	public void deltaTextPercentMatchAndComparisonStatus() throws Exception {
		// A word split by a hyphen and line break is rejoined: 100. Next, 3 of 4 words match: 75.
		// No word matches: 0.
		assertEquals(100, compare("Fin del proceso de extrac-\nci\u00f3n.", "Fin del proceso de extracci\u00f3n."), 0);
		assertEquals(75, compare("a b c d", "a b x d"), 0);
		assertEquals(0, compare("a b", "c d"), 0);
		// The run status follows the last status logged: PASS, then FAIL.
		Reusablemethods.logExtentStatus(BaseTest.extentLogger, true, "match", "GCMS-7");
		assertEquals(LogStatus.PASS, BaseTest.extentLogger.getRunStatus());
		Reusablemethods.logExtentStatus(BaseTest.extentLogger, false, "no match", "GCMS-7");
		assertEquals(LogStatus.FAIL, BaseTest.extentLogger.getRunStatus());
	}

	private static double compare(String source, String target) throws Exception {
		return Reusablemethods.Stream_StreamComparison(new ByteArrayInputStream(source.getBytes(UTF_8)),
				new ByteArrayInputStream(target.getBytes(UTF_8)), "comparison");
	}
}
