package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * <p>
 * A handler that moves the {@linkplain RollingView} on to its next view and sends the
 * view's callback message once every loop has been shown.
 *
 * @see RollingView
 */
class RollingHandler extends Handler {

	final RollingView flipper;
	/**
	 * Views shown in the current loop; reaching the child count completes one loop.
	 */
	int shownCount;
	
	RollingHandler(RollingView anchor) {
		
		super();
		this.flipper = anchor;
		this.banner = null;
	}

	// The 2.31 SDK's rolling banner (001's RollingBanner), run the same way under its own names.
	final RollingBanner banner;

	RollingHandler(RollingBanner banner) {
		super();
		this.flipper = null;
		this.banner = banner;
	}
	
	/**
	 * <p>
	 * Handles a message sent when the current view has been exposed long enough.
	 * </p>
	 *
	 * @param msg the {@linkplain android.os.Message} object that has to be notified
	 */
	@Override
	public void handleMessage(Message msg) {

		int index;
		boolean flag = true;

		if (msg == null) return;

		if (banner != null) {
			handleRollingBanner(msg);
			return;
		}

		switch (msg.what) {

			case 0 :

				// A stale report for a view no longer displayed is dropped together with its
				// duplicates.
				if (msg.obj != this.flipper.getCurrentView()) {

					removeMessages(msg.what, msg.obj);
					break;
				}

				removeMessages(msg.what);

				shownCount++;

				if (shownCount >= this.flipper.getChildCount()) {

					this.flipper.loopsDone++;
					shownCount = 0;

					if (this.flipper.loopsDone < this.flipper.loopCount) {

						for (index = 0 ; index < this.flipper.getChildCount() ; index++) {

							View child = this.flipper.getChildAt(index);

							if (child instanceof AdView) {

								((AdView) child).refreshTimer();
							}
						}

					} else {

						if (this.flipper.callbackMessage != null) {

							// Sends a copy, so callbackMessage itself stays unsent and can be
							// copied again.
							Message.obtain(this.flipper.callbackMessage).sendToTarget();
						}

						// Stops advancing once loopCount loops are done.
						flag = false;
					}
				} //end if

				if (flag) {

					post(this.flipper.rollRunnable);
				}
				
				break;

		} // switch

	} // -----------------------------------------------

	/** 001's RollingHandler.handleMessage, on RollingBanner's fields. */
	private void handleRollingBanner(Message msg) {
		if (msg.what != 0) {
			return;
		}
		if (msg.obj != banner.getCurrentView()) {
			removeMessages(msg.what, msg.obj);
			return;
		}
		removeMessages(msg.what);

		boolean restart = true;
		if (++shownCount >= banner.getChildCount()) {
			banner.elapsed++;
			shownCount = 0;
			if (banner.elapsed < banner.visibleCount) {
				for (int i = 0; i < banner.getChildCount(); i++) {
					View child = banner.getChildAt(i);
					if (child instanceof AdView) {
						((AdView) child).refreshTimer();
					}
				}
			} else {
				if (banner.callback != null) {
					Message.obtain(banner.callback).sendToTarget();
				}
				restart = false;
			}
		}
		if (restart) {
			post(banner.refreshTask);
		}
	}

} // end of RollingHandler.java
