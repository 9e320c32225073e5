package kr.web;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The app's own server: its address comes from the system property "kr.web.url"
 * (default http://localhost), every call is a GET that answers text, and any failure reads as null.
 */
class ServerConnection {

	static String get(String path) {
		try {
			URL url = new URL(System.getProperty("kr.web.url", "http://localhost") + path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
				StringBuilder body = new StringBuilder();
				String line;
				while ((line = in.readLine()) != null) {
					body.append(line).append('\n');
				}
				in.close();
				return body.toString();
			} finally {
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

	static boolean ok(String path) {
		String answer = get(path);
		return answer != null && answer.trim().equals("OK");
	}
}
