/*
 * Posts one prepared message to a server URL from a background thread, with 10-second connect and
 * read timeouts. run skips all network work when the URL is empty or SdkConfig.devMode is set. For
 * AdEventType.C only, a 200 reply body is read as UTF-8 and handed to ResponseParser, and the
 * cookie from its DialogCallback is stored through SdkContext. Failures are logged and end the
 * thread without being reported to the caller.
 */
package com.weldano.tad.sdk.net;

import android.text.TextUtils;
import android.util.Xml;

import com.weldano.tad.sdk.DialogCallback;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkConfig;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.action.AdEventType;
import com.weldano.tad.sdk.response.ResponseParser;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends one event message by HTTP POST on its own thread; for AdEventType.C it also parses the
 * reply.
 */
class EventUploadThread extends Thread
{
	final AdNotifier notifier; 

	private String url = null;
	private String message = null;
	private AdEventType type;

	public EventUploadThread(AdNotifier notifier, String name, String url, String message, AdEventType type)
	{
		super(name);
		this.notifier = notifier;
		this.url = url;
		this.message = message;
		this.type = type;
	}
	
	private void dispatchResponse(String message)
	{
		// The parser fills this callback, and its cookie is stored through a static setter so the
		// value outlives this thread.
		final DialogCallback callback = new DialogCallback();
		ResponseParser.getInstance().parse(message, callback);
		SdkContext.setCookieStatic(callback.getCookie());
	}

	public void run()
	{
		if(TextUtils.isEmpty(url) || SdkConfig.devMode)
			return;

		final int timeout = 10000;
		HttpURLConnection connection = null;
		OutputStreamWriter writer = null;
		InputStream in = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setConnectTimeout(timeout);
			connection.setReadTimeout(timeout);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setUseCaches(false);				

			Logger.debug(">InAppEvent timeout='" + timeout + "'");
			// No charset is given, so the writer uses the platform default charset.
			writer = new OutputStreamWriter(connection.getOutputStream());
			Logger.debug(">InAppEvent message=" + message);
			writer.write(message);
			writer.flush();
			writer.close();
			// Nulling after the explicit close keeps the finally block from closing the writer a
			// second time.
			writer = null;
			
			// Any status other than 200 ends the upload without reading or logging the reply.
			if(connection.getResponseCode() == HttpURLConnection.HTTP_OK)
			{
				final byte[] buffer = new byte[1024];
				final ByteArrayOutputStream byteArray = new ByteArrayOutputStream(1024);
				int readsize = 0;
				// Only this event type reads and dispatches the response body
				if(type.equals(AdEventType.C))
				{
					in = new BufferedInputStream(connection.getInputStream());
					// read returns -1 at end of stream, which ends the loop.
					while((readsize = in.read(buffer)) > 0)
					{
						byteArray.write(buffer, 0, readsize);
					}
					if(byteArray.size() > 0)
					{
						Logger.debug("<InAppEvent");
						dispatchResponse(byteArray.toString(Xml.Encoding.UTF_8.toString()));
					}
					byteArray.close();
				}
			}
		} catch (IOException e) {
			// The error is only logged; no caller learns that the event was not delivered.
			Logger.error("!E0086: connection(event): failed to connect to the server", e);
		}
		finally
		{
			if(writer != null)
			{
				try
				{
					writer.close();
				}
				catch(IOException e)
				{
				}
				writer = null;
			}
			if(in != null)
			{
				try
				{
					in.close();
				}
				catch(IOException e)
				{
				}
				in = null;
			}
			if(connection != null)
			{
				connection.disconnect();
				connection = null;
			}
		}
	}
}
