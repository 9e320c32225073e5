package com.weldano.tad.sdk.action;

import android.content.Context;

import com.weldano.tad.sdk.message.EventRequest;
import com.weldano.tad.sdk.requests.AdTracker;

/**
 * Supplies ad identity, tracking and event request data to an ad handler.
 */
public interface AdSpec {

    /**
     * Applied to handlers only while terms are being agreed or withdrawn.
     */
    String getTag();

    String getId();

    String getTitle();

    String getUrl(final Context context);

    AdTracker getNetwork();

    EventRequest getSource(final Context context);

}
