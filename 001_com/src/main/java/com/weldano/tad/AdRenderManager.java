/*
 * Bridges an ad container to rendering and popup screens through two exclusive setups. The Context
 * constructor sets only context, so popup launches work and renderer calls fall back to false or
 * 0. The RelativeLayout constructor builds only an AdAsyncManager, so renderer calls work and
 * popup launches return at once. Popups start AdPopupActivity or AdPopupView with a "PopupType"
 * ordinal in the extras, and the remaining view-event hooks are empty or return false.
 */
package com.weldano.tad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdAsyncManager;
import com.weldano.tad.sdk.AdPopupActivity;
import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.activity.PopupType;

public class AdRenderManager {
    /**
     * Equals the literal request code passed to both startActivityForResult calls below, so a
     * caller's onActivityResult can match popups started here.
     */
    public static final int REQUEST_CODE_ACTIVITY = 84017921;
    private AdAsyncManager renderer;
    private Context context;

    public AdRenderManager(Context context) {
        this.context = context;
    }

    /**
     * Checks the view, its context and the message in that order, each with its own error code,
     * before passing all three to AdAsyncManager; context stays null on this path.
     */
    public AdRenderManager(RelativeLayout adView, Message queue) {
        if (adView == null) {
            throw new RuntimeException("!E0006: It is not allowed that adView is null");
        }
        if (adView.getContext() == null) {
            throw new RuntimeException("!E0007: AdView must take android.os.Context: adView.getContext is null");
        }
        if (queue == null) {
            throw new RuntimeException("!E0008: Message of the live-update is null");
        }
        this.renderer = new AdAsyncManager(adView.getContext(), adView, queue);
    }

    public Boolean setURLsForDev(String host, String testDeviceId, int reduceResponseTime) {
        if (this.renderer == null) {
            return false;
        }
        return this.renderer.setUrlsForDev(host, testDeviceId, reduceResponseTime);
    }

    /**
     * Returns 0 whether or not a renderer exists, so the result does not tell whether the house
     * banner was drawn.
     */
    protected Integer renderHouseBandBanner() {
        if (this.renderer != null) {
            this.renderer.showHouseBanner();
            return 0;
        }
        return 0;
    }

    protected void showFull() {
        showFull(2);
    }

    protected void showFull(int type) {
        launchFullPageBanner(type);
    }

    protected void showDialog(int type) {
        if (this.context == null) {
            return;
        }
        Intent intent = new Intent(this.context, AdPopupActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PopupType", PopupType.PrivacyPolicyDialog.ordinal());
        intent.putExtras(bundle);
        // Only an Activity can start a popup for a result; any other context gets flag 268435456
        // and a plain startActivity, with no result coming back.
        if (this.context instanceof Activity) {
            ((Activity) this.context).startActivityForResult(intent, 84017921);
            return;
        }
        intent.addFlags(268435456);
        this.context.startActivity(intent);
    }

    private void launchFullPageBanner(int type) {
        if (this.context == null) {
            return;
        }
        Intent intent = new Intent(this.context, AdPopupView.class);
        Bundle bundle = new Bundle();
        bundle.putInt("PopupType", PopupType.FullPageBanner.ordinal());
        intent.putExtras(bundle);
        if (this.context instanceof Activity) {
            ((Activity) this.context).startActivityForResult(intent, 84017921);
            return;
        }
        intent.addFlags(268435456);
        this.context.startActivity(intent);
    }

    /**
     * Reports the renderer's isReady and does not start a request itself; it is false when the
     * manager was built from a Context alone.
     */
    protected boolean requestNew() {
        if (this.renderer != null) {
            return this.renderer.isReady();
        }
        return false;
    }

    /**
     * Nulls the renderer after closing it, so later calls on this instance take the no-renderer
     * paths instead of reaching a closed AdAsyncManager.
     */
    protected void close() {
        if (this.renderer != null) {
            this.renderer.close();
        }
        this.renderer = null;
    }

    protected void onWindowVisibilityChanged(int visibility) {
    }

    protected boolean onTouchEvent() {
        return false;
    }

    protected void onSizeChanged(int w, int h, int ow, int oh) {
    }

    protected boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    protected boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    protected void onFocusChanged(boolean focused, int direction, Rect prevFocusedRect) {
    }

    protected void onWindowFocusChanged(boolean hasWindowFocus) {
    }

    protected void setVisibility(int visibility) {
    }
}
