/*
 * Decides where each navigated URL goes: media links start IntroVideoActivity, http and https stay
 * in the WebView, and any other scheme goes to an outside app through an ACTION_VIEW intent. It
 * reports leaving the app, and the start and finish of each page load, to the PageEventListener.
 */
package com.weldano.tad.sdk.view.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldano.tad.sdk.IntroVideoActivity;

/**
 * WebView 뷰에서 URL 이동 제어. 
 * 미디어 URL을 처리할 수 있는 페이지로 전환하거나 정상적인 경우 이벤트에 대해 처리.
 */
public class PageNavigationClient extends WebViewClient {
	
	private PageEventListener listener;
	
	public PageNavigationClient(PageEventListener listener) {
		this.listener = listener;
	}
	
	@Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
    	// Media is checked first, so an http URL ending in .mp4 opens the video activity instead
    	// of loading in the WebView.
    	if (isMediaUrl(url)) {
    		return openVideoActivity(view, url);			
		} else if (isWebUrl(url)) {			
			return false;		
		} else {
			return openExternalApp(view, url);
		}
    }
	
	
	private boolean isWebUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		// A colon at index 0, or no colon at all, means there is no scheme, so such a URL is not
		// treated as a web URL.
		int index = url.indexOf(":");		
		if (index > 0) {
			String protocol = url.substring(0, index);
			
			if (protocol.equalsIgnoreCase("http") || protocol.equalsIgnoreCase("https")) {
				return true;
			}
		}		
		return false;
	}
	
	private boolean openExternalApp(WebView view, String url) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.setComponent(null);
			intent.setSelector(null);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			view.getContext().startActivity(intent);
			// Reached only when startActivity did not throw, so a failed launch is not reported as
			// leaving the app.
			this.listener.onLeaveApplication();
		} catch (Exception e) {
			
		}
		// Returns true even when the launch fails, so the WebView itself never loads a non-web
		// scheme.
		return true;
	}
	
	
	
	private boolean isMediaUrl(String url) {
		String ext = null;
		String scheme = null;		
		if (!TextUtils.isEmpty(url)) {
			int index = url.indexOf("?");
			String path = (index > 0) ? url.substring(0, index):url;
			if (path.length() > 4) {
				scheme = path.substring(0, 4);
				ext = path.substring(path.length()-4);
				if (scheme.equals("rtsp")) {
					return true;
				}
				if (ext.equalsIgnoreCase(".mp4") || 
						ext.equalsIgnoreCase(".avi") || 
						ext.equalsIgnoreCase(".3gp") || 
						ext.equalsIgnoreCase(".skm") || 
						ext.equalsIgnoreCase(".asf") || 
						ext.equalsIgnoreCase(".wmv") ) {
					return true;
				}
			}			
		}
		return false;
	}
	
	private boolean openVideoActivity(WebView view, String url) { 
		Uri uri = Uri.parse(url);
		Context context = view.getContext();
		// An explicit intent for IntroVideoActivity, with the media URI as its data.
		Intent intent = new Intent(null, uri, context, IntroVideoActivity.class);
		context.startActivity(intent);
		this.listener.onLeaveApplication();
		return true;
	}
		
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		listener.onLoadStarted();
	}
	
	@Override
    public void onPageFinished(WebView view, String url) {
		listener.onLoadFinished();
	}
}
