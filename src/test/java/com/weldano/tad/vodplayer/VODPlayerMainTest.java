package com.weldano.tad.vodplayer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/** adStart opens the player the media type picks (the video player and its report: TadClickTest). */
@RunWith(RobolectricTestRunner.class)
public class VODPlayerMainTest {

	private static View start(String media, String type) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new VODPlayerMain().adStart(app, "http://ad.store.example/tad/event/AD0001_1", "AD0001", "uuid-1", media, type);
		Intent started = shadowOf(app).getNextStartedActivity();
		VODPlayerMain main = Robolectric.buildActivity(VODPlayerMain.class, started).setup().get();
		return ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void html5AdOpensInAWebView() throws Exception {
		WebView page = (WebView) start("http://media.example/ad.html", "HTML5");
		assertEquals("http://media.example/ad.html", shadowOf(page).getLastLoadedUrl());
	}
}
