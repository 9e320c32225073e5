/*
 * Runs the full page ad steps on a worker thread: it takes AdAction values from a queue shared
 * with FullPageActivity and maps each to one step until Exit, a null entry or an interrupt. Steps
 * act on the activity's session, context and mode, and report back by posting BannerEvent ordinals
 * to the activity's handler. A successful DownloadAd queues FetchBanner through activity.execute,
 * which prepares the first banner and then posts Draw. Failures post HouseBanner or Close instead.
 */
package com.weldano.tad.sdk.activity;

import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.AdConfig;
import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.BannerSet;
import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.Banner;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.MediaBanner;
import com.weldano.tad.sdk.PlayerAd;
import com.weldano.tad.sdk.PopupBanner;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.action.ActionType;
import com.weldano.tad.sdk.dialog.DefaultPopup;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.message.AppStatusResponse;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;

/**
 * Worker thread that processes queued ad actions for the full page activity.
 */
class FullPageConnector extends Thread{
    /**
     * Raw queue whose elements are cast to AdAction; take blocks until the activity enqueues the
     * next step.
     */
    BlockingQueue queue;
    final FullPageActivity activity;
    /**
     * Popup helper owned by this connector; it supplies the popup type for initFullPage and shows
     * the status response in loadBanner.
     */
    final DefaultPopup session = new DefaultPopup();

    public FullPageConnector(FullPageActivity activity, String tag, BlockingQueue queue){
        super(tag);
        this.activity = activity;
        this.queue = queue;
    }

    @Override
    public void run() {
        TadLog.logInfo("*T Ad Connector start:full");
        try {
            // The interrupt flag is checked only between steps; an interrupt while waiting in take
            // lands in the catch below.
            for (;!isInterrupted();) {
                AdAction action = (AdAction) queue.take();
                if (action == null || action.equals(AdAction.Exit)) {
                    break;
                }

                TadLog.logInfo("$Asynchronizer.full:" + action);
                switch(action){
                case DownloadAd:
                    connect();
                    break;
                case DownloadInfo:
                    loadBanner();
                    break;
                case FetchBanner:
                    if (processItems()) {
                        drawAd();
                    }
                    break;
                case CheckLiveUpdate:
                    startAd();
                    break;
                case InitializeBannerContextProperties:
                    initFullPage();
                    break;
                case EventNotice:
                    disconnect();
                    break;
                // Any other action is ignored and the loop waits for the next one.
                default:
                }
            }

        } catch (InterruptedException e) {
            // On interrupt the activity is released before the thread ends.
            activity.release();
            TadLog.logError("$Asynchronizer.full.e",  e);

        }
        TadLog.logInfo("*T Ad Connector ends:full");
    }

    /**
     * Shows the manager's popup of this connector's popup type, then posts FullPageInit.
     */
    private void initFullPage() {
        AdConfig config = AdManager.getConfig();
        AdManager manager = AdManager.getInstance();
        manager.showPopup(activity.context, config, session.getPopupType());
        activity.handler.obtainMessage(BannerEvent.FullPageInit.ordinal()).sendToTarget();
    }

    /**
     * Only logs unless the service is on and ads are allowed. The terms flag is read before the
     * status request. A failed or empty request posts Close. Otherwise the response's full
     * resource id goes to the session and FullBanner is posted.
     */
    private void loadBanner() {
        AppStatusResponse response = null;
        AdManager manager = AdManager.getInstance();
        AdConfig config = AdManager.getConfig();
        if (config.isServiceOn() && config.isAdAllowed()){
            final boolean initialized = config.isTermsInitialized();
            try {
                response = manager.requestStatus(activity.context, false, true);
            } catch (IOException e) {
                activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
            } catch(AdException e) {
                activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
            }
            if (response == null) {
                activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
                return;
            }

            TadLog.logDebug("RESULT_.isTermsInitialized()=" + initialized);
            // The popup with callback is shown only when terms were initialized before the
            // request; FullBanner is posted either way.
            if (initialized) {
                session.showWithCallback(activity.context, response);
            }

            activity.session.setResourceId(response.getFullResourceId());
            activity.handler.obtainMessage(BannerEvent.FullBanner.ordinal()).sendToTarget();

        }else{
            TadLog.logDebug("@terminated");
        }

    }

    private void drawAd() {
        activity.handler.obtainMessage(BannerEvent.Draw.ordinal()).sendToTarget();
    }

    /**
     * CheckLiveUpdate just shows the session in the activity's context.
     */
    private void startAd() {
        activity.session.show(activity.context);
    }

    /**
     * Prepares only the first banner. Returns true only for an image or popup banner that loaded
     * fully while the activity should not stop. Every false path, an empty set included, posts Close.
     */
    private boolean processItems() {
        final BannerSet banners = activity.session.getBanners();
        boolean done = false;

        final Iterator bannerIterator = banners.getBannerIterator();
        if (bannerIterator.hasNext()){
            Banner banner = (Banner) bannerIterator.next();
            if (banner != null && banner.getBannerType().equals(BannerType.Image)) {
                ImageBanner imgbn = (ImageBanner) banner;
                // Mode 0 drops the image URL and mode 1 the full image URL before loading; any
                // other mode keeps both.
                switch(activity.mode){
                    case 0:
                        imgbn.setImageUrl(null);
                        break;
                    case 1:
                        imgbn.setFullImageUrl(null);
                        break;
                }
            }else if (banner != null && banner.getBannerType().equals(BannerType.Popup)){
                // Popup text comes from item 0: a Player item gives its channel id as primary and
                // content id as secondary text, and a Media item gives its media URL as primary
                // text. Other kinds leave the text unchanged.
                final PopupBanner popup = (PopupBanner) activity.session.getBanners().getBanner(0);

                // set message text from the first item
                if(popup.getItem(0).getActionType() == ActionType.Player){
                    final PlayerAd playerAd = (PlayerAd)popup.getItem(0);
                    popup.setPrimaryText(playerAd.getChannelId());
                    popup.setSecondaryText(playerAd.getContentId());
                }else if (popup.getItem(0).getActionType() == ActionType.Media) {
                    popup.setPrimaryText(((MediaBanner)popup.getItem(0)).getMediaUrl());
                }
            }else{
                // Any other banner type, or a null first banner, clears the session and closes
                // without loading.
                activity.session.clear();
                activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
                return done;
            }

            try {
                // Loads every banner in the set, not only the first; if the activity should stop
                // by then, Close is posted and false returned.
                banners.loadAll(activity.context);
                if (activity.shouldStop()){
                    activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
                }else{
                    done = true;
                }
            } catch (OutOfMemoryError e) {
                activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
                TadLog.logError("!E0095: OutOfMemoryError", e);
            } catch (IOException e) {
                activity.session.clear();
                activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
                TadLog.logError("!E0096: IOException", e);
            } catch (InterruptedException e) {
                activity.session.clear();
                activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
                TadLog.logError("!E0097: InterruptedException", e);
            } catch (NullPointerException e) {
                activity.session.clear();
                activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
                TadLog.logError("!E0098: NullPointerException", e);
            }

            return done;
        }else{
            activity.session.clear();
            activity.handler.obtainMessage(BannerEvent.Close.ordinal()).sendToTarget();
            return done;
        }
    }

    /**
     * Loads the session with the flag false and queues FetchBanner only when a banner set results.
     * A null set clears the session, and any Throwable, errors included, is logged. Both of these
     * cases post HouseBanner rather than Close.
     */
    private void connect() {
        boolean done = false;
        try {
            activity.session.load(activity.context, false);
            final BannerSet banners = activity.session.getBanners();
            if (banners != null) {
                done = true;
            }else{
                activity.session.clear();
            }

        } catch (Throwable e) {
            done = false;
            TadLog.logError("!E0099: T Ad Connector: connection failed-"+  e.getLocalizedMessage(),  e);

        }

        if (done) {
            activity.execute(AdAction.FetchBanner);
        }else{
            activity.handler.obtainMessage(BannerEvent.HouseBanner.ordinal()).sendToTarget();
        }
    }

    /**
     * EventNotice releases the session against the activity's context.
     */
    private void disconnect() {
        activity.session.release(activity.context);
    }

}
