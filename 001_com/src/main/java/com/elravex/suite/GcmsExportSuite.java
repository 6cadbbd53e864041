/*
 * Runs two TestNG tests on one headless Chromium session, which openBrowser creates before them
 * and closeBrowser quits after them. exportThroughNovus drives the GCMS UI through page objects
 * from login to sign-off. checkExportOnSftp uses the same driver to check the exported files
 * through Reusablemethods with soft assertions. The values of the @Parameters names come from the
 * TestNG suite file.
 */
package com.elravex.suite;

import com.dralato.quality.gcms1_0.basetest.BaseTest;
import com.elravex.pages.BasePage;
import com.elravex.pages.HomePage;
import com.elravex.pages.LoginPage;
import com.elravex.pages.Reusablemethods;
import com.relevantcodes.extentreports.LogStatus;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeOptions;
import org.testng.Assert;
import org.testng.annotations.AfterClass;
import org.testng.annotations.BeforeClass;
import org.testng.annotations.Parameters;
import org.testng.annotations.Test;
import org.testng.asserts.SoftAssert;

/**
 * The TestNG start of the GCMS page objects (001_com/testng.xml): logs in, fills the Novus export form, generates,
 * reads the process number, switches windows, goes back to WIP and signs off; and checks two exports on the SFTP server.
 */
public class GcmsExportSuite extends BaseTest {

	/**
	 * Shared by both tests; it is created in openBrowser and quit in closeBrowser, so a test that
	 * quit it itself would leave the other without a browser.
	 */
	private WebDriver driver;

	/** A ChromeDriver on Debian's headless chromium. */
	public static WebDriver newChromeDriver() {
		ChromeOptions options = new ChromeOptions();
		// Uses a fixed chromium binary path, so the run needs that file to exist on the host.
		options.setBinary("/usr/bin/chromium");
		// Headless and no-sandbox let Chromium start without a display and without its sandbox;
		// the other flags turn off background networking, component updates, sync and the
		// first-run setup.
		options.addArguments("--headless", "--no-sandbox", "--disable-gpu", "--disable-background-networking",
				"--disable-component-update", "--disable-sync", "--no-first-run");
		return new ChromeDriver(options);
	}

	@BeforeClass
	public void openBrowser() {
		driver = newChromeDriver();
	}

	/**
	 * alwaysRun makes the browser quit even after a failed test or configuration method.
	 */
	@AfterClass(alwaysRun = true)
	public void closeBrowser() {
		driver.quit();
	}

	@Test
	@Parameters({ "gcmsUrl", "username", "password" })
	public void exportThroughNovus(String gcmsUrl, String username, String password) throws Exception {
		LoginPage login = new LoginPage(driver, gcmsUrl);
		login.loginData(username, password);
		// Saves the WIP window handle before help opens another window, so it can be passed back
		// to BasePage after the window switch.
		String wip = driver.getWindowHandle();
		// clickproductParts returns the page object that holds the export form; the
		// advanced-setting checkbox is clicked before the advanced fields are set, and the form is
		// filled before generateExport.
		Reusablemethods page = new HomePage(driver).clickproductParts();
		page.clickGeneration();
		page.clickNovus();
		page.selectConfigurationDropdown("Legislation");
		page.selectGCMSIFDropDown();
		page.clickonAdvancedSettingCheckBox();
		page.operationFieldForAdvancedSetting("Update");
		page.selectRunnersFromLegislation("4");
		page.selectFromLogLevelLegislation("DEBUG");
		page.selectFromFinalStepScriptLegislation();
		page.enterDataDirectory("/operacion/extraccion/TESTING/Automated/Export");
		page.clickRadioButtonMarginal();
		page.enterDataMarginalId("1");
		page.enterTestDataEmail("qa@example.com");
		page.selectIntialStepScript("initialStep.sh");
		page.enterOminiMarkValue("1");
		page.enterDocumentLevel();
		page.changeDatabaseNovus("NOVUS_QA");
		page.generateExport();
		// The process number is logged to the report before it is asserted, so a failing run still
		// shows what was read; it must be digits only, e.g. "48213" passes while "" or null fails.
		String process = page.getNumberFtpUpload();
		extentLogger.log(LogStatus.INFO, "Export process number: " + process);
		Assert.assertTrue(process != null && process.matches("\\d+"), "export process number: " + process);
		// Clicking help opens another window; the page switches to the newest one, and
		// switchWindowLatestAndCloseRemaining gets the saved WIP handle before WIP is clicked and
		// the user signs off.
		driver.findElement(By.id("lnkHelp")).click();
		page.switchWindowLatest();
		BasePage.switchWindowLatestAndCloseRemaining(wip);
		BasePage.clickWIP();
		login.clickSignOff();
	}

	/**
	 * The export check on the SFTP server (hostname, usernameftp, passwordftp of gcms.properties): the _2gfi.1 export of
	 * one JIRA and the _gcmsIF.1 export of another, each with its process number; then prepares the first JIRA's output
	 * folder for its next export.
	 */
	@Test
	@Parameters({ "jira", "exportProcess", "jiraGcmsIF", "exportProcessGcmsIF" })
	public void checkExportOnSftp(String jira, String exportProcess, String jiraGcmsIF, String exportProcessGcmsIF)
			throws Exception {
		// SoftAssert records failures instead of stopping at the first, so every check below runs
		// and assertAll reports them all together.
		Reusablemethods page = new Reusablemethods(driver);
		SoftAssert check = new SoftAssert();
		// Both exports are fetched before any check, and the lists they return are the ones handed
		// to the XML comparisons.
		List<String> xml = page.afterFileUploadFtp(exportProcess, jira);
		List<String> gcmsIF = page.afterFileUploadFtp_GCMSIF1(exportProcessGcmsIF, jiraGcmsIF);
		check.assertTrue(page.checkingExceptionLogFile(exportProcess, jira), "no Exception in " + exportProcess + ".log");
		check.assertTrue(page.checkingExceptionLogFile(exportProcessGcmsIF, jiraGcmsIF),
				"no Exception in " + exportProcessGcmsIF + ".log");
		// productUnderTest comes from BaseTest; a name containing "brazil" selects the Brazil
		// comparison for the first JIRA, while the GCMS IF export always uses compareXML.
		check.assertTrue(productUnderTest.contains("brazil") ? Reusablemethods.compareXMLforBrazil(null, jira, xml)
				: Reusablemethods.compareXML(null, jira, xml), "XML files of " + jira);
		check.assertTrue(Reusablemethods.compareXML(null, jiraGcmsIF, gcmsIF), "XML files of " + jiraGcmsIF);
		// The binary checks cover only the first JIRA.
		check.assertTrue(page.validatingBinaries_PDF(jira), "PDF files of " + jira);
		check.assertTrue(page.validatingBinaries_RTF(jira), "RTF files of " + jira);
		check.assertTrue(page.validatingBinaries_TIF(jira), "TIF files of " + jira);
		check.assertTrue(page.validatingBinaries_PNG(jira), "PNG files of " + jira);
		check.assertTrue(page.validatingBinaries_JPG(jira), "JPG files of " + jira);
		// Both JIRAs must have local actual and expected files, but log files are checked for the
		// first JIRA only.
		for (String downloaded : new String[] { jira, jiraGcmsIF }) {
			check.assertTrue(page.isFilesAvaliableLocalActual(downloaded), "local actual files of " + downloaded);
			check.assertTrue(page.isFilesAvaliableLocalExpected(downloaded), "local expected files of " + downloaded);
		}
		check.assertTrue(page.isFilesAvaliableLocalLogFiles(jira), "local log files");
		// Runs before assertAll, so the first JIRA's folder is prepared even when earlier checks
		// failed.
		page.createFileinFTP(jira);
		check.assertAll();
	}
}
