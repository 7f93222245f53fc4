/*
 * Reads a whole text file into one String and writes a String to a file, printing any IOException
 * instead of throwing it.
 */
package jp.dorravel.lib.payment.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class IO {
	
	public static String readFile(File file) {
		BufferedReader reader = null;
		String string = null;
		try {
			StringBuilder  strBuilder = new StringBuilder();
			String data;
			reader = new BufferedReader(new FileReader(file));
			// readLine strips line ends, so a file holding "a\nb" comes back as "ab".
			while ((data = reader.readLine()) != null) {
				strBuilder.append(data);
			}
			string = strBuilder.toString();
			reader.close();
		} catch (IOException e) {
			if (reader != null)
				try {
					reader.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
			e.printStackTrace();
		}
		// Null when reading failed.
		return string;
	}	
	public static void writeFile(File file, String data) {
		FileWriter writer = null;
		try {
			// FileWriter replaces existing content; the finally block closes it whether or not the
			// write failed.
			writer = new FileWriter(file);
			writer.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null)
				try {
					writer.close();
				} catch (IOException e2) {
					e2.printStackTrace();
				}
		}
	}

}
