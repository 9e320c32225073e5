package kr.dalbemex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.security.Permission;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import stubs.StandInServer;

/** The intro, the ad mode fetched at start and the exit row. */
@RunWith(RobolectricTestRunner.class)
public class IntroTest {

	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		ChoiceWorldCupIntro.AD_MODE = null;
		CService.acList.clear();
	}

	@After
	public void tearDown() {
		server.app.mode = "0";
	}

	@Test
	public void introShowsVersionRowsAndOtherVersions() throws Exception {
		ChoiceWorldCupIntro intro = Robolectric.buildActivity(ChoiceWorldCupIntro.class).setup().get();
		assertEquals("v 1.0\n다른버전 받기\n32강/64강 시작\n의견쓰기\n전체보기\n랭킹보기\n종료\n", Screen.text(intro));

		intro.findViewById(R.id.another).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(5, dialog.getListView().getCount());
		shadowOf(dialog).clickOnItem(2);
		Intent store = shadowOf(intro).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=kr.dalbemex", store.getDataString());

		// its name sort keeps every name, also when the largest already stands first
		assertArrayEquals(new String[] { "가인", "강소라", "아이유" }, intro.sortString(new String[] { "아이유", "가인", "강소라" }));
	}

	@Test
	public void modeFromServerPicksGameLayout() throws Exception {
		server.app.mode = "8";
		Robolectric.buildActivity(ChoiceWorldCupIntro.class).setup();
		assertTrue(Screen.waitFor(() -> ChoiceWorldCupIntro.AD_MODE != null));
		assertEquals("8", ChoiceWorldCupIntro.AD_MODE);

		CService.gang = CService.gangSet = 32;
		ChoiceWorldCupIntro.setImg();
		// each game screen is destroyed after: its window goes, so its tad AdView closes
		ActivityController<ChoiceWorldCup> game = Robolectric.buildActivity(ChoiceWorldCup.class).setup();
		assertNotNull(game.get().findViewById(R.id.swa_ad));
		game.pause().stop().destroy();

		ChoiceWorldCupIntro.AD_MODE = "6";
		game = Robolectric.buildActivity(ChoiceWorldCup.class).setup();
		assertNull(game.get().findViewById(R.id.swa_ad));
		game.pause().stop().destroy();
	}

	@Test
	public void exitRowFinishesRegisteredActivities() throws Exception {
		ChoiceWorldCupIntro intro = Robolectric.buildActivity(ChoiceWorldCupIntro.class).setup().get();
		ListView rows = intro.getListView();
		SecurityManager previous = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}

			@Override
			public void checkPermission(Permission perm) {
			}
		});
		try {
			rows.performItemClick(rows.getChildAt(4), 4, 4);
			fail("the exit row ends the process");
		} catch (SecurityException exit) {
			assertEquals("exit 0", exit.getMessage());
		} finally {
			System.setSecurityManager(previous);
		}
		assertTrue(intro.isFinishing());
	}
}
