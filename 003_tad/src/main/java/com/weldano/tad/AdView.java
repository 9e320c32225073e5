/*
 * A banner ad container that hands its view lifecycle, focus, key, size, visibility and touch
 * events to an AdController, which does the ad work. In the layout editor's edit mode, no
 * controller is created; HouseBannerManager draws the powered-by text into the view instead. Every
 * forwarding override checks the controller for null so the view still works in that mode.
 */
package com.weldano.tad;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.view.HouseBannerManager;

import junit.framework.Assert;

public class AdView extends RelativeLayout {

	/**
	 * Builds the view through a fresh AdController's createAdView; that controller is not kept by
	 * this class.
	 */
	public static final AdView createAdView(Context context) {
		return new AdController().createAdView(context);
	}

	/**
	 * Stays null when the view is constructed in edit mode.
	 */
	private AdController core;

	public AdView(Context context) {
		super(context);
		this.checkContext(context);
		this.initView(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.checkContext(context);
		this.initView(context, attrs);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.checkContext(context);
		this.initView(context, attrs);
	}

	private void checkContext(Context context) {
		if (context == null) {
			throw new RuntimeException("!E0200:Context is NULL");
		}
	}

	private void initView(Context context, AttributeSet attrs) {
		setPadding(0, 0, 0, 0);
		setFocusable(true);
		setClickable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		// isInEditMode is true only in design-time previews.
		if (!this.isInEditMode()) {
			core = new AdController(this);
			Assert.assertNotNull(core);
		} else {
			HouseBannerManager house = HouseBannerManager.obtain();
			house.setContainer(this);
			house.drawPoweredByText(this.getContext());
		}
	}

	/**
	 * The superclass applies the visibility first, so the controller is told after the view has
	 * changed.
	 */
	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		if (this.core != null) {
			this.core.setVisibility(visibility);
		}
	}

	/**
	 * The controller sees each event before the superclass does.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (this.core != null) {
			this.core.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	/**
	 * The controller's return value is ignored; the superclass result alone decides whether the
	 * key is consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (this.core != null) {
			this.core.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (this.core != null) {
			this.core.onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (this.core != null) {
			this.core.onSizeChanged(w, h, oldw, oldh);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (this.core != null) {
			this.core.onWindowFocusChanged(hasWindowFocus);
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (this.core != null) {
			this.core.onWindowVisibilityChanged(visibility);
		}
		super.onWindowVisibilityChanged(visibility);
	}

	/**
	 * Only the fact of a touch reaches the controller, not the MotionEvent.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.core != null) {
			this.core.onTouchEvent();
		}
		return super.onTouchEvent(event);
	}

	/**
	 * The core field is not cleared after close.
	 */
	@Override
	protected void onDetachedFromWindow() {
		if (this.core != null) {
			this.core.close();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Requires a controller, so the view must not have been built in edit mode.
	 */
	public void setAdListener(AdListener listener) {
		core.setListener(listener);
	}
}
