package com.weldano.tad.sdk;

import android.content.Context;

import com.weldano.tad.PrivacyConsentManager;
import com.weldano.tad.sdk.response.ResponseMessage;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

class AdConnectorThread extends Thread {
	final AdAsyncManager controller;
	BlockingQueue queue;
	
	public AdConnectorThread(AdAsyncManager adAsyncManager, String name,
			BlockingQueue queue) {
		super(name);
		this.controller = adAsyncManager;
		this.queue = queue;
	}

	private AdPosition getPosition(Context context) {
		int location[] = new int[2];
		AdPosition def = AdPosition.DOWN;

		if (null == controller.adContainer) {
			return AdPosition.DOWN;
		}

		int screenY = context.getResources().getDisplayMetrics().heightPixels;
		int w = controller.adContainer.getWidth();
		int h = controller.adContainer.getHeight();

		if (w == 0 || h == 0)
			return AdPosition.DOWN;

		controller.adContainer.getLocationOnScreen(location);

		int adY = (int) (location[1] + (h / 2));

		int p = screenY / 2;

		if (p > adY) {
			def = AdPosition.UP;
		}

		return def;
	}

	private void sendHouseBannerInit() {
		this.controller.handler.obtainMessage(
				BannerState.HouaseBannerInit.ordinal()).sendToTarget();
	}

	private void postViewUpdate() {
		if (null != controller.adContainer)
			controller.adContainer.post(postTask);
	}

	private void handleAgreementUi() {
		Context context = controller.context;

		PrivacyConsentManager consentManager = PrivacyConsentManager
				.getInstance();

		if (consentManager.initPrivateInfo(context)) {
			consentManager.loadPrivateInfo(context);
			this.controller.handler.obtainMessage(
					BannerState.AggreementUi.ordinal()).sendToTarget();
		} else {
			this.controller.enqueue(AdAction.InitializeBannerContextProperties);
		}
	}

	private void handleBandBanner() {
		Context context = controller.context;

		PrivacyConsentManager consentManager = PrivacyConsentManager
				.getInstance();

		consentManager.handlePolicyResponse(context, controller.adManager.getInfo());
		this.controller.handler.obtainMessage(
				BannerState.BandBanner.ordinal()).sendToTarget();
	}

	private void fetchBandInfo() {
		AdPosition pos;
		Context context = controller.context;
		if (false == PrivacyConsentManager.getInstance().checkPermissions(context)) {
			return;
		}
		PrivacyConsentManager.getInstance().initPrivateInfo(context);
		controller.adManager.initSession(context);
		pos = getPosition(controller.context);
		controller.adManager.setPosition(pos);
		ResponseMessage info = controller.adManager.getInfo();
		if (null != info) {
			controller.adManager.setCookie(info.getBannerResourceId());
			this.controller.handler.obtainMessage(
					BannerState.BandBanner.ordinal()).sendToTarget();
		} else {
			loadBandBanner();
		}
	}

	private void clearAd() {
		controller.adManager.refreshBanner(controller.context);
	}

	private void loadBandBanner() {
		Context context = controller.context;

		ResponseMessage info = controller.adManager.getBannerInfo(context, true);
		if (null != info) {
			controller.adManager.setCookie(info.getBannerResourceId());
			this.controller.handler.obtainMessage(
					BannerState.BandBanner.ordinal()).sendToTarget();
		} else {
			this.controller.handler.obtainMessage(
					BannerState.RefreshTimerOnView.ordinal()).sendToTarget();
		}
	}

	private void fetchBannerAd() throws InterruptedException {
		BannerGroup adGroup = controller.adManager.getBanner();
		if (adGroup == null) {
			return;
		}
		try {
			adGroup.showAll(controller.context);
			controller.drawPending = false;

			if (false == controller.bannerHidden) {
				this.controller.handler.sendEmptyMessage(BannerState.Draw
						.ordinal());
			} else {
				controller.drawPending = true;
			}
		} catch (IOException e) {
			controller.adManager.releaseBanner();
			sendRefreshTimer();
			Logger.logError("!E0050:IOException", e);
		} catch (OutOfMemoryError e) {
			controller.handler.sendEmptyMessage(BannerState.HideBannerToCloseBanner
					.ordinal());
			Logger.logError("!E0051:OutOfMemoryError", e);
		} catch (NullPointerException e) {
			controller.adManager.releaseBanner();
			sendRefreshTimer();
			Logger.logError("!E0052:NullPointerException", e);
		} catch (InterruptedException e) {
			Logger.logError("!E0053:InterruptedException", e);
			throw e;
		}
	}

	private void sendRefreshTimer() {
		this.controller.handler.obtainMessage(BannerState.RefreshTimerOnView.ordinal())
				.sendToTarget();
	}

	private void downloadBanner() {
		boolean isBannerInfoReady = controller.adManager.getInfo() != null;
		if (false == isBannerInfoReady) {
			Logger.logInfo("!E0173: info is null when downloading banner");
			controller.enqueue(AdAction.DownloadInfo);
			return;
		}

		boolean ret = false;

		try {
			ret = controller.adManager.showBanner(controller.context, true);
			if (false == ret) {
				return;
			}
		} catch (Throwable e) {
			Logger.logError("!E0172:T Ad Connector: connection failed to get the Ad", e);
		}

		/* 연결 실패 시 배너를 refresh 한다. */
		if (true == ret) {
			BannerGroup group = controller.adManager.getBanner();
			if (group == null) {
				controller.handler.obtainMessage(BannerState.HouseBanner.ordinal())
						.sendToTarget();
				return;
			}

			controller.enqueue(AdAction.FetchBanner);
		} else {
			sendRefreshTimer();
		}
	}

	private final Runnable postTask = new LandingIcon(this);

	@Override
	public void run() {
		Logger.logInfo("*T Ad Connector start:" + this);
		try {
			while (false == this.isInterrupted()) {
				AdAction action = (AdAction) queue.take();

				if(null == action || action.equals(AdAction.Exit)){
					break;
				}
				
				Logger.logInfo("$Asynchronizer:" + action);
				
				switch (action) {
				case DownloadAd:
					downloadBanner();
					break;
				case FetchBanner:
					fetchBannerAd();
					break;
				case HideBanner:
					postViewUpdate();
					break;
				case InitializeBannerContextProperties:
					fetchBandInfo();
					break;
				case InitializeSdkContextProperties:
					handleAgreementUi();
					break;
				case FinalizeSdkContextProperties:
					handleBandBanner();
					break;
				case DownloadInfo:
					loadBandBanner();
					break;
				case CheckLiveUpdate:
					clearAd();
					break;
				case ShowHouaseBanner:
					sendHouseBannerInit();
					break;
				case CloseAdView:
					controller.close();
					break;
				}
			}
		} catch (InterruptedException ie) {
			Logger.logError("!E0178inter:", ie);
			controller.close();
		}

		Logger.logInfo("*T Ad Connector ends");
	}

}
