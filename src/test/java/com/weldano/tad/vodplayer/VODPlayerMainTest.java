package com.weldano.tad.vodplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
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
import android.widget.VideoView;

import kr.dalbemex.Screen;
import stubs.StandInServer;

/** Job T7: adStart opens the player the media type picks; the video player's view report reaches the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VODPlayerMainTest {

	private static View start(String media, String type) throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		new VODPlayerMain().adStart(app, "http://vod.example/vod/report", "AD0001", "uuid-1", media, type);
		Intent started = shadowOf(app).getNextStartedActivity();
		VODPlayerMain main = Robolectric.buildActivity(VODPlayerMain.class, started).setup().get();
		return ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
	}

	@Test
	public void videoAdPlaysAndItsViewIsReported() throws Exception {
		StandInServer server = StandInServer.start();
		int reports = server.video.reports.size();
		VideoView video = (VideoView) ((ViewGroup) start("http://media.example/ad.mp4", "Video")).getChildAt(0);
		assertEquals("http://media.example/ad.mp4", shadowOf(video).getVideoURIString());

		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertTrue(Screen.waitFor(() -> server.video.reports.size() > reports));
		assertEquals("uuid-1,http://media.example/ad.mp4,Video|V,uuid-1,AD0001,0,0", server.video.reports.get(reports));
	}

	@Test
	public void html5AdOpensInAWebView() throws Exception {
		WebView page = (WebView) start("http://media.example/ad.html", "HTML5");
		assertEquals("http://media.example/ad.html", shadowOf(page).getLastLoadedUrl());
	}
}
