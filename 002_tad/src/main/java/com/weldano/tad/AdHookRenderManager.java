/*
 * Chooses between the bundled AdRenderManager and a class of the same name loaded at runtime from
 * a downloaded SDK APK, then forwards every call to whichever one was built. Each initialize
 * overload loads SDK properties, asks the storage manager whether the built-in SDK applies, and
 * otherwise tries to construct the external class by reflection, falling back to the bundled one.
 * A non-null mRenderManager means the bundled path is active; null means calls go through invoke
 * or invokeReturnBoolean on mObjRenderManager. In banner mode a handler message lets the renderer
 * trigger a close, re-initialize and new ad request.
 */
package com.weldano.tad;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.filesystem.AdStorageSystemManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class AdHookRenderManager {

	/** SCREEN에 대한 구분 코드 */
	public final static int SCREEN_PORTAIT    = 1;
	
	/** SCREEN에 대한 구분 코드 */
	public final static int SCREEN_LANDSCAPE  = 0;
	
	/** SCREEN에 대한 구분 코드 */
	public final static int SCREEN_UNSPECIFIED= 2;
	
	/** Context **/
	private Context mContext = null;
	/** AdView **/
    private RelativeLayout mAdView = null;
	/** Full 가이드 배너 여부 **/
	private Boolean mFullMode = false;
	/** Render Manager via default implements. */
	private AdRenderManager mRenderManager = null;
	
	/** Constructor */
	public AdHookRenderManager() {
		// Leaves mFullMode false and mRenderManager null, so calls fall to the reflection path,
		// which only logs E0010 because isInit is false.
		return;
	}
	
	/**
	 * AdView를 생성하여 반환한다.
	 * @param context
	 * @return
	 */
	public AdView createAdView(Context context) {
		AdView adView = new AdView(context);
		adView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return adView;
	}
	
	/** Constructor Full 가이드 배너 */
	public AdHookRenderManager(Context context) {
        // Full-page mode: showFull is allowed and setURLsForDev returns false.
        initialize(context);
	}

	/**
	 * InApp-Banner 설정
	 * @param adView
	 */
	public AdHookRenderManager(RelativeLayout adView) {
		// Banner mode: mFullMode stays false, so showFull throws for this instance.
		initialize(adView);
		return;
	}
	
	/**
	 * Full 가이드 배너 초기화
	 * @param context
	 */
	private void initialize(Context context) {
		
		// Starts on the bundled renderer; only a successful reflective load below turns it off.
		boolean isDefault = true;
		
        this.mContext = context;
        this.mFullMode = true;
        
        /**
         * init TAD Properties from application config
         */
        AdUtilites.initPropertiesFromMeataData(context);
        
        /**
         * show TAD Properties on the console
         */
        AdUtilites.printSdkProperties(context);

		/** update 완료 후 */
		if (AdStorageSystemManager.isBuiltIn(context)) {
			isDefault = true;
		}
		else {
			/** new apk exists ? */
			String localApk  = AdStorageSystemManager.getSdkApkPath(context);
			/** cache dir */
			String tmpApkPath= context.getCacheDir().getAbsolutePath();

			/** local sdk exists? **/
			File apk = new File(localApk);
			if (apk.exists()) {
				// initApkReference returns true on failure, so true keeps the bundled renderer and
				// false means the external instance is live. The external class needs a
				// constructor taking only a Context, and unlike banner mode the optimized dex goes
				// straight into the cache dir.
				if (initApkReference(localApk, tmpApkPath, new Class[] {Context.class}, new Object[] {mContext} )) {
					isDefault = true;
				}
				else {
					isDefault = false;
				}
			}
			else {
				isDefault = true;
			}
		}

		/** 사용하게 될 SDK 결정 **/
		if (isDefault) {
			mRenderManager = new AdRenderManager(mContext); //이 시점에서 error가 나면 안됨..
		}
		else {
			mRenderManager = null;
		}
	}
	
	/**
	 * Inapp 배너 초기화
	 * @param adView
	 */
	private void initialize(RelativeLayout adView) {
        
		/**
		 * Live-Update Message를 생성합니다.
		 */
        final Message liveUpdateMessage = hanler.obtainMessage(AdHookRenderManager.WHAT_RELOAD_THE_RECENT_VERSION_OF_SDK);
        
		boolean isDefault = true;
		
		/** context 초기화 */
		Context context = adView.getContext();
		
        // All field initializers, hanler included, run before any constructor body, so the message
        // obtained above is bound to the handler; each call gets a fresh message.
        mFullMode = false;
        this.mAdView = adView;
        
        /**
         * init TAD Properties from application config
         */
        AdUtilites.initPropertiesFromMeataData(context);

        /**
         * show TAD Properties on the console
         **/
        AdUtilites.printSdkProperties(context);

		/** update 완료 후 */
		if (AdStorageSystemManager.isBuiltIn(context)) {
			isDefault = true;
		}
		else {
			/** new apk exists ? */
			String localApk  = AdStorageSystemManager.getSdkApkPath(context);
			/** cache dir ... */
			String tmpApkPath= context.getCacheDir().getAbsolutePath();
			/** SDK 버전별 cache-path */
			String tmpApkPathNew = tmpApkPath+"/"+AdStorageSystemManager.getSdkVersion(context);
			// Optimized dex output goes into a per-version subfolder: if getSdkVersion gives "5",
			// the path is <cache>/5. mkdirs does nothing when the folder already exists.
			File tmpDir = new File(tmpApkPathNew);
			tmpDir.mkdirs();

			/** local sdk exists? **/
			File apk = new File(localApk);
			if (apk.exists()) {
				// The external class needs a (RelativeLayout, Message) constructor and receives
				// the live-update message; a true return means the load failed.
				if (initApkReference(localApk, tmpApkPathNew, new Class[] {RelativeLayout.class, Message.class}, new Object[]{this.mAdView, liveUpdateMessage})) {
					AdLog.println("*default:true");
					isDefault = true;
				}
				else {
					AdLog.println("*apk:true");
					isDefault = false;
				}
			}
		}
		
		/** 사용하게 될 SDK 결정 **/
		if (isDefault) {
			// The bundled constructor throws on a null view, a null view context or a null
			// message.
			mRenderManager = new AdRenderManager(mAdView, liveUpdateMessage); //이 시점에서 error가 나면 안됨..
			// Dropping any earlier external class and clearing isInit lets a later
			// initApkReference load again.
			mClassRenderManager = null;
			mObjRenderManager = null;
			isInit = false;
		}
		else {
			mRenderManager = null;
		}
		
		return;
	}
	
	/**
	 * reflection Instance
	 */
	boolean isInit = false;
    /** AdRenderManager **/
    Class   mClassRenderManager;
    /** 클래스의 인스턴스화 **/
    Object  mObjRenderManager;

    /**
     * APK 참조 로드
     * @param localApk
     * @param tmpApkPath
     * @param parameterTypes
     * @param parameterObjects
     * @return 로드 실패 여부
     */
	@SuppressWarnings("unchecked")
	private boolean initApkReference(String localApk, String tmpApkPath, Class[] parameterTypes, Object[] parameterObjects) {
		
		/** already loaded */
		if (isInit) {
			// A repeat call while an instance is live reports success, so the caller keeps using
			// the existing external instance instead of building a bundled one.
			return false;
		}
		
		// True means failure; it becomes false only after both the class load and the construction
		// succeed.
		boolean isFailed = true;
		
        // The name comes from the bundled class, so the APK must contain a class with the same
        // fully qualified name.
        String sLoadClass = AdRenderManager.class.getName();
        // The parent is the system class loader, not the app's loader, so the name resolves to the
        // class in the APK rather than the bundled copy; tmpApkPath receives the optimized dex.
        ClassLoader cl = new DexClassLoader(localApk, tmpApkPath, null, ClassLoader.getSystemClassLoader());
        
        /** make reflection class.. */
        try {
			/** NEW-APK-new generated class... */
        	AdLog.println("*new type=\"AdHookRenderManager\"");
        	AdLog.println("*load classes");
            mClassRenderManager = cl.loadClass(sLoadClass);
            
            /** 생성자 - LIVE-SDK 생성 */
            AdLog.println("*create new instance");
            Constructor con = mClassRenderManager.getConstructor(parameterTypes);
            // getConstructor finds only public constructors; any exception, including one thrown
            // inside that constructor, lands in the catch with isInit false.
            mObjRenderManager = con.newInstance(parameterObjects);
            isFailed = false;
            isInit = true;
		}
		catch (Exception e) {
			AdLog.println("!E0014: Must reinstall the latest version: SDK stop working; ", e);
			isInit = false;
		}
        
        return isFailed;
	}
	
	/**
	 * reflection
	 * @param methodName
	 * @param types
	 * @param values
	 */
	private void invoke(String methodName, Class[] types, Object[] values) {
        try {
			if (isInit) {
				// getDeclaredMethod finds methods of any visibility declared on the loaded class,
				// and setAccessible lets the protected ones be called from here.
				Method method = mClassRenderManager.getDeclaredMethod(methodName, types);
				if (method!=null) {
					method.setAccessible(true);
		        	/** NEW-APK invoke default method */
					method.invoke(mObjRenderManager, values);
				}
			}
			else {
				AdLog.println("E0010: Must reinstall the latest version: SDK stop working; ");
			}
		}
		catch (Exception e) {
			AdLog.println("!E0013: Must reinstall the latest version: SDK stop working; ", e);
			// One failed call disables the whole reflection path: every later invoke only logs
			// E0010 until initApkReference succeeds again.
			isInit = false;
		}
        return;
	}

	/**
	 * reflection
	 * @param methodName
	 * @param types
	 * @param values
	 */
	private boolean invokeReturnBoolean(String methodName, Class[] types, Object[] values) {
		// Stays false when nothing is loaded, when the call throws, or when the method returns
		// null or a non-Boolean.
		boolean is = false;
		
        try {
			if (isInit) {
				Method method = mClassRenderManager.getDeclaredMethod(methodName, types);
				if (method!=null) {
					method.setAccessible(true);
		        	/** NEW-APK invoke default method */
					Object o = method.invoke(mObjRenderManager, values);
					if (o!=null && o instanceof Boolean) {
						is = ((Boolean)o).booleanValue();
					}
				}
			}
			else {
				AdLog.printlnPublic("!E0009: Must reinstall the latest version: SDK stop working; ");
			}
		}
		catch (Exception e) {
			AdLog.println("!E0012: Must reinstall the latest version: SDK stop working; ", e);
			// As in invoke, a failure here disables later reflective calls.
			isInit = false;
		}
        return is;
	}

	/**
	 * Full 가이드 배너 실행
	 */
	public void showFull() {
		showFull(SCREEN_UNSPECIFIED);
	}
	
	/**
	 * Full 가이드 배너 실행
	 */
	public void showFull(int screenOrientation) {
		// Only full-page instances may show; a banner instance throws E0011.
		if (mFullMode) {
			if (mRenderManager != null) {
				AdLog.println("%default.ishowFull");
				mRenderManager.showFull(screenOrientation);
			}
			else {
				AdLog.println("%invoke.ishowFull");
				invoke("showFull", new Class[] {int.class}, new Object[] {screenOrientation});
			}
		}
		else {
			throw new RuntimeException("!E0011: Not be initialized to show the Full Page Banner");
		}
		return;
	}

	/**
	 * 서버로부터 신규 광고 요청
	 */
	private void requestNew() {

		/**
		 * 기본으로 들어온 SDK 내부에서 처리.
		 */
		if (mRenderManager != null) {
			AdLog.println("%default.requestNew");
			// The bundled result, whether the controller bar started a request, is discarded.
			mRenderManager.requestNew();
		}
		/**
		 * 신버전 APK 에서 처리.
		 */
		else {
			AdLog.println("%invoke.requestNew");
			invoke("requestNew", new Class[] {}, new Object[] {});
		}
		return;
	}

	/**
	 * 기본 자사 밴드 배너 노출
	 */
	protected void renderDefaultBandBanner() {
		
		if (mRenderManager != null) {
			AdLog.println("%default.renderHouseBandBanner");
			mRenderManager.renderHouseBandBanner();
		}
		else {
			AdLog.println("%invoke.renderDefaultBandBanner");
			// The reflective name is renderHouseBandBanner, matching the bundled method rather
			// than this method's own name.
			invoke("renderHouseBandBanner", new Class[] {}, new Object[] {});
		}
		return;
	}
	
	/**
	 * 개발자 디버깅 설정 변경
	 * @param adViewServerUrl
	 * @param responderUrl
	 * @param customNCode
	 * @return
	 */
	public boolean setURLsForDev( String adViewServerUrl, String responderUrl, int customNCode) {
		if (mFullMode) {
			return false;
		}
		
		if (mRenderManager != null) {
			return mRenderManager.setURLsForDev(adViewServerUrl, responderUrl, customNCode);
		}
		else {
			// The invoked result is not read, so on the reflection path the caller gets false.
			invoke("setURLsForDev", new Class[] {String.class,String.class,Integer.class}, new Object[] {adViewServerUrl, responderUrl, customNCode});
		}
		return false;
	}
	
	/**
	 * 배너 갱신에 사용
	 */
	public final static int WHAT_RELOAD_THE_RECENT_VERSION_OF_SDK = 1;
	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that constructs this
	 * object, so handleMessage runs on that thread.
	 */
	private final Handler hanler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			/** live reload **/
			case WHAT_RELOAD_THE_RECENT_VERSION_OF_SDK :
				AdLog.println("*close old version");
				// Order matters: close the current renderer while isRunning is still true, clear
				// isInit so the APK is loaded again, and set isRunning back to true because
				// onDetachedFromWindow cleared it and every forwarder checks it.
				onDetachedFromWindow();
				isInit = false; //새로 발급 받으면 초기화 되어야 함.
				isRunning = true;
				/** 자원을 새로 작업하여야 하는데.. */
				AdLog.println("*try to start new version");
				// Re-runs banner setup with the same view, which obtains a fresh live-update
				// message for the new renderer.
				initialize(mAdView);
				AdLog.println("*success to start new version");
				
				/** 광고 신규 요청 */
				if (mAdView!=null) {
					AdLog.println("*send request to server to get new ad");
					requestNew();
				}
				break;
			}
			return;
		}
	};
	
	/** Com.Android **/
	boolean isRunning = true;
	protected void onDetachedFromWindow() {
		// isRunning makes teardown happen once; later calls and every forwarder below do nothing
		// until a reload sets it true again.
		if (isRunning) {
			/** 서브 콜 종료 */
			if (mRenderManager != null) {
				mRenderManager.close();
				mRenderManager = null;
				AdLog.println("%default.close");
			}
			else {
				// The reflective close only logs when isInit is false; the class and instance
				// references are dropped either way.
				invoke("close", new Class[] {}, new Object[] {});
				mClassRenderManager = null;
				mObjRenderManager = null;
				AdLog.println("%invoke.close");
			}
			AdStorageSystemManager.getInstance().closePreferences();
			isRunning = false;
		}
		return;
	}
	
	/** Com.Android **/
	protected boolean onTouchEvent() {
		// False when stopped, when the reflective call fails, or from the bundled renderer, whose
		// handler always returns false.
		boolean is = false;
		if (isRunning) {

			/** 서브 콜 전달 */
			if (mRenderManager != null) {
				return mRenderManager.onTouchEvent();
			}
			else {
				is = invokeReturnBoolean("onTouchEvent", new Class[]{}, new Object[]{});
			}
		}
		return is;
	}

	/** Com.Android **/
	protected void onWindowVisibilityChanged(int visibility) {
		// Forwarders share one pattern: ignored once stopped, a direct call on the bundled
		// renderer, otherwise a reflective call whose parameter types match the bundled signature.
		if (isRunning) {
			/** 서브 콜 전달 */
			if (mRenderManager != null) {
				mRenderManager.onWindowVisibilityChanged(visibility);
			}
			else {
				invoke("onWindowVisibilityChanged", new Class[]{int.class}, new Object[]{visibility});
			}
		}
		return;
	}

	/** Com.Android **/
	protected void onWindowFocusChanged(boolean hasWindowFocus) {
		if (isRunning) {
			/** 서브 콜 전달 */
			if (mRenderManager != null) {
				mRenderManager.onWindowFocusChanged(hasWindowFocus);
			}
			else {
				invoke("onWindowFocusChanged", new Class[]{boolean.class}, new Object[]{hasWindowFocus});
			}
		}
		return;
	}

	/** Com.Android **/
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (isRunning) {
			/** 서브 콜 전달 */
			if (mRenderManager != null) {
				mRenderManager.onSizeChanged(w,h,oldw,oldh);
			}
			else {
				invoke("onSizeChanged", new Class[]{int.class, int.class, int.class,int.class }, new Object[]{w,h,oldw,oldh});
			}
		}
		return;
	}

	/** Com.Android **/
	protected boolean onKeyUp(int keyCode, KeyEvent event) {
		// Returns whether the renderer consumed the key; false when stopped or on reflective
		// failure.
		boolean is = false;
		if (isRunning) {
			/** 서브 콜 전달 */
			if (mRenderManager != null) {
				return mRenderManager.onKeyUp(keyCode, event);
			}
			else {
				is = invokeReturnBoolean("onKeyUp", new Class[]{int.class, KeyEvent.class}, new Object[]{keyCode, event});
			}
		}
		return is;
	}

	/** Com.Android **/
	protected boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean is = false;
		if (isRunning) {
			/** 서브 콜 전달 */
			if (mRenderManager != null) {
				return mRenderManager.onKeyDown(keyCode, event);
			}
			else {
				is = invokeReturnBoolean("onKeyDown", new Class[]{int.class, KeyEvent.class}, new Object[]{keyCode, event});
			}
		}
		return is;
	}

	/** Com.Android **/
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		if (isRunning) {
			/** 서브 콜 전달 */
			if (mRenderManager != null) {
				mRenderManager.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
			}
			else {
				invoke("onFocusChanged", new Class[]{boolean.class, int.class, Rect.class}, new Object[]{gainFocus, direction, previouslyFocusedRect});
			}
		}
		return;
	}
	
}
