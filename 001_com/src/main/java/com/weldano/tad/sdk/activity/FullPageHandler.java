/*
 * Handler for the full-page ad activity: it turns each BannerState ordinal posted by the connector
 * thread into an action on the activity. Depending on the state, it queues the next AdAction,
 * opens the consent dialog, draws the banner, or finishes the activity. HouseBanner, Close and
 * NULL all end the activity, and FullBanner goes on only when AdCheck accepts the ad info.
 */
package com.weldano.tad.sdk.activity;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldano.tad.PrivacyConsentManager;
import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.BannerState;
import com.weldano.tad.sdk.ImageAd;
import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.response.AdCheck;
import com.weldano.tad.sdk.view.FullPageBanner;

class FullPageHandler extends Handler {
	
	final FullPageActivity activity;
	FullPageHandler(FullPageActivity activity) {
		super();
		this.activity = activity;
	}
	
	private void initAdSdk() {
		
		PrivacyConsentManager.getInstance().showConsentDialog(activity.activity, new BannerInitListener(this));
		
	}
	
	private void closeActivity() {
		activity.finish();
	}
	
	/**
	 * Banners are released right after showBanner returns, whatever its result. On success, an
	 * empty click URL locks the screen to portrait, the dialog is dismissed and CheckLiveUpdate is
	 * queued. For example, with orientation 1 the connector nulls the click URL, so this path sets
	 * portrait. On failure, HouseBanner is posted, which closes the activity.
	 */
	private void showBannerView() {
		FullPageBanner ffb = FullPageBanner.getInstance();
		// Expects index 0 of the banner group to be the ImageAd left there by FetchBanner.
		ImageAd ib = (ImageAd) activity.adManager.getBannerGroup().getBanner(0);
		
		ffb.setContainer(activity.adView);
		ffb.setAdData(ib);
		ffb.setClickListener(activity.clickListener);
		
		try {
			boolean state = ffb.showBanner(activity.activity, activity.adManager);
			activity.adManager.releaseBanners();
			
			if(state) {
				if(TextUtils.isEmpty(ib.getClickUrl())) {
					activity.activity.setRequestedOrientation(
							ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
				}
				
				activity.dismissDialog();
				
				activity.runAsync(AdAction.CheckLiveUpdate);
			}
			else {
				activity.handler.obtainMessage(BannerState.HouseBanner.ordinal()).sendToTarget();
			}
			
			// Set on both branches, and this value later becomes the result intent's action in the
			// animation listener; a throw above leaves it unchanged.
			activity.bannerState = FullPageResult.BannerShowed;
		} catch (OutOfMemoryError e) {
			Logger.error("!E0093: full page", e);
			activity.finish();
		} catch (Throwable e) {
			Logger.error("!E0177: full page", e);
			activity.finish();
		}
	}
	
	@Override
	public void handleMessage(Message msg) {
		BannerState bs = BannerState.fromCode(msg.what);
		Logger.debug("$Handler:" + bs);
		
		switch(bs) {
		case AggreementUi:
			initAdSdk();
			break;
			
		case InitializeProperties:
			activity.runAsync(AdAction.InitializeBannerContextProperties);
			break;
			
		case FullBanner:
			// Invalid ad info ends the activity here rather than starting the ad download.
			if(AdCheck.isValid(activity.adManager.getAdInfo()))
				activity.runAsync(AdAction.DownloadAd);
			else
				activity.finish();
			break;
			
		case HouseBanner:
			closeActivity();
			break;
			
		case Draw:
			showBannerView();
			break;
			
		case NULL:
		case Close:
			activity.finish();
			break;
			
		}
	}
}
