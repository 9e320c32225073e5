/*
 * Drives one banner slot through two threads. A Handler decodes RequestTypeInfo messages, and a
 * background AdAsynchronizer takes AdAsynchronizerRequstType jobs from a one-slot blocking queue.
 * BandBanner queues DownloadInfo or DownloadAd. The worker downloads into the shared SdkContext
 * and answers with BannerDownloadCompleted, HouseBanner or BandBanner. FetchBanner loads the set
 * and posts Draw, and a successful draw queues CheckLiveUpdate. The flags mBannerHidden and
 * mDrawHalted, written from both threads, let a hidden slot postpone its draw until BannerShow,
 * and close() stops everything and marks the controller finished.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.bean.AdBean;
import com.weldano.tad.sdk.bean.AdBean.AdBannerSet;
import com.weldano.tad.sdk.bean.AdBean.AdPosition;
import com.weldano.tad.sdk.bean.AdBean.ApplicationStatusResponseCode;
import com.weldano.tad.sdk.bean.AdBean.BannerResourceType;
import com.weldano.tad.sdk.bean.AdBean.InfoResponse;
import com.weldano.tad.sdk.filesystem.AdStorageSystemManager;
import com.weldano.tad.sdk.view.BannerPainter.LineBannerPainter;
import com.weldano.tad.sdk.view.BannerPainter.LogoPainter;
import com.weldano.tad.sdk.view.BannerView;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * This is a logic for download and display.
 *
 */
public  class AdControllorBar implements AdControllor {
    /**
     * Static, so debug-mode setup runs once per process, for the first controller built, not once
     * per instance.
     */
    private static boolean mIsNotRun = true;

    /**
     * Computes the position from the layout's current size and screen location, where a null
     * adView gives DOWN. It then starts this controller's own worker thread, which runs until
     * close() interrupts it.
     */
    public AdControllorBar(Context ctx, RelativeLayout adView, Message updateTaskMessage) {
        context = ctx;
        this.adView = adView;

        if (mIsNotRun) {
            AdLog.setDebugMode(context);
            mIsNotRun = false;
        }

        sdkContext = new SdkContext(ctx);
        sdkContext.setPosition(calculateBannerPosition(ctx));
        sdkContext.setMessageLiveUpdate(updateTaskMessage);
        adAsyncManager.start();
    }


    /**
     * Picks UP when the view's vertical center lies above the display's center, else DOWN. For
     * example, on a 1920-pixel-high display a 100-pixel view at y 300 has its center at 350, which
     * is below 960 in value, so the result is UP. A null view, or one not yet measured (width or
     * height 0), defaults to DOWN.
     */
    private AdPosition calculateBannerPosition(Context context) {
        final int[] loc = new int[2];
        AdPosition p = AdPosition.DOWN;
        if (adView == null) {
            return AdBean.AdPosition.DOWN;
        }

        DisplayMetrics display =context.getResources().getDisplayMetrics();
        int disHeight = display.heightPixels;
        int adWidth = adView.getWidth();
        int adHeight = adView.getHeight();
        if(adWidth == 0  ||  adHeight == 0 ) {
            return AdBean.AdPosition.DOWN;
        }

        adView.getLocationOnScreen(loc);
        int viewCenter = loc[1] + adHeight / 2;
        int winCenter = disHeight / 2;
        if ( winCenter > viewCenter) {
            p = AdBean.AdPosition.UP;
        } else  {
            p = AdBean.AdPosition.DOWN;
        }
        return p;
    }

    private Context context;
    private RelativeLayout adView;
    private SdkContext sdkContext;

    private boolean mBannerHidden = false;
    private boolean mDrawHalted = false;


    /**
     * The no-argument Handler binds to the Looper of the thread constructing the controller, so
     * that thread must have one. The worker reaches the UI only through this handler.
     */
    final private Handler mInfoHandler = new Handler() {

        public void handleMessage(Message msg) {

            // msg.what must be a RequestTypeInfo ordinal; parsing throws for anything outside 0 to
            // 9.
            RequestTypeInfo what = RequestTypeInfo.parseToReqeustType(msg.what);
            InfoResponse info = sdkContext.getInfoResponse();

            // Messages arriving after close() are dropped, and close() is run again so views and
            // the queue are cleared once more.
            if (isClosed()) {
                close();
                return;
            }

            AdLog.println("$Handler:" + what);

            switch (what) {
                case BandBannerInit:
                    // No break: after the logo is drawn, control falls through to BandBanner to
                    // request the first ad.
                    doDrawInitTLogo();

                case BandBanner:
                    // Without an info response, the worker fetches one first and then posts
                    // BandBanner again, which reaches the DownloadAd branch. If the application
                    // status disallows requests, nothing is queued and the cycle stops.
                    if (info == null) {
                        asynchronizationManager(AdAsynchronizerRequstType.DownloadInfo);
                    } else if (ApplicationStatusResponseCode.isAdRequestAllowed(info.getApplicationStatus())) {
                        asynchronizationManager(AdAsynchronizerRequstType.DownloadAd);
                    }
                    break;

                case Draw:
                    mDrawHalted = false;
                    doDraw();
                    break;

                case BannerShow:

                    mBannerHidden = false;

                    // A fetch that finished while hidden set mDrawHalted. The Draw is rescheduled
                    // 2000 ms later, replacing any pending one.
                    if (mDrawHalted) {
                        removeMessages(RequestTypeInfo.Draw.ordinal());
                        Message drawMsg = obtainMessage(RequestTypeInfo.Draw.ordinal());
                        sendMessageDelayed(drawMsg, 2000);
                    }
                    break;

                case BannerNotShow:
                    // Cancels a queued Draw; a fetch finishing while hidden marks itself halted
                    // instead of drawing.
                    removeMessages(RequestTypeInfo.Draw.ordinal());
                    mBannerHidden = true;
                    break;

                case HouaseBannerInit:
                    doDrawHouseBanner(true);
                    break;

                case HouseBanner:

                    //if a house banner is already showing, only its timer is refreshed.
                    if(!isHousebannerShowing()){
                        doDrawHouseBanner(false);
                    }
                    break;

                case BannerDownloadCompleted:
                    // The worker loads the downloaded set and posts Draw when it is ready.
                    asynchronizationManager(AdAsynchronizerRequstType.FetchBanner);

            }

            // Checked again after the switch, so a close() that happened while a case ran is also
            // handled here.
            if(isClosed()) {
                close();
                return;
            }

        }


        // Also restarts the timer of the first House banner it finds. A null adView counts as
        // showing, so no house banner is drawn without a view. Every child is cast to BannerView,
        // so adView must hold only BannerViews.
        private boolean isHousebannerShowing() {
            if (adView == null) return true;
            boolean isHousebannerIn = false;
            for (int i = 0; i < adView.getChildCount(); i++) {
                View v = adView.getChildAt(i);
                BannerView bv = (BannerView) v;
                BannerResourceType bannerType = bv.resourceType();
                if (bannerType.equals(BannerResourceType.House)) {
                    AdLog.println("*refresh timer about housebanner");
                    bv.refreshTimer();
                    isHousebannerIn = true;
                    break;
                }
            }
            return isHousebannerIn;
        }

        // put blocks while the one-slot queue still holds a job, so the calling thread waits until
        // the worker takes it. An interrupt during that wait drops the job and only logs it.
        private void asynchronizationManager(AdAsynchronizerRequstType type) {
            try {
                queue.put(type);
            } catch ( InterruptedException e) {
                AdLog.println("!T Ad Connector failed", e);
            }
        }

        // On success the worker is asked to check for a live update; on failure BandBanner is sent
        // at once to request another ad. The same message is handed to the painter, which may send
        // it later. The banner set is closed after the draw either way, and also on
        // OutOfMemoryError, which then requests nothing.
        private void doDraw() {
            LineBannerPainter painter = LineBannerPainter.getInstance();
            boolean isSuccessful = false;
            Message next = obtainMessage(RequestTypeInfo.BandBanner.ordinal());

            painter.setAdView(adView);
            painter.setData(sdkContext.getAdBannerSet());
            painter.setMessageToRequestNewNextAd(next);

            try {
                isSuccessful = painter.draw(context, sdkContext);
                sdkContext.closeAdBannerSet();
                if(isSuccessful) {
                    asynchronizationManager(AdAsynchronizerRequstType.CheckLiveUpdate);
                } else {
                    next.sendToTarget();
                }

            } catch (java.lang.OutOfMemoryError e) {
                sdkContext.closeAdBannerSet();
                AdLog.println("!E0049: OutOfMemoryError", e);
            }
        }

        // isInit is true when called from HouaseBannerInit and false from HouseBanner; the banner
        // set is closed afterwards.
        private void doDrawHouseBanner(boolean isInit) {
            LineBannerPainter painter = LineBannerPainter.getInstance();
            Message next = obtainMessage(RequestTypeInfo.BandBanner.ordinal());

            painter.setAdView(adView);
            painter.setMessageToRequestNewNextAd(next);
            painter.drawHouseBanner(context, sdkContext, isInit);
            sdkContext.closeAdBannerSet();
        }

        private void doDrawInitTLogo() {
            LogoPainter painter = LogoPainter.getInstance();
            painter.setParentView(adView);
            painter.draw(context, sdkContext);
            // Stores the drawn logo view in the SdkContext.
            sdkContext.setLogo(painter.getView());
        }
    };

    /**
     * Capacity 1: at most one job waits, so the handler thread blocks on a second job until the
     * worker takes the first.
     */
    private final BlockingQueue<AdAsynchronizerRequstType> queue = new ArrayBlockingQueue<AdAsynchronizerRequstType>(1);
	private final AdAsynchronizer adAsyncManager = new AdAsynchronizer("T Ad Asynchronizer", queue);

    /**
     * This is a connector thread that downloads ad info and banner sets.
	 *
	 */
	class AdAsynchronizer extends Thread {
		BlockingQueue<AdAsynchronizerRequstType> queue;
        /**
         * New version last attempted by this thread; prevents retrying the same version.
         */
        String vNew;

		public AdAsynchronizer(String name, BlockingQueue<AdAsynchronizerRequstType> requestQueue) {
			super(name);
			queue = requestQueue;
		}

        /**
         * Posted to adView so the slot is hidden on the view's thread after an OutOfMemoryError in
         * fetch().
         */
        private final Runnable hideBarBanner = new Runnable() {
            @Override
            public void run() {
                if(adView != null) {
                    adView.setVisibility(View.GONE);
                }
            }
        };

		/**
		 * Runs one job at a time. It stops on Exit, on a set interrupt flag, or on an
		 * InterruptedException from take() or fetch(), which closes the banner set. Jobs are
		 * sequential, so a slow download delays every later job.
		 */
		public void run() {

			AdAsynchronizerRequstType request;
			AdLog.println("*T Ad Connector start:" + this);

			try {
				while (!this.isInterrupted()) {
                    request = queue.take();
					if ((request == null) || (request.equals(AdAsynchronizerRequstType.Exit))){
						break;
					}

					AdLog.println("$Asynchronizer:" + request);

					switch (request) {
					    case DownloadAd:
                            networking();
                            break;
					    case FetchBanner:
					        fetch();
					        break;
                        case DownloadInfo:
                            networkingInfo();
                            break;
                        case CheckLiveUpdate:
                            checkLiveUpdate();
                            break;
                        default:
                            break;
					}
				}
			} catch ( InterruptedException e) {
                sdkContext.closeAdBannerSet();
			}
			AdLog.println("*T Ad Connector ends");
		}

        /**
         * This is about liveUpdate
         */
        private void checkLiveUpdate() {
            // Returns early when live update is off, already running, or already enabled, or when
            // the reported new version equals the last one tried.
            if(!sdkContext.isLiveUpdate()) {
                return;
            }

            if(sdkContext.currentLiveUpdate()) {
                return;
            }

            if(sdkContext.liveUpdateEnalble()) {
                return;
            }

            if(vNew != null && vNew.equals(sdkContext.versionNew())) {
                return;
            }

            // Marked in progress before the version comparison. endLiveUpdate runs at once when
            // the version isn't newer, or else from the listener when the download completes.
            sdkContext.beginLiveUpdate();
            vNew = sdkContext.versionNew();
            String vOld = AdStorageSystemManager.getSdkVersion(context);
            boolean isNew = AdLiveInstallManager.isNewVersion(vOld, vNew);

            if(isNew) {
                String urlNew = sdkContext.urlNew();

                final AdLiveInstallOnComplete listener = new AdLiveInstallOnComplete() {
                    @Override
                    public void onComplete() {
                        sdkContext.setLiveUpdateEnalble();
                        sdkContext.endLiveUpdate();
                    }
                };

                AdLiveInstallManager.instance().startDownload(context, urlNew, vNew, listener);
            } else {
                sdkContext.endLiveUpdate();
            }
        }

        private void startLiveUpdate() {
            // Sends the update message supplied to the constructor, if there is one.
            Message msg = sdkContext.getMessageLiveUpdate();

            if(msg != null) {
                msg.sendToTarget();
            }
        }

        /**
         * Blocking fetch of the info response. A null result only restarts the current banner's
         * timer; otherwise BandBanner is posted so the handler moves on to DownloadAd.
         */
        private void networkingInfo() {
            InfoResponse info = sdkContext.getInfoResponse(context);
            if (info == null) {
                refreshTimer();
            } else {
                mInfoHandler.obtainMessage(RequestTypeInfo.BandBanner.ordinal()).sendToTarget();
            }
        }

        /**
         * Restarts the timer of the first House or Remote child, giving a Remote banner a 60000 ms
         * exposure first. Other types are skipped. Expects a non-null adView.
         */
        private void refreshTimer() {
            if (adView.getChildCount() > 0) {
                for (int i = 0; i < adView.getChildCount(); i++) {
                    View v = adView.getChildAt(i);
                    BannerView bv = (BannerView) v;
                    BannerResourceType type = bv.resourceType();

                    if (type == BannerResourceType.House) {
                        AdLog.println("*refresh timer about housebanner");
                        bv.refreshTimer();
                        break;
                    } else if (type == BannerResourceType.Remote) {
                        bv.setDurationOfExposure(60000); // <- 1000 * 60 second
                        bv.refreshTimer();
                        break;
                    }
                }
            }
        }

        /**
         * Loads the downloaded set, then either posts Draw or, when the banner is hidden, sets
         * mDrawHalted so the next BannerShow reschedules the draw. Returns quietly when no set is
         * held.
         */
        private void fetch() throws InterruptedException {
            AdBannerSet bannerSet = sdkContext.getAdBannerSet();

            if(bannerSet == null) {
                return;
            }

            try {
                bannerSet.fetch(context);

                // A close() during the load discards the set instead of drawing it.
                if(isClosed()) {
                    sdkContext.closeAdBannerSet();
                    return;
                }

                mDrawHalted = false;

                if (!mBannerHidden) {
                    mInfoHandler.sendEmptyMessage(RequestTypeInfo.Draw.ordinal());
                } else {
                    mDrawHalted = true;
                }
            } catch (IOException ioe) {
                sdkContext.closeAdBannerSet();
                newBanner();
                AdLog.println("!E0050:IOException", ioe);
            } catch (java.lang.OutOfMemoryError e) {
                sdkContext.closeAdBannerSet();
                if(adView != null) {
                    adView.post(hideBarBanner);
                }
                AdLog.println("!E0051:OutOfMemoryError", e);
            } catch (java.lang.NullPointerException e) {
                sdkContext.closeAdBannerSet();
                newBanner();
                AdLog.println("!E0052:NullPointerException", e);
            } catch(java.lang.InterruptedException e
                    ) {
                sdkContext.closeAdBannerSet();
                AdLog.println("!E0053:InterruptedException", e);
                throw e;
            }
        }

        private void newBanner() {
            mInfoHandler.obtainMessage(RequestTypeInfo.BandBanner.ordinal())
                    .sendToTarget();
        }

        /**
         * Does nothing unless an info response is cached. Any Throwable from the download falls
         * back to a house banner. A successful download with no set restarts the current timer;
         * otherwise BannerDownloadCompleted makes the handler queue FetchBanner.
         */
        private void networking() {
            boolean  isSuccessful = false;
            InfoResponse info = sdkContext.getInfoResponse();
            if(info == null) {
                return;
            }
            try {
                sdkContext.setResoureId(info.getResourceIdForBandBanner());
                sdkContext.downloadAdBannerSet(context);
                isSuccessful = true;
            } catch (Throwable e) {
                AdLog.println("!T Ad Connector: connection failed", e);
            }

            if(isSuccessful) {

                if(sdkContext.getAdBannerSet() == null) {
                    refreshTimer();
                } else {
                    mInfoHandler.obtainMessage(RequestTypeInfo.BannerDownloadCompleted.ordinal()).sendToTarget();
                }
            } else {
                mInfoHandler.obtainMessage(RequestTypeInfo.HouseBanner.ordinal()).sendToTarget();
            }
        }

    }

    /**
     * Sent from a short-lived thread; the message is still handled on mInfoHandler's own thread.
     */
    public void initHouse() {

        new Thread() {
            @Override
            public void run() {
                mInfoHandler.obtainMessage(RequestTypeInfo.HouaseBannerInit.ordinal()).sendToTarget();
            }
        }.start();
    }

    /**
     * Always reports success without doing anything.
     */
    public boolean initNewAd() {
        return true;
    }

    /**
     * Ignores its arguments and always returns false.
     */
    public boolean setURLsForDev(String banner, String target, int height) {
        return false;
    }

    /**
     * View removal is posted to adView's thread. The SdkContext is stopped and its set closed. The
     * worker is interrupted so a blocked take() throws and run() ends. The queue is then cleared
     * and isFinished set, so later handler messages call close() again. Failures while
     * interrupting or clearing are only logged.
     */
    public void close() {

        if (adView != null) {
            adView.post(new Runnable() {

                @Override
                public void run() {

                    if (adView != null && adView.getChildCount() > 0) {  // remove the views from the root view

                        adView.removeAllViews();
                    }

                }

            });


        }

        sdkContext.stop();
        sdkContext.closeAdBannerSet();

        try {
            if(adAsyncManager.isAlive()) {
                adAsyncManager.interrupt();
            }
        } catch (Throwable t) {
            AdLog.println("*adAsyncManager closed");
        }

        try {
            queue.clear();
        } catch (Throwable t) {
            AdLog.println("*a queue of the adAsyncManager closed");
        }

        isFinished = true;
    }


	/**
	 * Set only by close() and read through isClosed() on both the handler and worker threads.
	 */
	boolean isFinished;

	private boolean isClosed() {
		return isFinished;
	}

}
