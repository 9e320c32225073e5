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
import org.robolectric.android.controller.ActivityController;

import android.os.Looper;

import stubs.StandInServer;

/** The tad banner in the game screen: 003's AdView asks the stand-in and shows its banners. */
@RunWith(RobolectricTestRunner.class)
public class TadBannerTest {

	StandInServer server;
	ActivityController<ChoiceWorldCup> screen;

	@After
	public void tearDown() {
		server.tad.next = null;
		ChoiceWorldCupIntro.AD_MODE = null;
		screen.pause().stop().destroy();
	}

	@Test
	public void gameScreenInMode6ShowsBannerFromServerAndTheNextOnRefresh() throws Exception {
		server = StandInServer.start();
		server.tad.next = "text";
		CService.gang = CService.gangSet = 32;
		ChoiceWorldCupIntro.setImg();
		ChoiceWorldCupIntro.AD_MODE = "6";
		screen = Robolectric.buildActivity(ChoiceWorldCup.class).setup();
		ChoiceWorldCup game = screen.get();

		assertTrue(Screen.waitFor(() -> shownBanner(game) != null));
		String first = shownBanner(game);

		// the banner's exposure (DurTime) ends: the next ad is asked and shown (the clock runs on
		// while waiting, as the exposure may be counted from a later moment than this one)
		assertTrue(Screen.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shownBanner(game) != null && !shownBanner(game).equals(first);
		}));
	}

	/** The text banner the screen shows ("Text banner N", as the stand-in wrote it), or null. */
	private static String shownBanner(ChoiceWorldCup game) {
		Matcher m = Pattern.compile("Text banner \\d+").matcher(Screen.text(game));
		return m.find() ? m.group() : null;
	}
}
