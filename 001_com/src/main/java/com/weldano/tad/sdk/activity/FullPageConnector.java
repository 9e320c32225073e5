/*
 * Background worker for the full-page ad. It takes AdAction tasks one at a time from a blocking
 * queue and runs the matching step against the activity's adManager and PrivacyConsentManager.
 * Each step reports back in one of two ways: it queues the next AdAction through runAsync, or it
 * posts a BannerState ordinal to the activity's handler. The usual chain is
 * InitializeBannerContextProperties, then DownloadInfo when no ad info is held, then FullBanner,
 * DownloadAd, FetchBanner and finally Draw. The loop stops on interruption or on the Exit task.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;

import com.weldano.tad.PrivacyConsentManager;
import com.weldano.tad.sdk.AdBanner;
import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.AdPosition;
import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.BannerGroup;
import com.weldano.tad.sdk.BannerState;
import com.weldano.tad.sdk.ImageAd;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.response.ResponseMessage;

import java.io.IOException;
import java.util.Iterator;
import java.util.concurrent.BlockingQueue;

class FullPageConnector extends Thread {
	
	final FullPageActivity activity;
	/**
	 * Raw-typed queue whose elements are cast to AdAction in run(), so any other object put on it
	 * throws ClassCastException there.
	 */
	BlockingQueue taskQueue;
	
	public FullPageConnector(FullPageActivity activity, String threadName, BlockingQueue taskQueue) {
		super(threadName);
		this.activity = activity;
		this.taskQueue = taskQueue;
	}
	
	/**
	 * Handles InitializeSdkContextProperties. When initPrivateInfo returns false, banner setup is
	 * queued at once. Otherwise the stored private info is loaded and the handler is sent
	 * AggreementUi, which opens the consent dialog.
	 */
	private void handleAgreement() {
		Activity my = activity.activity;
		PrivacyConsentManager pcm = PrivacyConsentManager.getInstance();
		
		if(!pcm.initPrivateInfo(my)) {
			activity.runAsync(AdAction.InitializeBannerContextProperties);
		}
		else {
			pcm.loadPrivateInfo(my);
			activity.handler.obtainMessage(BannerState.AggreementUi.ordinal()).sendToTarget();
		}
	}
	
	/**
	 * Handles FinalizeSdkContextProperties by passing the current ad info to requestPrivateInfo;
	 * it posts nothing to the handler.
	 */
	private void sendAdRequest() {
		Activity my = activity.activity;
		PrivacyConsentManager pcm = PrivacyConsentManager.getInstance();
		
		pcm.requestPrivateInfo(my, activity.adManager.getAdInfo());
	}
	
	/**
	 * Handles InitializeBannerContextProperties. Missing permissions close the activity; otherwise
	 * properties are loaded and the position is set to FULL before the ad info is checked.
	 */
	private void prepareFullBanner() {
		
		if(!PrivacyConsentManager.getInstance().checkPermissions(activity.activity)) {
			activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
			return;
		}
		
		PrivacyConsentManager.getInstance().initPrivateInfo(activity.activity);
		activity.adManager.loadProperties(activity.activity);
		activity.adManager.setBannerType(AdPosition.FULL);
		
		// Ad info that is already held skips the DownloadInfo round trip and goes straight to
		// FullBanner, where the handler validates it.
		if(activity.adManager.getAdInfo() == null)
			activity.runAsync(AdAction.DownloadInfo);
		else
			activity.handler.obtainMessage(BannerState.FullBanner.ordinal()).sendToTarget();
	}
	
	private void sendDraw() {
		activity.handler.obtainMessage(BannerState.Draw.ordinal()).sendToTarget();
	}
	
	/**
	 * Downloads ad info with the flag false. A null response closes the activity. Otherwise the
	 * response's full resource id becomes the ad info and FullBanner is sent so the handler can
	 * validate it.
	 */
	private void loadBannerAd() {
		ResponseMessage m = activity.adManager.downloadAdInfo(activity.activity, false);
		
		if(m==null) {
			activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
			return;
		}

		activity.adManager.setAdInfo(m.getFullResourceId());
		
		activity.handler.obtainMessage(BannerState.FullBanner.ordinal()).sendToTarget();
	}
	
	private void startBanner() {
		activity.adManager.checkLiveUpdate(activity.activity);
	}
	
	/**
	 * Returns true only when the first banner is an image banner that loaded while the activity
	 * stayed open. Every false path, an empty group included, posts Close.
	 */
	private boolean handleImageAd() {
		// Relies on a non-null group: FetchBanner is queued only after loadHouseBanner has seen
		// getBannerGroup() return non-null.
		BannerGroup ug = activity.adManager.getBannerGroup();
		
		Iterator it = ug.bannerIterator();
		
		if(it.hasNext()) {
			AdBanner ub = (AdBanner) it.next();

			boolean loadAd = false;
			
			// Only an ImageAd goes on to showAll. A null or non-image first banner releases all
			// banners and posts Close.
			if(ub!=null && ub.getOwner().equals(BannerType.Image)) {
				ImageAd ib = (ImageAd) ub;

				// clears the image URL the orientation does not show: landscape (0) keeps the turned image
				// (Subset), portrait (1) the upright one (BnrUrl)
				switch(activity.orientation) {
				case 0:
					ib.setImageUrl2(null);
					break;
					
				case 1:
					ib.setClickUrl(null);
					break;
					
				default:
					break;
				}
				
				try {
					ug.showAll(activity.activity);
					loadAd = true;
					
					// If the activity finished while showAll was running, Draw is withheld and
					// Close is posted instead.
					if ( activity.isFinished() ) {
						loadAd = false;
						activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
					}
				} catch (OutOfMemoryError e) {
					loadAd = false;
					activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
					Logger.error("!E0095: OutOfMemoryError", e);
				} catch (IOException e) {
					loadAd = false;
					activity.adManager.releaseBanners();
					activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
					Logger.error("!E0096: IOException", e);
				} catch (InterruptedException e) {
					loadAd = false;
					activity.adManager.releaseBanners();
					activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
					Logger.error("!E0097: InterruptedException", e);
				} catch (NullPointerException e) {
					loadAd = false;
					activity.adManager.releaseBanners();
					activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
					Logger.error("!E0098: NullPointerException", e);
				} 
			}
			else {
				activity.adManager.releaseBanners();
				
				loadAd = false;
				activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
			}
			
			return loadAd;
		}
		
		activity.adManager.releaseBanners();
		activity.handler.obtainMessage(BannerState.Close.ordinal()).sendToTarget();
		return false;
	}
	
	/**
	 * Handles DownloadAd. Three cases post HouseBanner, which the handler turns into closing the
	 * activity: missing ad info, a null banner group after downloadAd, or any Throwable from the
	 * download. A non-null group queues FetchBanner.
	 */
	private void loadHouseBanner() {
		if(activity.adManager.getAdInfo() == null) {
			activity.handler.obtainMessage(BannerState.HouseBanner.ordinal()).sendToTarget();
			return;
		}
		
		boolean loadAd = false;
		try {
			activity.adManager.downloadAd(activity.activity, false);
			if ( activity.adManager.getBannerGroup() == null ) {
				loadAd = false;
				activity.adManager.releaseBanners();
			} else {
				loadAd = true;
			}
		} catch (Throwable e) {
			loadAd = false;
			Logger.error("!E0099: T Ad Connector: connection failed-" + e.getLocalizedMessage(), e);
		}
		
		if (loadAd)
			activity.runAsync(AdAction.FetchBanner);
		else
			activity.handler.obtainMessage(BannerState.HouseBanner.ordinal()).sendToTarget();
	}
	
	/**
	 * Tasks run strictly one after another on this thread, and an AdAction with no case here is
	 * taken and ignored.
	 */
	@Override
	public void run() {
		Logger.debug("*T Ad Connector start:full");
		
		try {
			for (;;) {
				// The interrupt flag is checked only between tasks; an interrupt during take()
				// throws InterruptedException instead.
				if (isInterrupted())
					break;

				AdAction task = (AdAction) taskQueue.take();
				// take() never returns null from a BlockingQueue, so Exit is the working stop
				// signal.
				if (task == null || task.equals(AdAction.Exit))
					break;

				Logger.debug("$Asynchronizer:" + task);

				switch (task) {
				case InitializeSdkContextProperties:
					handleAgreement();
					break;
					
				case InitializeBannerContextProperties:
					prepareFullBanner();
					break;
					
				case FinalizeSdkContextProperties:
					sendAdRequest();
					break;

				case CheckLiveUpdate:
					startBanner();
					break;
					
				case DownloadInfo:
					loadBannerAd();
					break;
					
				case FetchBanner:
					// Draw follows only when handleImageAd returns true.
					boolean next = handleImageAd();
					if ( next ) {
						sendDraw();
					}
					break;
					
				case DownloadAd:
					loadHouseBanner();
					break;
				}
			}
		} catch (InterruptedException e) {
			// Only an interrupt during take() releases banners here; leaving by Exit or by the
			// isInterrupted() check does not.
			activity.adManager.releaseBanners();
		}
		
		Logger.debug("*T Ad Connector ends:full");
	}
}
