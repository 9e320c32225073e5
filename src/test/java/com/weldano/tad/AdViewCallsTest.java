package com.weldano.tad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;

import com.weldano.tad.sdk.AdListener;
import com.weldano.tad.sdk.AdListenerResponse;

import kr.dalbemex.Screen;
import stubs.StandInServer;

/**
 * The calls a caller of the SDK makes: AdView.createAdView and setAdListener, the full page
 * (AdDialogManager.show, the terms dialog, is TermsTest's entry).
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewCallsTest {

	@After
	public void reset() throws Exception {
		StandInServer.start().tad.next = null;
	}

	/** The events a listener heard, in order. */
	private static List<String> listen(AdView view) {
		List<String> heard = new ArrayList<String>();
		view.setAdListener(new AdListener() {
			public void onReceiveAd() {
				heard.add("received");
			}

			public void onFailedToReceiveAd(AdListenerResponse response) {
				heard.add("failed " + response);
			}
		});
		return heard;
	}

	@Test
	public void listenerHearsTheAdAndTheNoAdAnswer() throws Exception {
		StandInServer server = StandInServer.start();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdView ad = AdView.createAdView(activity);
		List<String> heard = listen(ad);
		activity.setContentView(ad);
		assertTrue(Screen.waitFor(() -> !heard.isEmpty()));
		assertEquals("received", heard.get(0));

		server.tad.next = "none";
		Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		AdView noAd = AdView.createAdView(other);
		List<String> heardNoAd = listen(noAd);
		other.setContentView(noAd);
		assertTrue(Screen.waitFor(() -> !heardNoAd.isEmpty()));
		assertEquals("failed NO_AD", heardNoAd.get(0));
	}

	@Test
	public void withoutAContextShowFullAndTheDialogStartNothingAndThrowNothing() throws Exception {
		List<Throwable> died = new java.util.concurrent.CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler((thread, e) -> died.add(e));
		try {
			AdController controller = new AdController();
			controller.showFull();
			controller.showDialogAsync(0);
			assertTrue(Screen.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
					.noneMatch(t -> t instanceof ShowFullPageThread || t instanceof ShowDialogThread)));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(before);
		}
		assertEquals("[]", died.toString());
		assertEquals(null, org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}
}
