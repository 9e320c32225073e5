/*
 * Turns BannerState codes, where msg.what is a BannerState ordinal, into UI work on the manager's
 * container or into AdAction requests queued back to the manager. Drawing uses the BannerRenderer
 * and LogoBanner singletons. Each is given the container and a reply Message before it draws, and
 * adManager's banner is released after each draw attempt. Failed draws fall back to refreshing
 * timers on existing AdContent children or to hiding the container.
 */
package com.weldano.tad.sdk;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.response.AdCheck;
import com.weldano.tad.sdk.response.ResponseMessage;
import com.weldano.tad.sdk.view.AdContent;
import com.weldano.tad.sdk.view.BannerRenderer;
import com.weldano.tad.sdk.view.LogoBanner;

/**
 * 
 * 광고화면 핸들러
 * Handler for a ad view
 * <p>
 * Timer어드 요청 및 화면에 Draw 지시<br/>
 * Timer어드 요청 없이 Draw 지시<br/>
 * Timer어드 취소 <br/>
 *
 */
class BannerHandler extends Handler {

	/**
	 * The handler reads and writes this manager's fields (container, context, flags) directly.
	 */
	final AdAsyncManager asyncManager;

	BannerHandler(AdAsyncManager adAsyncManager) {
		asyncManager = adAsyncManager;
	}

	/**
	 * 하우스 배너를 BannerView에 setting 함
	 * 
	 * @param houseBannerTimer
	 *            하우스 배너가 보여지는 시간
	 * @return 사용자화면에 Draw 성공/실패 여부
	 */
	private boolean drawBanner(int houseBannerTimer) {
		BannerRenderer adDrawer = BannerRenderer.getInstance();
		// The reply carries BandBanner. When handled, that state queues DownloadAd if the server
		// info passes AdCheck.
		final Message msg = obtainMessage(BannerState.BandBanner.ordinal());

		adDrawer.setContainer(asyncManager.adContainer);
		adDrawer.setMessage(msg);

		boolean drawed = adDrawer.drawHouseBannerAt(asyncManager.context, asyncManager.adManager, houseBannerTimer);
		asyncManager.adManager.releaseBanner();

		return drawed;
	}

	private void hideAdView() {
		if (asyncManager.adContainer != null) {
			// Hides the container and asks the worker to close the view. It does nothing once
			// close() has nulled the container.
			asyncManager.adContainer.setVisibility(View.GONE);
			asyncManager.enqueue(AdAction.CloseAdView);
		}
	}

	/**
	 * 하우스 배너를 배치하고 속성을 적용함
	 * <p>
	 * 둘 중 하나라도 실패하면 광고화면을 숨김
	 */
	private void initHouseBanner() {
		// Placement must succeed before properties are applied. Either failure hides the ad view.
		if (!placeBannerView()) {
			hideAdView();

		} else if (!applyProperties()) {
			hideAdView();
			return;
		}
	}

	/**
	 * 모든 AdContent의 타이머를 갱신
	 */
	private void refreshAllTimers() {
		if (asyncManager.adContainer.getChildCount() > 0) {
			for (int i = 0; i < asyncManager.adContainer.getChildCount(); i++) {
				// Every child is cast to AdContent, so any other view type in the container would
				// throw here.
				AdContent adContent = (AdContent) asyncManager.adContainer.getChildAt(i);
				// Resets exposure to the same 60000 value that the HouseBanner case passes to
				// drawBanner, then restarts each child's timer.
				adContent.setDurationOfExposure(60000);
				adContent.refreshTimer();
			}
		} else {
			return;
		}
	}

	/**
	 * AdContainer에 House 타입인 AdContent가 있으면 해당 AdContent의 타이머를 갱신함
	 * 
	 * @return 갱신 처리 여부 (AdContainer가 아직 없으면 true)
	 */
	private boolean refreshHouseBannerTimer() {
		boolean processed = false;
		AdContent adView = null;

		// 아직 생성 안됨.
		if (asyncManager.adContainer == null)
			return true;

		for (int i = 0; i < asyncManager.adContainer.getChildCount(); i++) {
			adView = (AdContent) asyncManager.adContainer.getChildAt(i);
			if (adView.resourceType().equals(ResourceType.House)) {
				adView.refreshTimer();
				Logger.debug("*refresh timer about housebanner");
				processed = true;
				// Only the first House child is refreshed. Returning false means no House child
				// exists, which leads the caller to draw one.
				break;
			}
		}

		return processed;
	}

	/**
	 * 
	 * 
	 * 광고문구/이미지를 BannerView에 setting 함
	 * <p>
	 * 실패하면 화면의 타이머 갱신을 요청함
	 */
	private void drawBarBanner() {
		BannerRenderer adDrawer = BannerRenderer.getInstance();
		final Message msg = obtainMessage(BannerState.BandBanner.ordinal());
		boolean drawed = true;

		adDrawer.setContainer(asyncManager.adContainer);
		adDrawer.setBannerConfig(asyncManager.adManager.getBanner());
		adDrawer.setMessage(msg);

		try {
			drawed = adDrawer.drawBarBanner(asyncManager.context, asyncManager.adManager);
			asyncManager.adManager.releaseBanner();

			// On success the worker is asked to check for a live update. On false, the view's
			// timers are refreshed instead.
			if (drawed) {
				asyncManager.enqueue(AdAction.CheckLiveUpdate);
			} else {
				Logger.debug("!E0174: failed to draw banner");
				asyncManager.adManager.releaseBanner();
				asyncManager.handler.obtainMessage(BannerState.RefreshTimerOnView.ordinal()).sendToTarget();
			}
		} catch (OutOfMemoryError e) {
			// Out of memory skips the release and the retry, and hides the ad view instead.
			asyncManager.handler.sendEmptyMessage(BannerState.HideBannerToCloseBanner.ordinal());
			Logger.error("!E0049: OutOfMemoryError", e);
		} catch (Throwable e) {
			asyncManager.adManager.releaseBanner();
			// Any other failure falls back the same way as a false result: the banner is released
			// and timers are refreshed.
			asyncManager.handler.obtainMessage(BannerState.RefreshTimerOnView.ordinal()).sendToTarget();
			Logger.error("!E0122: Invalid operation to draw bar banner", e);
		}
	}

	/**
	 * 
	 * Timer어드에 사용되는 시간과 하우스 배너가 보일 시간 등 값 세팅
	 * 
	 * @return 적용 성공/실패 여부
	 */
	private boolean applyProperties() {
		BannerRenderer renderer = BannerRenderer.getInstance();
		// The reply carries InitializeProperties, which when handled queues
		// InitializeBannerContextProperties on the worker.
		final Message msg = obtainMessage(BannerState.InitializeProperties.ordinal());

		renderer.setContainer(asyncManager.adContainer);
		renderer.setMessage(msg);
		boolean applied = renderer.drawHouseBanner(asyncManager.context, asyncManager.adManager);
		asyncManager.adManager.releaseBanner();

		return applied;
	}

	/**
	 * *** ONLY Tad house banner ***
	 */
	private boolean placeBannerView() {
		LogoBanner house = LogoBanner.getInstance();
		house.initialize(asyncManager.context);

		// AdContainer에 배치
		RelativeLayout.LayoutParams layout = house.getLogoLayoutParams();
		// These rules pin the logo to the top-right corner of the container.
		layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		house.setParent(asyncManager.adContainer);

		// A Logo Image(BannerView)가 보여질 수 있도록 정보를 부여함
		boolean succeed = house.attachLogo(asyncManager.context, asyncManager.adManager);
		if (succeed) {
			// adManager receives the logo view only when attaching succeeded.
			asyncManager.adManager.setBannerView(house.getLogoView());
		}

		return succeed;
	}

	@Override
	public void handleMessage(Message msg) {
		BannerState batch = BannerState.fromCode(msg.what);
		ResponseMessage serverInfo = asyncManager.adManager.getInfo();

		// Checked before dispatch, so no message draws into a container that is being torn down.
		if (asyncManager.isClosed()) {
			asyncManager.close();
			return; // provides safety
		}

		Logger.debug("$Handler:" + batch);

		switch (batch) {
		case Draw:
			// Cleared before drawing, so a later BannerShow will not schedule a second draw.
			asyncManager.drawPending = false;
			drawBarBanner();
			break;
		case HouaseBannerInit:
			initHouseBanner();
			break;
		case BandBannerInit:
			// Without server info, the info is fetched first. With info, an ad is downloaded only
			// when AdCheck passes; otherwise nothing is queued.
			if (serverInfo == null) {
				asyncManager.enqueue(AdAction.DownloadInfo);
			} else if (AdCheck.check(serverInfo)) {
				asyncManager.enqueue(AdAction.DownloadAd);
			}
			break;
		case BandBanner:
			if (AdCheck.check(serverInfo)) {
				asyncManager.enqueue(AdAction.DownloadAd);
			}
			break;
		case BannerShow:
			asyncManager.bannerHidden = false;
			if (asyncManager.drawPending) {
				// The pending Draw is removed before being reposted, so repeated BannerShow
				// messages collapse into one draw 2000 ms after the last one.
				removeMessages(BannerState.Draw.ordinal());
				sendMessageDelayed(obtainMessage(BannerState.Draw.ordinal()), 2000);
			}
			break;
		case HouseBanner:
			if (!refreshHouseBannerTimer()) {
				drawBanner(60000);
			}
			break;
		case BannerNotShow:
			// Drops queued BandBanner and Draw messages so nothing is drawn while the banner is
			// hidden.
			removeMessages(BannerState.BandBanner.ordinal());
			removeMessages(BannerState.Draw.ordinal());
			asyncManager.bannerHidden = true;
			break;
		case InitializeProperties:
			asyncManager.enqueue(AdAction.InitializeBannerContextProperties);
			break;
		case RefreshTimerOnView:
			refreshAllTimers();
			break;
		case HideBannerToCloseBanner:
			hideAdView();
			break;

		default:
			// Do not anything yet.
		}

		// Covers a close that happened during dispatch, so teardown still runs.
		if (asyncManager.isClosed()) {
			asyncManager.close();
		}

	}
}
