package com.braviria.tool;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The client's settings, read once from a properties file in conf/ under the working directory and
 * then looked up by key from anywhere.
 */
public class Constants {

	private static Properties properties = new Properties();

	/**
	 * Loads fileName from conf/, the folder InitialUtil also reads log4j.properties from. A file
	 * that cannot be read leaves the settings empty, so every lookup gives null.
	 */
	public Constants(String dir, String fileName) {
		String path = System.getProperty("user.dir") + File.separator + "conf" + File.separator + fileName;
		try (InputStream in = new FileInputStream(path)) {
			properties.load(in);
		} catch (IOException e) {
			properties.clear();
		}
	}

	/**
	 * The value set for key, or null where it is not set.
	 */
	public static String valueOf(String key) {
		return properties.getProperty(key);
	}
}
