/*
 * Wraps a WebDriver so callers pass locator strings instead of By objects: findElement accepts
 * only the "xpath=" prefix, strips it and looks up the rest, and the click and text helpers both
 * go through it.
 */
package com.dralato.quality.handlers;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * Finds and acts on elements by locators written "xpath=...".
 */
public class ElementHandler {

	private final WebDriver driver;

	public ElementHandler(WebDriver driver) {
		this.driver = driver;
	}

	public WebElement findElement(String locator) {
		if (!locator.startsWith("xpath=")) {
			throw new IllegalArgumentException("Unsupported locator: " + locator);
		}
		return driver.findElement(By.xpath(locator.substring("xpath=".length())));
	}

	public void clickElement(String locator) {
		findElement(locator).click();
	}

	public String getText(String locator) {
		return findElement(locator).getText();
	}
}
