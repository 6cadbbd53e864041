/*
 * Page object for the home screen. Its one action opens the product parts area and returns a
 * Reusablemethods page on the same driver.
 */
package com.elravex.pages;

import com.relevantcodes.extentreports.LogStatus;
import com.dralato.quality.gcms.fileconfig.PropertiesRepository;
import com.dralato.quality.gcms1_0.basetest.BaseTest;

import java.io.IOException;

import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class HomePage extends BasePage {

	public HomePage(WebDriver driver) throws IOException, IllegalArgumentException {
		super(driver);
	}
	
	/***************************
	* Method to click on the ProductParts Tab
	***************************/
	public Reusablemethods clickproductParts() throws Exception {

		// The locator is read from properties under a key built from the product under test, so
		// each product needs its own productworkbench entry.
		String clickProductParts = PropertiesRepository.getString("com.dralato.gcms."+BaseTest.productUnderTest+".productworkbench");
		JavascriptExecutor js = (JavascriptExecutor) driver;

		try {
			WebElement element = elementhandler.findElement(clickProductParts);     
			Thread.sleep(1000);
			js.executeScript("arguments[0].click();", element);
			return new Reusablemethods(driver);
		} catch(Exception exc){
			// On any failure this logs the error and returns null, so callers must check for null
			// before using the result.
			extentLogger.log(LogStatus.INFO, "Error in : clickproductParts <br>" + exc);	
			return null;
		}
	}
}
