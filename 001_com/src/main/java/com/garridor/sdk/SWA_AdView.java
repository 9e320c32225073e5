/*
 * Shows a rotating ad banner inside a RelativeLayout, using a ViewFlipper with a default image
 * page and an ad page. The ad page is built from an asset background, an icon, a title, a phrase
 * and a class badge. initAdView or setLocation starts an AsyncTask that loads the ad list from the
 * private file AD_FILE_NAME, or from the server's JSON when there is no usable cache, then saves
 * it and downloads icons into the cache dir. While the window is visible, a Handler loop calls
 * updateAdUI, which flips pages, counts impressions and returns its next delay. Touches on the ad
 * page act on the ad's adtype.
 */
package com.garridor.sdk;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.garridor.app.AdPageActivity;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the SWA_AdViewManager whose initAdView and setLocation overrides start the first
 * data load.
 */
public class SWA_AdView extends RelativeLayout implements SWA_AdViewManager{

	// friend class
	// SWA_AdData
	// private class
	// AdInitJsonParser

	// Constants

	static final String TAG = "AdViewDebug";
	/**
	 * Prefix of every request built here: /notify@, /count@, /adClick@ and /adicon@. Parameters
	 * follow with '&' directly after the path value.
	 */
	static final String BASE_URL = "http://ad.adnetwork.example";

	/**
	 * In milliseconds. It is both the default delay returned by updateAdUI and the floor applied
	 * to the XML reload interval in initAttr.
	 */
	public static final int MIN_RELOAD_INTERVAL = 10 * 1000; // 최소 갱신 주기 (ms)
	/**
	 * Upper bound of the bgShadowIdx attribute; initAttr replaces any value outside 1..15 with 1.
	 */
	public static final int MAX_SHADOW_INDEX = 15; // shadow 번호 범위
	/**
	 * The four length limits are applied in updateAdUI; the portrait pair is used when the display
	 * is narrower than it is tall.
	 */
	public static final int MAX_LENGTH_TITLE_PORTRAIT = 16; // 제목 최대 글자수
	public static final int MAX_LENGTH_PHRASE_PORTRAIT = 19;// 문구 최대 글자수
	public static final int MAX_LENGTH_TITLE_LANDSCAPE = 32; // 제목 최대 글자수
	public static final int MAX_LENGTH_PHRASE_LANDSCAPE = 44;// 문구 최대 글자수

	/**
	 * Static, so shared by every instance; configurationChange clears it for the duration of init
	 * and sets it back to true.
	 */
	public static boolean connectionBoolean = true;
	/**
	 * Static and shared by every instance; it picks the portrait or land_ asset names in init,
	 * onConfigurationChanged and updateAdUI.
	 */
	public static boolean portrait = true; // 맨 처음 기본 orientation 상태를 portrait로 지정
	/**
	 * Last window visibility reported to onWindowVisibilityChanged, shared by every instance.
	 */
	static int sWindowVisibility;
	
	/**
	 * Clamped to 0..2 by initAdView and sent as the gender parameter of the notify URL.
	 */
	int mGender = 0; // 성별 (0~2)
	int mAge; // 나이

	String mAnimationEffect; // 광고 전환 애니메이션 효과
	static final String AD_FILE_NAME = "AdData.dat";
	Calendar cal;

	boolean mIsUpdatePosted;
	
	SWA_Listener adListener;

	// Non-UI variables

	AsyncTask mAdDataRetrieverTask;

	/**
	 * Current ad list. It is written on the AsyncTask worker thread in doInBackground and read on
	 * the UI thread by updateAdUI and onTouchEvent. It stays null until a load succeeds, and
	 * becomes null again when the first fetch fails.
	 */
	SWA_AdData[] mAdDataArray;
	SWA_AdData[] oldDataArray;

	/**
	 * Replaced by a new Handler each time the window becomes visible; the update loop reposts
	 * itself on it.
	 */
	Handler mHandler;
	Activity mActivity;
	
	int count;

	/**
	 * Filled in init from ANDROID_ID, falling back to Build.ID, and sent in both the notify and
	 * count URLs.
	 */
	String swa_mDeviceId;
	String swa_mVersionName;
	/**
	 * Set only from XML attribute index 1 in initAttr. With the one-argument constructor it stays
	 * null, and StringBuilder.append then writes the text "null" into the URLs.
	 */
	String swa_mAppKey;
	
	double mLatitude;
	double mLongitude;
	// UI variables
	
	private boolean sIsLoadingCompleted = false;

	/**
	 * Index of the ad whose content was last put on the ad page. updateAdUI wraps it back to 0
	 * whenever it falls out of range.
	 */
	int sCurAdIndex = 0;

	public ViewFlipper mFlipperView;
	RelativeLayout mRootLayout;
	FrameLayout frame;
	public ImageView mBoardView;
	ImageView mImageAdIcon;
	TextView mTitleView;
	TextView mPhraseView;
	ImageView mImageAdClass;
	LinearLayout mBoardViewReady;
	LinearLayout defaultAdView;
	TextView mTitleViewReady;
	TextView mPhraseViewReady;
	/**
	 * Background index, kept in 1..15 by initAttr; updateAdUI draws this background last, so it is
	 * the one left on the board.
	 */
	int mShadowIndex = 1;
	AssetManager assetManager;
	public ImageView defaultImge;

	/**
	 * Milliseconds between ad refreshes, returned by updateAdUI as the Handler delay.
	 */
	int mReloadInterval = MIN_RELOAD_INTERVAL;
	
	View mView;
	
	// xml 속성 값
	String swa_appKey;

	String swa_bgcolor;
	String swa_reloadInterval;
	String swa_effect;
	String swa_uppertextcolor;
	String swa_lowertextcolor;
	String swa_bgshadowindex;

	/**
	 * The XML path: init must build the views before initAttr, because initAttr sets colors on
	 * mRootLayout, mTitleView and mPhraseView and sets animations on mFlipperView.
	 */
	public SWA_AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		initAttr(context, attrs);
	}
	
	public SWA_AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
		initAttr(context, attrs);
	}

	/**
	 * The code path: no attributes are read, so the app key stays null and every setting keeps its
	 * field default.
	 */
	public SWA_AdView(Context context) {
		super(context);
		init(context);
	}

	// Utility functions

	public static String getVersionName(Context context) {
		// Returns the host package's versionName, or null when the package manager reports
		// NameNotFoundException.
		try {
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			return pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return null;
	}

	// AdClick 전송
	void SendAdClick(int id) {
		// Reports a click on ad id as a POST to /adClick@id, sending id, model and appKey both in
		// the URL and as a UTF-8 form body. Spaces in the model become underscores, so "ABC 12" is
		// sent as "ABC_12".
		Log.d("adtype", "SendAdClick");
		final ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		final StringBuilder url = new StringBuilder(BASE_URL).append("/adClick@");
		url.append(id);
		url.append("&model=");
		url.append(android.os.Build.MODEL.replace(" ", "_"));
		url.append("&appKey=");
		url.append(swa_mAppKey);

		postParameters.add(new BasicNameValuePair("id", Integer.toString(id)));
		postParameters.add(new BasicNameValuePair("model", android.os.Build.MODEL
				.replace(" ", "_")));
		postParameters.add(new BasicNameValuePair("appKey", swa_mAppKey));
		// The request runs on its own thread so the touch handler never waits on the network;
		// failures are only logged.
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpClient client = new DefaultHttpClient();
					HttpPost httpPost = new HttpPost(url.toString());
					Log.d("adtype", url.toString());
					UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
							postParameters, HTTP.UTF_8);
					httpPost.setEntity(formEntity);
					HttpResponse httpResponse = client.execute(httpPost);
					HttpEntity httpEntity = httpResponse.getEntity();
					httpEntity.getContent();
					Log.i("POST_True", "");
				} catch (Exception e) {
					Log.e("POST_Fail", e.toString());
				}
			}
		}).start();
	}

	// ShownCount 전송
	int SendAdShownCount() {
		// Posts impression counts synchronously, so it must run off the UI thread (doInBackground
		// calls it). Each ad with a count above 0 adds one form field named by its id, and the
		// method returns how many ads were added. Example: ids {7,8,9} with counts {3,0,5} send
		// "7"="3" and "9"="5" and return 2.
		Log.d("adtype", "SendAdShownCount");
		int num = 0;
		ArrayList<NameValuePair> postParameters = new ArrayList<NameValuePair>();
		StringBuilder url = new StringBuilder(BASE_URL).append("/count@")
				.append(swa_mDeviceId);

		postParameters.add(new BasicNameValuePair("model", android.os.Build.MODEL
				.replace(" ", "_")));
		postParameters.add(new BasicNameValuePair("appKey", swa_mAppKey));
		for (int i = 0; i < mAdDataArray.length; i++) {
			if (mAdDataArray[i].getShownCount() > 0) {
				num++;
				postParameters.add(new BasicNameValuePair(Integer
						.toString(mAdDataArray[i].getId()), Integer
						.toString(mAdDataArray[i].getShownCount())));
			}
		}
		// With no counted ad there is no request, and 0 is returned.
		if (num > 0) {
			try {
				HttpClient client = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(url.toString());
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(
						postParameters, HTTP.UTF_8);
				httpPost.setEntity(formEntity);
				HttpResponse httpResponse = client.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				httpEntity.getContent();
				// Counts are cleared and the file rewritten only after execute returns without an
				// exception, so after a failure the counts stay for the next report.
				for (int i = 0; i < mAdDataArray.length; i++) {
					if (mAdDataArray[i].getShownCount() > 0)
						mAdDataArray[i].clearShownCount();
				}
				SWA_AdView.this.writeAdDataArray(mAdDataArray);
				Log.i("POST_True", "");
			} catch (Exception e) {
				Log.e("POST_Fail", e.toString());
			}
		}
		return num;
	}

	/**
	 * For ints, a+1 > b is false exactly when a < b, so the result is a < b: (3,4) gives true and
	 * (4,4) gives false. With a = Integer.MAX_VALUE, a+1 wraps negative and the result is true. It
	 * also refreshes cal with the current time.
	 */
	boolean checkTime(int a, int b) {
		cal = Calendar.getInstance();
		if (a + 1 > b)
			return false;
		else
			return true;
		
	}
	
	/**
	 * Rebuilds the whole view tree for the new orientation by running init again, with
	 * connectionBoolean held false during the rebuild.
	 */
	public void configurationChange(Context context, boolean isPortrait){
		portrait = isPortrait;
		connectionBoolean = false;
		init(context);
		connectionBoolean = true;
	}

	public void countUp(){
		count++;
	}

	/**
	 * Maps ad classes 1..45 to badge asset names, so 3 gives icon03_20percent.png; 0 and any other
	 * value give icon41_app.png.
	 */
	String getAdClassResourceId(int adClass) {

		switch (adClass) {
		case 1:
			return "icon01_1plus1.png";
		case 2:
			return "icon02_10percent.png";
		case 3:
			return "icon03_20percent.png";
		case 4:
			return "icon04_30percent.png";
		case 5:
			return "icon05_50percent.png";
		case 6:
			return "icon06_game.png";
		case 7:
			return "icon07_notice.png";
		case 8:
			return "icon08_finance.png";
		case 9:
			return "icon09_alert.png";
		case 10:
			return "icon10_animal.png";
		case 11:
			return "icon11_pc.png";
		case 12:
			return "icon12_dc.png";
		case 13:
			return "icon13_mic.png";
		case 14:
			return "icon14_beauty.png";
		case 15:
			return "icon15_delivery.png";
		case 16:
			return "icon16_hospital.png";
		case 17:
			return "icon17_security.png";
		case 18:
			return "icon18_tour.png";
		case 19:
			return "icon19_gift.png";
		case 20:
			return "icon20_run.png";
		case 21:
			return "icon21_shop.png";
		case 22:
			return "icon22_inn.png";
		case 23:
			return "icon23_couple.png";
		case 24:
			return "icon24_movie.png";
		case 25:
			return "icon25_phone.png";
		case 26:
			return "icon26_training.png";
		case 27:
			return "icon27_baby.png";
		case 28:
			return "icon28_food.png";
		case 29:
			return "icon29_music.png";
		case 30:
			return "icon30_car.png";
		case 31:
			return "icon31_map.png";
		case 32:
			return "icon32_tea.png";
		case 33:
			return "icon33_cake.png";
		case 34:
			return "icon34_coupon.png";
		case 35:
			return "icon35_net.png";
		case 36:
			return "icon36_takeout.png";
		case 37:
			return "icon37_pen.png";
		case 38:
			return "icon38_message.png";
		case 39:
			return "icon39_school.png";
		case 40:
			return "icon40_phone.png";
		case 41:
			return "icon41_app.png";
		case 42:
			return "icon42_web.png";
		case 43:
			return "icon43_edu.png";
		case 44:
			return "icon44_ent.png";
		case 45:
			return "icon45_sns.png";
			
		case 0 : 
			return "icon41_app.png";
			
		}

		return "icon41_app.png";

	}

	/**
	 * Maps indexes 1..15 to img_bg_01..img_bg_15; 0 and any other value give img_bg_01.png.
	 * updateAdUI also passes ad classes here, so a class above 15 gets img_bg_01.png.
	 */
	String getBackgroundResourceId(int shadowIndex) {

		switch (shadowIndex) {

		case 1:
			return "img_bg_01.png";
		case 2:
			return "img_bg_02.png";
		case 3:
			return "img_bg_03.png";
		case 4:
			return "img_bg_04.png";
		case 5:
			return "img_bg_05.png";
		case 6:
			return "img_bg_06.png";
		case 7:
			return "img_bg_07.png";
		case 8:
			return "img_bg_08.png";
		case 9:
			return "img_bg_09.png";
		case 10:
			return "img_bg_10.png";
		case 11:
			return "img_bg_11.png";
		case 12:
			return "img_bg_12.png";
		case 13:
			return "img_bg_13.png";
		case 14:
			return "img_bg_14.png";
		case 15:
			return "img_bg_15.png";
		case 0:
			return "img_bg_01.png";
		}

		return "img_bg_01.png";
	}

	/**
	 * Landscape counterpart of getBackgroundResourceId, with the same 1..15 range and the same
	 * fallback to index 01.
	 */
	String getLandBackgroundResourceId(int shadowIndex) {

		switch (shadowIndex) {

		case 1:
			return "land_img_bg_01.png";
		case 2:
			return "land_img_bg_02.png";
		case 3:
			return "land_img_bg_03.png";
		case 4:
			return "land_img_bg_04.png";
		case 5:
			return "land_img_bg_05.png";
		case 6:
			return "land_img_bg_06.png";
		case 7:
			return "land_img_bg_07.png";
		case 8:
			return "land_img_bg_08.png";
		case 9:
			return "land_img_bg_09.png";
		case 10:
			return "land_img_bg_10.png";
		case 11:
			return "land_img_bg_11.png";
		case 12:
			return "land_img_bg_12.png";
		case 13:
			return "land_img_bg_13.png";
		case 14:
			return "land_img_bg_14.png";
		case 15:
			return "land_img_bg_15.png";
		case 0:
			return "land_img_bg_01.png";

		}

		return "land_img_bg_01.png";
	}

	void init(Context context) {
		// 현재 Orientation 상태 로그.
		Log.d("TAG", "init=="+portrait);

		// ConfigurationChange가 일어날 경우 이미지를 리소스에서 받아오기 위해 필요.
		assetManager = getResources().getAssets();
		
		// UI 초기화
		mRootLayout = this;
		// Clearing the children first lets configurationChange call init again without stacking a
		// second view tree.
		mRootLayout.removeAllViews();

		mFlipperView = null;
		mFlipperView = new ViewFlipper(context);
		mFlipperView.refreshDrawableState();
		mFlipperView.removeAllViews();
		// Flipper child 0 is defaultAdView and child 1 is frame, so each showNext alternates
		// between the default page and the ad page.
		mRootLayout.addView(mFlipperView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		/*
		 * 1. 화면 초기배경화면을 디자인 하기 위한 Layout 구성 
		 * 2. Layout에 들어갈 Component 구성
		 * 
		 * */
		defaultAdView = new LinearLayout(context);
		mFlipperView.addView(defaultAdView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		defaultImge = null;
		defaultImge = new ImageView(context);

		defaultImge.setImageBitmap(null);
		defaultImge.setImageDrawable(null);
		defaultImge.refreshDrawableState();
		if (portrait) {
			InputStream i = null;

			try {
				i = assetManager.open("img_garridor.png", AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// When the asset cannot be opened the exception is only printed and i stays null
			// before it is decoded.
			Bitmap bitmap = BitmapFactory.decodeStream(i);
			defaultImge.setImageBitmap(bitmap);
		} else {
			InputStream i = null;

			try {
				i = assetManager.open("land_img_garridor.png", AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bitmap = BitmapFactory.decodeStream(i);
			defaultImge.setImageBitmap(bitmap);
		}
		defaultAdView.addView(defaultImge, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		/*
		 * 1. 광고 뷰를 구성하기위한 Layout 구성 
		 * 2. Layout에 들어갈 Component 구성
		 * 
		 * */
		frame = new FrameLayout(context);
		// Inside frame, later children draw on top of earlier ones: first the board background,
		// then the icon and text column, then the right-aligned class badge row.
		mFlipperView.addView(frame, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		mBoardView = null;
		mBoardView = new ImageView(context);
		mBoardView.setImageBitmap(null);
		mBoardView.setImageDrawable(null);
		mBoardView.refreshDrawableState();
		if (portrait) {
			InputStream i = null;

			try {
				i = assetManager.open("img_bg_01.png", AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bitmap = BitmapFactory.decodeStream(i);
			mBoardView.setImageBitmap(bitmap);
		} else {
			InputStream i = null;

			try {
				i = assetManager.open("land_img_bg_01.png", AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bitmap = BitmapFactory.decodeStream(i);
			mBoardView.setImageBitmap(bitmap);
		}
		frame.addView(mBoardView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT));
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		frame.addView(linearLayout, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		// Empty view used as a 5-pixel-high top margin above the icon row.
		ImageView spacing = new ImageView(context);
		linearLayout.addView(spacing, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 5));

		LinearLayout linearLayout2 = new LinearLayout(context);
		linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout.addView(linearLayout2, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		mImageAdIcon = new ImageView(context);
		mImageAdIcon.setPadding(8, 0, 0, 0);
		linearLayout2.addView(mImageAdIcon, new RelativeLayout.LayoutParams(
				70, 70));

		LinearLayout layoutTextView = new LinearLayout(context);
		layoutTextView.setOrientation(LinearLayout.VERTICAL);
		linearLayout2.addView(layoutTextView,
				new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.FILL_PARENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));

		mTitleView = new TextView(context);
		mTitleView.setText("mTitleView");
		mTitleView.setTextSize(14);
		mTitleView.setPadding(10, 0, 0, 0);
		layoutTextView.addView(mTitleView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		mPhraseView = new TextView(context);
		mPhraseView.setText("The Best AD Flatform!");
		mPhraseView.setTextSize(12);
		mPhraseView.setPadding(10, 8, 0, 0);
		layoutTextView.addView(mPhraseView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout linearLayout3 = new LinearLayout(context);
		linearLayout3.setOrientation(LinearLayout.HORIZONTAL);
		linearLayout3.setGravity(Gravity.RIGHT);
		frame.addView(linearLayout3, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));

		mImageAdClass = new ImageView(context);
		mImageAdClass.setPadding(15, 0, 0, 0);
		mImageAdClass.setLayoutParams(new RelativeLayout.LayoutParams(50, 50));
		linearLayout3.addView(mImageAdClass, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT));
		
		mView = this;

		// ANDROID_ID can be null, in which case Build.ID is sent instead.
		swa_mDeviceId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (swa_mDeviceId == null)
			swa_mDeviceId = Build.ID;
		
		Log.d("new", swa_mDeviceId);
		// Fixed value sent as the first path segment of the notify URL; it does not come from
		// getVersionName.
		swa_mVersionName = "2111101";
	}

	/*
	 * AdView 사용시 필요한 변수 설정
	 */
	@Override
	public void initAdView(Activity activity, int gender, int age,
			boolean disableAutoTracking) {

		// The activity is needed by readAdDataArray, writeAdDataArray, updateAdUI, the icon cache
		// and onConfigurationChanged, so this must run before data arrives or the orientation
		// changes.
		mActivity = activity;
		
		// mGender
		if (0 <= gender && gender <= 2) {
			mGender = gender;
		} else {
			mGender = 0;
		}

		mAge = age; 

		// Zeroing both coordinates lets the next setLocation call be accepted.
		mLatitude = 0.0;
		mLongitude = 0.0;
		
		// With auto tracking disabled no load starts here; setLocation starts it later.
		if (!disableAutoTracking) {
			retrieveAdData();
		}
	}

	void initAttr(Context context, AttributeSet attrs) {

		// Each getString index is a position in the styleable array, so it must match that array's
		// attribute order.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				com.garridor.sdk.R.styleable.com_garridor_sdk_AdView);

		CharSequence paramBackgroundColor = typedArray.getString(9);// app:bgColor
		if (paramBackgroundColor != null) {
			String bgColor = paramBackgroundColor.toString();
			// Color.parseColor throws IllegalArgumentException for an unknown color string, and
			// that exception leaves the constructor.
			mRootLayout.setBackgroundColor(Color.parseColor(bgColor));
		}

		CharSequence paramShadowIndex = typedArray.getString(10); // app:bgShadowIdx
		if (paramShadowIndex != null) {
			// A non-numeric value throws NumberFormatException; 0 or 20 both become 1.
			mShadowIndex = Integer.parseInt(paramShadowIndex.toString());
			if (mShadowIndex <= 0 || mShadowIndex > MAX_SHADOW_INDEX) {
				mShadowIndex = 1;
			}
		}

		CharSequence paramUpperTextcolor = typedArray.getString(11); // app:upperTextColor
		if (paramUpperTextcolor != null) {
			String upperTextColor = paramUpperTextcolor.toString();
			mTitleView.setTextColor(Color.parseColor(upperTextColor));
		}

		CharSequence paramLowerTextcolor = typedArray.getString(12); // app:lowerTextColor
		if (paramLowerTextcolor != null) {
			String lowerTextColor = paramLowerTextcolor.toString();
			mPhraseView.setTextColor(Color.parseColor(lowerTextColor));
		}

		CharSequence paramReloadInterval = typedArray.getString(5); // code 광고 재요청 주기 (초)
		if (paramReloadInterval != null) {
			// Converts seconds to milliseconds: "30" gives 30000, and "5" gives 5000, which is
			// raised to 10000. A value such as "3000000" overflows int to a negative number and is
			// also raised to 10000.
			mReloadInterval = Integer.parseInt(paramReloadInterval.toString());
			mReloadInterval *= 1000;
			Log.d("Tag", "mReloadInterval=="+mReloadInterval);
			if (mReloadInterval < MIN_RELOAD_INTERVAL)
				mReloadInterval = MIN_RELOAD_INTERVAL;
		}

		CharSequence paramAnimationEffect = typedArray.getString(7); // code 광고 전환 애니메이션
		if (paramAnimationEffect != null) {
			mAnimationEffect = paramAnimationEffect.toString();
			// mFlipperView already exists at this point because the constructors run init before
			// initAttr.
			setAnimationEffect();
			Log.d("Tag", "mAnimationEffect=="+mAnimationEffect);

		}

		CharSequence paramAppKey = typedArray
				.getString(1); // code 사업자용 애플리케이션 인증키입니다.
		if (paramAppKey != null) {
			swa_mAppKey = paramAppKey.toString();
		}

		// The TypedArray must not be read after recycle.
		typedArray.recycle();

	}

	/**
	 * Builds the list request. Example: BASE_URL +
	 * "/notify@2111101&deviceId=ID&model=M&appKey=K&gender=1&age=30&Lat=0.0&Lng=0.0". Only the
	 * model has its spaces replaced; the other values are appended as they are, and
	 * retrieveAdData's URI parse rejects illegal characters.
	 */
	String makeAdDataUrl() {

		StringBuilder url = new StringBuilder(BASE_URL);
		url.append("/notify@");
		url.append(swa_mVersionName);
		url.append("&deviceId=");
		url.append(swa_mDeviceId);
		url.append("&model=");
		url.append(android.os.Build.MODEL.replace(" ", "_"));
		url.append("&appKey=");
		url.append(swa_mAppKey);
		url.append("&gender=");
		url.append(Integer.toString(mGender));
		url.append("&age=");
		url.append(Integer.toString(mAge));
		url.append("&Lat=");
		url.append(Double.toString(mLatitude));
		url.append("&Lng=");
		url.append(Double.toString(mLongitude));

		return url.toString();
	}

	void makeLayout(Context context) {
		// Replaces mRootLayout and mFlipperView with new objects that are not added to this view;
		// init is what builds the displayed tree.
		mRootLayout = new RelativeLayout(context);

		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);

		mFlipperView = new MyViewFlipper(context);

		FrameLayout.LayoutParams flipperParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);

		this.mRootLayout = new RelativeLayout(context);
	}

	public void onConfigurationChanged(Configuration newConfig) {

		// mActivity must already be set by initAdView, because it is used both here and in the
		// forward at the end.
		mActivity.getRequestedOrientation();
		Configuration config = getResources().getConfiguration();
		// Swaps the images in place instead of rebuilding the views. The board goes back to
		// background 01 until the next updateAdUI redraws it. Any other orientation value changes
		// nothing but is still forwarded.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			portrait = true;
			InputStream i = null;

			try {
				i = assetManager.open("img_garridor.png", AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bitmap = BitmapFactory.decodeStream(i);
			defaultImge.setImageBitmap(bitmap);

			InputStream k = null;
			try {
				k = assetManager.open("img_bg_01.png", AssetManager.ACCESS_BUFFER);				
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bitmap2 = BitmapFactory.decodeStream(k);
			mBoardView.setImageBitmap(bitmap2);
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			portrait = false;
			InputStream i = null;

			try {
				i = assetManager.open("land_img_garridor.png", AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bitmap = BitmapFactory.decodeStream(i);
			defaultImge.setImageBitmap(bitmap);

			InputStream k = null;
			try {
				k = assetManager.open("land_img_bg_01.png", AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bitmap2 = BitmapFactory.decodeStream(k);
			mBoardView.setImageBitmap(bitmap2);
		}

		mActivity.onConfigurationChanged(newConfig);

	}

	/**
	 * Empty; location reaches this view only through setLocation.
	 */
	public void onLocationChanged(Location location) {
	}

	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	// AdView 광고 클릭시 실행
	public boolean onTouchEvent(MotionEvent event) {

		// Only ACTION_DOWN triggers an ad action, so one tap acts once.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Acts only when the ad page (not the default page) is showing and the flipper is not
			// auto-flipping. While the ad page shows, sCurAdIndex still points at the ad that
			// updateAdUI put on it.
			if (mAdDataArray != null && mAdDataArray.length > 0
					&& sCurAdIndex >= 0 && sCurAdIndex < mAdDataArray.length
					&& !defaultAdView.isShown() && !mFlipperView.isFlipping()) {

				// adtype "0" opens AdPageActivity with the ad id, app key and base URL; this
				// branch sends no click report.
				if (mAdDataArray[sCurAdIndex].getadtype().equals("0")) {
					
					Log.d("adtype",mAdDataArray[sCurAdIndex].getadtype());
				
					Intent gintent = new Intent(mActivity,AdPageActivity.class);
					
					gintent.putExtra("adId", mAdDataArray[sCurAdIndex].getId());
					gintent.putExtra("appKey", swa_mAppKey);
					gintent.putExtra("baseUrl", BASE_URL);
					
					getContext().startActivity(gintent);

				}
				// adtype "1" reports the click and then opens the dialer with tel:value. A device
				// without a dialer throws ActivityNotFoundException, which is caught, so the tap
				// does nothing more.
				if (mAdDataArray[sCurAdIndex].getadtype().equals("1")) {
					
					SendAdClick( mAdDataArray[sCurAdIndex].getId());
					Log.d("adtype",mAdDataArray[sCurAdIndex].getadtype());
					Log.d("adtype",mAdDataArray[sCurAdIndex].getValue());
					
					String number = mAdDataArray[sCurAdIndex].getValue();
					Intent intent = new Intent(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:" + number));
					// a device without a dialer leaves the ad as it is
					try {
						getContext().startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}
				}
				// adtypes "2" and "3" report the click and then open value as a URI with
				// ACTION_VIEW. Here ActivityNotFoundException is not caught.
				if (mAdDataArray[sCurAdIndex].getadtype().equals("2")) {
					
					SendAdClick( mAdDataArray[sCurAdIndex].getId());
					Log.d("adtype",mAdDataArray[sCurAdIndex].getadtype());
					Intent intent = new Intent(Intent.ACTION_VIEW, 
							Uri.parse(mAdDataArray[sCurAdIndex].getValue()));
					getContext().startActivity(intent);
					
				}
				if (mAdDataArray[sCurAdIndex].getadtype().equals("3")) {
					
					SendAdClick( mAdDataArray[sCurAdIndex].getId());
					Log.d("adtype",mAdDataArray[sCurAdIndex].getadtype());
					Intent intent = new Intent(Intent.ACTION_VIEW, 
							Uri.parse(mAdDataArray[sCurAdIndex].getValue()));
					getContext().startActivity(intent);
					
				}
			}
		}

		// Falls through to the default handling whether or not an ad action ran.
		return super.onTouchEvent(event);
	}

	/**
	 * Only logs; the update loop is driven by window visibility instead.
	 */
	protected void onVisibilityChanged(View changedView, int visibility) {
		Log.d(TAG, "onVisibilityChanged() " + visibility);
	}

	/**
	 * On VISIBLE, a new Handler is made, the first update runs after 1000 ms, and each run reposts
	 * itself with the delay returned by updateAdUI. mHandler is assigned only here, so the
	 * non-visible branch depends on an earlier VISIBLE event.
	 */
	protected void onWindowVisibilityChanged(int visibility) {
		sWindowVisibility = visibility;
		if (sWindowVisibility == View.VISIBLE) {
			mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {

				public void run() {
					int delay = SWA_AdView.this.updateAdUI();
					mHandler.postDelayed(this, delay);
				}
			}, 1000);

		} else {
			mHandler.removeMessages(0);

		}
	}

	/**
	 * Deserializes the cached array from the app's private file. doInBackground treats any
	 * exception from this method, and any null or empty result (which fails at index 0 there), as
	 * "no cache".
	 */
	public SWA_AdData[] readAdDataArray() throws IOException,
			ClassNotFoundException {
		ObjectInputStream inputStream = null;
		SWA_AdData[] adDataArray = null;
		try {
			inputStream = new ObjectInputStream(mActivity
					.openFileInput(AD_FILE_NAME));
			adDataArray = (SWA_AdData[]) inputStream.readObject();

		} catch (Throwable t) {
			// 읽을 수 없는 데이터는 없는 것으로 처리
		} finally {
			inputStream.close();
		}
		return adDataArray;
	}

	/**
	 * Returns false without starting anything while an earlier task is still pending or running,
	 * so at most one load is in flight. Returns true after a successful start, and also when the
	 * URI parse fails and no task starts.
	 */
	boolean retrieveAdData() {

		// TODO 현재 수행중인 작업을 disable 시킬 수 있는 방법을 제공해야함.
		if (mAdDataRetrieverTask != null
				&& mAdDataRetrieverTask.getStatus() != AsyncTask.Status.FINISHED)
			return false;
		String adUrl = makeAdDataUrl();
		Log.d("adtype", adUrl);
		try {
			URI uri = new URI(adUrl);
			mAdDataRetrieverTask = (new AdInitJsonParser()).execute(uri);
			Log.d("adtype", "uri가져오기 성");
		} catch (URISyntaxException usex) {
			usex.printStackTrace();
			Log.d("adtype", "uri가져오기 실패");
		}
		return true;
	}
	
	/**
	 * The listener is called without a null check by updateAdUI once data exists or a load has
	 * finished, so it must be set before then.
	 */
	public void setAdListener(SWA_Listener listener){
		if(listener != adListener)
		adListener = listener;		
	}

	/**
	 * mAnimationEffect must be non-null here; initAttr calls this only after a null check.
	 */
	void setAnimationEffect() {
		Log.d("v", "setAnimationEffect");
		// "pushup" slides the new page in from 100 px below and the old page out 100 px upward,
		// each over 300 ms; "pushleft" does the same horizontally. Matching ignores case, and any
		// other value leaves the flipper's animations unchanged.
		if (mAnimationEffect.equalsIgnoreCase("pushup")) {
			TranslateAnimation inAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 100.0f, Animation.ABSOLUTE, 0.0f);
			inAnimation.setDuration(300);
			TranslateAnimation outAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -100.0f);
			outAnimation.setDuration(300);
			mFlipperView.setInAnimation(inAnimation);
			mFlipperView.setOutAnimation(outAnimation);

		} else if (mAnimationEffect.equalsIgnoreCase("pushleft")) {

			TranslateAnimation inAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, 100.0f, Animation.ABSOLUTE, 0.0f,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
			inAnimation.setDuration(300);
			TranslateAnimation outAnimation = new TranslateAnimation(
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, -100.0f,
					Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
			outAnimation.setDuration(300);
			mFlipperView.setInAnimation(inAnimation);
			mFlipperView.setOutAnimation(outAnimation);

		} else if (mAnimationEffect.equalsIgnoreCase("fadein")) {
			// "fadein" cross-fades alpha 0 to 1 in and 1 to 0 out, each over 300 ms.
			AlphaAnimation inAnimation = new AlphaAnimation(0.0f, 1.0f);
			inAnimation.setDuration(300);
			AlphaAnimation outAnimation = new AlphaAnimation(1.0f, 0.0f);
			outAnimation.setDuration(300);
			mFlipperView.setInAnimation(inAnimation);
			mFlipperView.setOutAnimation(outAnimation);

		} else if (mAnimationEffect.equalsIgnoreCase("hyperspacein")) {
			AlphaAnimation in = new AlphaAnimation(0.0f, 1.0f);
			in.setStartOffset(1200);
			in.setDuration(300);
			mFlipperView.setInAnimation(in);
			AnimationSet a1 = new AnimationSet(true);
			a1.setInterpolator(new AccelerateInterpolator());
			{
				ScaleAnimation a = new ScaleAnimation(1.0f, 1.4f, 1.0f, 0.6f,
						150.0f, 150.0f);
				a.setFillAfter(false);
				a.setDuration(700);
				a1.addAnimation(a);
			}
			AnimationSet b = new AnimationSet(true);
			in.setStartOffset(1000);
			b.setInterpolator(new AccelerateInterpolator());
			{
				ScaleAnimation a = new ScaleAnimation(1.4f, 0.0f, 0.6f, 0.0f,
						150.0f, 150.0f);
				a.setDuration(400);
				b.addAnimation(a);
			}
			{
				RotateAnimation a = new RotateAnimation(0.0f, -45.0f, 50.0f, 50.0f);
				a.setDuration(400);
				b.addAnimation(a);
			}
			a1.addAnimation(b);
		}
	}



	/**
	 * Accepts a fix only while latitude or longitude is still exactly 0, and then starts a new
	 * load with it. Example: after initAdView, setLocation(37.5, 127.0) stores the fix and
	 * reloads, and later calls are ignored. If retrieveAdData finds a task still running, the
	 * coordinates are kept but no new request is sent.
	 */
	@Override
	public void setLocation(double latitude, double longitude) {


		if (mLatitude == 0 || mLongitude == 0) {
			mLatitude = latitude;
			mLongitude = longitude;
			retrieveAdData();
		}
	}

	int updateAdUI() {
		if (mAdDataArray != null) {
			// The first time the list exists and its first id is not 1000000001, SWA_onReceiveAd
			// fires once.
			if (!sIsLoadingCompleted && mAdDataArray[0].getId() !=1000000001) {
				sIsLoadingCompleted = true;
				adListener.SWA_onReceiveAd();
			}
			if (sCurAdIndex >= 0 && sCurAdIndex < mAdDataArray.length) {
			} else {
				sCurAdIndex = 0;
			}
			SWA_AdData adData = mAdDataArray[sCurAdIndex];

			// A null entry retries after 1000 ms without touching the views.
			if (adData == null)
				return 1000;

			// If the ad page is showing, this tick flips back to the default page and advances the
			// index, wrapping at the end, and the next ad is filled 1500 ms later. With 3 ads,
			// index 2 becomes 3, which wraps to 0.
			if (!defaultAdView.isShown()) {
				mFlipperView.showNext();
				sCurAdIndex++;
				if (sCurAdIndex >= mAdDataArray.length)
					sCurAdIndex = 0;
				return 1500;
			}
			// The board first gets the ad-class background here. The next block then replaces it
			// with the mShadowIndex background, so the shadow image is what stays on screen.
			if (portrait) {
				InputStream i = null;
				try {
					i = assetManager.open(getBackgroundResourceId(adData
							.getAdClass()), AssetManager.ACCESS_BUFFER);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mBoardView.setImageBitmap(null);
				mBoardView.setImageDrawable(null);
				Bitmap bitmap = BitmapFactory.decodeStream(i);
				mBoardView.setImageBitmap(bitmap);
				InputStream k = null;
				try {
					k = assetManager.open("img_garridor.png", AssetManager.ACCESS_BUFFER);
				} catch (IOException e) {
					e.printStackTrace();
				}
				defaultImge.setImageBitmap(null);
				defaultImge.setImageDrawable(null);
				Bitmap bitmap2 = BitmapFactory.decodeStream(k);
				defaultImge.setImageBitmap(bitmap2);
				Log.d("Tag",
						"back=="
								+ getBackgroundResourceId(adData.getAdClass()));
			} else {
				InputStream i = null;
				try {
					
					i = assetManager.open(getLandBackgroundResourceId(adData.getAdClass()), AssetManager.ACCESS_BUFFER);
				} catch (IOException e) {
					e.printStackTrace();
				}
				mBoardView.setImageBitmap(null);
				mBoardView.setImageDrawable(null);
				Bitmap bitmap = BitmapFactory.decodeStream(i);
				mBoardView.setImageBitmap(bitmap);
				InputStream k = null;
				try {
					k = assetManager.open("land_img_garridor.png", AssetManager.ACCESS_BUFFER);
				} catch (IOException e) {
					e.printStackTrace();
				}
				defaultImge.setImageBitmap(null);
				defaultImge.setImageDrawable(null);
				Bitmap bitmap2 = BitmapFactory.decodeStream(k);
				defaultImge.setImageBitmap(bitmap2);
				Log.d("Tag",
						"longback"
								+ getLandBackgroundResourceId(adData.getAdClass()));
			}
			if (portrait) {
				InputStream i = null;
				try {
					i = assetManager.open(getBackgroundResourceId(mShadowIndex), AssetManager.ACCESS_BUFFER);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bitmap bitmap = BitmapFactory.decodeStream(i);
				mBoardView.setImageBitmap(bitmap);

			} else {
				InputStream i = null;
				try {
					i = assetManager.open(getLandBackgroundResourceId(mShadowIndex), AssetManager.ACCESS_BUFFER);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bitmap bitmap = BitmapFactory.decodeStream(i);
				mBoardView.setImageBitmap(bitmap);
			}

			String title;
			String phrase;

			// Truncation follows the real display shape rather than the portrait flag. In portrait
			// a 20-character title keeps its first 16 characters; landscape uses getLongPhrase
			// with the 44-character limit.
			Display display = mActivity.getWindowManager().getDefaultDisplay();
			int width = display.getWidth(); 
			int height = display.getHeight();
			if (width < height) {
				if (adData.getTitle().length() > MAX_LENGTH_TITLE_PORTRAIT)
					title = adData.getTitle().substring(0, 16);
				else
					title = adData.getTitle();
				if (adData.getPhrase().length() > MAX_LENGTH_PHRASE_PORTRAIT)
					phrase = adData.getPhrase().substring(0, 19);
				else
					phrase = adData.getPhrase();
			} else {
				if (adData.getTitle().length() > MAX_LENGTH_TITLE_LANDSCAPE)
					title = adData.getTitle().substring(0, 32);
				else
					title = adData.getTitle();
				if (adData.getLongPhrase().length() > MAX_LENGTH_PHRASE_LANDSCAPE)
					phrase = adData.getLongPhrase().substring(0, 44);
				else
					phrase = adData.getLongPhrase();
			}

			// Icons are read from the cache-dir file written by downloadIconFiles; until that file
			// exists, the bundled icon asset is shown.
			File iconFile = new File(mActivity.getCacheDir().toString(),
					adData.getIconFileName());
			if (iconFile.exists()) {

				Bitmap icon = BitmapFactory.decodeFile(iconFile.toString());
				mImageAdIcon.setImageBitmap(icon);
			} else {
				InputStream i = null;
				try {
					i = assetManager.open("garridor_icon.png",
							AssetManager.ACCESS_BUFFER);
				} catch (IOException e) {
					e.printStackTrace();
				}
				Bitmap bitmap2 = BitmapFactory.decodeStream(i);
				mImageAdIcon.setImageBitmap(bitmap2);

			}

			InputStream i = null;
			try {
				i = assetManager.open(getAdClassResourceId(adData.getAdClass()), AssetManager.ACCESS_BUFFER);
			} catch (IOException e) {
				e.printStackTrace();
			}
			Bitmap bitmap = BitmapFactory.decodeStream(i);
			mImageAdClass.setImageBitmap(bitmap);

			mTitleView.setText(title);
			mPhraseView.setText(phrase);

			// Flips from the default page to the freshly filled ad page.
			mFlipperView.showNext();

			try {
				// Counts one impression for the ad now on screen and saves the list on the UI
				// thread. SendAdShownCount later reports these counts; failures here are only
				// printed.
				mAdDataArray[sCurAdIndex].increaseShownCount();
				this.writeAdDataArray(mAdDataArray);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The failure callback fires on every tick while the first id is 1000000001, or while
		// there is no list and no load is pending.
		if (mAdDataArray != null && mAdDataArray[0].getId() == 1000000001) {
			adListener.SWA_onFailedToReceiveAd(false);
		}
		if (mAdDataArray == null && (mAdDataRetrieverTask == null || mAdDataRetrieverTask.getStatus() == AsyncTask.Status.FINISHED)) {
			adListener.SWA_onFailedToReceiveAd(false);
		}
		return mReloadInterval;

	}

	public void writeAdDataArray(SWA_AdData[] adDataArray) throws IOException {
		ObjectOutputStream objSaveOutput = null;

		// A null array writes nothing, so the file keeps its previous content.
		if (adDataArray == null) {
			if (objSaveOutput != null)
				objSaveOutput.close();
			return;
		}

		try {
			// MODE_PRIVATE replaces the file, so the whole array is rewritten on every call, from
			// both the UI thread and the worker thread.
			objSaveOutput = new ObjectOutputStream(mActivity.openFileOutput(
					AD_FILE_NAME, Context.MODE_PRIVATE));
			objSaveOutput.writeObject(adDataArray);
		} finally {
			if (objSaveOutput != null)
				objSaveOutput.close();
		}

	}

	/**
	 * Ad Banner Data 관리
	 * 
	 */
	private class AdInitJsonParser extends BaseStockParser {
		/**
		 * Runs on the worker thread. It tries the cached file first and measures its age from the
		 * first entry's time. Without a usable cache it fetches, parses, saves and downloads
		 * icons, leaving targetTime at 0. If the cache is at least 3 hours old, it reports counts
		 * and fetches again. Example: saved at T and read at T+4h gives 14,400,000 ms, which is
		 * over 10,800,000, so it refreshes. The return value is unused; the UI polls mAdDataArray.
		 */
		protected SWA_AdData[] doInBackground(URI... param) {
			long thisTime = System.currentTimeMillis();
			long lastTime;
			long targetTime = 0;
			Log.d("adtype", "ThisTime:" + thisTime);
			try {
				Log.d("adtype", "mAdDataArray != null");
				mAdDataArray = SWA_AdView.this.readAdDataArray();
				// A null or empty cached array throws here, which sends control to the network
				// branch below.
				lastTime = mAdDataArray[0].getTime();
				Log.d("adtype", "LastTime:" + lastTime);
				targetTime = thisTime - lastTime;
				Log.d("adtype", "TargetTime:" + targetTime);
				Log.d("adtype", "1st Ad:" + mAdDataArray[0].getTitle());
				Log.d("adtype", "uris:" + param.toString());
			} catch (Exception e) {
				Log.d("adtype", "mAdDataArray == null");
				try {
					StringBuilder builder = new StringBuilder();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(getData(param), "utf-8"));

					for (String line = reader.readLine(); line != null; line = reader
							.readLine()) {

						builder.append(line);
					}
					JSONObject finalobject = new JSONObject(builder.toString());
					JSONArray array = finalobject.getJSONArray("adDataList");
					{
						// With an empty adDataList, whatever mAdDataArray currently holds is kept
						// and written back.
						SWA_AdData[] newAdDataArray = mAdDataArray;
						if (array.length() > 0)
							newAdDataArray = new SWA_AdData[array.length()];
						for (int i = 0; i < array.length(); ++i) {
							JSONObject o = array.getJSONObject(i);
							// Maps adId, iconVer, category, title, adText1, adText2, adtype and
							// value. A missing key throws JSONException, which makes mAdDataArray
							// null. Each entry is stamped with the current time, which later
							// drives the 3-hour check.
							newAdDataArray[i] = new SWA_AdData(
									o.getInt("adId"), o.getInt("iconVer"),
									o.getInt("category"),
									o.getString("title"),
									o.getString("adText1"), o
											.getString("adText2"),o
											.getString("adtype"), o
											.getString("value"),
									System.currentTimeMillis());
						}
						mAdDataArray = newAdDataArray;

						SWA_AdView.this.writeAdDataArray(mAdDataArray);
						downloadIconFiles();
					}
				} catch (Exception e2) {
					Log.d("adtype", "Exception getting JSON data");
					mAdDataArray = null;
				}
			}
			// 3*60*60*1000 is 10,800,000 ms, so the refresh happens only for a cache read from the
			// file and at least 3 hours old.
			if (targetTime >= 3 * 60 * 60 * 1000) {
				try {
					Log.d("adtype", "TargetTime overTime");
					// Counts are reported before the list is replaced, while the cached entries
					// that hold them are still in mAdDataArray.
					SendAdShownCount();
					StringBuilder builder = new StringBuilder();
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(getData(param),
									"utf-8"));
					for (String line = reader.readLine(); line != null; line = reader
							.readLine()) {
						builder.append(line);
					}
					JSONObject finalobject = new JSONObject(
							builder.toString());
					JSONArray array = finalobject
							.getJSONArray("adDataList");
					{
						// Unlike the first fetch, an empty list here makes mAdDataArray null.
						// writeAdDataArray then writes nothing, so the file keeps the old list; a
						// failure anywhere in this block keeps the cached list in memory.
						SWA_AdData[] newAdDataArray = null;
						if (array.length() > 0)
							newAdDataArray = new SWA_AdData[array.length()];
						for (int i = 0; i < array.length(); ++i) {
							JSONObject o = array.getJSONObject(i);
							newAdDataArray[i] = new SWA_AdData(
									o.getInt("adId"), o
											.getInt("iconVer"), o
											.getInt("category"), o
											.getString("title"), o
											.getString("adText1"), o
											.getString("adText2"),o
											.getString("adtype"), o
											.getString("value"),
									System.currentTimeMillis());
						}
						mAdDataArray = newAdDataArray;
						SWA_AdView.this.writeAdDataArray(mAdDataArray);
						downloadIconFiles();

					}
				} catch (Exception e) {
					Log.d("adtype", "Exception getting JSON data");
				}
			}
			return mAdDataArray;
		}

		/**
		 * For each ad with a registered icon that is not already in the cache dir, downloads
		 * BASE_URL/adicon@name into a file of the same name. An existing file is never fetched
		 * again. A failure is printed and the loop moves on to the next ad.
		 */
		void downloadIconFiles() {
			if (mAdDataArray != null) {
				for (int i = 0; i < mAdDataArray.length; ++i) {
					File cacheDir = SWA_AdView.this.mActivity.getCacheDir();
					File dst = new File(cacheDir.toString(),
							mAdDataArray[i].getIconFileName());

					if (!mAdDataArray[i].isAdIconRegistered())
						continue;

					if (dst.exists())
						continue;
					int count;
					try {
						URL url = new URL(BASE_URL + "/adicon@" + mAdDataArray[i].getIconFileName());
						URLConnection conection = url.openConnection();
						// The first connection supplies only the content length used for the
						// progress value; the body is read through a second stream opened by
						// url.openStream.
						conection.connect();
						// this will be useful so that you can show a typical 0-100% progress bar
						int lenghtOfFile = conection.getContentLength();

						// download the file
						InputStream input = new BufferedInputStream(
								url.openStream());
						OutputStream output = new FileOutputStream(
								dst.toString());
						// 네트웍을 통해 새로운 바이트가 도착할 때까지 기다린다
						byte data[] = new byte[1024];

						long total = 0;

						while ((count = input.read(data)) != -1) {
							total += count;
							// publishing the progress....
							publishProgress((int) (total * 100 / lenghtOfFile));
							output.write(data, 0, count);
						}
						output.flush();
						output.close();
						input.close();

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

		/**
		 * Left empty because the UI loop reads mAdDataArray directly instead of using the task
		 * result.
		 */
		@Override
		protected void onPostExecute(SWA_AdData[] adDataArray) {

		}
	}

	/**
	 * Base of the loader task, typed as URI input, Integer progress and an SWA_AdData[] result.
	 */
	abstract class BaseStockParser extends
			AsyncTask<URI, Integer, SWA_AdData[]> {

		/**
		 * GETs only param[0] and asks for gzip. The body is wrapped in GZIPInputStream only when
		 * the response's Content-Encoding says gzip. The status code is not checked, so an error
		 * body reaches the caller's JSON parse, and the caller reads the stream.
		 */
		protected InputStream getData(URI... param) throws Exception {

			DefaultHttpClient client = new DefaultHttpClient();
			HttpGet method = new HttpGet(param[0]);

			// Response 스트리밍 GZip으로 압축하기)
			method.addHeader("Accept-Encoding", "gzip");
			method.addHeader("Accept-Charset", "UTF-8");
			HttpResponse res = client.execute(method);

			InputStream result = res.getEntity().getContent();

			// 압축이 되었을 경우에 처리한다.
			Header contentEncoding = res.getEntity().getContentEncoding();
			if (contentEncoding != null
					&& contentEncoding.getValue().equalsIgnoreCase("gzip"))
				result = new GZIPInputStream(result);
			return result;
		}

		/**
		 * Empty; the task needs no setup on the UI thread before running.
		 */
		@Override
		protected void onPreExecute() {

		}

	}

}
