package com.garridor.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;

import kr.dalbemex.Screen;
import stubs.StandInServer;

/** The garridor landing page and its sms share button. */
@RunWith(RobolectricTestRunner.class)
public class AdPageActivityTest {

	@Test
	public void landingPageLoadsAndSmsButtonSharesTheServedText() throws Exception {
		StandInServer server = StandInServer.start();
		Intent start = new Intent().putExtra("adId", 101).putExtra("appKey", "TESTKEY")
				.putExtra("baseUrl", "http://ad.adnetwork.example");
		AdPageActivity page = Robolectric.buildActivity(AdPageActivity.class, start).setup().get();
		assertEquals("http://ad.adnetwork.example/adPage@101&model=" + Build.MODEL.replace(" ", "_") + "&appKey=TESTKEY",
				shadowOf(page.mWebView).getLastLoadedUrl());

		// a KakaoTalk app that takes the share link
		ComponentName kakao = new ComponentName("com.kakao.talk", "com.kakao.talk.Share");
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addDataScheme("kakaolink");
		shadowOf(page.getPackageManager()).addActivityIfNotPresent(kakao);
		shadowOf(page.getPackageManager()).addIntentFilterForActivity(kakao, filter);

		int before = server.requests("/scrap/sms@").size();
		long now = SystemClock.uptimeMillis();
		page.findViewById(1001).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		page.findViewById(1001).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		// the scrap text is fetched off the UI thread: the touch returns before the share starts
		assertNull(shadowOf(page).peekNextStartedActivity());
		assertTrue(Screen.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null));
		assertEquals(before + 1, server.requests("/scrap/sms@").size());
		Uri share = shadowOf(page).getNextStartedActivity().getData();
		assertEquals("kakaolink", share.getScheme());
		assertEquals("광고 101 보러 가기", share.getQueryParameter("msg"));
		assertTrue(server.requests("/scrap/sms@").get(before).path.endsWith("@101&appKey=TESTKEY"));

		// the twitter button loads its scrap page on the release only
		page.mWebView.loadUrl("about:blank");
		page.findViewById(1002).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("about:blank", shadowOf(page.mWebView).getLastLoadedUrl());
		page.findViewById(1002).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals("http://www.adserver.example/scrap/twitter@101&appKey=TESTKEY", shadowOf(page.mWebView).getLastLoadedUrl());

		// a tel: link on a device without a dialer leaves the page open
		shadowOf(page.getApplication()).checkActivities(true);
		try {
			assertTrue(shadowOf(page.mWebView).getWebViewClient().shouldOverrideUrlLoading(page.mWebView, "tel:0212345678"));
		} finally {
			shadowOf(page.getApplication()).checkActivities(false);
		}
		assertFalse(page.isFinishing());
	}
}
