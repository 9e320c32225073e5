/*
 * Advances the RollingBanner cycle. A message with what 0 and the shown view as obj moves
 * childIndex on. After each full pass over the children it either refreshes their timers and posts
 * refreshTask again, or notifies callback and stops. It changes flipper's elapsed count.
 */
package com.weldano.tad.sdk.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class RollingHandler extends Handler {
	final RollingBanner flipper;
	int childIndex;
	
	RollingHandler(RollingBanner flipper) {
		super();
		this.flipper = flipper;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (msg == null) {
			return;
		}
		
		if (msg.what != 0) {
			return;
		}

		// A message for a view no longer shown is stale, so it and any matching queued messages
		// are dropped.
		if (msg.obj != flipper.getCurrentView()) {
			removeMessages(msg.what, msg.obj);
			return;
		}

		removeMessages(msg.what);

		boolean restart = true;
		// Example: 3 children and visibleCount 2. The third message wraps, elapsed becomes 1 and
		// rotation continues. The sixth makes elapsed 2, sends callback and stops.
		if (++childIndex >= flipper.getChildCount()) {
			flipper.elapsed++;
			childIndex = 0;
			if (flipper.elapsed < flipper.visibleCount) {
				// 첫번째 Banner
				for (int i = 0; i < flipper.getChildCount(); i++) {
					View child = flipper.getChildAt(i);
					if (child instanceof AdContent) {
						((AdContent) child).refreshTimer();
					}
				}

				restart = true;
			} else {
				// 최종 Banner
				if (flipper.callback != null) {
					Message.obtain(flipper.callback).sendToTarget();
				}
				restart = false;
			}
		}
		
		if (restart) {
			post(flipper.refreshTask);
		}
	}
}
