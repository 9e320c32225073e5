package kr.dalbemex;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import stubs.StandInServer;

/** The tad banner in the game screen (T1): 003's AdView asks the stand-in and shows its banners. */
@RunWith(RobolectricTestRunner.class)
public class TadBannerTest {

	StandInServer server;

	@After
	public void tearDown() {
		server.tad.next = null;
	}

	@Test
	public void gameScreenInMode6ShowsBannerFromServerAndTheNextOnRefresh() throws Exception {
		server = StandInServer.start();
		server.tad.next = "text";
		CService.gang = CService.gangSet = 32;
		ChoiceWorldCupIntro.setImg();
		ChoiceWorldCupIntro.AD_MODE = "6";
		ChoiceWorldCup game = Robolectric.buildActivity(ChoiceWorldCup.class).setup().get();

		assertTrue(Screen.waitFor(() -> shownBanner(game) != null));
		String first = shownBanner(game);
		StandInServer.Request request = server.requests("/InappRequest").get(0);
		assertTrue(request.param("AppID").equals("TEST_APP_ID") && request.param("AdPos").equals("DOWN"));

		// the banner's exposure (DurTime) ends: the app status is asked, then the next ad
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.tad.durTime));
		assertTrue(Screen.waitFor(() -> shownBanner(game) != null && !shownBanner(game).equals(first)));
		assertTrue(server.requests("/appinfo.do").size() > 0);
	}

	/** The text banner the screen shows ("Text banner N", as the stand-in wrote it), or null. */
	private static String shownBanner(ChoiceWorldCup game) {
		Matcher m = Pattern.compile("Text banner \\d+").matcher(Screen.text(game));
		return m.find() ? m.group() : null;
	}
}
