/*
 * Requests in-app banners by POSTing a query string to the fixed SdkConfig.inappRequestUrl and
 * parses the reply into a BannerSet. setRequest (or prepare) stores the builder's query string.
 * send (or execute) posts that string and keeps the reply text. parseBanners (or parseResponse)
 * feeds the text to ServerDataParser and exposes the result through getBannerSet. The three steps
 * share responseBody and must run in that order on one instance.
 */
package com.weldano.tad.sdk.requests;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.weldano.tad.sdk.BannerSet;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.message.RequestBuilder;
import com.weldano.tad.sdk.message.ServerDataParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 
 * <pre>
 * SDK 클래스가 서버와 통신한 결과 정리, 비즈니스 로직상 필요한 부분 파싱을 수행하는 
 * </pre>
 */
public class BannerBuilderImpl extends BannerBuilder {
   private final boolean enabled = false; 
	
	private URL url;
	private String requestQuery;
	
	private String responseBody;
	private BannerSet bannerSet;
	
	public BannerBuilderImpl() {
		// A malformed configured URL is logged and leaves url null for the life of this instance.
		try {
			url = new URL( SdkConfig.inappRequestUrl );
		} catch (MalformedURLException e) {
			TadLog.logError( getClass().getName(), e );
			url = null;
		}
	}
	
	public BannerBuilderImpl setRequest(final Context ctx, final String url, final RequestBuilder builder) {
		// The url parameter is not used; the target always comes from the constructor.
		this.requestQuery = builder.build(ctx).getQueryString(); 
		return this; 
	}
	
	public BannerBuilderImpl send(final boolean forRetry) {
		responseBody = null;
		HttpURLConnection conn = null;
		// The first attempt uses 10000 ms timeouts and later attempts use 60000 ms. A failure
		// within the timeout is rethrown; a slower one leads to another attempt only when forRetry
		// is true.
		int timeout = 10000;
		long cur = 0;
		
		try {
			do {
				try {
					cur = SystemClock.elapsedRealtime();
					conn = openConnection(url, timeout);

					// The request body must be fully written, and its stream closed, before
					// getResponseCode reads the reply.
					writeBody(conn.getOutputStream(), requestQuery);
					
					final int status = conn.getResponseCode();
					
				   TadLog.logDebug( ">InappAd" );
					if(status == HttpURLConnection.HTTP_OK) {
						responseBody = readBody(conn.getInputStream());
					} else {
						throw new IOException( "<response code=" + status + ",response msg=" + conn.getResponseMessage() );
					}
				   TadLog.logDebug( "<InappAd" );

					break;
				} catch(IOException e) {
					// Example: with timeout 10000, an error after 3000 ms is rethrown here, while
					// one after 12000 ms falls through to a next attempt with 60000.
					if(SystemClock.elapsedRealtime()-cur <= timeout) {
						throw new IOException( "SystemClock.elapsedRealtime()-cur) <= timeout" );
					}
				} finally {
					if(conn != null) {
						conn.disconnect();
					}
				}
				
				timeout = 60000;	
			} while(forRetry);
		} catch(IOException e) {
			// Every IOException that leaves the loop is logged here and then rethrown unchanged
			// through sneakyThrow.
			TadLog.logError( "!E0087: connection(adRequest): failed to connect to the server", e );
			throw sneakyThrow(e);
		}
		
		return this;
	}
	
	// 선언되지 않은 checked exception을 그대로 호출자에게 전달
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
		throw (T) t;
	}
	
	private void writeBody(final OutputStream os, final String str) throws IOException {
		OutputStreamWriter outs = null;
		
		try {
			outs = new OutputStreamWriter(os);
			outs.write(str);
			outs.flush();
		} finally {
			// Closing the writer also closes the connection's output stream.
			if(outs!=null) outs.close();  
		}
	}	
	
	private String readBody(final InputStream is) throws IOException {
		BufferedReader reader = null;
		StringBuilder builder = new StringBuilder();
		String line = null;
		
		try {
			reader = new BufferedReader(new InputStreamReader(is));
			while((line = reader.readLine()) != null) {
				builder.append(line);
			}
			
		} finally {
			reader.close();
		}
		
		return builder.toString();
	}
	
	/**
	 * <pre>
	 * open connection 
	 * </pre>
	 */
    private HttpURLConnection openConnection(URL url, int timeoutMillis) throws IOException {
        final HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        conn.setConnectTimeout(timeoutMillis);
        conn.setReadTimeout(timeoutMillis);
        
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
        conn.setRequestProperty("Accept-Charset", "UTF-8");
        
        return conn;
    }

    /**
     * <pre>
     * api 결과 parse
     * </pre>
     */
    public BannerBuilderImpl parseBanners() {
		BannerSet result = null;
		
		bannerSet = null;
		// A body reading "null", in any letter case, is treated like an empty reply and yields no
		// BannerSet.
		if(!TextUtils.isEmpty(responseBody) && !responseBody.toLowerCase().equalsIgnoreCase("null")) {
			result = new BannerSet();
			
			try {
			   ServerDataParser.getInstance().parse(responseBody, result);
			} finally {
			   responseBody = null;
			   bannerSet = result;
			}
		} else {
			bannerSet = null;
		}
    		
    	
    	return this;
    }
    
	@Override
	public BannerSet getBannerSet() { return bannerSet; }

	@Override
	public NetworkUtil execute(boolean forRetry) {
		return this.send(forRetry);
	}

	@Override
	public NetworkUtil prepare(Context ctx, String url, RequestBuilder builder) {
		return this.setRequest(ctx, url, builder);
	}

	@Override
	public NetworkUtil parseResponse() {
		return this.parseBanners();
	}
}
