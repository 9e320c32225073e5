package com.weldano.tad.sdk.message;

import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.action.ActionType;
import com.weldano.tad.sdk.action.AdEventType;

/**
 * Supplies the per-event values that EventRequest.applyInfo copies into the request. A banner's
 * handler (BaseAdHandler) answers under its own names; the request's names read those.
 */
public interface EventInfo {

    public String getAdUrl();

    public String getAdTitle();

    public String getTag();

    public ActionType getKind();

    public AdEventType getEvent();

    public String getAdId();

    public default String getResourceId() {
        return getAdId();
    }

    public default String getCookie() {
        return getAdUrl();
    }

    public default AdEventType getEventType() {
        return getEvent();
    }

    public default ActionType getLandType() {
        return getKind();
    }

    public default String getUserId() {
        return getTag();
    }

    public default String getCarrier() {
        return AdManager.getInstance().getCarrier();
    }
}
