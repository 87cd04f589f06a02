/*
 * Writes one error line, the name and message joined by a comma, to standard output and appends it
 * to error_log.csv in the given folder.
 */
package com.garnobex;

import java.io.File;

import net.melvetec.Utility;

public class Log {

	public static void errorLog(File dir, String name, String message) {

		String ngPath = dir.getAbsolutePath() + File.separator + "error_log.csv";

		message = name + "," + message;

		System.out.println(message);
		Utility.outPutLogFile(ngPath, message);
	}

}
