package com.weldano.tad.vodplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.weldano.tad.vodplayer.activity.Player;
import com.weldano.tad.vodplayer.activity.PlayerFactory;
import com.weldano.tad.vodplayer.util.Logger;

/**
 * The VOD player's activity. adStart (called on an instance made with new, as PlayerAction does)
 * starts it for one ad; it then picks the Player for the ad's media type through PlayerFactory,
 * hands it its lifecycle and input callbacks, and has it play the media.
 * As PlayerAd hands them over, channelId is the media URL played and contentId its media type
 * ("Video", "HTML5", "3D"); the view reports go to adUrl, under the ad id title and the uuid.
 */
public class VODPlayerMain extends Activity {

	public static final String EXTRA_AD_URL = "com.weldano.tad.vod.adUrl";
	public static final String EXTRA_TITLE = "com.weldano.tad.vod.title";
	public static final String EXTRA_UUID = "com.weldano.tad.vod.uuid";
	public static final String EXTRA_CHANNEL_ID = "com.weldano.tad.vod.channelId";
	public static final String EXTRA_CONTENT_ID = "com.weldano.tad.vod.contentId";

	private Player player;

	public void adStart(Context context, String adUrl, String title, String uuid, String channelId, String contentId) throws Exception {
		Intent intent = new Intent(context, VODPlayerMain.class);
		intent.putExtra(EXTRA_AD_URL, adUrl);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_UUID, uuid);
		intent.putExtra(EXTRA_CHANNEL_ID, channelId);
		intent.putExtra(EXTRA_CONTENT_ID, contentId);
		// PlayerAction may hold the application context.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String type = getIntent().getStringExtra(EXTRA_CONTENT_ID);
		player = PlayerFactory.getPlayer(type, this);
		if (player == null) {
			Logger.log("no player for media type " + type);
			finish();
			return;
		}
		player.onCreate(savedInstanceState);
		player.playAd(getIntent().getStringExtra(EXTRA_CHANNEL_ID));
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (player != null) {
			player.onResume();
		}
	}

	@Override
	protected void onPause() {
		if (player != null) {
			player.onPause();
		}
		super.onPause();
	}

	@Override
	protected void onStop() {
		if (player != null) {
			player.onStop();
		}
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (player != null && player.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (player != null && player.onKeyUp(keyCode, event)) {
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (player != null && player.onTouchEvent(event)) {
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (player != null) {
			player.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public void onUserInteraction() {
		super.onUserInteraction();
		if (player != null) {
			player.onUserInteraction();
		}
	}
}
