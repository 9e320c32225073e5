package kr.dalbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StandInServer;

/** The intro's rows 1 to 3: opinion, all pictures, personal ranking. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	Drive drive = new Drive(null);

	@Before
	public void start() throws Exception {
		StandInServer.start();
		drive.intro();
	}

	@Test
	public void opinionPageLoaded() throws Exception {
		drive.row(1);
		ChoiceWorldCupWeb web = (ChoiceWorldCupWeb) drive.next();
		assertEquals(System.getProperty("kr.web.url") + "/opinion", shadowOf(web.web).getLastLoadedUrl());
	}

	@Test
	public void allPicturesSortedWithPreview() throws Exception {
		drive.row(2);
		RelativeLayout all = (RelativeLayout) drive.next().findViewById(R.id.all);
		assertTrue(Screen.waitFor(() -> all.getChildCount() == 1));
		ListView list = (ListView) all.getChildAt(0);
		List<String> shown = new ArrayList<String>(), sorted = new ArrayList<String>();
		for (int i = 0; i < CService.imgs.length; i++) {
			shown.add(((AlertItem) list.getAdapter().getItem(i)).name);
			sorted.add(CService.imgs[i][1]);
		}
		Collections.sort(sorted);
		assertEquals(sorted, shown);

		list.performItemClick(null, 5, 5);
		ImageView preview = (ImageView) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertNotNull(preview.getDrawable());
		assertEquals("p" + (indexOf(sorted.get(5)) + 1) + ".jpg", ((AlertItem) list.getAdapter().getItem(5)).src);
	}

	private static int indexOf(String name) {
		for (int i = 0;; i++) {
			if (CService.imgs[i][1].equals(name)) {
				return i;
			}
		}
	}

	@Test
	public void deleteLeavesOtherRecordsIntact() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("RANK", 0).edit().putString("Rank", "12,2,22,2").commit();
		drive.row(3);
		ChoiceWorldCupList list = (ChoiceWorldCupList) drive.next();
		drive.row(1); // picture 2, won twice
		list.findViewById(R.id.delete).performClick();
		drive.dialog(AlertDialog.BUTTON_NEUTRAL);
		assertEquals("12,22", list.getSharedPreferences("RANK", 0).getString("Rank", null));
		assertEquals(2, list.getListAdapter().getCount());

		// opened from the intro, the world ranking's INTRO returns to that intro
		drive.worldRanking().findViewById(R.id.end).performClick();
		drive.dialog(AlertDialog.BUTTON_NEUTRAL);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
		assertTrue(drive.next() instanceof ChoiceWorldCupIntro);
	}
}
