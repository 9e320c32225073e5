/*
 * Runs banner actions on a background worker. Actions go into a one-slot blocking queue, which is
 * also handed to the AdBannerManager, and an AdConnectorThread reads from it. The constructor
 * picks an AdPosition from where the layout sits on screen and starts the worker before anything
 * can be queued. Banner events go out as Handler messages whose what codes are BannerState
 * ordinals. close() sets the closed flag, releases the dispatcher, interrupts the worker and
 * empties the queue.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

public class AdAsyncManager
        implements AsyncController {
    Context context;
    AdBannerManager dispatcher;
    RelativeLayout layout;
    AdListener listener;
    boolean visible = false;
    boolean popupIsInProgress = false;
    final Handler handler = new BannerHandler(this);
    /**
     * With capacity 1, put() blocks the caller until the worker has taken the previous action, so
     * at most one action waits at a time.
     */
    private final BlockingQueue queue = new ArrayBlockingQueue<AdAction>(1);
    private AdConnectorThread worker = new AdConnectorThread(this, "T Ad Asynchronizer", queue);
    boolean closed;
    boolean loaded;
    boolean shown;

    public void setListener(AdListener listener) {
        this.listener = listener;
    }


    public AdAsyncManager(Context paramContext, RelativeLayout paramRelativeLayout, Message paramMessage) {
        this.context = paramContext;
        this.layout = paramRelativeLayout;

        // The position is fixed once, here. If the layout has not been measured yet (width or
        // height 0), computePosition falls back to DOWN.
        this.dispatcher = new AdBannerManager(this.queue, computePosition(this.layout));
        this.worker.start();
    }

    /**
     * Returns UP when the view's vertical centre lies above the screen's midline, and DOWN
     * otherwise. Example: screen height 1920, view top at y=100 and height 200 give a centre of
     * 200; 960 > 200, so UP. With the top at 1500 the centre is 1600, and the result stays DOWN.
     */
    private AdPosition computePosition(View paramView) {
        AdPosition localAdPosition = AdPosition.DOWN;
        int screenHeight = paramView.getContext().getResources().getDisplayMetrics().heightPixels;
        int width = paramView.getWidth();
        int height = paramView.getHeight();
        if ((width == 0) || (height == 0)) {
            return localAdPosition;
        }
        int[] location = new int[2];
        paramView.getLocationOnScreen(location);
        int centerY = height / 2 + location[1];
        if (screenHeight / 2 > centerY) {
            localAdPosition = AdPosition.UP;
        }
        return localAdPosition;
    }

    /**
     * A dead worker is replaced before the put, because with no consumer a put onto an already
     * full one-slot queue would never return.
     */
    void enqueueAction(AdAction paramAdAction) {
        try {
            // 1) 작업스레드 재가동 2) 액션 추가
            if (!this.worker.isAlive()) {
                // The replacement thread takes the same queue that dispatcher writes to.
                this.worker = new AdConnectorThread(this, "T Ad Asynchronizer", this.queue);
                this.worker.start();
            }
            this.queue.put(paramAdAction);
        } catch (InterruptedException localInterruptedException) {
            // If the thread is interrupted while blocked in put(), the action is dropped and only
            // logged.
            TadLog.logError("!E0178:T Ad Queue failed", localInterruptedException);
        }
    }

    public void requestShowHouse() {
        try {
            this.queue.put(AdAction.ShowHouaseBanner);
        } catch (InterruptedException localInterruptedException) {
            TadLog.logError("!E0177:T Ad Connector failed", localInterruptedException);
        }
    }


    public boolean isAvailable() {
        return true;
    }

    /**
     * The flag is set first, so shouldClose() already reports true when the worker is interrupted.
     * Each later step has its own try, so a failure in one is logged and the next step still runs.
     */
    public void close() {
        this.closed = true;
        this.dispatcher.release();
        try {
            if (this.worker.isAlive()) {
                this.worker.interrupt();
            }
        } catch (Throwable localThrowable) {
            TadLog.logError("*adAsyncManager closed", localThrowable);
        }
        try {
            this.queue.clear();
        } catch (Throwable localThrowable) {
            TadLog.logError("*a queue of the adAsyncManager closed", localThrowable);
        }
    }

    final boolean shouldClose() {
        return this.closed;
    }


    public boolean canShow(String paramString1, String paramString2, int paramInt) {
        return true;
    }

    /**
     * Code 0 posts BannerShow and any other value posts BannerNotShow. The message's what is the
     * enum ordinal, so reordering BannerState changes the codes sent.
     */
    public void sendBannerEvent(int paramInt) {
        if (paramInt == 0) {
            this.handler.obtainMessage(BannerState.BannerShow.ordinal()).sendToTarget();
        } else {
            this.handler.obtainMessage(BannerState.BannerNotShow.ordinal()).sendToTarget();
        }
    }

    /**
     * The response travels as the message's obj.
     */
    void notifyDeveloperFailure(AdListenerResponse paramAdListenerResponse) {
        Message msg = this.handler.obtainMessage(BannerState.SendToDevOnFail.ordinal(), paramAdListenerResponse);
        this.handler.sendMessage(msg);
    }
}
