/*
 * The UI-side half of the banner pipeline. AdConnectorThread does network and loading work and
 * posts BannerState codes here. The handler changes the layout and its AdView children, draws
 * logo, house and bar banners through the manager singletons, and feeds new AdActions back onto
 * the worker queue. Each draw gives its manager a follow-up message built from this handler. The
 * owner's loaded and shown flags decide whether a loaded banner is drawn now or held back until
 * BannerShow.
 */
package com.weldano.tad.sdk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import com.weldano.tad.sdk.message.AppStatus;
import com.weldano.tad.sdk.message.AppStatusResponse;
import com.weldano.tad.sdk.view.AdView;
import com.weldano.tad.sdk.view.HouseBannerManager;
import com.weldano.tad.sdk.view.LogoBannerManager;

/**
 * Runs on the looper it is bound to and turns BannerState messages into work for owner. Senders
 * use BannerState ordinals as the message code. After every event, owner is closed if
 * shouldClose() reports so.
 */
class BannerHandler extends Handler {
    /**
     * Shared with AdConnectorThread, which holds the same owner.
     */
    final AdAsyncManager owner;

    BannerHandler(AdAsyncManager o) {
        owner = o;
    }

    public void handleMessage(Message m) {
        BannerState evt = BannerState.fromCode(m.what);
        // Status is read again for every message but is used only by BandBanner.
        AppStatusResponse status = AdManager.getInstance().getAppStatus();
        TadLog.logInfo("$Handler.bar:" + evt);
        switch (evt) {
            case DownloadInfo:
                owner.enqueueAction(AdAction.DownloadInfo);
                break;
            case BandBannerInit:
                owner.enqueueAction(AdAction.DownloadAd);
                break;
            case InitializeProperties:
                owner.enqueueAction(AdAction.InitializeBannerContextProperties);
                break;
            case BandBanner:
                // A missing or unapproved status ends the chain here without downloading.
                if (AppStatus.isApproved(status))
                    owner.enqueueAction(AdAction.DownloadAd);
                break;

            case HouaseBannerInit:
                setUpBanner();
                break;
            case HouseBanner:
                // refreshHouseBannerTimer returns true when the layout is null, so nothing is
                // drawn in that case either.
                if (!refreshHouseBannerTimer())
                    drawBannerWithTimeout(60000);
                break;
            case HideBannerToCloseBanner:
                closeBanner();
                break;
            case Draw:
                // Cleared before drawing, so a later BannerShow does not schedule a second draw.
                owner.loaded = false;
                drawBarBanner();
                break;

            case BannerShow:
                owner.shown = false;
                if (owner.loaded) {
                    // Any pending Draw is dropped first, so repeated BannerShow events leave at
                    // most one Draw queued, 2000 ms after the latest one.
                    removeMessages(BannerState.Draw.ordinal());
                    sendMessageDelayed(obtainMessage(BannerState.Draw.ordinal()), 2000L);
                }
                break;
            case BannerNotShow:
                // Pending BandBanner and Draw messages are cancelled, and shown makes
                // deliverBanner keep loaded true instead of drawing.
                removeMessages(BannerState.BandBanner.ordinal());
                removeMessages(BannerState.Draw.ordinal());
                owner.shown = true;
                break;
            case RefreshTimerOnView:
                refreshAllTimers();
                break;
            case SendToDevOnRecieve:
                if (owner.listener != null) {
                    owner.listener.onReceiveAd();
                }
                break;
            case SendToDevOnFail:
                if (owner.listener != null) {
                    // The sender must put an AdListenerResponse in obj, or this cast throws.
                    owner.listener.onFailedToReceiveAd((AdListenerResponse) m.obj);
                }
                break;
            default:
                break;
        }
        // Checked after every event, including the default case.
        if (owner.shouldClose()) {
            owner.close();
        }
    }

    private void closeBanner() {
        if (owner.layout != null) {
            // Hidden at once on this thread, while the close itself runs on the worker through
            // CloseAdView.
            owner.layout.setVisibility(View.GONE);
            owner.enqueueAction(AdAction.CloseAdView);
        }
    }

    private void setUpBanner() {
        // The logo must render before the house banner is tried, and a failure of either step
        // hides the banner and closes it.
        boolean isSetUp = positionBanner();
        if (isSetUp) {
            isSetUp = drawWithProperties();
        }
        if (!isSetUp) {
            closeBanner();
        }
    }

    private void refreshAllTimers() {
        if (owner.layout.getChildCount() > 0) {
            AdView adView;
            for (int i = 0; i < owner.layout.getChildCount(); i++) {
                // Every child is cast to AdView, and each gets a 60000 ms exposure before its
                // timer restarts.
                adView = (AdView) owner.layout.getChildAt(i);
                adView.setDurationOfExposure(60000);
                adView.refreshTimer();
            }
        }
    }

    private boolean refreshHouseBannerTimer() {
        boolean refreshed = false;
        if (owner.layout == null) return true;

        AdView adView;
        // Only the first House child is refreshed; the loop stops there.
        for (int i = 0; i < owner.layout.getChildCount(); i++) {
            adView = (AdView) owner.layout.getChildAt(i);
            ResourceType type = adView.resourceType();
            if (ResourceType.House.equals(type)) {
                adView.refreshTimer();
                refreshed = true;
                TadLog.logInfo("*refresh timer about housebanner");
                break;
            }
        }
        return refreshed;
    }

    private void drawBarBanner() {
        HouseBannerManager manager = HouseBannerManager.obtain();
        Message msg;
        // The follow-up is BandBanner when a status is already known, otherwise DownloadInfo to
        // fetch it first.
        if (AdManager.getInstance().getAppStatus() != null) {
            msg = obtainMessage(BannerState.BandBanner.ordinal());
        } else {
            msg = obtainMessage(BannerState.DownloadInfo.ordinal());
        }
        manager.setContainer(owner.layout);
        manager.setBanners(owner.dispatcher.getBannerSet());
        manager.setMessage(msg);
        try {
            boolean rendered = manager.renderBar(owner.context, owner.dispatcher);
            if (rendered) {
                // The worker then shows and releases the dispatcher through drawBanner.
                owner.enqueueAction(AdAction.CheckLiveUpdate);
            } else {
                TadLog.logInfo("!E0174: failed to draw banner");
                owner.dispatcher.release();
                owner.handler.obtainMessage(BannerState.RefreshTimerOnView.ordinal()).sendToTarget();
            }
        } catch (java.lang.OutOfMemoryError e) {
            // Out-of-memory hides the layout and leads to closing; any other throwable releases
            // the dispatcher and restarts the timers.
            owner.handler.sendEmptyMessage(BannerState.HideBannerToCloseBanner.ordinal());
            TadLog.logError("!E0049: OutOfMemoryError", e);
        } catch (Throwable t) {
            owner.dispatcher.release();
            owner.handler.obtainMessage(BannerState.RefreshTimerOnView.ordinal()).sendToTarget();
            TadLog.logError("!E0122: Invalid operation to draw bar banner", t);
        }
    }

    private boolean drawWithProperties() {
        HouseBannerManager manager = HouseBannerManager.obtain();
        Message msg = obtainMessage(BannerState.InitializeProperties.ordinal());

        manager.setContainer(owner.layout);
        manager.setMessage(msg);
        boolean isSetUp = manager.drawHouseBanner(owner.context, owner.dispatcher);
        // Released whether or not drawing succeeded.
        owner.dispatcher.release();
        return isSetUp;
    }

    private boolean drawBannerWithTimeout(int interval) {
        HouseBannerManager manager = HouseBannerManager.obtain();
        Message msg = obtainMessage(BannerState.BandBanner.ordinal());

        manager.setContainer(owner.layout);
        manager.setMessage(msg);
        // The caller ignores the result, and the dispatcher is released either way.
        boolean rendered = manager.drawHouseBannerWithExposure(owner.context, owner.dispatcher, interval);
        owner.dispatcher.release();
        return rendered;
    }

    private boolean positionBanner() {
        LogoBannerManager manager = LogoBannerManager.obtain();
        boolean rendered;
        RelativeLayout.LayoutParams lp;
        manager.attachLogo(owner.context);
        manager.setContainer(owner.layout);
        lp = manager.getLogoLayoutParams();
        // anchor the logo to the view with the fixed id 37061010
        lp.addRule(RelativeLayout.ALIGN_RIGHT, 37061010);
        lp.addRule(RelativeLayout.ALIGN_BASELINE, 37061010);
        // The dispatcher's position is computed from the logo view only after a successful render.
        rendered = manager.render(owner.context, owner.dispatcher);
        if (rendered) {
            owner.dispatcher.computePosition(manager.getLogoView());
        }
        return rendered;
    }

}
