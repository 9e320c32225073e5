/*
 * AdView is a RelativeLayout that builds an AdHookRenderManager around itself while it is
 * constructed and has it render a default band banner straight away. Each overridden view callback
 * hands the event to that manager first and then runs the superclass handler, so the view keeps
 * its normal focus, key, touch and size behaviour. For the key and touch callbacks, the returned
 * value is always the superclass result.
 */
package com.weldano.tad;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * AdView displays the ad banners on your apps. AdView has banner view for SKT
 *위치기반광고
 * 
 */
public class AdView extends RelativeLayout {

	/**
	 * Assigned only in initialize, which every constructor calls; until then the null checks make
	 * each callback skip the manager and fall through to the superclass.
	 */
	private AdHookRenderManager mAdRenderManager;

	public AdView(Context context) {
		super(context);
		initialize(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		if (mAdRenderManager != null) {
			mAdRenderManager.onFocusChanged(gainFocus, direction,
					previouslyFocusedRect);
		}
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (mAdRenderManager != null) {
			mAdRenderManager.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (mAdRenderManager != null) {
			mAdRenderManager.onKeyUp(keyCode, event);
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (mAdRenderManager != null) {
			mAdRenderManager.onSizeChanged(w, h, oldw, oldh);
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		if (mAdRenderManager != null) {
			mAdRenderManager.onWindowFocusChanged(hasWindowFocus);
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		if (mAdRenderManager != null) {
			mAdRenderManager.onWindowVisibilityChanged(visibility);
		}
		super.onWindowVisibilityChanged(visibility);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdRenderManager != null) {
			// The manager is only told that a touch happened; the MotionEvent itself is not passed
			// on.
			mAdRenderManager.onTouchEvent();
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (mAdRenderManager != null) {
			mAdRenderManager.onDetachedFromWindow();
		}
		super.onDetachedFromWindow();
	}

	/**
	 * Returns the manager's result, or false if no manager has been created yet.
	 */
	public boolean setURLsForDev(String banner, String target, int height) {

		if (mAdRenderManager != null) {
			return mAdRenderManager.setURLsForDev(banner, target, height);
		}
		return false;
	}

	/**
	 * The attrs argument is not used here; the view settings are applied before the manager is
	 * created and asked for its default banner.
	 */
	private void initialize(Context context, AttributeSet attrs) {
		initializeView();
		mAdRenderManager = new AdHookRenderManager(this);
		mAdRenderManager.renderDefaultBandBanner();
	}

	private void initializeView() {
		setPadding(0, 0, 0, 0);
		setFocusable(true);
		setClickable(true);
		setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
		// The banner fills the parent's width, and its height follows its content.
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setLayoutParams(l);
	}

}
