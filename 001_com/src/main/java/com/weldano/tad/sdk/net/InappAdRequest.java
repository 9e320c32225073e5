/*
 * Sends an ad request as an HTTP POST to the fixed in-app URL from SdkConfig and turns the XML
 * reply into a BannerGroup. prepare builds the request body, execute posts it and stores the
 * trimmed reply text, and parse converts that text and clears it, so the calls go in that order.
 * Failed connections either throw or, when retrying is allowed, repeat with a longer timeout.
 */
package com.weldano.tad.sdk.net;

import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.sdk.BannerGroup;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.response.AdXmlParser;
import com.weldano.tad.sdk.response.RequestBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;

public class InappAdRequest extends BaseRequest {
	private String message;

	private URL url = null;
	private BannerGroup response;
	private String responseText;
	private boolean aborted;
	
	final int bufferSize = 1024;
	/**
	 * Reused across calls and reset before each body is read, so bytes from an earlier reply never
	 * mix into a new one.
	 */
	ByteArrayOutputStream buffer = new ByteArrayOutputStream(bufferSize);
	
	public InappAdRequest(Context context) throws AdException {
		try {
			// A malformed configured URL makes construction fail with AdException E0142.
			url = new URL(SdkConfig.inappRequestUrl);
		} catch (MalformedURLException e) {
			throw new AdException("!E0142:adRequest -malfunctionalURL", e);
		}
	}

	@Override
	public InappAdRequest prepare(Context context, String baseUrl, RequestBuilder msgbuilder) {
		msgbuilder.build(context);
		this.message = msgbuilder.getMessage();
		
		return this;
	}

	/*
	 * SDK에서 AD Server로 전송합니다.
	 * 
	 */
	@Override
	public InappAdRequest execute(boolean reTrying) throws AdException {
		this.aborted = false;
		
		byte[] buf = new byte[bufferSize];
		// The first attempt waits up to 10 seconds to connect and to read; after any failure,
		// later attempts use 60 seconds.
		int timeout = 10000;

		OutputStreamWriter writer = null;
		HttpURLConnection connection = null;
		InputStream is = null;
		
		// Runs only while no reply text is held, so if an earlier execute was not followed by
		// parse, the stored text is kept and no request is sent.
		for (;responseText == null;) {
			boolean needToTryLater = false;
			
			try {
				connection = (HttpURLConnection) url.openConnection();
				connection.setConnectTimeout(timeout);
				connection.setReadTimeout(timeout);
				connection.setDoOutput(true);
				connection.setDoInput(true);
				connection.setUseCaches(false);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
				connection.setRequestProperty("Accept-Charset", "utf-8");

				Logger.info(">InappAd");
				Logger.debug(">InappAd timeout='" + timeout + "'");

				writer = new OutputStreamWriter(connection.getOutputStream());
				writer.write(message);
				Logger.debug(">InappAd message:" + message);
				writer.flush();
				writer.close();

				// Get the response
                if (connection.getResponseCode() == 200) {
                    is = connection.getInputStream();
                } else {
                    is = null;
                    Logger.debug("!E0204:inapp-ad:" + connection.getResponseCode()) ;
                }

				// A non-200 status leaves is null, so nothing is read and the loop still ends at
				// the break below with responseText null. parse then yields a null response, and
				// no exception is raised.
				if (is != null) {
					buffer.reset();
					while (true) {
						int numRead = is.read(buf);
						// read returns -1 at end of stream; 0 is also treated as the end.
						if (numRead <= 0) {
							break;
						}

						buffer.write(buf, 0, numRead);
					}

					Logger.info("<InappAd");

					if (buffer.size() > 0) {
						this.responseText = buffer.toString("UTF-8").trim();
					} else {
						this.responseText = null;
					}
				}
				
				break;
			} catch( UnknownHostException e ){
				needToTryLater = true;
				Logger.error("!E0197: unknown host", e);
			} catch( Exception ex ) {
				needToTryLater = true;
				Logger.error("!E0087: connection(adRequest): failed to connect to the server", ex);								
			} finally {
				if ( null != writer ) {
					try { writer.close(); } catch (IOException e) { }
				}
				if ( null != is ) {
					try { is.close(); } catch (IOException e) { }
				}
				
				if (connection != null) {
					connection.disconnect();
				}
			}
			
			if (aborted == true) {
				throw new AdException("!connection(adRequest)");
			}
		
			if (needToTryLater) { // 일시적 오류에 따라 타임아웃을 1분으로 늘려 다시 전송.
				timeout = 60000;
				// Without reTrying, the first failure throws E0194. With it, attempts repeat with
				// no limit until one completes.
				if (reTrying == false) {
					throw new AdException("!E0194:connection(adRequest)"); 
				}
				continue;
			}
		
		}
		
		return this;
	}

	@Override
	public AdRequest cancel() {
		
		return this;
	}

	@Override
	public BannerGroup getResponse() {
		return this.response;
	}

	@Override
	public InappAdRequest parse() {
		// A missing or empty body, or the text "null" in any case, gives a null response. After
		// parsing, failed or not, responseText is cleared so the next execute() contacts the server again.
		if ( responseText != null && !TextUtils.isEmpty( responseText ) && !responseText.toLowerCase().equals( "null" ) ) {
        	BannerGroup bannerGroup = new BannerGroup();
            
            try {
                // If the parser throws, the text is still cleared, but the exception leaves parse
                // and response keeps its previous value.
                AdXmlParser.getInstance().parse(responseText, bannerGroup);
            } finally {
                responseText = null;
            }
            
            this.response = bannerGroup;
            
        } else {
        	this.response = null;
        	responseText = null;
        }
        
		return this;
	}
	
	
}
