/*
 * Runs an ad landing page as a popup web view inside a host Activity, which forwards its lifecycle
 * and input calls here. onCreate takes a wake lock and reads the URL, heights and orientation from
 * the intent extras. It then builds the web view inside a LandingPopupRelativeLayout and shows a
 * progress dialog until the page reports it has finished. The JavaScript library, the page client
 * and the close action all route to finish, which plays the layout's closing animation and only
 * then finishes the host. Sensor and location callbacks reach the page by loading javascript: URLs
 * into the same web view.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.AdLog;
import com.weldano.tad.sdk.view.LandingPopupRelativeLayout;
import com.weldano.tad.sdk.webview.AdJavaScriptBridgeWebView;
import com.weldano.tad.sdk.webview.AdJavaScriptCallback;
import com.weldano.tad.sdk.webview.AdJavaScriptLibraryWebview;
import com.weldano.tad.sdk.webview.CloseAction;
import com.weldano.tad.sdk.webview.PopupWebview;
import com.weldano.tad.sdk.webview.WebPageAction;

/**
 * 
 * 팝업 웹뷰의 로직을 수행하는 클래스 생성시 activity가 반드시 필요함
 * 
 *
 */
public class PopupWebviewActivity implements ActivityLifecycle{

	
	/**
	 * Host Activity that supplies the context, window, intent and UI thread; every view and dialog
	 * here is created against it.
	 */
	private Activity mProxy = null;

	/** Intent Properties 렌더링할 웹 페이지 URL */
	public static final String RENDING_WEB_PAGE_URL = "url";
	/** Intent Properties 가로일때 팝업의 높이 */
	public static final String HEIGHT_OF_LANDSCAPE = "rowSpan";
	/** Intent Properties 세로일때 팝업의 높이 */
	public static final String HEIGHT_OF_PORTRAIT = "colSpan";
	/** Intent Properties 웹 페이지가 로딩되는 동안의 딜레이 */
	public static final String DEALY_OF_THE_PAGE_LOADING = "delay";
	/** Intent Properties 웹 페이지를 로딩 시킬 스크린의 Orientation */
	public static final String SCREEN_ORIENTATION = "screenOrientation";

	/**
	 * Popup height used when the screen is wider than tall, read from the rowSpan extra; 0,
	 * including when the extra is absent, makes the popup fill the parent.
	 */
	private int mRowSpan;
	/**
	 * Popup height used in portrait, read from the colSpan extra; 0 likewise makes the popup fill
	 * the parent.
	 */
	private int mColSpan;
	private String mUrl;
	/**
	 * Value of the screenOrientation extra, passed unchanged to setRequestedOrientation.
	 */
	private int mOrientation;

	/**
	 * Full-screen root that holds the popup layout and becomes the host's content view.
	 */
	private RelativeLayout mBackgroundLayout;
	/**
	 * 로딩이 될 뷰
	 */
	private LandingPopupRelativeLayout wb = null;
	/**
	 * Assigned only at the end of createWebView; the sensor callbacks and the cancel listener call
	 * into it.
	 */
	private WebView mAdWebView;

	/**
	 * Library bridge for the page's JavaScript, created in createWebView, stopped on pause and
	 * started again on resume.
	 */
	private AdJavaScriptLibraryWebview mJslibrary;

	
	

	/**
	 * 생성자
	 * 
	 * @param proxy
	 */
	public PopupWebviewActivity(Activity proxy) {
		mProxy = proxy;
	}

	/**
	 * 프로그레스 바를 보여줌
	 */
	private void showProgressBar() {
		// Early exit when a dialog already exists. The check is repeated inside the Runnable
		// because the field is assigned only on the UI thread, so two posted calls could otherwise
		// each create a dialog.
		if (this.dialog != null){
			return;
		}
		
		mProxy.runOnUiThread(new Runnable() {
			public void run() {
				if (dialog == null) {
					dialog = new Dialog(mProxy);
					dialog.setOwnerActivity(mProxy);
					ProgressBar mPrgressBar = new ProgressBar(mProxy);
					dialog.setContentView(mPrgressBar);
					// The dialog is cancelable so the back key dismisses it, and the cancel
					// listener then stops the page load.
					dialog.setCancelable(true);
					dialog.setOnCancelListener(pregressBarCancelEvent);

					// Colour 0 is fully transparent, so only the spinner is visible.
					dialog.getWindow().setBackgroundDrawable(
							new ColorDrawable(0));
					dialog.show();
				}
			}
		});
	}

	/**
	 * Extra Properties 값들을 가져옮.
	 */
	private void initializeProperties(Bundle extras){
		// Bundle.getInt returns 0 for a missing key, so missing heights mean full size and a
		// missing orientation is passed on as 0.
		mRowSpan = extras.getInt(HEIGHT_OF_LANDSCAPE);
		mColSpan = extras.getInt(HEIGHT_OF_PORTRAIT);
		mUrl = extras.getString(RENDING_WEB_PAGE_URL);
		mOrientation = extras.getInt(SCREEN_ORIENTATION);
	}

	
	/**
	 * 최초 호출되는 함수
	 *
	 */
	public void onCreate(Bundle savedInstanceState) {
		// The wake lock is taken first; without the WAKE_LOCK permission acquire throws, the host
		// is finished and no view is built.
		PowerManager lPwrMgr = (PowerManager) mProxy.getSystemService(Context.POWER_SERVICE);
		mWakeLock = lPwrMgr.newWakeLock(
				PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
				"T AD SDK"
		);
		
		try{
			mWakeLock.acquire();
		}catch(SecurityException e){
			AdLog.printlnPublic("!E0023: Requires Permission WAKE_LOCK: add the permission android.permission.WAKE_LOCK in AndroidManifest.xml");
			mWakeLock = null;
			mProxy.finish();
			return;
		}
		
		
		
		
		// The dialog appears before loading starts; onPageFinished or a cancel closes it.
		showProgressBar();

		
		// Must run before createWebView, which reads the URL and heights stored by this call.
		initializeProperties(mProxy.getIntent().getExtras());

		mProxy.setRequestedOrientation(mOrientation);

		mBackgroundLayout = new RelativeLayout(mProxy);
		mBackgroundLayout.setLayoutParams(new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// The web view is created and sized before wb joins the background layout; wb then starts
		// its own view lifecycle before the content view is set.
		wb = new LandingPopupRelativeLayout(mProxy);
		createWebView();
		wb.addView(mAdWebView);
		mBackgroundLayout.addView(wb);
		wb.onCreateViewLifeCycle(null);
		mProxy.setContentView(mBackgroundLayout);
	
	}
	
	/**
	 * 웹 페이지가 완전히 보여질때까지 프로그래스 바가 보여질 다이얼로그
	 */
	protected Dialog dialog;
	protected PowerManager.WakeLock	mWakeLock;
	
	/**
	 * Stops the JavaScript library and releases the wake lock, nulling it so that a later pause
	 * does not release it a second time.
	 */
	public void onPause() {
		if (mJslibrary != null) {
			mJslibrary.stop();
		}
		if( mWakeLock != null ){
			mWakeLock.release();
			mWakeLock = null;
		}
		
	}

	public void onResume() {
		
		if (mJslibrary != null) {
			mJslibrary.start();
		}
		

	}
	
	public void onDestroy() {
		

	}

	public void onStop() {
	

	}

	/**
	 * Any key press starts closing the popup and is consumed; finish ignores repeats, so a held
	 * key does not restart the animation.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		finish();
		return true;
	}

	/**
	 * Key releases are consumed without action, while touches return false and are left to the
	 * host.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		
		return true;
	}
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
	public void onConfigurationChanged (Configuration newConfig){
		
	}
	
	/**
	 * Set on the first finish call so that later close requests from a key, the page or the
	 * JavaScript library are ignored.
	 */
	boolean mIsFinish;
	public void finish() {
		if (mIsFinish == false) {
			closeProgressiveDialog();
			// The host is not finished here; ClosingAnimation finishes it when the layout's
			// closing animation ends.
			wb.onDestroyViewLifeCycle(new ClosingAnimation());
			mIsFinish = true;
		}
	}

	protected void createWebView() {
		mJslibrary = new AdJavaScriptLibraryWebview(mProxy);
		mJslibrary.setCloseAction(mCloseAction);
		mJslibrary.setJavascriptCallback(mCallback);
		PopupWebview adWebView = new PopupWebview(mProxy);
		adWebView.addJavascriptInterface(
				new AdJavaScriptBridgeWebView(mJslibrary), "AdWebView");
		// Page start and finish events drive the progress dialog, and the client's close request
		// routes to finish.
		adWebView.setWebViewClient(new PopupWebview.PopupWebviewClient(mWebPageAction));
		adWebView.setWebChromeClient(new PopupWebview.AppWebChromeClient(mProxy));
		adWebView.setPopupHeight(mColSpan, mRowSpan);
		adWebView.loadUrl(mUrl);
		RelativeLayout.LayoutParams params = null;

		// Example: a 1920x1080 screen is landscape, so rowSpan is used; if that value is 0 the
		// popup fills the parent in both directions.
		int height = isLandscape() ? mRowSpan : mColSpan;

		if (height > 0) {
			// Reuses wb's current params and changes only the height, keeping the width as it was.
			params = (RelativeLayout.LayoutParams) wb.getLayoutParams();
			params.height = height;
		} else {
			params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		wb.setLayoutParams(params);

		mAdWebView = adWebView;
	}

	/**
	 * Compares raw display pixels; a square display counts as portrait because the test is
	 * strictly greater.
	 */
	private boolean isLandscape() {
		DisplayMetrics d = mProxy.getResources().getDisplayMetrics();
		if (d.widthPixels > d.heightPixels) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 자바스크립트 문자열 리터럴 안에 들어갈 값을 이스케이프함
	 */
	private static String escapeJavaScriptString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<'
					|| c == '>' || c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}





	/**
	 * 프로그래스바가 닫혔때 혹은 닫길 경우를 콜백해주는 경우
	 */
	private WebPageAction mWebPageAction = new WebPageAction() {

		// Each new page start brings the dialog back; showProgressBar does nothing while a dialog
		// is already open.
		public void onPageStarted() {
			showProgressBar();
		}

		public void onPageFinished() {
			closeProgressiveDialog();
		}

		public void close() {
			finish();
		}
	};

	/**
	 * 광고의 종료를 콜백해주는 경우 Javascript Library 으로 부터 콜백
	 */
	private CloseAction mCloseAction = new CloseAction() {
		public void close() {
			finish();
		}
	};

	/**
	 * 센서 및 위치 값을 자바스크립트로 전달해주는 경우를 콜백
	 */
	AdJavaScriptCallback mCallback = new AdJavaScriptCallback() {
		// Each callback turns its arguments into a javascript: URL that runs in the page, and any
		// failure is logged rather than thrown. Example: notifyEvent(3, true) loads
		// javascript:notify_enable(3,1).
		public void notifyEvent(int eventnum, boolean val) {

			int iEnable = val ? 1 : 0;

			try {
				mAdWebView.loadUrl("javascript:notify_enable(" + eventnum + ","
						+ iEnable + ")");
			} catch (Exception e) {
				AdLog.println("!E0024: Error Call Javascript shake", e);
			}
		}

		public void onAccelerometerEvent(float x, float y, float z) {

			try {

				// Sensor events are dropped while the web view is not visible; notifyEvent has no
				// such check.
				if (mAdWebView.getVisibility() == View.VISIBLE) {

					mAdWebView.loadUrl("javascript:accelerometer(" + x + ","
							+ y + "," + z + ")");
				}

			} catch (Exception e) {

				AdLog.println("!E0025: Error Call Javascript accelerometer", e);
			}
		}

		
		
		
		public void onGravitySingleWayEvent(int which) {

			try {

				if (mAdWebView.getVisibility() == View.VISIBLE) {

					mAdWebView.loadUrl("javascript:gravity_single_way("+ which +")");
				}

			} catch (Exception e) {

				AdLog.println("!E0026: Error Call Javascript gravity_single", e);
			}

		}

		public void onLocationChanged(String lauLngListStr) {
			if(lauLngListStr == null){
				return;
			}
		
			try {

				if (mAdWebView.getVisibility() == View.VISIBLE) {

					// The location string is escaped because the script places it inside single
					// quotes.
					mAdWebView.loadUrl("javascript:gps('"+ escapeJavaScriptString(lauLngListStr) +"')");
				}

			} catch (Exception e) {

				AdLog.println("!E0027: Error Call Javascript magnetic", e);
			}
		
		
		}



		public void onMagneticEvent(float x, float y, float z) {

			try {

				if (mAdWebView.getVisibility() == View.VISIBLE) {

					mAdWebView.loadUrl("javascript:magnetic(" + x + "," + y
							+ "," + z + ")");
				}

			} catch (Exception e) {

				AdLog.println("!E0028: Error Call Javascript magnetic", e);
			}

		}

		public void onOrientationEvent(float x, float y, float z) {

			try {

				if (mAdWebView.getVisibility() == View.VISIBLE) {

					mAdWebView.loadUrl("javascript:orientation(" + x + "," + y
							+ "," + z + ")");
				}

			} catch (Exception e) {
				AdLog.println("!E0029: Error Call Javascript orientation", e);
			}
		}

		public void onShakeEvent() {

			try {

				if (mAdWebView.getVisibility() == View.VISIBLE) {

					mAdWebView.loadUrl("javascript:shake()");
				}

			} catch (Exception e) {
				AdLog.println("!E0030: Error Call Javascript shake", e);
			}
		}

	};

	/**
	 * 프로그래시브 다이얼로그를 닫음
	 */
	private void closeProgressiveDialog() {
		
		mProxy.runOnUiThread(new Runnable() {
			public void run() {

				// Nulling the field lets the next showProgressBar create a fresh dialog; a dialog
				// that exists but is not showing is left in place.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
			}

		});
	}

	/**
	 * Runs when the user cancels the dialog: page loading stops and the dialog is cleared.
	 */
	DialogInterface.OnCancelListener pregressBarCancelEvent = new DialogInterface.OnCancelListener() {
		public void onCancel(DialogInterface dialog) {
			mAdWebView.stopLoading();
			closeProgressiveDialog();
		}
	};
	
	
	private final class ClosingAnimation implements Animation.AnimationListener {

		public void onAnimationStart(Animation animation) {
			// Alpha 160 of 255 gives a translucent white backdrop while the popup animates away.
			wb.setBackgroundDrawable(new ColorDrawable(Color.argb(160, 255, 255, 255)));
		}

		public void onAnimationEnd(Animation animation) {
			mProxy.finish();
		}

		public void onAnimationRepeat(Animation animation) {
		}

	}
	
	
}
