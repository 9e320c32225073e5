/*
 * A RelativeLayout that shows one ad at a time in one of three stacked child layouts: text (icon,
 * sized text and type image), a banner image, or HTML in a web view. Construction builds all three
 * hidden and records the WebView user agent. It then gives this view to an AdRefreshTask whose
 * callback passes each downloaded MobileAd to updateAdview, which chooses the layout by ad type,
 * fills it and makes only that layout visible. A successful ad stores its click and trace URLs and
 * notifies the AdHttpListener, and a click opens the click URL and posts the trace URL.
 * setAdListener starts or pauses refreshing, and destroy tears the layouts and the task down.
 */
package net.daum.mobilead;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.daum.mobilead.protocol.AdChangedHandler;
import net.daum.mobilead.protocol.AdCommon;
import net.daum.mobilead.protocol.AdRefreshTask;
import net.daum.mobilead.protocol.AdTHttpContext;
import net.daum.mobilead.protocol.AdUpdater;
import net.daum.mobilead.protocol.AdWebView;
import net.daum.mobilead.protocol.AdWebViewClient;
import net.daum.mobilead.protocol.MobileAd;
import net.daum.mobilead.protocol.MobileAdSDKError;

import org.apache.http.util.ByteArrayBuffer;

public class MobileAdView extends RelativeLayout {
	private static final int AD_WIDTH_DP = 320;
	private static final int AD_HEIGHT_DP = 48;
	/**
	 * Refresh interval in seconds; setRequestInterval clamps requested values into
	 * MININTERVAL..MAXINTERVAL.
	 */
	private final int DEFAULT_REFRESH_INTERVAL = 60;
	private final int MININTERVAL = 12;
	private final int MAXINTERVAL = 120;
	private int mRefreshInterval = DEFAULT_REFRESH_INTERVAL;
	private final int ICONIMG_SIZE = 38; // dp
	/**
	 * These sizes and margins are in dp and are multiplied by display density before use.
	 */
	private final int TYPEIMG_SIZE = 27;
	private final int GRAND_MARGIN = 24;
	private final int SMALL_MARGIN = 5;
	private final int LARGE_MARGIN = 7;

	private RelativeLayout mTextAdLayout = null;
	private ImageView mIconImage = null;
	private TextView mAdText = null;
	private ImageView mTextTypeImage = null;
	private String mAdBackgroundColor;
	private String mAdTextColor;

	private RelativeLayout mBannerAdLayout = null;
	private ImageView mBannerImage = null;
	private RelativeLayout mHtmlAdLayout = null;
	private AdWebViewClient mHtmlWebViewClient = null;
	private String mClickURL = null;
	private String mTURL = null;
	private AdHttpListener mAdListener = null;
	private String userAgent;
	private AdRefreshTask adRefreshTask;

	/**
	 * Text line height and width, measured on the first text ad and reused by later ads when
	 * sizing the font.
	 */
	private int textviewW = 0;
	private int textviewH = 0;
	private boolean hasAd = false;
	private AdWebView mHtmlWebView = null;
	/**
	 * Upper bound on the character-pair count that divides the text width when sizing text.
	 */
	private final int HALF = 18;

	public MobileAdView(Context context) {
		this(context, null);
	}

	public MobileAdView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Attributes are applied before initView and before the refresh task is created, so a
	 * refreshInterval set in XML is already stored by then.
	 */
	public MobileAdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		if (attrs != null)
			setAttribute(context, attrs);

		initView();
		// The updater forwards each ad delivered by the refresh task to updateAdview.
		adRefreshTask = new AdRefreshTask(this, new AdUpdater() {
			@Override
			public void updateAd(MobileAd ad) {
				MobileAdView.this.updateAdview(ad);
			}
		});
	}

	/**
	 * Stores the URLs that later clicks use, then reports success to the listener if there is one.
	 */
	private void changedAd(String curl, String turl) {
		mClickURL = curl;
		mTURL = turl;

		if (mAdListener != null) {
			mAdListener.didDownloadAd_AdListener();
		}
	}

	private void destroyBannerAdLayout() {
		if (mBannerAdLayout != null) {
			mBannerAdLayout.setVisibility(GONE);
			mBannerImage = null;
			mBannerAdLayout = null;
		}
	}

	/**
	 * Unlike the other teardown methods, this one also destroys the current web view, not just the
	 * layout that holds it.
	 */
	private void destroyHtmlAdLasyout() {
		if (mHtmlAdLayout != null) {
			mHtmlAdLayout.setVisibility(GONE);
			mHtmlWebViewClient = null;
			if (mHtmlWebView != null) {
				mHtmlWebView.destroy();
				mHtmlWebView = null;
			}
			mHtmlAdLayout = null;
		}
	}

	private void destroyTextAdLayout() {
		if (mTextAdLayout != null) {
			mTextAdLayout.setVisibility(GONE);
			mAdBackgroundColor = null;
			mIconImage = null;
			mTextTypeImage = null;
			mAdTextColor = null;
			mAdText = null;
			mTextAdLayout = null;
		}
	}

	/**
	 * Returns null for a null or empty buffer, or for bytes BitmapFactory cannot decode; callers
	 * treat null as an unusable image.
	 */
	private Drawable imageFromDaumAd(ByteArrayBuffer buffer) {
		Drawable d = null;

		Bitmap bitmap = null;
		if (buffer != null) {
			if (buffer.length() > 0) {
				byte[] bytes = buffer.toByteArray();

				bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);

				if (bitmap != null) {
					d = new BitmapDrawable(getContext().getResources(), bitmap);
				}
			}
		}

		return d;
	}

	private void initBannerAd() {
		// banner
		mBannerAdLayout = new RelativeLayout(getContext());
		mBannerAdLayout.setGravity(Gravity.CENTER);

		// ad frame
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, pixelFromDp(AD_HEIGHT_DP));
		addView(mBannerAdLayout, layoutParams);

		// add ad image,320X48
		mBannerImage = new ImageView(getContext());
		// The image is fixed at 320x48 dp (640x96 px at density 2) and centred in the full-width
		// frame.
		layoutParams = new LayoutParams(pixelFromDp(AD_WIDTH_DP),
				pixelFromDp(AD_HEIGHT_DP));
		mBannerAdLayout.addView(mBannerImage, layoutParams);

		layoutParams = (LayoutParams) mBannerAdLayout.getLayoutParams();
		layoutParams.addRule(RelativeLayout.BELOW);

	}

	private void initHtmlAd() {
		mHtmlAdLayout = new RelativeLayout(getContext());
		mHtmlAdLayout.setGravity(Gravity.CENTER);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, pixelFromDp(AD_HEIGHT_DP));
		addView(mHtmlAdLayout, layoutParams);

		// A single client serves every HTML ad; makeHtmlAdView swaps in a new handler for each ad.
		mHtmlWebViewClient = new AdWebViewClient(mHtmlAdLayout);
	}

	private void initTextAd() {
		float dens = getContext().getResources().getDisplayMetrics().density;
		int dispWidth = getContext().getResources()
				.getDisplayMetrics().widthPixels;

		mTextAdLayout = new RelativeLayout(getContext());
		mTextAdLayout.setGravity(Gravity.CENTER);
		if (mAdBackgroundColor != null) {
			mTextAdLayout.setBackgroundColor(Color.parseColor(mAdBackgroundColor));
		}

		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, pixelFromDp(AD_HEIGHT_DP));
		addView(mTextAdLayout, layoutParams);

		// At density 1.5 the icon is 57 px and the type image is 40 px (27 * 1.5 = 40.5,
		// truncated).
		int imageSize = (int) (ICONIMG_SIZE * dens);
		mIconImage = new ImageView(getContext());
		layoutParams = new LayoutParams(imageSize, imageSize);
		mTextAdLayout.addView(mIconImage, layoutParams);

		imageSize = (int) (TYPEIMG_SIZE * dens);
		mTextTypeImage = new ImageView(getContext());
		layoutParams = new LayoutParams(imageSize, imageSize);
		mTextAdLayout.addView(mTextTypeImage, layoutParams);

		// add text view
		mAdText = new TextView(getContext());
		mAdText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16);
		mAdText.setMaxLines(2);
		mAdText.setHorizontallyScrolling(false);
		mAdText.setTypeface(null, Typeface.BOLD);
		if (mAdTextColor != null) {
			mAdText.setTextColor(Color.parseColor(mAdTextColor));
		}
		mAdText.setMaxHeight((int) (ICONIMG_SIZE * dens));

		LayoutParams textLayoutParams2 = (LayoutParams) mTextTypeImage
				.getLayoutParams();
		LayoutParams textLayoutParams = (LayoutParams) mIconImage
				.getLayoutParams();
		// The text gets whatever screen width the two images and 24 dp of margin leave. For
		// example, a 480 px screen at density 1.5 gives 480 - (57 + 40 + 36) = 347 px.
		int textAdWidth = dispWidth
				- (textLayoutParams.width + textLayoutParams2.width + (int) (GRAND_MARGIN * dens));

		mTextAdLayout.addView(mAdText, new LayoutParams(textAdWidth,
				LayoutParams.WRAP_CONTENT));

		textLayoutParams = (LayoutParams) mIconImage.getLayoutParams();
		textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textLayoutParams.leftMargin = (int) (SMALL_MARGIN * dens);
		textLayoutParams.rightMargin = (int) (LARGE_MARGIN * dens);
		// RIGHT_OF needs a view id, so the icon's hash code is used as its id.
		mIconImage.setId(mIconImage.hashCode());

		textLayoutParams = (LayoutParams) mAdText.getLayoutParams();
		textLayoutParams.addRule(RelativeLayout.RIGHT_OF, mIconImage.getId());
		textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);

		textLayoutParams = (LayoutParams) mTextTypeImage.getLayoutParams();
		textLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		textLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		textLayoutParams.leftMargin = (int) (LARGE_MARGIN * dens);
		textLayoutParams.rightMargin = (int) (SMALL_MARGIN * dens);
	}

	private boolean makeBannerAdView(final MobileAd ad) {
		boolean success = false;

		if (mBannerAdLayout != null) {
			// The banner is shown only when its main image decodes. The background image is
			// optional; if it is present but fails to decode, a null background is set.
			Drawable baImg = imageFromDaumAd(ad.img());
			if (baImg != null) {
				if (ad.bgimg() != null) {
					Drawable bgImg = imageFromDaumAd(ad.bgimg());
					mBannerAdLayout.setBackgroundDrawable(bgImg);
				}

				mBannerImage.setBackgroundDrawable(baImg);
				success = true;
				showBannerAdLayout();
			}
		}

		return success;
	}

	private boolean makeHtmlAdView(final MobileAd ad) {
		boolean success = false;

		if (mHtmlAdLayout != null) {
			if (ad.html() != null) {
				// Each HTML ad gets a new web view. Success here only means loading has started;
				// the layout is shown later, from onAdChanged.
				AdWebView awvHtml = new AdWebView(getContext());
				awvHtml.setWebViewClient(mHtmlWebViewClient);
				mHtmlWebViewClient.setAdChangedHandler(new AdChangedHandler() {

					@Override
					public void onAdChanged() {
						MobileAdView.this.changedAd(ad.curl(), ad.turl());
						MobileAdView.this.hasAd = true;
						MobileAdView.this.showHtmlAdLayout();
					}

					@Override
					public void onError(int errorCode, String description) {
						MobileAdView.this.failedDownloadAd(MobileAdSDKError.AD_DOWNLOAD_ERROR_FAILTODRAW, description);
					}
				});

				awvHtml.loadDataWithBaseURL(null, ad.html(), "text/html",
						"utf-8", null);
				mHtmlWebView = awvHtml;

				success = true;
			}
		}

		return success;
	}

	private boolean makeTextAdView(final MobileAd ad) {
		boolean success = false;

		if (mTextAdLayout != null) {
			Drawable iconImg = imageFromDaumAd(ad.img());
			Drawable typeImg = imageFromDaumAd(ad.ctypeimg());
			Drawable bgImg = imageFromDaumAd(ad.bgimg());

			// Both the icon and the type image must decode, or nothing changes and updateAdview
			// reports a draw failure. Colours from the ad replace the stored ones only when
			// present, so the previous ad's colours carry over.
			if ((iconImg != null) && (typeImg != null)) {
				if (ad.bgcolor() != null) {
					this.mAdBackgroundColor = ad.bgcolor();
				}

				if (ad.txcolor() != null) {
					this.mAdTextColor = ad.txcolor();
				}

				mIconImage.setBackgroundDrawable(iconImg);
				mTextTypeImage.setBackgroundDrawable(typeImg);

				mAdText.setTextColor(Color.parseColor(mAdTextColor));
				// Half the character count, clamped to 1..18, divides the text width, and the line
				// height caps the result. For example, 20 characters give 10; with width 300 and
				// height 20, 300/10 = 30 is at least 20, so size 20 is used.
				int sizelen = ad.text().length() / 2;
				int sizelen1 = sizelen > HALF ? HALF : (sizelen < 1 ? 1 : sizelen);
				// A height of zero means no measurement has been taken yet, so this runs only on
				// the first text ad.
				if (0 == textviewH) {
					Rect r = new Rect();
					this.mAdText.getLineBounds(0, r);
					textviewH = this.mAdText.getLineHeight() - 4;
					textviewW = this.mAdText.getWidth();
				}
				sizelen = textviewW / sizelen1 >= textviewH ? textviewH
						: textviewW / sizelen1;
				this.mAdText.setTextSize(sizelen);
				mAdText.setText(ad.text());

				if (bgImg != null) {
					mTextAdLayout.setBackgroundDrawable(bgImg);
				} else {
					mTextAdLayout.setBackgroundColor(Color.parseColor(mAdBackgroundColor));
				}
				success = true;
				showTextAdLayout();
			}
		}

		return success;
	}

	/**
	 * Truncates toward zero, so 48 dp at density 1.33 becomes 63 px.
	 */
	private int pixelFromDp(int dp) {
		return (int) (dp * getContext().getResources().getDisplayMetrics().density);
	}

	private void postTrace() {
		// Does nothing when there is no trace URL; startClickAction calls this on a background
		// thread.
		if ((mTURL == null) || (mTURL.length() <= 0))
			return;
		AdTHttpContext trace = new AdTHttpContext();
		trace.postTrace(mTURL, this.userAgent);
	}

	private void setAttribute(Context context, AttributeSet attrs) {
		// Reads from the app's own resource namespace. A missing refreshInterval falls back to the
		// 60-second default, which goes through the same clamping.
		String namespace = "http://schemas.android.com/apk/res/"
				+ getContext().getPackageName();

		setRequestInterval(attrs.getAttributeIntValue(namespace,
				"refreshInterval", DEFAULT_REFRESH_INTERVAL));
	}

	private void showBannerAdLayout() {
		// Does nothing unless all three layouts exist, so no layout is shown after destroy; the
		// other two show methods use the same guard.
		if ((mTextAdLayout == null) || (mBannerAdLayout == null) || (mHtmlAdLayout == null))
			return;
		else {
			mBannerAdLayout.setVisibility(View.VISIBLE);
			mTextAdLayout.setVisibility(View.INVISIBLE);
			mHtmlAdLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void showHtmlAdLayout() {
		if ((mTextAdLayout == null) || (mBannerAdLayout == null) || (mHtmlAdLayout == null))
			return;
		else {
			mHtmlAdLayout.setVisibility(View.VISIBLE);
			mTextAdLayout.setVisibility(View.INVISIBLE);
			mBannerAdLayout.setVisibility(View.INVISIBLE);
		}
	}

	private void showTextAdLayout() {
		if ((mTextAdLayout == null) || (mBannerAdLayout == null) || (mHtmlAdLayout == null))
			return;
		else {
			mTextAdLayout.setVisibility(View.VISIBLE);
			mBannerAdLayout.setVisibility(View.INVISIBLE);
			mHtmlAdLayout.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * tel: URLs open the dialer, and everything else uses ACTION_VIEW. The trace is posted on its
	 * own thread as the activity starts, and any failure is logged and swallowed so a click never throws.
	 */
	private void startClickAction() {
		if ((mClickURL == null) || (mClickURL.length() <= 0)) {
			return;
		}

		Intent intent = null;

		try {
			Uri uri = Uri.parse(mClickURL);

			if (mClickURL.startsWith("tel:")) {

				intent = new Intent(Intent.ACTION_DIAL, uri);
			} else {
				intent = new Intent(Intent.ACTION_VIEW, uri);
			}

			if (intent == null) {
				return;
			}

			new Thread(new Runnable() { public void run() { postTrace(); } }).start();
			getContext().startActivity(intent);
		} catch (Throwable t) {
			Log.e("MobileAdView", "click fail:" + mClickURL, t);
		}
	}

	private void updateAdview(final MobileAd ad) {
		boolean success = false;
		// Unknown types leave success false and are reported as a draw failure.
		if ("T".equals(ad.type())) { // text
			success = makeTextAdView(ad);
		} else if ("B".equals(ad.type())) { // banner
			success = makeBannerAdView(ad);
		} else if ("H".equals(ad.type())) { // html
			success = makeHtmlAdView(ad);
		}

		if (success) {
			// HTML ads report themselves from onAdChanged once the page has loaded, so changedAd
			// is not called here and hasAd is set there for them.
			if (!"H".equals(ad.type())) {
				changedAd(ad.curl(), ad.turl()); 
				hasAd = true;
			}
		} else {
			failedDownloadAd(MobileAdSDKError.AD_DOWNLOAD_ERROR_FAILTODRAW, null);
		}
	}

	public void destroy() {
		// The refresh task is stopped and released before the layouts are torn down.
		if (adRefreshTask != null) {
			adRefreshTask.destroy();
			adRefreshTask = null;
		}

		destroyTextAdLayout();
		destroyBannerAdLayout();
		destroyHtmlAdLasyout();
		mClickURL = null;
		mTURL = null;
		mAdListener = null;
	}

	public void failedDownloadAd(MobileAdSDKError eventCode, String description) {
		if (mAdListener != null) {
			// The listener receives the error's ordinal as the code and "NAME:description" as
			// text, for example "AD_DOWNLOAD_ERROR_FAILTODRAW:null" when no description is given.
			mAdListener.failedDownloadAd_AdListener(eventCode.ordinal(), eventCode.toString() + ":" + description);
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		destroy();
	}

	public AdHttpListener getAdListener() {
		return mAdListener;
	}

	public int getRequestInterval() {
		return this.mRefreshInterval;
	}

	public String getUserAgent() {
		return this.userAgent;
	}

	public boolean hasAd() {
		return hasAd;
	}

	protected void initView() {
		OnClickListener clickListener = null;

		// Takes the user agent from a temporary WebView, only if none is set yet; trace posts send
		// it later.
		if (userAgent == null) {
			WebView wv = new WebView(getContext());
			userAgent = wv.getSettings().getUserAgentString();
		}
		
		AdCommon.debug("MobileAdView", getWidth()+","+getHeight());

		initTextAd();
		initBannerAd();
		initHtmlAd();

		// default
		mTextAdLayout.setVisibility(View.INVISIBLE);
		mBannerAdLayout.setVisibility(View.INVISIBLE);
		mHtmlAdLayout.setVisibility(View.INVISIBLE);

		// Click Listener
		clickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobileAdView.this.startClickAction();
			}
		};

		// All three layouts share one listener, which acts on the click URL stored by the latest
		// successful ad.
		mTextAdLayout.setOnClickListener(clickListener);
		mBannerAdLayout.setOnClickListener(clickListener);
		mHtmlAdLayout.setOnClickListener(clickListener);
	}

	public void pause() {
		adRefreshTask.pause();
	}

	void printVisibility() {
		Log.e("MobileAdView", "mText=" + this.mTextAdLayout.getVisibility()
				+ ",mBanner=" + this.mBannerAdLayout.getVisibility() + ",mHtml=" + this.mHtmlAdLayout.getVisibility());
	}
	
	public void resume() {
		adRefreshTask.resume();
	}

	public void setAdListener(AdHttpListener listener) {
		// Setting a listener starts refreshing and clearing it pauses refreshing, so ads load only
		// while a listener is attached.
		mAdListener = listener;

		if (listener == null)
			pause();
		else
			resume();
	}

	public void setRequestInterval(int seconds) {
		// The "net.daum.test" app id skips clamping; otherwise, for example, 5 becomes 12 and 300
		// becomes 120.
		if ("net.daum.test".equals(AdCommon.get("appid")))
			this.mRefreshInterval = seconds;
		else if (seconds < MININTERVAL)
			this.mRefreshInterval = MININTERVAL;
		else if (seconds > MAXINTERVAL)
			this.mRefreshInterval = MAXINTERVAL;
		else
			this.mRefreshInterval = seconds;
	}

	protected void setUserAgent(String ua) {
		this.userAgent = ua;
	}
}
