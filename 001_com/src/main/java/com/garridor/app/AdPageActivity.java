/*
 * Builds a full-screen ad page in code and shows it: a top image with two invisible hit areas, a
 * WebView in the middle and a bottom strip of six image buttons. onCreate reads the ad id, base
 * URL and app key from the launching intent, loads the ad page built by makeAdPageUrl, and wires
 * every listener. Five bottom buttons load a scrap URL into the same WebView. The sixth fetches a
 * JSON text list on a worker thread and hands its first entry to KakaoLink on the UI thread. The
 * fields isAdPage and count are shared by the button handlers, the back key handler, goAdPage and
 * MyWebClient to decide whether Back rewinds history, returns to the ad page or asks to close.
 */
package com.garridor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Browser;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garridor.sdk.KakaoLink;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also registered as a dialog cancel listener type, so an onCancel call stops any WebView load in
 * progress.
 */
public class AdPageActivity extends Activity implements OnCancelListener {

	/**
	 * mBaseUrl and mAppKey come from the intent extras and feed every URL built here; mHomeUrl
	 * holds the ad page URL loaded at start.
	 */
	String mBaseUrl, mHomeUrl, mThisUrl, mAppKey;
	String mAdId;
	RelativeLayout main_View;
	WebView mWebView;
	ProgressDialog mProgressDialog;
	ProgressBar mProgressBar;
	AssetManager assetManager;
	/**
	 * Overwritten by each asset open in this class; a failed open leaves the previous value in
	 * place for the decode that follows.
	 */
	InputStream imageStream;
	/**
	 * True while the WebView shows the ad page itself rather than a scrap page; it decides what
	 * the Back key does.
	 */
	boolean isAdPage = true;
	/**
	 * Counts link-driven page loads since the last scrap button tap, so Back can step back that
	 * many pages before returning to the ad page.
	 */
	int count = 0;
	Context context;

	/**
	 * Everything is built and wired here in a single pass, and the content view is set last, once
	 * the view tree is complete.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, which happens at the end of
		// this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		context = this;

		// A missing "adId" extra gives the default 0, so the page URL then carries "0" as its id.
		mAdId = Integer.toString(getIntent().getIntExtra("adId", 0));
		mBaseUrl = getIntent().getStringExtra("baseUrl");
		mAppKey = getIntent().getStringExtra("appKey");
		Log.d("ADPAGE", "AD ID is " + mAdId);

		main_View = new RelativeLayout(this);
		main_View.setBackgroundColor(0xFFFFFFFF);

		// ad page top
		RelativeLayout topLayout = new RelativeLayout(this);

		assetManager = getResources().getAssets();

		try {
			// ACCESS_BUFFER asks the asset manager to make the whole file available for a single
			// full read, which suits a full decode.
			imageStream = assetManager.open("ad_page_top.png",
					AssetManager.ACCESS_BUFFER);
		} catch (IOException e) {
			e.printStackTrace();
		}

		ImageView topImageView = new ImageView(this);

		// decodeStream returns null for an unreadable stream, which leaves the image view empty
		// instead of failing.
		topImageView.setImageBitmap(BitmapFactory.decodeStream(imageStream));

		topLayout.addView(topImageView);
		main_View.addView(topLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		// ad page topLayout button
		Button homeButton = new Button(this);
		// An alpha of zero makes the button invisible, so it acts only as a tap area over the
		// drawn top image.
		homeButton.setBackgroundColor(0x00FFFFFF);
		homeButton.setWidth(70);
		homeButton.setHeight(70);
		topLayout.addView(homeButton, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams homeButtonLayout = (RelativeLayout.LayoutParams) homeButton
				.getLayoutParams();
		// -1 is RelativeLayout.TRUE, which turns the rule on.
		homeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
		homeButton.setLayoutParams(homeButtonLayout);

		Button closeButton = new Button(this);
		closeButton.setBackgroundColor(0x00FFFFFF);
		closeButton.setWidth(70);
		closeButton.setHeight(70);
		topLayout.addView(closeButton, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		RelativeLayout.LayoutParams closeButtonLayout = (RelativeLayout.LayoutParams) closeButton
				.getLayoutParams();
		closeButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		closeButtonLayout.topMargin = 10;
		closeButtonLayout.rightMargin = 10;
		closeButton.setLayoutParams(closeButtonLayout);


		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		mWebView = new WebView(this);
		RelativeLayout.LayoutParams webviewLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The margins keep the WebView clear of the top and bottom bars; the fixed height of 600
		// pixels then replaces the MATCH_PARENT height given above.
		webviewLayout.topMargin = 64;
		webviewLayout.bottomMargin = 64;
		webviewLayout.rightMargin = -10;
		webviewLayout.height = 600;
		mWebView.setWebViewClient(new MyWebClient());
		WebSettings set = mWebView.getSettings();
		// Scripts, zoom and plugins are enabled so the served ad pages can run as designed.
		set.setJavaScriptEnabled(true);
		set.setBuiltInZoomControls(true);
		set.setPluginsEnabled(true);
		set.setLoadsImagesAutomatically(true);
		set.setUserAgent(1);
		set.setCacheMode(2);

		mHomeUrl = makeAdPageUrl(mAdId);

		mWebView.loadUrl(mHomeUrl);
		main_View.addView(mWebView, webviewLayout);

		// debug
		Log.d("DEBUG", "1");

		Log.d("DEBUG", "2");

		// ad page bottom
		RelativeLayout bottomLayout = new RelativeLayout(this);
		RelativeLayout.LayoutParams adBottomLayout = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the bottom bar to the bottom edge of the root layout, over the space left below the
		// WebView.
		adBottomLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
		main_View.addView(bottomLayout, adBottomLayout);

		try {
			imageStream = assetManager.open("ad_page_bottom.png",
					AssetManager.ACCESS_BUFFER);
		} catch (IOException e) {
			e.printStackTrace();
		}
		ImageView bottomImageView = new ImageView(this);
		bottomImageView.setImageBitmap(BitmapFactory.decodeStream(imageStream));

		bottomLayout.addView(bottomImageView);

		// ad page bottom button
		float density = getResources().getDisplayMetrics().density;
		// Converts 44 dp to pixels, rounded to nearest; at density 1.5 this is 44 * 1.5 + 0.5 =
		// 66.5, truncated to 66 pixels.
		int buttonWidth = (int) (density * 44 + 0.5f);
		int buttonHeight = (int) (density * 44 + 0.5f);
		RelativeLayout.LayoutParams btnLayout;

		ImageButton smsBtn = new ImageButton(this);
		// Each button needs an id so the next button's RIGHT_OF rule can refer to it; ids 1001 to
		// 1006 chain the six buttons in a row.
		smsBtn.setId(1001);

		try {
			imageStream = assetManager.open("button_sms.png",
					AssetManager.ACCESS_BUFFER);
		} catch (IOException e) {
			e.printStackTrace();
		}
		smsBtn.setBackgroundDrawable(Drawable
				.createFromStream(imageStream, "src"));

		// The first button sits 20 dp from the left and 11 dp from the top; this topMargin is
		// reused for every later button.
		int leftMargin = (int) (density * 20 + 0.5f);
		int topMargin = (int) (density * 11 + 0.5f);
		btnLayout = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		btnLayout.setMargins(leftMargin, topMargin, 0, 0);

		bottomLayout.addView(smsBtn, btnLayout);

		ImageButton twBtn = new ImageButton(this);
		twBtn.setId(1002);

		try {
			imageStream = assetManager.open("button_twitter.png",
					AssetManager.ACCESS_BUFFER);
		} catch (IOException e) {
			e.printStackTrace();
		}
		twBtn.setBackgroundDrawable(Drawable
				.createFromStream(imageStream, "src"));

		leftMargin = (int) (density * 4 + 0.5f);
		btnLayout = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		// Places this button to the right of the previous one, with a smaller 4 dp gap, then 3 dp
		// for the rest.
		btnLayout.addRule(RelativeLayout.RIGHT_OF, smsBtn.getId());
		btnLayout.setMargins(leftMargin, topMargin, 0, 0);

		bottomLayout.addView(twBtn, btnLayout);

		ImageButton fbBtn = new ImageButton(this);
		fbBtn.setId(1003);
		try {
			imageStream = assetManager.open("button_facebook.png",
					AssetManager.ACCESS_BUFFER);
		} catch (IOException e) {
			e.printStackTrace();
		}
		fbBtn.setBackgroundDrawable(Drawable
				.createFromStream(imageStream, "src"));
		leftMargin = (int) (density * 3 + 0.5f);
		btnLayout = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		btnLayout.addRule(RelativeLayout.RIGHT_OF, twBtn.getId());
		btnLayout.setMargins(leftMargin, topMargin, 0, 0);

		bottomLayout.addView(fbBtn, btnLayout);

		ImageButton clogBtn = new ImageButton(this);
		clogBtn.setId(1004);
		try {
			imageStream = assetManager.open("button_clog.png",
					AssetManager.ACCESS_BUFFER);
		} catch (IOException e) {
			e.printStackTrace();
		}
		clogBtn.setBackgroundDrawable(Drawable.createFromStream(imageStream,
				"src"));
		leftMargin = (int) (density * 3 + 0.5f);
		btnLayout = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		btnLayout.addRule(RelativeLayout.RIGHT_OF, fbBtn.getId());
		btnLayout.setMargins(leftMargin, topMargin, 0, 0);

		bottomLayout.addView(clogBtn, btnLayout);

		ImageButton me2dayBtn = new ImageButton(this);
		me2dayBtn.setId(1005);
		try {
			imageStream = assetManager.open("button_metoday.png",
					AssetManager.ACCESS_BUFFER);
		} catch (IOException e) {
			e.printStackTrace();
		}
		me2dayBtn.setBackgroundDrawable(Drawable.createFromStream(imageStream,
				"src"));
		leftMargin = (int) (density * 3 + 0.5f);
		btnLayout = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		btnLayout.addRule(RelativeLayout.RIGHT_OF, clogBtn.getId());
		btnLayout.setMargins(leftMargin, topMargin, 0, 0);

		bottomLayout.addView(me2dayBtn, btnLayout);

		ImageButton yozmBtn = new ImageButton(this);
		yozmBtn.setId(1006);
		try {
			imageStream = assetManager.open("button_yozm.png",
					AssetManager.ACCESS_BUFFER);
		} catch (IOException e) {
			e.printStackTrace();
		}
		yozmBtn.setBackgroundDrawable(Drawable.createFromStream(imageStream,
				"src"));
		leftMargin = (int) (density * 3 + 0.5f);
		btnLayout = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
		btnLayout.addRule(RelativeLayout.RIGHT_OF, me2dayBtn.getId());
		btnLayout.setMargins(leftMargin, topMargin, 0, 0);

		bottomLayout.addView(yozmBtn, btnLayout);

		// button click listener.
		homeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				goAdPage();
				count = 0;
				isAdPage = true;
			}
		});
		closeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		smsBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down swaps in the pressed image and up restores the normal one; other actions
				// leave the background unchanged.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					try {
						imageStream = assetManager.open(
								"button_sms_pressed.png",
								AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					}

					v.setBackgroundDrawable(Drawable.createFromStream(
							imageStream, "src"));
					break;
				case MotionEvent.ACTION_UP:

					try {
						imageStream = assetManager.open("button_sms.png",
								AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					}

					v.setBackgroundDrawable(Drawable.createFromStream(
							imageStream, "src"));
					break;
				}
				// Only the release of a touch triggers the action, so a press alone just changes
				// the image.
				if (event.getAction() != MotionEvent.ACTION_UP) return false;
				// Tapping a share button leaves the ad page and resets the Back step count.
				count = 0;
				isAdPage = false;
				// The scrap text is fetched off the UI thread, which may not use the network.
				new Thread() { public void run() {
				String[] texts = null;

				try {
					// The ad id and app key are appended to the path, in the same "@id&appKey="
					// form as the ad page URL.
					URI uri = new URI("http://www.adserver.example/scrap/sms@"+mAdId+"&appKey="+mAppKey);
					StringBuilder builder = new StringBuilder();
					HttpClient client = new DefaultHttpClient();
					HttpGet httpGet = new HttpGet(uri);
					// The server may answer gzip-compressed; the body is unwrapped below only when
					// it says so.
					httpGet.addHeader("Accept-Encoding", "gzip");
					httpGet.addHeader("Accept-Charset", "UTF-8");
					HttpResponse response = client.execute(httpGet);
					InputStream content = response.getEntity().getContent();
					Header contentEncoding = response.getEntity()
							.getContentEncoding();
					// The Content-Encoding check ignores case, so "GZIP" also selects the
					// decompressing stream.
					if (contentEncoding != null
							&& contentEncoding.getValue()
									.equalsIgnoreCase("gzip")) {
						content = new GZIPInputStream(content);
					}

					BufferedReader br = new BufferedReader(
							new InputStreamReader(content, "utf-8"));
					String line = br.readLine();
					while (line != null) {
						builder.append(line);
						line = br.readLine();
					}
					JSONObject jsonObject = new JSONObject(builder.toString());
					JSONArray jsonArray = jsonObject.getJSONArray("textList");
					// An empty textList leaves texts null, which the UI step treats the same as a
					// failed request.
					if (jsonArray.length() > 0) {
						texts = new String[jsonArray.length()];
					}

					for (int i = 0; i < jsonArray.length(); i++) {
						texts[i] = jsonArray.getJSONObject(i).getString("text");
					}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("DayTrader", "Exception getting JSON data", e);
		}

		// A final copy lets the runnable read the result; any exception above also ends here with
		// texts null.
		final String[] fetched = texts;
		runOnUiThread(new Runnable() { public void run() {
		String[] texts = fetched;
		// Either a failed fetch or an empty first text shows the network toast and shares nothing.
		if (texts == null || texts[0].length() == 0) {
			Toast.makeText(context, "네트워크 상태가 좋지 않습니다.",
					Toast.LENGTH_SHORT).show();
		} else {
			final String msg = texts[0];

			try {

				KakaoLink kl = new KakaoLink(context, "With Promo?",
						"YOUR_APP_ID", "1.0", msg, "UTF-8");

				// When isAvailable returns false a toast is shown and no intent is started.
				if (!kl.isAvailable()) {
					Toast.makeText(context, "카카오톡이 설치되어있지 않습니다.", Toast.LENGTH_SHORT)
							.show();
					return;
				}
				startActivity(kl.getIntent());

			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		} });
				} }.start();
				// Returning false leaves the touch to the button's own handling; the worker thread
				// runs on after the handler returns.
				return false;
			}
		});

		twBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					try {
						imageStream = assetManager.open(
								"button_twitter_pressed.png",
								AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					}

					v.setBackgroundDrawable(Drawable.createFromStream(
							imageStream, "src"));
					break;
				case MotionEvent.ACTION_UP:

					try {
						imageStream = assetManager.open("button_twitter.png",
								AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					}

					v.setBackgroundDrawable(Drawable.createFromStream(
							imageStream, "src"));
					break;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) return false;
				count = 0;
				isAdPage = false;

				// Unlike the first button, this one loads its scrap page straight into the WebView
				// rather than fetching text.
				mWebView.loadUrl("http://www.adserver.example/scrap/twitter@"+mAdId+"&appKey="+mAppKey);
				return false;
			}
		});

		fbBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					try {
						imageStream = assetManager.open(
								"button_facebook_pressed.png",
								AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					}

					v.setBackgroundDrawable(Drawable.createFromStream(
							imageStream, "src"));
					break;
				case MotionEvent.ACTION_UP:

					try {
						imageStream = assetManager.open("button_facebook.png",
								AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					}

					v.setBackgroundDrawable(Drawable.createFromStream(
							imageStream, "src"));
					break;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) return false;
				count = 0;
				isAdPage = false;
				mWebView.loadUrl("http://www.adserver.example/scrap/facebook@"+mAdId+"&appKey="+mAppKey);
				return false;
			}
		});

		clogBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					try {
						imageStream = assetManager.open(
								"button_clog_pressed.png",
								AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					}

					v.setBackgroundDrawable(Drawable.createFromStream(
							imageStream, "src"));
					break;
				case MotionEvent.ACTION_UP:

					try {
						imageStream = assetManager.open("button_clog.png",
								AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					}

					v.setBackgroundDrawable(Drawable.createFromStream(
							imageStream, "src"));
					break;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) return false;
				count = 0;
				isAdPage = false;
				mWebView.loadUrl("http://www.adserver.example/scrap/clog@"+mAdId+"&appKey="+mAppKey);
				return false;
			}
		});

		me2dayBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					try {
						imageStream = assetManager.open(
								"button_metoday_pressed.png",
								AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					}

					v.setBackgroundDrawable(Drawable.createFromStream(
							imageStream, "src"));
					break;
				case MotionEvent.ACTION_UP:

					try {
						imageStream = assetManager.open("button_metoday.png",
								AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					}

					v.setBackgroundDrawable(Drawable.createFromStream(
							imageStream, "src"));
					break;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) return false;
				count = 0;
				isAdPage = false;
				mWebView.loadUrl("http://www.adserver.example/scrap/me2day@"+mAdId+"&appKey="+mAppKey);
				return false;
			}
		});

		yozmBtn.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					try {
						imageStream = assetManager.open(
								"button_yozm_pressed.png",
								AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					}

					v.setBackgroundDrawable(Drawable.createFromStream(
							imageStream, "src"));
					break;
				case MotionEvent.ACTION_UP:

					try {
						imageStream = assetManager.open("button_yozm.png",
								AssetManager.ACCESS_BUFFER);
					} catch (IOException e) {
						e.printStackTrace();
					}

					v.setBackgroundDrawable(Drawable.createFromStream(
							imageStream, "src"));
					break;
				}
				if (event.getAction() != MotionEvent.ACTION_UP) return false;
				count = 0;
				isAdPage = false;
				mWebView.loadUrl("http://www.adserver.example/scrap/yozm@"+mAdId+"&appKey="+mAppKey);
				return false;
			}
		});


		// progressbar
		mProgressBar = new ProgressBar(this, null,
				android.R.attr.progressBarStyleHorizontal);

		// Forwards load progress, from 0 to 100, to the progress bar.
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int progress) {
				mProgressBar.setProgress(progress);
			}
		});

		setContentView(main_View, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Back is consumed in every branch. After a scrap tap, each link load in the WebView adds one
	 * to count, and each Back goes back one page and subtracts one. With count at zero, Back
	 * returns to the ad page, and on the ad page it asks to close. Example: tap a scrap button
	 * (count 0), follow a link (count 1), Back goes back one page (count 0), Back returns to the
	 * ad page, Back opens the dialog.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// back key count.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isAdPage && count == 0) {
				goAdPage();
			} else if (!isAdPage && count > 0) {
				mWebView.goBack();
				count--;
			} else if (isAdPage) {
				// Confirming destroys the WebView before finishing; cancelling leaves the activity
				// open.
				new AlertDialog.Builder(this).setTitle("종료")
						.setMessage("애드페이지 종료")
						.setPositiveButton("확인", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								mWebView.destroy();
								finish();
							}
						}).setNegativeButton("취소", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								// do nothing.
							}
						}).show();
			}
			return true;
		}
		// Other keys keep their default handling.
		return super.onKeyDown(keyCode, event);
	}

	// go to adpage.
	void goAdPage() {
		// Rewinds the whole WebView history, which brings back the first page loaded, the ad page.
		while (mWebView.canGoBack()) {
			mWebView.goBack();
		}
		isAdPage = true;

		// The home button sets count back to 0 right after this call; the Back key path keeps this
		// value of 1.
		count = 1;
	}

	// http links load in this WebView; other schemes are handed to intents.
	private class MyWebClient extends WebViewClient {

		/**
		 * Hides the progress bar and dismisses any loading dialog, clearing the field so the next
		 * page start creates a new one.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);

			mProgressBar.setVisibility(View.GONE);

			if (mProgressDialog != null) {
				mProgressDialog.hide();
				mProgressDialog = null;
			}
		}

		@Override
		public void onPageStarted(WebView view, final String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);

			mProgressBar.setVisibility(View.VISIBLE);

			// Shows a new dialog only when none is currently showing, so redirects do not stack
			// dialogs.
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				mProgressDialog = ProgressDialog.show(AdPageActivity.this, "",
						"Loading", true, true, null);
			}

		}

		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			// Any load error replaces the page with a bundled failure page from the app's assets.
			view.loadUrl("file:///android_asset/failed.html");
		}

		/**
		 * Returning false lets the WebView load the URL itself; returning true means the URL was
		 * handled here or dropped.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			// count check for adpage moving.
			if (!isAdPage) {
				count++;
			}

			// debug
			Log.d("cnt", url);

			// http links stay in this WebView.
			if (url.startsWith("http://")) {
				return false;
			}

			// intent: view.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			// Passing the package name as the application id lets a receiving browser reuse one
			// window for this app's links.
			intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());


			// tel: case; a device without the app for the scheme leaves the page as it is
			try {
				// Telephone links open the dialer with the number filled in, rather than placing a
				// call.
				if (url.startsWith("tel:")) {
					Intent it = new Intent(Intent.ACTION_DIAL);
					it.setData(Uri.parse(url));
					startActivity(it);

					return true;
				} else if (url.startsWith("sms:")) {
					Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(it);

					return true;
				} else if (url.startsWith("mailto:")) {
					Intent it = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
					startActivity(it);

					return true;
				}
			} catch (ActivityNotFoundException ex) {
				// When no app handles the tel, sms or mailto URL, the page stays as it is.
				return true;
			}

			// open other schemes in an external app
			boolean retval = true;
			try {
				startActivity(intent);
			} catch (ActivityNotFoundException ex) {
				retval = false;
			}

			return retval;
		}
	}

	/**
	 * Joins the base URL, the ad id, the device model with spaces turned into underscores, and the
	 * app key into the ad page URL.
	 */
	String makeAdPageUrl(String adId) {
		StringBuilder sb = new StringBuilder(mBaseUrl);
		sb.append("/adPage@");
		sb.append(adId);
		sb.append("&model=");
		String model = Build.MODEL;
		// Spaces are replaced so the model name fits into the URL without encoding.
		model = model.replace(" ", "_");
		sb.append(model);
		sb.append("&appKey=");
		sb.append(mAppKey);
		return sb.toString();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Stops the page that is loading; the rest of the page state stays as it is.
		mWebView.stopLoading();
	}
}
