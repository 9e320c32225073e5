package com.weldano.tad.sdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.net.Uri;
import android.widget.VideoView;

import com.weldano.tad.sdk.IntroVideoActivity;

import kr.dalbemex.Screen;
import stubs.StandInServer;

/** The intro video activity hosts the video player, which resolves the stream from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdVideoPlayerActivityTest {

	private static VideoView start(String uri) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
		IntroVideoActivity activity = Robolectric.buildActivity(IntroVideoActivity.class, intent).setup().get();
		return (VideoView) activity.findViewById(3);
	}

	@Test
	public void playlistResolvesToTheLastVideoOfTheServedFeed() throws Exception {
		StandInServer server = StandInServer.start();
		VideoView video = start("ytpl://PLintro");
		assertTrue(Screen.waitFor(() -> shadowOf(video).getVideoURIString() != null));
		assertEquals("http://203.0.113.10/test/youtube/vd.php?site_id=youtube&video_id=PLintro-3&yt_fmt=18",
				shadowOf(video).getVideoURIString());
		assertEquals(1, server.requests("/feeds/api/playlists/PLintro").size());
	}
}
