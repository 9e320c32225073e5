/*
 * Fetches policy data with a single HTTP GET to the base URL plus SdkConfig.privateInfoPath and
 * the builder's query string, then parses it. setRequest (or prepare) builds the URL, send (or
 * execute) reads the reply into responseBody, and parsePolicy (or parseResponse) fills a
 * PolicyXmlParser. Unlike the other requests, send declares IOException and rethrows failures
 * directly, and parsePolicy logs parse errors instead of throwing them.
 */
package com.weldano.tad.sdk.requests;

import android.content.Context;

import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.message.PolicyResponse;
import com.weldano.tad.sdk.message.PolicyXmlParser;
import com.weldano.tad.sdk.message.RequestBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class PolicyRequest extends NetworkUtil {
	
	private String url;
	
	private String responseBody;
	private PolicyResponse policyResponse;
	
	public PolicyRequest setRequest(final Context ctx, final String url, final RequestBuilder builder) {
		// Plain concatenation of the base URL, the path and the query string.
		this.url = new StringBuffer(url).append(SdkConfig.privateInfoPath).append(builder.build(ctx).getQueryString()).toString();
		
		return this;
	}
	
	/**
	 * forRetry is not used; there is exactly one attempt with 10000 ms timeouts.
	 */
	public PolicyRequest send(final boolean forRetry) throws IOException {
		responseBody = null;
		HttpURLConnection conn = null;
		
		try {
			conn = openConnection(url);

			final int status = conn.getResponseCode();

			if(status == HttpURLConnection.HTTP_OK) {
				responseBody = readBody(conn.getInputStream());
			} else {
				throw new IOException( "<response code=" + status + ",response msg=" + conn.getResponseMessage() );
			}
			
		} catch(IOException e) {
			// Rethrown unchanged; the finally block still disconnects.
			throw e;
		} finally {
			if(conn != null) {
				conn.disconnect();
			}
		}
		
		return this;
	}
	
	private String readBody(final InputStream is) throws IOException {
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		String line = null;
		
		try {
			reader = new BufferedReader(new InputStreamReader(is), 512);
			while((line = reader.readLine()) != null) {
				builder.append(line);
			}
			
		} finally {
			reader.close();
		}
		
		return builder.toString();
	}
	
	private HttpURLConnection openConnection(String url) throws IOException {
        final HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        
        
        conn.setDoInput(true);
        conn.setUseCaches(false);
        
        conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
        conn.setRequestProperty("Accept-Charset", "utf-8");


        conn.setRequestMethod("GET");
        
        return conn;
    }

	public PolicyRequest parsePolicy() {
		policyResponse = null;
		
		// A fresh parser is published before parsing, so getPolicyResponse is non-null after
		// parsePolicy even when parsing fails, including when responseBody is null after a failed
		// send.
		policyResponse = new PolicyXmlParser();
		try {
			// responseBody is not cleared afterwards, so calling parsePolicy again parses the same
			// text again.
			PolicyResponse.parseMessage(policyResponse, responseBody);
		} catch(Exception e) {
			TadLog.logError( "!E0161: parseMessage" + responseBody, e );
		}
		
		return this;
	}
	
	public PolicyResponse getPolicyResponse() { return policyResponse; }
	/**
	 * Returns this without changing any state.
	 */
	public NetworkUtil done() {
		return this;
	}

	@Override
	public NetworkUtil execute(boolean forRetry) throws IOException {
		return this.send(forRetry);
	}

	@Override
	public NetworkUtil prepare(Context ctx, String url, RequestBuilder builder) {
		return this.setRequest(ctx, url, builder);
	}

	@Override
	public NetworkUtil parseResponse() {
		return parsePolicy();
	}
}
