package com.dralato.quality.gcms.fileconfig;

import java.util.ResourceBundle;

/**
 * The GCMS locators of locators.properties, keyed com.dralato.gcms.&lt;product&gt;.&lt;name&gt;.
 */
public final class PropertiesRepository {

	private static final ResourceBundle locators = ResourceBundle.getBundle("locators");

	private PropertiesRepository() {
	}

	/** The value of the key; throws MissingResourceException for an unknown key. */
	public static String getString(String key) {
		return locators.getString(key);
	}
}
