package kr.dalbemex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

/**
 * The program's start: Robolectric stands in for the phone. Starts the stand-in server, launches
 * the manifest's launcher activity and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=StartHost -Dsurefire.failIfNoSpecifiedTests=false [-Dstub.mode=N]
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		ChoiceWorldCupIntro intro = Robolectric.buildActivity(ChoiceWorldCupIntro.class).setup().get();
		Screen.waitFor(() -> ChoiceWorldCupIntro.AD_MODE != null);
		System.out.println("== " + intro.getClass().getSimpleName());
		System.out.print(Screen.text(intro));
		System.out.println("== ad mode from the server: " + ChoiceWorldCupIntro.AD_MODE
				+ " (" + server.requests("/ad/").size() + " requests)");
		if ("6".equals(ChoiceWorldCupIntro.AD_MODE)) {
			showTadBanners(server);
		}
	}

	/** Mode 6: the 32 game screen with the tad banner; prints it and the one after its exposure. */
	private static void showTadBanners(StandInServer server) throws Exception {
		CService.gang = CService.gangSet = 32;
		ChoiceWorldCupIntro.setImg();
		ChoiceWorldCup game = Robolectric.buildActivity(ChoiceWorldCup.class).setup().get();
		android.view.ViewGroup tad = (android.view.ViewGroup) game.findViewById(R.id.adtad);
		android.view.View last = null;
		for (int i = 1; i <= 2; i++) {
			final android.view.View previous = last;
			Screen.waitFor(() -> tadBanner(tad) != null && tadBanner(tad) != previous);
			last = tadBanner(tad);
			StringBuilder text = new StringBuilder(last.getClass().getSimpleName());
			texts(last, text);
			System.out.println("== tad banner " + i + ": " + text + " (ad request "
					+ server.requests("/InappRequest").size() + ")");
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper())
					.idleFor(java.time.Duration.ofSeconds(server.tad.durTime));
		}
	}

	/** The banner view the tad AdView shows (the last one added), or null. */
	private static android.view.View tadBanner(android.view.ViewGroup tad) {
		android.view.View v = tad.getChildAt(tad.getChildCount() - 1);
		if (!(v instanceof com.weldano.tad.sdk.view.LandingWrapperLayout) && !(v instanceof com.weldano.tad.sdk.view.RollingView)) {
			return null;
		}
		return v instanceof com.weldano.tad.sdk.view.LandingWrapperLayout ? ((android.view.ViewGroup) v).getChildAt(0) : v;
	}

	private static void texts(android.view.View v, StringBuilder out) {
		if (v instanceof android.widget.TextView) {
			out.append(" \"").append(((android.widget.TextView) v).getText()).append('"');
		} else if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				texts(((android.view.ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
