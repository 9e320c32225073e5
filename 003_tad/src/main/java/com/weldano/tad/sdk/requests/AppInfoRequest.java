/*
 * Fetches app status information with an HTTP GET and parses it. setRequest (or prepare) builds
 * the full URL from the base URL, SdkConfig.appInfoPath and the builder's query string. send (or
 * execute) fetches the reply into responseBody, and parseAppInfo (or parseResponse) turns that
 * into an AppStatusResponse and clears the body. The calls must run in that order, since send
 * needs url and parseAppInfo needs the body left by the last successful send.
 */
package com.weldano.tad.sdk.requests;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.message.AppStatusParser;
import com.weldano.tad.sdk.message.AppStatusResponse;
import com.weldano.tad.sdk.message.RequestBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class AppInfoRequest extends NetworkUtil {
   private final boolean enabled = false; 
	
	private String url;
	
	private String responseBody;
	private AppStatusResponse appStatus;

	public AppInfoRequest setRequest(final Context ctx, final String url, final RequestBuilder builder) {
		// Plain concatenation, so any separator between the path and the query must come from
		// appInfoPath or the query string itself.
		this.url = new StringBuffer(url).append(SdkConfig.appInfoPath).append(builder.build(ctx).getQueryString()).toString();
      
		return this; 
	}
	
	public AppInfoRequest send(final boolean forRetry) {
		responseBody = null;
		HttpURLConnection conn = null;
		// The first attempt uses 10000 ms connect and read timeouts; every later attempt uses
		// 60000 ms.
		int timeout = 10000;
		long cur = 0;
		
		try {
			final URL endpoint = new URL(url); 
	      
			do {
				try {
					cur = SystemClock.elapsedRealtime();
					conn = openConnection(endpoint, timeout);

					final int status = conn.getResponseCode();

					// A non-200 status becomes an IOException so it takes the same path as a
					// connection error.
					if(status == HttpURLConnection.HTTP_OK) {
						responseBody = readBody(conn.getInputStream());
					} else {
						throw new IOException( "<response code=" + status + ",response msg=" + conn.getResponseMessage() );
					}
					
					break;
				} catch(IOException e) {
					// Example: with timeout 10000, a failure after 2000 ms is rethrown at once,
					// while one after 12000 ms lets the loop go on. If forRetry is false, that
					// slow failure ends the loop with no exception and responseBody still null.
					if(SystemClock.elapsedRealtime()-cur <= timeout) {
						throw new IOException( "SystemClock.elapsedRealtime()-cur) <= timeout" );
					}
				} finally {
					if(conn != null) {
						conn.disconnect();
					}
				}
				
				// Reached only after a slow failure, because a success breaks out of the loop
				// first.
				timeout = 60000;	
			} while(forRetry);
		} catch(MalformedURLException e) {
			// Both cases leave send as an IOException through sneakyThrow, even though send
			// declares no checked exception.
			throw sneakyThrow(new IOException( e.getMessage() ));
		} catch(IOException e) {
			throw sneakyThrow(e);
		}
		
		return this;
	}
	
	// 선언되지 않은 checked exception을 그대로 호출자에게 전달
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
		throw (T) t;
	}
	
	private String readBody(final InputStream is) throws IOException {
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		String line = null;
		
		try {
			reader = new BufferedReader(new InputStreamReader(is), 512);
			// readLine drops line terminators, so a multi-line body is joined without separators.
			while((line = reader.readLine()) != null) {
				builder.append(line);
			}
			
		} finally {
			reader.close();
		}
		
		return builder.toString();
	}
	
	private HttpURLConnection openConnection(URL url, int timeoutMillis) throws IOException {
        final HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setConnectTimeout(timeoutMillis);
        conn.setReadTimeout(timeoutMillis);
        
        
        conn.setDoInput(true);
        conn.setUseCaches(false);
        
        conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
        conn.setRequestProperty("Accept-Charset", "UTF-8");
        
        conn.setRequestMethod("GET");
        
        return conn;
    }

	public AppInfoRequest parseAppInfo() {
		// Cleared first, so that a missing body leaves getAppStatus returning null.
		appStatus = null;
		
		if(TextUtils.isEmpty(responseBody)) {
			TadLog.logInfo( "!E0198: the message about the inapp-info is null" );
		} else {
			final AppStatusParser parser = new AppStatusParser();
			try {
				AppStatusResponse.parseMessage(parser, responseBody);
			} finally {
				responseBody = null;
				appStatus = parser;
			}
		}
		
		return this;
	}
	
	public AppStatusResponse getAppStatus() { return appStatus; }

	@Override
	public NetworkUtil execute(boolean forRetry) {
		return send(forRetry);
	}

	@Override
	public NetworkUtil prepare(Context ctx, String url, RequestBuilder builder) {
		return this.setRequest(ctx, url, builder);
	}

	@Override
	public NetworkUtil parseResponse() {
		return parseAppInfo();
	}
}
