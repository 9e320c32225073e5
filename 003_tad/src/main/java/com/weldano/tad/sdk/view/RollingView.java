package com.weldano.tad.sdk.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ViewFlipper;

import com.weldano.tad.sdk.BannerState;
import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.ResourceType;

import java.util.Hashtable;

/**
 * <p> A {@linkplain ViewFlipper} that shows the banner views added to it one after another,
 * applying the animations registered for each view, and repeats the cycle a given number of times.
 */
public class RollingView extends ViewFlipper implements AdView {

	/** A runnable that switches to the next view to be displayed in {@linkplain RollingView} */
	final Runnable rollRunnable = new RollingAdvancer(this);

	/** A collection where you can map an animation pair to a view */
	final Hashtable animationMap = new Hashtable();

	/**
	 * <p> An internal handler that moves on to the next view and notifies the callback message's
	 * target once all loops have been shown.
	 */
	private final Handler rollHandler = new RollingHandler(this);

	/** A {@linkplain android.os.Message} type that sends notifications to the {@linkplain RollingHandler} */
	private Message reporter;
	/**
	 * Sent, as a copy, by RollingHandler after the last loop; its target handler also receives the
	 * BannerShow and BannerNotShow events. May be null, which silences both.
	 */
	Message callbackMessage;

	/** The number of completed loops and the number of loops to show. */
	int loopsDone;
	/**
	 * loopCount is at least 1. refreshTimer resets loopsDone, and RollingHandler advances it once
	 * per full pass over the children.
	 */
	int loopCount;

	/**
	 * Instantiates a new rolling view that shows a single loop.
	 *
	 * @param context a context object
	 * @param cb a message sent when all loops have been shown
	 */
	public RollingView(Context context, Message cb) {

		this(context, cb, 1);
	}// -------------------------------------------------------

	/**
	 * Instantiates a new rolling view.
	 *
	 * @param context a context object
	 * @param cb a message sent when all loops have been shown
	 * @param loopCount the repetitive count, at least 1
	 */
	public RollingView(Context context, Message cb, int loopCount) {

		super(context);

		this.loopsDone = 0;
		// Values below 1 are clamped, so 0 or -3 still show one loop.
		this.loopCount = loopCount < 1 ? 1 : loopCount;
		this.callbackMessage = cb;

		// Messages sent through this object reach RollingHandler. rollHandler binds to the looper
		// of the thread that constructs the view, so construction needs a looper thread such as
		// the UI thread.
		reporter = rollHandler.obtainMessage();
		setBackgroundColor(Color.TRANSPARENT);
		setAnimationCacheEnabled(true);
	}

	/**
	 * <p> Gets a message bound to the internal handler of this view.
	 *
	 * @return the messaging object
	 */
	public Message getRepoter() {

		return reporter;
	}
	// ------------------------------------------------------

	/**
	 * <p>
	 * Notifies the handler of the callback message whether the banner is shown,
	 * depending on the window focus.
	 * <p>
	 *
	 * @param hasfocus whether this view's window now has focus
	 */
	@Override
	public void onWindowFocusChanged(boolean hasfocus) {

		// Focus gain and loss reach the callback's target as empty messages whose what is the
		// BannerState ordinal. Nothing is sent while callbackMessage or its target is null.
		if (hasfocus) {
			// "Banner shows" Event
			sendBannerShow();

		} else {
			// "Banner not shows" Event
			sendBannerNotShow();
		}

		super.onWindowFocusChanged(hasfocus);

	}// ---------------------------------------------------------

	private void sendBannerShow() {

		if (this.callbackMessage != null) {

			Handler destination = this.callbackMessage.getTarget();

			if (destination != null) {

				destination.sendEmptyMessage(BannerState.BannerShow.ordinal());
			}
		}
	}// ---------------------------------------------------------

	private void sendBannerNotShow() {

		if (this.callbackMessage != null) {

			Handler destination = this.callbackMessage.getTarget();

			if (destination != null) {

				destination.sendEmptyMessage(BannerState.BannerNotShow.ordinal());
			}
		}
	}// ------------------------------------------------------------

	@Override
	public void onDetachedFromWindow() {

		super.onDetachedFromWindow();
	}// ------------------------------------------------------------

	/**
	 * <p>
	 * Adds a specified view to the rolling view.
	 * </p>
	 *
	 * @param view the view to be displayed
	 * @param inType an animation type used both when the view appears and when it disappears
	 * @param layoutParams a {@linkplain android.widget.FrameLayout.LayoutParams}
	 * 			that specifies the layout of this element to its container
	 */
	public void addView(View view, AnimationType inType, FrameLayout.LayoutParams layoutParams) {

		super.addView(view, layoutParams);

		AnimationFactory factory = AnimationFactory.getInstance();

		// The one type gives both the enter and the exit animation.
		Animation inAnimation = factory.createEnterAnimation(inType);
		Animation outAnimation = factory.createExitAnimation(inType);

		// RollingAdvancer looks up animations by child view, so a view added through another
		// addView has no entry here.
		animationMap.put(view, new RollingPage(this, inAnimation, outAnimation));

		// ViewFlipper displays the first child before any advance, so only that child is announced
		// on add. Later children are announced as RollingAdvancer reaches them.
		if (this.getChildCount() == 1) {

			notifyChildrenVisibility(view);
		}

	}// ---------------------------------------------------------

	/**
	 * <p>
	 * Adds a specified view to the rolling view.
	 * </p>
	 *
	 * @param view the view to be displayed
	 * @param inType an animation types to apply when the view appears to be displaying
	 * @param outType an animation types to apply when the view has to disappear
	 * @param layoutParams a {@linkplain android.widget.FrameLayout.LayoutParams}
	 * 			that specifies the layout of this element to its container
	 */
	public void addView(View view, AnimationType inType, AnimationType outType,
		FrameLayout.LayoutParams layoutParams) {

		super.addView(view, layoutParams);

		AnimationFactory factory = AnimationFactory.getInstance();

		Animation inAnimation = factory.createEnterAnimation(inType);
		Animation outAnimation = factory.createExitAnimation(outType, null);

		animationMap.put(view, new RollingPage(this, inAnimation, outAnimation));

		if (this.getChildCount() == 1) {

			notifyChildrenVisibility(view);
		}

	}// ---------------------------------------------------------

  /**
   * Tells every child {@linkplain AdView} which view is now shown and how many children there are.
   *
   * @param anchor the view that is now shown
   */
  final void notifyChildrenVisibility(View anchor) {

    View child;
    int count;

    if (anchor == null) return;

    // Children receive the total number of children, not a visibility constant.
    count = this.getChildCount();

    for (int index = 0 ; index < count ; index++) {

      child = this.getChildAt(index);

      if (child instanceof AdView) {

        ((AdView) child).onRollingViewVisibilityChanged(anchor, count);
      }

    } // end for

  } // -----------------------------------------------------

  /*
  * (non-Javadoc)
  * @see com.weldano.tad.sdk.view.AdView#onVisibilityChanged(android.view.View, int)
  */

  @Override
  public void onVisibilityChanged(View view, int visibility) {}

  /*
  * (non-Javadoc)
  * @see com.weldano.tad.sdk.view.AdView#onRollingViewVisibilityChanged(android.view.View, int)
  */

  @Override
  public void onRollingViewVisibilityChanged(View child, int visibleCount) {}

  /*
  * (non-Javadoc)
  * @see android.view.View#onWindowVisibilityChanged(int)
  */

  @Override
  public void onWindowVisibilityChanged(int visibility) {}

	/*
	* (non-Javadoc)
	* @see com.weldano.tad.sdk.view.AdView#resourceType()
	*/

	@Override
	public ResourceType resourceType() {

		return ResourceType.Local;
	}// ----------------------------------------------------

	/*
	* (non-Javadoc)
	* @see com.weldano.tad.sdk.view.AdView#type()
	*/

	@Override
	public BannerType type() {

		return BannerType.Rolling;
	}// ----------------------------------------------------

	/*
	 * (non-Javadoc)
	 * @see com.weldano.tad.sdk.view.AdView#refreshTimer()
	 */
	
	@Override
	public void refreshTimer() {

		View child;
		int index, count = this.getChildCount();

		// Starts the loop count over and restarts every child's timer, then queues one advance on
		// this view's message queue.
		this.loopsDone = 0;

    for (index = 0 ; index < count ; index++) {

			child = this.getChildAt(index);
			
			if (child instanceof AdView) {
				
				((AdView) child).refreshTimer();
			}
			
		} //end for
		
		post(rollRunnable);
		
	}// -----------------------------------------------------------

  /*
  * (non-Javadoc)
  * @see com.weldano.tad.sdk.view.AdView#setDurationOfExposure(int)
  */

  @Override
  public void setDurationOfExposure(int durationOfExposure) {

    View child;
    int count = this.getChildCount();
    // Splits the total with integer division, e.g. 10000 ms over 3 children gives 3333 ms each. At
    // least one child is required, since dividing by zero throws ArithmeticException.
    int durationPerChild = durationOfExposure / count;

    for (int index = 0 ; index < count ; index++)
    {
      child = this.getChildAt(index);

      if (child instanceof AdView) {

        ((AdView) child).setDurationOfExposure(durationPerChild);
      }

    } // end for

  } // -----------------------------------------------------

}
