package kr.dalbemex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.RelativeLayout;

import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

/**
 * The program's start: Robolectric stands in for the phone. Starts the stand-in server, launches
 * the manifest's launcher activity and prints what the screen shows.
 * Run it with: mvn -q test -Dtest=StartHost -Dsurefire.failIfNoSpecifiedTests=false [-Dstub.mode=N]
 * [-Dstart.play=32|64] (a game played by touch to its winner, then back to the intro)
 * [-Dstart.show=web,all,list,world] (the intro's rows opened in turn; world: the ranking's "global")
 */
@RunWith(RobolectricTestRunner.class)
public class StartHost {

	@Test
	public void start() throws Exception {
		StandInServer server = StandInServer.start();
		Drive drive = new Drive(System.out);
		ChoiceWorldCupIntro intro = drive.intro();
		System.out.println("== " + intro.getClass().getSimpleName());
		System.out.print(Screen.text(intro));
		System.out.println("== ad mode from the server: " + ChoiceWorldCupIntro.AD_MODE
				+ " (" + server.requests("/ad/").size() + " requests)");

		if (System.getProperty("start.play") != null) {
			drive.start(Integer.parseInt(System.getProperty("start.play")));
			drive.menu(1); // 모드변경: a touch picks
			Activity end = drive.play();
			Screen.waitFor(() -> server.app.wins.containsKey(CService.choice));
			System.out.println("== winner " + CService.imgs[CService.choice][1] + " (picture " + CService.choice + ") after "
					+ drive.picks + " picks; stored Rank=" + end.getSharedPreferences("RANK", 0).getString("Rank", "")
					+ "; wins the stand-in was sent: " + server.app.wins);
			end.findViewById(R.id.end).performClick();
			drive.dialog(AlertDialog.BUTTON_POSITIVE); // INTRO
			drive.next();
		}
		List<String> rows = Arrays.asList("web", "all", "list", "world");
		for (String show : System.getProperty("start.show", "").split(",")) {
			if (show.isEmpty()) {
				continue;
			}
			drive.row(Math.min(rows.indexOf(show) + 1, 3));
			Activity screen = drive.next();
			if (screen instanceof ChoiceWorldCupWeb) {
				String url = shadowOf(((ChoiceWorldCupWeb) screen).web).getLastLoadedUrl();
				System.out.println("== ChoiceWorldCupWeb loads " + url + ", where the stand-in serves:\n"
						+ new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next());
			} else if (screen instanceof ChoiceWorldCupAll) {
				RelativeLayout all = (RelativeLayout) screen.findViewById(R.id.all);
				Screen.waitFor(() -> all.getChildCount() > 0);
			} else if (show.equals("world")) {
				screen = drive.worldRanking();
			}
			if (!(screen instanceof ChoiceWorldCupWeb)) {
				drive.print(screen);
			}
			drive.back();
		}
	}
}
