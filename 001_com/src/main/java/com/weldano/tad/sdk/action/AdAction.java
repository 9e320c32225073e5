/*
 * Base for ad click actions. Subclasses implement open() to launch the ad target, while
 * fireInitial and fireClick record an event type and report it through the configured AdNotifier.
 * Reporting happens only after both setListener and setEventSink have been called with non-null
 * values and the placement is non-empty; otherwise the event type is stored but nothing is sent.
 * The getters implement AdListener, and this object is handed to the event sink as that listener
 * before each report.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.net.AdNotifier;
import com.weldano.tad.sdk.net.AdRequest;
import com.weldano.tad.sdk.response.AdListener;
import com.weldano.tad.sdk.response.EventSink;

public abstract class AdAction implements AdListener {
	
	private Context context;
	
	private ActionType linkType;
	private String placement;
	private String adUrl;
	private String campaignId;
    private String trackingId;
    private AdEventType result;
    
    private AdNotifier listener;
	private EventSink eventSink;

	public AdAction(Context context, ActionType linkType, String placementId) {
		this.context = context;
		this.placement = placementId;

		this.linkType = linkType;	
	}
	
	
	public abstract void open();
	
	/**
	 * The default ignores the orientation and simply calls open(); PopupAction overrides it to put
	 * the orientation into its intent.
	 */
	public void openWithOrientation(int orientation) {
		open();
	}

	public void setListener(AdNotifier clickListener) {
		this.listener = clickListener;
	}
	
    public void setEventSink(EventSink eventSink) {
		this.eventSink = eventSink;
	}
    
	/**
	 * @param adUrl the adUrl to set
	 */
	public void setAdUrl(String adUrl) {
		this.adUrl = adUrl;
	}

	/**
	 * @return the context
	 */
	public Context getContext() {
		return context;
	}
	
	/**
	 * @param campaignId the campaignId to set
	 */
	public void setCampaignId(String campaignId) {
		this.campaignId = campaignId;
	}
	
	public final void fireInitial() {
		this.setResult(AdEventType.I);
		notifyEvent(placement);
	}
	
    /**
	 * @param result the result to set
	 */
	private void setResult(AdEventType result) {
		this.result = result;
	}
	
	/**
	 * Reports only when the network state is CONNECTED or UNKNOWN; any other state logs a warning
	 * and sends nothing. An AdException from configure, execute or parse is logged and swallowed,
	 * so firing an event never throws it.
	 */
	private final void notifyEvent(String placementId) {
		NetworkInfo.State netwokStatus = AdRequest.getNetworkState(this.getContext());
		switch(netwokStatus) {
		case CONNECTED:
		case UNKNOWN:
			if( listener == null  || TextUtils.isEmpty(placement) ) {
				break;	//no callback method
			}
			if(eventSink == null) {
				break;
			}
			try {
				// The action is registered with the sink before configure receives that sink, so
				// the sink already holds this listener when the request executes and parses.
				eventSink.setAdListener(this);
				listener.configure(getContext(), placementId, eventSink).execute(false).parse();

			}catch (AdException e) {
				StringBuffer sb = new StringBuffer();
				sb.append("!E0107 notifyEvent:").append(e.getMessage());
				Logger.logException(sb.toString(), e);
				
				return;
			}
				
			break;
		default:
			Logger.logWarning("!E0195: Intent not connected ");
		}
	}

	public void setTrackingId(String trackingId) {
		this.trackingId = trackingId;
	}
	
	/**
	 * Same path as fireInitial, but with result C.
	 */
	public final void fireClick() {
		this.setResult(AdEventType.C);
		notifyEvent(placement);
	}

	@Override
	public String getAppId() {
		// The app id is the global SDK cookie, shared by every action rather than stored per
		// action.
		return SdkContext.getCookie();
	}

	@Override
	public String getTrackingId() {
		return this.trackingId;
	}

	@Override
	public String getAdUrl() {
		return this.adUrl;
	}

	@Override
	public ActionType getLinkType() {
		return this.linkType;
	}

	@Override
	public AdEventType getResult() {
		return result;
	}
	
	@Override
	public String getCampaignId() {
		return this.campaignId;
	}	
}
