/*
 * Embeds web ad content in a WebView with JavaScript on, file access and password and form saving
 * off, and a default text encoding read from ENCODING_TYPE when the view is built. setPopupHeight
 * turns the view into a strip anchored to the bottom, with a height chosen by the current screen
 * orientation. PopupWebviewClient routes each navigation: video URLs go to IntroVideoActivity,
 * http and https load in place, and anything else goes to whichever app handles ACTION_VIEW. Both
 * paths that leave the page close the popup through WebPageAction, which also hears page start and
 * finish. AppWebChromeClient shows JavaScript alerts as native dialogs.
 */
package com.weldano.tad.sdk.webview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.weldano.tad.sdk.IntroVideoActivity;

public class PopupWebview extends WebView {

	/**
	 * Read only once, in init(), so changing it affects only views created afterwards.
	 */
	public static String ENCODING_TYPE= "euc-kr"; //기본. 

	// 세로, 가로 모드의 높이값.
	private int mHeightForPortait;
	private int mHeightForLandscape;

	public PopupWebview(Context context) {
		super(context);

		init();
	}

	private void init() {
		this.setPadding(0, 0, 0, 0);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);

		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setSupportMultipleWindows(false);
		settings.setAllowFileAccess(false);

		settings.setBlockNetworkImage(false);

		// Setting browser basic encoding
		settings.setLoadsImagesAutomatically(true);
		settings.setDefaultTextEncodingName(ENCODING_TYPE);
		settings.setSaveFormData(false);

		// View Setting a size
		this.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Defaults the portrait height to the screen's longer side and the landscape height to its
	 * shorter side, then lets any positive argument replace its default, while zero or a negative
	 * value keeps it. On a 1080x1920 portrait screen, setPopupHeight(600, 0) gives portrait 600
	 * and landscape 1080. A square screen is treated as landscape.
	 */
	public void setPopupHeight(int forPortait, int forLandscape){

		DisplayMetrics d = this.getResources().getDisplayMetrics();
		boolean isPortrait = false;
		if(d.widthPixels < d.heightPixels){

			mHeightForPortait = d.heightPixels;
			mHeightForLandscape = d.widthPixels;
			isPortrait = true;
		}
		else{
			mHeightForPortait = d.widthPixels;
			mHeightForLandscape = d.heightPixels;
		}

		if( forPortait > 0){
    		mHeightForPortait = forPortait;
		}
    	if(forLandscape >  0){
    		mHeightForLandscape = forLandscape;
    	}
    	
		// Replaces the full-screen params from init() with a strip aligned to the bottom; the rule
		// only takes effect inside a RelativeLayout parent, and the WRAP_CONTENT height is
		// overwritten by setProperHeight.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT );
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		this.setLayoutParams(params);

		// 1: portrait, 0: landscape
		if(isPortrait)
			setProperHeight(1);
		else
			setProperHeight(0);
	}

	/**
	 * Relies on layout params already being set, which both init() and setPopupHeight do; mode 1
	 * applies the portrait height, 0 the landscape height, and any other value leaves the height
	 * unchanged.
	 */
	private void setProperHeight(int orientationMode) {
		ViewGroup.LayoutParams params = this.getLayoutParams();

		switch (orientationMode){
			case 0 :
				params.height = mHeightForLandscape;
				this.measure(getWidth(), mHeightForLandscape);
				break;
			case 1 :
				params.height = mHeightForPortait;
				this.measure(getWidth(), mHeightForPortait);
				break;
		}
		this.setLayoutParams(params);
	}

	// WebViewClient

	public static class PopupWebviewClient extends WebViewClient {
		private WebPageAction mWva;
		
		public PopupWebviewClient(WebPageAction wv){
			mWva = wv;
		}
		
		/**
		 * Returning false lets the WebView load the URL itself, while true means the navigation
		 * was handed off and the page stays put. Video is checked first, so an http link ending in
		 * .mp4 goes to the player rather than loading in place.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (isVideo(url)){
				return forwordToVideoPlayer(view, url);
			}
			else if (isWebLink(url)) {
				return false;
			} else {
				return forwordDefaultApplication(view, url);
			}

		}

		private boolean isWebLink(String url) {
			final String PROTOCOL_DELIMETER = ":";
			final String _HTTP = "http";
			final String _HTTPS = "https";
			String prefix = null;
			int indexOfDelimeter = -1;

			if (url == null)
				return false;

			indexOfDelimeter = url.indexOf(PROTOCOL_DELIMETER);

			if (indexOfDelimeter > 0) {
				prefix = url.substring(0, indexOfDelimeter);
				if (prefix.equalsIgnoreCase(_HTTP) || prefix.equalsIgnoreCase(_HTTPS)) {
					return true;
				}
			}

			return false;
		}

		/**
		 * A failure to start the activity is swallowed before close() runs, yet true is still
		 * returned, so the WebView does not load the URL in either case.
		 */
		private boolean forwordDefaultApplication(WebView view, String url) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				view.getContext().startActivity(intent);
				mWva.close();
			} catch (Exception e) {
			}

			return true;
		}

		private boolean isVideo(String urlRaw) {
			String prefix = null;
			String subfix = null;

			if (urlRaw == null)
				return false;
			
			int queryStartIndex = urlRaw.indexOf("?");
			String url = null;
			if(queryStartIndex > 0)
				url = urlRaw.substring(0, queryStartIndex);
			else 
				url = urlRaw;
			

			if(url.length() > 4){
				prefix = url.substring(0, 4);
				subfix = url.substring(url.length() - 4);
								
				if (prefix.equals("rtsp") || subfix.equalsIgnoreCase(".mp4") || 
				    subfix.equalsIgnoreCase(".avi") || subfix.equalsIgnoreCase(".3gp") ||
				    subfix.equalsIgnoreCase(".skm") || subfix.equalsIgnoreCase(".asf") ||
				    subfix.equalsIgnoreCase(".wmv")) {
					return true;
				}
			}
			return false;
		}

		private boolean forwordToVideoPlayer(WebView view, String url) {
			
			Uri uri = Uri.parse(url);
			Context context = view.getContext();
			Intent intent = new Intent(null, uri, context, IntroVideoActivity.class);
			context.startActivity(intent);
			
			mWva.close();
			return true;
		}

		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			mWva.onPageStarted();
		}

		public void onPageFinished(WebView view, String url) {
			mWva.onPageFinished();
		}

	}

	// WebChromeClient

	public static class AppWebChromeClient extends WebChromeClient {

		Context mContext;

		public AppWebChromeClient(Context context) {
			mContext = context;
		}

		/**
		 * The dialog cannot be cancelled and confirms the JsResult only on OK, so the page's
		 * alert() stays blocked until the user taps it; returning true tells the WebView not to
		 * show its own dialog.
		 */
		public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
			new AlertDialog.Builder(mContext).setTitle("Notice").setMessage(message).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					result.confirm();
				}
			}).setCancelable(false).create().show();
			return true;
		}

	}

}
