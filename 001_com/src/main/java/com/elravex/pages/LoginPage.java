/*
 * Page object for the login screen. The constructor opens the product URL, loginData fills in the
 * credentials, picks English and submits, and clickSignOff logs out through the header link. Both
 * actions catch every exception and only report it, so a failed login or logout never stops the
 * caller. Neither action returns anything that signals whether it succeeded.
 */
package com.elravex.pages;

import com.relevantcodes.extentreports.LogStatus;

import java.io.IOException;

import org.openqa.selenium.By;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.WebDriverWait;

public class LoginPage extends BasePage {

	/**
	 * A public, mutable static shared by every LoginPage instance; it starts as an empty string.
	 */
	public static String DocNumber = "";

	/*
	 * =======================  Constructor ====================
	 */

	public LoginPage(WebDriver driver, String productUrl)
			throws IOException, IllegalArgumentException {

		super(driver);
		// Navigation happens on construction, so each new LoginPage loads the product URL again on
		// the shared driver.
		driver.get(productUrl);

	}

	public void loginData(String sUserName, String sPassword) {

		try {

			WebElement username = elementhandler
					.findElement("xpath=//input[@name='username']");

			WebElement password = elementhandler
					.findElement("xpath=//input[@name='password']");

			// The username is typed only when its field is visible, while the password is always
			// cleared and typed.
			if (username.isDisplayed()) {
				username.clear();
				username.sendKeys(sUserName);
				System.out.println(sUserName);
			}
			password.clear();
			password.sendKeys(sPassword);

			Select select = new Select(driver.findElement(By.xpath("//select[@name='selectedLanguage']")));
			select.selectByVisibleText("English");


			Thread.sleep(2000);
			// The timeout is in seconds, so this allows up to a minute. A resulting
			// TimeoutException is swallowed by the outer catch.
			WebDriverWait wait = new WebDriverWait(driver, 60);
			wait.until(ExpectedConditions.visibilityOfElementLocated(
					By.xpath("//input[@value='Logon'][ @type='submit']")));

			WebElement ele = elementhandler
					.findElement("xpath=//input[@value='Logon'][@type='submit']");
			ele.click();

			// Success is judged only by the page title, compared case-insensitively. For any other
			// title the code hovers over the Logon button again, and if that button is gone the
			// resulting exception is caught below.
			if (driver.getTitle().equalsIgnoreCase("GCMS: WIP")) {

				System.out.println("Logged in successfully");

			} else {

				WebElement elem = elementhandler
						.findElement("xpath=//input[@value='Logon'][ @type='submit']");
				Actions builder = new Actions(driver);
				builder.moveToElement(elem).build().perform();
			}

		} catch (Exception e) {
			System.out.println("Exception in loginData function: " + e);
		}
	}

	/***************************
	 * Method to click on the signOff Button
	 ***************************/
	public void clickSignOff() throws Exception {
		try {

			String signOut = "//*[@id='lnkHeaderLogOut']";

			Thread.sleep(1000);
			WebElement element = driver.findElement(By.xpath(signOut));
			JavascriptExecutor js = (JavascriptExecutor) driver;
			// A JavaScript click fires on the element directly, even when a normal WebElement
			// click would be blocked by an overlay.
			js.executeScript("arguments[0].click();", element);

			// Prints only when the expected logout title appears; any other title passes without a
			// message.
			if ((driver.getTitle().equalsIgnoreCase("Bienvenido a la aplicaci\u00f3n de WIP"))) {
				System.out.println("Logged out successfully");
			}

		} catch (Exception exc) {
			// Failures are logged to the report at INFO level and are not rethrown, even though
			// the method declares throws Exception.
			extentLogger.log(LogStatus.INFO, "Error in : clickSignOff <br>" + displayErrorMessage(exc));
		}

	}
}
