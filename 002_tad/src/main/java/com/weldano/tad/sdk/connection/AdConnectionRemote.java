/*
 * Requests ads over HTTP with retries. Every instance shares one static AdQueryStatement, built by
 * the first constructor and filled through the setters. makeRequestUrl renders it into a query
 * string, sendMessage posts that string and keeps the trimmed reply, and parseMessage turns the
 * reply into a banner set for getResult. Each step reads what the one before it stored, so they
 * must run in that order.
 */
package com.weldano.tad.sdk.connection;

import android.content.Context;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.bean.AdBean;
import com.weldano.tad.sdk.exception.ProcedureIOException;
import com.weldano.tad.sdk.protocol.AdQueryStatement;
import com.weldano.tad.sdk.protocol.ParserAdResponse;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Ad 서버 접속 및 결과 수신 처리
 * 
 * 
 */
public class AdConnectionRemote extends AdConnection {
	
	/**
	 * Because it is static, a position, cookie, resource id or count set through any instance
	 * applies to all of them.
	 */
	private static AdQueryStatement	mReqeust = null;
	private static final int IO_BUFFER_SIZE = 1024;				// 1KB 기본 사이즈

	private String	mUrl;
	private String	mQueryStmt;
	private String  mResponse;
	private AdBean.AdBannerSet mInAppAdResponse;
	private boolean isHault;
		
	public AdConnectionRemote(Context context, String appId, AdBean.InfoResponse appInfo, String version) {
		AdBean.ApplicationStatusResponseCode appStateCode = appInfo.getApplicationStatus();
		String appCategoryId = appInfo.getApplicationCategoryId();

		// Only the first construction builds the shared statement, and later ids, info and
		// versions are ignored. appInfo is still read first, so it must be non-null on every call.
		if (mReqeust == null)
			mReqeust = new AdQueryStatement(context, appId, appStateCode, appCategoryId, version);
	}
	
	@Override public void setCookie(String c) { mReqeust.setCookie(c); }
	@Override public void setPosition(int pos) { mReqeust.setPosition(AdBean.AdPosition.fromInteger(pos)); }
	@Override public int getPosition() { return mReqeust.getPosition().ordinal(); }
	@Override public void setPosition(AdBean.AdPosition pos) { mReqeust.setPosition(pos); }
	@Override public void setResourceId(String id) { mReqeust.setResourceId(id); }
	
	@Override public void setCount(int _cnt) { mReqeust.setCount(_cnt); }
	
	@Override
	public AdConnectionRemote makeRequestUrl(Context context, String url) {
		mReqeust.toQueryStatement(context);
		mUrl = url;
		// This is a snapshot. Setters called afterwards change nothing that is sent until
		// makeRequestUrl runs again.
		mQueryStmt = mReqeust.getQueryStatement();

		return this;
	}

	@Override
	public AdConnectionRemote sendMessage(final int mTimeout, final int mTryCount) throws ProcedureIOException {		

		ByteArrayOutputStream oBaOs = new ByteArrayOutputStream(IO_BUFFER_SIZE);
		InputStream is = null;
        int nLength = 0;                
        byte[] pBuffer = new byte[IO_BUFFER_SIZE];
        URL url = null;
        HttpURLConnection conn = null;        
        OutputStreamWriter wr = null;        
        int tryCnt = 0;
        boolean isFailed = true;
        
        isHault = false;
                
        // Each attempt opens a new connection. With a try count of zero or less, no attempt runs
        // and the method throws.
        while(isFailed && tryCnt < mTryCount) {
        	if ( isHault ) {
        		isFailed = true;
        		break;
        	}
			try {
				url = new URL(mUrl);
				conn = (HttpURLConnection)url.openConnection();
				conn.setConnectTimeout(mTimeout);
				conn.setReadTimeout(mTimeout);
				// Enabling output and writing the query turns the request into a POST whose body
				// is the query.
				conn.setDoOutput(true);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
				conn.setRequestProperty("Accept-Charset", "utf-8");

				AdLog.println(">Sending InApp Request");
				wr = new OutputStreamWriter(conn.getOutputStream());
				wr.write(mQueryStmt);
				wr.flush();
				
				is = conn.getInputStream();
				// Reset so that bytes from an earlier attempt that failed partway through reading
				// are dropped.
				oBaOs.reset();
				while ((nLength = is.read(pBuffer)) > 0) {
					oBaOs.write(pBuffer, 0, nLength);
				}
				if(oBaOs.size() > 0) {
					mResponse = oBaOs.toString("UTF-8").trim();
					AdLog.println("<InApp Response received");
				}
				else {
					// An empty body stores null, which parseMessage treats as no ad.
					mResponse = null;
				}
				oBaOs.close();

				isFailed = false;
			} catch (Exception e1) {
				isFailed = true;				
				AdLog.println("!E0087: connection(adRequest): failed to connect to the server ("+(tryCnt+1)+")", e1);
			}finally{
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
				// Runs in finally, so every attempt is counted, whether it failed or not.
				tryCnt++;
			}						

			if ( isHault ) {
				isFailed = true;
				break;
			}
			
        	// Waits one second after each failure, including the last. Three failures with a try
        	// count of 3 take about three seconds before the exception.
        	if(isFailed) {   
        		try {
        			Thread.sleep(1000);
        		} catch (InterruptedException e) {}        		
        	}        	
        }
				
        if ( isFailed ) {    
        	try {
    			oBaOs.close();
    			oBaOs = null;
    		} catch (IOException e) {}
			throw new ProcedureIOException("!connection(adRequest)");
        }        
		
		return this;
	}	
	
	@Override
	public AdConnectionRemote parseMessage() throws ProcedureIOException {
		// A null or blank reply, or "null" in any case, leaves the result null. After a parse the
		// text is cleared, so calling parseMessage a second time also sets the result to null.
		if ( mResponse == null || mResponse.trim().length() < 1 || mResponse.toLowerCase().equals("null") ) {
			mInAppAdResponse = null;
			return this;
		}			
		
		final AdBean.AdBannerSet response = new AdBean.AdBannerSet();
		ParserAdResponse.getInstance().parse(mResponse, response);
		
		mInAppAdResponse = response;
		mResponse = null;
		
		return this;		
	}	
	
	@Override
	public AdBean.AdBannerSet getResult() {
		return mInAppAdResponse;
	}

	@Override public Connection stop() { return this; }
	
}
