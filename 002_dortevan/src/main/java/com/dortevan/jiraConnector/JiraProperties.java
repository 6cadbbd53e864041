/*
 * Holds one shared Properties set, which the static initializer creates once and getInstance
 * returns. Each load adds a file's keys to it, replacing keys of the same name and keeping all
 * others.
 */
package com.dortevan.jiraConnector;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class JiraProperties {
	
	private static JiraProperties instance;
	private Properties common;	
	
	static {
		instance = new JiraProperties();
	}
	
	public JiraProperties() {
		common = new Properties();
			
	}
	public static JiraProperties getInstance() {
		return instance;
	}
	public void load(String propFile) throws FileNotFoundException, IOException {
		
		if (common == null) {
			common = new Properties();	
		}
		try (FileInputStream in = new FileInputStream(propFile)) {
			common.load(in);
		}
	}
	public String getProperty(String key) {
		if (common != null) {
			if (common.containsKey(key))
				return common.getProperty(key);
		}
		return null;
	}
	
	/**
	 * Returns null when the key is absent; a value that is not a whole number throws
	 * NumberFormatException.
	 */
	public Long getPropertyLong(String key) {
		if (common != null) {
			if (common.containsKey(key))
				return Long.valueOf(common.getProperty(key));
		}
		return null;
	}
	
	public void addProperty(String key, String value) {
		
		// Null or empty keys and null values are ignored without any error.
		if (key != null && !"".equals(key) && value != null) {
			common.setProperty(key, value);
		}
	}

	
}
