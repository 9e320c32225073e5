/*
 * Routes ad lifecycle calls either to an SDK class loaded at run time from an APK named in
 * sdkInfo, or to the built-in AdRenderManager when no usable SDK is available. loadBanner and
 * loadFullPage decide which path applies: they try loadSdk, and on success they clear
 * renderManager. Every later event method then checks renderManager for null and, if it is null,
 * forwards the call by reflection through invokeSdkVoid or invokeSdkBoolean. Requests run on
 * separate threads, and handler passes messages to MessageHandler. A static table counts the
 * controllers using each APK so that close can delete an older APK once nothing uses it.
 */
package com.weldano.tad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.Logger;
import com.weldano.tad.sdk.storage.SdkInfoKey;
import com.weldano.tad.sdk.storage.SdkStorage;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * 광고 Action을 총괄하는 클래스.<br>
 * <p>
 * 광고에 대한 요청을 저장된 SDK 정보에 따라 로드된 SDK 또는
 * 기본 AdRenderManager가 처리 할 수 있도록 한다
 */
public class AdController {
	
	/**
	 * Ordinal of DialogType.PrivacyPolicy, computed once when the class loads.
	 */
	public static final int privacyPolicyOrdinal = DialogType.PrivacyPolicy.ordinal();
	/**
	 * MessageHandler bound to this controller; loadBanner takes a what=1 message from it and hands
	 * it to whichever renderer is built, the same code MessageHandler treats as a banner reload.
	 */
	final Handler handler;
	
	Context context = null;
	/**
	 * SDK metadata read by SdkInfoKey names (SdkVersion, SdkApkPath); when it is null, both load
	 * methods fall back to the default renderer.
	 */
	Hashtable sdkInfo;
	/**
	 * True only after loadSdk has built sdkInstance; any failed reflective call resets it, after
	 * which the invoke methods skip the SDK.
	 */
	boolean sdkLoaded = false;
	Class sdkClass;
	Object sdkInstance;
	
	RelativeLayout bannerLayout = null;
	/**
	 * Non-null means the built-in renderer handles events; null means the loaded SDK does.
	 */
	AdRenderManager renderManager = null;
	/**
	 * Every constructor goes through here, so handler always exists and the controller starts
	 * active.
	 */
	public AdController() {
		this.handler = new MessageHandler(this);
		this.active = true;
	}
	public AdController(Context context) {
		this();
		this.context = context;
	}
	/**
	 * Starts the banner load on a BannerLoadThread rather than on the caller's thread; context is
	 * not set on this path.
	 */
	public AdController(RelativeLayout adView) {
		this();
		new BannerLoadThread(this, adView).start();
	}

	Boolean init = false;
	/**
	 * Set by loadFullPage so that any second call returns at once.
	 */
	private boolean loadStarted;
	/**
	 * APK the SDK in use was loaded from; close uses it to update apkUseCounts.
	 */
	private String currentApkPath;

	/**
	 * Removes the file if it is present; any Throwable is logged rather than thrown, so close
	 * carries on.
	 */
	private void deleteApk(Context context, String fileLocation) {

		try {
			File apkFile = new File(fileLocation);
			if (apkFile.exists())
				apkFile.delete();
		} catch (Throwable e) {
			Logger.error("E0139:failed to delete apk file:" + e.getLocalizedMessage(), e);
		}
	
	}
	
	boolean active;
	/**
	 * Chooses the banner renderer. The stored SDK is used only when sdkInfo exists,
	 * shouldUseDefault rejects the default for its version, the APK file exists and loadSdk
	 * succeeds; otherwise the default AdRenderManager is created. Either renderer receives the
	 * what=1 message as its constructor's second argument.
	 */
	void loadBanner(RelativeLayout adView) {
		Message m = handler.obtainMessage(1);
		boolean bDefaultAd = init = false;
		this.bannerLayout = adView;

		if((sdkInfo == null) || SdkStorage.getInstance().shouldUseDefault(context, (String) sdkInfo.get(SdkInfoKey.SdkVersion.toString()))) {
			bDefaultAd = true;
		} else {
			Context ctx = adView.getContext();
			String sdkApkPath = (String) sdkInfo.get(SdkInfoKey.SdkApkPath.toString());
			// Optimized dex output goes to a cache subfolder named after the SDK version, e.g.
			// cacheDir/3 for version 3; mkdirs creates it before DexClassLoader writes there.
			String sdkApkDexDir = ctx.getCacheDir().getAbsolutePath() + "/" + (String) sdkInfo.get(SdkInfoKey.SdkVersion.toString());
			File dir = new File(sdkApkDexDir);
			dir.mkdirs();
			// loadSdk returns false on success, so the negation selects the SDK path; if the file
			// is missing, loadSdk is never called.
			if(((new File(sdkApkPath)).exists()) && !loadSdk(sdkApkPath, sdkApkDexDir, new Class[]{RelativeLayout.class, Message.class} , new Object[]{bannerLayout, m})) {
				bDefaultAd = false;
				this.currentApkPath = sdkApkPath;
				// apk별 사용 횟수
				if(apkUseCounts.containsKey(currentApkPath)) {
					Integer count = (Integer)apkUseCounts.get(currentApkPath);
					apkUseCounts.put(currentApkPath, ++count);
				} else {
					apkUseCounts.put(currentApkPath, new Integer(1));
				}
				
			} else {
				bDefaultAd = true;
			}
		}

		if(bDefaultAd){
			createRenderManager(false, adView, m);
			Logger.debug("2.1.default.bar");
		} else {
			// Clearing renderManager is what sends every later event through reflection to the
			// SDK.
			renderManager = null;
			Logger.debug("2.2.live.bar");
		}
	}
	/**
	 * Reuses an existing renderer, so a second load does not replace it.
	 */
	private void createRenderManager(boolean bFullPage, RelativeLayout rlAdVIew, Message message) {
		if (renderManager == null) {
			renderManager = new AdRenderManager(rlAdVIew, message);
		}
	}
	// 로드에 실패하면 true (기본 광고 사용)
	private boolean loadSdk(String adApkPath, String AdApkDexDir, Class[] cArgs, Object[] oArgs) {
		if (sdkLoaded) {
			return false;
		}
		String cls = AdRenderManager.class.getName();
			{
				ClassLoader loader = new DexClassLoader(adApkPath, AdApkDexDir, null, ClassLoader.getSystemClassLoader());
				try {
					sdkClass = loader.loadClass(cls);
					// The constructor signature must match cArgs exactly: the banner path uses
					// (RelativeLayout, Message) and the full-page path uses (Context).
					sdkInstance = sdkClass.getConstructor(cArgs).newInstance(oArgs);
					sdkLoaded = true;
					return false;
				} catch (Exception e) {
					Logger.error("!E0014: Must reinstall the latest version: SDK stop working; ", e);
				}
			}
		
		sdkLoaded = false;
		return true;
	}

	/**
	 * Looks up a declared method on the SDK class by exact name and parameter types and calls it
	 * on sdkInstance. Returns false when nothing is loaded or when the lookup or call throws; a
	 * throw also sets sdkLoaded to false, so later calls are skipped until a reload.
	 */
	boolean invokeSdkVoid(String mName, Class[] cArgs, Object[] oArgs) {
		boolean bCalled = true;
		
			try {
				if(!sdkLoaded){
					Logger.debug("E0010: Must reinstall the latest version: SDK stop working(" + this + ")- " + mName);
					bCalled = false;
				} else {
					Method m = sdkClass.getDeclaredMethod(mName, cArgs);
					if(m != null){
						m.setAccessible(true);
						m.invoke(sdkInstance, oArgs);
					} else {
						bCalled = false;
					}
				}
			} catch (Exception e) {
				bCalled = false;
				Logger.error("!E0013: Must reinstall the latest version: SDK stop working; ", e);

				sdkLoaded = false;
			}
			Logger.debug("%invoke." + mName + ":" + sdkLoaded);
		return bCalled;
	}

	/**
	 * Makes the same choice as loadBanner for full-page ads, but runs at most once per controller
	 * and builds the SDK with the Context constructor. Here loadSdk's result becomes the default
	 * flag directly, true on failure.
	 */
	void loadFullPage(Context context) {
		if (this.loadStarted)
			return;

		this.loadStarted = true;
		boolean defaultPage = init = true;

		if(sdkInfo == null || SdkStorage.getInstance().shouldUseDefault( this.context, (String) sdkInfo.get(SdkInfoKey.SdkVersion.toString()))){
			defaultPage = true;
		} else {
			String apkPath = (String)sdkInfo.get(SdkInfoKey.SdkApkPath.toString());
			String apkDirPath = context.getCacheDir().getAbsolutePath() + "/" + (String)sdkInfo.get(SdkInfoKey.SdkVersion.toString());
			// If the APK file is missing, defaultPage stays true.
			if(((new File(apkPath)).exists())){
				 defaultPage =  loadSdk(apkPath, apkDirPath, 
										new Class[]{Context.class}, new Object[]{ this.context });
			}
		}
		
		if(defaultPage){
			Logger.debug("2.2.default.full");
			createFullRenderManager(false);
		} else {
			Logger.debug("2.2.live.full");
			renderManager = null;
		}
	}
	private void createFullRenderManager(boolean defaultPage) {
		if (renderManager == null) {
			renderManager = new AdRenderManager(context);
		}
	}
	/**
	 * Works like invokeSdkVoid but returns the method's Boolean result. It returns false when
	 * nothing is loaded, when the result is null or not a Boolean, or on any exception, and an
	 * exception also clears sdkLoaded.
	 */
	private boolean invokeSdkBoolean(String mName, Class[] cArgs, Object[] oArgs) {
		boolean bReturn = false;
		try {
			if (sdkLoaded) {
				Method m = sdkClass.getDeclaredMethod(mName, cArgs);
				if (m != null) {
					m.setAccessible(true);
					Object retV = m.invoke(sdkInstance, oArgs);
					if (retV != null && retV instanceof Boolean) {
						bReturn = (Boolean) retV;
					}
				}
			} else {
				Logger.warn("!E0009: Must reinstall the latest version: SDK stop working; ");
			}
		} catch (Exception e) {
			Logger.error("!E0012: Must reinstall the latest version: SDK stop working; ", e);
			sdkLoaded = false;
		}
		return bReturn;
	}

	/**
	 * The width fills the parent and the height wraps the content.
	 */
	protected final AdView createAdView(Context context) {
		AdView adView = new AdView(context);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(layoutParams);
		return adView;
	}
	public void requestBanner() {
		sendRequest(2);
	}
	/**
	 * Each request runs on a new RequestThread; requestBanner passes mode 2.
	 */
	public void sendRequest(int mode) {
		new RequestThread(this, mode).start();
	}

	/**
	 * Goes to the default renderer when one exists, otherwise to the SDK's no-argument requestNew.
	 */
	final void requestNewAd() {
		if (renderManager != null) {
			Logger.debug("%default.requestNew");
			renderManager.requestNew();
		} else {
			invokeSdkVoid("requestNew", new Class[0], new Object[0]);
		}
	}

	/**
	 * This and the following event methods share one pattern. Nothing happens once close has set
	 * active to false. The default renderer takes the event when present; otherwise the event is
	 * forwarded by reflection, with boxed arguments matching the listed primitive parameter types.
	 */
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if(!active)
			return;

		if (renderManager == null){
			invokeSdkVoid("onSizeChanged",
					new Class[] { int.class, int.class, int.class, int.class },
					new Object[] { w, h, oldw, oldh });
		} else {
			renderManager.onSizeChanged(w, h, oldw, oldh);
		}
	}
	protected void onWindowFocusChanged(boolean changed) {
		if(!active)
			return;
		if (renderManager == null){
			invokeSdkVoid("onWindowFocusChanged", new Class[] { boolean.class }, new Object[] { changed });
		} else {
			renderManager.onWindowFocusChanged(changed);
		}
	}
	protected void onFocusChanged(boolean focusd, int directionHint,
			Rect previouslyFocusedRect) {
		if(!active)
			return;
		if (renderManager == null){
			invokeSdkVoid("onFocusChanged",
					new Class[] { boolean.class, int.class, Rect.class },
					new Object[] { focusd, directionHint, previouslyFocusedRect });
			} else {
				renderManager.onFocusChanged(focusd, directionHint, previouslyFocusedRect);
			}
	}
	/**
	 * The key and touch handlers return false when inactive or when the SDK call fails, so the
	 * event is reported as not consumed.
	 */
	protected boolean onKeyUp(int keyCode, KeyEvent event) {
		if(!active)
			return false;
		if (renderManager == null){
			return invokeSdkBoolean("onKeyUp", new Class[] { int.class, KeyEvent.class }, new Object[] { keyCode,event });
		} else {
			return renderManager.onKeyUp(keyCode, event);
		}
	}
	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		if(!active)
			return false;
		if (renderManager == null){
			return invokeSdkBoolean("onKeyDown", new Class[] { int.class, KeyEvent.class }, new Object[] { keyCode, event });
		} else {
			return renderManager.onKeyDown(keyCode, event);
		}
	}
	protected void onWindowVisibilityChanged(int visibility) {
		if(!active)
			return;
		if (renderManager == null){
			invokeSdkVoid("onWindowVisibilityChanged",new Class[] { int.class }, new Object[] { visibility });
			} else {
				renderManager.onWindowVisibilityChanged(visibility);
			}
	}
	protected boolean onTouchEvent() {
		if(!active)
			return false;

		if (renderManager == null) {
			return invokeSdkBoolean("onTouchEvent", new Class[0], new Object[0]);
		} else {
			return renderManager.onTouchEvent();
		}
	}
	protected void setVisibility(int i) {
		if(!active)
			return;
		if (renderManager == null) {
			invokeSdkVoid("setVisibility", new Class[] { int.class }, new Object[] { i });
		} else {
			renderManager.setVisibility(i);
		}
	}

	/**
	 * Releases whichever renderer is active and marks the controller inactive, so later calls,
	 * including a second close, return at once.
	 */
	protected void close() {
		if(!active)
			return;
		if (renderManager != null) {
			renderManager.close();
			renderManager = null;
			Logger.debug("%default.close");
		} else {
			invokeSdkVoid("close", new Class[0], new Object[0]);
			if (currentApkPath != null) {
				// Decrements this APK's shared count; e.g. a count of 2 becomes 1 and is stored
				// back. At zero the entry is removed, and the file is deleted only if sdkInfo now
				// names a different APK, so the current APK stays on disk.
				Integer count = ((Integer) apkUseCounts.get(currentApkPath)).intValue() - 1;
				if(count.intValue() <= 0) {
					Context ctx = bannerLayout.getContext();
					String sdkApkPath = (String)sdkInfo.get(SdkInfoKey.SdkApkPath.toString());
					// 더 이상 사용되지 않는 이전 apk는 삭제한다
					if(!sdkApkPath.equals(currentApkPath)){
						this.deleteApk(ctx, currentApkPath);
						Logger.debug("@Hit R");
						
					}
					apkUseCounts.remove(currentApkPath);
				} else {
					apkUseCounts.put(currentApkPath, count);
				}
			}
			// sdkLoaded is left unchanged here; MessageHandler resets it after calling close.
			sdkClass = null;
			sdkInstance = null;
			Logger.debug("%invoke.close");
		}
		this.active = false;
	}
	/**
	 * Runs the dialog request for the given code on a new DialogRequestThread.
	 */
	public void requestDialog(int code) {
		new DialogRequestThread(this, code).start();
	}
	final void renderHouseBand() {
		if (renderManager != null) {
			Logger.debug("%default.renderHouseBandBanner");
			renderManager.renderHouseBandBanner();
		} else {
			invokeSdkVoid("renderHouseBandBanner", new Class[0], new Object[0]);
		}
	}

	/**
	 * Shared by every controller: maps an APK path to an Integer count of the controllers loaded
	 * from it.
	 */
	private static final Hashtable apkUseCounts = new Hashtable();
}
