/*
 * Loads and holds one banner set per manager and feeds the request layer the data it needs (ids,
 * cookie, position) by acting as its request info. loadBanner closes any open set, checks the
 * network, binds this manager to a shared AdRequest, builds through a shared builder and keeps the
 * result. The cookie, the sender, the builder and the event source are static and so are shared by
 * every instance. Three view slots track which banner views are in use, and queueEventNotice puts
 * at most one EventNotice into the caller's queue.
 */
package com.weldano.tad.sdk;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.weldano.tad.sdk.config.AdConfigManager;
import com.weldano.tad.sdk.exception.AdException;
import com.weldano.tad.sdk.message.AdRequest;
import com.weldano.tad.sdk.message.AdRequestInfo;
import com.weldano.tad.sdk.message.EventRequest;
import com.weldano.tad.sdk.requests.AdListener2;
import com.weldano.tad.sdk.requests.AdTracker;
import com.weldano.tad.sdk.requests.BannerBuilder;
import com.weldano.tad.sdk.requests.BannerBuilderImpl;
import com.weldano.tad.sdk.requests.NetworkUtil;
import com.weldano.tad.sdk.action.AdSpec;

import java.io.IOException;
import java.util.concurrent.BlockingQueue;

public final class AdBannerManager implements AdListener2, AdSpec, AdRequestInfo {
	
	private BlockingQueue queue;
	private AdPosition displayMode;
	private String slotId;

	/**
	 * Shared by all instances; setCookie fills it, or getUrl loads it lazily from AdConfigManager.
	 */
	private static String cookie;
	/**
	 * Shared by every instance, so loadBanner reads the set it needs through getBannerSet right
	 * after its own build.
	 */
	private static final BannerBuilder bannerBuilder = new BannerBuilderImpl();
	private BannerSet banner;
	
	private final AdTracker notifier = new AdTracker(this);
	
	/**
	 * Created on first use with the first context given, then reused by all managers.
	 */
	private static AdRequest eventSender;
	private static EventRequest statusMonitor;
	
	View topView;
	View middleView;
	View bottomView;

	public AdBannerManager() {		
	}

	/**
	 * Defaults the display mode to FULL.
	 */
	public AdBannerManager(BlockingQueue queue) {
		this(queue,AdPosition.FULL);
	}
	

	public AdBannerManager(BlockingQueue queue, AdPosition displayMode) {
		this.queue = queue;
		this.setDisplayMode(displayMode);
	}

	@Override
	public String getId() {
		return AdManager.getInstance().getId();
	}

	@Override
	public String getTag() {
		return AdManager.getInstance().getTag();
	}
	
	public void release() {
		closeBanner();		
	}
	
	@Override
	public AdPosition getDisplayMode() {
		return displayMode;
	}
	
	@Override
	public String getTitle() {
		return this.slotId;
	}
	
	public void setDisplayMode(AdPosition displayMode) {
		this.displayMode = displayMode;
	}
	
	public void setSlotId(String slotId) {
		this.slotId = slotId;
	}
	
	/**
	 * Null or empty values are ignored, so the previous cookie stays; a non-empty one is cached in
	 * the static field and also saved through AdConfigManager.
	 */
	public static final void setCookie(Context context, String cookie) {
		if (!TextUtils.isEmpty(cookie)) {
			TadLog.logVerbose("$Cookie updated");
			AdBannerManager.cookie = cookie;
			AdConfigManager.getInstance().saveCookie(context,cookie);				
		}
	}

	/**
	 * Returns the cookie, not a URL; storage is read only while the cached value is empty, and the
	 * result may still be empty.
	 */
	@Override
	public String getUrl(Context context) {

	    if (TextUtils.isEmpty(cookie)) {
	        cookie = AdConfigManager.getInstance().loadCookie(context);
	    }
	    return cookie;
	}
	
	/**
	 * Returns true only when the builder yields a banner set. Any open set is closed first, so a
	 * manager holds at most one. No network throws IOException before any request is made.
	 */
	public boolean loadBanner(Context context, boolean shouldContractAd) throws IOException {
		boolean result = false;
		if (banner != null) {
			closeBanner();
		}
		if (!NetworkUtil.isNetworkAvailable(context,0)) {
			throw new IOException("!E0164: all netowrk connects are closed");
		}
		
		if (eventSender == null) {
			eventSender = new AdRequest(context);
		}		
		// Rebinds the request info on every load, since the sender is shared and may last have
		// served another manager.
		eventSender.setRequestInfo(context, this);
		
		bannerBuilder.create(context, null, eventSender)
		.setContractAd(shouldContractAd)
		.build();
		
		banner = bannerBuilder.getBannerSet();
		if (banner != null) {
			// Applies whatever display mode is set at this moment, so computePosition or
			// setDisplayMode must run before loading.
			banner.setPositionAll(getDisplayMode());
			// A banner without a cookie leaves the old cookie in place, because setCookie skips
			// empty values.
			setCookie(context, banner.getCookie());
			TadLog.logInfo("$bannerExposureTime='"+banner.getDurationTime()+"'");
			result = true;
		}
		return result;
	}
	
	public BannerSet getBanner() {
		return banner;
	}
	
	/**
	 * With nothing loaded, this only logs.
	 */
	public void closeBanner() {
		TadLog.logInfo("closeAdBannerSet");
		if (banner != null) {
			banner.closeAll();
			banner = null;
		}
	}
	
	@Override
	public AdTracker getNetwork() {
		return notifier;
	}

	@Override
	public EventRequest getSource(Context context) {
		if (statusMonitor == null) {
			statusMonitor = new EventRequest(context);
			TadLog.logInfo("$event appstatusCode");
		}
		return statusMonitor;
	}

	public void setTopView(View topView) {
		this.topView = topView;
	}
	public View getTopView() {
		return this.topView;
	}
	public void setMiddleView(View middleView) {
		this.middleView = middleView;
	}
	public View getMiddleView() {
		return this.middleView;
	}
	public void setBottomView(View bottomView) {
		this.bottomView = bottomView;
	}
	public View getBottomView() {
		return this.bottomView;
	}
	
	/**
	 * The top view is untouched, the middle moves to the bottom and the old bottom is dropped:
	 * middle A, bottom B, then shiftViews(C) gives middle C, bottom A.
	 */
	public void shiftViews(View childView) {
		setBottomView(getMiddleView());
		setMiddleView(childView);
	}
	
	public boolean hasBottomView() {
		if (getBottomView() != null) return true;
		return false;
	}

	/**
	 * Compares the version carried by the loaded banner with AdManager's, and starts an update
	 * only when SdkUpdater reports the banner's version as newer.
	 */
	public synchronized void checkLiveUpdate(Context context) {
		TadLog.logInfo("checkLiveUpdate");
		BannerSet sc = getBanner();
		if (sc == null) {
			TadLog.logInfo("*banner is null, return");
			return;
		}
		String vNew = sc.getSdkVersion();
		String url  = sc.getSdkUrl();
		String vOld = AdManager.getInstance().getSdkVersion();
		boolean updatble = SdkUpdater.isNewerVersion(vOld, vNew);
		TadLog.logInfo(" * new:"+vNew+"vOld:"+vOld);
		if (updatble) {
			SdkUpdater.getInstance().startUpdate(context, url, vNew, null);
		}
	}
	
	@Override
	public synchronized void queueEventNotice() {
		// Adds only when the queue is empty, so repeated calls never stack notices.
		if (queue.size() < 1) {
			queue.add(AdAction.EventNotice);
		}
	}
	
	/**
	 * AdException is logged and swallowed; other exceptions reach the caller.
	 */
	public void notifyListeners(Context context) {
		try {
			notifier.notifyEvent(context);
		} catch (AdException e) {
			TadLog.logError("Notifier Error", e);
        }
	}

	private String resourceId;

	public void setResourceId(String resourceId) {
		this.resourceId = resourceId;
	}

	@Override
	public String getResourceId() {
		return resourceId;
	}

	@Override
	public String getCookie(Context context) {
		// Same lazily loaded value as getUrl.
		return getUrl(context);
	}

	@Override
	public AdPosition getAdPosition() {
		return getDisplayMode();
	}

	@Override
	public String getUserId() {
		return AdManager.getInstance().getUserId();
	}

	@Override
	public String getCarrier() {
		return AdManager.getInstance().getCarrier();
	}

	public boolean requestBanner(Context context, boolean shouldContractAd) throws IOException {
		return loadBanner(context, shouldContractAd);
	}

	public BannerSet getBannerSet() {
		return getBanner();
	}

	public void show(Context context) {
		checkLiveUpdate(context);
	}

	public void sendNotice(Context context) {
		notifyListeners(context);
	}

	/** The display mode from where the view stands: UP in the upper half of the screen, else DOWN. */
	public void computePosition(View view) {
		AdPosition position = AdPosition.DOWN;
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int screenHeight = view.getContext().getResources().getDisplayMetrics().heightPixels;
		// Screen height 1920, view top 300, height 200: center 400 is below 960, so UP. A view not
		// yet laid out (height 0) stays DOWN.
		if (view.getHeight() > 0 && screenHeight / 2 > location[1] + view.getHeight() / 2) {
			position = AdPosition.UP;
		}
		setDisplayMode(position);
	}
}
