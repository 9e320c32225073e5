/*
 * Posts a string to a URL with HttpURLConnection and returns the response body as one string.
 * Lines are joined without separators. An empty body becomes the numeric status code, and any
 * failure becomes "error".
 */
package com.weldano.tad.vodplayer.request;

import com.weldano.tad.vodplayer.util.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpSender {

	public static String send(String url, String method, String content) {

		URL reqURL = null;
		BufferedReader reader = null;
		HttpURLConnection conn = null;
		String result = "";

		try {
			reqURL = new URL(url);

			Logger.log("<sendHttp>");
			Logger.log("reqUrl" + url);
			conn = (HttpURLConnection) reqURL.openConnection();

			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod(method);
			conn.setConnectTimeout(10000);

			// A null or empty content string is never written, so the request is made with no
			// body.
			if (content != null && !content.equals("")) {
				OutputStreamWriter writer = new OutputStreamWriter( conn.getOutputStream());
				writer.write(content);
				writer.flush();
				writer.close();
			}

			int resCode = conn.getResponseCode();
			Logger.log("sendHttp" + " resCode:" + resCode);

			InputStream inputStream;
			if (resCode == HttpURLConnection.HTTP_OK) {
				inputStream = conn.getInputStream();
			} else {
				// The error stream can be null. Building the reader then throws, and that
				// exception is caught below, so the call ends as "error".
				inputStream = conn.getErrorStream();
			}
			reader = new BufferedReader(new InputStreamReader(inputStream));

			StringBuilder strResult = new StringBuilder();
			String value = "";

			while ((value = reader.readLine()) != null) {
				strResult.append(value);
			}
			// an empty body is reported as the response code
			if (strResult.length() > 0) {
				result = strResult.toString();
			} else {
				// For example, a 200 reply with no body returns "200", which DataReporter treats
				// as accepted.
				result = String.valueOf(resCode);
			}

			Logger.log("sendHttp" + "-result:" + result);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (conn != null) {
				conn.disconnect();
			}

		}

		// result is still empty only when an exception came before it was set, such as a bad URL
		// or a connect timeout.
		if (result.equals("")) {
			result = "error";
		}
		return result;

	}

}
