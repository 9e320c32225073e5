package com.weldano.tad.sdk.response;

import com.weldano.tad.sdk.action.ActionType;
import com.weldano.tad.sdk.action.AdEventType;

/** The values of one banner event (003's message.EventInfo). */
public interface AdListener {
    String getAppId();

    String getTrackingId();

    String getAdUrl();

    ActionType getLinkType();

    AdEventType getResult();

    String getCampaignId();
}
