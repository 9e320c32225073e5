package com.weldano.tad.vodplayer.activity.vod_html5;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.weldano.tad.vodplayer.activity.Player;
import com.weldano.tad.vodplayer.util.Logger;

/**
 * Plays an HTML5 ad: the ad page, with its video, in a full-screen web view of the host activity.
 * Back goes back in the page's history, then leaves.
 */
public class VodHTML5Player implements Player
{
	private final Activity activity;
	private WebView webView;

	public VodHTML5Player(Activity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		webView = new WebView(activity);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient());
		activity.setContentView(webView);
	}

	@Override
	public void playAd(String url)
	{
		Logger.log("playAd:" + url);
		webView.loadUrl(url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK && webView != null && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		return false;
	}

	@Override
	public void onResume()
	{
		if (webView != null)
			webView.onResume();
	}

	@Override
	public void onPause()
	{
		if (webView != null)
			webView.onPause();
	}

	@Override
	public void onStop()
	{
	}

	@Override
	public void onDestroy()
	{
		if (webView != null)
			webView.destroy();
		webView = null;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		return false;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
	}

	@Override
	public void onUserInteraction()
	{
	}
}
