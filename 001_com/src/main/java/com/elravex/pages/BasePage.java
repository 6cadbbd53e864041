/*
 * Base for page objects. The constructor stores the WebDriver, and an ElementHandler built on it,
 * in static fields, so every page object and every static helper shares the driver passed most
 * recently. The static window and navigation helpers read that field, so some page must be
 * constructed before they are called; otherwise they hit a null driver. Both window helpers sleep
 * for one second before taking their snapshot of window handles.
 */
package com.elravex.pages;

import com.dralato.quality.gcms1_0.basetest.BaseTest;
import com.dralato.quality.handlers.ElementHandler;

import java.io.IOException;
import java.util.Set;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public class BasePage extends BaseTest {
	/**
	 * Static, so constructing any page replaces the driver and element handler for all existing
	 * pages as well.
	 */
	protected static WebDriver driver;
	protected static ElementHandler elementhandler;
	/*************************** Constructor ********************************/
	    public BasePage(WebDriver driver) throws IOException, IllegalArgumentException {
	        BasePage.driver = driver;
	        BasePage.elementhandler = new ElementHandler(driver);
	    }
	    
	
		/***************************
			* Method to close every window except the given one and switch back to it
			* param: String win
			***************************/
		public static void switchWindowLatestAndCloseRemaining(String win) throws Exception {
			Thread.sleep(1000);
			Set<String> allWindows = driver.getWindowHandles(); 
				try {

						// Each handle other than win is switched to and then closed. Afterwards
						// the driver is left pointing at a closed window, which is why win must be
						// selected again.
						for(String window: allWindows){
								if(!window.equals(win)){
										Thread.sleep(200);
										driver.switchTo().window(window).close();
								}
						}
				} catch (Exception exc) {
					driver.switchTo().window(win);
				} finally {
					// Runs after both the normal and the failed path, so a switch made in the
					// catch is repeated here. If win itself is no longer open, this call throws
					// out of the method.
					driver.switchTo().window(win);
				}

		}

	 /***************************
		* Method to switch window to latest opened window and does not closes other windows
		***************************/
		public void switchWindowLatest() throws Exception {
	        Thread.sleep(1000);
	        Set<String> allWindows = driver.getWindowHandles(); 
	        try {
	            String currentWindow = driver.getWindowHandle();         
	            // Switches to every handle that differs from the starting one, so focus ends on
	            // the last such handle in the set's iteration order. With only one window open,
	            // nothing changes.
	            for (String window : allWindows) {
	                if (!window.equals(currentWindow)) {
	                    driver.switchTo().window(window);
	                }
	            }
	        } catch (Exception exc) {
	            // Fallback is the first handle in the snapshot taken before the loop.
	            driver.switchTo().window(allWindows.toArray()[0].toString());
	        }
		}


	 /***************************
		* Method to click on the WIP 
		***************************/
		public static void clickWIP() throws Exception {

			String clickWIP = "//*[@id='lnkHeaderWIP']" ;

			// Any failure is swallowed, including a missing link or an unset driver, so callers
			// cannot tell whether the WIP page actually opened.
			try{

				String home = "(//a[text()='Home'])[1]";  //click Home first
				WebElement homeElement = driver.findElement(By.xpath(home));
				homeElement.click();

				WebElement element = driver.findElement(By.xpath(clickWIP));
				element.click();
			}catch(Exception exc){
				// Failures are ignored
			}

		}

	

	

}
