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
	}
}
