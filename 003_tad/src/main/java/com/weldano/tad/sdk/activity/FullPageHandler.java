/*
 * Turns incoming message codes into actions on a FullPageActivity: each message is mapped to a
 * BannerEvent, which either finishes the activity, asks its agent to initialize properties or
 * download the ad, or renders the first banner of the activity's list. An image banner is drawn
 * into the activity's container through the FullPageBanner singleton. A popup banner launches the
 * VOD player or IntroVideoActivity and then closes the activity with a success flag.
 */
package com.weldano.tad.sdk.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.BannerEvent;
import com.weldano.tad.sdk.BannerType;
import com.weldano.tad.sdk.ImageBanner;
import com.weldano.tad.sdk.IntroVideoActivity;
import com.weldano.tad.sdk.PopupBanner;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.AdAction;
import com.weldano.tad.sdk.action.ActionType;
import com.weldano.tad.sdk.message.AppStatus;
import com.weldano.tad.sdk.message.AppStatusResponse;
import com.weldano.tad.sdk.view.FullPageBanner;
import com.weldano.tad.vodplayer.VODPlayerMain;

class FullPageHandler extends Handler {
	final FullPageActivity activity;

	FullPageHandler(FullPageActivity played) {
		activity = played;
	}

	@Override
	public void handleMessage(Message msg) {
		BannerEvent event = BannerEvent.fromValue(msg.what);
		// The app status is read for every message, but only the FullBanner case uses it: an
		// unapproved app finishes instead of downloading.
		AppStatusResponse appStatus = AdManager.getInstance().getAppStatus();
		TadLog.logInfo("$Handler.full:" + event);
		switch (event) {
		case HouseBanner:
			finishActivity();
			break;
		case FullBanner:
			if (AppStatus.isApproved(appStatus)) {
				activity.controlAgent(AdAction.DownloadAd);
			} else {
				activity.finish();
			}
			break;
		case Close:
		case NULL:
			activity.finish();
			break;
		case InitializeProperties:
			activity.controlAgent(AdAction.InitializeBannerContextProperties);
			break;
		case Draw:
			showAd();
			break;
		case FullPageInit:
			activity.controlAgent(AdAction.DownloadAd);
			break;
		default:
			break;
		}
	}

	private void finishActivity() {
		activity.finish();
	}

	private void showAd() {
		// Only banner 0 is read; a type other than Image or Popup makes this method do nothing.
		BannerType type = activity.bannerContext.getBannerList().getBanner(0).getType();

		if (type == BannerType.Image) {
			FullPageBanner view = FullPageBanner.getInstance();
			ImageBanner full = (ImageBanner) activity.bannerContext.getBannerList().getBanner(0);
			view.setClickListener(activity.clickListener);
			view.setBannerData(full);
			view.setContainer(activity.container);
			try {
				// display returns whether the banner was shown; onBannerDisplayed runs in both
				// cases, before that result is checked.
				boolean out = view.display(activity.hostActivity, activity.bannerContext);
				activity.bannerContext.onBannerDisplayed();

				if (out) {
					// With no full image URL, the host is locked to portrait.
					if (TextUtils.isEmpty(full.getFullImageUrl())) {
						activity.hostActivity
								.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					}

					activity.controlAgent(AdAction.CheckLiveUpdate);
					activity.onBannerShown();
				} else {
					// A failed display posts HouseBanner through the activity's handler, so the
					// finish happens on a later message rather than here.
					activity.handler.obtainMessage(BannerEvent.HouseBanner.ordinal())
							.sendToTarget();
				}

				// The state becomes BannerShowed whether or not display succeeded, but not if
				// display threw.
				activity.state = BannerState.BannerShowed; 
			} catch (OutOfMemoryError e) {
				TadLog.logError("!E0093: full page", e);
				activity.finish();
			} catch (Throwable e) {
				TadLog.logError("!E0177: full page", e);
				activity.finish();
			}
		} else if (type == BannerType.Popup) {
			AdManager adManager = AdManager.getInstance();
			PopupBanner popup = (PopupBanner) activity.bannerContext.getBannerList().getBanner(0);

			// A popup needs non-empty primary text and a passing prerequisite check before
			// anything starts; either failure reports false.
			if (TextUtils.isEmpty(popup.getPrimaryText())) {
				TadLog.logVerbose("!E8017: AD URL is not valid ");
				activity.closeAndNotiSuccess(false);
				return;
			}

			if (!activity.prerequsite()) {
				TadLog.logVerbose("!E8018: Network is not ready ");
				activity.closeAndNotiSuccess(false);
				return;
			}

			// Only the first item's action type picks the launcher; a type other than Player or
			// Media starts nothing yet still reports success below.
			if (popup.getItem(0).getActionType() == ActionType.Player) {
				VODPlayerMain vdMain = new VODPlayerMain();

				try {
					// Any Exception from adStart reports failure and returns before the success
					// call.
					vdMain.adStart(activity.hostActivity, activity.bannerContext
							.getAdRequestInfo(activity.hostActivity), popup.getItems(), adManager.getUserId(),
							popup.getPrimaryText(), popup.getSecondaryText());
				} catch (Exception e) {
					activity.closeAndNotiSuccess(false);
					TadLog.logError("!E1144", e);
					return;
				}
			} else if (popup.getItem(0).getActionType() == ActionType.Media) {
				try {
					// The primary text becomes the intent's data URI; an undeclared
					// IntroVideoActivity throws here and is logged.
					Uri uri = Uri.parse(popup.getPrimaryText());
					Intent intent = new Intent(null, uri, activity.hostActivity,
							IntroVideoActivity.class);
					activity.hostActivity.startActivity(intent);
				} catch (Throwable e) {
					activity.closeAndNotiSuccess(false);
					TadLog.logVerbose("!E0017: Unable to find explicit activity class {com.weldano.tad.sdk.IntroVideoActivity}; have you declared this activity in your AndroidManifest.xml?");
					TadLog.logError("!E0017: Unable to find explicit activity class {com.weldano.tad.sdk.IntroVideoActivity}; have you declared this activity in your AndroidManifest.xml?", e);
					return;
				}
			}
			// Runs after either branch unless a failure above has already called
			// closeAndNotiSuccess(false).
			activity.closeAndNotiSuccess(true);
		}
	}

}
