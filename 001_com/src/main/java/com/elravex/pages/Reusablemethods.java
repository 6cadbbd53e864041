/*
 * Drives the product's configuration and generation screens through Selenium, then checks export
 * results on an SFTP server. Each UI method looks up a locator in PropertiesRepository under a key
 * built from BaseTest.productUnderTest and a fixed suffix, acts on that element, and logs any
 * exception to extentLogger at INFO instead of rethrowing it. The SFTP methods pick a remote root
 * folder by whether productUnderTest contains spain, brazil, mexico or gulf, then list, download,
 * upload or delete files under jiranum's expected and output folders. compareXML and
 * compareXMLforBrazil read only files that afterFileUploadFtp or afterFileUploadFtp_GCMSIF1 has
 * downloaded, and checkingExceptionLogFile reads the log they saved, so those calls must come
 * after the download. The validatingBinaries_* methods compare binary files between the remote
 * expected and output folders without downloading them.
 */
package com.elravex.pages;

import com.aventstack.extentreports.ExtentTest;
import com.jcraft.jsch.ChannelSftp;
import com.jcraft.jsch.JSch;
import com.jcraft.jsch.JSchException;
import com.jcraft.jsch.Session;
import com.jcraft.jsch.SftpException;
import com.relevantcodes.extentreports.LogStatus;
import com.dortevan.deltatext.api.CompareResponse;
import com.dortevan.deltatext.api.CompareService;
import com.dortevan.deltatext.api.ReportFileFormat;
import com.dortevan.deltatext.api.ResourceHelper;
import com.dortevan.deltatext.api.SimpleCompareItem;
import com.dortevan.deltatext.api.SimpleCompareRequest;
import com.dortevan.deltatext.api.SimpleReportOptions;
import com.dralato.quality.gcms.fileconfig.PropertiesRepository;
import com.dralato.quality.gcms1_0.basetest.BaseTest;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import org.apache.commons.io.IOUtils;
import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.Select;
import org.testng.asserts.SoftAssert;

public class Reusablemethods extends BasePage {

	/**
	 * Static SoftAssert shared by every instance and by the static compare methods. compareXML and
	 * compareXMLforBrazil each assign a fresh instance on entry, so failures from an earlier call
	 * are not carried into the next assertAll. Because the field is static, all callers in the JVM
	 * see the same object at any moment.
	 */
	static SoftAssert softas;
	/**
	 * Only hands the driver to BasePage. The driver, elementhandler and extentLogger fields used
	 * below are not declared in this class, so they come from BasePage's hierarchy and are set up
	 * there.
	 */
	public Reusablemethods(WebDriver driver) throws IOException, IllegalArgumentException {
		super(driver);
		
	}
	
	/**
	 * Click Generation SubMenu
	 */
	public void clickGenerationSubMenu() {
		
		try {
			// The property value is passed straight to elementhandler.clickElement, so the same
			// suffix must exist for every product the suite runs against. A missing key or a
			// failed click ends in the catch below.
			elementhandler.clickElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".clickgeneration"));
			
		}catch (Exception e) {
			// The error is only logged at INFO, so the test step does not fail here and the caller
			// gets no signal that the click failed.
			extentLogger.log(LogStatus.INFO, "Error in : clickGenerationSubMenu <br>"+displayErrorMessage(e));
		}

	}
	
	/**
	 * Click SubMenu
	 * 
	 */
	public boolean clickSubMenu(String option) {
		// Reports success to the caller, unlike the void click helpers. The flag is true only when
		// the lookup, formatting and click all finish without an exception.
		boolean flag = false;
		try
		{
			// The stored property is a format template whose %s is replaced by option. For
			// example, a template holding a link-text locator with %s and option "Export" yields
			// that locator with "Export" filled in.
			elementhandler.clickElement(String.format(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".clickSubMenu"), option));
			flag = true;
		}
		catch (Exception e)
		{
			extentLogger.log(LogStatus.INFO, "Error in : clickSubMenu <br>"+displayErrorMessage(e));
			flag = false;
		}
		
		// false means the exception was logged at INFO above and swallowed, so callers must check
		// this value to know whether the submenu opened.
		return flag;
	}
	
	
	/**
	 * Click Novus Link
	 */
	public void clickNovusLink() {
		
		try {
			
			 // Fixed five-second pause before every click. It runs inside the try, so an interrupt
			 // also ends in the catch and is only logged.
			 Thread.sleep(5000);
			elementhandler.clickElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".clickNovus"));
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : clickNovusLink <br>"+displayErrorMessage(e));
		}

	}
	
	/**
	 * Select Configuration Dropdown
	 * @param text
	 */

	public void selectConfigurationDropdown(String text) {

		try {
			
			// The select element is found through elementhandler with a property key, not with a
			// hard-coded locator.
			WebElement dropdownoption=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".clickconfigurationdropdown"));
			Select select=new Select(dropdownoption);
			select.getOptions();			
			// Matches the option's visible text exactly. If no option matches, Selenium throws
			// NoSuchElementException, the load button below is not clicked, and the catch logs the
			// error.
			select.selectByVisibleText(text);
			// Clicking the load button only happens after the selection succeeds, so a failed
			// selection never loads the previously chosen configuration.
			elementhandler.clickElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".loadconfiguration"));
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : selectConfigurationDropdown <br>"+displayErrorMessage(e));
		}

	}
	
	/**
	 * Select GCMS IF Dropdown
	 */
	
	public void selectGCMSIFDropDown() {

		try {
			
			// Unlike the other helpers, this locator is fixed in code rather than read from
			// properties, so it is the same for every product under test.
			WebElement dropdownoption=driver.findElement(By.xpath("//select[@id='selFormato']"));
			JavascriptExecutor js=(JavascriptExecutor) driver;
			// Scrolling the select into view through JavaScript comes before the selection, as in
			// the other dropdown helpers.
			js.executeScript("arguments[0].scrollIntoView(true);", dropdownoption);
			Select select=new Select(dropdownoption);	
			// The visible text is fixed, so this method always asks for the same format option
			// regardless of product.
			select.selectByVisibleText("gcmsIF");
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : selectGCMSIFDropDown <br>"+displayErrorMessage(e));
		}

	}
	

	
	/**
	 * Click on Advanced Setting Check Box
	 */
	
	public void clickonAdvancedSettingCheckBox() {

		try {
			// Three-second pause before the lookup. It runs inside the try, so an interruption is
			// logged rather than propagated.
			Thread.sleep(3000);
			WebElement dropdownoption=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".adavancedsettingcheckbox"));
			JavascriptExecutor js=(JavascriptExecutor) driver;
			js.executeScript("arguments[0].scrollIntoView(true);", dropdownoption);
			// The same property key is resolved twice, once to scroll to the element and again to
			// click it, so elementhandler performs two lookups.
			elementhandler.clickElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".adavancedsettingcheckbox"));
			
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : clickonAdvancedSettingCheckBox <br>"+displayErrorMessage(e));
		}

	}
	
	/**
	 * Select Operation Field for Legislation option if Advanced setting is Available
	 * @param operation
	 */

	public void operationFieldForAdvancedSetting(String operation) {

		try {
			Thread.sleep(3000);
			// The property key is spelled as written here and must match that spelling in the
			// properties source.
			WebElement dropdownoption=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".opeartionlegislation"));
			JavascriptExecutor js=(JavascriptExecutor) driver;
			js.executeScript("arguments[0].scrollIntoView(true);", dropdownoption);
			
			Select select=new Select(dropdownoption);			
			// The operation argument must equal an option's visible text exactly. Otherwise the
			// exception is logged at INFO and nothing is selected.
			select.selectByVisibleText(operation);
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : operationFieldForAdvancedSetting <br>"+displayErrorMessage(e));
		}

	}
	
	
	/**
	 * Select Runners Field from Advanced Setting if Advanced setting is Available
	 * @param data
	 */

	public void selectRunnersFromLegislation(String data) {
		

		try {
			Thread.sleep(3000);
			// Same sequence as the other dropdown helpers: pause, locate by property key, scroll
			// into view, then select by visible text.
			WebElement dropdownoption=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".runnersadvanced"));
			JavascriptExecutor js=(JavascriptExecutor) driver;
			js.executeScript("arguments[0].scrollIntoView(true);", dropdownoption);
			Select select=new Select(dropdownoption);			
			select.selectByVisibleText(data);
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : selectRunnersFromLegislation <br>"+displayErrorMessage(e));
		}

	}
	
	
	/**
	 * Select Log Level Field from Advanced Setting if Advanced setting is Available
	 * @param data
	 */

	public void selectFromLogLevelLegislation(String data) {

		try 
		{
			Thread.sleep(3000);
			// The element is found under a different key suffix from the one the method name
			// suggests, so changing the locator means editing that key.
			WebElement dropdownoption=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".logfilenovus"));
			JavascriptExecutor js=(JavascriptExecutor) driver;
			js.executeScript("arguments[0].scrollIntoView(true);", dropdownoption);
			Select select=new Select(dropdownoption);			
			select.selectByVisibleText(data);
		}
		catch (Exception e) 
		{
			extentLogger.log(LogStatus.INFO, "Error in : selectFromLogLevelLegislation <br>"+displayErrorMessage(e));
		}

	}
	
	/**
	 * Clear Final Step Script Field from Advanced Setting if Advanced setting is Available
	 */

	public void selectFromFinalStepScriptLegislation() {

		try {
			Thread.sleep(3000);
			WebElement dropdownoption=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".finaltestscript"));
			JavascriptExecutor js=(JavascriptExecutor) driver;
			js.executeScript("arguments[0].scrollIntoView(true);", dropdownoption);
			// Only clears the field located by the key. Nothing is typed afterwards, so the field
			// is left empty.
			dropdownoption.clear();
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : selectFromFinalStepScriptLegislation <br>"+displayErrorMessage(e));
		}

	}
	
	/**
	 * Enter Data Directory
	 * @param data
	 */

	public void enterDataDirectory(String data) {

		try {
			Thread.sleep(3000);
			// The element is located by property key, but the value is later written by element
			// id. Both must refer to the same input for the clear and the write to act on one
			// field.
			WebElement dropdownoption=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".loaddirectory"));
			JavascriptExecutor js=(JavascriptExecutor) driver;
			js.executeScript("arguments[0].scrollIntoView(true);", dropdownoption);
			// Clearing through WebDriver comes first. The value is then set with JavaScript after
			// a further three-second pause.
			dropdownoption.clear();
			Thread.sleep(3000);
			// Assigning value through JavaScript replaces the text without typing keys, so key
			// events such as keydown and input are not raised by this step.
			js.executeScript("document.getElementById('txtDirectorio').value=arguments[0];", data);
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : selectFromFinalStepScriptLegislation <br>"+displayErrorMessage(e));
		}

	}
	
	
	/**
	 * Enter Data MarginalID
	 * @param data
	 */

	public void enterDataMarginalId(String data) {

		try {
			Thread.sleep(3000);
			// Products whose name contains gulf take the Actions path below. All other products
			// clear the field and type with WebElement.sendKeys after a three-second pause.
			if(!(BaseTest.productUnderTest.contains("gulf"))) {
			WebElement dropdownoption=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".marginalid"));
			JavascriptExecutor js=(JavascriptExecutor) driver;
			js.executeScript("arguments[0].scrollIntoView(true);", dropdownoption);
			dropdownoption.clear();
			Thread.sleep(3000);
			
			dropdownoption.sendKeys(data);
			}
			else
			{
				WebElement dropdownoption=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".marginalid"));
				JavascriptExecutor js=(JavascriptExecutor) driver;
				js.executeScript("arguments[0].scrollIntoView(true);", dropdownoption);
				Actions action = new Actions(driver);
				dropdownoption.clear();
				Thread.sleep(1000);
				// Actions.sendKeys with a target element clicks that element to focus it before
				// typing. Here it runs after a one-second pause instead of three.
				action.sendKeys(dropdownoption,data).build().perform();
			}
			
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : enterDataMarginalId <br>"+displayErrorMessage(e));
		}

	}

	
	/**
	 * Click on RadioButton of Marginal
	 */
	
	public void clickRadioButtonMarginal() {

		try {
			Thread.sleep(3000);
			// The radio button is located by its own key suffix and clicked directly through
			// WebElement rather than through elementhandler.
			WebElement dropdownoption=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".marginalidpath"));
			JavascriptExecutor js=(JavascriptExecutor) driver;
			js.executeScript("arguments[0].scrollIntoView(true);", dropdownoption);
			dropdownoption.click();
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : selectFromFinalStepScriptLegislation <br>"+displayErrorMessage(e));
		}

	}
	
	/**
	 * Enter TestData For Email Address
	 * @param data
	 */

	public void enterTestDataEmail(String data) {

		try {
			
			// No pause before the lookup, unlike most helpers in this class.
			WebElement dropdownoption=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".emailaddresstext"));
			JavascriptExecutor js=(JavascriptExecutor) driver;
			js.executeScript("arguments[0].scrollIntoView(true);", dropdownoption);
			dropdownoption.clear();
			Thread.sleep(3000);
			// As in enterDataDirectory, the field is cleared through WebDriver and then filled by
			// id with JavaScript. The element found by key and the id used here must be the same
			// input.
			js.executeScript("document.getElementById('listAddressEmails').value=arguments[0];", data);
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : enterTestDataEmail <br>"+displayErrorMessage(e));
		}

	}
	
	/**
	 * Get Number ftp Upload Text 
	 */
	
	public String getNumberFtpUpload() {
		// Stays null if any step fails, so callers receive null instead of an exception when the
		// number could not be read.
		String processNumber=null;
		try {
			Thread.sleep(3000);
			WebElement applicationftpload=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+BaseTest.productUnderTest+".applicationftpload"));
			JavascriptExecutor js=(JavascriptExecutor) driver;
			js.executeScript("arguments[0].scrollIntoView(true);", applicationftpload);
			
			
			// The text is read with a second lookup of the same key after scrolling. The returned
			// string is what afterFileUploadFtp and checkingExceptionLogFile later take as
			// ftploadexportnumber to build the log file name.
			processNumber=elementhandler.getText(PropertiesRepository.getString("com.dralato.gcms."+BaseTest.productUnderTest+".applicationftpload"));
			
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : getNumberFtpUpload <br>"+displayErrorMessage(e));
		}
		return processNumber;

	}

	
	/**
	 * Select Intial Step Script
	 */

	public void selectIntialStepScript(String data) {

		try {
			Thread.sleep(3000);
			WebElement dropdownoption=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".initialstepscript"));
			JavascriptExecutor js=(JavascriptExecutor) driver;
			js.executeScript("arguments[0].scrollIntoView(true);", dropdownoption);
			
			// Types data after any existing text, since this helper does not clear the field
			// first.
			dropdownoption.sendKeys(data);
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : selectIntialStepScript <br>"+displayErrorMessage(e));
		}

	}
	
	
	/**
	 * enter Omini mark ID
	 */

	public void enterOminiMarkValue(String data) {

		try {
			Thread.sleep(3000);
			WebElement dropdownoption=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".ominimarkS"));
			JavascriptExecutor js=(JavascriptExecutor) driver;
			js.executeScript("arguments[0].scrollIntoView(true);", dropdownoption);
			
			// Like selectIntialStepScript, this appends data without clearing the field.
			dropdownoption.sendKeys(data);
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : selectIntialStepScript <br>"+displayErrorMessage(e));
		}

	}

	
	/**
	 * Select Document Level
	 */

	public void enterDocumentLevel() {

		try {
			Thread.sleep(3000);
			WebElement dropdownoption=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".documentlevel"));
			JavascriptExecutor js=(JavascriptExecutor) driver;
			js.executeScript("arguments[0].scrollIntoView(true);", dropdownoption);
			// Clicks through elementhandler using the same key it used to find and scroll to the
			// element.
			elementhandler.clickElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".documentlevel"));
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : enterDocumentLevel <br>"+displayErrorMessage(e));
		}

	}
	

	/**
	 * Change Database Novus
	 * @param data
	 */

	public void changeDatabaseNovus(String data) {

		try {
			Thread.sleep(3000);
			WebElement dropdownoption=elementhandler.findElement(PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".databasenovus"));
			JavascriptExecutor js=(JavascriptExecutor) driver;
			js.executeScript("arguments[0].scrollIntoView(true);", dropdownoption);
			Select select=new Select(dropdownoption);			
			// The data argument must equal an option's visible text. On failure the catch logs the
			// error at INFO.
			select.selectByVisibleText(data);
		}catch (Exception e) {
			extentLogger.log(LogStatus.INFO, "Error in : selectRunnersFromLegislation <br>"+displayErrorMessage(e));
		}

	}
	
	/**
	 * Produt Work bench Button
	 * @throws Exception
	 */
	
	
	public void clickproductWorkBench() throws Exception
	{
		// The property lookup is outside the try, so an exception from PropertiesRepository here
		// propagates to the caller through the throws clause instead of being logged.
		String clickProduct = PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".clickProduct");
		JavascriptExecutor js = (JavascriptExecutor)driver;
		try {
			
			String home = PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".home");
			WebElement	homeElement = elementhandler.findElement(home);
			// Home is clicked first and the product link second. Both elements are found before
			// each click, so a failure on home prevents the second click.
			homeElement.click();
			WebElement	element = elementhandler.findElement(clickProduct);
			element.click();
		}
		catch (Exception exc)
		{
			extentLogger.log(LogStatus.INFO, "Error in : clickproductWorkBench <br>"+exc);
		}
		
	}
	
	
	/**
	 * Product Parts Button
	 * @throws Exception
	 */
	
	
	public void clickproductParts() throws Exception 
	{
		// As in clickproductWorkBench, this lookup sits outside the try and propagates its
		// exceptions.
		String clickProductParts = PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".clickProductParts");
		JavascriptExecutor js = (JavascriptExecutor)driver;
		try 
		{
			
				WebElement	element = elementhandler.findElement(clickProductParts);
				// Clicks through JavaScript rather than WebElement.click, so the browser does not
				// perform its own visibility or overlay checks for this click.
				js.executeScript("arguments[0].click();", element);
		}
		catch(Exception exc)
		{
				// Fallback when the parts link cannot be found or clicked: open the workbench
				// menu, wait three seconds and try the parts link again. Only a failure of this
				// second attempt is logged.
				try
				{
					String productworkbench = PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".productworkbench");
					WebElement	elementnum = elementhandler.findElement(productworkbench);
					js.executeScript("arguments[0].click();", elementnum);
					Thread.sleep(3000);
					WebElement	element = elementhandler.findElement(clickProductParts);
					js.executeScript("arguments[0].click();", element);
				}

				catch (Exception exce)
				{			
					extentLogger.log(LogStatus.INFO, "Error in : clickproductParts <br>"+exce);
				}
		}
		
		
	}
		
	
	/**
	 * click Product work bench Button
	 */
	
	public void clickproductWorkbench() throws Exception
	{
		String productWorkbench = PropertiesRepository.getString("com.dralato.gcms."+BaseTest.productUnderTest+".productworkbench");
		JavascriptExecutor js = (JavascriptExecutor)driver;
		try 
		{
			
				// A plain WebElement click. Unlike clickproductParts, there is no JavaScript click
				// and no retry.
				WebElement	element = elementhandler.findElement(productWorkbench);
				element.click();

		}
		catch (Exception exc)
		{			
			extentLogger.log(LogStatus.INFO, "Error in : clickproductWorkbench <br>"+exc);
		}
		
		
	}
	

	/**
	 * Generation Link
	 * @throws Exception
	 */
	
	public void clickGeneration() throws Exception
	{
		String clickGeneration = PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".clickgeneration");
		JavascriptExecutor js = (JavascriptExecutor)driver;
		try {
				// Resolves the same key as clickGenerationSubMenu but clicks through a found
				// WebElement, and logs the raw exception text instead of displayErrorMessage.
				WebElement	element = elementhandler.findElement(clickGeneration);
				element.click();	
			
		}
		catch (Exception exc)
		{			
			extentLogger.log(LogStatus.INFO, "Error in : clickGeneration <br>"+exc);
		}
		
		
	}
	/**
	 * Novus Link
	 * @throws Exception
	 */
	
	public void clickNovus() throws Exception
	{
		String clickNovus = PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".clickNovus");
		try {
				// Same key as clickNovusLink, but without the five-second pause before the click.
				WebElement	element = elementhandler.findElement(clickNovus);
				element.click();	
			
		}
		catch (Exception exc)
		{			
			extentLogger.log(LogStatus.INFO, "Error in : clickNovus <br>"+exc);
		}
		
		
	}
	
	/**
	 * Select Document Relationships Link
	 * @throws Exception
	 */
	public void selectDocumentRelationships() throws Exception
	{
		// The key lookup is outside the try, so a missing property propagates. Only failures to
		// find or click the element are logged.
		String DocumentRelationships = PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".DocumentRelationships");
		try {
				WebElement	element = elementhandler.findElement(DocumentRelationships);
				element.click();	
			
		}
		catch (Exception exc)
		{			
			extentLogger.log(LogStatus.INFO, "Error in : selectDocumentRelationships <br>"+exc);
		}
		
		
	}
	
	/**
	 * Select NORM Relationship affects Link
	 * @throws Exception
	 */
	
	public void selectNORMRelationshipsAffects() throws Exception
	{
		// Same pattern as selectDocumentRelationships with its own key suffix. Exceptions from the
		// lookup propagate, and click failures are logged at INFO.
		String NORMRelationshipsAffects = PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".NORMRelationshipsAffects");
		try {
				WebElement	element = elementhandler.findElement(NORMRelationshipsAffects);
				element.click();	
			
		}
		catch (Exception exc)
		{			
			extentLogger.log(LogStatus.INFO, "Error in : selectNORMRelationshipsAffects <br>"+exc);
		}
		
		
	}
	
	/**
	 * Select NORM Relationship affected by Link
	 * @throws Exception
	 */
	
	public void selectNORMRelationshipsAffectedby() throws Exception
	{
		String NORMRelationshipsAffectedby = PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".NORMRelationshipsAffectedby");
		try {
				WebElement	element = elementhandler.findElement(NORMRelationshipsAffectedby);
				element.click();	
			
		}
		catch (Exception exc)
		{			
			extentLogger.log(LogStatus.INFO, "Error in : selectNORMRelationshipsAffectedby <br>"+exc);
		}
		
		
	}
	
	/**
	 * Alert Link
	 * @throws Exception
	 */
	public void clickalert() throws Exception
	{
		// Same find-then-click pattern. The key suffix here differs from the method name.
		String clickalert = PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".alert");
		try {
				WebElement	element = elementhandler.findElement(clickalert);
				element.click();	
			
		}
		catch (Exception exc)
		{			
			extentLogger.log(LogStatus.INFO, "Error in : clickalert <br>"+exc);
		}
		
		
	}
	
	/**
	 * Generate Export Button
	 * @throws Exception
	 */
	
	public void generateExport() throws Exception
	{
		// Clicks the generate button. Nothing waits for the export to run; the SFTP checks below
		// handle that with their own fixed pauses.
		String generatebtn = PropertiesRepository.getString("com.dralato.gcms."+ BaseTest.productUnderTest+".generate");
		try {
				WebElement	element = elementhandler.findElement(generatebtn);
				element.click();	
			
		}
		catch (Exception exc)
		{			
			extentLogger.log(LogStatus.INFO, "Error in : generateExport <br>"+exc);
		}
		
		
	}



/**
 * After File Upload get FTP Path and compare Expected and Actual
 *{@code if found it get passed else it get failed}
 * @param ftploadexportnumber
 * @param jiranum
 * @return
 * @throws Exception
 */
public List<String> afterFileUploadFtp(String ftploadexportnumber,String jiranum) throws JSchException, SftpException, IOException, Exception 
{
	
	//SFTP preparation
	String hostname=BaseTest.hostname;
	// Credentials and host come from static BaseTest fields, so they must be set before this
	// method runs.
	String login=BaseTest.usernameftp;
	String password=BaseTest.passwordftp;
	Properties config=new Properties();
	// With strict host key checking on, JSch rejects the connection unless the server's key is
	// already listed in the known_hosts file set below.
	config.put("StrictHostKeyChecking","yes");
	JSch ssh=new JSch();
	ssh.setKnownHosts(knownHostsFile());
	
	// The session always targets port 22. connect throws JSchException on authentication or
	// host-key failure, and that exception propagates to the caller.
	Session session=ssh.getSession(login,hostname,22);
	session.setConfig(config);
	session.setPassword(password);
	session.connect();
	
	ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
	sftp.connect();
	// Files path in ftp
	
	String remoteDir = null;
	
	// The remote root depends on which of spain, brazil, mexico or gulf the product name contains,
	// checked in that order. Any other value leaves remoteDir null.
	if (BaseTest.productUnderTest.contains("spain")) {
	
	//copy from export 
	remoteDir = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/output";
	
	
	}
	
	else if (BaseTest.productUnderTest.contains("brazil")) {
	remoteDir = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/output";

	}
	else if (BaseTest.productUnderTest.contains("mexico")) {
		remoteDir = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/output";

	}
	
	else if (BaseTest.productUnderTest.contains("gulf")) {
		remoteDir = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/output";

		}
	
	
	
	//log file specific ftp pathand copy to local machine
	String logfile = ".log";
	// The log file name is the process number plus .log, so a number such as 12345 gives
	// 12345.log.
	String logFileName = ftploadexportnumber.concat(logfile);
	
	String source = null;
	
	// Local target directory for the log. isFilesAvaliableLocalLogFiles empties this same folder.
	String destination = System.getProperty("user.dir") + "/src/test/resources/RetrieveSFTP/" + productUnderTest+"/";
	
	if (BaseTest.productUnderTest.contains("spain")) {
		
		source = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/output/%s";
		}
		
		else if (BaseTest.productUnderTest.contains("brazil")) {
		source = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/output/%s";

		}
		
		else if (BaseTest.productUnderTest.contains("mexico")) {
		source = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/output/%s";

		}
		
		else if (BaseTest.productUnderTest.contains("gulf")) {
			source = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/output/%s";

			}
	
	
	//format with the process number
	String pathFtp = String.format(source, logFileName);
	
//wait for the export to finish, then download the log file
	Thread.sleep(100000);
	// The log is fetched only after a fixed 100-second wait, and nothing retries if the export
	// takes longer. The download keeps the remote name inside the destination directory.
	sftp.get(pathFtp, destination);
	
	
	String localLog =null;
	String localLogFormat;

		localLogFormat = System.getProperty("user.dir") + "/src/test/resources/RetrieveSFTP/" + productUnderTest+"/%s";

	
		// Rebuilds the local path of the downloaded log, since the get call above wrote into the
		// directory under the same file name.
		localLog = String.format(localLogFormat, logFileName);

	
	
	// Only the last two lines of the log are kept, using tailFile and its ring buffer.
	List<String> read = tailFile(Paths.get(localLog),2);
	
String delim = "";
	// The two lines are joined with no separator, so each expected line is found by substring
	// search and not by line equality.
	String res = String.join(delim, read);

	String line1 = "ExportProcess[%s].start:Fin del proceso de extracci\u00f3n.";
	String line2 = "ExportProcess[%s].start:Cerrando fichero de log del proceso";

	// Both completion messages carry the process number in brackets. For number 12345, each
	// expected string starts with ExportProcess[12345].start: followed by its fixed text.
	String expLine1 = String.format(line1, ftploadexportnumber);
	String expLine2 = String.format(line2, ftploadexportnumber);
	expLine1.concat(expLine2);


	
	// Both messages must appear in the last two lines. If the log ends with other lines, such as a
	// stack trace, the export counts as not completed.
	if ((res.contains(expLine1)) && (res.contains(expLine2)))
	{
		System.out.println("*******************************************");
		System.out.println("Export is Completed");
		System.out.println("*******************************************");
		
		
	} 
	else 
	{
		System.out.println("Export is Not Completed");
		// Disconnects before throwing, so a failed completion check does not leave the SFTP
		// session open.
		session.disconnect();
		throw new AssertionError("Export " + ftploadexportnumber + " of " + jiranum + " is Not Completed");
		
	}
	
	
	// validating number of files
	
	
	//to copy expected files from ftp to local machine
	String remoteDir_Expected = null;
	
	if (BaseTest.productUnderTest.contains("spain")) {
		remoteDir_Expected = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/expected";
		
	}
	
	else if (BaseTest.productUnderTest.contains("brazil")) 
	{
		remoteDir_Expected = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/expected";
					
	}
	
	else if (BaseTest.productUnderTest.contains("mexico")) {
		
		remoteDir_Expected = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/expected";
		

					}

	else if (BaseTest.productUnderTest.contains("gulf")) 
	{
		remoteDir_Expected = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/expected";
					
	}
	
	
	List<String> list_Expected = new ArrayList<String>();
	
	
	// to get only gfi Files
	List<String> listgfi_Expected = new ArrayList<String>();
	
	//to get only gcmsIF Files
	List<String> gcmsIF_Expected = new ArrayList<>();
	
	List<String> list_Exp = new ArrayList<>();

	
	

	// Lists the remote expected folder. An ls failure, for example a missing folder, throws
	// SftpException to the caller.
	Vector<ChannelSftp.LsEntry> files1 = sftp.ls(remoteDir_Expected);
	for (ChannelSftp.LsEntry entry : files1) {
		// The listing includes the . and .. directory entries, which are skipped so that only real
		// names are counted.
		if (!entry.getFilename().equals(".") && !entry.getFilename().equals("..")) {
			
			list_Expected.add(entry.getFilename());
		}
	}
	
	
	//get from export ftp to local machine


	for (int i=0;i<list_Expected.size();i++) {
		
		
		// Only files whose names contain _2gfi.1 are downloaded from the expected folder in this
		// method.
		if (list_Expected.get(i).contains("_2gfi.1")) {
			

			String ftp_expected_xml = null;

			if (BaseTest.productUnderTest.contains("spain")) {
				ftp_expected_xml = "/operacion/extraccion/TESTING/Automated/Export/"+jiranum+"/expected/%s";
			}
			
			else if (BaseTest.productUnderTest.contains("brazil")) {
				ftp_expected_xml = "/operacion/extraccion_br/TESTING/Automated/Export/"+jiranum+"/expected/%s";

				
				}
				
				else if (BaseTest.productUnderTest.contains("mexico")) {
					ftp_expected_xml = "/operacion/extraccion_mex/TESTING/Automated/Export/"+jiranum+"/expected/%s";


				}
				
				else if (BaseTest.productUnderTest.contains("gulf")) {
					ftp_expected_xml = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+jiranum+"/expected/%s";

					}
			
			String ftp_expected_file = list_Expected.get(i);
		
			String remoteFile = String.format(ftp_expected_xml, ftp_expected_file);
		
			String local_expected_path = System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/"+jiranum+"/expected/";
			// Each matching expected file is copied into the local expected folder under its own
			// name. listgfi_Expected keeps the names in listing order.
			sftp.get(remoteFile, local_expected_path);
			listgfi_Expected.add(list_Expected.get(i));
			
		}
	}
			
		System.out.println("**********************************************");
		System.out.println("**********************************************");
		System.out.println("expect xml files copied to local project from export");
		System.out.println("**********************************************");
		System.out.println("**********************************************");
		System.out.println(listgfi_Expected);
		System.out.println(listgfi_Expected.size());
		
		
		int gfi_Expected = listgfi_Expected.size();

		// When the expected folder has no _2gfi.1 files, the count falls back to _gcmsIF.1 names.
		// These are only counted, not downloaded.
		if (gfi_Expected == 0) {

			for (int i = 0; i < list_Expected.size(); i++) {
				if (list_Expected.get(i).contains("_gcmsIF.1")) {
					gcmsIF_Expected.add(list_Expected.get(i));

				}
			}
				for (int j = 0; j < gcmsIF_Expected.size(); j++) {

					String ele = gcmsIF_Expected.get(j);
					String[] arrOfStr = ele.split("_");

				// Keeps the fourth underscore-separated token of each name. For example,
				// A_B_C_D_2gfi.1 yields D. A name with fewer than four parts throws
				// ArrayIndexOutOfBoundsException.
				list_Exp.add(arrOfStr[3]);
				}
		}
		else
		{
			for (int i = 0; i < listgfi_Expected.size(); i++)
			{
				String ele = listgfi_Expected.get(i);
				
				String[] arrOfStr = ele.split("_");
				list_Exp.add(arrOfStr[3]);
			}
		}
		System.out.println(list_Exp);
		System.out.println(list_Exp.size());
		
	
	// validating number of files
	
			List<String> list = new ArrayList<String>();

			List<String> listgfi = new ArrayList<String>();
			List<String> list_Actual = new ArrayList<>();
			List<String> gcmsIF = new ArrayList<>();
			// Same listing and filtering for the remote output folder, giving the actual side of
			// the comparison.
			Vector<ChannelSftp.LsEntry> files = sftp.ls(remoteDir);
			for (ChannelSftp.LsEntry entry : files) {
				if (!entry.getFilename().equals(".") && !entry.getFilename().equals("..")) {
					
					list.add(entry.getFilename());
				}
			}
			
			//get only gfi files from ftp
			for (int i=0;i<list.size();i++) {

				
				if (list.get(i).contains("_2gfi.1")) {
					String ftp_actual_xml = null;

					if (BaseTest.productUnderTest.contains("spain")) {
						ftp_actual_xml = "/operacion/extraccion/TESTING/Automated/Export/"+jiranum+"/output/%s";

					}
					
					else if (BaseTest.productUnderTest.contains("brazil")) {
						ftp_actual_xml = "/operacion/extraccion_br/TESTING/Automated/Export/"+jiranum+"/output/%s";

						
						}
						
						else if (BaseTest.productUnderTest.contains("mexico")) {
							ftp_actual_xml = "/operacion/extraccion_mex/TESTING/Automated/Export/"+jiranum+"/output/%s";

						}
						else if (BaseTest.productUnderTest.contains("gulf")) {
							ftp_actual_xml = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+jiranum+"/output/%s";

							}

					
					String ftp_actual_xmlfiles = list.get(i);
				
					
					String remoteFile = String.format(ftp_actual_xml, ftp_actual_xmlfiles);
					String localpath = System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/"+jiranum+"/actual/";
					// Actual _2gfi.1 files go to the local actual folder, which compareXML later
					// searches by the names returned from this method.
					sftp.get(remoteFile, localpath);
					listgfi.add(list.get(i));
					

			}
		
		}
			
			System.out.println("**********************************************");
			System.out.println("**********************************************");
			System.out.println("actual  xml files copied to local project from export");
			System.out.println("**********************************************");
			System.out.println("**********************************************");
			System.out.println(listgfi);
			System.out.println(listgfi.size());
			
			int gfi_Actual = listgfi.size();

			// Same fallback as the expected side. Actual _gcmsIF.1 names are counted but not
			// downloaded when no _2gfi.1 file exists.
			if (gfi_Actual == 0) {

				for (int i = 0; i < list.size(); i++) {

					if (list.get(i).contains("_gcmsIF.1")) {
						gcmsIF.add(list.get(i));
					}
				}
					for (int j = 0; j < gcmsIF.size(); j++) {

						String ele = gcmsIF.get(j);
						String[] arrOfStr = ele.split("_");

						list_Actual.add(arrOfStr[3]);
					}
			}
			else
			{
				for (int i = 0; i < listgfi.size(); i++) {

					String ele = listgfi.get(i);
					String[] arrOfStr = ele.split("_");
					
					list_Actual.add(arrOfStr[3]);
				}
			}
			System.out.println(list_Actual);
			System.out.println(list_Actual.size());
			// The session is closed before the count check, so the AssertionError below does not
			// leave it open.
			session.disconnect();
			
			
			
			
			// Only the number of extracted tokens is compared. For example, three expected and
			// three actual files pass even if their tokens differ.
			if (list_Exp.size() == list_Actual.size()) {
				System.out.println("**************************************************");
				System.out.println("Count of XML Files are Equal");
				System.out.println("**************************************************");
			} 
			else 
			{
				System.out.println("**************************************************");
				System.out.println("Count of XML Files are INVALID");
				System.out.println("**************************************************");
				throw new AssertionError("Count of XML Files of " + jiranum + " are INVALID");
			
			
		}
		
	// Returns the downloaded actual _2gfi.1 names, which is empty when the gcmsIF fallback was
	// used. This list is what compareXML iterates over.
	return listgfi;
}
	
	
//Check the flag on Actual Folder of local machine.

public boolean isFilesAvaliableLocalActual(String JIRANum) throws IOException {

	boolean folderExists = false;

	// The folder path is built from the inherited productUnderTest and the given number, matching
	// the actual folder that the download methods write to.
	File folder = new File(System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/" + JIRANum + "/actual/");	

	File[] listOfFiles = folder.listFiles();
	
	// listFiles returns null when the path does not exist or is not a directory. In that case
	// nothing is deleted and false is returned.
	if (listOfFiles != null)
	{
		folderExists = true;

		// to delete all files from Actual folder
		for (File file : listOfFiles)
		{
			// Emptying the folder keeps stale files from an earlier run from being matched by
			// compareXML's contains-based file search. The delete result is ignored, and non-empty
			// subdirectories are not removed by File.delete.
			file.delete();
		}
	}
	else 
	{
		folderExists=false;

	}

return folderExists;
	
}


//Check the flag on Expected Folder of local machine.
public boolean isFilesAvaliableLocalExpected(String JIRANum) throws IOException 
{

	boolean folderExists;

	// Same clearing logic as the actual folder, applied to the local expected folder for this
	// number.
	File folder = new File(System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/" + JIRANum + "/expected/");

	File[] listOfFiles = folder.listFiles();
	if (listOfFiles != null) 
	{

		folderExists = true;
		for ( File file : listOfFiles) 
		{
			file.delete();
		} 

	} 
	else
	{
		folderExists = false;

	}
	
	return folderExists;

	
}


public boolean isFilesAvaliableLocalLogFiles(String JIRANum) throws IOException 
{
	boolean folderExists;

	// The JIRANum argument is not part of this path. The method clears the per-product log folder
	// shared by every number.
	File folder = new File(System.getProperty("user.dir") + "/src/test/resources/RetrieveSFTP/" + productUnderTest + "/");

	File[] listOfFiles = folder.listFiles();
	if (listOfFiles != null) 
	{

		folderExists = true;
		for ( File file : listOfFiles) 
		{
			file.delete();
		} 

	} 
	else
	{
		folderExists = false;

	}
	
	return folderExists;
}


public void createFileinFTP(String jiraNumber) throws SftpException, InterruptedException
{
	
    // Same SFTP preparation as the download methods: strict host key checking, the user's
    // known_hosts file, and port 22.
    String hostname=BaseTest.hostname;
	String login=BaseTest.usernameftp;
	String password=BaseTest.passwordftp;
	
	
	Properties config=new Properties();
	
	config.put("StrictHostKeyChecking","yes");


	JSch ssh=new JSch();
	try 
	{
		// Each JSch step is wrapped separately. A failure is printed and execution continues with
		// the next step.
		ssh.setKnownHosts(knownHostsFile());
	} 
	catch (JSchException e) 
	{
		e.printStackTrace();
	}
	
	
	 
	Session session = null;
	try 
	{
		session = ssh.getSession(login,hostname,22);
	} 
	catch (JSchException e) 
	{
		e.printStackTrace();
	}
	
	session.setConfig(config);
	session.setPassword(password);
	try 
	{
		session.connect();
	} 
	catch (JSchException e1) 
	{
		e1.printStackTrace();
	}
	ChannelSftp sftp = null;
	try 
	{
		sftp = (ChannelSftp) session.openChannel("sftp");
	}
	catch (JSchException e) 
	{
		e.printStackTrace();
	}
	try 
	{
		sftp.connect();
	} 
	catch (JSchException e) 
	{
		e.printStackTrace();
	}
	System.out.println("Successfully connected to the SFTP Server");

	String outputpath = null;

	
	// Fixed nine-second pause after connecting and before the output folder is cleared.
	Thread.sleep(9000);
	
	
	//Delete the contents of the output folder for this Jira number
	if (BaseTest.productUnderTest.contains("spain")) 
	{
		outputpath = "/operacion/extraccion/TESTING/Automated/Export/" + jiraNumber + "/output";
	}
	else if(BaseTest.productUnderTest.contains("brazil"))
	{
		outputpath = "/operacion/extraccion_br/TESTING/Automated/Export/" + jiraNumber + "/output";

	}
	else if(BaseTest.productUnderTest.contains("mexico"))
	{
		outputpath = "/operacion/extraccion_mex/TESTING/Automated/Export/" + jiraNumber + "/output";

	}
	
	else if (BaseTest.productUnderTest.contains("gulf")) 
	{
		outputpath = "/operacion/extraccion_gulf/TESTING/Automated/Export/" + jiraNumber + "/output";
	}
	
	
	// Empties the remote output folder for this number before the upload, so later listings of
	// that folder contain only files from the new run plus the uploaded input.
	recursiveFolderDelete(sftp, outputpath);
	
	
	// Create Local File To Ftp
	String localFile = System.getProperty("user.dir")+"/src/test/resources/Marginals/" + jiraNumber + ".xml";
	// The upload target is the same output folder that was just emptied. The local source is the
	// number's XML under the Marginals test resources.
	String dirToCreate = null;
	
	
	if (BaseTest.productUnderTest.contains("spain")) 
	{

		dirToCreate = "/operacion/extraccion/TESTING/Automated/Export/" + jiraNumber + "/output/"; 

		
	}
	else if(BaseTest.productUnderTest.contains("brazil"))
	{
		dirToCreate = "/operacion/extraccion_br/TESTING/Automated/Export/" + jiraNumber + "/output";  

		
	}
	
	else if(BaseTest.productUnderTest.contains("mexico"))
	{
		
		dirToCreate = "/operacion/extraccion_mex/TESTING/Automated/Export/" + jiraNumber + "/output";  

	}
	
	else if(BaseTest.productUnderTest.contains("gulf"))
	{
		dirToCreate = "/operacion/extraccion_gulf/TESTING/Automated/Export/" + jiraNumber + "/output";  

	}
	try
	{
		// Puts the local file into the remote output path. On SftpException the session is closed
		// and the exception rethrown, so the caller sees upload failures.
		sftp.put(localFile, dirToCreate);
	} catch (SftpException e) 
	{
		e.printStackTrace();
		session.disconnect();
		throw e;
	}
	session.disconnect();

	
	System.out.println("**************************************************");
	System.out.println("Successfully uploaded a " +jiraNumber+".xml in the SFTP");
	System.out.println("**************************************************");

	
}

/**
 * Resolves known_hosts under the current user's home .ssh folder with the platform separator.
 * Every SFTP method here trusts only the keys listed in that file.
 */
private static String knownHostsFile() {
	return System.getProperty("user.home") + File.separator + ".ssh" + File.separator + "known_hosts";
}

/**
 * Fixed-size ring buffer that keeps the last noOfLines strings seen. offset counts every line ever
 * collected and is never reset.
 */
private static final class FileBuffer {

	private int offset = 0;
	private final int noOfLines;
	private final String[] lines;

	public FileBuffer(int noOfLines) {
		this.noOfLines = noOfLines;
		this.lines = new String[noOfLines];
	}

	public void collect(String line) {
		// Overwrites slot offset mod noOfLines, so once full the oldest line is replaced.
		// noOfLines must be positive, because zero makes the modulo throw ArithmeticException on
		// the first line.
		this.lines[(this.offset++ % this.noOfLines)] = line;
	}

	public List<String> getLines() {
		// Returns lines in original order. With size 2 and lines a to e, offset ends at 5 and the
		// range 3 to 4 maps to slots 1 and 0, giving d then e. With fewer lines than the size, the
		// range starts at 0.
		return IntStream.range(this.offset < this.noOfLines ? 0 : this.offset - this.noOfLines, this.offset)
				.mapToObj(idx -> this.lines[idx % this.noOfLines]).collect(Collectors.toList());
	}
}

public static final List<String> tailFile(Path source, int noOfLines) throws IOException {
	// Files.lines decodes as UTF-8 and throws UncheckedIOException on bytes it cannot decode.
	// try-with-resources closes the file handle when the stream ends.
	try (Stream<String> stream = Files.lines(source)) {
	
		FileBuffer fileBuffer = new FileBuffer(noOfLines);
		stream.forEach(line -> fileBuffer.collect(line));
		// An empty file yields an empty list, which makes the completion check in the download
		// methods fail.
		return fileBuffer.getLines();
	}
}

/**
 * Deletes everything inside path but leaves path itself in place. Files are removed directly, and
 * subdirectories are emptied recursively and then removed.
 */
private static void recursiveFolderDelete(ChannelSftp channelSftp, String path) throws SftpException {
	Collection<ChannelSftp.LsEntry> fileAndFolderList = channelSftp.ls(path); //Let list of folder content

	//Iterate through list of folder content
	for (ChannelSftp.LsEntry item : fileAndFolderList) 
	{

		// The . and .. entries are directories, so they fall to the else branch and are skipped by
		// its name test rather than deleted.
		if (!item.getAttrs().isDir()) //Check if it is a file (not a directory).
		{
			channelSftp.rm(path + "/" + item.getFilename()); //Remove file from channel
		}
		else if (!(".".equals(item.getFilename()) || "..".equals(item.getFilename()))) 
		{ //If it is a subdir and not parent(..) or current(.) dir...
			try 
			{
				// Tries to remove the directory directly first. rmdir fails when it still has
				// entries, which leads to the recursive branch.
				channelSftp.rmdir(path + "/" + item.getFilename()); //Remove empty directory
			}
			catch (Exception e) 
			{ //Cannot remove because directory in not empty
				// Empties the subdirectory, then removes it. If this second rmdir fails, the
				// SftpException propagates to the caller.
				recursiveFolderDelete(channelSftp, path + "/" + item.getFilename()); //Do recursive call for this
				channelSftp.rmdir(path + "/" + item.getFilename()); //Remove the emptied directory
			}
		}
	}
} 


/**
 * Check the downloaded log file for exceptions
 * @param ftploadexportnumber
 * @param jiranum
 * @return
 * @throws Exception
 */

public boolean checkingExceptionLogFile(String ftploadexportnumber, String jiranum) throws JSchException, SftpException, IOException, Exception 
{
	// Returns true only when the downloaded log contains no word with Exception. The log must
	// already be in the local folder, or FileReader throws FileNotFoundException.
	boolean flag = false;
	String logfile = ".log";
	String logFileName = ftploadexportnumber.concat(logfile);
	String localLog = null;
	String localLogFormat;




	

		localLogFormat = System.getProperty("user.dir") + "/src/test/resources/RetrieveSFTP/" + productUnderTest+"/%s";

	
		// Same local path as in afterFileUploadFtp, built from the inherited productUnderTest and
		// the process number.
		localLog = String.format(localLogFormat, logFileName);

// create a file object in which it would be fetching the localpath for the file
	
	File f1 = new File(localLog);
	
	
	 String words[]=null;
	
	//Creating FileReader object to read file
	FileReader fr=new FileReader(f1);
	
	//Creating BufferedReader object to read text from a file
	BufferedReader br=new BufferedReader(fr);
	
	//Declaring a string variable
	String s;
	
	//Counter to count the occurrences of a word
	int count=0;
	
	//Word to search for
	String input="Exception";
	
	/*
	 * Reading content from the file Returns: A String containing the contents of the
	 * line, not including any line-termination characters, or null if the end of
	 * the stream has been reached.
	 */
	while((s=br.readLine())!=null) {

	/*
	 * Returns: An array of strings computed by splitting this string around matches
	 * of the given regular expression.
	 */

	words=s.split(" ");
	
	//Checking if the word contains the given input, if so incrementing counter
	for(String word : words)
	{
		// Lines are split on single spaces, and each token is tested case-sensitively. Tokens such
		// as SftpException or Exception: also count, while a lowercase exception does not.
		if(word.contains(input))
		{
			count++;
			
		}
		
	}
	}
	
	// Any count above zero gives false, so one matching token anywhere in the log fails the check.
	if(count!=0)
	{
		flag = false;

		System.out.println("**************************************************");
		System.out.println("There is an Exception in Log File");
		System.out.println("**************************************************");


	} 
	else
	{
		flag = true;


		System.out.println("**************************************************");
		System.out.println("No Exceptions found in Log File");
		System.out.println("**************************************************");


	}
	
	//Closing file
	fr.close();

return flag;
}

/**
 * Depth-first walk that adds the full path of every non-directory entry under path to the caller's
 * list, skipping . and .. so it does not loop.
 */
public static void listDirectory(ChannelSftp channelSftp, String path, List<String> list) throws SftpException {
	Vector<ChannelSftp.LsEntry> files = channelSftp.ls(path);
	for (ChannelSftp.LsEntry entry : files)
	{
		if (entry.getAttrs().isDir()) 
		{
			if (!entry.getFilename().equals(".") && !entry.getFilename().equals("..")) 
			{
				listDirectory(channelSftp, path + "/" + entry.getFilename(), list);
			}
		}
		else 
		{
			list.add(path + "/" + entry.getFilename());
		}
	}
}

/**
 * A static method can only use static members, so productUnderTest and extentLogger referenced
 * here must be static fields visible to this class. Returns true only when every listed file
 * matches its expected file at exactly 100 percent.
 */
public static boolean compareXML(ExtentTest logger, String JIRANum, List<String> FileListFromExport)
		throws IOException {


	Double percentage = null;
	boolean label = false;
	boolean flag = false;

	// A new SoftAssert per call collects one assertion per file, so one mismatch does not stop the
	// remaining comparisons.
	softas = new SoftAssert();

	try {
		
		for (int i = 0; i < FileListFromExport.size(); i++) {

			String actualFileName = null;
			String expectedFileName = null;

			String filename1 = FileListFromExport.get(i);

			
			File folder = new File(System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/" + JIRANum + "/actual/");
			
			File[] listOfFiles = folder.listFiles();
			// Picks the first local actual file whose name contains the listed name. If none
			// matches, actualFileName stays null, the path ends in null, and opening it throws
			// into the catch below.
			for (File f1 : listOfFiles) {
				String fileName = f1.getName();
				if (fileName.contains(filename1)) {
					actualFileName = fileName;
					break;
				}
			}

			// Splitting with a limit of 4 keeps the rest of the name in the last part.
			// A_B_C_D_2gfi.1 becomes A, B, C and D_2gfi.1, so data is _D_2gfi.1. A name with fewer
			// than three underscores throws here.
			String data = "_" + filename1.split("_", 4)[3];

			
			File folder2 = new File(System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/" + JIRANum + "/expected/");
			
			File[] listOfFiles2 = folder2.listFiles();
			for (File f1 : listOfFiles2)
			{
				String fileName = f1.getName();
				// The expected file is matched by the suffix from the fourth part on, so the first
				// three parts of the expected file's name may differ from the actual file's.
				if (fileName.contains(data))
				{
					expectedFileName = fileName;
					break;
				}
			}

			
			String Source = System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/"+JIRANum+"/actual/" + actualFileName;
			String Target = System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/"+JIRANum+"/expected/" + expectedFileName;

			System.out.println("Doc file in :" + Source);
			System.out.println("Expected file in :" + Target);

			File responsexml = new File("Classresponsebody.xml");
			InputStream is1 = new FileInputStream(Source);
			InputStream is2 = new FileInputStream(Target);
			// Both streams are read fully inside the comparison. They are closed here only after
			// it returns, so an exception inside the comparison skips these closes.
			percentage = Stream_StreamComparison(is1, is2, "Comparison between :" + actualFileName + " and " + expectedFileName);
			is1.close();
			is2.close();
			responsexml.deleteOnExit();

			System.out.println("Percent of match ftp export file  :"+percentage + "%");

			// The Double is unboxed and compared with 100, so 99.9 counts as a mismatch. A
			// comparison that caught a RuntimeException returns 0 and also fails.
			label = percentage == 100;

			// Records the result without throwing. All failures surface together at assertAll
			// after the loop.
			softas.assertTrue(label, JIRANum + "Delta text percentage Comparison between : " + actualFileName+ "and" +expectedFileName+  "is :" + percentage);

			// Writes PASS or FAIL for each file pair to the inherited extentLogger rather than to
			// the logger parameter.
			logExtentStatus(extentLogger, label,"Delta text percentage Comparison between : " +actualFileName+ "and" +expectedFileName + "is :" + percentage,JIRANum);

		}
		
		// Throws AssertionError if any file failed, and the catch turns that into a false result.
		softas.assertAll();
	} catch (Exception | AssertionError e) {
		System.out.println(e);
		label = false;

		// flag is never set to true, so this entry is always logged as FAIL.
		logExtentStatus(extentLogger, flag,"Comparing process of expected to actual xml falied, Getting exception: " + e,JIRANum);
	
	}
	// After a clean loop this holds the last file's result, which is true because assertAll
	// passed. An empty list skips the loop and returns the initial false.
	return label;
}

public static void logExtentStatus(com.relevantcodes.extentreports.ExtentTest extentLogger, boolean label, String issueSummary,
		String JIRANum) {
	// label selects PASS or FAIL, and the message is prefixed with the number and a colon.
	extentLogger.log(label ? LogStatus.PASS : LogStatus.FAIL, JIRANum + " : " + issueSummary);
}


/**
 * Returns the match percentage reported by the imported CompareService for two text streams, or 0
 * when the comparison throws a RuntimeException. Both streams are decoded as UTF-8.
 */
public static double Stream_StreamComparison(InputStream Responsebodystream, InputStream Comparisondoc,
		String nameofhtml) throws Exception {
	double percent = 0;
	try {
		CompareService comparison = new CompareService();
		String textLeft = IOUtils.toString(Responsebodystream, StandardCharsets.UTF_8.name());
		// NFD splits precomposed characters, so an accented letter stored as one code point and
		// the same letter stored with a combining mark compare the same.
		String normalizedLeft = Normalizer.normalize(textLeft, Normalizer.Form.NFD); // normalize
		SimpleCompareItem source = new SimpleCompareItem(ResourceHelper.createTypedResource("sourceText", normalizedLeft));
		// The same ignore-hyphen-carriage-return option is set on source and target, so both sides
		// are treated alike.
		source.getCompareOptions().setIgnoreHyphenCarriageReturns(true);

		String textRight = IOUtils.toString(Comparisondoc, StandardCharsets.UTF_8.name());
		String normalizedRight = Normalizer.normalize(textRight, Normalizer.Form.NFD); // normalize
		SimpleCompareItem target = new SimpleCompareItem(ResourceHelper.createTypedResource("targetText", normalizedRight));
		target.getCompareOptions().setIgnoreHyphenCarriageReturns(true);

		SimpleCompareRequest request = new SimpleCompareRequest();
		request.setSource(source);
		request.setTarget(target);

		SimpleReportOptions reportOptions = new SimpleReportOptions();
		// The request is run with an HTML report format and default report options. Only the
		// percent match is read from the response.
		CompareResponse response = comparison.compare(request, ReportFileFormat.HTML, reportOptions);

		percent = response.getPercentMatch();
	} catch (RuntimeException e) {
		// A RuntimeException is printed and swallowed, leaving percent at 0. Checked exceptions
		// from the service still propagate through the throws clause.
		e.printStackTrace();
		System.out.println("Fail in FTP_StreamComparison");
	}
	return percent;
}

/**
 * Same matching and comparison as compareXML, except that actual files whose paths contain
 * _txt_2gfi.1 are skipped without any assertion or report entry.
 */
public static boolean compareXMLforBrazil(ExtentTest logger, String JIRANum, List<String> FileListFromExport)
		throws IOException {


	Double percentage = null;
	boolean label = false;
	boolean flag = false;

	softas = new SoftAssert();

	try {
		for (int i = 0; i < FileListFromExport.size(); i++) {

			String actualFileName = null;
			String expectedFileName = null;

			String filename1 = FileListFromExport.get(i);

			
			File folder = new File(System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/" + JIRANum + "/actual/");
			
			File[] listOfFiles = folder.listFiles();
			
			for (File f1 : listOfFiles) 
			{
				String fileName = f1.getName();
				if (fileName.contains(filename1))
				{
					actualFileName = fileName;
					break;
				}
			}

			String data = "_" + filename1.split("_", 4)[3];

			
			File folder2 = new File(System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/" + JIRANum + "/expected/");

			File[] listOfFiles2 = folder2.listFiles();
			for (File f1 : listOfFiles2) 
			{
				String fileName = f1.getName();
				if (fileName.contains(data)) 
				{
					expectedFileName = fileName;
					break;
				}
			}

			
			String Source = System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/"+JIRANum+"/actual/" + actualFileName;
			String Target = System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/"+JIRANum+"/expected/" + expectedFileName;

			System.out.println("Doc file in :" + Source);
			System.out.println("Expected file in :" + Target);

			File responsexml = new File("Classresponsebody.xml");
			
			InputStream is1 = new FileInputStream(Source);
			InputStream is2 = new FileInputStream(Target);
			
				// The test runs on the full local path, so the marker can match anywhere in it.
				// Skipped pairs still have both streams opened and then closed.
				if(!(Source.contains("_txt_2gfi.1")))
				{
				percentage = Stream_StreamComparison(is1, is2, "Comparison between :" + actualFileName + " and " + expectedFileName);
				is1.close();
				is2.close();
				responsexml.deleteOnExit();

				System.out.println("Percent of match ftp export file  :"+percentage + "%");
				// As in compareXML, only an exact 100 counts as a match. If every pair is skipped,
				// label stays false even though assertAll passes.
				label = percentage == 100;
	
				softas.assertTrue(label, JIRANum + "Delta text percentage Comparison between : " + actualFileName+ "and" +expectedFileName+  "is :" + percentage);
			
			logExtentStatus(extentLogger, label,"Delta text percentage Comparison between : " +actualFileName+ "and" +expectedFileName + "is :" + percentage,JIRANum);
			}
			else
			{
				is1.close();
				is2.close();
				continue;
			}
		}
		softas.assertAll();
	} catch (Exception | AssertionError e) {
		System.out.println(e);
		label = false;

	logExtentStatus(extentLogger, flag,"Comparing process of expected to actual xml falied, Getting exception: " + e,JIRANum);
	
	}
	return label;
}

/**
 * validating binaries for PDF Format
 * @throws Exception 
 */


public boolean validatingBinaries_PDF(String jiranum) throws JSchException, SftpException, IOException, Exception 
{
	
	// Checks PDF files by count and by name between the remote expected and output folders.
	// Nothing is downloaded, and the method returns true only when both checks pass.
	boolean countsEqual = false;
	boolean namesEqual = false;

	boolean value = false;

	
	//SFTP preparation
	String hostname=BaseTest.hostname;
	String login=BaseTest.usernameftp;
	String password=BaseTest.passwordftp;
	Properties config=new Properties();
	config.put("StrictHostKeyChecking","yes");
	JSch ssh=new JSch();
	ssh.setKnownHosts(knownHostsFile());
	
	Session session=ssh.getSession(login,hostname,22);
	session.setConfig(config);
	session.setPassword(password);
	session.connect();
	
	ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
	sftp.connect();
	// Files path in ftp
	
	String remoteDir = null;
	
	if (BaseTest.productUnderTest.contains("spain")) {
		
	remoteDir = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/output/";

	}
	
	else if (BaseTest.productUnderTest.contains("brazil")) {
	remoteDir = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/output";

	}
	else if (BaseTest.productUnderTest.contains("mexico")) {
	remoteDir = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/output/";

	}
	
	else if (BaseTest.productUnderTest.contains("gulf")) {
		remoteDir = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/output/";

		}
	
	
	
	
	String remoteDir_Expected = null;
	
	if (BaseTest.productUnderTest.contains("spain")) {
		remoteDir_Expected = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/expected";
		
	}
	
	else if (BaseTest.productUnderTest.contains("brazil")) 
	{
		remoteDir_Expected = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/expected";

					
	}
	
	else if (BaseTest.productUnderTest.contains("mexico")) {
		remoteDir_Expected = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/expected";

					}

	else if (BaseTest.productUnderTest.contains("gulf")) {
		remoteDir_Expected = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/expected";
		
	}
	
	
	List<String> list_Expected = new ArrayList<String>();
	
	
	List<String> PDF_Expected = new ArrayList<>();

	
	// Uses the same SFTP preparation as the other methods. The expected listing is filtered by a
	// substring test on .pdf, not by an exact extension match.
	Vector<ChannelSftp.LsEntry> files1 = sftp.ls(remoteDir_Expected);
	for (ChannelSftp.LsEntry entry : files1) {
		if (!entry.getFilename().equals(".") && !entry.getFilename().equals("..")) {
			
			list_Expected.add(entry.getFilename());
		}
	}
	
	
	// keep only the expected PDF files

	
	for (int i=0;i<list_Expected.size();i++) {
		
		// contains also keeps names where .pdf appears in the middle, such as a name ending in
		// .pdf.bak, so those are counted as PDF files.
		if (list_Expected.get(i).contains(".pdf"))
		{
			PDF_Expected.add(list_Expected.get(i));
		}
	}
	
		
	System.out.println(PDF_Expected);
	System.out.println(PDF_Expected.size());
		
	
	// validating number of files
	
			List<String> list = new ArrayList<String>();
		
			List<String> PDF_Actual = new ArrayList<>();

			
			Vector<ChannelSftp.LsEntry> files = sftp.ls(remoteDir);
			for (ChannelSftp.LsEntry entry : files) {
				if (!entry.getFilename().equals(".") && !entry.getFilename().equals("..")) {
					
					list.add(entry.getFilename());
				}
			}
			for (int i=0;i<list.size();i++) {

				
				if (list.get(i).contains(".pdf"))
				{
					
					PDF_Actual.add(list.get(i));
				}
			}
			
			System.out.println(PDF_Actual);
			System.out.println(PDF_Actual.size());
			
			// The count check and the name check below both depend on this same size equality, so
			// differing counts make both flags false.
			if ((PDF_Expected.size()) == (PDF_Actual.size())) 
			{
				countsEqual =true;
				System.out.println("**************************************************");
				System.out.println("Count of PDF Files are Equal");
				System.out.println("**************************************************");
			} 
			else 
			{
				countsEqual =false;

				System.out.println("**************************************************");
				System.out.println("Count of PDF Files are INVALID");
				System.out.println("**************************************************");
			
			
		}
			
			if ((PDF_Expected.size()) == (PDF_Actual.size())) 
			{
				
				List<String> FileListFromExportlist = PDF_Actual;
				
				for (int i=0;i<PDF_Expected.size();i++) 
				{
					int num =0;
				
				 for (int j = 0; j < FileListFromExportlist.size(); j++) 
				 {
					
					String filename1 = FileListFromExportlist.get(j);
			
					// Counts how many actual names are in the expected list. namesEqual becomes
					// true once that count reaches the actual list's size, meaning every actual
					// name was found. The outer loop repeats the same check without changing the
					// result.
					boolean isStringExistsInList = PDF_Expected.contains(filename1);
					if(isStringExistsInList == true)
					{
						num++;
						
					} 
					if (num==FileListFromExportlist.size()) 
					{
						namesEqual = true;
						break;
					}
					
				}
				}
				// Empty expected and actual lists skip the loops, so this sets namesEqual directly
				// and two empty folders pass.
				if ((PDF_Expected.size() == 0) && (PDF_Actual.size()== 0)) 
				{
					namesEqual = true;
				}
				
				System.out.println("**************************************************");
				System.out.println("Names of PDF Files are Equal");
				System.out.println("**************************************************");
				
				
			}
			else 
			{
				namesEqual = false;

				System.out.println("**************************************************");
				System.out.println("Names of PDF Files are INVALID");
				System.out.println("**************************************************");
			}
			
			
			// true only when counts match and every actual PDF name appears among the expected
			// names.
			if(countsEqual && namesEqual)
			{
				value = true;
			}
			
			else
			{
				value = false;

			}
session.disconnect();
return value;

	
}

/**
 * validating binaries for RTF Format
 * @throws Exception 
 */

public boolean validatingBinaries_RTF(String jiranum) throws JSchException, SftpException, IOException, Exception 
{
	
	// Same count and name checks as validatingBinaries_PDF, filtered on .rtf. Here the name check
	// runs after each full inner pass rather than inside it.
	boolean countsEqual = false;
	boolean namesEqual = false;
	boolean value = false;
	
	//SFTP preparation
	String hostname=BaseTest.hostname;
	String login=BaseTest.usernameftp;
	String password=BaseTest.passwordftp;
	Properties config=new Properties();
	config.put("StrictHostKeyChecking","yes");
	JSch ssh=new JSch();
	ssh.setKnownHosts(knownHostsFile());
	
	Session session=ssh.getSession(login,hostname,22);
	session.setConfig(config);
	session.setPassword(password);
	session.connect();
	
	ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
	sftp.connect();
	// Files path in ftp
	
	String remoteDir = null;
	
	if (BaseTest.productUnderTest.contains("spain")) {
		
	remoteDir = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/output/";

	}
	
	else if (BaseTest.productUnderTest.contains("brazil")) {
	remoteDir = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/output";

	}
	else if (BaseTest.productUnderTest.contains("mexico")) {
	remoteDir = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/output";

	}
	
	else if (BaseTest.productUnderTest.contains("gulf")) {
		remoteDir = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/output";

		}
	
	
	
	
	String remoteDir_Expected = null;
	
	if (BaseTest.productUnderTest.contains("spain")) {
		remoteDir_Expected = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/expected";
		
	}
	
	else if (BaseTest.productUnderTest.contains("brazil")) 
	{
		remoteDir_Expected = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/expected";

					
	}
	
	else if (BaseTest.productUnderTest.contains("mexico")) {
		remoteDir_Expected = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/expected";

					}
	
	else if (BaseTest.productUnderTest.contains("gulf")) {
		remoteDir_Expected = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/expected";
		
	}
	
	
	
	List<String> list_Expected = new ArrayList<String>();
	
	
	List<String> RTF_Expected = new ArrayList<>();
	

	
	Vector<ChannelSftp.LsEntry> files1 = sftp.ls(remoteDir_Expected);
	for (ChannelSftp.LsEntry entry : files1) {
		if (!entry.getFilename().equals(".") && !entry.getFilename().equals("..")) {
			
			list_Expected.add(entry.getFilename());
		}
	}
	
	
	// keep only the expected RTF files

	
	for (int i=0;i<list_Expected.size();i++) {
		
		if (list_Expected.get(i).contains(".rtf"))
		{
			RTF_Expected.add(list_Expected.get(i));
		}
	}
	
		
	System.out.println(RTF_Expected);
	System.out.println(RTF_Expected.size());
		
	
	// validating number of files
	
			List<String> list = new ArrayList<String>();
		
			List<String> RTF_Actual = new ArrayList<>();

			
			Vector<ChannelSftp.LsEntry> files = sftp.ls(remoteDir);
			for (ChannelSftp.LsEntry entry : files) {
				if (!entry.getFilename().equals(".") && !entry.getFilename().equals("..")) {
					
					list.add(entry.getFilename());
				}
			}
			for (int i=0;i<list.size();i++) {

				
				if (list.get(i).contains(".rtf"))
				{
					
					RTF_Actual.add(list.get(i));
				}
			}
			
			System.out.println(RTF_Actual);
			System.out.println(RTF_Actual.size());
			
			if ((RTF_Expected.size()) == (RTF_Actual.size())) 
			{
				countsEqual =true;
				System.out.println("**************************************************");
				System.out.println("Count of RTF Files are Equal");
				System.out.println("**************************************************");
			} 
			else 
			{
				countsEqual =false;

				System.out.println("**************************************************");
				System.out.println("Count of RTF Files are INVALID");
				System.out.println("**************************************************");
			
			
		}
			
			if ((RTF_Expected.size()) == (RTF_Actual.size())) 
			{
				
				List<String> FileListFromExportlist = RTF_Actual;
				
				for (int i=0;i<RTF_Actual.size();i++) 
				{
					int num=0;
				
				 for (int j = 0; j < FileListFromExportlist.size(); j++) 
				 {
					
					String filename1 = FileListFromExportlist.get(j);
			
					boolean isStringExistsInList = RTF_Expected.contains(filename1);
					if(isStringExistsInList == true)
					{
						num++;
						 
					} 
					 
					
				}
				 // num counts actual names also present in the expected list, so reaching the list
				 // size means each actual RTF name has an expected counterpart.
				 if (num==FileListFromExportlist.size()) 
					{
						namesEqual = true;
						break;
					}
				 
				}
				if ((RTF_Expected.size() == 0) && (RTF_Actual.size()== 0)) 
				{
					namesEqual = true;
				}
				
				System.out.println("**************************************************");
				System.out.println("Names of RTF Files are Equal");
				System.out.println("**************************************************");
				
				
				
			}
			else 
			{
				namesEqual = false;

				System.out.println("**************************************************");
				System.out.println("Names of RTF Files are INVALID");
				System.out.println("**************************************************");
			}
			
			
			if(countsEqual && namesEqual)
			{
				value = true;
			}
			
			else
			{
				value = false;

			}
session.disconnect();
return value;

	
}


public boolean validatingBinaries_TIF(String jiranum) throws JSchException, SftpException, IOException, Exception 
{
	
	// Same count and name checks as validatingBinaries_RTF, filtered on .tif. A name containing
	// .tiff also contains .tif, so it is counted too.
	boolean countsEqual = false;
	boolean namesEqual = false;

	//SFTP preparation
	String hostname=BaseTest.hostname;
	String login=BaseTest.usernameftp;
	String password=BaseTest.passwordftp;
	Properties config=new Properties();
	config.put("StrictHostKeyChecking","yes");
	JSch ssh=new JSch();
	ssh.setKnownHosts(knownHostsFile());
	
	Session session=ssh.getSession(login,hostname,22);
	session.setConfig(config);
	session.setPassword(password);
	session.connect();
	
	ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
	sftp.connect();
	// Files path in ftp
	
	String remoteDir = null;
	
	if (BaseTest.productUnderTest.contains("spain")) {
		
	remoteDir = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/output/";

	}
	
	else if (BaseTest.productUnderTest.contains("brazil")) {
		
		remoteDir = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/output";

	}
	else if (BaseTest.productUnderTest.contains("mexico")) {
		remoteDir = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/output";

		}
	else if (BaseTest.productUnderTest.contains("gulf")) {
		remoteDir = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/output";
		
	}
	
	
	
	String remoteDir_Expected = null;
	
	if (BaseTest.productUnderTest.contains("spain")) {
		remoteDir_Expected = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/expected";
		
	}
	
	else if (BaseTest.productUnderTest.contains("brazil")) 
	{
		
		remoteDir_Expected = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/expected";
					
	}
	
	else if (BaseTest.productUnderTest.contains("mexico")) {
		remoteDir_Expected = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/expected";
		}
	
	else if (BaseTest.productUnderTest.contains("gulf")) {
		remoteDir_Expected = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/expected";
		
	}
	
	
	
	List<String> list_Expected = new ArrayList<String>();
	
	
	List<String> tif_Expected = new ArrayList<>();
	

	
	Vector<ChannelSftp.LsEntry> files1 = sftp.ls(remoteDir_Expected);
	for (ChannelSftp.LsEntry entry : files1) {
		if (!entry.getFilename().equals(".") && !entry.getFilename().equals("..")) {
			
			list_Expected.add(entry.getFilename());
		}
	}
	
	
	// keep only the expected TIF files

	
	for (int i=0;i<list_Expected.size();i++) {
		
		if (list_Expected.get(i).contains(".tif"))
		{
			tif_Expected.add(list_Expected.get(i));
		}
	}
	
		
	System.out.println(tif_Expected);
	
	System.out.println(tif_Expected.size());
		
	
	// validating number of files
	
			List<String> list = new ArrayList<String>();
		
			List<String> tif_Actual = new ArrayList<>();

			
			Vector<ChannelSftp.LsEntry> files = sftp.ls(remoteDir);
			for (ChannelSftp.LsEntry entry : files) {
				if (!entry.getFilename().equals(".") && !entry.getFilename().equals("..")) {
					
					list.add(entry.getFilename());
				}
			}
			for (int i=0;i<list.size();i++) {

				
				if (list.get(i).contains(".tif"))
				{
					
					tif_Actual.add(list.get(i));
				}
			}
			
			System.out.println(tif_Actual);
			System.out.println(tif_Actual.size());
			
			
			
			if ((tif_Expected.size()) == (tif_Actual.size())) 
			{
				countsEqual =true;
				System.out.println("**************************************************");
				System.out.println("Count of tif Files are Equal");
				System.out.println("**************************************************");
			} 
			else
			{
				countsEqual =false;

				System.out.println("**************************************************");
				System.out.println("Count of tif Files are INVALID");
				System.out.println("**************************************************");
			
			
		}
			
				
			
			if ((tif_Expected.size()) == (tif_Actual.size())) 
			{
				
				List<String> FileListFromExportlist = tif_Actual;
				
				for (int i=0;i<tif_Expected.size();i++) 
				{
					int num=0;
				
				 for (int j = 0; j < FileListFromExportlist.size(); j++) 
				 {
					
					String filename1 = FileListFromExportlist.get(j);
			
					boolean isStringExistsInList = tif_Expected.contains(filename1);
					if(isStringExistsInList == true)
					{
						num++;
						 
					} 
					 
					
				}
				 if (num==FileListFromExportlist.size()) 
					{
					 
						namesEqual = true;
						break;
					}
				 
				}
				if ((tif_Expected.size() == 0) && (tif_Actual.size()== 0)) 
				{
					namesEqual = true;
				}
				
				System.out.println("**************************************************");
				System.out.println("Names of tif Files are Equal");
				System.out.println("**************************************************");
				
				
				
			}
			else 
			{
				namesEqual = false;

				System.out.println("**************************************************");
				System.out.println("Names of tif Files are INVALID");
				System.out.println("**************************************************");
			}
			
			// Declared after both checks, unlike the other binary validators, but combined the
			// same way: true only when countsEqual and namesEqual are both true.
			boolean value =false;

			if(countsEqual && namesEqual)
			{
				value = true;
			}
			
			else
			{
				value = false;

			}
session.disconnect();
return value;

	
}

/**
 * validating binaries for PNG Format
 * @param jiranum
 * @return
 * @throws JSchException
 * @throws SftpException
 * @throws IOException
 * @throws Exception
 */
public boolean validatingBinaries_PNG(String jiranum) throws JSchException, SftpException, IOException, Exception 
{
	
	// Only counts PNG files. There is no name check, so matching totals with different names still
	// pass.
	boolean countsEqual = false;

	

	//SFTP preparation
	String hostname=BaseTest.hostname;
	String login=BaseTest.usernameftp;
	String password=BaseTest.passwordftp;
	Properties config=new Properties();
	config.put("StrictHostKeyChecking","yes");
	JSch ssh=new JSch();
	ssh.setKnownHosts(knownHostsFile());
	
	Session session=ssh.getSession(login,hostname,22);
	session.setConfig(config);
	session.setPassword(password);
	session.connect();
	
	ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
	sftp.connect();
	// Files path in ftp
	
	String remoteDir = null;
	
	if (BaseTest.productUnderTest.contains("spain")) {
		
	remoteDir = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/output/";

	}
	
	else if (BaseTest.productUnderTest.contains("brazil")) {
	remoteDir = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/output";

	}
	else if (BaseTest.productUnderTest.contains("mexico")) {
		remoteDir = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/output";

	}
	
	else if (BaseTest.productUnderTest.contains("gulf")) {
		remoteDir = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/output";
		
	}
	
	
	
	
	String remoteDir_Expected = null;
	
	if (BaseTest.productUnderTest.contains("spain")) {
		remoteDir_Expected = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/expected";
		
	}
	
	else if (BaseTest.productUnderTest.contains("brazil")) 
	{
		
		remoteDir_Expected = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/expected";
					
	}
	
	else if (BaseTest.productUnderTest.contains("mexico")) {
		remoteDir_Expected = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/expected";

		
	}
	else if (BaseTest.productUnderTest.contains("gulf")) {
		remoteDir_Expected = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/expected";
		
	}
	
	
	
	List<String> list_Expected = new ArrayList<String>();
	
	List<String> png_Expected = new ArrayList<>();
	

	
	Vector<ChannelSftp.LsEntry> files1 = sftp.ls(remoteDir_Expected);
	for (ChannelSftp.LsEntry entry : files1) {
		if (!entry.getFilename().equals(".") && !entry.getFilename().equals("..")) {
			
			list_Expected.add(entry.getFilename());
		}
	}
	
	
	// keep only the expected PNG files

	
	for (int i=0;i<list_Expected.size();i++) {
		
		if (list_Expected.get(i).contains(".png"))
		{
			png_Expected.add(list_Expected.get(i));
		}
	}
	
		
	System.out.println(png_Expected);
	System.out.println(png_Expected.size());
		
	
	// validating number of files
	
			List<String> list = new ArrayList<String>();
		
			List<String> png_Actual = new ArrayList<>();

			
			Vector<ChannelSftp.LsEntry> files = sftp.ls(remoteDir);
			for (ChannelSftp.LsEntry entry : files) {
				if (!entry.getFilename().equals(".") && !entry.getFilename().equals("..")) {
					
					list.add(entry.getFilename());
				}
			}
			for (int i=0;i<list.size();i++) {

				
				if (list.get(i).contains(".png"))
				{
					
					png_Actual.add(list.get(i));
				}
			}
			
			System.out.println(png_Actual);
			System.out.println(png_Actual.size());
			
			
			if ((png_Expected.size()) == (png_Actual.size())) 
			{
				countsEqual =true;
				System.out.println("**************************************************");
				System.out.println("Count of PNG Files are Equal");
				System.out.println("**************************************************");
			} 
			else 
			{
				countsEqual =false;

				System.out.println("**************************************************");
				System.out.println("Count of PNG Files are INVALID");
				System.out.println("**************************************************");
			
			
		}
			
				
			boolean value =false;

			// The result equals countsEqual. For example, two expected and two actual PNG files
			// return true whatever their names.
			if(countsEqual)
			{
				value = true;
			}
			
			else
			{
				value = false;

			}
session.disconnect();
return value;

	
}


/**
 * validating binaries for JPG Format
 * @param jiranum
 * @return
 * @throws JSchException
 * @throws SftpException
 * @throws IOException
 * @throws Exception
 */
public boolean validatingBinaries_JPG(String jiranum) throws JSchException, SftpException, IOException, Exception 
{
	
	// Same count and name checks as validatingBinaries_PDF, filtered on .jpg. Files ending in
	// .jpeg do not contain .jpg and are not counted.
	boolean countsEqual = false;
	boolean namesEqual = false;

	boolean value = false;

	//SFTP preparation
	String hostname=BaseTest.hostname;
	String login=BaseTest.usernameftp;
	String password=BaseTest.passwordftp;
	Properties config=new Properties();
	config.put("StrictHostKeyChecking","yes");
	JSch ssh=new JSch();
	ssh.setKnownHosts(knownHostsFile());
	
	Session session=ssh.getSession(login,hostname,22);
	session.setConfig(config);
	session.setPassword(password);
	session.connect();
	
	ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
	sftp.connect();
	// Files path in ftp
	
	String remoteDir = null;
	
	if (BaseTest.productUnderTest.contains("spain")) {
		
	remoteDir = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/output/";

	}
	
	else if (BaseTest.productUnderTest.contains("brazil")) {
	remoteDir = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/output";

	}
	else if (BaseTest.productUnderTest.contains("mexico")) {
		remoteDir = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/output";

	}
	
	else if (BaseTest.productUnderTest.contains("gulf")) {
		remoteDir = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/output";
		
	}
	
	
	String remoteDir_Expected = null;
	
	if (BaseTest.productUnderTest.contains("spain")) {
		remoteDir_Expected = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/expected";
		
	}
	
	else if (BaseTest.productUnderTest.contains("brazil")) 
	{
		
		remoteDir_Expected = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/expected";

					
	}
	
	else if (BaseTest.productUnderTest.contains("mexico")) {
		remoteDir_Expected = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/expected";

		
	}
	else if (BaseTest.productUnderTest.contains("gulf")) {
		remoteDir_Expected = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/expected";
		
	}
	
	
	
	List<String> list_Expected = new ArrayList<String>();
	
	List<String> jpg_Expected = new ArrayList<>();
	

	
	Vector<ChannelSftp.LsEntry> files1 = sftp.ls(remoteDir_Expected);
	for (ChannelSftp.LsEntry entry : files1) {
		if (!entry.getFilename().equals(".") && !entry.getFilename().equals("..")) {
			
			list_Expected.add(entry.getFilename());
		}
	}
	
	
	// keep only the expected JPG files

	
	for (int i=0;i<list_Expected.size();i++) {
		
		if (list_Expected.get(i).contains(".jpg"))
		{
			jpg_Expected.add(list_Expected.get(i));
		}
	}
	
		
	System.out.println(jpg_Expected);
	System.out.println(jpg_Expected.size());
		
	
	// validating number of files
	
	List<String> list = new ArrayList<String>();

	List<String> jpg_Actual = new ArrayList<>();


	Vector<ChannelSftp.LsEntry> files = sftp.ls(remoteDir);
	for (ChannelSftp.LsEntry entry : files) {
		if (!entry.getFilename().equals(".") && !entry.getFilename().equals("..")) {
			
			list.add(entry.getFilename());
		}
	}
	for (int i=0;i<list.size();i++) {


		if (list.get(i).contains(".jpg"))
		{
			
			jpg_Actual.add(list.get(i));
		}
	}
	
	System.out.println(jpg_Actual);
	System.out.println(jpg_Actual.size());
	
	
	if ((jpg_Expected.size()) == (jpg_Actual.size())) 
	{
		countsEqual =true;
		System.out.println("**************************************************");
		System.out.println("Count of JPG Files are Equal");
		System.out.println("**************************************************");
	} 
	else 
	{
		countsEqual =false;

		System.out.println("**************************************************");
		System.out.println("Count of JPG Files are INVALID");
		System.out.println("**************************************************");
	
	
}
	
	if ((jpg_Expected.size()) == (jpg_Actual.size())) 
	{
		
		List<String> FileListFromExportlist = jpg_Actual;

		for (int i=0;i<jpg_Expected.size();i++) 
		{
			int num = 0;

			
			for (int j = 0; j < FileListFromExportlist.size(); j++) 
			{

				String filename1 = FileListFromExportlist.get(j);

				boolean isStringExistsInList = jpg_Expected.contains(filename1);
				if(isStringExistsInList == true)
				{
					num++;

				} 
				// As in the PDF validator, namesEqual is set inside the inner loop once every
				// actual name seen so far has been found. It can only reach the full size on the
				// last index.
				if (num==FileListFromExportlist.size()) 
				{
					namesEqual = true;
					break;
				}

			}

		}
		if ((jpg_Expected.size() == 0) && (jpg_Actual.size()== 0)) 
		{
			namesEqual = true;
		}
		
		System.out.println("**************************************************");
		System.out.println("Names of jpg Files are Equal");
		System.out.println("**************************************************");
		
		
		
	}
	else 
	{
		namesEqual = false;

		System.out.println("**************************************************");
		System.out.println("Names of jpg Files are INVALID");
		System.out.println("**************************************************");
	}
	
	if(countsEqual && namesEqual)
	{
		value = true;
	}
	
	else
	{
		value = false;

	}
session.disconnect();
// The session is closed just before returning. An exception earlier in the method propagates
// without reaching this disconnect.
return value;


}


/**
 * After File Upload get FTP Path and compare Expected and Actual
 *{@code if found it get passed else it get failed}
 * @param ftploadexportnumber
 * @param jiranum
 * @return
 * @throws Exception
 */
public List<String> afterFileUploadFtp_GCMSIF1(String ftploadexportnumber,String jiranum) throws JSchException, SftpException, IOException, Exception 
{
	
	//SFTP preparation
	String hostname=BaseTest.hostname;
	// Same flow as afterFileUploadFtp with two differences: when no _2gfi.1 files exist, the
	// _gcmsIF.1 files are also downloaded, and the returned list holds the actual _gcmsIF.1 names.
	String login=BaseTest.usernameftp;
	String password=BaseTest.passwordftp;
	Properties config=new Properties();
	config.put("StrictHostKeyChecking","yes");
	JSch ssh=new JSch();
	ssh.setKnownHosts(knownHostsFile());
	
	Session session=ssh.getSession(login,hostname,22);
	session.setConfig(config);
	session.setPassword(password);
	session.connect();
	
	ChannelSftp sftp = (ChannelSftp) session.openChannel("sftp");
	sftp.connect();
	// Files path in ftp
	
	String remoteDir = null;
	
	if (BaseTest.productUnderTest.contains("spain")) {
		
	remoteDir = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/output";

	}
	
	else if (BaseTest.productUnderTest.contains("brazil")) {
	remoteDir = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/output";

	}
	else if (BaseTest.productUnderTest.contains("mexico")) {
		remoteDir = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/output";

	}
	
	else if (BaseTest.productUnderTest.contains("gulf")) {
		remoteDir = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/output";

		}
	
	
	
	String logfile = ".log";
	String logFileName = ftploadexportnumber.concat(logfile);
	
	String source = null;
	
	String destination = System.getProperty("user.dir") + "/src/test/resources/RetrieveSFTP/" + productUnderTest+"/";
	
	if (BaseTest.productUnderTest.contains("spain")) {
		
		source = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/output/%s";
		}
		
		else if (BaseTest.productUnderTest.contains("brazil")) {
		source = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/output/%s";

		}
		
		else if (BaseTest.productUnderTest.contains("mexico")) {
		source = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/output/%s";
		}
		
		else if (BaseTest.productUnderTest.contains("gulf")) {
			source = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/output/%s";

			}
	
	
	

	
	String pathFtp = String.format(source, logFileName);
	
	// Waits a fixed 90 seconds before fetching the log, ten seconds less than afterFileUploadFtp.
	Thread.sleep(90000);

	sftp.get(pathFtp, destination);
	

	String localLogFormat;

	String localLog =null;
	

		localLogFormat = System.getProperty("user.dir") + "/src/test/resources/RetrieveSFTP/" + productUnderTest+"/%s";

	
		localLog = String.format(localLogFormat, logFileName);

	
	
	// The same last-two-lines completion check follows. A missing message disconnects the session
	// and throws an AssertionError.
	List<String> read = tailFile(Paths.get(localLog),2);
	
String delim = "";
	String res = String.join(delim, read);

	String line1 = "ExportProcess[%s].start:Fin del proceso de extracci\u00f3n.";
	String line2 = "ExportProcess[%s].start:Cerrando fichero de log del proceso";

	String expLine1 = String.format(line1, ftploadexportnumber);
	String expLine2 = String.format(line2, ftploadexportnumber);
	expLine1.concat(expLine2);


	
	if ((res.contains(expLine1)) && (res.contains(expLine2)))
	{
		System.out.println("*******************************************");
		System.out.println("Export is Completed");
		System.out.println("*******************************************");
		
		
	} 
	else 
	{
		System.out.println("Export is Not Completed");
		session.disconnect();
		throw new AssertionError("Export " + ftploadexportnumber + " of " + jiranum + " is Not Completed");
		
	}
	
	
	// validating number of files


	
	//to copy expected gcmsIF files from ftp to local machine
	String remoteDir_Expected = null;
	
	if (BaseTest.productUnderTest.contains("spain")) {
		remoteDir_Expected = "/operacion/extraccion/TESTING/Automated/Export/"+ jiranum + "/expected";
		
	}
	
	else if (BaseTest.productUnderTest.contains("brazil")) 
	{
		remoteDir_Expected = "/operacion/extraccion_br/TESTING/Automated/Export/"+ jiranum + "/expected";
					
	}
	
	else if (BaseTest.productUnderTest.contains("mexico")) {
		
		remoteDir_Expected = "/operacion/extraccion_mex/TESTING/Automated/Export/"+ jiranum + "/expected";

					}

	else if (BaseTest.productUnderTest.contains("gulf")) {
		remoteDir_Expected = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+ jiranum + "/expected";
					
	}
	
	List<String> list_Expected = new ArrayList<String>();
	
	
	// to get only gfi Files
	List<String> listgfi_Expected = new ArrayList<String>();
	
	//to get only gcmsIF Files
	List<String> gcmsIF_Expected = new ArrayList<>();
	
	List<String> list_Exp = new ArrayList<>();

	Vector<ChannelSftp.LsEntry> files1 = sftp.ls(remoteDir_Expected);
	for (ChannelSftp.LsEntry entry : files1) {
		if (!entry.getFilename().equals(".") && !entry.getFilename().equals("..")) {
			
			list_Expected.add(entry.getFilename());
		}
	}
	
	
	//get from export ftp to local machine

	
	for (int i=0;i<list_Expected.size();i++) {
		
		
		if (list_Expected.get(i).contains("_2gfi.1")) {
			
			String ftp_expected_xml = null;

			if (BaseTest.productUnderTest.contains("spain")) {
				ftp_expected_xml = "/operacion/extraccion/TESTING/Automated/Export/"+jiranum+"/expected/%s";
			}
			else if (BaseTest.productUnderTest.contains("brazil")) {
				ftp_expected_xml = "/operacion/extraccion_br/TESTING/Automated/Export/"+jiranum+"/expected/%s";

				}

				else if (BaseTest.productUnderTest.contains("mexico")) {
					ftp_expected_xml = "/operacion/extraccion_mex/TESTING/Automated/Export/"+jiranum+"/expected/%s";

				}
				else if (BaseTest.productUnderTest.contains("gulf")) {
					ftp_expected_xml = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+jiranum+"/expected/%s";

					}
			
			String ftp_expected_file = list_Expected.get(i);
		
			String remoteFile = String.format(ftp_expected_xml, ftp_expected_file);
		
			String local_expected_path = System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/"+jiranum+"/expected/";
			sftp.get(remoteFile, local_expected_path);
			listgfi_Expected.add(list_Expected.get(i));
			
		}
	}
			
		System.out.println("**********************************************");
		System.out.println("**********************************************");
		System.out.println("expect gcms xml files copied to local project from export");
		System.out.println("**********************************************");
		System.out.println("**********************************************");
		System.out.println(listgfi_Expected);
		System.out.println(listgfi_Expected.size());
		
		int gfi_Expected = listgfi_Expected.size();

		// The gcmsIF fallback here both records each _gcmsIF.1 name and downloads the file into
		// the local expected folder. Index 3 of each name then goes into list_Exp.
		if (gfi_Expected == 0) {
			
			for (int i = 0; i < list_Expected.size(); i++) {
				if (list_Expected.get(i).contains("_gcmsIF.1")) {
					gcmsIF_Expected.add(list_Expected.get(i));
					
					String ftp_expected_xml = null;

					if (BaseTest.productUnderTest.contains("spain")) {
						ftp_expected_xml = "/operacion/extraccion/TESTING/Automated/Export/"+jiranum+"/expected/%s";
					}
					else if (BaseTest.productUnderTest.contains("brazil")) {
						ftp_expected_xml = "/operacion/extraccion_br/TESTING/Automated/Export/"+jiranum+"/expected/%s";

						}

						else if (BaseTest.productUnderTest.contains("mexico")) {
							ftp_expected_xml = "/operacion/extraccion_mex/TESTING/Automated/Export/"+jiranum+"/expected/%s";

						}
						else if (BaseTest.productUnderTest.contains("gulf")) {
							ftp_expected_xml = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+jiranum+"/expected/%s";

							}
					
					String ftp_expected_file = list_Expected.get(i);
				
					String remoteFile = String.format(ftp_expected_xml, ftp_expected_file);
				
					String local_expected_path = System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/"+jiranum+"/expected/";
					// Downloads in the same loop that collects names, so every counted expected
					// gcmsIF file is also available locally.
					sftp.get(remoteFile, local_expected_path);

				}
			}
				for (int j = 0; j < gcmsIF_Expected.size(); j++) {

					String ele = gcmsIF_Expected.get(j);
					String[] arrOfStr = ele.split("_");

				list_Exp.add(arrOfStr[3]);
				}
		}
		else
		{
			for (int i = 0; i < listgfi_Expected.size(); i++)
			{
				String ele = listgfi_Expected.get(i);
				
				String[] arrOfStr = ele.split("_");
				list_Exp.add(arrOfStr[3]);
			}
		}
		System.out.println(list_Exp);
		System.out.println(list_Exp.size());
		
		
	
	// validating number of files
	
			List<String> list = new ArrayList<String>();
			List<String> listgfi = new ArrayList<String>();
			List<String> list_Actual = new ArrayList<>();
			List<String> gcmsIF = new ArrayList<>();
			Vector<ChannelSftp.LsEntry> files = sftp.ls(remoteDir);
			for (ChannelSftp.LsEntry entry : files) {
				if (!entry.getFilename().equals(".") && !entry.getFilename().equals("..")) {
					
					list.add(entry.getFilename());
				}
			}
			
			//get only gfi files from ftp
			for (int i=0;i<list.size();i++) {

				
				if (list.get(i).contains("_2gfi.1")) {
					String ftp_actual_xml = null;

					if (BaseTest.productUnderTest.contains("spain")) {
						ftp_actual_xml = "/operacion/extraccion/TESTING/Automated/Export/"+jiranum+"/output/%s";

					}
					
					else if (BaseTest.productUnderTest.contains("brazil")) {
						ftp_actual_xml = "/operacion/extraccion_br/TESTING/Automated/Export/"+jiranum+"/output/%s";

						
						}
						
						else if (BaseTest.productUnderTest.contains("mexico")) {
							ftp_actual_xml = "/operacion/extraccion_mex/TESTING/Automated/Export/"+jiranum+"/output/%s";

						}
						
						else if (BaseTest.productUnderTest.contains("gulf")) {
							ftp_actual_xml = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+jiranum+"/output/%s";

							}

					
					String ftp_actual_xmlfiles = list.get(i);
				
					
					String remoteFile = String.format(ftp_actual_xml, ftp_actual_xmlfiles);
					String localpath = System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/"+jiranum+"/actual/";
					sftp.get(remoteFile, localpath);
					listgfi.add(list.get(i));
					

			}
		
		}
			
			System.out.println("**********************************************");
			System.out.println("**********************************************");
			System.out.println("actual  xml files copied to local project from export");
			System.out.println("**********************************************");
			System.out.println("**********************************************");
			System.out.println(listgfi);
			System.out.println(listgfi.size());
			
			int gfi_Actual = listgfi.size();

			// Mirrors the expected side. Without _2gfi.1 output files, each _gcmsIF.1 file is
			// downloaded into the local actual folder and its name kept in gcmsIF.
			if (gfi_Actual == 0) {

				for (int i = 0; i < list.size(); i++) {

					if (list.get(i).contains("_gcmsIF.1")) {
						gcmsIF.add(list.get(i));
						
						String ftp_actual_xml = null;

						if (BaseTest.productUnderTest.contains("spain")) {
							ftp_actual_xml = "/operacion/extraccion/TESTING/Automated/Export/"+jiranum+"/output/%s";

						}
						
						else if (BaseTest.productUnderTest.contains("brazil")) {
							ftp_actual_xml = "/operacion/extraccion_br/TESTING/Automated/Export/"+jiranum+"/output/%s";

							
							}
							
							else if (BaseTest.productUnderTest.contains("mexico")) {
								ftp_actual_xml = "/operacion/extraccion_mex/TESTING/Automated/Export/"+jiranum+"/output/%s";

							}
							
							else if (BaseTest.productUnderTest.contains("gulf")) {
								ftp_actual_xml = "/operacion/extraccion_gulf/TESTING/Automated/Export/"+jiranum+"/output/%s";

								}

						
						String ftp_actual_xmlfiles = list.get(i);
					
						
						String remoteFile = String.format(ftp_actual_xml, ftp_actual_xmlfiles);
						String localpath = System.getProperty("user.dir") + "/src/test/resources/FtpFromExport/"+productUnderTest+"/"+jiranum+"/actual/";
						// Stores the file under its remote name in the local actual folder, where
						// the compare methods look it up by name.
						sftp.get(remoteFile, localpath);

					}
					
				}
					for (int j = 0; j < gcmsIF.size(); j++) {

						String ele = gcmsIF.get(j);
						String[] arrOfStr = ele.split("_");

						list_Actual.add(arrOfStr[3]);
					}
			}
			else
			{
				for (int i = 0; i < listgfi.size(); i++) {

					String ele = listgfi.get(i);
					String[] arrOfStr = ele.split("_");
					
					list_Actual.add(arrOfStr[3]);
				}
			}
			System.out.println(list_Actual);
			System.out.println(list_Actual.size());
			// Disconnects before the count check, so the AssertionError below does not leave the
			// session open.
			session.disconnect();
			
			
			
			
			if (list_Exp.size() == list_Actual.size()) {
				System.out.println("**************************************************");
				System.out.println("Count of XML Files are Equal");
				System.out.println("**************************************************");
			} 
			else 
			{
				System.out.println("**************************************************");
				System.out.println("Count of XML Files are INVALID");
				System.out.println("**************************************************");
				throw new AssertionError("Count of XML Files of " + jiranum + " are INVALID");
			
			
		}
		
	// Returns only the gcmsIF names. The list is empty when _2gfi.1 files were found, because
	// gcmsIF is filled only in the fallback branch.
	return gcmsIF;
}



}
