/*
 * Event report request built on BaseRequest; it adds nothing to the fixed prefix and appends
 * EventType and LandType at the end. applyInfo copies the resource id, cookie, user id, carrier
 * and both types from an EventInfo, and must run before buildRequest, since appendExtraParams
 * reads both types.
 */
package com.weldano.tad.sdk.message;

import android.content.Context;

import com.weldano.tad.sdk.action.ActionType;
import com.weldano.tad.sdk.action.AdEventType;

public class EventRequest extends BaseRequest{

    private ActionType landType;
    private AdEventType eventType;

    public EventRequest(Context context) {
        super(context);
    }

    @Override
    protected void appendSdkParams(Context context, StringBuffer queryBuffer) {
    }

	@Override
	protected void appendExtraParams(StringBuffer buff) {

        buff.append("EventType").append('=').append(eventType.name());
        buff.append('&');

        // The query ends with a trailing '&'.
        buff.append("LandType").append('=').append(landType.name());
        buff.append('&');

	}

	public void applyInfo(Context context, EventInfo eventInfo) {
        setResourceId(eventInfo.getResourceId());
        setCookie(eventInfo.getCookie());
        setUserId(eventInfo.getUserId());
        setCarrier(eventInfo.getCarrier());

        landType = eventInfo.getLandType();
        eventType = eventInfo.getEventType();
	}
    public AdEventType getEventType(){
        return eventType;
    }

}
