/*
 * Looks up a named setting, loading application.properties from the classpath once into a static
 * cache on first use and letting a JVM system property of the same name take precedence over the
 * file's value.
 */
package com.xc.opal.base.utils;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取application.properties配置；同名的JVM系统属性优先。
 */
public class ApplicationPropertyUtils {
	private static Properties properties = null;

	public static synchronized String getContextProperty(String name) {
		// If loading fails, including a missing file, the error is printed and an empty but
		// non-null Properties stays cached, so the file is never read again.
		if (properties == null) {
			properties = new Properties();
			try (InputStream in = ApplicationPropertyUtils.class.getResourceAsStream("/application.properties")) {
				properties.load(in);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The file's value is only the default here, so a system property set after the first call
		// still wins; null when neither source has the name.
		return System.getProperty(name, properties.getProperty(name));
	}
}
