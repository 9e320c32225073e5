/*
 * Runs a host Activity's lifecycle to show a privacy dialog over a transparent full-screen
 * LinearLayout. Its queue, connector thread and teardown follow the same pattern as the full-page
 * banner: a one-slot queue fed by enqueue, a worker started in the constructor, and destroy
 * releasing it all. Back presses become a Close message to the handler, and finish is guarded so
 * it runs once. onPause and onResume work together: a consent dialog dismissed on pause is
 * recorded and re-requested through the handler on resume.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.weldano.tad.PrivacyConsentManager;
import com.weldano.tad.sdk.AdActivityHost;
import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.MessageType;
import com.weldano.tad.sdk.SdkContext;
import com.weldano.tad.sdk.view.AnimationFactory;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * Activity class for Privacy Dialog
 * 
 */
public class PrivacyDialogActivity implements ActivityDelegate, AdActivityHost {
	Activity activity;
	private LinearLayout rootLayout;
	SdkContext adManager;
	DialogState dialogState = DialogState.DialogNotShowed;
	final Handler handler = new PrivacyDialogHandler(this);
	Dialog dialog;
	/**
	 * One-slot queue: put blocks while an action is pending, so at most one waits for the
	 * connector.
	 */
	private final BlockingQueue messageQueue = new ArrayBlockingQueue<AdAction>(1);
	private final PrivacyDialogConnector worker = new PrivacyDialogConnector(this, "T Ad Asynchronizer Dialog", messageQueue);
	DialogInterface.OnCancelListener cancelListener = new PrivacyCancelListener(this);
	private final Animation.AnimationListener animationListener = new PrivacyAnimationListener(this);
	private boolean finishing = false; // prevent double destruction of banner
	private boolean agreementPending = false; // true if a privacy setting dialog should be displayed

	public PrivacyDialogActivity(Activity activity) {
		super();
		this.activity = activity;
		// Created in the constructor, so adManager is non-null in every case destroy reaches.
		adManager = SdkContext.newInstance(this.activity, false);
		worker.start();
	}

	private void startWorker() {
		new PrivacyRequestThread(this).start();
	}

	/**
	 * An interrupted put logs the error and drops the action.
	 */
	final void enqueue(AdAction adAction) {
		try {
			messageQueue.put(adAction); // push message to main worker Thread
		} catch (InterruptedException e) {
			Logger.error("!E0188: T Ad Connector failed", e);
		}
	}

	/**
	 * rootLayout is set in onCreate, so this needs onCreate to have run. The steps go in order:
	 * dialog, views, SdkContext, connector thread, queue.
	 */
	final void destroy() {
		dismissDialog();
		rootLayout.removeAllViews();
		if (adManager != null) {
			adManager.releaseAll();
		}
		try {
			if (worker.isAlive()) {
				worker.interrupt(); // kill banner Ad Connection Thread
			}
		} catch (Throwable th) {
			Logger.error("*adNetworking.interrupt()", th);
		}
		try {
			messageQueue.clear(); // clear message Queue
		} catch (Throwable th) {
			Logger.error("*adNetworking.interrupt()", th);
		}
	}

	/**
	 * Returns early while a dialog object already exists; otherwise creation is posted to the UI
	 * thread.
	 */
	final void showDialog() {
		if (dialog != null) {
			return;
		}
		activity.runOnUiThread(new PrivacyShowDialogTask(this));
	}

	final void dismissDialog() {
		if (dialog != null && dialog != null) {
			if (dialog.isShowing()) {
				activity.runOnUiThread(new PrivacyDismissDialogTask(this));
			}
		}
	}

	public void finish() {
		// A second call returns at once, so the dialog is dismissed and the closing animation is
		// started only once.
		if (finishing) { // prevent double destruction of banner
			return;
		}
		finishing = true;
		dismissDialog();
		// The animation only carries animationListener; the listener's callbacks drive the rest of
		// the close.
		Animation animation = AnimationFactory.getInstance().createEmptyAnimation(animationListener);
		rootLayout.startAnimation(animation);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE); // Removes title bar
		showDialog();
		rootLayout = new LinearLayout(activity);
		rootLayout.setBackgroundColor(Color.TRANSPARENT);
		// FILL_PARENT in both directions makes the transparent layout cover the whole window.
		rootLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		activity.setContentView(rootLayout);
		startWorker();
	}

	@Override
	public void onResume() {
		// Runs only after onPause reported that a consent dialog was dismissed. The flag is
		// cleared after the message is sent, so one pause leads to at most one resend.
		if (agreementPending) { // see agreementPending comment near the class level variable declaration
			// The flag is reset before the AggreementUi message is sent.
			PrivacyConsentManager.getInstance().setShowInitialized(false);
			handler.obtainMessage(MessageType.AggreementUi.ordinal()).sendToTarget();
			agreementPending = false;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Logger.debug("PrivacyDialogActivity.onKeyDown");
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back does not finish directly; it posts Close to the handler and returns true to
			// consume the key.
			handler.obtainMessage(MessageType.Close.ordinal()).sendToTarget();
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Logger.debug("PrivacyDialogActivity.OnKeyUp");
		// Unlike onKeyDown, key-up events are never consumed here.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onPause() {
		// Stores whether dismissing the consent dialog on pause requires showing it again;
		// onResume reads and then clears this flag.
		agreementPending = PrivacyConsentManager.getInstance().dismissConsentDialog();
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
