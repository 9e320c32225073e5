/*
 * Built-in renderer that AdController calls directly or, when it is loaded from an APK, through
 * reflection. Its two constructors give two separate modes: the banner one sets only sdkRenderer,
 * an AdAsyncManager bound to the layout and the reload message, and the full-page one sets only
 * context. Banner methods therefore do nothing on a full-page instance, and showFull and
 * showDialog do nothing on a banner instance. Full page and dialog start popup activities with a
 * PopupType ordinal in the extras.
 */
package com.weldano.tad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdAsyncManager;
import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.AdPopupActivity;
import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.activity.PopupType;

public class AdRenderManager {
	private Context context;

	private AdAsyncManager sdkRenderer;

	/**
	 * It is possible to catch to Ad Change Event.
	 */
	public void setAdListener(AdListener listener) {
		if (this.sdkRenderer != null) {
			this.sdkRenderer.setListener(listener);
		}
	}

	/**
	 * Reflective entry point used by AdController when this class comes from an APK. The
	 * listener's class and its response enum arrive as Class objects so ReflectiveAdListener can
	 * call the target by name. A null target leaves the current listener unchanged.
	 */
	public void setAdListener(Class listenerClass, Object listenerTarget, Class adEnum) {
		if (listenerTarget == null) {
			return;
		}

		AdListener l = new ReflectiveAdListener(this, listenerClass, listenerTarget, adEnum);
		this.setAdListener(l);
	}

	/**
	 * full-page constructor
	 */
	public AdRenderManager(Context context) {
		this.context = context;
	}

	/**
	 * banner constructor
	 */
	public AdRenderManager(RelativeLayout adView, Message configMsg) {
		// All three checks throw before AdAsyncManager is built, so a banner instance always has a
		// renderer.
		if (adView == null) {
			throw new RuntimeException("!E0006: It is not allowed that adView is null");
		}
		if (adView.getContext() == null) {
			throw new RuntimeException("!E0007: AdView must take android.os.Context: adView.getContext is null");
		}
		if (configMsg == null) {
			throw new RuntimeException("!E0008: Message of the live-update is null");
		}

		this.sdkRenderer = new AdAsyncManager(adView.getContext(), adView, configMsg);
	}

	protected void showFull() {
		this.showFull(2);
	}

	protected void showFull(int dialogType) {
		this.startFullScreenActivity(dialogType);
		return;
	}

	/**
	 * The bundle always carries FullPageBanner's ordinal; dialogType is not written into the
	 * intent.
	 */
	private void startFullScreenActivity(int dialogType) {
		if (this.context == null) {
			return;
		}

		try {
			Intent intent = new Intent(this.context, AdPopupView.class);
			Bundle bundle = new Bundle();
			bundle.putInt("PopupType", PopupType.FullPageBanner.ordinal());
			intent.putExtras(bundle);
			// An Activity gets a result callback under REQUEST_CODE_ACTIVITY; any other Context
			// needs FLAG_ACTIVITY_NEW_TASK to start an activity.
			if (this.context instanceof Activity) {
				TadLog.logVerbose("startActivity:full-screnn banner");
				((Activity) this.context).startActivityForResult(intent, REQUEST_CODE_ACTIVITY);
			} else {
				TadLog.logVerbose("startActivity:full-screnn banner");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(intent);
			}
		} catch (Throwable e) {
			// Throwable is caught so a missing manifest entry, or any other failure, is only
			// logged, once at verbose and once at error level.
			TadLog.logVerbose("!E0212: Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupView}; have you declared this activity in your AndroidManifest.xml?");
			TadLog.logError("!E0212: Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupView}; have you declared this activity in your AndroidManifest.xml?", e);
		}
	}

	/**
	 * Always returns 0.
	 */
	protected Integer renderHouseBandBanner() {
		if (this.sdkRenderer != null) {
			this.sdkRenderer.requestShowHouse();
		}
		return 0;
	}

	/**
	 * Returns sdkRenderer.isAvailable(), or false when there is no banner renderer.
	 */
	protected boolean requestNew() {
		if (this.sdkRenderer != null) {
			return this.sdkRenderer.isAvailable();
		}
		return false;
	}

	/**
	 * Returns the renderer's canShow result for these arguments, or false when there is no banner
	 * renderer.
	 */
	public Boolean setURLsForDev(String serverUrl, String siteId, int textLang) {
		if (this.sdkRenderer != null) {
			return this.sdkRenderer.canShow(serverUrl, siteId, textLang);
		}
		return false;
	}

	protected void close() {
		TadLog.logDebug(this + "");
		if (this.sdkRenderer != null) {
			this.sdkRenderer.close();
		}
	}

	/**
	 * The touch, size, key and focus hooks here are no-ops; the touch and key forms report false,
	 * so nothing is consumed.
	 */
	protected boolean onTouchEvent() {
		return false;
	}

	protected void onWindowVisibilityChanged(int visibility) {
	}

	protected void onWindowFocusChanged(boolean hasWindowFocus) {
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	}

	protected boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Visibility is the one view callback that reaches AdAsyncManager, as a banner event.
	 */
	protected void setVisibility(int visiblity) {
		if (this.sdkRenderer != null) {
			this.sdkRenderer.sendBannerEvent(visiblity);
		}
	}

	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
	}

	protected void showDialog(int dialogType) {
		if (this.context == null) {
			return;
		}

		// 팝업 형태는 PrivacyPolicyDialog로 고정함.
		try {
			// Targets AdPopupActivity rather than AdPopupView; the launch rules and failure
			// handling match startFullScreenActivity.
			Intent intent = new Intent(this.context, AdPopupActivity.class);
			Bundle bundle = new Bundle();
			bundle.putInt("PopupType", PopupType.PrivacyPolicyDialog.ordinal());
			intent.putExtras(bundle);

			if (this.context instanceof Activity) {
				((Activity) this.context).startActivityForResult(intent, REQUEST_CODE_ACTIVITY);
			} else {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.context.startActivity(intent);
			}
		} catch (Throwable e) {
			TadLog.logVerbose("!E0211:Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupActivity}; have you declared this activity in your AndroidManifest.xml?");
			TadLog.logError("!E0211:Unable to find explicit activity class {com.weldano.tad.sdk.AdPopupActivity}; have you declared this activity in your AndroidManifest.xml?", e);
		}
	}

	/**
	 * Same value as AdDialogManager.Tad_REQUEST_CODE; both popups are started for a result under
	 * it.
	 */
	public final static int REQUEST_CODE_ACTIVITY = 84017921;
}
