package com.weldano.tad.vodplayer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.weldano.tad.sdk.IntroVideoActivity;

/** Plays a VOD ad: the ad's media URL in the SDK's video activity, with its title. */
public class VODPlayerMain {

	public void adStart(Context context, String adUrl, String title, String uuid, String channelId, String contentId) {
		Intent intent = new Intent(context, IntroVideoActivity.class);
		intent.setData(Uri.parse(channelId != null ? channelId : adUrl));
		intent.putExtra("title", title);
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
