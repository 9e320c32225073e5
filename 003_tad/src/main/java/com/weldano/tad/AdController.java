/*
 * Wraps an ad renderer behind one entry point for banner and full-page use. It picks either the
 * built-in AdRenderManager or an AdRenderManager class loaded from a downloaded SDK APK. loadAd
 * and initFullPage make that choice: a missing config or a current SDK version keeps the built-in
 * path, and otherwise the APK is loaded and its instance is called through reflection. Every view
 * callback then checks active and forwards to renderManager when it is set, or to sdkInstance
 * through invokeSdkMethod. Work arrives through AdMessageHandler on handler, and a static count
 * per APK path decides when close may delete that file.
 */
package com.weldano.tad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.AdListenerResponse;
import com.weldano.tad.sdk.TadLog;
import com.weldano.tad.sdk.config.AdConfigKey;
import com.weldano.tad.sdk.config.AdConfigManager;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;

/**
 * 내부적으로 sdk wrapping용.
 * 
 */
public class AdController {

	/**
	 * Kept even while nothing is active, so createRenderManager and loadSdkFromApk can pass it to
	 * whichever renderer they create later.
	 */
	AdListener listener;
	/**
	 * Read with AdConfigKey names as keys; when it is null, both setup paths use the built-in
	 * renderer.
	 */
	Hashtable config;

	/**
	 * Shared by all controllers: maps an APK path to how many controllers currently run the SDK
	 * loaded from it. For example, two banners loading the same path make the count 2; the first
	 * close stores 1, and the second removes the entry.
	 */
	private static final Hashtable apkRefCounts = new Hashtable();

	/**
	 * Ordinal of DialogType.PrivacyPolicy, usable as the int dialogType for showDialogAsync.
	 */
	public static final int privacyPolicyType;
	static {
		privacyPolicyType = DialogType.PrivacyPolicy.ordinal();
	}

	/**
	 * AdMessageHandler refuses to show a dialog or full page while this is false.
	 */
	Boolean initialized = false;
	// false after banner setup, true after full-page setup

	/**
	 * It is possible to catch to Ad Change Event.
	 */
	public void setListener(AdListener listener) {
		// Only an active controller has a renderer to forward to. The reflective form passes the
		// AdListener and AdListenerResponse classes so the loaded SDK can call back through
		// ReflectiveAdListener.
		if (this.active) {
			if (this.renderManager != null) {
				this.renderManager.setAdListener(listener);
			} else {
				this.invokeSdkMethod("setAdListener", new Class[] { Class.class, Object.class, Class.class }, new Object[] { AdListener.class, listener, AdListenerResponse.class });
			}
		}
		// Stored in every case so that a renderer created later still receives it.
		this.listener = listener;
	}

	/**
	 * True once the external AdRenderManager class has been instantiated; any reflective failure
	 * resets it, after which invokeSdkMethod only logs.
	 */
	boolean sdkLoaded = false;
	Class sdkClass;
	Object sdkInstance;
	/**
	 * Checked after the loader thread is joined; loadSdkFromApk clears it again before returning,
	 * whatever the outcome.
	 */
	ClassLoader classLoader;

	Context context = null;
	RelativeLayout layout = null;// banner
	/**
	 * Non-null means the built-in path; null while active means calls go through sdkInstance.
	 */
	AdRenderManager renderManager = null;

	/**
	 * Asks the banner renderer to show its house banner, by a direct call or by reflection.
	 */
	final void renderHouseBandBanner() {
		if (this.renderManager != null) {
			TadLog.logInfo("%default.renderHouseBandBanner");
			this.renderManager.renderHouseBandBanner();
		} else {
			this.invokeSdkMethod("renderHouseBandBanner", new Class[] {}, new Object[] {});
		}
	}

	/**
	 * Forwards a new-ad request; the boolean that the built-in manager returns is dropped here.
	 */
	final void requestNewAd() {
		if (this.renderManager != null) {
			TadLog.logInfo("%default.requestNew");
			this.renderManager.requestNew();
		} else {
			this.invokeSdkMethod("requestNew", new Class[] {}, new Object[] {});
		}
	}

	/**
	 * Used for full-page and dialog work; the banner fields stay unset.
	 */
	public AdController(Context context) {
		this.context = context;
	}

	/**
	 * Leaves context null; banner setup continues on AdViewInitThread with this controller and the
	 * layout.
	 */
	public AdController(RelativeLayout layout) {
		new AdViewInitThread(this, layout).start();
	}

	/**
	 * Builds a fresh AdView sized WRAP_CONTENT in both directions; the view creates its own
	 * controller, so this instance only serves as a factory.
	 */
	protected final AdView createAdView(Context context) {
		AdView adView = new AdView(context);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		adView.setLayoutParams(layoutParams);
		return adView;
	}

	/**
	 * Guards initFullPage so the full-page setup runs at most once per controller.
	 */
	private boolean fullInitialized;

	/**
	 * initialized becomes true before any check, so even when the cache directory cannot be made
	 * and the method returns early, callers see an initialized controller with no renderManager.
	 * The choice mirrors loadAd, but the external class is built from the Context alone and no APK
	 * count is kept.
	 */
	void initFullPage(Context context) {
        if(fullInitialized)  //full한번만 등록하도록.
            return;
        fullInitialized = true;
		this.initialized = true;

		boolean isReleaseBar = true;
		if (this.config == null) {
		} else {
			// A true result from isCurrentVersion keeps the built-in renderer.
			isReleaseBar = AdConfigManager.getInstance().isCurrentVersion(this.context, (String) this.config.get(AdConfigKey.SdkVersion.toString()));
		}
		if (isReleaseBar) {
			TadLog.logInfo("2.2.default.full");
			this.createRenderManagerForContext(false);
		} else {
			String apkPath = (String) this.config.get(AdConfigKey.SdkApkPath.toString());
			// The output directory is cacheDir plus the configured SdkVersion, so each version
			// gets its own directory.
			final String distPackageName = context.getCacheDir().getAbsolutePath() + "/" + (String) this.config.get(AdConfigKey.SdkVersion.toString());
			File apkPathImpl = new File(apkPath);
			File apkPathNew = new File(distPackageName);
			TadLog.logDebug("Check Output DIR");
			apkPathNew.mkdirs();
			// mkdirs returns false when the directory already exists, so the result is judged by
			// exists instead.
			if (!apkPathNew.exists()) {
				TadLog.logInfo("apkPathNew is not exists()");
				return;
			}
			
			// A missing APK falls back to the built-in renderer.
			if (!apkPathImpl.exists()) {
				isReleaseBar = true;
			} else {
				// loadSdkFromApk returns true when the built-in renderer should be used and false
				// when an external instance was created.
				if (loadSdkFromApk(apkPath, distPackageName, new Class[] { Context.class }, new Object[] { this.context })) {
					isReleaseBar = true;
				} else {
					isReleaseBar = false;
				}
			}
			if (isReleaseBar) {
				TadLog.logInfo("2.2.default.full");
				this.createRenderManagerForContext(false);
			} else {
				TadLog.logInfo("2.2.live.full");
				this.renderManager = null;
			}
		}
	}

	private void createRenderManagerForContext(boolean live) {
		if (this.renderManager == null) {
			this.renderManager = new AdRenderManager(this.context);
		}
	}

	/**
	 * Shows a full page with popupType 2 on a background thread.
	 */
	public void showFull() {
		this.showFullPageAsync(2);
	}

	public void showFullPageAsync(int popupType) {
		ShowFullPageThread d = new ShowFullPageThread(this, popupType);
		d.start();
	}

	/**
	 * dialogType is a DialogType ordinal, as AdDialogManager passes it.
	 */
	public void showDialogAsync(int dialogType) {
		ShowDialogThread th = new ShowDialogThread(this, dialogType);
		th.start();
	}

	public AdController() {
	}

	/**
	 * Created while the controller is constructed, so it binds to the looper of the constructing
	 * thread.
	 */
	final Handler handler = new AdMessageHandler(this);

	/**
	 * Sets up the banner path for bannerLayout. The Message with what 1 goes to the renderer; when
	 * it is sent back, AdMessageHandler closes and reloads this controller. Unlike initFullPage
	 * this can run again, and it resets initialized to false.
	 */
	void loadAd(RelativeLayout bannerLayout) {
		Message config = handler.obtainMessage(1);
		boolean isReleaseBar = true;
		this.initialized = false;
		this.layout = bannerLayout;
		if (this.config == null) {
			isReleaseBar = true;
		} else {
			isReleaseBar = AdConfigManager.getInstance().isCurrentVersion(this.context, (String) this.config.get(AdConfigKey.SdkVersion.toString()));
		}
		if (isReleaseBar) {
		} else {
			// The cache directory comes from the layout's context, because context stays null for
			// controllers built from a layout.
			Context context = bannerLayout.getContext();
			String apkPath = (String) this.config.get(AdConfigKey.SdkApkPath.toString());
			final String distPackageName = context.getCacheDir().getAbsolutePath() + "/" + (String) this.config.get(AdConfigKey.SdkVersion.toString());
			TadLog.logDebug("Check Output DIR");
			File apkPathNew = new File(distPackageName);
			apkPathNew.mkdirs();
			if (!apkPathNew.exists()) {
				TadLog.logInfo("apkPathNew is not exists()");
				return;
			}
			if (!(new File(apkPath).exists())) {
				isReleaseBar = true;
			} else {
				// The external constructor takes the layout and the reload message, matching the
				// built-in banner constructor.
				if (this.loadSdkFromApk(apkPath, distPackageName, new Class[] { RelativeLayout.class, Message.class }, new Object[] { this.layout, config })) {
					isReleaseBar = true;
				} else {
					isReleaseBar = false;
					// Only a successful external load marks the controller active here and counts
					// one more user of this APK path.
					this.active = true;
					this.apkPath = apkPath;
					if (apkRefCounts.containsKey(apkPath)) {
						apkRefCounts.put(apkPath, ((Integer) apkRefCounts.get(apkPath)).intValue() + 1);
					} else {
						apkRefCounts.put(apkPath, new Integer(1));
					}
				}

			}
		}

		if (isReleaseBar) {
			this.createRenderManager(false, bannerLayout, config);
			TadLog.logInfo("2.1.default.bar");
		} else {
			renderManager = null;
			TadLog.logInfo("2.2.live.bar");
		}

	}

	/**
	 * Creates the built-in banner render manager once.
	 */
	private void createRenderManager(boolean fullpage, RelativeLayout bannerLayout, Message config) {
		// Does nothing if a renderer already exists. Otherwise it marks the controller active and
		// replays any listener that setListener stored while the controller was inactive.
		if (renderManager == null) {
			this.renderManager = new AdRenderManager(bannerLayout, config);
			active = true;
			if (listener != null) {
				setListener(listener);
			}
		}
	}

	/** apk for load as class * */
	private String apkPath;
	/**
	 * Gates every forwarded call. A successful load sets it, close clears it, and AdMessageHandler
	 * forces it true again before a reload.
	 */
	boolean active = false;

	/**
	 * Returns false at once if an SDK is already loaded, and false after a successful
	 * instantiation. Returns true when the loader is still missing after the wait or when any step
	 * throws, which tells the caller to use the built-in renderer.
	 */
	private boolean loadSdkFromApk(final String sdkApkPath, final String distPackageName, final Class[] params, final Object[] paramValue) {
		if (this.sdkLoaded) {
			return false;
		}

		boolean isReleaseBar = true;

		final String clModuleName = AdRenderManager.class.getName();
		// The loader thread gets at most 3000 ms; after that the method goes on with whatever
		// classLoader holds, while the thread may still be running.
		Thread t = new Thread(new LoadSdkThread(this, sdkApkPath, distPackageName));
		t.start();
		try {
			t.join(3000);
		} catch (InterruptedException e1) {
			if (this.classLoader != null) {
				this.classLoader.clearAssertionStatus();
				this.classLoader = null;
			}
			e1.printStackTrace();
		}

		try {
			if (this.classLoader == null) {
			} else {
				// Set before loadClass so the listener call below passes invokeSdkMethod's
				// sdkLoaded check; the catch resets it on failure.
				this.sdkLoaded = true;
				// The class is looked up under the built-in AdRenderManager's name, so the APK
				// must supply a class of that same name with a constructor matching params.
				this.sdkClass = this.classLoader.loadClass(clModuleName);
				this.sdkInstance = this.sdkClass.getConstructor(params).newInstance(paramValue);

				if (this.listener != null) {
					this.invokeSdkMethod("setAdListener", new Class[] { Class.class, Object.class, Class.class }, new Object[] { AdListener.class, this.listener, AdListenerResponse.class });
				}

				isReleaseBar = false;
			}
		} catch (Exception e) {
			TadLog.logError("!E0014: Must reinstall the latest version: SDK stop working; ", e);
			this.sdkLoaded = false;
		}

		if (this.classLoader != null) {
			this.classLoader.clearAssertionStatus();
			this.classLoader = null;
		}

		return isReleaseBar;
	}

	/**
	 * 메소드 호출.
	 */
	boolean invokeSdkMethod(final String methodName, final Class[] params, final Object[] paramValue) {
		// Returns true only when the call ran without throwing. getDeclaredMethod finds only
		// methods declared on the loaded class itself. Any exception, including one thrown inside
		// the SDK, sets sdkLoaded false, so later calls only log.
		boolean result = false;
		try {
			if (this.sdkLoaded) {
				Method m = this.sdkClass.getDeclaredMethod(methodName, params);
				if (m != null) {
					m.setAccessible(true);
					m.invoke(this.sdkInstance, paramValue);
					result = true;
				}
			} else {
				TadLog.logInfo("E0010: Must reinstall the latest version: SDK stop working(" + this + ")- " + methodName);
			}
		} catch (Exception e) {
			TadLog.logError("!E0013: Must reinstall the latest version: SDK stop working; ", e);
			this.sdkLoaded = false;
		}
		TadLog.logInfo("%invoke." + methodName + ":" + this.sdkLoaded);
		return result;
	}

	/**
	 * Like invokeSdkMethod, but returns the SDK method's own Boolean result. A null or non-Boolean
	 * return, an unloaded SDK or a failure all give false.
	 */
	private boolean invokeSdkMethodWithResult(final String methodName, final Class[] params, final Object[] paramValue) {
		boolean result = false;
		try {
			if (this.sdkLoaded) {
				Method m = this.sdkClass.getDeclaredMethod(methodName, params);
				if (m != null) {
					m.setAccessible(true);
					Object actionDe = m.invoke(this.sdkInstance, paramValue);
					if (actionDe != null && actionDe instanceof Boolean) {
						result = (Boolean) actionDe;
					}
				}
			} else {
				TadLog.logVerbose("!E0009: Must reinstall the latest version: SDK stop working; ");
			}
		} catch (Exception e) {
			TadLog.logError("!E0012: Must reinstall the latest version: SDK stop working; ", e);
			this.sdkLoaded = false;
		}
		return result;
	}

	/****** SDK lifecycle control methods ********/

	protected void close() {
		// Does nothing unless active, so a second close has no effect until a reload sets active
		// again.
		if (this.active) {
			if (this.renderManager != null) {
				this.renderManager.close();
				this.renderManager = null;
				TadLog.logInfo("%default.close");
			} else {
				// apkPath is set only by loadAd's external branch, so a full-page controller
				// running external code skips the reference count.
				if (this.apkPath != null) {
					this.invokeSdkMethod("close", new Class[] {}, new Object[] {});
					// The last user removes the entry. It deletes the file only if the config now
					// names a different APK path, so the currently configured APK stays on disk.
					int count = (Integer) apkRefCounts.get(this.apkPath);
					count--;
					if (count <= 0) {
						Context context = this.layout.getContext();
						boolean hitR = !((String) this.config.get(AdConfigKey.SdkApkPath.toString())).equals(this.apkPath);
						if (hitR) {
							this.deleteApk(context, this.apkPath);
							TadLog.logInfo("@Hit R");
						}
						apkRefCounts.remove(this.apkPath);
					} else {
						apkRefCounts.put(this.apkPath, count);
					}
				}
				this.sdkClass = null;
				this.sdkInstance = null;
				TadLog.logInfo("%cl.clearAssertionStatus");
				if (this.classLoader != null) {
					this.classLoader.clearAssertionStatus();
					this.classLoader = null;
				}
				TadLog.logInfo("%invoke.close");
			}

			this.active = false;
		}
	}

	/**
	 * Deletes the file if it is present. Any Throwable is logged rather than thrown, and the
	 * result of delete is not checked.
	 */
	private void deleteApk(Context context, String apkPath) {
		try {
			File f = new File(apkPath);
			if (f.exists()) {
				f.delete();
			}
		} catch (Throwable e) {
			TadLog.logError("E0139:failed to delete apk file:" + e.getLocalizedMessage(), e);
		}
	}

	/**
	 * Reports false when inactive; otherwise it returns the renderer's answer, which the built-in
	 * manager always gives as false.
	 */
	protected boolean onTouchEvent() {
		if (this.active) {
			if (this.renderManager != null) {
				return this.renderManager.onTouchEvent();
			} else {
				return this.invokeSdkMethodWithResult("onTouchEvent", new Class[] {}, new Object[] {});
			}
		}
		return false;
	}

	/**
	 * Each hook below follows the same rule: nothing while inactive, a direct call on the built-in
	 * manager, or a reflective call whose primitive parameter types such as int.class must match
	 * the external method's signature exactly.
	 */
	protected void onWindowVisibilityChanged(int visibility) {
		if (this.active) {
			if (this.renderManager != null) {
				this.renderManager.onWindowVisibilityChanged(visibility);
			} else {
				this.invokeSdkMethod("onWindowVisibilityChanged", new Class[] { int.class }, new Object[] { Integer.valueOf(visibility) });
			}
		}
	}

	protected void onWindowFocusChanged(boolean hasWindowFocus) {
		if (this.active) {
			if (this.renderManager != null) {
				this.renderManager.onWindowFocusChanged(hasWindowFocus);
			} else {
				this.invokeSdkMethod("onWindowFocusChanged", new Class[] { boolean.class }, new Object[] { Boolean.valueOf(hasWindowFocus) });
			}
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (this.active) {
			if (this.renderManager != null) {
				this.renderManager.onSizeChanged(w, h, oldw, oldh);
			} else {
				this.invokeSdkMethod("onSizeChanged", new Class[] { int.class, int.class, int.class, int.class }, new Object[] { Integer.valueOf(w), Integer.valueOf(h), Integer.valueOf(oldw), Integer.valueOf(oldh) });
			}
		}
	}

	protected boolean onKeyUp(int keyCode, KeyEvent event) {
		if (this.active) {
			if (this.renderManager != null) {
				return this.renderManager.onKeyUp(keyCode, event);
			} else {
				return this.invokeSdkMethodWithResult("onKeyUp", new Class[] { int.class, KeyEvent.class }, new Object[] { Integer.valueOf(keyCode), event });
			}
		}
		return false;
	}

	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		if (this.active) {
			if (this.renderManager != null) {
				return this.renderManager.onKeyDown(keyCode, event);
			} else {
				return this.invokeSdkMethodWithResult("onKeyDown", new Class[] { int.class, KeyEvent.class }, new Object[] { Integer.valueOf(keyCode), event });
			}
		}
		return false;
	}

	protected void setVisibility(int visiblity) {
		if (this.active) {
			if (this.renderManager != null) {
				this.renderManager.setVisibility(visiblity);
			} else {
				this.invokeSdkMethod("setVisibility", new Class[] { int.class }, new Object[] { Integer.valueOf(visiblity) });
			}
		}
	}

	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (this.active) {
			if (this.renderManager != null) {
				this.renderManager.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
			} else {
				this.invokeSdkMethod("onFocusChanged", new Class[] { boolean.class, int.class, Rect.class }, new Object[] { Boolean.valueOf(gainFocus), Integer.valueOf(direction), previouslyFocusedRect });
			}
		}
	}

}
