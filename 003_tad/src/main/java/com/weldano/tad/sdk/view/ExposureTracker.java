/*
 * Measures how long a banner view stays visible and, once the visible time adds up to the set
 * exposure duration, delivers a copy of the given message whose obj is the banner's parent.
 * Visibility, window visibility and focus callbacks feed tryShow and tryHide: tryShow schedules
 * the copy for the time still owed, and tryHide banks the elapsed time and pulls the copy back
 * from the queue if the banner is still short of the duration. The message's target Handler also
 * gets BannerShow and BannerNotShow state messages on focus changes; without a message or target
 * the tracker does nothing.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.weldano.tad.sdk.BannerState;
import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.ResourceType;
import com.weldano.tad.sdk.TadLog;

public class ExposureTracker implements BannerDelegate  {
	
	private volatile boolean showing;
	/**
	 * Both visibility fields start at 0, which is View.VISIBLE, so the view counts as visible
	 * until a callback says otherwise.
	 */
	private int visibility;
	private int windowVisibility;
	private boolean parentCheck;
	private View rollingView;
	
	private Message message;
	
	View adView;
	/**
	 * Set on detach; the next tryShow then sends the copy at once instead of waiting for the
	 * remaining time.
	 */
	boolean pendingSend = false;
	
	private long shownAt = 0;
	private int duration;
	/**
	 * Milliseconds of visibility banked by tryHide; shownAt marks the start of the current visible
	 * stretch, taken from System.nanoTime so wall-clock changes don't affect it.
	 */
	private long accumulatedTime = 0;
	
	public ExposureTracker(final Message message) {
		this.message = message;
		markStart();
	}
	
	public ExposureTracker(final Message message, final boolean parentCheck) {
		this(message);
		this.parentCheck = parentCheck;
	}

	@Override
	public void setAdView(View v) {
		adView = v;
	}

	@Override
	public void onVisibilityChanged(final View changedView, final int visibility) {
		// With parentCheck the callback's own value is ignored: the view counts as visible only
		// while it sits directly in the rolling view last reported.
		if(parentCheck) {
			if(rollingView != null && rollingView == adView.getParent()) {
				this.visibility = View.VISIBLE;
			} else {
				this.visibility = View.INVISIBLE;
			}
		} else {
	   		this.visibility = visibility;
		}
   		updateVisibility();
   }

	@Override
	public void onWindowVisibilityChanged(final int windowVisibility) {
		this.windowVisibility = windowVisibility;
		updateVisibility();
	}
	
	@Override
	public void onWindowFocusChanged(final boolean hasWindowFocus) {
		if(hasWindowFocus) {
			notifyShow();
			if(visibility == View.VISIBLE) {
				tryShow();
			}
		} else {
			notifyHide();
			tryHide();	
		}
	}
	
	@Override
	public void onRollingViewVisibilityChanged(final View rollingView, final int visibility) {
		this.rollingView = rollingView;
		onVisibilityChanged(rollingView, View.VISIBLE);
	}
	
	@Override
	public BannerType type() {
		return null;
	}
	
	@Override
	public ResourceType resourceType() {
		return null;
	}
	
	@Override
	public void onDetachedFromWindow() {
		pendingSend = true;
	}
	
	@Override
	public void setDurationOfExposure(final int duration) {
		this.duration = duration;
	}
	
	@Override
	public void refreshTimer() {
        TadLog.logInfo("@Banner.refresh");
		accumulatedTime = 0;
		if(message != null && message.getTarget() != null) {
			// Drops any pending copy so the exposure count starts over from zero.
			message.getTarget().removeMessages(message.what, adView.getParent());
		}
		showing = false;
		if(parentCheck) {
			if(rollingView == adView) {
				tryShow();
			}
		} else {
			tryShow();
		}
    }
	
	private void updateVisibility() {
		if(visibility == View.VISIBLE && windowVisibility == View.VISIBLE) {
			tryShow();
		} else {
			tryHide();
		}
		
	}
	
	/* Schedules the exposure message for the time still left of the exposure duration */
	private void tryShow() {
		if(parentCheck && rollingView != adView.getParent()) {
			return;
		}
		
		if(message == null) {
			return;
		}
		
		final Handler handler = message.getTarget();
		if(handler == null) {
			return;
		}
		
		if(showing) {
			return;
		}
		
		if(accumulatedTime > duration) {
			return;
		}
		
		if(adView.getVisibility() != View.VISIBLE) {
			return;
		}
		
		showing = true;

		final Message startMsg = copyMessageFor(adView, message);
		markStart();
		if(pendingSend) {
			startMsg.sendToTarget();
			pendingSend = false;
		} else {
			// Example: with duration 5000, a first stretch of 3000 ms ended by tryHide leaves
			// accumulatedTime at 3000, so the next show waits 2000 ms; once banked time exceeds
			// the duration, tryShow returns early and nothing is scheduled.
			handler.sendMessageDelayed(startMsg, duration - accumulatedTime);
		}
		
		TadLog.logDebug("@onShowing()");
	}
	
	private void tryHide() {
		if(message == null) {
			return;
		}
		
		final Handler handler = message.getTarget();
		if(handler == null) {
			return;
		}
		
		if(showing == false) {
			return;
		}
		
		showing = false;
		
		long alreadyShown = System.nanoTime() / 1000000 - shownAt;
		accumulatedTime += alreadyShown;
		
		if(accumulatedTime < duration) {
			// The removal matches on what and on the parent object that copyMessageFor stored in
			// the copy's obj.
			handler.removeMessages(message.what, adView.getParent());
			TadLog.logDebug("@hidden()");
		}
	}
	
	private void markStart() {
		shownAt = System.nanoTime() / 1000000;
	}
	
    private Message copyMessageFor(View view, Message msg) {
    	final Message newMsg = Message.obtain(msg);
    	newMsg.setTarget(msg.getTarget());
        newMsg.obj = view.getParent();
        return newMsg;
    }
    
    private void notifyShow() {
		if(message == null) {
			return;
		}
		
		final Handler handler = message.getTarget();
		if(handler == null) {
			return;
		}
		
		handler.sendEmptyMessage(BannerState.BannerShow.ordinal());
    }
    
    private void notifyHide() {
		if(message == null) {
			return;
		}
		
		final Handler handler = message.getTarget();
		if(handler == null) {
			return;
		}
		
		handler.sendEmptyMessage(BannerState.BannerNotShow.ordinal());
    }
}
