/*
 * A WebView for popups with JavaScript on, scrollbars and padding removed, and file access,
 * password and form saving off. Callers set two candidate heights with
 * initLayoutParamsPopupHeight; whenever layout params are read, getLayoutParams picks one by
 * comparing display width and height, and onSizeChanged reapplies them so the height follows the
 * display's shape.
 */
package com.weldano.tad.sdk.view.webview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

public class PopupWebView extends WebView {
	private int heightPortrait;
    private int heightLandscape;
    /**
     * Static and read only in applySettings, so changing it affects only views created afterwards.
     */
    public static String defaultEncoding = "euc-kr";
    
    public PopupWebView(Context context) {
        super(context);
        applySettings();
    }
    
    private final int compare(int lhs, int rhs) {
        // Returns 1 when lhs < rhs, otherwise 0; equal sides give 0.
        return (lhs < rhs) ? 1 : 0;
    }
    
    /**
     * initialize the settings of the web view
     */
    private void applySettings() {
        // remove the padding of this view
    	setPadding(0, 0, 0, 0);

    	setHorizontalScrollBarEnabled(false);
    	setVerticalScrollBarEnabled(false);
    	
    	// get settings object of this web view
        WebSettings settings = getSettings();
        
        // enable JavaScript
        settings.setJavaScriptEnabled(true);
        // disable "remember passwords" feature
        settings.setSavePassword(false);
        // disable multiple windows
        settings.setSupportMultipleWindows(false);

        settings.setAllowFileAccess(false);
        settings.setBlockNetworkImage(false);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName(defaultEncoding);
        settings.setSaveFormData(false);
    }
    
    private int getContentTop() {
    	// xml 레이아웃으로 지정하지 않는 이상, 기본적으로 R.id.content 에 view 가 붙는다. 
    	if (findViewById(android.R.id.content) != null) {
    		return findViewById(android.R.id.content).getTop();
    	}
    	else {
    		return 0;
    	}
    }
    
    private int getOrientation() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return compare(metrics.widthPixels, metrics.heightPixels);
    }
    
    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
    	
    	// Null until the view has layout params from a parent, and then nothing is changed.
    	ViewGroup.LayoutParams params = super.getLayoutParams();
    	
    	if (params != null) {
    		switch (getOrientation()) {
            // compare gives 1 when width < height, so a 1080x1920 display picks heightLandscape,
            // while 1920x1080 or a square display picks heightPortrait.
            case 1:
                // 세로 방향 (너비 < 높이)
                params.height = heightLandscape;
                break;
    		default:
    			// 가로 방향
    			params.height = heightPortrait;
    			break;
            }
    	}
    	
    	return params;
    }
    
    public void initLayoutParamsPopupHeight(int heightLandscapeActual, int heightPortraitActual) {
    	// -1 is ViewGroup.LayoutParams.MATCH_PARENT, kept whenever a requested height is rejected.
    	heightPortrait = -1;
        heightLandscape = -1;
        
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int topOffset = getContentTop();
        
        int shortSideOrientation = 0;
        int longSideOrientation = 0;
        if (metrics.widthPixels > metrics.heightPixels) {
        	shortSideOrientation = metrics.heightPixels;
        	longSideOrientation = metrics.widthPixels;
	    } else {
	    	shortSideOrientation = metrics.widthPixels;
	    	longSideOrientation = metrics.heightPixels;
	    }

    	// A height is kept only if it is positive and below the matching display side minus the
    	// content top, e.g. on 1080x1920 with top 75 the landscape height must be under 1845 and
    	// the portrait height under 1005.
    	if (heightLandscapeActual > 0 && heightLandscapeActual < (longSideOrientation - topOffset)) {
	    	heightLandscape = heightLandscapeActual;
	    }
    	if (heightPortraitActual > 0 && heightPortraitActual < (shortSideOrientation - topOffset)) {
	    	heightPortrait = heightPortraitActual;
	    }
    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {
    	// Reapplies the params so the height picked for the current display shape triggers a new
    	// layout, before the base class handles the size change.
    	setLayoutParams(getLayoutParams());
    	super.onSizeChanged(w, h, ow, oh);
    }
    
}
