/*
 * Fetches private information with an HTTP GET and parses the reply into a PrivateInfo. Calls go
 * in order: prepare builds and stores the URL, execute downloads the body into response or throws
 * AdException, parse turns response into parsedMessage, and getParsedMessage returns it. cancel
 * only sets a flag that execute checks after the transfer ends, turning a finished download into a
 * failure.
 */
package com.weldano.tad.sdk.net;

import android.content.Context;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.response.PolicyInfo;
import com.weldano.tad.sdk.response.PrivateInfo;
import com.weldano.tad.sdk.response.RequestBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PrivateInfoRequest extends com.weldano.tad.sdk.net.AdRequest
{
	/**
	 * Static, so every instance shares the URL set by the latest prepare call.
	 */
	private static URL url;
	private PolicyInfo parsedMessage;
	private String response;
	private boolean cancelled;

	@Override
	public PrivateInfoRequest parse()
	{
		final PrivateInfo parser = new PrivateInfo();
		try
		{
			PolicyInfo.parse(parser, this.response);
		}
		catch(Exception e)
		{
			Logger.error("!E0161: parseMessage" + this.response, e);
		}
		// Assigned even when parsing throws, so after parse the result is never null but may be
		// only partly filled.
		this.parsedMessage = parser;
		return this;
	}

	@Override
	public PrivateInfoRequest prepare(Context context, String serverUrl, RequestBuilder builder) throws AdException
	{
		builder.init(context);
		// The three parts are joined as-is with no separator added, so each part must carry its
		// own '/' or '?'.
		final StringBuffer requestUrl = new StringBuffer(serverUrl)
				.append(SdkConfig.privateInfoPath)
				.append(builder.buildQuery());
		try
		{
			url = new URL(requestUrl.toString());
			Logger.debug(">" + requestUrl);
		}
		catch(MalformedURLException e)
		{
			throw new AdException(e);
		}
		return this;
	}

	@Override
	public PrivateInfoRequest execute(boolean sync) throws AdException
	{
		HttpURLConnection connection = null;
		BufferedInputStream in = null;
		boolean failed = false;
		String responseMessage = null;
		byte[] buffer = new byte[512];
		ByteArrayOutputStream byteArray = new ByteArrayOutputStream(512);
		// Reset here, so a cancel made before execute starts has no effect.
		this.cancelled = false;
		try
		{
			connection = (HttpURLConnection) url.openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			connection.setDoInput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Accept", "text/html,application/xhtml+xml,application/xml");
			connection.setRequestProperty("Accept-Charset", "utf-8");		
			connection.setRequestMethod("GET");

			Logger.debug(">Sending Private info");

			int resp = connection.getResponseCode();
			if(resp == 200)
			{
				in = new BufferedInputStream(connection.getInputStream());
				byteArray.reset();
				int readsize = 0;
				while(true)
				{
					readsize = in.read(buffer);
					if(readsize <= 0)
						break;
					byteArray.write(buffer, 0, readsize);
				}
				// A 200 reply with an empty body is not a failure; response is then left null.
				if(byteArray.size() > 0)
				{
					responseMessage = byteArray.toString("UTF-8");
					Logger.debug("<Private info:" + responseMessage);
				}
			}
			else
			{
				failed = true;
			}
		} catch (Exception e) {			
			Logger.error("!E0156: connection failed(Private info):", e);
			failed = true;
		}
		finally {
			if(in != null) 
			{ 
				try { in.close(); } 
				catch (IOException io) { }
			}
			if(connection != null) { connection.disconnect(); }
			// A cancel seen here makes even a successful download fail, and it selects the hault
			// error below instead of the generic one.
			if(this.cancelled)
			{
				failed = true;
			}
			try
			{
				byteArray.close();
			}
			catch(Exception e)
			{
			}
			byteArray = null;
			buffer = null;
		}
		if(failed)
		{
			if(this.cancelled)
				throw new AdException("!E0157: connection(private):hault");
			else
				throw new AdException("!E0158: connection(private):failed");
		}
		else
		{
			this.response = responseMessage;
		}		
		return this;
	}

	public PolicyInfo getParsedMessage()
	{
		return this.parsedMessage;
	}

	@Override
	public AdRequest cancel() {
		this.cancelled = true;		
		return this;
	}
}
