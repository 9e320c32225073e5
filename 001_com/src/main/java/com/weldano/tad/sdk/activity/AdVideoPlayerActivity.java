/*
 * Drives a full-screen video screen for a host Activity it is handed. onCreate builds the view
 * tree in code, takes overrides for the status messages from the launching Intent, holds a
 * screen-bright wake lock, and then picks a background task from the scheme of the Intent's data
 * URI. Schemes ytpl and ytv become PlaylistRequest or DirectUrlRequest jobs for a VideoUrlTask,
 * ggv becomes a VideoRequest for a FallbackVideoTask, and http, rtsp and file addresses go to a
 * UrlTask. The views must exist before any task starts, because updateProgress and
 * VideoPreparedListener work on statusText and progressBar. onDestroy releases the wake lock and
 * cancels whichever task is still held.
 */
package com.weldano.tad.sdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.weldano.tad.sdk.Logger;

/**
 * <p>
 * Implementation of a simple Android video player utility.
 * </p>
 * <p>
 * Don't forget to also include: <code>&lt;uses-permission android:name="android.permission.WAKE_LOCK"/&gt;</code>
 * </p>
 */
public class AdVideoPlayerActivity implements ActivityDelegate {
	/**
	 * Host Activity whose window, Intent and system services this delegate works through;
	 * FinishOnClickListener also reaches it to close the screen.
	 */
	Activity activity;

	/**
	 * Only stores the host; all setup waits for onCreate, where the host's window and Intent are
	 * used.
	 */
	public AdVideoPlayerActivity(Activity activity) {
		super();
		this.activity = activity;
	}

	// Properties
	protected VideoView videoView;
	protected ProgressBar progressBar;
	protected TextView statusText;
	/**
	 * Held from onCreate to onDestroy to keep the screen bright during playback; it is set to null
	 * when acquiring fails for lack of permission, and onDestroy checks for that before releasing.
	 */
	protected PowerManager.WakeLock wakeLock;
	/**
	 * Only one branch of the scheme choice in onCreate runs, so at most one of the three task
	 * fields is set; onDestroy cancels and clears whichever it is.
	 */
	protected UrlTask mediaUrlTask;
	protected FallbackVideoTask googleVideoTask;
	protected VideoUrlTask videoTask;
	protected MediaController mediaController;

	// Text messages properties.  These are populated with constants and
	// can be set via Intent.
	protected String initMessage = "Initializing";
	protected String bandwidthMessage = "Detecting Bandwidth";
	protected String playlistMessage = "Determining Latest Video in YouTube Playlist";
	protected String tokenMessage = "Retrieving YouTube Video Token";
	protected String googleTokenMessage = "Retrieving Google Video Token";
	protected String mediaTokenMessage = "Retrieving Media Video Token";
	protected String serverTokenMessage = "Retrieving Server Video Token";
	protected String bufferingMessage = "Buffering Video....";
	protected String loadingMessage = "Loading Video....";
	protected String lowBandwidthMessage = "Buffering Low-bandwidth Video";
	protected String highBandwidthMessage = "Buffering High-bandwidth Video";
	protected String errorTitle = "Communications Error";
	protected String errorMessage = "An error occurred during the retrieval of the video.  " + "This could be due to network issues or YouTube protocols.  Please try again later.";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before setContentView, which buildLayout calls
		// next; the platform throws if the order is reversed.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		buildLayout();
		// Runs after buildLayout but before statusText first gets a message, so an init message
		// passed in the Intent is the one shown.
		readIntentMessages();
		PowerManager pm = (PowerManager) activity.getSystemService(Context.POWER_SERVICE);
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "introVideo");
		wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "Tad SDK");
		// If acquire throws SecurityException, the lock is dropped and the screen closes before
		// any task is started.
		try {
			wakeLock.acquire(); // !!!: ERROR_0100
		} catch (final SecurityException e) {
			Logger.warn("!E0100: Requires Permission WAKE_LOCK: add the permission android.permission.WAKE_LOCK in AndroidManifest.xml");
			wakeLock = null;
			activity.finish();
			return;
		}
		statusText.setText(initMessage);
		// The data URI carries the source type in its scheme and the id or address in its
		// scheme-specific part; without a URI the screen closes.
		Uri uri = activity.getIntent().getData();
		if (uri == null) {
			Logger.debug("!E0101: No video ID was specified in the intent.  Closing video activity.");
			activity.finish();
			return;
		}
		String scheme = uri.getScheme();
		// The encoded form is used, so percent-escapes stay as given when the part is passed into
		// the requests and URLs.
		String data = uri.getEncodedSchemeSpecificPart();
		if (TextUtils.isEmpty(data)) {
			Logger.debug("!E0102: No video ID was specified in the intent.  Closing video activity.");
			activity.finish();
			return;
		}
		if (data.startsWith("//")) {
			// under normal circumstances, the URI will start with "ytv://", "ytpl://", or "http://" so the "//" needs to
			// be trimmed
			if (data.length() > 2) {
				data = data.substring(2);
			} else {
				Logger.debug("!E0103: No video ID was specified in the intent.  Closing video activity.");
				activity.finish();
				return;
			}
		}
		if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("ytpl")) {
			// this means that we need to process "ytpl://{playlist-id}".
			String userName = null;
			int slashPos = data.indexOf("/");
			if (slashPos > 0) {
				userName = data.substring(0, slashPos);
				data = data.substring(slashPos + 1);
			}
			VideoRequest request;
			if (userName != null) {
				request = new PlaylistRequest(this, userName, data);
			} else {
				request = new PlaylistRequest(this, data);
			}
			videoTask = (VideoUrlTask) new VideoUrlTask(this).execute(request);
		}else if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("ytv")){
			// this means that we need to process "ytv://{video-id}".
			String userName = null;
			// Same split as in the ytpl branch, but the request built is a DirectUrlRequest.
			int slashPos = data.indexOf("/");
			if (slashPos > 0) {
				userName = data.substring(0, slashPos);
				data = data.substring(slashPos + 1);
			}
			VideoRequest request;
			if (userName != null) {
				request = new DirectUrlRequest(this, userName, data);
			} else {
				request = new DirectUrlRequest(this, data);
			}
			videoTask = (VideoUrlTask) new VideoUrlTask(this).execute(request);
		}else if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("ggv")) {
			// ggv ids are not split on slashes; the whole remaining part becomes the VideoRequest
			// id.
			VideoRequest request = new VideoRequest(this, data);
			googleVideoTask = (FallbackVideoTask) new FallbackVideoTask(this).execute(request);
		} else if (!TextUtils.isEmpty(scheme) && (scheme.equalsIgnoreCase("http") || scheme.equalsIgnoreCase("rtsp"))) {
			// a standard http or rtsp url is passed straight on to the task
			data = scheme + "://" + data;

			mediaUrlTask = (UrlTask) new UrlTask(this).execute(data);
		} else if (!TextUtils.isEmpty(scheme) && scheme.equalsIgnoreCase("file")) {
			mediaUrlTask = (UrlTask) new UrlTask(this).execute(data);
		} else {
			// Any other scheme, or an empty one, closes the screen.
			Logger.debug("!!E0104: Unable to extract video ID or Url from the intent.  Closing video activity.");
			activity.finish();
		}
	}

	@Override
	public void onResume() {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press hides a visible media controller, and only a later press closes the
		// host; Back is consumed either way, while every other key is passed back as unhandled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (mediaController != null && mediaController.isShowing()) {
				mediaController.hide();
			} else {
				activity.finish();
			}
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * Every touch is reported as handled.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onDestroy() {
		// The lock is non-null only once onCreate got past acquire, including the early returns
		// for a missing URI or id, which leave it held until here.
		if (wakeLock != null) {
			wakeLock.release();
		}
		// cancel(true) allows the running task's thread to be interrupted; the field is cleared
		// afterwards so that each task is cancelled only once.
		if (mediaUrlTask != null) {
			mediaUrlTask.cancel(true);
			mediaUrlTask = null;
		}
		if (googleVideoTask != null) {
			googleVideoTask.cancel(true);
			googleVideoTask = null;
		}
		if (videoTask != null) {
			videoTask.cancel(true);
			videoTask = null;
		}
		if (videoTask != null) {
			videoTask.cancel(true);
			videoTask = null;
		}
		videoView = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	}

	/**
	 * Any exception from the view, such as a call made before buildLayout or off the UI thread, is
	 * logged instead of thrown, so a status update never stops its caller.
	 */
	public void updateProgress(String text) {
		try {
			statusText.setText(text);
		} catch (Exception e) {
			Logger.error("!E0105: Error updating video status!", e);
		}

	}

	/**
	 * Builds a black full-screen tree: a vertical LinearLayout holds a RelativeLayout in which the
	 * VideoView and ProgressBar are both centred, with statusText below the progress bar.
	 */
	private void buildLayout() {
		// build and embed video layout
		LinearLayout videoLinearLayout = new LinearLayout(activity);
		videoLinearLayout.setId(1);
		videoLinearLayout.setOrientation(LinearLayout.VERTICAL);
		videoLinearLayout.setGravity(Gravity.CENTER);
		videoLinearLayout.setBackgroundColor(Color.BLACK);
		LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		videoLinearLayout.setLayoutParams(linearLayoutParams1);

		// controlled video view
		RelativeLayout videoRelativeLayout = new RelativeLayout(activity);
		videoRelativeLayout.setId(2);
		videoRelativeLayout.setGravity(Gravity.CENTER);
		videoRelativeLayout.setBackgroundColor(Color.BLACK);
		RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		videoRelativeLayout.setLayoutParams(relativeLayoutParams);
		videoLinearLayout.addView(videoRelativeLayout);

		// video view
		videoView = new VideoView(activity);
		videoView.setId(3);
		RelativeLayout.LayoutParams videoParms = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		videoParms.addRule(RelativeLayout.CENTER_IN_PARENT);
		videoView.setLayoutParams(videoParms);
		videoRelativeLayout.addView(videoView);

		// progress bar
		progressBar = new ProgressBar(activity);
		progressBar.setId(4);
		RelativeLayout.LayoutParams progressBarParms = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		progressBarParms.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setLayoutParams(progressBarParms);
		videoRelativeLayout.addView(progressBar);

		// text view to display errors && progress messages
		statusText = new TextView(activity);
		statusText.setId(5);
		RelativeLayout.LayoutParams statusParms = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		statusParms.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// BELOW refers to the progress bar through the id 4 set above; if one value changes
		// without the other, the text loses its anchor.
		statusParms.addRule(RelativeLayout.BELOW, 4);
		statusText.setLayoutParams(statusParms);
		statusText.setTextColor(Color.LTGRAY);
		// The size is in points, a physical unit, so it follows the screen's physical size rather
		// than density-independent pixels.
		statusText.setTextSize(TypedValue.COMPLEX_UNIT_PT, 8);
		statusText.setText("...");
		videoRelativeLayout.addView(statusText);

		// set the layout to the video linear layout
		activity.setContentView(videoLinearLayout);
	}

	/**
	 * Each extra replaces its default message only when it is present and non-empty. The google,
	 * media and server token messages have no extra here and always keep their defaults.
	 */
	private void readIntentMessages() {
		Intent intent = activity.getIntent();

		String msg = intent.getStringExtra("com.keyes.video.msg.init");
		if (!TextUtils.isEmpty(msg)) {
			initMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.detect");
		if (!TextUtils.isEmpty(msg)) {
			bandwidthMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.playlist");
		if (!TextUtils.isEmpty(msg)) {
			playlistMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.token");
		if (!TextUtils.isEmpty(msg)) {
			tokenMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.buffering");
		if (!TextUtils.isEmpty(msg)) {
			bufferingMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.buffer");
		if (!TextUtils.isEmpty(msg)) {
			loadingMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.loband");
		if (!TextUtils.isEmpty(msg)) {
			lowBandwidthMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.hiband");
		if (!TextUtils.isEmpty(msg)) {
			highBandwidthMessage = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.error.title");
		if (!TextUtils.isEmpty(msg)) {
			errorTitle = msg;
		}

		msg = intent.getStringExtra("com.keyes.video.msg.error.msg");
		if (!TextUtils.isEmpty(msg)) {
			errorMessage = msg;
		}
	}
}
