/*
 * A worker thread takes AdAction values from a shared blocking queue one at a time and does the
 * blocking work behind each: downloading app status, requesting a banner, loading its resources
 * and sending notices. Results go back as BannerState ordinals through owner.handler, and
 * BannerHandler turns many of them into new actions on this same queue, so the two form a loop.
 * The owner's loaded and shown flags are read and written both here and in the handler. The loop
 * ends on Exit, on a null item or on interruption, and only interruption also closes the owner.
 */
package com.weldano.tad.sdk;

import com.weldano.tad.sdk.dialog.DefaultPopup;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.message.AppStatusResponse;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

class AdConnectorThread extends Thread {

    /**
     * Supplies the context, handler, dispatcher, layout and flags that every action uses, and is
     * closed on CloseAdView or on interruption.
     */
    final AdAsyncManager owner;

    /**
     * Its listener is passed to AdManager.init, and it shows a dialog with the status when terms
     * are initialized.
     */
    final DefaultPopup helper = new DefaultPopup();
    BlockingQueue queue;

    public AdConnectorThread(AdAsyncManager dispatcher, String name, BlockingQueue queue) {
        super(name);
        this.owner = dispatcher;
        this.queue = queue;
    }

    @Override
    public void run() {
        TadLog.logInfo("*T Ad Connector start:" + this);
        try {
            AdAction action;
            while (!isInterrupted()) {
                // take() blocks until an item arrives, and each item is cast to AdAction.
                action = (AdAction) queue.take();
                // Leaving here skips owner.close(), unlike the interrupted path below.
                if (action == null || action.equals(AdAction.Exit)) {
                    break;
                }
                TadLog.logInfo("$Asynchronizer.bar:" + action);
                switch (action) {
                    case DownloadInfo:
                        downloadInfo();
                        break;
                    case DownloadAd:
                        fetchBanner();
                        break;
                    case CheckLiveUpdate:
                        drawBanner();
                        break;
                    case FetchBanner:
                        deliverBanner();
                        break;
                    case InitializeBannerContextProperties:
                        initBandBanner();
                        break;
                    case HideBanner:
                        postShowRunnable();
                        break;
                    case ShowHouaseBanner:
                        requestHouseBannerInit();
                        break;
                    case CloseAdView:
                        owner.close();
                        break;
                    case EventNotice:
                        sendEventNotice();
                        break;
                    default:
                        break;
                }
            }
        } catch (InterruptedException e) {
            // Reached when take() is interrupted or when deliverBanner rethrows an interruption.
            owner.close();
            TadLog.logError("$Asynchronizer.bar.e", e);
        }
        TadLog.logInfo("*T Ad Connector ends:bar");
    }

    private void sendEventNotice() {
        owner.dispatcher.sendNotice(owner.context);
    }

    private void requestHouseBannerInit() {
        owner.handler.obtainMessage(BannerState.HouaseBannerInit.ordinal()).sendToTarget();
    }

    /**
     * One instance is reused for every HideBanner action.
     */
    private final Runnable showRunnable = new ShowRunnable(this);

    private void postShowRunnable() {
        // Posting needs a layout, and the posted work runs on that view's thread.
        if (owner.layout != null)
            owner.layout.post(showRunnable);
    }

    private void initBandBanner() {
        AdConfig config = AdManager.getConfig();
        // AdManager is set up before BandBannerInit is sent, and the handler answers that message
        // by enqueuing DownloadAd.
        AdManager.getInstance().init(owner.context, config, helper.getListener());
        owner.handler.obtainMessage(BannerState.BandBannerInit.ordinal()).sendToTarget();
    }

    private void downloadInfo() {
        AdManager manager = AdManager.getInstance();
        AdConfig config = AdManager.getConfig();
        AppStatusResponse status = null;
        // A disabled or invalid config stops here with no retry scheduled.
        if (!config.isEnabled() || !config.isValid()) {
            TadLog.logDebug("@terminated");
            return;
        }

        // The terms flag is read before loadStatus runs.
        final boolean RESULT_ = config.isTermsInitialized();
        try {
            status = manager.loadStatus(owner.context, true, true);
        } catch (IOException e) {
            TadLog.logError("Info:IOException", e);
            owner.notifyDeveloperFailure(AdListenerResponse.NETWORK_ERROR);
            // Failures retry after 60000 ms by posting DownloadInfo, which the handler enqueues
            // again; status stays null, so the method returns below.
            owner.handler.sendMessageDelayed(owner.handler
                    .obtainMessage(BannerState.DownloadInfo.ordinal()), 60000L);
        } catch (AdException e) {
            TadLog.logError("ProcedureIOException", e);
            owner.notifyDeveloperFailure(AdListenerResponse.INTERNAL_ERROR);
            owner.handler.sendMessageDelayed(owner.handler
                    .obtainMessage(BannerState.DownloadInfo.ordinal()), 60000L);
        }
        if (status == null)
            return;
        TadLog.logDebug("RESULT_.isTermsInitialized()=" + RESULT_);
        if (RESULT_) helper.showWithCallback(owner.context, status);
        owner.dispatcher.setResourceId(status.getBannerResourceId());
        // The handler enqueues DownloadAd for BandBanner only when the status is approved.
        owner.handler.obtainMessage(BannerState.BandBanner.ordinal()).sendToTarget();
    }

    /**
     * Runs for CheckLiveUpdate, which BannerHandler enqueues after renderBar succeeds; the
     * dispatcher is released once show returns.
     */
    private void drawBanner() {
        owner.dispatcher.show(owner.context);
        owner.dispatcher.release();
    }

    private void deliverBanner() throws InterruptedException {
        BannerSet bar = owner.dispatcher.getBannerSet();
        if (bar == null) {
            // Nothing in run catches this, so it ends the thread.
            throw new IllegalStateException("Banner is null");
        }
        try {
            bar.loadAll(owner.context);
            owner.handler.sendEmptyMessage(BannerState.SendToDevOnRecieve.ordinal());
            owner.loaded = false;
            // If shown is false, Draw is sent now and loaded stays false. If shown is true (set by
            // BannerNotShow), loaded is kept true, so a later BannerShow schedules Draw 2000 ms
            // after it arrives.
            if (!owner.shown) {
                owner.handler.sendEmptyMessage(BannerState.Draw.ordinal());
            } else {
                owner.loaded = true;
            }
        } catch (java.io.IOException e) {
            owner.notifyDeveloperFailure(AdListenerResponse.NETWORK_ERROR);
            owner.dispatcher.release();
            refreshTimerOnView();
            TadLog.logError("!E0050:IOException", e);
        } catch (java.lang.OutOfMemoryError e) {
            owner.notifyDeveloperFailure(AdListenerResponse.INTERNAL_ERROR);
            owner.handler.sendEmptyMessage(BannerState.HideBannerToCloseBanner.ordinal());
            TadLog.logError("!E0051:OutOfMemoryError", e);
        } catch (java.lang.NullPointerException e) {
            owner.notifyDeveloperFailure(AdListenerResponse.INTERNAL_ERROR);
            owner.dispatcher.release();
            refreshTimerOnView();
            TadLog.logError("!E0052:NullPointerException", e);
        } catch (InterruptedException e) {
            owner.notifyDeveloperFailure(AdListenerResponse.INTERNAL_ERROR);
            TadLog.logError("!E0053:InterruptedException", e);
            // Rethrown so that run stops and closes the owner.
            throw e;
        }
    }

    private void refreshTimerOnView() {
        owner.handler.obtainMessage(BannerState.RefreshTimerOnView.ordinal()).sendToTarget();
    }

    private void fetchBanner() {
        try {
            // On success, FetchBanner is enqueued, so deliverBanner loads the banner on a later
            // pass of the loop.
            boolean fetched = owner.dispatcher.requestBanner(owner.context, true);
            if (fetched) {
                owner.enqueueAction(AdAction.FetchBanner);
            } else {
                owner.notifyDeveloperFailure(AdListenerResponse.NO_AD);
                refreshTimerOnView();
            }
        } catch (IOException e) {
            TadLog.logError("!E0172:T Ad Connector: all conneciton closed", e);
            owner.notifyDeveloperFailure(AdListenerResponse.NETWORK_ERROR);
            // A network failure falls back to a house banner: the handler refreshes an existing
            // house banner's timer or draws one with a 60000 ms exposure.
            owner.handler.obtainMessage(BannerState.HouseBanner.ordinal()).sendToTarget();
        } catch (AdException e) {
            TadLog.logError("!E0172:T Ad Connector: invalid data parsed", e);
            owner.notifyDeveloperFailure(AdListenerResponse.INTERNAL_ERROR);
            refreshTimerOnView();
        }
    }
}
