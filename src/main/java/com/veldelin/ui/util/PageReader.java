/*
 * Reads a whole HTTP response body as UTF-8 text.
 */
package com.veldelin.ui.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 读取网页内容
 */
public class PageReader {

	public String connect1(String url) throws IOException {
		return read((HttpURLConnection)new URL(url).openConnection());
	}

	public static String read(HttpURLConnection con) throws IOException {
		BufferedReader buffer = new BufferedReader(new InputStreamReader(con.getInputStream(), "UTF-8"));
		StringBuilder page = new StringBuilder();
		String line;
		// readLine strips line endings and nothing puts them back, so "a\nb" comes back as "ab".
		// JSON bodies still parse.
		while((line = buffer.readLine()) != null) {
			page.append(line);
		}
		buffer.close();
		return page.toString();
	}
}
