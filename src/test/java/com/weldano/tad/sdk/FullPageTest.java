package com.weldano.tad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.weldano.tad.AdController;
import com.weldano.tad.sdk.view.CloseButton;
import com.weldano.tad.sdk.view.TimedImageView;

import kr.dalbemex.Screen;
import stubs.StandInServer;

/** T4: the full page a caller asks for with AdController.showFull(), hosted by AdPopupView. */
@RunWith(RobolectricTestRunner.class)
public class FullPageTest {

	/** What the caller's showFull() starts, launched as Android would. */
	private static AdPopupView open(Activity caller) throws Exception {
		new AdController(caller).showFull();
		assertTrue(Screen.waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null));
		Intent popup = shadowOf(caller).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(AdPopupView.class, popup).setup().get();
	}

	@Test
	public void fullPageFromTheStandInIsShownAndClosed() throws Exception {
		StandInServer server = StandInServer.start();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		AdPopupView popup = open(game);
		assertTrue(Screen.waitFor(() -> find(popup.getWindow().getDecorView(), TimedImageView.class) != null));
		TimedImageView image = find(popup.getWindow().getDecorView(), TimedImageView.class);
		assertTrue(image.isShown() && image.getDrawable() != null);
		assertEquals("FULL", server.requests("/InappRequest").get(server.requests("/InappRequest").size() - 1).param("AdPos"));

		find(popup.getWindow().getDecorView(), CloseButton.class).performClick();
		assertTrue(Screen.waitFor(popup::isFinishing));
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
		assertEquals("BannerShowed", shadowOf(popup).getResultIntent().getAction());
	}

	@Test
	public void secondFullPageIsRefusedWhileOneIsOpen() throws Exception {
		StandInServer.start();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		AdPopupView first = open(game);
		AdPopupView second = open(game);
		assertTrue(second.isFinishing());
		assertFalse(first.isFinishing());

		first.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Screen.waitFor(first::isFinishing));
		AdPopupView third = open(game);
		assertFalse(third.isFinishing());
		third.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(Screen.waitFor(third::isFinishing));
	}

	private static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
