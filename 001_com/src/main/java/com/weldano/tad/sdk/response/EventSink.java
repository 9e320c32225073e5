package com.weldano.tad.sdk.response;

import android.content.Context;

import com.weldano.tad.sdk.action.AdEventType;

/** The event query: the common prefix + "AdsID=..&EventType=I|C&LandType=..&" (003's EventRequest). */
public class EventSink extends AbstractRequestBuilder {
    private AdListener listener;

    public EventSink(Context ctx, String appId, AdCheck mode, String appCategoryId, String sdkVer) {
        super(ctx, appId, mode, appCategoryId, sdkVer);
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
        setCookie(listener.getAppId());
        setUserId(listener.getAdUrl());
    }

    public AdEventType getType() {
        return listener == null ? null : listener.getResult();
    }

    @Override
    protected void appendParams(Context ctx, StringBuffer sb) {
    }

    @Override
    protected void appendExtras(StringBuffer sb) {
        sb.append("AdsID").append('=').append(orEmpty(listener.getCampaignId()));
        sb.append('&');
        sb.append("EventType").append('=').append(listener.getResult().name());
        sb.append('&');
        sb.append("LandType").append('=').append(listener.getLinkType().name());
        sb.append('&');
    }
}
