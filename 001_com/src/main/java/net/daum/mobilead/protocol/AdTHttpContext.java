/*
 * Sends one GET to a tracking URL with the shared 100-second timeouts and an optional User-Agent.
 * It ignores the response and swallows every exception, so callers get no signal of success or
 * failure.
 */
package net.daum.mobilead.protocol;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public final class AdTHttpContext {
	public void postTrace(String url, String userAgent) {
		try {
			HttpGet httpGet = new HttpGet(url);
			
			BasicHttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, AdCommon.CLICK_REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, AdCommon.CLICK_REQUEST_TIMEOUT);
			HttpClient client = new DefaultHttpClient(httpParameters);
			if (userAgent != null && userAgent.length() > 0) {
				httpGet.setHeader("User-Agent", userAgent);
			}
			// Blocks the calling thread until the request completes or times out. The response is
			// never read.
			client.execute(httpGet);
			
		} catch (Exception e) {
			return;
		}
		return;
	}
}
