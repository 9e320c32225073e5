/*
 * Common base of the ad handlers: it keeps the context, slot id, action kind, an optional AdSpec
 * and a tag, and exposes them as EventInfo. Subclasses supply refresh, which both open and onEvent
 * run. setSpec and setTag are called after construction, as AdFactory does. Until a spec is set,
 * the id and title getters return null and no events are sent. notifyOpen and notifyClose record
 * the event type, then report it to the spec's tracker for this slot.
 */
package com.weldano.tad.sdk.action;

import android.content.Context;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.message.EventInfo;
import com.weldano.tad.sdk.message.EventRequest;
import com.weldano.tad.sdk.requests.AdTracker;
import com.weldano.tad.sdk.requests.NetworkUtil;

import java.io.IOException;

/**
 * Base ad handler. It reports open and close events through the spec's tracker and answers
 * EventInfo from the spec; without one it returns null (getAdUrl: the URL 001's LinkFactory set).
 * It is also the 2.31 SDK's AdAction (what 001's LinkFactory hands out), opened there by open().
 */
public abstract class BaseAdHandler extends AdAction implements EventInfo {
    private Context context;
    private String tag;
    private String slotId;
    private ActionType kind;
    /**
     * Last event recorded by notifyOpen or notifyClose; null until one of them runs, and read back
     * through getEvent.
     */
    private AdEventType event;
    private AdSpec spec;

    public BaseAdHandler(Context context, ActionType kind, String slotId) {
        super(context, kind, slotId);
        this.context = context;
        this.slotId = slotId;
        this.kind = kind;
    }

    public final Context getContext() {
        return context;
    }

    /**
     * The event code is ignored; any event simply runs refresh.
     */
    public void onEvent(int event) {
        refresh();
    }

    public abstract void refresh();

    /** AdAction's name for refresh. */
    @Override
    public void open() {
        refresh();
    }

    public final void notifyOpen() {
        // The event must be set before sending, because the request is handed this handler as
        // EventInfo, whose getEvent then returns the type set here.
        setEvent(AdEventType.I);
        notifyEvent(slotId);
    }

    public final void notifyClose() {
        setEvent(AdEventType.C);
        notifyEvent(slotId);
    }

    /**
     * Sends synchronously on the calling thread, and only when the network state is CONNECTED or
     * UNKNOWN. It stops silently when the spec, tracker, slot id or request is missing. I/O and ad
     * errors are logged rather than thrown.
     */
    private final void notifyEvent(String slotId){
        if(spec == null){
            return;
        }

        final NetworkInfo.State type = NetworkUtil.getNetworkState(getContext());
        final AdTracker adTracker = spec.getNetwork();
        final EventRequest request = spec.getSource(context);
        switch(type){
        case CONNECTED:
        case UNKNOWN:
            // The check reads the field while track uses the parameter; both callers pass the
            // field, so the two hold the same value.
            if(adTracker == null || TextUtils.isEmpty(this.slotId)) {
                return;
            }

            try {
                if(request == null){
                    return;
                }
                request.applyInfo(getContext(), this);
                adTracker.track(getContext(), slotId, request).setAsync(false).send();
            } catch (IOException e) {
                TadLog.logError("!E0107 notifyEvent:" + e.getMessage(), e);
            } catch(AdException e){
                TadLog.logError("!E0107 notifyEvent:" + e.getMessage(), e);
            }
            break;
        default:
            TadLog.logInfo("!E0195: " + "Intent not connected ");
            break;
        }
    }

    public void setSpec(AdSpec spec) {
        this.spec = spec;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    private void setEvent(AdEventType event) {
        this.event = event;
    }

    //-------------------------------------------------------
    //  Getter/Setter
    //-------------------------------------------------------

    @Override
    public String getAdUrl() {
        if (spec == null) {
            // Without a spec, the URL LinkFactory set through AdAction (null when none).
            return super.getAdUrl();
        }
        // With a spec, the URL comes from the spec, resolved against this handler's context.
        return spec.getUrl(getContext());
    }

    @Override
    public String getAdTitle() {
        if (spec == null) {
            return null;
        }
        return spec.getTitle();
    }

    @Override
    public String getTag() {
        return tag;
    }

    @Override
    public ActionType getKind() {
        return kind;
    }

    @Override
    public AdEventType getEvent() {
        return event;
    }

    @Override
    public String getAdId() {
        if (spec == null) {
            return null;
        }
        return spec.getId();
    }

}
