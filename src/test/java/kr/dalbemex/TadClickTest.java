package kr.dalbemex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.VideoView;

import com.weldano.tad.sdk.AdPopupView;
import com.weldano.tad.sdk.IntroVideoActivity;
import com.weldano.tad.sdk.activity.PopupType;
import com.weldano.tad.sdk.view.LandingWrapperLayout;
import com.weldano.tad.sdk.view.RollingView;
import com.weldano.tad.sdk.view.webview.JsSensorBridge;
import com.weldano.tad.sdk.view.webview.SensorBridgeController;
import com.weldano.tad.sdk.view.webview.WebviewSensorCallback;
import com.weldano.tad.vodplayer.VODPlayerMain;

import stubs.StandInServer;

/**
 * A click on the game screen's tad banner: each action kind the stand-in serves starts its
 * activity with the banner's URL or number; the click is reported to the banner's NotifyUrl and
 * the cookie of its answer goes with the next ad request; the web popup's page gets the
 * phone's sensor values through its JavaScript bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class TadClickTest {

	StandInServer server;
	ChoiceWorldCup game;

	@Before
	public void setUp() throws Exception {
		server = StandInServer.start();
		CService.gang = CService.gangSet = 32;
		ChoiceWorldCupIntro.setImg();
		ChoiceWorldCupIntro.AD_MODE = "6";
	}

	@After
	public void tearDown() throws Exception {
		server.tad.next = null;
		ChoiceWorldCupIntro.AD_MODE = null;
	}

	/** The game screen with a banner of the given kind; clicks it; returns the activity it started. */
	private Intent click(String kind) throws Exception {
		server.tad.next = kind;
		game = Robolectric.buildActivity(ChoiceWorldCup.class).setup().get();
		ViewGroup tad = (ViewGroup) game.findViewById(R.id.adtad);
		assertTrue(Screen.waitFor(() -> banner(tad) != null));
		banner(tad).performClick();
		return shadowOf(game).getNextStartedActivity();
	}

	/** The banner the tad AdView shows (a rolling group's first), or null. */
	static View banner(ViewGroup tad) {
		View v = tad.getChildAt(tad.getChildCount() - 1);
		if (v instanceof RollingView) {
			v = ((ViewGroup) v).getChildAt(0);
		}
		return v instanceof LandingWrapperLayout ? ((ViewGroup) v).getChildAt(0) : null;
	}

	@Test
	public void webOpensTheBrowser() throws Exception {
		Intent started = click("web");
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertTrue(started.getDataString().matches("http://www\\.store\\.example/landing/AD\\d+\\?pos=DOWN&time=\\d{6}"));
	}

	@Test
	public void popupLoadsTheUrlInTheWebPopupWithItsBridge() throws Exception {
		Intent started = click("popup");
		assertEquals(AdPopupView.class.getName(), started.getComponent().getClassName());
		assertEquals(PopupType.WebPopup.ordinal(), started.getIntExtra("PopupType", -1));
		assertEquals(300, started.getIntExtra("rowSpan", 0));
		assertEquals(200, started.getIntExtra("colSpan", 0));
		AdPopupView popup = Robolectric.buildActivity(AdPopupView.class, started).setup().get();
		WebView web = Screen.find(popup.getWindow().getDecorView(), WebView.class);
		assertTrue(shadowOf(web).getLastLoadedUrl().matches("http://www\\.store\\.example/popup/AD\\d+"));
		assertTrue(shadowOf(web).getJavascriptInterface("AdWebView") != null);
		popup.finish();
	}

	@Test
	public void callDialsTheNumber() throws Exception {
		Intent started = click("call");
		assertEquals(Intent.ACTION_CALL, started.getAction());
		assertTrue(started.getDataString().matches("tel:0100000\\d+"));
	}

	@Test
	public void storeOpensTheStoreApp() throws Exception {
		Intent started = click("store");
		assertEquals("com.skt.skaf.A000Z00040", started.getComponent().getPackageName());
		assertTrue(new String(started.getByteArrayExtra("com.skt.skaf.COL.URI")).matches("PRODUCT_VIEW/00000\\d+"));
	}

	@Test
	public void mediaAndPlayerStartTheirPlayers() throws Exception {
		Intent media = click("media");
		assertEquals(IntroVideoActivity.class.getName(), media.getComponent().getClassName());
		assertTrue(media.getDataString().matches("http://video\\.store\\.example/tad/video/AD\\d+\\.mp4"));
		Intent player = click("player");
		assertEquals(VODPlayerMain.class.getName(), player.getComponent().getClassName());
		assertTrue(player.getStringExtra(VODPlayerMain.EXTRA_CHANNEL_ID).endsWith(".mp4"));
		// the player's view report reaches the banner's event URL
		VODPlayerMain main = Robolectric.buildActivity(VODPlayerMain.class, player).setup().get();
		VideoView video = (VideoView) ((ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		shadowOf(video).getOnPreparedListener().onPrepared(null);
		assertTrue(Screen.waitFor(() -> server.tad.events.stream().anyMatch(e -> e.startsWith("VOD ") && e.contains("|V,")
				&& e.endsWith(player.getStringExtra(VODPlayerMain.EXTRA_AD_URL).replace("http://ad.store.example", "")))));
	}

	@Test
	public void clickAndImpressionAreReportedAndTheClickCookieGoesWithTheNextRequest() throws Exception {
		int events = server.tad.events.size();
		click("rolling"); // its first banner (web) is clicked
		assertTrue(Screen.waitFor(() -> sent(events, "C Web /tad/event/AD\\d+_1") != null));
		String path = sent(events, "C Web .*").substring("C Web ".length());
		assertTrue(Screen.waitFor(() -> server.tad.clickCookies.containsKey(path)));
		int requests = server.requests("/InappRequest").size();
		// the group rolls to its second banner (call), which is reported shown; then the next ad
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(server.tad.durTime));
		assertTrue(Screen.waitFor(() -> sent(events, "I Call " + path.replace("_1", "_2")) != null));
		assertTrue(Screen.waitFor(() -> server.requests("/InappRequest").size() > requests));
		assertEquals(server.tad.clickCookies.get(path), server.requests("/InappRequest").get(requests).param("Cookie"));
	}

	/** The first event the stand-in was sent since the given count that matches, or null. */
	private String sent(int since, String regex) {
		return server.tad.events.stream().skip(since).filter(e -> e.matches(regex)).findFirst().orElse(null);
	}

	@Test
	public void anAccelerometerValueReachesThePopupPagesJavaScript() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		AdPopupView popup = Robolectric.buildActivity(AdPopupView.class, click("popup")).setup().get();
		WebView web = Screen.find(popup.getWindow().getDecorView(), WebView.class);
		// the page asks for the raw values (type 1) and turns the sensor on
		JsSensorBridge page = (JsSensorBridge) shadowOf(web).getJavascriptInterface("AdWebView");
		page.ajsSetAccelerometerSensorType(1);
		page.ajsEnableNotifyAccelerometer();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:notify_enable(10,1)", shadowOf(web).getLastLoadedUrl());
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(accelerometer, new float[] { 0.5f, -9.8f, 1f }).build());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("javascript:accelerometer(0.5,-9.8,1.0)", shadowOf(web).getLastLoadedUrl());
		popup.finish();
	}

	@Test
	public void aLinkNoAppHandlesLeavesThePopupOpen() throws Exception {
		AdPopupView popup = Robolectric.buildActivity(AdPopupView.class, click("popup")).setup().get();
		WebView web = Screen.find(popup.getWindow().getDecorView(), WebView.class);
		JsSensorBridge page = (JsSensorBridge) shadowOf(web).getJavascriptInterface("AdWebView");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		try {
			page.ajsOpenFullBrowser("nosuchapp://open");
			shadowOf(Looper.getMainLooper()).idle();
		} finally {
			shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
		}
		popup.finish();
	}

	@Test
	public void twoSensorsEnabledBackToBackBothReportTheirState() throws Exception {
		List<Integer> reported = new ArrayList<>();
		SensorBridgeController page = new SensorBridgeController(RuntimeEnvironment.getApplication());
		page.setSensorListener(new WebviewSensorCallback() {
			@Override
			public void sensorEnable(int type, boolean status) {
				reported.add(type);
			}
		});
		page.ajsEnableNotifyAccelerometer();
		page.ajsEnableNotifyOrientation();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(11, 21), reported);
	}
}
