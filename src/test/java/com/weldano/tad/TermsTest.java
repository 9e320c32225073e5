package com.weldano.tad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Hashtable;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.weldano.tad.sdk.AdManager;
import com.weldano.tad.sdk.AdPopupActivity;
import com.weldano.tad.sdk.dialog.TermsDialog;
import com.weldano.tad.sdk.exception.ResponseException;
import com.weldano.tad.sdk.message.PolicyResponse;
import com.weldano.tad.sdk.message.PolicyStatus;
import com.weldano.tad.sdk.message.PolicyXmlParser;
import com.weldano.tad.sdk.storage.AdConfigManager;
import com.weldano.tad.sdk.storage.PrivacyPolicyKey;

import kr.dalbemex.ChoiceWorldCupAll;
import kr.dalbemex.Screen;
import stubs.StandInServer;

/** The terms consent dialog (AdDialogManager.show), its policy and what the answer changes. */
@RunWith(RobolectricTestRunner.class)
public class TermsTest {

	StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		server.terms.version = "1.0";
		server.terms.consent.clear();
		phoneNumber();
		reset(AdManager.getInstance());
	}

	@After
	public void tearDown() throws Exception {
		reset(AdManager.getInstance());
	}

	@Test
	public void agreeSendsTheUserIdWithTheNextAdRequest() throws Exception {
		Activity popup = open();
		click(ShadowDialog.getLatestDialog(), "동의합니다");
		Screen.waitFor(popup::isFinishing);

		assertEquals("DialogShowed", shadowOf(popup).getResultIntent().getAction());
		String user = AdManager.getInstance().getUserId();
		assertEquals("Y/I", server.terms.consent.get(user));
		assertEquals("1.0", policy().get(PrivacyPolicyKey.PrivacyPolicyVersion.toString()));
		assertTrue(nextAdRequest().body.contains("&UserId=" + user + "&")); // sent as is, not URL-encoded
	}

	@Test
	public void disagreeOfAnAgreerWithdrawsAndHidesTheDialog15Days() throws Exception {
		Hashtable<String, String> agreed = new Hashtable<String, String>();
		agreed.put(PrivacyPolicyKey.PrivacyPolicyVersion.toString(), "0.9");
		agreed.put(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString(), "1700000000000");
		AdConfigManager.getInstance().savePolicyData(RuntimeEnvironment.getApplication(), agreed);

		Activity popup = open(); // the stand-in has a newer policy than the one agreed
		assertEquals("0.9", server.requests("/privateinfo.do").get(0).param("policyVer"));
		click(ShadowDialog.getLatestDialog(), "상세");
		assertEquals(server.terms.policyUrl(), shadowOf(popup).getNextStartedActivity().getStringExtra("url"));
		click(ShadowDialog.getLatestDialog(), "15일동안 이 창 안보이기");
		Screen.waitFor(popup::isFinishing);

		assertEquals("N/I", server.terms.consent.get(AdManager.getInstance().getUserId()));
		assertEquals("", policy().get(PrivacyPolicyKey.PrivacyPolicyApprovalDate.toString()));
		long hidden = Long.parseLong(policy().get(PrivacyPolicyKey.PrivacyPolicyLastPopupDateShowed.toString()));
		assertTrue(hidden > System.currentTimeMillis() + 14L * 24 * 3600 * 1000);
		assertFalse(nextAdRequest().body.contains("UserId="));
	}

	@Test
	public void policyAnswerParsed() {
		PolicyResponse answer = new PolicyXmlParser();
		PolicyResponse.parseMessage(answer, "<IFC_PRIVATE_RESPONSE><result></result></IFC_PRIVATE_RESPONSE>");
		assertEquals(PolicyStatus.NoRecentVersion, answer.getStatus());
		try {
			PolicyResponse.parseMessage(new PolicyXmlParser(), "<IFC_PRIVATE_RESPONSE><result>1</result><name>x</name></IFC_PRIVATE_RESPONSE>");
			fail();
		} catch (ResponseException e) {
			assertTrue(e.getCause().getMessage().contains("'name'"));
		}
	}

	/** The caller's entry on a screen; returns the terms activity once its dialog shows. */
	private Activity open() throws Exception {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		new AdDialogManager().show(host, DialogType.PrivacyPolicy);
		Screen.waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent intent = shadowOf(host).getNextStartedActivity();
		Activity popup = Robolectric.buildActivity(AdPopupActivity.class, intent).setup().get();
		Screen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof TermsDialog || popup.isFinishing());
		assertFalse(popup.isFinishing());
		return popup;
	}

	/** The ad request of the next screen with a tad banner (view all). */
	private StandInServer.Request nextAdRequest() throws Exception {
		int before = server.requests("/InappRequest").size();
		ActivityController<ChoiceWorldCupAll> all = Robolectric.buildActivity(ChoiceWorldCupAll.class).setup();
		Screen.waitFor(() -> server.requests("/InappRequest").size() > before);
		all.destroy();
		List<StandInServer.Request> sent = server.requests("/InappRequest");
		return sent.get(sent.size() - 1);
	}

	private static Hashtable<String, String> policy() {
		return AdConfigManager.getInstance().loadPolicyData(RuntimeEnvironment.getApplication());
	}

	public static void click(android.app.Dialog dialog, String text) {
		Screen.find(dialog.getWindow().getDecorView(), text).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}


	/** The phone's line number, which the SDK sends (encrypted) as the user id. */
	static void phoneNumber() {
		android.app.Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
	}

	/** The SDK's terms state lives in one object per process (AdManager; 001's consent manager): back to a fresh one. */
	public static void reset(Object state) throws Exception {
		Constructor<?> fresh = state.getClass().getDeclaredConstructor();
		fresh.setAccessible(true);
		Object clean = fresh.newInstance();
		for (Class<?> c = state.getClass(); c != Object.class; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (!Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(state, f.get(clean));
				}
			}
		}
	}
}
