/*
 * A WebView for popup ads that enables JavaScript and disables scroll bars, file access and saved
 * passwords and form data. initLayoutParamsPopupHeight keeps a requested size once it fits the
 * screen. getLayoutParams writes that size into the height of the parent's layout params, and
 * onSizeChanged reapplies them after every resize.
 */
package com.weldano.tad.sdk.view.webview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * Sub-class for setting sizes in WebView.
 */
public class AdPopupWebView extends WebView {

	private int popupWidth;
	private int popupHeight;
	/**
	 * Read only while an instance is being built, so changing it affects only views created
	 * afterwards.
	 */
	public static String defaultEncoding = "euc-kr";

	public AdPopupWebView(Context context) {
		super(context);
		
		configureSettings();
	}

	private void configureSettings() {
		this.setPadding(0, 0, 0, 0);
		this.setHorizontalScrollBarEnabled(false);
		this.setVerticalScrollBarEnabled(false);

		WebSettings settings = this.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		settings.setSupportMultipleWindows(false);
		settings.setAllowFileAccess(false);
		settings.setBlockNetworkImage(false);
		settings.setLoadsImagesAutomatically(true);
		settings.setDefaultTextEncodingName(defaultEncoding);
		settings.setSaveFormData(false);
	}
	
	/**
	 * Keeps only popup sizes that fit on the screen below the content top;
	 * other sizes fall back to MATCH_PARENT.
	 */
	public void initLayoutParamsPopupHeight(int w, int h) {
		this.popupHeight = LayoutParams.MATCH_PARENT;
		this.popupWidth = LayoutParams.MATCH_PARENT;
		
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		int contentTop = getContentTop();
		
		int height = 0;
		int width = 0;
		// width always takes the longer screen side and height the shorter one, whatever the
		// orientation: a 1080x1920 portrait screen gives width 1920 and height 1080.
		if (metrics.widthPixels > metrics.heightPixels) {
			height = metrics.heightPixels;
			width = metrics.widthPixels;
		} else {
			height = metrics.widthPixels;
			width = metrics.heightPixels;
		}

		if (w > 0 && w < width - contentTop) {
			this.popupWidth = w;
		}

		// A size must be positive and below the screen side minus contentTop: with height 1080 and
		// contentTop 0, h=500 is kept but h=1200 stays MATCH_PARENT.
		if (h > 0 && h < height - contentTop) {
			this.popupHeight = h;
		}
	}
	
	private int getContentTop() {
		int contentTop = 0;
        View contentView = findViewById(android.R.id.content);
        if (contentView != null) {
        	contentTop = contentView.getTop();
        }
        // Returns 0 when no view with that id is found under this view.
        return contentTop;
    }	
	
	
	/**
	 * LayoutParams를 새로 구한다.
	 */
	@Override
	public ViewGroup.LayoutParams getLayoutParams() {
		ViewGroup.LayoutParams params = super.getLayoutParams();
		if (params == null) {
			return params;
		}
		
		// Only the height is changed here: it gets popupHeight when the screen is at least as wide
		// as it is tall, and popupWidth otherwise. The width in params stays as the parent set it.
		if (currentOrientation() == ORIENTATION_LANDSCAPE) {
			params.height = this.popupHeight;
		} else {
			params.height = this.popupWidth;
		}
		return params;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int ow, int oh){
		// The params are set again before the superclass handles the new size, so the stored popup
		// size is applied after every resize.
		setLayoutParams(getLayoutParams());
		super.onSizeChanged(w, h, ow, oh);
	}	


	private int currentOrientation() {
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		return computeOrientation(metrics.widthPixels, metrics.heightPixels);
	}

	private final static int ORIENTATION_LANDSCAPE = 0;
	private final static int ORIENTATION_PORTRAIT = 1;

	private final int computeOrientation(int w, int h) {
		// A square screen counts as landscape.
		return (w < h) ? ORIENTATION_PORTRAIT : ORIENTATION_LANDSCAPE;
	}
}
