package kr.dalbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.garridor.app.AdPageActivity;
import com.garridor.sdk.SWA_AdView;

import net.daum.mobilead.MobileAdView;
import stubs.StandInServer;

/** The garridor ad view in mode 8, its fallback, and the galsavan view per mode. */
@RunWith(RobolectricTestRunner.class)
public class GarridorAdTest {

	private StandInServer server;
	private ActivityController<ChoiceWorldCup> controller;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void tearDown() {
		if (controller != null) {
			controller.destroy();
		}
		ChoiceWorldCupIntro.AD_MODE = null;
		server.ads.swaNoAd = false;
		server.ads.adamNoAd = false;
	}

	private ChoiceWorldCup startGame(String mode) {
		CService.gang = 32;
		CService.gangSet = 32;
		ChoiceWorldCupIntro.setImg();
		ChoiceWorldCupIntro.AD_MODE = mode;
		controller = Robolectric.buildActivity(ChoiceWorldCup.class).setup();
		return controller.get();
	}

	/** What the window manager does when the window shows: Robolectric leaves the window hidden. */
	static void showWindow(Activity activity) {
		ReflectionHelpers.callInstanceMethod(activity.getWindow().getDecorView().getViewRootImpl(),
				"dispatchAppVisibility", ReflectionHelpers.ClassParameter.from(boolean.class, true));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
	}

	private static void touch(View view) {
		view.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
				MotionEvent.ACTION_DOWN, 1, 1, 0));
	}

	@Test
	public void modeEightShowsTheGarridorAdAndClicksOpenThePageOrReport() throws Exception {
		int before = server.requests("/notify@").size();
		ChoiceWorldCup game = startGame("8");
		showWindow(game);
		SWA_AdView swa = (SWA_AdView) game.findViewById(R.id.swa_ad);
		assertEquals(View.VISIBLE, swa.getVisibility());
		// the list is fetched with the layout's appKey; the icon of the second ad is downloaded
		// although the first has none
		assertTrue(Screen.waitFor(() -> !server.requests("/adicon@102_1").isEmpty()));
		assertTrue(server.requests("/notify@").get(before).path.contains("&appKey=TESTKEY&"));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(Screen.text(game).contains("광고 페이지 TESTKEY"));

		// ad type 0: the landing page
		touch(swa);
		Intent page = shadowOf(game).getNextStartedActivity();
		assertEquals(AdPageActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(101, page.getIntExtra("adId", 0));
		assertEquals("TESTKEY", page.getStringExtra("appKey"));

		// after the reload interval (60 s) the default image, 1.5 s later the next ad: type 2, a
		// web link, reported as a click
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61500));
		assertTrue(Screen.text(game).contains("웹 링크 TESTKEY"));
		int clicks = server.requests("/adClick@").size();
		touch(swa);
		assertTrue(Screen.waitFor(() -> server.requests("/adClick@").size() > clicks));
		StandInServer.Request click = server.requests("/adClick@").get(clicks);
		assertEquals("102", click.param("id"));
		assertEquals("TESTKEY", click.param("appKey"));
		assertEquals("http://ad.adnetwork.example/landing@102", shadowOf(game).getNextStartedActivity().getDataString());

		// type 1, a call: a device without a dialer keeps the game screen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(61500));
		assertTrue(Screen.text(game).contains("전화 TESTKEY"));
		shadowOf(game.getApplication()).checkActivities(true);
		try {
			touch(swa);
		} finally {
			shadowOf(game.getApplication()).checkActivities(false);
		}
		assertFalse(game.isFinishing());
	}

	@Test
	public void noGarridorAdFallsBackToMobileAd() throws Exception {
		server.ads.swaNoAd = true;
		ChoiceWorldCup game = startGame("8");
		showWindow(game);
		assertTrue(Screen.waitFor(() -> new File(game.getFilesDir(), "AdData.dat").exists()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, game.findViewById(R.id.swa_ad).getVisibility());
		LinearLayout adam = (LinearLayout) game.findViewById(R.id.adam);
		assertEquals(View.VISIBLE, adam.getVisibility());
		MobileAdView ad = (MobileAdView) adam.getChildAt(0);
		assertTrue(Screen.waitFor(ad::hasAd));
	}

	@Test
	public void galsavanViewIsShownOnlyInModeZero() throws Exception {
		server.ads.adamNoAd = true;
		String[] modes = { null, "0", "2", "4", "6", "8" };
		int[] shown = { View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE, View.GONE };
		for (int i = 0; i < modes.length; i++) {
			ChoiceWorldCup game = startGame(modes[i]);
			assertEquals("mode " + modes[i], shown[i], game.findViewById(R.id.adcauly).getVisibility());
			controller.destroy();
			controller = null;
		}
	}
}
