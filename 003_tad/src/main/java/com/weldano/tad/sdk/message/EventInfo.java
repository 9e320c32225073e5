package com.weldano.tad.sdk.message;

import com.weldano.tad.sdk.action.ActionType;
import com.weldano.tad.sdk.action.AdEventType;

/**
 * Supplies the per-event values that EventRequest.applyInfo copies into the request.
 */
public interface EventInfo {

    public String getResourceId();

    public String getCookie();

    public AdEventType getEventType();

    public ActionType getLandType();

    public String getUserId();

    public String getCarrier();

}
