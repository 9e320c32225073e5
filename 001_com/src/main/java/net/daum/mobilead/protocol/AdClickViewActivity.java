/*
 * Shows a full-screen WebView that loads the URL passed in the launching intent's "webview_url"
 * extra.
 */
package net.daum.mobilead.protocol;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AdClickViewActivity extends Activity {
	private WebView mAdsWebView;

	@Override 
    protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);

		// The launching intent must carry extras holding a "webview_url" string, because
		// getExtras() returns null when it has none.
		Bundle extras = getIntent().getExtras();
		mAdsWebView = new WebView(getApplication().getApplicationContext());
		// With a WebViewClient set, links are followed inside this WebView instead of being handed
		// to a browser. The client's two overrides only call super.
		mAdsWebView.setWebViewClient(new AdWebViewClient());
		mAdsWebView.loadUrl(extras.getString("webview_url"));
		setContentView(mAdsWebView);
	}
	
	private class AdWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }
	}
}
