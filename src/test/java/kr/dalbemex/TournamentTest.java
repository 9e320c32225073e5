package kr.dalbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.StandInServer;

/** The tournament from the intro's first row, and the world ranking of its winner. */
@RunWith(RobolectricTestRunner.class)
public class TournamentTest {

	StandInServer server;
	Drive drive = new Drive(null);

	@Before
	public void start() throws Exception {
		server = StandInServer.start();
		server.app.wins.clear();
		drive.intro();
	}

	@After
	public void reset() {
		CService.isTuch = false;
	}

	@Test
	public void game32ByTouchToWinnerStoredSentAndRanked() throws Exception {
		drive.start(32);
		drive.menu(1); // 모드변경: a touch picks
		ChoiceWorldCupView end = drive.play();
		assertTrue(drive.rotate() == end); // turning the phone on the winner screen counts the win once

		int winner = CService.choice;
		assertEquals(31, drive.picks);
		assertEquals(drive.picked, CService.imgs[winner][1]);
		assertEquals("" + winner, end.getSharedPreferences("RANK", 0).getString("Rank", null));
		assertTrue(shadowOf((WebView) end.findViewById(R.id.pic)).getLastLoadDataWithBaseURL().data.contains("p" + (winner + 1) + ".jpg"));
		assertTrue(Screen.waitFor(() -> server.app.wins.equals(Collections.singletonMap(winner, 1))));

		end.findViewById(R.id.end).performClick();
		drive.dialog(AlertDialog.BUTTON_NEGATIVE); // RANK: the personal ranking, then "global"
		ChoiceWorldCupList mine = (ChoiceWorldCupList) drive.next();
		assertTrue(Screen.text(mine).contains("\n" + CService.imgs[winner][1] + "\n1 회 우승\n"));
		ChoiceWorldCupListAll world = drive.worldRanking();
		String ranking = Screen.text(world);
		assertTrue(ranking, ranking.contains("\n1.\n" + CService.imgs[winner][1] + "\n1 회 우승\n"));
		drive.row(0);
		assertTrue(shadowOf((WebView) world.findViewById(R.id.pic)).getLastLoadDataWithBaseURL().data.contains("/" + CService.imgs[winner][0]));
	}

	@Test
	public void buttonModeAndMatchMenu() throws Exception {
		ChoiceWorldCup game = drive.start(32);
		Drive.touch(game.findViewById(R.id.sc2)); // button mode: a touch only marks the picture
		assertTrue(((CheckBox) game.findViewById(R.id.c2)).isChecked());
		assertEquals(View.VISIBLE, game.findViewById(R.id.box1filter).getVisibility());
		assertEquals(1, CService.stage);
		drive.pick(2);
		drive.pick(1);
		assertEquals("3ROUND", ((TextView) game.findViewById(R.id.time1)).getText().toString());

		drive.menu(2); // 홈, then a new game whose screen is rebuilt before the first pick
		assertTrue(drive.next() instanceof ChoiceWorldCupIntro);
		drive.start(32);
		game = (ChoiceWorldCup) drive.recreate();
		assertEquals(CService.map.get(0).get("NAME"), ((CheckBox) game.findViewById(R.id.c1)).getText().toString());
		assertEquals(CService.map.get(1).get("NAME"), ((CheckBox) game.findViewById(R.id.c2)).getText().toString());

		drive.menu(1); // touch mode: the touch alone picks
		drive.pick(1);
		assertEquals(2, CService.stage);
	}
}
