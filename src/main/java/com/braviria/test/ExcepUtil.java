package com.braviria.test;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExcepUtil {

	/**
	 * The exception's stack trace as text, for the connection logs.
	 */
	public static String getStackMsg(Exception e) {
		StringWriter sw = new StringWriter();
		e.printStackTrace(new PrintWriter(sw));
		return sw.toString();
	}
}
