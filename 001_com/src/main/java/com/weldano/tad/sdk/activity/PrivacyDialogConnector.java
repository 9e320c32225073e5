/*
 * Drives the consent step for the privacy dialog activity on its own thread.
 * InitializeSdkContextProperties checks permissions, the app id and prior consent initialisation
 * before opening the consent dialog. InitializeBannerContextProperties requests ad info and
 * forwards it along with the private info. Every path except the one that opens the dialog ends by
 * posting Close.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.text.TextUtils;

import com.weldano.tad.PrivacyConsentManager;
import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.BannerState;
import com.weldano.tad.sdk.Logger;

import java.util.concurrent.BlockingQueue;

/**
 * Worker thread that takes AdAction tasks from the queue one at a time and reports each
 * outcome to the activity's handler as a BannerState ordinal.
 */
class PrivacyDialogConnector extends Thread {
	
	final PrivacyDialogActivity activity;
	/**
	 * Raw-typed queue; each element is cast to AdAction in run().
	 */
	BlockingQueue taskQueue;
	
	public PrivacyDialogConnector(PrivacyDialogActivity activity, String threadName, BlockingQueue taskQueue) {
		super(threadName);
		this.activity = activity;
		this.taskQueue = taskQueue;
	}
	
	/**
	 * Each early return posts Close: missing permissions, an empty app id after loadProperties, or
	 * a consent manager that is already initialised. So the dialog opens only while
	 * isInitialized() is false and initPrivateInfo succeeds.
	 */
	private void showAgreement() {
		PrivacyConsentManager pcm = PrivacyConsentManager.getInstance();
		
		if(!pcm.checkPermissions(activity.activity)) {
			activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
			return;
		}
		activity.adManager.loadProperties(activity.activity);
		
		if(TextUtils.isEmpty(activity.adManager.getAppId())) {
			activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
			return;
		}
		
		if(pcm.isInitialized()) {
			activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
			return;
		}
		
		Activity my = activity.activity;
		
		if(!pcm.initPrivateInfo(my)) {
			activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
		}
		else {
			pcm.showConsentDialog(my, activity.adManager);
			activity.handler.obtainMessage(BannerState.AggreementUi.ordinal()).sendToTarget();
		}
	}
	
	private void loadAdOrClose() {
		// requestAdInfo is called with the flags true and false; a null result closes the activity
		// without sending private info.
		if(activity.adManager.requestAdInfo(activity.activity, true, false) == null) {
			activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
			return;
		}
		
		sendAdInfo();
	}
	
	/**
	 * Close follows even a successful send, so the activity always ends after this step.
	 */
	private void sendAdInfo() {
		PrivacyConsentManager.getInstance().requestPrivateInfo(activity.activity, activity.adManager.getAdInfo());
		activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
	}
	
	@Override
	public void run() {
		Logger.debug("*T Ad Connector start:full");
		
		// An interrupt during take() ends the loop quietly, with no banner cleanup.
		try {
			for (;;) {
				if (isInterrupted())
					break;

				AdAction task = (AdAction) taskQueue.take();
				if (task == null || task.equals(AdAction.Exit))
					break;

				Logger.debug("$Asynchronizer:" + task);

				// Only the two initialisation tasks are handled; any other AdAction is taken and
				// ignored.
				switch (task) {
				case InitializeSdkContextProperties:
					showAgreement();
					break;
					
				case InitializeBannerContextProperties:
					loadAdOrClose();
					break;
				}
			}
		} catch (InterruptedException e) {
		}
		
		Logger.debug("*T Ad Connector ends:AdPopupActivity");
	}
}
