/*
 * Builds the query string for reporting an ad event, reusing the device prefix from
 * DeviceQueryStatement. It adds no constant pairs at construction. setAdsId, setEventType and
 * setLandingType must be called before toQueryStatement(Context), which appends them last.
 */
package com.weldano.tad.sdk.protocol;

import android.content.Context;

import com.weldano.tad.sdk.bean.AdBean;
import com.weldano.tad.sdk.event.AdEvent;
import com.weldano.tad.sdk.event.AdEventFactory;

/**
 * <p>event 이벤트을 서버에 요청을 날릴때 필요한 정보들을 담는데 사용한다.</p>
 * <p>{@link QueryStatement}을 구현한다.</p>
 */

public class EventQueryStatement extends DeviceQueryStatement {
    
    private String mAdsId;
    private AdEventFactory.AdLandingType mLandType;
    private AdEvent.EventType mEventType;
    
    public EventQueryStatement(Context context,String applicationId,AdBean.ApplicationStatusResponseCode mode, String applicationCategoryID, String sdkVersion) {        
        super(context,applicationId,mode,applicationCategoryID,sdkVersion);
    }

    /**
     * Runs from the superclass constructor; it is empty, so nothing follows UserLoca in the
     * prefix.
     */
    @Override
    protected void initializeQueryStatement(Context context, StringBuffer sb) {

    }

    /**
     * A null event or landing type throws here through name(). A null ads id is appended as the
     * text "null". LandType has no trailing '&' and ends the query.
     */
    @Override
    protected void toQueryStatement(StringBuffer sbb) {
        sbb.append("AdsID").append('=').append(mAdsId);
        sbb.append('&');
        sbb.append("EventType").append('=').append(mEventType.name());
        sbb.append('&');
        sbb.append("LandType").append('=').append(mLandType.name());
    }

    public void setAdsId(String adsId) {
        this.mAdsId = adsId;
    }

    public void setLandingType(AdEventFactory.AdLandingType landingType) {
        this.mLandType = landingType;
    }

    public void setEventType(AdEvent.EventType eventType) {
        this.mEventType = eventType;
    }
    
    public AdEvent.EventType getEventType() {
        return mEventType;
    }

}
