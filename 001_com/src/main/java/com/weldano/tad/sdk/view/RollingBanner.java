/*
 * A ViewFlipper that holds several banner views and keeps an in and out animation pair for each
 * child. Children are given its reporter message, which is obtained from its own RollingHandler.
 * The caller's callback message only serves to find the handler that receives banner shown and
 * not-shown states on window focus changes. Timer refresh and exposure time are passed down to
 * every child that is AdContent, and a refresh also posts the rotate task to the UI queue.
 */
package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.BannerState;
import com.weldano.tad.sdk.ResourceType;

import java.util.Hashtable;

public class RollingBanner extends ViewFlipper implements AdContent {
	final Runnable refreshTask = new RotateTask(this);
	private final Handler handler = new RollingHandler(this);
	/**
	 * Maps each child view to its AnimationPair; both addView overloads fill it.
	 */
	final Hashtable viewAnimations = new Hashtable();
	/**
	 * Time counter, set back to zero by refreshTimer.
	 */
	int elapsed = 0;

	private Message reporter;
	int visibleCount;
	Message callback;

	public RollingBanner(Context context, Message callback) {
		this(context, callback, 1);
	}

	public RollingBanner(Context context, Message callback, int visibiaCount) {
		super(context);
		// A visible count below one is raised to 1.
		if (visibiaCount < 1) {
			visibiaCount = 1;
		}
		this.visibleCount = visibiaCount;
		this.callback = callback;
		// Messages obtained here target this view's own handler.
		reporter = handler.obtainMessage();

		setBackgroundColor(Color.TRANSPARENT);
		setAnimationCacheEnabled(true);
	}

	private void notifyBannerShown() {
		if (callback != null) {
			Handler r = callback.getTarget();
			if (r != null) {
				// The state is sent as its enum ordinal in the message's what field.
				r.sendEmptyMessage(BannerState.BannerShow.ordinal());
			}
		}
	}

	/**
	 * Tells every AdContent child which view is now appearing and how many children there are; a
	 * null view does nothing.
	 */
	final void notifyChildrenOfVisibility(View appearView) {
		if (appearView != null) {
			int count = this.getChildCount();
			for (int i = 0; i < count; i++) {
				View child = getChildAt(i);
				if (child instanceof AdContent) {
					AdContent content = (AdContent) child;
					content.onRollingViewVisibilityChanged(appearView, count);
				}
			}
		}
	}

	private void notifyBannerHidden() {
		if (callback != null) {
			Handler r = callback.getTarget();
			if (r != null) {
				r.sendEmptyMessage(BannerState.BannerNotShow.ordinal());
			}
		}
	}

	public void addView(View view, AnimationType in, FrameLayout.LayoutParams params) {
		super.addView(view, params);
		AnimationFactory factory = AnimationFactory.getInstance();
		// The same animation type drives both directions here, while the other overload takes a
		// separate out type and passes no listener.
		Animation inAnimation = factory.createInAnimation(in);
		Animation outAnimation = factory.createOutAnimation(in);
		viewAnimations.put(view, new AnimationPair(this, inAnimation, outAnimation));
		// Only the first child triggers the notification, so that child learns it is the view on
		// show, with a count of 1.
		if (getChildCount() == 1) {
			notifyChildrenOfVisibility(view);
		}
	}

	public void addView(View view, AnimationType in, AnimationType out, FrameLayout.LayoutParams params) {
		super.addView(view, params);
		AnimationFactory factory = AnimationFactory.getInstance();
		Animation inAnimation = factory.createInAnimation(in);
		Animation outAnimation = factory.createOutAnimation(out, null);

		viewAnimations.put(view, new AnimationPair(this, inAnimation, outAnimation));
		if (getChildCount() == 1) {
			notifyChildrenOfVisibility(view);
		}
	}

	public Message getRepoter() {
		return reporter;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	@Override
	public void onRollingViewVisibilityChanged(View view, int baseCount) {
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		// Gaining window focus reports the banner as shown and losing it reports not shown, before
		// the flipper handles the event.
		if (hasWindowFocus) {
			// visible
			notifyBannerShown();
		} else {
			notifyBannerHidden();
		}
		super.onWindowFocusChanged(hasWindowFocus);
	}

	@Override
	public void refreshTimer() {
		elapsed = 0;
		for (int i = 0; i < this.getChildCount(); i++) {
			View v = getChildAt(i);
			if (v instanceof AdContent) {
				((AdContent) v).refreshTimer();
			}
		}
		// Posting queues the rotate task to run on the UI thread after the current work.
		this.post(this.refreshTask);
	}

	@Override
	public ResourceType resourceType() {
		return ResourceType.Local;
	}

	@Override
	public void setDurationOfExposure(int time) {
		int childCount = getChildCount();
		// The time is split evenly by integer division: 10000 over 3 children gives 3333 each.
		// There must be at least one child, since the count is the divisor.
		int childTime = time / childCount;
		for (int i = 0; i < childCount; i++) {
			View v = getChildAt(i);
			if (v instanceof AdContent) {
				AdContent content = (AdContent) v;
				content.setDurationOfExposure(childTime);
			}
		}
	}

	@Override
	public BannerType type() {
		return BannerType.Rolling;
	}

	// AdView (003's name of AdContent) calls these from outside the view, so they are public.
	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
	}

	@Override
	public void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
	}
}
