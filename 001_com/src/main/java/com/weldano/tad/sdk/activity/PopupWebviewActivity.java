/*
 * Shows a web page in a popup banner anchored at the bottom of a host Activity. onCreate asks for
 * a dialog, reads rowSpan, colSpan and url from the Intent extras, builds a PopupBannerLayout, and
 * adds a PopupWebView that loads the url with a JavaScript bridge, a page client and an alert
 * chrome client. A SensorBridgeController links the page to sensor and popup callbacks, and its
 * sensors are paused and resumed along with the host. Back runs finish, which dismisses the dialog
 * once and passes a PopupWebviewAnimationListener to the container's destroy cycle.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.weldano.tad.sdk.view.BannerInitCallback;
import com.weldano.tad.sdk.view.PopupBannerLayout;
import com.weldano.tad.sdk.view.webview.AdJavaScriptBridgeWebView;
import com.weldano.tad.sdk.view.webview.AlertChromeClient;
import com.weldano.tad.sdk.view.webview.BrowserWebViewClient;
import com.weldano.tad.sdk.view.webview.PopupWebView;
import com.weldano.tad.sdk.view.webview.SensorBridgeController;
import com.weldano.tad.sdk.view.webview.WebViewClientListener;
import com.weldano.tad.sdk.view.webview.WebviewSensorCallback;

/**
 * Popup WebView Activity
 * 
 */
public class PopupWebviewActivity implements ActivityDelegate {
	protected Dialog dialog;
	Activity activity;
	/**
	 * Popup size values from the Intent extras; a missing key reads as 0 through Bundle.getInt.
	 */
	private int rowSpan;
	private int colSpan;
	private String url;
	/**
	 * Lets finish run its teardown only once, however many Back presses or callbacks reach it.
	 */
	boolean finished;
	private PopupBannerLayout container;
	/**
	 * Set by createWebView, so it stays null until onCreate has run.
	 */
	WebView webView;
	WebviewSensorCallback contentListener = new PopupSensorCallback(this);
	DialogInterface.OnCancelListener cancelListener = new PopupCancelListener(this);;
	private SensorBridgeController webViewController;
	private WebViewClientListener webClientListener = new PopupWebClientListener(this);;
	private BannerInitCallback chromeClientListener = new PopupBannerInitCallback(this);;

	public PopupWebviewActivity(Activity activity) {
		super();
		this.activity = activity;
	}

	/**
	 * Precondition: the Intent has extras, because a null Bundle makes these calls throw; a
	 * missing url key leaves url null.
	 */
	private void readArguments(Bundle data) {
		rowSpan = data.getInt("rowSpan");
		colSpan = data.getInt("colSpan");
		url = data.getString("url");
	}

	/**
	 * Returns early once a dialog exists; otherwise the work is queued on the UI thread through
	 * PopupShowDialogTask.
	 */
	final void showDialog() {
		if (dialog != null) {
			return;
		}
		activity.runOnUiThread(new PopupShowDialogTask(this));
	}

	/**
	 * Unlike showDialog, this always posts its task and makes no check on the dialog here.
	 */
	final void dismissDialog() {
		activity.runOnUiThread(new PopupDismissDialogTask(this));
	}

	/**
	 * Has to run after readArguments, because the size and the url come from the fields it fills.
	 */
	protected void createWebView() {
		webViewController = new SensorBridgeController(activity);
		webViewController.setPopupListener(chromeClientListener);
		webViewController.setSensorListener(contentListener);
		PopupWebView webView = new PopupWebView(activity);

		// Pages loaded in this view can call the bridge under the JavaScript name AdWebView.
		webView.addJavascriptInterface(new AdJavaScriptBridgeWebView(webViewController), "AdWebView");

		BrowserWebViewClient webClient = new BrowserWebViewClient(webClientListener);
		webView.setWebViewClient(webClient);
		AlertChromeClient chromeClient = new AlertChromeClient(activity);
		webView.setWebChromeClient(chromeClient);
		webView.initLayoutParamsPopupHeight(colSpan, rowSpan);// Set open size
		webView.loadUrl(url);

		this.webView = webView;
	}

	public void finish() {
		// finished is raised before any teardown step, so a re-entrant call returns at once.
		if (finished) {
			return;
		}
		finished = true;
		dismissDialog();

		// call listener for animation
		container.onDestroyViewLifeCycle(new PopupWebviewAnimationListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The dialog is requested before the extras are read, so it is queued even if reading them
		// throws.
		showDialog();
		Bundle bundle = activity.getIntent().getExtras();
		readArguments(bundle);

		container = new PopupBannerLayout(activity);
		// Colour 0 is fully transparent, so the host shows through around the popup.
		container.setBackgroundColor(0);
		container.setOrientation(LinearLayout.VERTICAL);
		container.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams containerParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		activity.setContentView(container, containerParam);

		createWebView();
		LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		container.addView(webView, iconParam);

		// Starts the container's show cycle without an animation listener.
		container.onCreateViewLifeCycle(null);

	}

	@Override
	public void onResume() {
		// The null check covers a resume that comes before createWebView has built the controller.
		if (webViewController != null) {
			webViewController.resumeSensors();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			finish();
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		// Every key-up event is reported as handled.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}

	@Override
	public void onPause() {
		if (webViewController != null) {
			webViewController.pauseSensors();
		}
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

}
