/*
 * Sends ad event notices in the background. Every instance shares one static EventQueryStatement,
 * built by the first constructor and filled by the setters. makeRequestUrl adds the current cookie
 * and renders the query. sendMessage starts a Networking thread that posts the query, and it
 * returns at once. For events of type C, the worker parses the reply and passes any cookie to
 * SdkContext.
 */
package com.weldano.tad.sdk.connection;

import android.content.Context;
import android.util.Xml;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.bean.AdBean;
import com.weldano.tad.sdk.event.AdEvent;
import com.weldano.tad.sdk.event.AdEventFactory;
import com.weldano.tad.sdk.exception.ProcedureIOException;
import com.weldano.tad.sdk.protocol.EventQueryStatement;
import com.weldano.tad.sdk.protocol.ParserEventResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 *  Ad 이벤트 전송 처리
 * 
 * 
 */
public class EventConnection extends Connection {
	
	/**
	 * Because it is static, an ad id, landing type, event type or resource id set through any
	 * instance is shared by all of them.
	 */
	private static EventQueryStatement mNoti = null;
	private static final int IO_BUFFER_SIZE = 1024;				// 1KB 기본 사이즈
    
	int mTimeout;
	private String mUrl;

	private Networking net;

	public EventConnection(Context context, AdBean.InfoResponse mResponse, String id, String sdkV) {
		initQueryStmt(context, mResponse, id, sdkV);
	}
	
	private void initQueryStmt(Context context, AdBean.InfoResponse mResponse, String id, String sdkV) {
		// Later constructors keep the first statement and ignore their own arguments.
		if (mNoti == null) {
			AdBean.ApplicationStatusResponseCode campaignCode = mResponse.getApplicationStatus();
			String category = mResponse.getApplicationCategoryId();
			mNoti = new EventQueryStatement(context, id, campaignCode, category, sdkV);
		}
	}
	
	public void setAdsId(String mAdsId) { mNoti.setAdsId(mAdsId); }
	
	public void setLandingType(AdEventFactory.AdLandingType rendingType) { mNoti.setLandingType(rendingType); }
	
	public void setEventType(AdEvent.EventType eventType) { mNoti.setEventType(eventType); }
	
	public void setResourceId(String id) { mNoti.setResourceId(id); }
	
	@Override
	public Connection makeRequestUrl(Context context, String url) throws ProcedureIOException {
		mNoti.setCookie(SdkContext.getCookie());
		mNoti.toQueryStatement(context);
		mUrl = url;
		return this;
	}
	
	@Override
	public Connection sendMessage(int mTimeout, int mTryCount) throws ProcedureIOException {
		// Only stored here. The worker uses fixed 2000 ms timeouts and makes a single attempt, so
		// the try count goes unused.
		this.mTimeout = mTimeout;
		
		// A previous worker that is still running gets interrupted before the new thread starts.
		// The instance keeps a reference only to the newest thread.
		if (net != null && net.isAlive()) {
			try {
				net.interrupt();
			} catch (Throwable ignored) {
			}
		}
			
		net = new Networking("T Ad Notifier");
		net.start();
 		
		return this;
	}
	
	@Override
	public Connection parseMessage() throws ProcedureIOException {		
		return null;
	}

	@Override
	public Connection stop() {		
		return null;
	}

	class Networking extends Thread {
		public Networking(String name) {
			super(name);
		}
		
		public void run() {
			// The URL and query are read when the thread starts, not when sendMessage is called,
			// so makeRequestUrl must run first. A null or empty URL ends the thread without
			// sending anything.
			final String baseUrl = mUrl;
			final String queryStmt = mNoti.getQueryStatement();
			
			String url = null, signature = null;
			
			if ( baseUrl == null || baseUrl.length() < 1 )
				return;
			
			// the part after '?' is sent as the start of the POST body
			if ( baseUrl.indexOf("?") > 0 ) {				
				// For base?k=v, the request goes to base and the body is k=v followed by the
				// query. A '?' at index 0 is not split.
				url = baseUrl.substring(0, baseUrl.indexOf("?"));
				signature = baseUrl.substring(baseUrl.indexOf("?")+1);
			}
			else {
				url = baseUrl;
				signature = "";
			}
		
			URL notifierUrl = null;
			HttpURLConnection conn = null;
			InputStream is = null;
			OutputStreamWriter wr = null;
			int length = -1;
			ByteArrayOutputStream baos = new ByteArrayOutputStream(IO_BUFFER_SIZE);
			byte[] binary = new byte[IO_BUFFER_SIZE];
			
			try
			{
				notifierUrl = new URL(url);
				conn = (HttpURLConnection) notifierUrl.openConnection();
				conn.setRequestMethod("POST");
				conn.setConnectTimeout(2000);
				conn.setReadTimeout(2000);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);

				AdLog.println(">Sending InApp event");
				wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(signature+queryStmt);
				wr.flush();

				// Only type C reads the body. The other types call getResponseCode, which sends
				// the request and waits for the status without reading the body.
				if (mNoti.getEventType().equals(AdEvent.EventType.C)) {
					is = new BufferedInputStream(conn.getInputStream());
					length = -1;

					while ((length = is.read(binary)) > 0)
					{
						baos.write(binary, 0, length);
					}

					if (baos.size() > 0) {
						String s = baos.toString(Xml.Encoding.UTF_8.toString());
						AdLog.println("<InApp Event");
						saveCookies(s);
					} 
				} else {
					conn.getResponseCode();
				}
			}
			catch (IOException ioe)
			{
				// Only IOException is caught here. It is logged and nothing is retried.
				AdLog.println("!E0086: connection(event): failed to connect to the server");
			}
			finally
			{
				if(wr != null) {
					try {						
						wr.close();
						
					} catch (IOException e) {						
					}					
				}
				if(is!=null) {
					try {						
						is.close();
						
					} catch (IOException e) {						
					}					
				}
				if(conn!=null) {
					conn.disconnect();					
				}

			}

		}
		
		/**
		 * The cookie is passed on only when the parsed reply contains one.
		 */
		private void saveCookies(String msg) {
			AdBean.AdEvent mCookieResponse = new AdBean.AdEvent();				 
			ParserEventResponse.getInstance().parse(msg, mCookieResponse);
			
			if ( mCookieResponse.getCookie() != null ) {
				SdkContext.setCookieStatic(mCookieResponse.getCookie());
			}
		}
		
	}
}
