/*
 * Decides how each link the WebView follows is opened: video links go to IntroVideoActivity, http
 * and https stay in the WebView, and every other scheme is handed to the system as an ACTION_VIEW
 * intent. Page start and finish, and each link opened outside the WebView, are reported to a
 * BrowserCallback.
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

public class BrowserWebViewClient extends WebViewClient {
	
	/**
	 * Must be non-null; every callback method calls it without a check.
	 */
	private BrowserCallback listener;

	public BrowserWebViewClient(BrowserCallback listener) {
		this.listener = listener;
	}

	/**
	 * 다른 스키마가 있을 경우 해당 클라이언트로 보낸다. tel:, sms:, mms: 등 처리 가능(인텐트로 넘길 수 있는 형태)
	 **/
	private boolean openExternalLink(WebView view, String pLink) {
		// Any failure, such as no activity for the scheme, is swallowed and onLinkOpened is
		// skipped, but true is still returned so the WebView does not load the link itself.
		try {
			Intent intentLink = new Intent(Intent.ACTION_VIEW, Uri.parse(pLink));
			// NEW_TASK lets startActivity work when the WebView's context is not an Activity.
			intentLink.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	 		view.getContext().startActivity(intentLink);
	 		listener.onLinkOpened();
		} catch (Exception e) {
		}
		return true;
	}
	
	private boolean isHttpUrl(String url) {
		boolean isHttpUrl = false;

		if (!TextUtils.isEmpty(url)) {

			// The scheme is the text before the first colon; no colon or a leading colon means not
			// HTTP, e.g. "tel:123" gives "tel" and false.
			final int schemeSep = url.indexOf(":");
			if (schemeSep > 0) {
				String scheme = url.substring(0, schemeSep);
				if (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("https")) {
					isHttpUrl = true;
				}
			}
		}

		return isHttpUrl;
	}

	/**
	 * 비디오 컨트롤러를 이용하도록 한다.
	 * 
	 * */
	private boolean openVideo(WebView view, String pLink) {
		Uri uri = Uri.parse(pLink);
		
		Context context = view.getContext();
		// Explicit intent to IntroVideoActivity with the link as its data; unlike
		// openExternalLink, a failure to start here is not caught.
		Intent intentLink = new Intent(null, uri, context, IntroVideoActivity.class);
		context.startActivity(intentLink);
		listener.onLinkOpened();
		return true;
	}

    private boolean isVideoUrl(String url) {
		boolean isVideoUrl = false;
		if (!TextUtils.isEmpty(url)) {
			String telUrl = url;
			// The query is cut so "a/b.mp4?x=1" is judged by "a/b.mp4"; a '?' at index 0 is left
			// in place.
			int index = telUrl.indexOf("?");
			if (index > 0) {
			    telUrl = telUrl.substring(0, index);
			}
			if (telUrl.length() > 4) {
				String strHead = telUrl.substring(0, 4);
				String strTail = telUrl.substring(telUrl.length() - 4);
				if (strHead.equals("rtsp") || strTail.equalsIgnoreCase(".mp4")
						|| strTail.equalsIgnoreCase(".avi") || strTail.equalsIgnoreCase(".3gp")
						|| strTail.equalsIgnoreCase(".skm") || strTail.equalsIgnoreCase(".asf")
						|| strTail.equalsIgnoreCase(".wmv")) {
					isVideoUrl = true;
				}
			}
		}

		return isVideoUrl;
	}  
	@Override
	public void onPageFinished(WebView view, String url) {
		listener.onPageFinished();
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		listener.onPageStarted();
	}

	/**
	 * RTSP 스트리밍 및 비디오 링크는 비디오 화면으로, http/https 는 웹뷰에서, 그 외는 인텐트로 처리한다.
	 *
	 **/
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		boolean isNotHandled = false;
		if (isVideoUrl(url)) {
			isNotHandled = openVideo(view, url);
		} else if (isHttpUrl(url)) {
			isNotHandled = false;
		} else {
			isNotHandled = openExternalLink(view, url);
		}
		
		return isNotHandled;
	}
}
