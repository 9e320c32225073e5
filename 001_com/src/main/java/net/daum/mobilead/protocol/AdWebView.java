package net.daum.mobilead.protocol;

import android.content.Context;
import android.view.MotionEvent;
import android.webkit.WebView;

/**
 * Display-only WebView with no scrollbars, focus or clicks. JavaScript is on and text defaults to
 * UTF-8.
 */
public class AdWebView extends WebView {
	public AdWebView(Context context) { 
		super(context);

		// Any reaction is not necessary!
		setVerticalScrollBarEnabled(false);
		setHorizontalScrollBarEnabled(false);
		setFocusable(false);
		setClickable(false);
		setLongClickable(false);

		getSettings().setJavaScriptEnabled(true);
		getSettings().setDefaultTextEncodingName("utf-8");
	}
	
	/**
	 * Returning false passes every touch on to the parent view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// touches on the ad HTML are ignored
		return false;
	}
}
