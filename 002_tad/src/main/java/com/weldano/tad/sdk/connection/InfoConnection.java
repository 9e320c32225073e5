/*
 * Fetches the app's initialization info with a GET request. makeRequestUrl appends the app's query
 * to the base URL and keeps the result in a static URL. sendMessage retries the request and keeps
 * the body of the successful attempt, and parseMessage fills an AdBean.AdInfo201010 from that text
 * for getResult. stop raises a flag that sendMessage checks around each attempt, so another thread
 * can end the retries.
 */
package com.weldano.tad.sdk.connection;

import android.content.Context;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.bean.AdBean;
import com.weldano.tad.sdk.exception.ProcedureIOException;
import com.weldano.tad.sdk.protocol.InfoQueryStatement;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Ad initialization 정보 전송 처리
 * 
 * 
 */
public class InfoConnection extends Connection {

	/**
	 * Because it is static, a URL built by one instance is used by the sendMessage of every
	 * instance.
	 */
	private static URL mUrlReqeust = null;
	private static final int IO_BUFFER_SIZE = 1024;				// 1KB 기본 사이즈
	private String mAppId;
	private String mResponseMessage;
	private AdBean.InfoResponse mResponseAppInfo;
	private boolean isHault;
	
	public InfoConnection(String appId) {
		mAppId = appId;
	}
	
	@Override
	public InfoConnection makeRequestUrl(Context context, String mUrl) throws ProcedureIOException {				
		InfoQueryStatement request = new InfoQueryStatement(mAppId); 	// 서버 요청 정보(서버에 전송할 데이터의 내용)를 조합하는 객체생성
		request.toQueryStatement(context); 											// 서버 요청 정보(서버에 전송할 데이터의 내용) 조합
		
		StringBuffer url = new StringBuffer(mUrl);											// 접속할 url		
		// The query is appended directly, with no separator added between it and the URL.
		url.append(request.getQueryStatement());											// url에 서버 전송 데이터를 첨부
		
		try {
			mUrlReqeust = new URL(url.toString());
		} catch (MalformedURLException e) {
			throw new ProcedureIOException(e);
		}
		return this;
	}
	
	/**
	 * Unlike the override, this builds the URL only while none exists. Once any instance has built
	 * one, later calls keep it whatever url or app id they pass.
	 */
	public InfoConnection makeRequestUrl(String _url, Context ctx) throws ProcedureIOException {
		if (mUrlReqeust == null) {
			InfoQueryStatement request = new InfoQueryStatement(mAppId); 	// 서버 요청 정보(서버에 전송할 데이터의 내용)를 조합하는 객체생성
			request.toQueryStatement(ctx); 										// 서버 요청 정보(서버에 전송할 데이터의 내용) 조합
			StringBuffer url = new StringBuffer(_url);									// 접속할 url		
			url.append(request.getQueryStatement());										// url에 서버 전송 데이터를 첨부
			try {
				mUrlReqeust = new URL(url.toString());
			} catch (MalformedURLException e) {
				throw new ProcedureIOException(e);
			}
		}

		return this;
	}
		
	@Override
	public InfoConnection sendMessage(int mTimeout, int mTryCount) throws ProcedureIOException {
		
		final String ENCODING_TYPE = "UTF-8";
		byte[] binary = new byte[IO_BUFFER_SIZE];
		int nLength = 0;
		boolean isFailed = true;
		String responseMsg = null;
		ByteArrayOutputStream oBaOs = new ByteArrayOutputStream(IO_BUFFER_SIZE/2);		
		HttpURLConnection conn = null;  
		BufferedInputStream is = null;
        int tryCnt = 0;
        boolean isNotPrinted = true;
        
        isHault = false;
        
		// With a try count of zero or less, no attempt runs and the failure exception is thrown.
		while(isFailed && tryCnt < mTryCount) {
			if ( isHault ) {
        		isFailed = true;
        		break;
        	}
			try {												
				AdLog.println(">Sending App info");				
				
				conn = (HttpURLConnection)mUrlReqeust.openConnection();
				conn.setConnectTimeout(mTimeout);
				conn.setReadTimeout(mTimeout);
				conn.setDoInput(true);
				conn.setUseCaches(false);
				conn.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
				conn.setRequestProperty("Accept-Charset", "utf-8");
				conn.setRequestMethod("GET");
								
				is = new BufferedInputStream(conn.getInputStream());
				nLength = 0;
				oBaOs.reset();
				// The loop ends when read returns -1. An empty body leaves the response null but
				// still counts as a success.
				while ((nLength = is.read(binary)) > 0)
					oBaOs.write(binary, 0, nLength);

				if (oBaOs.size() > 0) {
					responseMsg = oBaOs.toString(ENCODING_TYPE);
					AdLog.println(	"<App info");
				}

				isFailed = false;                
			} catch(Exception e1) {				
				isFailed = true;                
				AdLog.println("!E0085: connection(info): retry to connect to the server. ("+(tryCnt+1)+")");				
				
				// The public message is printed once per call, on the first failure. Later
				// failures only log the retry.
				if ( isNotPrinted ) {					
					AdLog.printlnPublic("!E0084: Failed to connect to the server: " + e1.getLocalizedMessage());
					isNotPrinted = false;					
				}
			}finally{
				if(is!=null) {
					try {
						is.close();
						is = null;
					} catch (IOException e) {
					}
					
				}
				if(conn!=null) {
					conn.disconnect();					
				}
			}
			
			tryCnt++;
			
			// A stop that arrives during an attempt turns even a successful attempt into the halt
			// exception and skips the wait.
			if ( isHault ) {
        		isFailed = true;
        		break;
        	}
			
			if (isFailed) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
				}
			}
		}
	
		try {			
			oBaOs.close();
			oBaOs = null;
		} catch (IOException e) {
		}
    
		if ( isFailed ) {
			if ( isHault )
				throw new ProcedureIOException("!connection(info):hault");
			throw new ProcedureIOException("!connection(info):failed");
		}
		else {
			mResponseMessage = responseMsg;
		}
    
		return this;
	}

	@Override
	public InfoConnection parseMessage() throws ProcedureIOException {
		AdBean.InfoResponse ctx = new AdBean.AdInfo201010();
		try {
			// Parse errors are only logged. The object, possibly partly filled, is stored anyway,
			// so getResult is non-null after any call to parseMessage.
			AdBean.InfoResponse.toParse(ctx, mResponseMessage);
		} catch ( Exception e) {
			AdLog.println("!E0083: parseMessage" + mResponseMessage, e);
		}
		
		mResponseAppInfo = ctx;
		return this;		
	}
	
	public AdBean.InfoResponse getResult() {
		return mResponseAppInfo;
	}

	@Override
	public Connection stop() {
		// The flag takes effect at the next check in sendMessage. A request already in progress
		// runs until it gets a reply or times out.
		isHault = true;
		return this;
	}

}
