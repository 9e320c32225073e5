package kr.dalbemex;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** "의견쓰기" (write an opinion): the server's opinion page in a WebView; back returns to the intro. */
public class ChoiceWorldCupWeb extends Activity {

	WebView web;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		web = new WebView(this);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient());
		setContentView(web);
		web.loadUrl(System.getProperty("kr.web.url", "http://localhost") + "/opinion");
	}

	@Override
	protected void onDestroy() {
		web.destroy();
		super.onDestroy();
	}
}
