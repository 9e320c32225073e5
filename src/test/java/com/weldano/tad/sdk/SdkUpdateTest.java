package com.weldano.tad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.util.Hashtable;
import java.util.jar.JarInputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;

import com.weldano.tad.AdView;
import com.weldano.tad.sdk.config.AdConfigKey;
import com.weldano.tad.sdk.config.AdConfigManager;

import kr.dalbemex.Screen;
import stubs.StandInServer;

/** An ad answer naming a newer SDK version downloads that SDK, records it, and the hook takes it next time. */
@RunWith(RobolectricTestRunner.class)
public class SdkUpdateTest {
	private StandInServer server;

	@Before
	public void start() throws Exception {
		server = StandInServer.start();
		SdkUpdater.getInstance().downloadThread = null;
	}

	@After
	public void reset() {
		server.update.version = null;
		SdkUpdater.getInstance().downloadThread = null;
	}

	/** Shows an AdView whose ad answer offers the given version; returns once its live-update check ran. */
	private Activity showAdOffering(String version) throws Exception {
		server.update.version = version;
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AdView view = AdView.createAdView(activity);
		boolean[] received = { false };
		view.setAdListener(new AdListener() {
			public void onReceiveAd() {
				received[0] = true;
			}

			public void onFailedToReceiveAd(AdListenerResponse response) {
			}
		});
		activity.setContentView(view);
		assertTrue(Screen.waitFor(() -> received[0]));
		// CheckLiveUpdate releases the banner set once it has looked at the offered version
		assertTrue(Screen.waitFor(() -> banners(view).getBanner() == null));
		return activity;
	}

	private static AdBannerManager banners(AdView view) {
		Object engine = ReflectionHelpers.getField(ReflectionHelpers.getField(view, "core"), "renderManager");
		return ((AdAsyncManager) ReflectionHelpers.getField(engine, "sdkRenderer")).dispatcher;
	}

	@Test
	public void newerVersionIsDownloadedRecordedAndChosen() throws Exception {
		Activity activity = showAdOffering("2.46.0.0");
		SdkUpdater.getInstance().downloadThread.join(10000);

		Hashtable<String, String> config = AdConfigManager.getInstance().findConfigInfos(activity);
		assertEquals("2.46.0.0", config.get(AdConfigKey.SdkVersion.toString()));
		File sdk = new File(config.get(AdConfigKey.SdkApkPath.toString()));
		try (JarInputStream jar = new JarInputStream(new FileInputStream(sdk))) {
			assertEquals("2.46.0.0", jar.getManifest().getMainAttributes().getValue("Implementation-Version"));
		}
		assertEquals(1, server.requests("/tad/sdk/T_AD_2.46.0.0.jar").size());

		// the next AdView's version check takes the downloaded file: its classes go to a dex dir of that version
		Activity next = Robolectric.buildActivity(Activity.class).setup().get();
		next.setContentView(AdView.createAdView(next));
		assertTrue(Screen.waitFor(() -> new File(next.getCacheDir(), "2.46.0.0").isDirectory()));
	}

	@Test
	public void sameVersionIsNotDownloaded() throws Exception {
		Activity activity = showAdOffering(SdkConfig.version);

		assertNull(SdkUpdater.getInstance().downloadThread);
		assertNull(AdConfigManager.getInstance().findConfigInfos(activity));
		assertTrue(server.requests("/tad/sdk/T_AD_" + SdkConfig.version).isEmpty());
	}
}
