/*
 * Activity that shows an ad popup by handing its lifecycle, key and touch events to a render
 * object. onCreate takes a per-type ticket from TicketCounter and finishes at once without one.
 * When storage reports the built-in SDK, it builds a bundled AdActivity; otherwise it tries to
 * load the matching class from the downloaded apk with DexClassLoader. Every callback then
 * forwards either by reflection through invoke, when mIsApkUsed is set, or directly to mActivity,
 * and finish returns the ticket.
 */
package com.weldano.tad.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.sdk.activity.AdActivity;
import com.weldano.tad.sdk.activity.FullPageActivity;
import com.weldano.tad.sdk.activity.PopupWebviewActivity;
import com.weldano.tad.sdk.filesystem.AdStorageSystemManager;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Description: 광고 배너 팝업 페이지.
 * 내장 버전 또는 다운로드된 apk의 activity에 라이프 사이클을 위임한다.
 */
public class AdPopupView extends Activity {
	
	/**
	 * Integer codes carried in the POPUP_TYPE extra: 0 WebPopup, 1 FullPageBanner, 2 ImagePopup;
	 * any other value throws from fromInteger and so fails onCreate.
	 */
	public enum PopupType {
		WebPopup,
		FullPageBanner,
		ImagePopup,
		;
		public static PopupType fromInteger(int i){
    		PopupType p = WebPopup;
    		switch (i) {
    		case 0: p = WebPopup; break;
    		case 1: p = FullPageBanner; break;
    		case 2: p = ImagePopup; break;
    		default: throw new RuntimeException();
    		}
    		return p;	
    	}
	};
	
	/**
	 * Instance of the class loaded from the apk; it is reached only through invoke.
	 */
	Object mObjRenderManager;
	/**
	 * Description: apk에서 로드한 activity 클래스.
	 */
	Class mClassRenderManager;  
	private AdActivity mActivity = null;
	/**
	 * True only when onCreate obtained a ticket; finish checks it so that only a ticket actually
	 * taken is released.
	 */
	private boolean isTicketValid;
	private PopupType mType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		// Bundle.getInt returns 0 for a missing key, so an intent without this extra opens a
		// WebPopup.
		mType = PopupType.fromInteger(extras.getInt(AdPopupView.POPUP_TYPE));
		AdLog.println(new StringBuilder("$Popup Type:").append(mType).toString());
		/**
		 * Description: 티켓을 얻지 못하면 즉시 액티비티를 종료함.
		 */
		isTicketValid = TicketCounter.getInstance().tryToTakeTicket(mType);
		AdLog.println(new StringBuilder("*TicketCounter:").append(isTicketValid).toString());
		if (!isTicketValid){
			// finish releases nothing here, because isTicketValid is still false.
			finish();
			return;
		}
		// mIsNotRun is static, so the stored debug mode is read once per process, on the first
		// popup that gets a ticket.
		if (mIsNotRun) {
			AdLog.setDebugMode(this);
			mIsNotRun = false;
		}
		
		/**
		 * Description: apk에서 로드된 activity가 있으면 invoke로, 없으면 내장 activity로 처리함.
		 * 
		 * <br>- 존재하는 팝업 타입: 
		 * <li>1, WebPopUp:
		 * webview를 이용한 페이지 팝업.
		 * <li>2, FullPageBanner: 
		 * webview를 이용한 전체 페이지 배너.
		 * <li>3, ImagePopUp: 
		 * 이미지 배너 타입
		 */
		mActivity = createNewAdActivity(mType);
		// On the apk path mActivity is null, so only invoke reaches the render object.
		if (mIsApkUsed) {
			invoke("onCreate", new Class[]{Bundle.class}, new Object[]{savedInstanceState});
		} else {
			mActivity.onCreate(savedInstanceState);
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/**
	 * Description: 내장 sdk 사용 여부에 따라 activity를 생성함.
	 */
	private AdActivity createNewAdActivity(PopupType type) {
		AdActivity adC = null;
		
		if (AdStorageSystemManager.isBuiltIn(this)) {
			adC = defaultVersionCreateNewAdActivity(type);
		}
		else {
			adC = updateVersionCreateNewAdActivity(type);
		}
		return adC;
	}
	
	private AdActivity defaultVersionCreateNewAdActivity(PopupType type) {
		AdActivity adC = null;
		
		switch(type){
		case WebPopup:		  adC = new PopupWebviewActivity(this); break;
		case FullPageBanner:  adC = new FullPageActivity(this); break;
		// ImagePopup reaches this branch and throws, so only the two webview types have a bundled
		// implementation.
		default: throw new RuntimeException();
		}
		
		return adC;
	}
	
	private boolean mIsApkUsed;
	
	/**
	 * Description: 다운로드된 apk가 있으면 그 안의 activity를 로드하고, 실패하면 내장 activity를 사용함.
	 */
	private AdActivity updateVersionCreateNewAdActivity(PopupType type) {
		String localApk = AdStorageSystemManager.getSdkApkPath(this); // full path.
		// Optimized dex output goes to a cache subfolder named after the stored SDK version, for
		// example cacheDir plus "/1.23".
		String tmpApkPath = getCacheDir().getAbsolutePath(); // full path.
		StringBuilder buff = new StringBuilder(tmpApkPath);
		buff.append("/");
		buff.append(AdStorageSystemManager.getSdkVersion(this));
		String tmpApkPathNew = buff.toString();
		File tmpDir = new File(tmpApkPathNew);
		tmpDir.mkdirs();
		
		File apk = new File(localApk);
		// If the apk file is missing or loading fails, mIsApkUsed stays false and the bundled
		// activity is built instead.
		if (apk.exists()) {
			boolean isSuccess = initApkReference(type
					, localApk, tmpApkPathNew, new Class[]{Activity.class}, new Object[]{this});
			if (isSuccess) mIsApkUsed = true;
		}
		
		AdActivity adc = null;
		if (!mIsApkUsed) adc = defaultVersionCreateNewAdActivity(type);
		
		return adc;
	}
	
	private boolean initApkReference(PopupType type, String localApk, String tmpApkPath, Class[] clss, Object[] objs) {
		boolean isSuccess = false;
		String sLoadClass = null;
		
		// With the system class loader as parent, the app's classes are not visible through it, so
		// the class comes from the apk. It is a different class from the bundled one of the same
		// name and can only be used through reflection, never by cast.
		DexClassLoader cl = new DexClassLoader(localApk, tmpApkPath, null, ClassLoader.getSystemClassLoader());
		
		/**
		 * Description: 팝업 타입에 맞는 클래스 이름으로 apk에서 클래스를 로드함.
		 */
		switch (type) {
			case WebPopup:
				// The apk must contain a class with the same fully qualified name as the bundled
				// one.
				sLoadClass = PopupWebviewActivity.class.getName();
				break;
			case FullPageBanner:
				sLoadClass = FullPageActivity.class.getName();
				break;
			default: throw new RuntimeException();
		}
		
		try {
			AdLog.println("*load classes type=AdPopupView");
			
			mClassRenderManager = cl.loadClass(sLoadClass);
			// The loaded class needs a public constructor that takes a single Activity; this popup
			// is passed as that Activity.
			Constructor con = mClassRenderManager.getConstructor(clss);
			mObjRenderManager = con.newInstance(objs);
			isSuccess = true;
		} catch (Throwable e) {
			AdLog.println("!E0021: failed to load apk with AdPopupView", e);
			isSuccess = false;
		}
		
		return isSuccess;
	}
	
	/**
	 * Description: 전달받은 parameter를 통해 대상 Method를 Invoke한다.
	 * 
	 * @param methodName
	 * 실행하고자 하는 메소드 이름
	 * @param classParameters
	 * 메소드 파라미터 타입의 배열
	 * @param objectParameters
	 * 메소드 파라미터 오브젝트의 배열
	 * @return 메소드 실행 결과, 실패 시 null
	 */
	private Object invoke (String methodName, Class[] classParameters, Object[] objectParameters) {
		Object result = null;
		try {
			// 실행하고자 하는 메소드를 얻음
			AdLog.println(new StringBuilder("*invoke the method:").append(methodName).toString());
			// getDeclaredMethod sees only methods declared on the loaded class itself, not
			// inherited ones; a missing method is logged and the call yields null.
			Method theMethod = mClassRenderManager.getDeclaredMethod(methodName, classParameters);
			if (theMethod != null) {
				result = theMethod.invoke(mObjRenderManager, objectParameters);
			}
		} catch (Throwable e) {
			AdLog.println("!E0022: failed to invoke methods in AdPopupView", e);
		}
		
		return result;
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isResult = false;
		if (mIsApkUsed) {
			Object obj = invoke("onKeyDown", new Class[]{int.class, KeyEvent.class}, new Object[]{keyCode, event});
			// A failed invoke returns null, and String.valueOf turns that into "null", which
			// Boolean.valueOf reads as false; only a result that prints as "true" yields true.
			isResult = Boolean.valueOf(String.valueOf(obj));
		} else if (mActivity != null) {
			isResult = mActivity.onKeyDown(keyCode, event);
		}
		return isResult;
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean isResult = false;
		if (mIsApkUsed) {
			Object obj = invoke("onKeyUp", new Class[]{int.class, KeyEvent.class}, new Object[]{keyCode, event});
			isResult = Boolean.valueOf(String.valueOf(obj));
		} else if (mActivity != null) {
			isResult = mActivity.onKeyUp(keyCode, event);
		}
		return isResult;
	}
	
	@Override
	protected void onResume() {
		// Resume forwards after super.onResume, while pause, stop and destroy forward before
		// calling their super method.
		super.onResume();
		if (mIsApkUsed) {
			invoke("onResume", new Class[]{}, new Object[]{});
		} else if (mActivity != null) {
			mActivity.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		if (mIsApkUsed) {
			invoke("onPause", new Class[]{}, new Object[]{});
		} else if (mActivity != null) {
			mActivity.onPause();
		}
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		if (mIsApkUsed) {
			invoke("onDestroy", new Class[]{}, new Object[]{});
		} else if (mActivity != null) {
			mActivity.onDestroy();
		}
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		if (mIsApkUsed) {
			invoke("onStop", new Class[]{}, new Object[]{});
		} else if (mActivity != null) {
			mActivity.onStop();
		}
		super.onStop();
	}
	
	public boolean onTouchEvent (MotionEvent event) {
		boolean isResult = false;
		if (mIsApkUsed) {
			Object obj = invoke("onTouchEvent", new Class[]{MotionEvent.class}, new Object[]{event});
			isResult = Boolean.valueOf(String.valueOf(obj));
		} else if (mActivity != null) {
			isResult = mActivity.onTouchEvent(event);
		}
		return isResult;
	}
	
	private static boolean mIsNotRun = true;
	
	@Override
	public void finish() {
		// 티켓을 얻은 경우에만 반환함
		if (isTicketValid) TicketCounter.getInstance().releaseTicket(mType);
		super.finish();
	}
	
	/**
	 * POPUP_TYPE holds the integer code that onCreate passes to fromInteger.
	 */
	public static final String POPUP_TYPE = "PopupType";
	public static final String APPLICATION_STATUS = "appcode";
	public static final String CATEGORY_CODE = "catogory";
	
	@Override
	public void onConfigurationChanged (Configuration newConfig) {
		if (mIsApkUsed) {
			invoke("onConfigurationChanged", new Class[]{Configuration.class}
					, new Object[]{newConfig});
		} else if (mActivity != null) {
			mActivity.onConfigurationChanged(newConfig);
		}
		super.onConfigurationChanged(newConfig);
	}
	
}
