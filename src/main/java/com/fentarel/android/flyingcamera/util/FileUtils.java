package com.fentarel.android.flyingcamera.util;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtils {

	/**
	 * Writes content as UTF-8 to path, appending or replacing the file.
	 */
	public static void writeContent(String content, String path, boolean append) throws IOException {
		Writer writer = new OutputStreamWriter(new FileOutputStream(path, append), "UTF-8");
		try {
			writer.write(content);
		} finally {
			writer.close();
		}
	}

	/**
	 * Creates or replaces the file at path with content in UTF-8.
	 */
	public static void writeFileUTF8(String content, String path) throws IOException {
		writeContent(content, path, false);
	}
}
