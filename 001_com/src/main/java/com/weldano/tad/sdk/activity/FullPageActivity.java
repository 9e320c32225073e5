/*
 * Runs a host Activity's lifecycle for a full-page banner. onCreate locks the orientation to the
 * current screen shape, shows a dialog, installs a FullPageBannerLayout and starts a request
 * thread. Actions from runAsync or sendBannerAction go into a one-slot queue, which is handed to a
 * connector thread started in the constructor. The back key calls finish, which dismisses the
 * dialog and passes an animation listener to the banner view. destroy later clears the views,
 * releases the SdkContext, interrupts the connector and empties the queue.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;

import com.weldano.tad.sdk.AdActivityHost;
import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.view.FullPageBannerLayout;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Full Page Activity
 * 
 */
public class FullPageActivity implements ActivityDelegate, AdActivityHost {

	Activity activity;
	FullPageBannerLayout adView;
	SdkContext adManager;

	int orientation;
	BannerState bannerState = BannerState.BannerNotShowed;
	Dialog dialog;

	final Handler handler = new FullPageHandler(this);
	/**
	 * Capacity is one, so put blocks the caller while an earlier action is still waiting in the
	 * queue.
	 */
	private final BlockingQueue messageQueue = new ArrayBlockingQueue<AdAction>(1);
	/**
	 * Built with the same queue that enqueue fills; the constructor starts it, before onCreate
	 * runs.
	 */
	private final FullPageConnector worker = new FullPageConnector(this, "T Ad Asynchronizer", messageQueue);
	View.OnClickListener clickListener = new FullPageClickListener(this);
	DialogInterface.OnCancelListener cancelListener = new FullPageCancelListener(this);
	private final Animation.AnimationListener animationListener = new FullPageAnimationListener(this);
	private boolean finished = false;

	public FullPageActivity(Activity activity) {
		super();
		this.activity = activity;
		// The SdkContext is created here rather than in onCreate, so destroy can release it even
		// if no view was built.
		adManager = SdkContext.newInstance(this.activity, false);
		worker.start();
	}

	/**
	 * Compares the pixel sizes, so a 720x1280 screen gives portrait and 1280x720 gives landscape.
	 * A square screen also gives landscape, because the test is strictly less-than.
	 */
	private final int getOrientation(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		if (metrics.widthPixels < metrics.heightPixels) {
			return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		} else {
			return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		}
	}

	private void startWorker() {
		new FullPageRequestThread(this).start();
	}

	/**
	 * If the waiting thread is interrupted, the error is logged and the action is dropped without
	 * being queued.
	 */
	private void enqueue(AdAction adAction) {
		try {
			messageQueue.put(adAction);
		} catch (InterruptedException e) {
			// !!!: ERROR_0094
			Logger.error("!E0094: T Ad Connector failed", e);
		}
	}

	final boolean isFinished() {
		return finished;
	}

	/**
	 * adView must already be set by onCreate, or removeAllViews throws. The dialog is dismissed
	 * first, and the queue is cleared last so that no action is left behind after the connector is
	 * interrupted.
	 */
	final void destroy() {
		dismissDialog();
		finished = true;
		adView.removeAllViews();
		if (adManager != null) {
			adManager.releaseAll();
		}

		try {
			// Interrupts the connector only while it is still running; any failure is logged
			// instead of being thrown out of the teardown.
			if (worker.isAlive()) {
				worker.interrupt();
			}
		} catch (Throwable th) {
			Logger.error("*adNetworking.interrupt()", th);
		}

		try {
			messageQueue.clear();
		} catch (Throwable th) {
			Logger.error("*adNetworking.interrupt()", th);
		}
	}

	void runAsync(AdAction adAction) {
		enqueue(adAction);
	}

	/**
	 * Static entry point that lets helper classes queue an action on a given instance; it behaves
	 * like runAsync.
	 */
	static void sendBannerAction(FullPageActivity activity, AdAction adAction) {
		activity.enqueue(adAction);
	}

	/**
	 * Does nothing while a dialog object exists. Otherwise the show task runs on the UI thread,
	 * because dialogs must be created there.
	 */
	private void showDialog() {
		if (dialog != null) {
			return;
		}
		activity.runOnUiThread(new FullPageShowDialogTask(this));

	}

	final void dismissDialog() {
		if (dialog != null && dialog != null) {
			if (dialog.isShowing()) {
				// start dialog closing on the display thread
				activity.runOnUiThread(new FullPageDismissDialogTask(this));

			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE); // Removes title bar

		orientation = getOrientation(activity);
		// Locks the screen to the shape it had at creation time.
		activity.setRequestedOrientation(orientation);
		showDialog();
		adView = new FullPageBannerLayout(activity);
		adView.setOnClickListener(clickListener);
		activity.setContentView(adView);
		startWorker();
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back starts the animated finish instead of letting the Activity close at once;
			// returning true consumes the key.
			finish();
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// disable back button
		return true;
	}

	public void finish() {
		dismissDialog();
		// The view runs its closing animation with animationListener attached.
		adView.onDestroyViewLifeCycle(animationListener); // call listener for animation
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

}
