package com.dralato.quality.gcms1_0.basetest;

import com.relevantcodes.extentreports.ExtentReports;
import com.relevantcodes.extentreports.ExtentTest;
import com.relevantcodes.extentreports.LogStatus;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.Properties;

import org.testng.ITestResult;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;

/**
 * TestNG base class of the GCMS suites: the settings of gcms.properties, and an extent report entry for each test
 * method.
 */
public class BaseTest {

	/**
	 * Loaded once, when the class is first used, and shared by every suite that extends BaseTest.
	 */
	private static final Properties settings = new Properties();

	public static String productUnderTest;
	public static String hostname;
	public static String usernameftp;
	public static String passwordftp;
	public static ExtentReports extent;
	public static ExtentTest extentLogger;

	static {
		try (InputStream in = BaseTest.class.getResourceAsStream("/gcms.properties")) {
			settings.load(in);
		} catch (IOException e) {
			// A read failure makes the class unusable, so every test that needs BaseTest fails at
			// once rather than running with empty settings.
			throw new ExceptionInInitializerError(e);
		}
		productUnderTest = settings.getProperty("productUnderTest");
		hostname = settings.getProperty("hostname");
		usernameftp = settings.getProperty("usernameftp");
		passwordftp = settings.getProperty("passwordftp");
	}

	/** Starts the test method's entry, on the report named by the extentReport setting unless one is open. */
	@BeforeMethod
	public void startExtentTest(Method method) {
		// The report is opened once and shared by all methods. A caller that sets extent first, as
		// the page tests do, keeps its own report file.
		if (extent == null) {
			extent = new ExtentReports(settings.getProperty("extentReport"), true);
		}
		extentLogger = extent.startTest(method.getName());
	}

	/** Ends the test method's entry, FAIL or SKIP when TestNG failed or skipped the method, and writes the report. */
	@AfterMethod(alwaysRun = true)
	public void endExtentTest(ITestResult result) {
		// A passed method gets no status entry of its own here.
		if (result.getStatus() == ITestResult.FAILURE) {
			extentLogger.log(LogStatus.FAIL, result.getThrowable());
		} else if (result.getStatus() == ITestResult.SKIP) {
			extentLogger.log(LogStatus.SKIP, result.getThrowable());
		}
		extent.endTest(extentLogger);
		// Flushed after every method, so the file on disk is complete even if the run stops
		// midway.
		extent.flush();
	}

	/** The exception's type and the first line of its message, for the "Error in : ..." entries. */
	public static String displayErrorMessage(Exception exc) {
		// String.valueOf turns a null message into "null", so split never sees null. For example,
		// "no such element\n..." becomes "NoSuchElementException: no such element".
		return exc.getClass().getSimpleName() + ": " + String.valueOf(exc.getMessage()).split("\n")[0];
	}
}
