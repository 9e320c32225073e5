/*
 * Holds one ad's landing target and reports its impressions and clicks. Subclasses implement
 * action() to open the landing. notifyDisplay and notifyClicked copy the resource id, ad id,
 * landing type and an event type onto the EventConnection, then run it against the notify URL. The
 * connection and resource id arrive through setters after construction, so nothing is reported
 * until setEventConnection has been called.
 */
package com.weldano.tad.sdk.event;

import android.content.Context;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.connection.EventConnection;
import com.weldano.tad.sdk.exception.ProcedureIOException;

/**
 * TouchAd Event 처리를 위한 Base Abstract 클래스
 * 처리 대상
 * 음성통화, Web View/Full View Popup, MediaViewer
 *
 */
public abstract class AdEvent
{
	private Context mContext;

	private EventConnection notiConnection;
	private String mNotifyUrl;
	private String adsID;
	private AdEventFactory.AdLandingType rendingType;
	private String resourceId;

	public enum EventType
	{
		C, // Click
		I  // Impression
	}

	public AdEvent(Context ctx, String adsID, AdEventFactory.AdLandingType type, String notifyUrl)
	{
		mContext =	ctx;
		mNotifyUrl = notifyUrl;
		this.adsID = adsID;
		this.rendingType = type;
	}

	public final Context getContext()
	{
		return mContext;
	}

	//click한 배너가 밴드인지 전면인지 리소스 아이디를 파악하기 위함.
	public void setResourceId(String id){
		this.resourceId = id;
	}


	abstract public void action();

	public void setEventConnection(EventConnection connection){
		this.notiConnection = connection;
	}

	/**
	 * <p>통계를 위해 Notify한다.</p>
	 */
	public final void notifyDisplay(){

		// With no connection or no notify URL, nothing is sent and no error is raised.
		if(this.notiConnection==null){
			return;
		}

		if ( mNotifyUrl != null )
		{
			// The factory gives every event the same connection, so these fields are set right
			// before execute to carry this event's values.
			this.notiConnection.setResourceId(this.resourceId);
			this.notiConnection.setAdsId(this.adsID);
			this.notiConnection.setLandingType(this.rendingType);
			this.notiConnection.setEventType(EventType.I);
			notifyEvent(mNotifyUrl);
		}
	}

	/**
	 * <p>통계를 위해 Notify한다.</p>
	 */
	public final void notifyClicked(){

		if(this.notiConnection==null){
			return;
		}

		if ( this.mNotifyUrl != null )
		{
			this.notiConnection.setResourceId(this.resourceId);
			this.notiConnection.setAdsId(this.adsID);
			this.notiConnection.setLandingType(this.rendingType);
			this.notiConnection.setEventType(EventType.C);
			notifyEvent(mNotifyUrl);
		}
	}

	private final void notifyEvent(String url)
	{
		try
		{
			// A ProcedureIOException is logged and swallowed, so a failed notification never
			// reaches the caller; other exceptions still propagate.
			this.notiConnection.execute(mContext, url, 3000, 3);
		}
		catch (ProcedureIOException e)
		{
			AdLog.println("!E0107 notifyEvent:" + e.getMessage(), e);
		}
	}
}
