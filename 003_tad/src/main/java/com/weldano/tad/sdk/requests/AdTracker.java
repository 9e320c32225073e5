/*
 * Queues ad events and sends them as a batch. prepare (or track) turns an EventRequest into an
 * EventSendTask and adds it to the shared pending list while holding the list's lock. Each task
 * holds the URL, a POST body made of the URL's own query plus the event's query string, and the
 * event type. execute and parseResponse do no work here. Events go out only in flush (or
 * notifyEvent), which runs each queued task in order on the caller's thread, empties the list and
 * passes the last reply value to AdBannerManager.setCookie.
 */
package com.weldano.tad.sdk.requests;

import android.content.Context;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdBannerManager;
import com.weldano.tad.sdk.action.AdEventType;
import com.weldano.tad.sdk.message.EventRequest;
import com.weldano.tad.sdk.message.RequestBuilder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * <pre>
 * event를 큐에 쌓아두고 flush 시 서버로 전송하는 event tracker
 * </pre>
 *
 */
public class AdTracker extends NetworkUtil {
	private final boolean enabled = false; 
	
	private AdListener2 listener;
	private ArrayList pending = new ArrayList();
	
	public AdTracker() { 
	}
	
	public AdTracker(final AdListener2 l) {
		this.listener = l;
	}
	
	@Override
	public NetworkUtil prepare(final Context ctx, final String url, final RequestBuilder builder) {
		// An empty URL or a null builder leaves the queue unchanged and does not notify the
		// listener.
		if(TextUtils.isEmpty(url)) { return this; }
		if(builder==null) { return this; }
		
		// The cast throws ClassCastException for any RequestBuilder that is not an EventRequest.
		final EventRequest event = (EventRequest)builder;		
		final String query = extractQuery(url).append(event.build(ctx).getQueryString()).toString();
		final AdEventType evtType = event.getEventType();
		
		synchronized(pending) { pending.add(new EventSendTask(this, url, query, evtType)); }
		
		if(listener!=null) { listener.onEventQueued(); }
		
		return this;
	}
	
	private StringBuffer extractQuery(final String url) {
		StringBuffer query = new StringBuffer();
		int find = url.indexOf('?');
		if(find>0) {
			query.append(url.substring(find+1));
			query.append('&');
		}
		
		return query;
	}
	
	/**
	 * <pre>
	 * 이벤트가 즉각즉각 전송되지 않음
	 * </pre>
	 */
	@Override
	public NetworkUtil execute(final boolean forRetry) {
		return this;
	}

	@Override
	public NetworkUtil flush(final Context ctx) {
	   String result = null;
		
      synchronized(pending) {
         // Tasks run one after another on the calling thread. result keeps the last non-null task
         // value; only a task of type C whose reply was parsed returns one.
         for(final Iterator ite = pending.iterator(); ite.hasNext();) {
            final EventSendTask send = (EventSendTask)ite.next();
            send.run();
            final String taskResult = send.getResult();
            if(taskResult!=null) { result = taskResult; }
         }
         
         // The queue is cleared after every task has run, whether its send succeeded or not, so a
         // failed event is not sent again.
         pending.removeAll(pending);
      }

      // result stays null when no C-type task got a parsed reply; setCookie is called either way.
      AdBannerManager.setCookie(ctx, result);
		
		return this;
	}

	@Override
	public NetworkUtil parseResponse() {
		return this;
	}

	private boolean async;

	public AdTracker track(final Context ctx, final String url, final EventRequest request) {
		return (AdTracker) prepare(ctx, url, request);
	}

	public AdTracker setAsync(final boolean async) {
		this.async = async;
		return this;
	}

	/**
	 * execute ignores its argument and returns at once, so send neither sends nor touches the
	 * queue; events are delivered only through notifyEvent.
	 */
	public AdTracker send() throws IOException {
		return (AdTracker) execute(async);
	}

	public AdTracker notifyEvent(final Context ctx) {
		return (AdTracker) flush(ctx);
	}
}
