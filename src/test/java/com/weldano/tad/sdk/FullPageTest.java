package com.weldano.tad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.Hashtable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.weldano.tad.AdController;
import com.weldano.tad.PrivacyConsentManager;
import com.weldano.tad.TermsTest;
import com.weldano.tad.sdk.storage.AdConfigManager;
import com.weldano.tad.sdk.storage.PrivacyPolicyKey;
import com.weldano.tad.sdk.view.CloseButton;
import com.weldano.tad.sdk.view.TimedImageView;

import kr.dalbemex.Screen;
import stubs.StandInServer;

/** The full page a caller asks for with AdController.showFull(), hosted by AdPopupView, and its own consent step. */
@RunWith(RobolectricTestRunner.class)
public class FullPageTest {

	/** What the caller's showFull() starts, launched as Android would. */
	private static ActivityController<AdPopupView> open(Activity caller) throws Exception {
		new AdController(caller).showFull();
		assertTrue(Screen.waitFor(() -> shadowOf(caller).peekNextStartedActivityForResult() != null));
		Intent popup = shadowOf(caller).getNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(AdPopupView.class, popup).setup();
	}

	/** Waits for the page's image: its ad request is answered. */
	private static void shown(AdPopupView popup) throws Exception {
		assertTrue(Screen.waitFor(() -> Screen.find(popup.getWindow().getDecorView(), TimedImageView.class) != null));
	}

	/** Waits for the page to finish and ends it as Android does; its close releases the requests and starts none. */
	private static void closed(ActivityController<AdPopupView> page, StandInServer server, int requestsBefore) throws Exception {
		assertTrue(Screen.waitFor(page.get()::isFinishing));
		page.pause().stop().destroy();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(requestsBefore, server.requests("/InappRequest").size());
	}

	/** 001's consent state (PrivacyConsentManager) lives once per process: each test starts a fresh one. */
	@Before
	public void freshProcess() throws Exception {
		Field state = PrivacyConsentManager.class.getDeclaredField("sdkContext");
		state.setAccessible(true);
		TermsTest.reset(state.get(null));
		TermsTest.reset(PrivacyConsentManager.getInstance());
	}

	/** The consent dialog the page opens first (its own consent step), answered. */
	private static void consent(String answer) throws Exception {
		assertTrue(Screen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.weldano.tad.sdk.view.dialog.AlertDialog));
		TermsTest.click(ShadowDialog.getLatestDialog(), answer);
	}

	@Test
	public void fullPageAsksForConsentThenShowsItsAdAndCloses() throws Exception {
		StandInServer server = StandInServer.start();
		Hashtable<String, String> agreed = new Hashtable<String, String>();
		agreed.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), "0.9");
		agreed.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "1700000000000");
		AdConfigManager.getInstance().savePolicyData(RuntimeEnvironment.getApplication(), agreed);
		int asked = server.requests("/privateinfo.do").size();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityController<AdPopupView> page = open(game);
		AdPopupView popup = page.get();
		consent("동의합니다");
		assertEquals("TEST_APP_ID", server.requests("/privateinfo.do").get(asked).param("appid"));
		shown(popup);
		TimedImageView image = Screen.find(popup.getWindow().getDecorView(), TimedImageView.class);
		assertTrue(image.isShown() && image.getDrawable() != null);
		assertEquals("FULL", server.requests("/InappRequest").get(server.requests("/InappRequest").size() - 1).param("AdPos"));

		int requests = server.requests("/InappRequest").size();
		Screen.find(popup.getWindow().getDecorView(), CloseButton.class).performClick();
		closed(page, server, requests);
		assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
		assertEquals("BannerShowed", shadowOf(popup).getResultIntent().getAction());
	}

	@Test
	public void secondFullPageIsRefusedWhileOneIsOpen() throws Exception {
		StandInServer server = StandInServer.start();
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		ActivityController<AdPopupView> first = open(game);
		consent("동의합니다");
		assertTrue(open(game).get().isFinishing());
		assertFalse(first.get().isFinishing());

		shown(first.get());
		int requests = server.requests("/InappRequest").size();
		first.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		closed(first, server, requests);
		ActivityController<AdPopupView> third = open(game);
		assertFalse(third.get().isFinishing());
		shown(third.get());
		requests = server.requests("/InappRequest").size();
		third.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		closed(third, server, requests);
	}
}
