/*
 * Fetches in-app information with an HTTP GET and parses the comma-separated reply into a
 * ResponseMessage read through getInfo. prepare must run first to build the URL, execute downloads
 * the body into the message field, and parse converts it. cancel sets a flag that stops retrying
 * and changes which error execute throws.
 */
package com.weldano.tad.sdk.net;

import android.content.Context;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.response.CommaResponseMessage;
import com.weldano.tad.sdk.response.RequestBuilder;
import com.weldano.tad.sdk.response.ResponseMessage;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class InappInfoRequest extends AdRequest {
	private String message;

	private URL url;
	private ResponseMessage info;
	/**
	 * Set by cancel and never cleared in this class, so once cancelled the request stops retrying
	 * on every later execute.
	 */
	private boolean halted;

	
	@Override
	public InappInfoRequest prepare(Context context, String baseUrl, RequestBuilder msgbuilder) throws AdException {
		msgbuilder.build(context);
		
		// The base URL, the info path and the built message are joined with no separator added.
		StringBuffer buf = new StringBuffer(baseUrl).append(SdkConfig.appInfoPath).append(msgbuilder.getMessage());
		
		try {
			url = new URL(buf.toString());
		} catch (MalformedURLException e) {
			throw new AdException(e);
		}
		return this;
	}

	@Override
	public InappInfoRequest execute(boolean reTrying) throws AdException {
		// Local copy that shadows the field. The field is replaced only when a body was received,
		// so a failed execute keeps the earlier message.
		String message = null;
		boolean received = false;
		
		int bufferSize = 512;
		
		HttpURLConnection connection = null;
		BufferedInputStream bis = null;
		ByteArrayOutputStream baos = new ByteArrayOutputStream(bufferSize);
		byte[] buf = new byte[bufferSize];
		int i = 0;

		int timeout = 10000;

		for (;;) {
			Exception ex = null;
			boolean needToTryLater = false;
			try {
				connection = (HttpURLConnection)url.openConnection();
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
				connection.setRequestProperty("Accept-Charset", "utf-8");
				connection.setRequestMethod("GET");
				
				Logger.debug(">InappInfo timeout='" + timeout +"'");
				
				if (connection.getResponseCode()==200) {
					bis = new BufferedInputStream(connection.getInputStream());
				} else {
					// A non-200 status is not retried: received and needToTryLater both stay
					// false, so the loop ends and execute throws E0160.
					bis = null;
					Logger.debug("!E0203:inapp-info:" + connection.getResponseCode());
					
				}
								
				if (bis != null) {
					baos.reset();
					while((i = bis.read(buf)) > 0) {
						baos.write(buf, 0, i);
					}
					
					// An empty 200 body still counts as received, so execute succeeds with a null
					// message and parse only logs E0198.
					if (baos.size()>0) {
						message = baos.toString("UTF-8");
						// 응답이 없으면 여기서 Exception 을 반환하기 보다는 'null' 을 반환한다.
					} else {
						message = null;
					}
					received = true;
				}
			} catch (UnknownHostException e ) {
				// An unknown host ends the loop at once without retrying. execute then throws
				// E0160, or E0159 if halted.
				Logger.error("!E0196: unknown host", e);
				
				break;
			} catch (Exception e) {
				ex = e;
				Logger.error("!E0085: connection failed(info):", ex);
				needToTryLater = true;
			} finally {
				if (bis != null) {
					try { bis.close(); } catch (IOException e) { }
					bis = null;
				}
				
				if (connection != null) {
					connection.disconnect();
					connection = null;
				}
			}
			
			// Success or a non-retryable outcome ends the loop first, then a halt. Only after both
			// does the timeout grow to 60 seconds for another attempt, and only when reTrying is
			// set.
			if (!needToTryLater) break;
			
			if (halted) break;
			
			// 일시적 오류에 따라 타임아웃을 1분으로 늘려 다시 전송.
			timeout = 60000;
			if (reTrying == false) {
				break;
			}
		} // for
		
		try { baos.close(); } catch (IOException e) { }
		if (!received) {
			if (halted) {
				throw new AdException("!E0159: connection(info):hault");
			}
			throw new AdException("!E0160: connection(info):failed");
		}
		
		this.message = message;
		
		return this;
	}

	@Override
	public InappInfoRequest parse() {
		if (this.message != null) {
			CommaResponseMessage info = new CommaResponseMessage();
			
			try {
				ResponseMessage.parseMessage(info, this.message);
			} catch(Exception e) {
				// A parse error is only logged, and info is still replaced with the partly filled
				// object.
				Logger.error("!E0083: parseMessage" + this.message, e);
			}
			
			this.info = info;
		} else {
			Logger.debug("!E0198: " + "the message about the inapp-info is null");
		}
		
		return this;
	}

	@Override
	public AdRequest cancel() {
		halted = true;
		return this;
	}

	public ResponseMessage getInfo() {
		return info;
	}


}
