/*
 * Turns an EventSink's query into a POST target and body, then sends them on a new
 * EventUploadThread so the caller never waits for the network. prepare configures only when the
 * builder is an EventSink; otherwise it returns the notifier unchanged. execute starts the upload
 * and then clears the stored url, query and type, so each upload needs its own prepare or
 * configure call first.
 */
package com.weldano.tad.sdk.net;

import android.content.Context;

import com.weldano.tad.sdk.action.AdEventType;
import com.weldano.tad.sdk.response.EventSink;
import com.weldano.tad.sdk.response.RequestBuilder;

public class AdNotifier extends AdRequest
{
	private EventUploadThread thread;
	private String url;
	private String query;
	private AdEventType type;

	@Override
	public AdRequest parse() {
		// No reply is parsed here; any reply handling happens on the upload thread.
		return null;
	}

	@Override
	public AdRequest prepare(Context context, String serverUrl, RequestBuilder builder) {
    	if(builder != null && builder instanceof EventSink)
    		return configure(context, serverUrl, (EventSink) builder);
    	else
    		return this;
    }
	
    public AdRequest configure(Context context, String serverUrl, EventSink sink) {
    	sink.init(context);
    	if(serverUrl != null)
    	{
    		this.url = serverUrl;
    		final StringBuffer buf = new StringBuffer();
    		final String query = sink.buildQuery();
    		final int pos = serverUrl.indexOf('?');
    		if(pos > 0)
    		{
    			this.url = serverUrl.substring(0, pos);
    			buf.append(serverUrl.substring(pos + 1));
    			buf.append('&');
    			buf.append(query);
    		}
    		else
    		{
    			buf.append(query);
    		}
    		this.query = buf.toString();
    	}
    	this.type = sink.getType();
    	return this;
    }

	@Override
	public AdRequest execute(boolean sync)
	{
		if(this.thread != null && this.thread.isAlive())
		{
			try
			{
				this.thread.interrupt();
			}
			catch(Throwable e)
			{
			}
		}
		this.thread = new EventUploadThread(this, "T Ad Notifier", this.url, this.query, this.type);
		this.thread.start();
		this.query = null;
		this.url = null;
		this.type = null;
		return this;
	}

	@Override
	public AdRequest cancel() {
		if(this.thread != null && this.thread.isAlive())
		{
			try
			{
				this.thread.interrupt();
			}
			catch(Throwable e)
			{
				return this;
			}
		}
		return this;
	}
}
