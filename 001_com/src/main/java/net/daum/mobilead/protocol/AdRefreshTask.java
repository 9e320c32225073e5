/*
 * Runs a background loop that, while LIVE, fetches an ad every request interval and hands the
 * result to a Handler. The Handler passes ads to the AdUpdater and failures to the view. The first
 * resume moves READY to LIVE and starts the thread; pause and resume switch between LIVE and
 * PAUSE; destroy makes it DEAD, after which resume throws.
 */
package net.daum.mobilead.protocol;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.util.HashMap;

import net.daum.mobilead.AdConfig;
import net.daum.mobilead.MobileAdView;

/** 
 * 광고 자동 갱신을 하기 위한 유틸리티 클래스.
 */
public class AdRefreshTask {
	
	private final static int MSG_ERROR    = 0;
	private final static int MSG_MOBILEAD = 1;
	
	private MobileAdView adView = null;
	private AdUpdater updater = null;
	private long adRefreshTime = 0;
	private RefreshState refreshState = RefreshState.READY;
	
	private Handler handler = null;
	
	
	public AdRefreshTask(MobileAdView adView, AdUpdater updater) {
		this.adView = adView;
		this.updater = updater;
		
		// Built in the constructor, so it runs on the constructing thread's Looper. The worker
		// posts MSG_MOBILEAD with a MobileAd or MSG_ERROR with a Throwable, and each message is
		// dropped once destroy has nulled the updater or view.
		handler = new Handler() {
			public void handleMessage(Message msg) {
				AdUpdater updater = getUpdater();
				MobileAdView adView = AdRefreshTask.this.adView;
				if ( msg.what == MSG_MOBILEAD && updater != null ) {
					updater.updateAd((MobileAd)msg.obj);
				} else if ( msg.what == MSG_ERROR && adView != null ) {
					final Throwable error = (Throwable)msg.obj;
					// An SDK exception keeps its own error code. Any other throwable is reported
					// as SDKEXCEPTION with its toString().
					if ( error instanceof MobileAdSDKException ) {
						final MobileAdSDKException ex = (MobileAdSDKException)error;
						adView.failedDownloadAd(ex.getSdkError(), ex.getMessage());
					} else if ( error instanceof Throwable ) {
						adView.failedDownloadAd(MobileAdSDKError.AD_DOWNLOAD_ERROR_SDKEXCEPTION, error.toString());
					}
				}
			}
		};
	}
	
	private AdUpdater getUpdater() {
		return updater;
	}
	
	private void refreshAd(final Handler handler, final MobileAdView adView) {
		final AdProtocolHandler handler2 = new AdProtocolHandler();
		try {
			final String url   = AdCommon.get("protocol") + AdCommon.get("host") + AdCommon.get("path");
			final HashMap<String, Object> params = AdConfig.makeAdParams(adView);
			
			// set default args for refreshing AD.
			final long now = System.currentTimeMillis();
			// Seconds since the previous request; the first request sends ft=y instead. For
			// example, now 1,065,000 ms and last 1,000,000 ms gives rt=65.
			final int diff  = (int) (now - adRefreshTime) / 1000;
			if ( adRefreshTime == 0 ) params.put("ft", "y");
			else params.put("rt", diff);
			// Set before the request, so a failed request still resets the interval.
			adRefreshTime = now;
			
			// get a AD.
			final MobileAd mobileAd = handler2.requestAd(url, params, adView.getUserAgent());
			System.currentTimeMillis();
			
			// send AD.
			handler.sendMessage(handler.obtainMessage(MSG_MOBILEAD, mobileAd));
		} catch (final MobileAdSDKException e) {
			// A no-ad result is not logged as an error but is still reported to the view.
			if ( MobileAdSDKError.AD_DOWNLOAD_ERROR_NOAD != e.getSdkError() ) Log.e("AdRefreshTask", "SDKexception",e);
			handler.sendMessage(handler.obtainMessage(MSG_ERROR, e));
		} catch (final Throwable e) {
			Log.e("AdRefreshTask", "exception", e);
			handler.sendMessage(handler.obtainMessage(MSG_ERROR, e));
		}
	}
	
	private Thread executor = new Thread(new Runnable() {
		@Override
		public void run() {
			do {
				try {
					final MobileAdView adView = AdRefreshTask.this.adView;
					if ( adView == null ) break;
					
					AdCommon.debug("AdRefreshTask", "isShown? " + adView.isShown());
					AdCommon.debug("AdRefreshTask", "hasAd? " + adView.hasAd());
					
					if ( refreshState == RefreshState.LIVE ) {
						// While PAUSE the loop only sleeps. While LIVE it requests only if the
						// view is shown or has no ad yet.
						if ( adView.isShown() || !adView.hasAd() ) refreshAd(handler, adView);
					} else if ( refreshState == RefreshState.DEAD ) break;
					
					// The interval is in seconds. An interrupt from destroy ends this sleep early.
					Thread.sleep(adView.getRequestInterval() * 1000);
				} catch (final InterruptedException e) {
				}
				
				// Catching InterruptedException clears the interrupt flag, so after destroy the
				// loop ends through the DEAD check in the while condition.
				if ( Thread.interrupted() ) break;
			} while ( refreshState != RefreshState.DEAD );
		}
	}, "MobileAdUpdater");
	
	/**
	 * 스레드를 중지한다.
	 */
	public void pause() {
		// Pausing has an effect only from LIVE.
		if ( RefreshState.LIVE == this.refreshState ) this.refreshState = RefreshState.PAUSE;
	}
	
	/**
	 * 스레드를 시작시킨다.
	 */
	public void resume() {
		// Calling resume while already LIVE does nothing.
		if ( RefreshState.READY == this.refreshState ) startRefresh();
		else if ( RefreshState.PAUSE == this.refreshState ) resumeRefresh();
		else if ( RefreshState.DEAD == this.refreshState ) throw new IllegalStateException("Ad Refresh state is already dead.");
	}
	
	private void resumeRefresh() {
		if ( RefreshState.PAUSE == this.refreshState ) this.refreshState = RefreshState.LIVE;
		else throw new IllegalStateException("Ad Refresh state is not PAUSE.");
	}
	
	private void startRefresh() {
		if ( RefreshState.READY == this.refreshState ) {
			this.refreshState = RefreshState.LIVE;
			executor.start();
		} else throw new IllegalStateException("Ad Refresh state is not READY.");
	}

	/**
	 * 광고용 스레드를 종료한다.
	 */
	public void destroy() {
		// DEAD is set before the interrupt so the woken loop exits. The null references make
		// pending messages do nothing.
		refreshState = RefreshState.DEAD;
		if ( executor != null && executor.isAlive() ) executor.interrupt();
		updater = null;
		adView = null;
	}
}
