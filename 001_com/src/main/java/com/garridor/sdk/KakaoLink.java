package com.garridor.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/** A link to share through the KakaoTalk app: the intent its share URI opens. */
public class KakaoLink {

	private Context context;
	private Intent intent;

	public KakaoLink(Context context, String url, String appId, String appVer, String msg, String encoding)
			throws UnsupportedEncodingException {
		this.context = context;
		String uri = "kakaolink://sendurl?msg=" + URLEncoder.encode(msg, encoding)
				+ "&url=" + URLEncoder.encode(url, encoding)
				+ "&appid=" + URLEncoder.encode(appId, encoding)
				+ "&appver=" + URLEncoder.encode(appVer, encoding);
		intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
	}

	/** True when an installed app handles the share URI. */
	public boolean isAvailable() {
		return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	public Intent getIntent() {
		return intent;
	}
}
