package kr.dalbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.daum.mobilead.AdConfig;
import net.daum.mobilead.AdHttpListener;
import net.daum.mobilead.MobileAdView;
import net.daum.mobilead.protocol.MobileAdSDKError;
import stubs.StandInServer;

/** The net.daum.mobilead view in the game screen, served by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdamAdTest {

	private StandInServer server;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
	}

	@After
	public void tearDown() {
		ChoiceWorldCupIntro.AD_MODE = null;
		server.ads.adamNoAd = false;
		server.ads.adamType = "B";
		server.ads.adamText = null;
	}

	static ChoiceWorldCup startGame(String mode) {
		CService.gang = 32;
		CService.gangSet = 32;
		ChoiceWorldCupIntro.setImg();
		ChoiceWorldCupIntro.AD_MODE = mode;
		return Robolectric.buildActivity(ChoiceWorldCup.class).setup().get();
	}

	@Test
	public void gameScreenShowsTheServedAdAndAClickSendsItsTrace() throws Exception {
		ChoiceWorldCup game = startGame("0");
		MobileAdView ad = (MobileAdView) ((LinearLayout) game.findViewById(R.id.adam)).getChildAt(0);
		assertTrue(Screen.waitFor(ad::hasAd));
		// didDownloadAd_AdListener hides the other ad views
		assertEquals(View.INVISIBLE, game.findViewById(R.id.adcauly).getVisibility());
		View banner = null;
		for (int i = 0; i < ad.getChildCount(); i++) {
			if (ad.getChildAt(i).getVisibility() == View.VISIBLE) {
				banner = ad.getChildAt(i);
			}
		}
		assertTrue(((ViewGroup) banner).getChildAt(0).getBackground() != null);

		int traces = server.requests("/mobilead/trace").size();
		banner.performClick();
		assertTrue(Screen.waitFor(() -> server.requests("/mobilead/trace").size() > traces));
		StandInServer.Request trace = server.requests("/mobilead/trace").get(traces);
		assertEquals("YOUR_ADAM_CLIENT_ID_D", trace.param("client"));
		assertEquals("B", trace.param("type"));
		Intent landing = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, landing.getAction());
		assertEquals("http://ads.example/mobilead/landing?client=YOUR_ADAM_CLIENT_ID_D&type=B", landing.getDataString());
		ad.destroy();
	}

	@Test
	public void noAdAnswerCallsFailedDownload() throws Exception {
		server.ads.adamNoAd = true;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdConfig.setClientId("NOAD_TEST");
		MobileAdView ad = new MobileAdView(activity);
		final String[] failed = new String[1];
		ad.setAdListener(new AdHttpListener() {
			@Override
			public void didDownloadAd_AdListener() {
				failed[0] = "downloaded";
			}

			@Override
			public void failedDownloadAd_AdListener(int errorCode, String description) {
				failed[0] = errorCode + " " + description;
			}
		});
		assertTrue(Screen.waitFor(() -> failed[0] != null));
		assertTrue(failed[0], failed[0].startsWith(MobileAdSDKError.AD_DOWNLOAD_ERROR_NOAD.ordinal() + " AD_DOWNLOAD_ERROR_NOAD:"));
		ad.destroy();
	}

	@Test
	public void oneCharacterTextAdIsShown() throws Exception {
		server.ads.adamType = "T";
		server.ads.adamText = "A";
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdConfig.setClientId("TEXT_TEST");
		MobileAdView ad = new MobileAdView(activity);
		ad.resume();
		assertTrue(Screen.waitFor(ad::hasAd));
		ad.destroy();
	}
}
