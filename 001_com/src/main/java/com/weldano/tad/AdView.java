/*
 * Provides a RelativeLayout ad container that, at runtime, creates an AdController bound to itself
 * and forwards each view event to it before the framework's own handling runs. In a layout editor
 * it skips the controller and has the shared BannerRenderer draw a label into it, so every
 * forwarding method sees a null delegate and only calls super. Detaching the view from its window
 * closes the controller.
 */
package com.weldano.tad;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.view.BannerRenderer;

public class AdView extends RelativeLayout {
    /**
     * Null in edit mode; every override checks it before forwarding.
     */
    private AdController adDelegate;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public AdView(Context context) {
        super(context);
        initView(context, null);
    }

    /**
     * The layout settings run before the branch, so runtime and edit-mode views get the same
     * padding, focus and size.
     */
    private void initView(Context context, AttributeSet attrs) {
        setPadding(0, 0, 0, 0);
        setFocusable(true);
        setClickable(true);
        setDescendantFocusability(262144);
        setLayoutParams(new RelativeLayout.LayoutParams(-2, -2));
        // isInEditMode is true only inside design tools; at runtime the controller is created and
        // the early return skips the label drawing.
        if (!isInEditMode()) {
            this.adDelegate = new AdController(this);
            return;
        }
        BannerRenderer renderer = BannerRenderer.getInstance();
        renderer.setContainer(this);
        renderer.drawAdsLabel(getContext());
    }

    /**
     * Leaves construction to AdController.createAdView, called on a controller made without a
     * view.
     */
    public static final AdView createAdView(Context context) {
        AdController adController = new AdController();
        return adController.createAdView(context);
    }

    /**
     * Also applies the same visibility to every direct child, so each ad element is hidden or
     * shown along with the container.
     */
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (this.adDelegate != null) {
            this.adDelegate.setVisibility(visibility);
        }
        int count = getChildCount();
        for (int compIndex = 0; compIndex < count; compIndex++) {
            getChildAt(compIndex).setVisibility(visibility);
        }
    }

    /**
     * Closes the controller before the framework detaches the view.
     */
    protected void onDetachedFromWindow() {
        if (this.adDelegate != null) {
            this.adDelegate.close();
        }
        super.onDetachedFromWindow();
    }

    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        if (this.adDelegate != null) {
            this.adDelegate.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        }
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    }

    /**
     * The controller's key result is dropped; the return value always comes from super.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (this.adDelegate != null) {
            this.adDelegate.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.adDelegate != null) {
            this.adDelegate.onKeyUp(keyCode, event);
        }
        return super.onKeyUp(keyCode, event);
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (this.adDelegate != null) {
            this.adDelegate.onSizeChanged(w, h, oldw, oldh);
        }
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Forwards only the fact that a touch happened, not the MotionEvent; the handled flag comes
     * from super.
     */
    public boolean onTouchEvent(MotionEvent ev) {
        if (this.adDelegate != null) {
            this.adDelegate.onTouchEvent();
        }
        return super.onTouchEvent(ev);
    }

    public void onWindowFocusChanged(boolean hasWindowFocus) {
        if (this.adDelegate != null) {
            this.adDelegate.onWindowFocusChanged(hasWindowFocus);
        }
        super.onWindowFocusChanged(hasWindowFocus);
    }

    protected void onWindowVisibilityChanged(int visibility) {
        if (this.adDelegate != null) {
            this.adDelegate.onWindowVisibilityChanged(visibility);
        }
        super.onWindowVisibilityChanged(visibility);
    }
}
